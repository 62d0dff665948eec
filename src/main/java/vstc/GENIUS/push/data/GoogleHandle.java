/*
 * Handles one push message given as a JSON content string plus its event name, alert text and
 * date. It first raises the "news" flag and broadcasts, then rewrites the date, then routes on
 * event and pushStatus to a PushTools call. PushConsoleManager.checkRunforGoogle picks the route:
 * when it is true, pushStatus 0 or 2 gets in-app handling; when it is false, only pushStatus 1
 * starts anything. All branches share the parsed json object and the rewritten date. Unless an
 * exception cuts it short, every route except pushStatus 2 ends by finishing PushCallbackActivity.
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

/**
 * 谷歌推送信息处理
 */
public class GoogleHandle {
    /**
     * All effects are a preference write, broadcasts and PushTools calls. A null content still
     * sets the flag and sends com.message.news, but skips all routing.
     */
    public static void deal(Context mContext, String content, int pushType, int pushStatus, String event, String alert, String date) {
        LogTools.saveLog("push_debug", "GoogleHandle deal content=" + content);
        LogTools.saveLog("push_debug", "GoogleHandle deal pushType=" + pushType);
        LogTools.saveLog("push_debug", "GoogleHandle deal pushStatus=" + pushStatus);

        // This runs on every call, before parsing, so listeners of com.message.news are told even
        // when the message is later dropped.
        MySharedPreferenceUtil.putBoolean(mContext, "news", true);
        Intent intent = new Intent();
        intent.setAction("com.message.news");
        mContext.sendBroadcast(intent);
        // If parsing throws, json stays null. Later reads of it all sit inside the outer try,
        // whose catch ends handling of this message.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e2) {
            e2.printStackTrace();
        }
        // The "20" branch reads up to index 12, so it needs a date of at least 12 characters.
        try {
            // A date starting with "20" is read as yyyyMMddHHmm, so "201710161823" becomes
            // "2017-10-16 18:23". A date starting with 14, 15, 16 or 17 is converted as Unix seconds.
            // Any other date passes unchanged, and a null date stays null.
            if (date.startsWith("20")) {//如果源数据是1508149380 就会直接进入else
                StringBuffer overTime = new StringBuffer();
                overTime.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(" ").append(date.substring(8, 10)).append(":").append(date.substring(10, 12));
                date = overTime.toString();
            } else if (date.startsWith("14") || date.startsWith("15") || date.startsWith("16") || date.startsWith("17")) {
                date = DateUtils.getUnixToNormal(date);
            }
        } catch (NullPointerException ignored) {
        }
        // From here to the gc call, the first exception jumps to the outer catch, which skips any
        // remaining PushTools and finishActivityclass calls for this message.
        if (content != null) {
            mContext.sendBroadcast(new Intent("com.message.add.items"));

            try {
                // When the check is true, pushStatus 0 and 2 choose in-app handling. Any other
                // status only closes PushCallbackActivity.
                if (PushConsoleManager.getInstance().checkRunforGoogle(mContext)) {//前台在运行
                    LogTools.saveLog("push_debug", "GoogleHandle deal app running......");
                    if (pushStatus == 0) {  //程序在前台
                        // The D1 family passes content, the rewritten date, the event and the
                        // alert straight on. A null event throws here into the outer catch.
                        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(D1,D2)");
                            PushTools.startD1(mContext, content, date, event, alert);
                        } else if (("doorbell").equals(event)) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(doorbell)");
                            try {
                                // Content is parsed again into a separate object. "uid" is
                                // required, since getString throws JSONException when it is
                                // absent, while "imgurl" and "tfcard" default to empty strings.
                                // The local catch lets finishActivityclass still run after a
                                // failure.
                                JSONObject object = new JSONObject(content);
                                String dID = object.getString("uid");
                                String imgurl = "";
                                if (object.has("imgurl")) {
                                    imgurl = object.getString("imgurl");
                                }

                                String tfcard = "";
                                if (object.has("tfcard")) {
                                    tfcard = object.getString("tfcard");
                                }
                                PushTools.showDoorWindowDiolog(mContext, dID, alert, date, imgurl, tfcard);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("notice")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(notice)");
                            // Example: dz "handmove" builds a PushBean and starts playback. dz "3"
                            // starts nothing, yet PushCallbackActivity is still finished below.
                            String dz = json.getString("dz");
                            // This list accepts "21", as do the pushStatus 2 and background
                            // lists.
                            if (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz)) {
                                // The PushBean takes the rewritten date and the "tfcard", "alert"
                                // and "uid" fields. Here "tfcard" is required, unlike on the
                                // doorbell path.
                                PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                                PushTools.startPushPlay(mContext, pushBean);
                            }
                        } else if (event.equals("alarm")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(alarm)");
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        }
                        // This is reached after any event in this branch, unrecognised ones
                        // included, as long as nothing above threw.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (pushStatus == 2) { //程序内唤醒界面
                        // Unlike pushStatus 0, this branch never calls finishActivityclass, so
                        // PushCallbackActivity is left as it is.
                        LogTools.saveLog("push_debug", "GoogleHandle deal app start");
                        if (event.equals("alarm")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(alarm)");
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        } else if (event.equals("doorbell")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(doorbell)");
                            // Unlike the pushStatus 0 doorbell, this builds a PushBean without a
                            // local catch, so a missing "tfcard" or "uid" ends handling in the
                            // outer catch.
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        } else if (event.equals("notice")) {
                            LogTools.saveLog("push_debug", "GoogleHandle deal event(notice)");
                            String dz = json.getString("dz");
                            if (json != null && (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz))) {
                                PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                                PushTools.startPushPlay(mContext, pushBean);
                            }
                        }
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                    //----------------程序关闭或在后台时实行profile----------------------------
                } else if (pushStatus == 1) {
                    // This is reached only when the running check is false and pushStatus is 1.
                    // Calls here pass pushType and a fixed 2 together with the raw content, rather
                    // than a prebuilt PushBean.
                    LogTools.saveLog("push_debug", "GoogleHandle deal app back");
                    if (event.equals("expire")) {
                        PushTools.startNormal(mContext);
                    } else if (event.equals("alarm")) {
                        try {
                            // Wrapped locally so that a failure still reaches the
                            // finishActivityclass call after the event chain.
                            PushTools.startPushPlay(mContext, pushType, 2, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("notice")) {
                        // A dz outside the accepted list falls back to PushTools.startMsg instead
                        // of playback.
                        String dz = json.getString("dz");
                        if (json != null && (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz))) {
                            PushTools.startPushPlay(mContext, pushType, 2, content);
                        } else {
                            PushTools.startMsg(mContext);
                        }
                    } else if (event.equals("doorbell")) {
                        try {
                            JSONObject object = new JSONObject(content);
                            String dID = object.getString("uid");
                            String imgurl = "";
                            if (object.has("imgurl")) {
                                imgurl = object.getString("imgurl");
                            }

                            String tfcard = "";
                            if (object.has("tfcard")) {
                                tfcard = object.getString("tfcard");
                            }
                            // This overload also receives pushType, 2 and the full content,
                            // besides the fields the in-app doorbell path passes.
                            PushTools.showDoorWindowDiolog(mContext, pushType, 2, content, dID, alert, date, imgurl, tfcard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("cancel")) {
                        // cancel is the only event here that calls stopAlarm.
                        PushTools.stopAlarm(mContext);
                    } else if (event.equals("babyCry")) {
                        PushTools.startNormal(mContext);
                    } else if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                        PushTools.startD1(mContext, content, pushType, 2, date, event, alert);
                    } else if (event.equals("lock")) {
                        // lock 事件不做处理
                    } else {
                        // expire, babyCry and any unlisted event all end in startNormal. lock is
                        // the one named event that starts nothing.
                        PushTools.startNormal(mContext);
                    }
                    // This runs after every background event, lock included, unless reading dz or
                    // json threw first.
                    ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    //----------------程序唤醒启动，返回执行----------------------------
                } else {
                    // Reached when the check is false and pushStatus is anything but 1, for
                    // example 0 or 2. Only the callback activity is finished.
                    ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not content was null, once the outer catch has absorbed any routing
        // failure.
        System.gc();
    }

}
