/*
 * Shows a picture, looked up by name, in an ImageView. It first checks the per-user database for a
 * cached D1PicResults row and loads its URL through Universal Image Loader. Otherwise it posts the
 * user id, the picture name and the stored auth key as JSON to a remote endpoint, and displays the
 * "url" field of the reply. The URL received from the network is shown directly and is not written
 * to the database by this class.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.bean.reqeust.D1PicBean;
import vstc.GENIUS.bean.results.D1PicResults;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

public class ImageHelper {
    public static ImageHelper instances;

    /**
     * Reassigned from MyDBUtils.getDbUtils on every displayImage call, which always returns the
     * same singleton.
     */
    public static MyDBUtils dbUtils;

    public static ImageHelper getInstances() {
        if (instances == null) {
            synchronized (ImageHelper.class) {
                if (instances == null) {
                    instances = new ImageHelper();
                }
            }
        }
        return instances;
    }


    public void displayImage(final ImageView imageView, final String picName, final Context context) {
        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        final MediaType mJson = MediaType.parse("application/json; charset=utf-8");
        dbUtils = MyDBUtils.getDbUtils(context);
        // A non-null row means the picture name was already resolved locally, so no network
        // request is made.
        D1PicResults picBean = dbUtils.findSingleD1RequestBean(picName);
        if (picBean != null) {
            // Queries the database a second time for the same row instead of reusing picBean.
            String picUrl = dbUtils.findSingleD1RequestBean(picName).getUrl();

            ImageLoader.getInstance().displayImage(picUrl, imageView);
        } else {
            D1PicBean d1BasicBean = new D1PicBean(userid, picName, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            LogTools.print("D1Pic请求参数=" + picName);
            OkHttpHelper.getInstance().post("https://api.camera-cloud.example/push/D1/imgurl", new Gson().toJson(d1BasicBean), new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.print("D1Pic失败=" + request.toString());

                }

                @Override
                public void onResponse(int code, String response) {
                    LogTools.print("resultD1Pic============="+response);
                    try {
                        JSONObject jsobj = new JSONObject(response);
                        // getString throws JSONException when "url" is absent. That exception is
                        // swallowed below, so a reply without a URL simply leaves the view
                        // unchanged.
                        if (jsobj.getString("url") != null) {


                            dbUtils = MyDBUtils.getDbUtils(context);
                            ImageLoader.getInstance().displayImage(jsobj.getString("url"), imageView);
                        }
                    } catch (JSONException e) {

                    }


                }
            });
        }
    }
}
