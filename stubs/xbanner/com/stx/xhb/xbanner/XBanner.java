// Stand-in for the XBanner library (com.stx.xhb.xbanner): only the members this app calls.
// A ViewPager with one page per model: an ImageView, or the given layout inflated; each page is handed to loadBanner.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final List<Object> models = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pages here neither scroll on their own, wrap around, nor show indicator points, all of
        // which the library's banner can do.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /** One ImageView page per model. */
    public void setData(List<?> models, List<String> tips) {
        setData(0, models, tips);
    }

    /** One page per model, inflated from layoutId (0: an ImageView). */
    public void setData(int layoutId, List<?> models, List<String> tips) {
        this.models.clear();
        this.pages.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        for (int i = 0; i < this.models.size(); i++) {
            View page;
            if (layoutId == 0) {
                page = new ImageView(getContext());
            } else {
                page = LayoutInflater.from(getContext()).inflate(layoutId, pager, false);
            }
            final int position = i;
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(this, this.models.get(position), v, position);
                }
            });
            pages.add(page);
        }
        bindPages();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        bindPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void bindPages() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            adapter.loadBanner(this, models.get(i), pages.get(i), i);
        }
    }
}
