/*
 * Takes one incoming push payload, marks and broadcasts that news has arrived, normalizes its time
 * stamp, and routes the payload to a PushTools action chosen by alert type and switch status.
 * There are two routing tables. When PushConsoleManager's checkRunforPublic is true, handlers get
 * the formatted time or a PushBean. Otherwise they get the raw content with type and a fixed 2.
 * Most branches end by finishing any open PushCallbackActivity. Exceptions thrown while routing
 * are printed and swallowed, so they do not reach the caller.
 */
package vstc.GENIUS.push.data;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.push.ActivityManagerUtils;
import vstc.GENIUS.push.PushCallbackActivity;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.utils.DateUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

public class MiHandle {

	/**
	 * content is the JSON payload. type is forwarded only in the path where checkRunforPublic is
	 * false. content2 is passed unchanged to the D1 and doorbell handlers.
	 */
	public static void deal(Context mContext, String content, int type,int switchstatus,String alertType, String content2, String timename) {
		LogTools.saveLog("push_debug", "MiHandle deal content="+content);
		LogTools.saveLog("push_debug", "MiHandle deal pushType="+type);
		LogTools.saveLog("push_debug", "MiHandle deal pushStatus="+switchstatus);
		JSONObject obj = null;
		// The flag and the com.message.news broadcast happen before any parsing, so listeners hear
		// of a message even when content is null or not JSON.
		MySharedPreferenceUtil.putBoolean(mContext, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		mContext.sendBroadcast(intent);

		try {
			// On null or malformed content obj stays null, and branches below that read obj then
			// throw into the outer catch.
			obj = new JSONObject(content);
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		String msgtime = timename;
		try{
			// "yyyyMMddHHmm..." becomes "yyyy-MM-dd HH:mm", unix seconds are converted
			if(timename.startsWith("20")){
				StringBuffer bs = new StringBuffer();
				// Only the first twelve characters are used, so any seconds or trailing digits are
				// dropped.
				bs.append(timename.substring(0, 4)).append("-");
				bs.append(timename.substring(4, 6)).append("-");
				bs.append(timename.substring(6, 8)).append(" ");
				bs.append(timename.substring(8, 10)).append(":");
				bs.append(timename.substring(10, 12));
				msgtime = bs.toString();
			}else if(timename.startsWith("14") || timename.startsWith("15") || timename.startsWith("16") || timename.startsWith("17")){
				msgtime = DateUtils.getUnixToNormal(timename);
			}
		}catch(NullPointerException ex){
			// no time given, keep it as it is
		}
		// With null content only the news broadcast, the time handling and the gc request take
		// place.
		if(content != null) {
			mContext.sendBroadcast(new Intent("com.message.add.items"));
			try {
				// The result picks the routing table. In the true case the handlers receive
				// msgtime or a PushBean; in the false case they receive the raw content, type and
				// a status argument of 2.
				if(PushConsoleManager.getInstance().checkRunforPublic(mContext)){
					// Status 1 handles D1/D2, doorbell, notice and alarm, then closes the callback
					// activity. Status 2 handles only alarm, doorbell and notice and closes
					// nothing. Any other status only closes the activity.
					if(switchstatus == 1){
						if(alertType.equals("D1") || alertType.equals("D1-alarm") ||alertType.equals("D2")){
							PushTools.startD1(mContext, content, msgtime,alertType,content2);
						}else if("doorbell".equals(alertType)){
							try {
								String showpic = "";
								String showarm = "";
								// The payload is parsed again here instead of reusing obj. A
								// missing uid throws and is caught locally, so the dialog is
								// skipped. Missing imgurl or tfcard just stay empty.
								JSONObject obj2 = new JSONObject(content);
								String uid = obj2.getString("uid");
								if(obj2.has("imgurl")){
									showpic = obj2.getString("imgurl");
								}
								if(obj2.has("tfcard")){
									showarm = obj2.getString("tfcard");
								}
								PushTools.showDoorWindowDiolog(mContext,uid,content2,msgtime,showpic,showarm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(alertType.equals("notice")){
							String dz = obj.getString("dz");
							if(obj != null){
								// Only these dz codes open playback; any other dz does nothing in
								// this table.
								if("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)
										|| "handmove".equals(dz)){
									PushBean pushBean = new PushBean(msgtime, obj.getString("tfcard"), obj.getString("alert"), obj.getString("uid"));
									PushTools.startPushPlay(mContext, pushBean);
								}
							}
						}else if(alertType.equals("alarm")){
							// A missing tfcard, alert or uid key throws to the outer catch, which
							// also skips the finishActivityclass call below.
							PushBean pushBean = new PushBean(msgtime, obj.getString("tfcard"), obj.getString("alert"), obj.getString("uid"));
							PushTools.startPushPlay(mContext, pushBean);
						}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					} else if (switchstatus == 2){
						if(alertType.equals("alarm")){
							try {
								PushBean pushBean = new PushBean(msgtime, obj.getString("tfcard"), obj.getString("alert"), obj.getString("uid"));
								PushTools.startPushPlay(mContext, pushBean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(alertType.equals("doorbell")){
							try {
								PushBean pushBean = new PushBean(msgtime, obj.getString("tfcard"), obj.getString("alert"), obj.getString("uid"));
								PushTools.startPushPlay(mContext, pushBean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(alertType.equals("notice")){
							String dz = obj.getString("dz");
							if(obj != null){
								if("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)
										|| "handmove".equals(dz)){
									PushBean pushBean = new PushBean(msgtime, obj.getString("tfcard"), obj.getString("alert"), obj.getString("uid"));
									PushTools.startPushPlay(mContext, pushBean);
								}
							}
						}
					}else {
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}
				}else {
					if(switchstatus == 1){
						if(alertType.equals("D1") || alertType.equals("D1-alarm") ||alertType.equals("D2")){
							// These overloads take type and the literal 2 instead of msgtime-only
							// arguments.
							PushTools.startD1(mContext, content, type, 2, msgtime,alertType,content2);
						}else if("doorbell".equals(alertType)){
							try {
								String showpic = "";
								String showarm = "";
								JSONObject arrjson = new JSONObject(content);
								String uid = arrjson.getString("uid");
								String content3 = content2;
								if(arrjson.has("imgurl")){
									showpic = arrjson.getString("imgurl");
								}
								if(arrjson.has("tfcard")){
									showarm = arrjson.getString("tfcard");
								}
								// This overload also gets the raw content, type and the literal 2,
								// alongside the parsed uid, image and tfcard values.
								PushTools.showDoorWindowDiolog(mContext, type, 2, content, uid, content3, msgtime,showpic,showarm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(alertType.equals("notice")) {
							String dz = obj.getString("dz");
							if (obj != null) {
								if ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)
										|| "handmove".equals(dz)) {
									PushTools.startPushPlay(mContext, type, 2, content);
								} else {
									PushTools.startMsg(mContext);
								}
							}
						}else if(alertType.equals("alarm")){
							try {
								PushTools.startPushPlay(mContext, type, 2, content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(alertType.equals("expire")){
							// expire, babyCry and any unrecognized alert type all fall through to
							// startNormal.
							PushTools.startNormal(mContext);
						}else if(alertType.equals("lock")){
							// lock events need no further action
						}else if(alertType.equals("cancel")){
							// cancel stops a running alarm rather than opening any screen.
							PushTools.stopAlarm(mContext);
						}else if(alertType.equals("babyCry")){
							PushTools.startNormal(mContext);
						}else{
							PushTools.startNormal(mContext);
						}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}else {
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// Requested on every path, including null content.
		System.gc();
	}

}
