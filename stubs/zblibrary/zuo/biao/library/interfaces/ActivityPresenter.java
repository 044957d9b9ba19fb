// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.interfaces;

import android.app.Activity;

/** A screen that knows its Activity. */
public interface ActivityPresenter extends Presenter {
    Activity getActivity();
}
