// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zuo.biao.library.interfaces.Presenter;

/**
 * Base fragment: subclasses call super.onCreateView, then setContentView(layoutId) and return view.
 * Deliberately has no field named "intent".
 */
public abstract class BaseFragment extends Fragment implements Presenter {

    /** The host activity, set in onCreateView. */
    protected BaseActivity context;
    /** The fragment's content view, set by setContentView. */
    protected View view;

    private LayoutInflater inflater;
    private ViewGroup container;
    private int contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    /** Inflates layoutId as this fragment's view; call from onCreateView after super. */
    public void setContentView(int layoutId) {
        contentView = layoutId;
        view = inflater.inflate(layoutId, container, false);
    }

    public int getContentView() {
        return contentView;
    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    public void toActivity(Intent intent) {
        context.toActivity(intent);
    }

    public void showShortToast(String text) {
        context.showShortToast(text);
    }
}
