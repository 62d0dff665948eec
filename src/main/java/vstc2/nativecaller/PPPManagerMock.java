/*
 * Simulated manager that makes no native calls. startChannel still creates and registers a real
 * PPPChannel, marks it as mock, and moves its status from initialising to either online or code 8
 * by comparing the credentials against three fixed name/password pairs. setUserSetting and
 * getSystemParams build fixed response bundles and pass them to notifyControlResponse, which is
 * empty in this class. getRgb565 returns a buffer partly filled with the byte 127 instead of
 * converting frame data.
 */
package vstc2.nativecaller;

import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;

public class PPPManagerMock extends PPPManager implements PPPChannel.IListener{
    private static final String TAG = "PPPManagerMock";

    @Override
    public void startChannel(final  String uid, final String username, final String password) {//处理模拟信息。
        notifyMessage(uid,0,0);
        Log.i(TAG, "startChannel:/" + username + "@" + uid);
        // create=true makes a new channel on the first start and reuses the existing one for the
        // same uid afterwards.
        PPPChannel channel = this.getPPPChannel(uid,true);
        channel.setMock(true);
        channel.setListener(this);
        channel.setCameraId(uid);
        channel.setUsername(username);
        channel.setPassword(password);
        // Status 1 is shown as initialing by getStatusText; the credential check then sends a
        // second status.
        channel.notifyPPPStatus(1);

        // A matching pair reports 2 (online); any other pair, including null names, reports 8,
        // which isInvalidId treats as invalid.
        if("admin".equals(username) && "888888".equals(password)) {
            channel.notifyPPPStatus(2);
        } else  if("person".equals(username) && "person".equals(password)) {
            channel.notifyPPPStatus(2);
        } else if("public".equals(username) && "public".equals(password)) {
            channel.notifyPPPStatus(2);
        } else {
            channel.notifyPPPStatus(8);
        }
    }
    //----------------------
    @Override
    public void startup() {
    }
    //--------------------
    @Override
    public void notifyMessage(String uid, int msgType, int msgParam) {
    }

    @Override
    public void notifyControlResponse(String uid, int types, Bundle b) {
    }

    // simple functional function
    @Override
    public void rebootDevice(String uid) {
    }

    @Override
    public void setUserSetting(String uid, String pwd1, String pwd2, String pwd3) {
        //模拟登陆的返回信息。
        Bundle b = new Bundle();
        b.putInt("result", 0);
        // Answers control type 10 with result 0 for every call, whatever passwords were given.
        this.notifyControlResponse(uid,10,b);
    }

    @Override
    public void notifySnapshot(String uid, byte[] data, int length) {
    }

    @Override
    public void notifyVideoData(String uid, byte[] iPadV, int len, int nFileWidth, int iIsIFrame,long lSessionHandle) {
    }

    @Override
    public void getSystemParams(String uid, int type) {//这里先获取参数，然后进行模拟返回。
        //switch on type, notify params.
        Bundle b = new Bundle();
        // Only types 4, 2, 13 and 20 produce a response; any other type sends nothing.
        switch(type){
            case 4:
                //应答参数。
                b.putInt("result", 0);
                b.putString("wifi_ssid","CZ");
                b.putString("wifi_wpa_psk", "3");
                b.putString("user1_pwd", "public");
                b.putString("user2_pwd", "person");
                b.putString("user3_pwd", "888888");
                notifyControlResponse(uid,type,b);
                break;
            case 2:
                b.putString("resolution", "0");
                b.putString("flip", "0");
                notifyControlResponse(uid,type,b);
                break;
            case 13:
                b.putString("sys_ver", "53.2.64.11");
                notifyControlResponse(uid,type,b);
                break;

            case 20:
                // ap_number 2 matches the two indexed entry sets that follow, suffixes [0] and
                // [1].
                b.putInt("ap_number", 2);
                b.putString("ap_ssid[0]","CZ1");
                b.putString("ap_security[0]", "5");
                b.putString("ap_dbm0[0]", "70");
                b.putString("ap_mac[0]", "person");
                b.putString("ap_mode[0]", "888888");
                b.putString("ap_ssid[1]","CZ2");
                b.putString("ap_security[1]", "0");
                b.putString("ap_dbm0[1]", "40");
                b.putString("ap_mac[1]", "person");
                b.putString("ap_mode[1]", "888888");
                notifyControlResponse(uid,type,b);
                break;
        }
    }

    @Override
    public ByteBuffer getRgb565(VideoFrame frame) {
        byte[] buf = new byte[frame.width * frame.height * 2];
        // At most 320*240*3 bytes are filled; for a 640x480 frame the buffer is 614400 bytes, the
        // first 230400 are 127 and the rest stay 0.
        int count = Math.min(buf.length, 320*240*3);
        for(int i=0; i< count; i ++){
            buf[i] = 127;
        }
        ByteBuffer bf = ByteBuffer.wrap(buf);
        return bf;
    }
}
