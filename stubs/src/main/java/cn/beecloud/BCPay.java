/* Stand-in for the BeeCloud payment SDK (cn.beecloud, not on Maven Central): billing is not rebuilt here, so
 * every payment request answers unpaid (BCPayResult FAIL, "unpaid") through the callback, on a background
 * thread as the SDK does. */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

public class BCPay {
    private static BCPay instance;

    /** A bill: channel, title, total fee in fen, bill number and optional fields. */
    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
        public Map<String, String> optional;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public void reqPaymentAsync(final PayParams params, final BCCallback callback) {
        new Thread() {
            @Override
            public void run() {
                callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, BCPayResult.APP_INNER_FAIL_NUM, "unpaid",
                        "bill " + params.billNum + " (" + params.billTotalFee + " fen, " + params.channelType + ") was not paid"));
            }
        }.start();
    }
}
