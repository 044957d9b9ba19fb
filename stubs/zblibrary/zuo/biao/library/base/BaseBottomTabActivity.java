// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * An activity with bottom tabs, one fragment per tab shown in one container. Fragments are made
 * once (getFragment) and then shown or hidden. The subclass calls setContentView and then
 * initView/initData/initEvent, each with super.
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

    private static final String TAG_TAB = "bottomTab";

    private Fragment[] fragments;
    private int currentPosition = 0;

    /** Ids of the views that select tab 0, 1, ... when clicked. */
    protected abstract int[] getTabClickIds();

    /** Rows of view ids; in each row, the view of the selected tab is setSelected(true). */
    protected abstract int[][] getTabSelectIds();

    protected abstract int getFragmentContainerResId();

    protected abstract Fragment getFragment(int position);

    /** Called after the tab at position has been shown. */
    protected abstract void selectTab(int position);

    @Override
    public void initView() {
        fragments = new Fragment[getTabClickIds().length];
    }

    @Override
    public void initData() {
        selectFragment(currentPosition);
    }

    @Override
    public void initEvent() {
        int[] ids = getTabClickIds();
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFragment(position);
                }
            });
        }
    }

    /** Shows the fragment of the tab at position (making it the first time) and hides the others. */
    public void selectFragment(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = manager.findFragmentByTag(TAG_TAB + i);
            }
            if (i == position) {
                if (fragments[i] == null) {
                    fragments[i] = getFragment(i);
                    transaction.add(getFragmentContainerResId(), fragments[i], TAG_TAB + i);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        currentPosition = position;

        for (int[] row : getTabSelectIds()) {
            for (int i = 0; i < row.length; i++) {
                View v = findViewById(row[i]);
                if (v != null) {
                    v.setSelected(i == position);
                }
            }
        }
        selectTab(position);
    }
}
