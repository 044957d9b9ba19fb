// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.interfaces;

/** The three set-up steps every screen of the app implements. */
public interface Presenter {
    void initView();

    void initData();

    void initEvent();
}
