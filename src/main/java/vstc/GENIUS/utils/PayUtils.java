/*
 * Builds BeeCloud payment parameters, starts an asynchronous payment through BCPay, and formats
 * fees given in cents as decimal strings. getInstances lazily creates one shared instance. USERID
 * is a mutable static that is part of every bill number, so set it before calling setParams. The
 * constants hold the app's keys for the payment service.
 */
package vstc.GENIUS.utils;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCReqParams;

import java.util.HashMap;
import java.util.Map;

public class PayUtils {
    public static PayUtils instances;

    public static final String APPID = "YOUR_APP_ID";

    //	APPSecret按照使用环境分为 开发环境（TEST_SECRET）和生产环境（APP_SECRET）
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String TEST_SECRET = "YOUR_TEST_SECRET";

    public static final String MASTER_SECRET = "YOUR_MASTER_SECRET";
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";

	public static String USERID = "";

    public static PayUtils getInstances() {
        if (instances == null) {

            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (PayUtils.class) {
                if (instances == null) {
                    instances = new PayUtils();
                }
            }
        }
        return instances;
    }

	public BCPay.PayParams setParams(int type, String title, int fee, String order) {
		//设置支付参数
		BCPay.PayParams payParam = new BCPay.PayParams();
		// Type 0 selects ALI_APP and type 1 selects WX_APP. Every other value also falls back to
		// ALI_APP.
		switch (type) {
			case 0:
				payParam.channelType = BCReqParams.BCChannelTypes.ALI_APP;
				break;
			case 1:
				payParam.channelType = BCReqParams.BCChannelTypes.WX_APP;
				break;
			default:
				payParam.channelType = BCReqParams.BCChannelTypes.ALI_APP;
		}
		payParam.billTitle = title; //账单标题
		payParam.billTotalFee = fee;  //账单总金额，单位为分
		// Bill number is "ANDROID" + upper-cased USERID + current milliseconds. Example: USERID
		// "ab12" at 1000 ms gives "ANDROIDAB121000".
		payParam.billNum = "ANDROID" + USERID.toUpperCase() + System.currentTimeMillis(); //订单流水号
		Map<String, String> map = new HashMap<String, String>();
		// The caller's order id travels to the payment service under the optional key "order_id".
		map.put("order_id", order);
		payParam.optional = map;
		return payParam;
	}

	public void pay(Context context, BCPay.PayParams payParam, BCCallback bcCallback) {
		// Returns immediately; the payment result arrives only through bcCallback.
		BCPay.getInstance(context).reqPaymentAsync(payParam, bcCallback);
	}

	/**
	 * Treats pay as cents: 12345 becomes "123.45", 50 becomes "0.50" and 5 becomes "0.05".
	 */
	public String getMoneyFormat(int pay) {
		String money = pay + "";
		if (money.length() > 2)
			money = money.substring(0, money.length() - 2) + "."
					+ money.substring(money.length() - 2, money.length());
		else if (money.length() == 1)
			money = "0.0" + money;
		else
			money = "0." + money;
		return money;
	}


}
