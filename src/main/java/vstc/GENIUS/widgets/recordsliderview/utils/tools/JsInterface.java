/*
 * Bridge object whose annotated methods page script in a WebView can call. Each method logs the
 * string it receives and forwards it to a listener if one is set; otherwise the call is dropped.
 * toPay hands the raw string to the String listener. The other four wrap the string in a JsonBean
 * with a code that tells the receiver which method fired.
 */
package vstc.GENIUS.widgets.recordsliderview.utils.tools;

import android.webkit.JavascriptInterface;

import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utilss.LogTools;

public class JsInterface {

    /**
     * Distinct codes 0 to 4 placed in each JsonBean; they are not final, so reassigning one
     * changes what later beans carry.
     */
    public static int SEEMORE_CODE = 0;
    public static int CLOUDDETAIL_CODE = 1;
    public static int ORDERRECORD_CODE = 2;
    public static int TOTRYOUT_CODE = 3;
    public static int TOPAYMENT_CODE = 4;
    //回调界面
    private RxOnFinishListenner<String> listenner;
    private RxOnFinishListenner<JsonBean> jsonBeanRxOnFinishListenner;

    public void setListenner(RxOnFinishListenner<String> listenner) {
        this.listenner = listenner;
    }

    public void setJsonBeanRxOnFinishListenner(RxOnFinishListenner<JsonBean> jsonBeanRxOnFinishListenner) {
        this.jsonBeanRxOnFinishListenner = jsonBeanRxOnFinishListenner;
    }

    /**
     * Uses only the String listener; setJsonBeanRxOnFinishListenner has no effect on it.
     */
    @JavascriptInterface
    public void toPay(String payJson) {
        LogTools.print("Js返回的payJson数据是：" + payJson);
        if (listenner != null) {
            listenner.onFinish(payJson);
        }
    }


    @JavascriptInterface
    public void toPayment(String toPaymentJson) {
        LogTools.print("Js返回的toPaymentJson数据是：" + toPaymentJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(TOPAYMENT_CODE, toPaymentJson));
        }
    }


    @JavascriptInterface
    public void seemore(String seemoreJson) {
        LogTools.print("Js返回的seemoreJson数据是：" + seemoreJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(SEEMORE_CODE, seemoreJson));
        }
    }

    @JavascriptInterface
    public void orderRecord(String orderJson) {
        LogTools.print("Js返回的orderJson数据是：" + orderJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(ORDERRECORD_CODE, orderJson));
        }
    }

    @JavascriptInterface
    public void cloudDetail(String detailJson) {
        LogTools.print("Js返回的detailJson数据是：" + detailJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(CLOUDDETAIL_CODE, detailJson));
        }
    }

    @JavascriptInterface
    public void toTryout(String toTryoutJson) {
        LogTools.print("Js返回的toTryoutJson数据是：" + toTryoutJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(TOTRYOUT_CODE, toTryoutJson));
        }
    }
}
