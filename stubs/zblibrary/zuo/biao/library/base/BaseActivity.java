// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import zuo.biao.library.interfaces.ActivityPresenter;

/**
 * Base activity: subclasses call setContentView and then initView/initData/initEvent themselves.
 * Deliberately has no field named "intent" (Kotlin callers read getIntent() through "intent").
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityPresenter {

    /** This activity, set in onCreate. */
    protected BaseActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toActivity(Intent intent) {
        startActivity(intent);
    }
}
