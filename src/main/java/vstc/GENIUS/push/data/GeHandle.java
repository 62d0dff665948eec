/*
 * Handles one received push message in deal. First it sets the "news" preference and broadcasts
 * com.message.news. It then parses content as JSON and rewrites date into a readable form. When
 * content is non-null, it broadcasts com.message.add.items and dispatches on tfId.
 * PushConsoleManager.checkRunforPublic chooses which dispatch table applies: one for when the app
 * is running and one for when it is not. Each table shows notifications, dialogs or the D1 flow.
 * Exceptions raised during dispatch are logged and swallowed, and every call ends with System.gc.
 */
package vstc.GENIUS.push.data;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.activity.BSplashActivity;
import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.mk.data.MqttPushInfo;
import vstc.GENIUS.mk.data.source.Injection;
import vstc.GENIUS.permissions.utils.NotificationHelper;
import vstc.GENIUS.permissions.utils.PermissionTool;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.utils.DateUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

public class GeHandle {
    /**
     * addItems and notifity are only logged. tfId selects the action, and alert is the text shown
     * to the user.
     */
    public static void deal(Context mContext, String content, int addItems, int notifity, String tfId, String alert, String date) {
        LogTools.saveLog("push_debug","GeHandle deal content="+content);
        LogTools.saveLog("push_debug","GeHandle deal pushType="+addItems);
        LogTools.saveLog("push_debug","GeHandle deal pushStatus="+notifity);
        // These steps run before any checks, so even a null or unparsable content still marks news
        // and broadcasts.
        MySharedPreferenceUtil.putBoolean(mContext, "news", true);
        Intent i = new Intent();
        i.setAction("com.message.news");
        mContext.sendBroadcast(i);

        String dz = "";
        JSONObject json = null;
        try {
            // json stays null when content is null or not valid JSON. Later json.getString calls
            // then throw NullPointerException, which the outer catch logs.
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            // A value starting with "20" is rebuilt from characters 0–3, 4–5, 6–7, 8–9 and 10–11
            // with "-", "-", " " and ":" between them; characters past 11 are dropped, so it needs
            // at least 12. A null date throws NullPointerException, which is caught, leaving date
            // null.
            if (date.startsWith("20")) {
                StringBuffer sb = new StringBuffer();
                sb.append(date.substring(0, 4));
                sb.append("-");
                sb.append(date.substring(4, 6));
                sb.append("-");
                sb.append(date.substring(6, 8));
                sb.append(" ");
                sb.append(date.substring(8, 10));
                sb.append(":");
                sb.append(date.substring(10, 12));
                date = sb.toString();
            } else if (date.startsWith("14") || date.startsWith("15") || date.startsWith("16") || date.startsWith("17")) {
                // Values starting with 14, 15, 16 or 17 go through DateUtils.getUnixToNormal. Any
                // other prefix leaves date unchanged.
                date = DateUtils.getUnixToNormal(date);
            }
        } catch (NullPointerException e) {
        }

        // A null content skips all dispatch; the news flag, first broadcast and System.gc still
        // happen.
        if (content != null) {
            mContext.sendBroadcast(new Intent("com.message.add.items"));
            try {
                // This decides which table applies. Some tfId values, such as expire, cancel and
                // lock, appear only in the not-running table.
                if (PushConsoleManager.getInstance().checkRunforPublic(mContext)) {
                    LogTools.saveLog("push_debug","GeHandle running......");
                    // tfId.equals throws on a null tfId; the outer catch logs it and nothing is
                    // shown.
                    if (tfId.equals("D1")) {
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if (tfId.equals("D1-alarm")) {
                        // All three D1 variants call the same method and pass tfId through, so
                        // startD1 can tell them apart.
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if (tfId.equals("D2")) {
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if ("doorbell".equals(tfId)) {
                        try {
                            String uid = "";
                            String imgurl = "";
                            String tfcard = "";
                            // content is parsed again here. uid is required, since getString
                            // throws when it is missing, while imgurl and tfcard default to empty.
                            // Failures are caught locally, so they never reach the push_debug log.
                            JSONObject json1 = new JSONObject(content);
                            uid = json1.getString("uid");
                            if (json1.has("imgurl")) {
                                imgurl = json1.getString("imgurl");
                            }
                            if (json1.has("tfcard")) {
                                tfcard = json1.getString("tfcard");
                            }

                            PushTools.showDoorWindowDiolog(mContext, uid, alert, date, imgurl, tfcard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tfId.equals("notice") || tfId.equals("alarm")) {
                        // dz must be present in the JSON; if it is missing, the whole notice or
                        // alarm handling is abandoned through the outer catch.
                        dz = json.getString("dz");
                        // These dz values get a PushPlayAcitvity notification. The not-running
                        // notice branch checks a different set, which lacks "dismantle".
                        if ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz)
                                || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz) || "dismantle".equals(dz)) {
                            // The bean needs tfcard, alert and uid in the JSON. The notification
                            // text, however, comes from the alert parameter and not from the JSON.
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"),
                                    json.getString("alert"), json.getString("uid"));
                            // When both permission checks pass, a heads-up notification opens
                            // PushPlayAcitvity. Otherwise PushTools.showNotify handles display
                            // with the same bean.
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(mContext)) {
                                LogTools.saveLog("push_debug","GeHandle event==alarm|notice H");
                                Intent in = new Intent(mContext, PushPlayAcitvity.class);
                                in.putExtra("pushBean", pushBean);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                NotificationHelper.getInstances().showNotificationH(mContext, alert, "", in, true);
                            } else {
                                LogTools.saveLog("push_debug","GeHandle event==alarm|notice L");
                                PushTools.showNotify(mContext, alert, date, false, pushBean);
                            }
                        } else {
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(mContext)) {
                                LogTools.saveLog("push_debug","GeHandle event==alar H");
                                Intent in;
                                // The comparison uses fixed literals, and "GENIUS" equals "genius"
                                // when case is ignored, so BStartActivity is chosen.
                                if ("GENIUS".equalsIgnoreCase("vstc")) {
                                    in = new Intent(mContext, BSplashActivity.class);
                                } else if ("GENIUS".equalsIgnoreCase("genius")) {
                                    in = new Intent(mContext, BStartActivity.class);
                                } else {
                                    in = new Intent(mContext, BSplashActivity.class);
                                }
                                // openMsg asks the started activity to show the message list.
                                in.putExtra("openMsg", true);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                NotificationHelper.getInstances().showNotificationH(mContext, alert, "", in, false);
                            } else {
                                LogTools.saveLog("push_debug","GeHandle event==alar L");
                                // This fallback passes true and no PushBean, while the
                                // camera-event branch passes false and its bean.
                                PushTools.showNotify(mContext, alert, date, true);
                            }
                        }
                    }

                } else {
                    if (tfId.equals("expire")) {
                        Intent i2;
                        if ("GENIUS".equalsIgnoreCase("vstc")) {
                            i2 = new Intent(mContext, BSplashActivity.class);
                        } else if ("GENIUS".equalsIgnoreCase("genius")) {
                            i2 = new Intent(mContext, BStartActivity.class);
                        } else {
                            i2 = new Intent(mContext, BSplashActivity.class);
                        }
                        // uid is required even when no notification follows.
                        String uid = json.getString("uid");
                        // The expiry notice appears only when the MQTT task manager reports that
                        // notification is enabled for this uid. Its text is the cloud_buy_info1
                        // string with the stored expiration time inserted by String.format.
                        if(Injection.provideTasksManager().getMqttPushTaskNotify(uid)){
                            MqttPushInfo mMqttPushInfo = Injection.provideTasksManager().getMqttPushTask(uid);
                            String time = mMqttPushInfo.getExpirationTime();
                            String content1 = String.format(mContext.getResources().getString(R.string.cloud_buy_info1),time);
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(mContext)) {
                                NotificationHelper.getInstances().showNotificationH(mContext, content1, "", i2,true);
                            }else {
                                NotificationHelper.getInstances().showNotification(mContext, content1, "", i2);
                            }
                        }
                    } else if (tfId.equals("alarm")) {

                        try {
                            String uid = "";
                            String tfcard = "";

                            // When the app is not running, an alarm shows a window dialog instead
                            // of a notification, with tfcard defaulting to empty.
                            JSONObject json1 = new JSONObject(content);
                            uid = json1.getString("uid");

                            if (json1.has("tfcard")) {
                                tfcard = json1.getString("tfcard");
                            }
                            PushTools.showWindowDiolog(mContext, uid,"0",tfcard, alert, date, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (tfId.equals("notice")) {
                        dz = json.getString("dz");
                        if (json != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz)
                                || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz))) {
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"),
                                    json.getString("alert"), json.getString("uid"));
                            // This intent is built before the permission check, so both
                            // notification styles open the same PushPlayAcitvity with the bean.
                            Intent in = new Intent(mContext, PushPlayAcitvity.class);
                            in.putExtra("pushBean", pushBean);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(mContext)) {
                                NotificationHelper.getInstances().showNotificationH(mContext, alert, "", in, true);
                            } else {
                                NotificationHelper.getInstances().showNotification(mContext, alert, "", in);
                            }
                        } else {
                            Intent i2;
                            if ("GENIUS".equalsIgnoreCase("vstc")) {
                                i2 = new Intent(mContext, BSplashActivity.class);
                            } else if ("GENIUS".equalsIgnoreCase("genius")) {
                                i2 = new Intent(mContext, BStartActivity.class);
                            } else {
                                i2 = new Intent(mContext, BSplashActivity.class);
                            }
                            i2.putExtra("openMsg", true);
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(mContext)) {
                                NotificationHelper.getInstances().showNotificationH(mContext, alert, "", i2, true);
                            } else {
                                NotificationHelper.getInstances().showNotification(mContext, alert, "", i2);
                            }
                        }
                    } else if (tfId.equals("doorbell")) {
                        try {
                            String uid = "";
                            String imgurl = "";
                            String tfcard = "";
                            JSONObject json2 = new JSONObject(content);
                            uid = json2.getString("uid");
                            if (json2.has("imgurl")) {
                                imgurl = json2.getString("imgurl");
                            }
                            if (json2.has("tfcard")) {
                                tfcard = json2.getString("tfcard");
                            }
                            PushTools.showDoorWindowDiolog(mContext, uid, alert, date, imgurl, tfcard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (tfId.equals("cancel")) {
                        // A cancel push stops an alarm that is already playing.
                        PushTools.stopAlarm(mContext);
                    } else if (tfId.equals("babyCry")) {
                        try {
                            String uid = "";
                            JSONObject json1 = new JSONObject(content);
                            uid = json1.getString("uid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tfId.equals("D1")) {
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if (tfId.equals("D1-alarm")) {
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if (tfId.equals("D2")) {
                        PushTools.startD1(mContext, content, date, tfId, alert);
                    } else if (tfId.equals("lock")) {
                    }
                }
            } catch (Exception e) {
                // Any exception from dispatch ends here, so deal itself does not throw for
                // dispatch failures.
                LogTools.saveLog("push_debug","GeHandle e="+e);
                e.printStackTrace();
            }
        }
        // This runs on every call, whatever path was taken.
        System.gc();
    }

}
