// Stand-in for the WeChat SDK (no registry serves it): billing through WeChat. A PayReq is answered
// unpaid (errCode -2, cancelled) unless a test has called answerPaidForTest(true) (errCode 0). The
// answer goes, as WeChat's does, to the app's activity cn.com.do1.freeride.wxapi.WXPayEntryActivity,
// started with the answer in its intent's extras; that activity hands its intent to handleIntent,
// which calls onResp with a PayResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String PAY_ENTRY = "cn.com.do1.freeride.wxapi.WXPayEntryActivity";
    private static final String ERR_CODE = "wxapi_errCode";
    private static final String ERR_STR = "wxapi_errStr";
    private static final String PREPAY_ID = "wxapi_prepayId";
    private static final String EXT_DATA = "wxapi_extData";
    private static final String TRANSACTION = "wxapi_transaction";

    private static volatile boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /** For tests only: true makes WeChat answer payments paid, false unpaid. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq gets an answer; any other request returns false. Unlike the SDK, the
            // request's fields are never checked, so a PayReq with an empty prepayId or sign is
            // still answered.
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            boolean answerPaid = paid;
            Intent intent = new Intent();
            intent.setClassName(context, PAY_ENTRY);
            intent.putExtra(ERR_CODE, answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(ERR_STR, answerPaid ? "" : "cancelled");
            intent.putExtra(PREPAY_ID, pay.prepayId);
            intent.putExtra(EXT_DATA, pay.extData);
            intent.putExtra(TRANSACTION, pay.transaction);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            // Every answer is read as a PayResp, whereas the SDK builds the response type that
            // matches the request's command.
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(ERR_STR);
            resp.prepayId = intent.getStringExtra(PREPAY_ID);
            resp.extData = intent.getStringExtra(EXT_DATA);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
