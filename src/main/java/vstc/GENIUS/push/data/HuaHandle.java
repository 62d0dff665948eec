/*
 * Handles one push message from JSON content, event, alert and date in the same three stages: flag
 * and broadcast that news arrived, rewrite the date, then route to PushTools. Routing is gated by
 * PushConsoleManager.checkRunforPublic. When it is true, pushStatus 1 gets in-app handling and
 * pushStatus 2 a playback path; when it is false, pushStatus 1 gets the background path. So the
 * same pushStatus 1 leads to different PushTools calls depending on that check. The parsed json
 * and rewritten date feed every branch.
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
 * 推送信息处理
 */
public class HuaHandle {
    /**
     * Returns nothing. A null content still writes the "news" preference and sends
     * com.message.news, but no routing happens.
     */
    public static void deal(Context mContext, String content, int pushType, int pushStatus, String event, String alert, String date) {
        LogTools.saveLog("push_debug", "HuaHandle deal content=" + content);
        LogTools.saveLog("push_debug", "HuaHandle deal pushType=" + pushType);
        LogTools.saveLog("push_debug", "HuaHandle deal pushStatus=" + pushStatus);

        // This precedes parsing and routing, so the flag is set even for messages that are later
        // dropped.
        MySharedPreferenceUtil.putBoolean(mContext, "news", true);
        Intent intent = new Intent();
        intent.setAction("com.message.news");
        mContext.sendBroadcast(intent);
        // json remains null when parsing throws. Every later use is inside the outer try, so such
        // a failure ends routing there.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e2) {
            e2.printStackTrace();
        }
        // The "20" case slices up to index 12 and so needs at least 12 characters of date.
        try {
            // "20"-prefixed dates are yyyyMMddHHmm: "201710161823" becomes "2017-10-16 18:23".
            // Dates starting with 14, 15, 16 or 17 are taken as Unix seconds. Others are kept, and
            // null stays null.
            if (date.startsWith("20")) {//如果源数据是1508149380 就会直接进入else
                StringBuffer overTime = new StringBuffer();
                overTime.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(" ").append(date.substring(8, 10)).append(":").append(date.substring(10, 12));
                date = overTime.toString();
            } else if (date.startsWith("14") || date.startsWith("15") || date.startsWith("16") || date.startsWith("17")) {
                date = DateUtils.getUnixToNormal(date);
            }
        } catch (NullPointerException ignored) {
        }
        // An exception anywhere below goes to the outer catch, skipping the remaining calls,
        // finishActivityclass included.
        if (content != null) {
            mContext.sendBroadcast(new Intent("com.message.add.items"));
            try {
                if (PushConsoleManager.getInstance().checkRunforPublic(mContext)) {//前台在运行
                    // With the check true, pushStatus 1 is the in-app case here, and pushStatus 2
                    // is handled next.
                    if (pushStatus == 1) {
                        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                            PushTools.startD1(mContext, content, date, event, alert);
                        } else if (("doorbell").equals(event)) {
                            try {
                                // Content is reparsed: "uid" must exist, while "imgurl" and
                                // "tfcard" fall back to empty strings. The local catch keeps a
                                // failure from skipping finishActivityclass.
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
                            // Example: dz "25" starts playback with a PushBean; dz "2" starts
                            // nothing but still reaches finishActivityclass.
                            String dz = json.getString("dz");
                            // The same dz values are accepted in all three dz lists.
                            if (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz)) {
                                PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                                PushTools.startPushPlay(mContext, pushBean);
                            }
                        } else if (event.equals("alarm")) {
                            // Builds the PushBean from the rewritten date and the "tfcard",
                            // "alert" and "uid" fields. All three must be present or handling ends
                            // in the outer catch.
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        }
                        // This runs for every event in this branch, unmatched ones too, when
                        // nothing threw.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (pushStatus == 2) {
                        // This branch has no finishActivityclass call, so PushCallbackActivity
                        // stays as it is after pushStatus 2.
                        if (event.equals("alarm")) {
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        } else if (event.equals("doorbell")) {
                            // A doorbell here goes to playback through a PushBean, with "tfcard"
                            // required, unlike the doorbell path above.
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.startPushPlay(mContext, pushBean);
                        } else if (event.equals("notice")) {
                            String dz = json.getString("dz");
                            if (json != null && (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz))) {
                                PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                                PushTools.startPushPlay(mContext, pushBean);
                            }
                        }
                    } else {
                        // With the check true, any status other than 1 or 2 only closes the
                        // callback activity.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                    //----------------程序关闭或在后台时实行profile----------------------------
                } else if (pushStatus == 1) {
                    // Reached only when the check is false and pushStatus is 1. Calls here hand
                    // pushType, a fixed 2 and the raw content to PushTools.
                    if (event.equals("expire")) {
                        PushTools.startNormal(mContext);
                    } else if (event.equals("alarm")) {
                        try {
                            // Caught locally so that the finishActivityclass call after the chain
                            // still runs.
                            PushTools.startPushPlay(mContext, pushType, 2, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("notice")) {
                        String dz = json.getString("dz");
                        if (json != null && (("25").equals(dz) || ("18").equals(dz) || ("21").equals(dz) || ("1").equals(dz) || ("7").equals(dz) || ("19").equals(dz) || ("24").equals(dz) || ("handmove").equals(dz))) {
                            PushTools.startPushPlay(mContext, pushType, 2, content);
                        } else {
                            // startMsg is the fallback for a notice whose dz is not in the list.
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
                            // This overload also takes pushType, 2 and the full content along with
                            // the doorbell fields.
                            PushTools.showDoorWindowDiolog(mContext, pushType, 2, content, dID, alert, date, imgurl, tfcard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("cancel")) {
                        PushTools.stopAlarm(mContext);
                    } else if (event.equals("babyCry")) {
                        PushTools.startNormal(mContext);
                    } else if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                        // The D1 family here also passes pushType and 2, unlike the in-app startD1
                        // call.
                        PushTools.startD1(mContext, content, pushType, 2, date, event, alert);
                    } else if (event.equals("lock")) {
                        // lock 事件不做处理
                    } else {
                        PushTools.startNormal(mContext);
                    }
                    // Runs after every background event, lock included, unless reading dz threw.
                    ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    //----------------程序唤醒启动，返回执行----------------------------
                } else {
                    // The check is false and pushStatus is not 1: only PushCallbackActivity is
                    // finished.
                    ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path that does not throw out of deal, including null content.
        System.gc();
    }

}
