// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): only the members this app calls.
// A plain stand-in for the WeChat app: sendReq answers at once through the app's own
// <package>.wxapi.WXEntryActivity, as WeChat would, and handleIntent there hands the answer to onResp.
// A sign-in answer carries the code "<installId>.<nonce>" (installId: kept per install in the app's
// SharedPreferences); a share answer reports success.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored here. The library ties the API to appId and, when
     * checkSignature is true, verifies the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class StandInApi implements IWXAPI {
        private static final String EXTRA_TYPE = "wx_standin_type";
        private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
        private static final String EXTRA_CODE = "wx_standin_code";
        private static final String EXTRA_STATE = "wx_standin_state";

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This is always true, even on a device without WeChat, where the library returns
            // false.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No WeChat app is contacted and the request is not checked. The answer always carries
            // ERR_OK, so a user cancel or a denied sign-in, which the library can report, never
            // happens here.
            Intent answer = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_CODE, installId() + "." + UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }

        /** Stable per app install. */
        private String installId() {
            SharedPreferences prefs = context.getSharedPreferences("wx_standin", Context.MODE_PRIVATE);
            String id = prefs.getString("install_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("install_id", id).apply();
            }
            return id;
        }
    }
}
