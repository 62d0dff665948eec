/*
 * Declares the callbacks a view implements to learn a payment's outcome, see the order ID and
 * refresh its time display.
 */
package vstc.GENIUS.mvp.view;

import vstc.GENIUS.mvp.base.BaseMvpView;

public interface CloudPayView extends BaseMvpView {
    void onPaySuccess();
    void onPayFailed(int ret,String msg);
    void onRefrashTime();
    void showOrder(String orderID);
}
