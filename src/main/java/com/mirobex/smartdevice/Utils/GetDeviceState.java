/*
 * Polls the device's HTTP status page at the AP address on a background thread until a final
 * status arrives, then reports once with the device MAC and either its type or its CS code.
 * startGet stops any earlier poller through its flags and starts a new thread; stopGet flags the
 * current one. CS 2 gives success, while 0 or any unknown value gives failure. CS 1 keeps polling
 * every 500 ms, up to 30 such replies.
 */
package com.mirobex.smartdevice.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetDeviceState {

    /**
     * Latest poller only; a replaced one is reached only through the flags set in startGet.
     */
    private static GetDeviceState.GetRunnable getRunnable = null;
    public static void startGet(final GetDeviceState.MessageCallback callback){

        // The old poller stops only after its current request. Its callback is cleared so that
        // request cannot report.
        if(getRunnable!=null) { getRunnable.isRun=false; getRunnable.callback = null; }
        getRunnable = new GetRunnable(callback);
        new Thread(getRunnable).start();
    }

    public static void stopGet(){
        // The loop ends at its next condition check. Clearing the callback keeps a request that is
        // still in flight from reporting.
        if(getRunnable!=null) {
            getRunnable.isRun = false;
            getRunnable.callback = null;
        }
    }

    private static class GetRunnable implements Runnable {
        /**
         * volatile so a null or false written by the caller's thread is seen by the worker thread.
         */
        private volatile MessageCallback callback;
        /**
         * Counts exceptions; the tenth ends the loop.
         */
        private int errorCount = 0;
        /**
         * Counts CS 1 replies, so the 31st such reply reports failure with result "1".
         */
        private int getCount = 0;
        private volatile boolean isRun = true;
        private GetRunnable(MessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // These keep the values of the last parsed reply across iterations for the report
            // after the loop.
            String device_id = "";
            String type = "";
            String cs = "";
            while(errorCount<10&&isRun) {

                HttpURLConnection conn = null;
                try {
                    // The host comes from ConfigDeviceWIFI.apAddress(). Connect and read each time
                    // out after 2 seconds.
                    URL url = new URL("http://" + ConfigDeviceWIFI.apAddress() + "/getwifiinfo.html");
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);

                    // A non-200 status is neither parsed nor counted as an error; the loop just
                    // sleeps 500 ms and retries.
                    if (conn.getResponseCode() == 200) {
                        //读取返回结果
                        InputStream inputStream = conn.getInputStream();
                        // Reads the whole body. An empty body makes JSON parsing throw,
                        // which counts as an error.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] data = new byte[4096];
                        int len;
                        while ((len = inputStream.read(data)) != -1) out.write(data, 0, len);
                        String result = out.toString("UTF-8");
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when a key is missing, and the catch block counts that
                        // as an error.
                        cs = jsonObject.getString("CS");
                        device_id = jsonObject.getString("MAC");
                        type = jsonObject.getString("TYPE");

                        Log.d("SmartDevice", "device_id: " + device_id + " CS:" + cs);
                        // CS 0 reports failure with the code as result.
                        if("0".equals(cs)){
                            if(callback!=null) callback.message(false, device_id, cs);
                            return;
                        }else if("2".equals(cs)){
                            //成功
                            if(callback!=null) callback.message(true, device_id,type);
                            return;
                        }else if("1".equals(cs)){
                            //连接路由器中，需要等待
                            getCount++;
                            if(getCount>30){
                                if(callback!=null) callback.message(false, device_id, cs);
                                return;
                            }
                        }else{
                            // Any other value also reports failure with the code as result.
                            if(callback!=null) callback.message(false, device_id, cs);
                            return;
                        }



                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    // Network and parse failures both land here and wait 2 seconds before the next
                    // try.
                    Log.d("SmartDevice", "device_id: " + device_id + " CS:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    errorCount++;

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }

            // Runs after ten errors or a stop. If the last parsed CS was 1 it reports success with
            // TYPE, so replies of 1 followed by ten errors count as success. Otherwise it reports
            // failure with CS, which is empty if nothing was ever parsed.
            if("1".equals(cs)){
                //成功
                if(callback!=null) callback.message(true, device_id,type);
            }else {
                if(callback!=null) callback.message(false, device_id, cs);
            }

        }
    }

    public interface  MessageCallback{
        /**
         * result is TYPE on success and the CS code on failure.
         */
        void message(boolean isOk, String deviceId, String result);
    }
}
