package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;

import zuo.biao.library.base.BaseActivity;

/**
 * Base of the app's screens: a ZBLibrary BaseActivity with an immersive status bar. mImmersionBar
 * is ready after super.onCreate, so subclasses can use it in initView.
 */
public abstract class BaseNewActivity extends BaseActivity {

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
