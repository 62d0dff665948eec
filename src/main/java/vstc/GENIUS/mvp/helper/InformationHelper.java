/*
 * Fetches the detail entries of one message by posting its messageid to MSG_NEWS_INFO. The
 * response carries a count under "number" and one object per entry, keyed "1" up to that count.
 * Each object is mapped to MessageDetails with Gson, and the resulting list goes to callBack. A
 * network error or a JSONException yields null instead.
 */
package vstc.GENIUS.mvp.helper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.bean.results.MessageDetails;
import vstc.GENIUS.net.okhttp.HttpConstants;
import vstc.GENIUS.rx.HttpCallBack;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxHelper;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class InformationHelper {
    public static void getData(int messageId, final RxOnFinishListenner<List<MessageDetails>> callBack) {

        RxHelper.runPost(HttpConstants.MSG_NEWS_INFO, JSONUtils.getJson("messageid",
                messageId), new HttpCallBack() {

            @Override
            public void onFinish(JsonBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getJson());
                    List<MessageDetails> allList = new ArrayList<>();
                    int number = object.getInt("number");
                    // Keys are one-based, so number 2 reads "1" and "2", and number 0 gives an
                    // empty list. A missing key throws JSONException, and the whole result becomes
                    // null.
                    for (int i = 0; i < number; i++) {
                        String jsonString = object.getJSONObject(String.valueOf(i + 1)).toString();
                        LogTools.print("object.getJSONObject(key.get(i)).toString()=" + jsonString);
                        MessageDetails msg = new Gson().fromJson(jsonString, MessageDetails.class);
                        allList.add(msg);
                    }
                    callBack.onFinish(allList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFinish(null);
                }

            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFinish(null);
            }
        });
    }


}
