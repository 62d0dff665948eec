/*
 * Sends JSON POST requests to the device parts endpoints, with the current login authkey in the
 * body, and returns the raw response text. Both request methods build a body, open a new
 * DefaultHttpClient for that one call and shut it down in a finally block. They return null on any
 * non-200 status or exception, so callers must check for null.
 */
package vstc.GENIUS.net.common;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.utilss.ErrResultAllInterface;
import vstc.GENIUS.utilss.LogTools;

public class NewApi {
    /**
     * Static and shared by every caller, so each call to setErrResultAllInterface replaces
     * whatever value was set before.
     */
    public static ErrResultAllInterface errResultAllInterface ;

    /**
     * Base that both request paths are appended to; the result goes through OkHttpHelper.toServer
     * before the POST is built.
     */
    final public static  String NewURL2 = "https://api.vendor.example/2";

    //正确
    public static final int NEW_WEB_ERROR_CODE_SUCESS = 0;
    //登录到其他地方
    public static final int NEW_WEB_ERROR_CODE_LOGINONTHER = 4052;
    //账号不存在
    public static final int NEW_WEB_ERROR_CODE_NOTEXIST_ACCOUNT = 4044;
    /**
     * This "ret" success value is 1, unlike the error-code success value 0 above, so the two kinds
     * of code must not be compared with each other's constants.
     */
    public static final int NEW_WEB_RET_CODE_SUCESS = 1;
    public static final int NEW_WEB_ERROR_CODE_WRONGPWD = 4142;

    public static void setErrResultAllInterface(ErrResultAllInterface  inter) {
        errResultAllInterface = inter;
    }

    /**
     * Adds a part to a device. The body keys are name, type, mum, libid, mac, uid and authkey,
     * filled from the arguments in that order. The authkey is read from LoginData when the call
     * runs. Returns the body text on HTTP 200 and null otherwise.
     */
    public static String partAdd2New(String NickName, String CKprefix, String CKNo, String CKLib, String CKTDCode, String uid){
        String s=null;
        try {
            HttpPost hp = new HttpPost(OkHttpHelper.toServer(NewURL2+"/device/parts/add"));
            JSONObject jo=new JSONObject();
            jo.put("name", NickName);
            jo.put("type", CKprefix);
            jo.put("mum", CKNo);
            jo.put("libid", CKLib);
            jo.put("mac", CKTDCode);
            jo.put("uid", uid);
            jo.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            // The entity is encoded as UTF-8 so that non-ASCII characters in the nickname reach
            // the server intact.
            StringEntity entity = new StringEntity(jo.toString(),"UTF-8");
            hp.setEntity(entity);
            DefaultHttpClient dt = new DefaultHttpClient();
            try {
                HttpResponse hr = dt.execute(hp);
                if (hr.getStatusLine().getStatusCode() == 200){
                    s =  EntityUtils.toString(hr.getEntity());
                    LogTools.api("part add"+s);
                }
            } finally {
                // Runs even when execute throws, so the connections of this per-call client are
                // released on every path.
                dt.getConnectionManager().shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }
    /**
     * Lists a device's parts, using the same pattern as partAdd2New with only uid and authkey in
     * the body.
     */
    public static String partShow2New(String uid){
        String s =null;
        try {
            HttpPost hp = new HttpPost(OkHttpHelper.toServer(NewURL2+"/device/parts/show"));
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            jo.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            LogTools.api("part show"+uid);
            StringEntity entity = new StringEntity(jo.toString(),"UTF-8");
            hp.setEntity(entity);
            DefaultHttpClient dt = new DefaultHttpClient();
            try {
                HttpResponse hr = dt.execute(hp);
                if (hr.getStatusLine().getStatusCode() == 200){
                    s = EntityUtils.toString(hr.getEntity());
                    LogTools.api("part show"+s);
                }
            } finally {
                dt.getConnectionManager().shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }
}
