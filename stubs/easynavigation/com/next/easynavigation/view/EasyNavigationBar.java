// Stand-in for the EasyNavigationBar library (com.next.easynavigation): only the members this app calls.
// A fragment area above a row of icon+title tabs. With addAsFragment(false) the middle tab has no page
// (its click only goes to the listener); the other tabs show the fragments in order.
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** true: the click is handled, the tab is not switched. */
        boolean onTabClickEvent(View view, int position);
    }

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private boolean addAsFragment = true;
    private Anim anim;
    private int normalTextColor = 0xff666666;
    private int selectTextColor = 0xff333333;
    private FragmentManager fragmentManager;
    private OnTabClickListener onTabClickListener;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private int containerId;
    private int selected = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        this.normalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        this.selectIcons = icons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    /** Layout option; the stand-in has one layout (tabs at the bottom). */
    public EasyNavigationBar addAlignBottom(boolean alignBottom) {
        return this;
    }

    public EasyNavigationBar addAsFragment(boolean addAsFragment) {
        this.addAsFragment = addAsFragment;
        return this;
    }

    public EasyNavigationBar anim(Anim anim) {
        this.anim = anim;
        return this;
    }

    public EasyNavigationBar addNormalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    public EasyNavigationBar addSelectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    /** Layout option; the stand-in has one layout. */
    public EasyNavigationBar hasPadding(boolean hasPadding) {
        return this;
    }

    /** Layout option; the stand-in has one layout. */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
        return this;
    }

    public EasyNavigationBar build() {
        removeAllViews();
        icons.clear();
        texts.clear();
        FrameLayout container = new FrameLayout(getContext());
        containerId = View.generateViewId();
        container.setId(containerId);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            if (i < normalIcons.length) {
                icon.setImageResource(normalIcons[i]);
            }
            tab.addView(icon);
            TextView text = new TextView(getContext());
            text.setText(titles[i]);
            text.setTextColor(normalTextColor);
            text.setVisibility(titles[i].isEmpty() ? GONE : VISIBLE);
            tab.addView(text);
            row.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            icons.add(icon);
            texts.add(text);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (onTabClickListener != null && onTabClickListener.onTabClickEvent(v, position)) {
                    return;
                }
                selectTab(position);
            });
        }
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.add(containerId, f);
                ft.hide(f);
            }
            ft.commitAllowingStateLoss();
        }
        selectTab(0);
        return this;
    }

    public void selectTab(int position) {
        int page = pageOf(position);
        if (page < 0 || page >= fragments.size() || position == selected) {
            return;
        }
        selected = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean on = i == position;
            int[] set = on ? selectIcons : normalIcons;
            if (i < set.length) {
                icons.get(i).setImageResource(set[i]);
            }
            texts.get(i).setTextColor(on ? selectTextColor : normalTextColor);
        }
        if (anim == Anim.ZoomIn && position < icons.size()) {
            Animation zoom = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoom.setDuration(200);
            icons.get(position).startAnimation(zoom);
        }
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == page) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    /** Fragment index of a tab, or -1 for the middle tab when it is not a page. */
    private int pageOf(int position) {
        if (addAsFragment || titles.length % 2 == 0) {
            return position;
        }
        int middle = titles.length / 2;
        if (position == middle) {
            return -1;
        }
        return position < middle ? position : position - 1;
    }
}
