/*
 * Completes a WeChat login or account binding after WeChat returns control to the app. onCreate
 * hands the launching intent to the SDK, which calls onResp; a successful login response carries a
 * code that getAccessToken exchanges for an access token and openid, and getWxUserInfo then
 * fetches the profile. The profile is stored in this activity's fields and, by the global
 * login-or-bind flag, either sent to notifyWx, which logs in or routes to phone binding, or passed
 * to bindWxAccount, which links the openid to the current user. Cancelled, denied or failed
 * responses only show a toast and close.
 */
package com.lanvaria.makeupsafe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lanvaria.makeupsafe.MyApplication;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.login.LoginPhoneWxActivity;
import com.lanvaria.makeupsafe.conn.JsonCallBack;
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel;
import com.lanvaria.makeupsafe.model.LoginModel;
import com.lanvaria.makeupsafe.model.WXEntryModel;
import com.lanvaria.makeupsafe.model.WxUserInfoModel;
import com.lanvaria.makeupsafe.utils.AgentConstants;
import com.lanvaria.makeupsafe.utils.AgentUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.Log;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Profile values filled by getWxUserInfo and read later by bindWxAccount, so they must be set
     * before that call.
     */
    private String nickname = "";
    private int sex = 0;
    private String city="",province="",country="",headimgurl="";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI iwxapi;
    private String unionid;
    private String openid;

    /**
     * type: 微信返回消息的类型. 登录消息,分享消息
     **/
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's app signature check.
        iwxapi = WXAPIFactory.createWXAPI(this, AgentConstants.Companion.getWX_APP_ID(), false);
        // Parses the intent WeChat launched this activity with and calls onReq or onResp on this
        // handler.
        iwxapi.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {


        int type = resp.getType();
        String result = "";

        // A reply that is neither login nor share with ERR_OK does nothing here, so the activity
        // stays open.
        switch (resp.errCode) {
            // 发送成功
            case BaseResp.ErrCode.ERR_OK:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // 用户同意
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                        // 这是获得的code
                    String code = sendResp.code;

                    // The code is single-use and short-lived, so it is exchanged at once.
                    getAccessToken(code);
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    finish();
                }

                break;
            // 发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    result = "取消微信登录";
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    result = "取消分享";
                }

                // For a cancel whose type is neither login nor share, result stays empty and an
                // empty toast is shown.
                showShortToast(result);
                finish();
                break;
            // 发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权微信登录";
                showShortToast(result);
                finish();
                break;
            // 发送返回
            default:
                // Any other error code shows this fixed text and closes.
                result = "moren";

                showShortToast(result);
                finish();
                break;
        }


    }

    /**
     * 获取access_token（微信）
     *
     * @param code 授权时，微信回调给的
     */
    private void getAccessToken(String code) {
        // One-element arrays let the anonymous callback write values, since captured locals must
        // be effectively final.
        final String[] access = {""};
        final String[] openId = {""};
        final String APPID = AgentConstants.Companion.getWX_APP_ID();
        final String SECRET = AgentConstants.Companion.getWX_APP_SECRET();


        StringBuffer loginUrl = new StringBuffer();
        // The app id, secret and code are appended unencoded; for code abc the query ends with
        // "&code=abc&grant_type=authorization_code".
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token").
                append("?appid=").append(APPID).append("&secret=").append(SECRET).
                append("&code=").append(code).
                append("&grant_type=authorization_code");



        OkGo.<WXEntryModel>get(loginUrl.toString()).execute(new JsonCallBack<WXEntryModel>(WXEntryModel.class) {
            @Override
            public void onSuccess(Response<WXEntryModel> response) {
                // body() is used without a null check, so a parse failure here would throw.
                access[0] =response.body().getAccess_token();//获取access_token
                openId[0] =response.body().getOpenid();//获取openId
                final String finalOpenId = openId[0];

                // The profile request can only start after the token and openid arrive, so it is
                // chained inside this callback.
                getWxUserInfo(access[0], finalOpenId);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    private void getWxUserInfo(String access_token, final String finalOpenId) {

        // Profile request; lang zh_CN asks for region names in Chinese.
        OkGo.<WxUserInfoModel>get("https://api.weixin.qq.com/sns/userinfo")
                .params("access_token",access_token)
                .params("openid",finalOpenId)
                .params("lang","zh_CN")
                .execute(new JsonCallBack<WxUserInfoModel>(WxUserInfoModel.class) {
                    @Override
                    public void onSuccess(Response<WxUserInfoModel> response) {

                        nickname = response.body().getNickname();
                        sex = response.body().getSex();
                        headimgurl = response.body().getHeadimgurl();
                        province = response.body().getProvince();
                        Log.d("wx",province);
                        city = response.body().getCity();
                        Log.d("wx",city);
                        country = response.body().getCountry();

                        // If the flag is neither "login" nor "bind", no request follows and the
                        // activity remains open.
                        if (AgentConstants.Companion.getLoginOrBind().equals("login")) {
                            //登录流程
                            notifyWx(finalOpenId,nickname,sex,headimgurl,province,city,country);
                        } else if (AgentConstants.Companion.getLoginOrBind().equals("bind")) {
                            //绑定账号流程
                            bindWxAccount(finalOpenId);
                        }


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    //微信授权成功后通知服务器：账号已绑定则直接登录，否则转到手机号绑定页面
    private void notifyWx(String finalOpenId, final String nickname, final int sex , final String headimgurl , final String province, final String city, final String country) {
        // Asks the server whether this openid already belongs to an account.
        OkGo.<LoginModel>post(AgentUtils.Companion.getServiceUrl("/callback/notifyWeixin.ashx"))
                .params("wxOpenId",finalOpenId)
                .execute(new JsonCallBack<LoginModel>(LoginModel.class) {
                    @Override
                    public void onSuccess(Response<LoginModel> response) {
                        // "ok" means a linked account exists; any other value is treated as not
                        // linked and leads to the phone-binding page.
                        if (response.body().getSuccess().equals("ok")){
                            //登录成功
                            MyApplication.myPreferences.setUserId(response.body().getResult().getUser_id());
                            MyApplication.myPreferences.setNickName(response.body().getResult().getNickname());
                            MyApplication.myPreferences.setHeadImgUrl(response.body().getResult().getHeadimgurl());
                            // The template and theme colors are stored so the main menu can theme
                            // itself on start.
                            MyApplication.myPreferences.setTemplateId(response.body().getResult().getTemplate_id());
                            MyApplication.myPreferences.setThemeDarkColor(response.body().getResult().getTheme_dark_color());
                            MyApplication.myPreferences.setThemeLightColor(response.body().getResult().getTheme_light_color());
                            AgentUtils.Companion.getThemeType(response.body().getResult().getTheme_dark_color());
                            showShortToast("登录成功");
                            // finish() only schedules closing, so the following startActivity
                            // still runs from this context.
                            finish();
                            Intent themeIntent = new Intent();
                            themeIntent.setClass(context, MainMenuNewActivity.class);
                            // NEW_TASK with CLEAR_TASK makes the main menu the only activity in a
                            // fresh task, so Back cannot return to login screens.
                            themeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(themeIntent);
                            // Zero animation resources suppress the transition.
                            overridePendingTransition(0, 0);

                        } else {
                            // The profile goes along as extras so the phone login page can create
                            // and link the account without asking WeChat again.
                            Intent intent = new Intent();
                            intent.setClass(WXEntryActivity.this,LoginPhoneWxActivity.class);
                            intent.putExtra("openId",finalOpenId);
                            intent.putExtra("nickname",nickname);
                            intent.putExtra("sex",sex);
                            intent.putExtra("headimgurl",headimgurl);
                            intent.putExtra("province",province);
                            intent.putExtra("city",city);
                            intent.putExtra("country",country);
                            Log.e("wx1",province + city);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<LoginModel> response) {
                        super.onError(response);
                    }
                });

    }


    //绑定微信账号
    private void bindWxAccount(String openId) {
       // Links the openid to the user id already saved in preferences, sending the profile fields
       // set by getWxUserInfo.
       OkGo.<CommonSuccessMsgModel>post(AgentUtils.Companion.getServiceUrl("/setting/thirdParty/bindAccount.ashx"))
               .params("user_id", MyApplication.myPreferences.getUserId())
               .params("wxOpenId",openId)
               .params("nickname",nickname)
               .params("sex",sex)
               .params("headimgurl",headimgurl)
               .params("province",province)
               .params("city",city)
               .execute(new JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel.class) {
                   @Override
                   public void onSuccess(Response<CommonSuccessMsgModel> response) {
                       // Only an "ok" reply closes the activity; other replies show nothing and
                       // leave it open.
                       if (response.body().getSuccess().equals("ok")){
                           showShortToast("绑定成功");
                           finish();
                       }
                   }
               });

    }


    /**
     * Required by BaseActivity; all work here happens in the SDK and network callbacks.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public Activity getActivity() {
        // Returns this activity for BaseActivity helpers that need an Activity.
        return this;
    }

    @Override
    protected void onPause() {
        // Clears the exit animation, which is set before super.onPause().
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
