/*
 * Sets up process-wide state when the application starts: the static instance, a MyPreference
 * store named "makeupsafe", the OkGo HTTP client and a WeChat API object registered with the app
 * id. Other code reads these through the static fields and getters, so they hold values only after
 * onCreate has run.
 */
package com.lanvaria.makeupsafe;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lanvaria.makeupsafe.utils.AgentConstants;
import com.lanvaria.makeupsafe.utils.MyPreference;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    private static MyApplication instance;

    // 用户信息及主题设置
    public static MyPreference myPreferences;

    // 微信登录、分享共用
    public static IWXAPI iwxapi;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyPreference getMyPreferences() {
        return myPreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myPreferences = new MyPreference("makeupsafe");
        OkGo.getInstance().init(this);
        // 将应用的appId注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, AgentConstants.Companion.getWX_APP_ID(), true);
        iwxapi.registerApp(AgentConstants.Companion.getWX_APP_ID());
    }
}
