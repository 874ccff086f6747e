/*
 * Stand-in for the WeChat SDK's factory, and the stand-in for WeChat itself: WeChat sign-in
 * without WeChat. The answer is a setting: the system property renrevo.wx.code. A sign-in request
 * starts the app's <package>.wxapi.WXEntryActivity, as WeChat would, with the answer in the
 * Intent; handleIntent there hands it to the activity's onResp: the code when the setting is
 * given (the app trades it for a token), else "the user cancelled". Other requests are not sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private static final String EXTRA_ERR_CODE = "wxapi_stand_in.err_code";
        private static final String EXTRA_CODE = "wxapi_stand_in.code";
        private static final String EXTRA_STATE = "wxapi_stand_in.state";

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, even on a device without WeChat; the WeChat SDK checks whether the
            // WeChat client is installed.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registers nothing and always succeeds; the WeChat SDK registers the app with the
            // installed WeChat client.
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            String code = System.getProperty("renrevo.wx.code");
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (code == null || code.length() == 0) {
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_CODE, code);
            }
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            context.startActivity(intent);
            return true;
        }

        /**
         * Hands the answer a sign-in request left in the Intent to handler.onResp, on the calling
         * thread. An Intent without one is not WeChat's: false.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
