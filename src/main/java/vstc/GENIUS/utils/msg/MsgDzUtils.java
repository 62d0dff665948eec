/*
 * Maps a message's dz event code to display text and to an icon. getDZ tests numeric codes by
 * exact string match, then keyword codes ignoring case, and after logging falls back to the
 * R.string.m0 text. getBG picks a few codes directly, then keywords, and finally reads the code as
 * a decimal number and matches its hexadecimal form. Anything unmatched, including a code that
 * fails to parse, gets the sos_log icon.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LogTools;

/**
 * 消息日志 对应触发事件
 */

public class MsgDzUtils {
    /**
     * dz must not be null. Numeric codes must match exactly: "05" does not equal "5", so it is
     * logged and shown as the m0 text. Keywords such as "OffLine" match in any case.
     */
    public static String getDZ(Context mContext, String dz) {
        if (dz.equals("0")) {
            return mContext.getResources().getString(R.string.m0);
        } else if (dz.equals("1")) {
            return mContext.getResources().getString(R.string.sensor_Alarm);
        } else if (dz.equals("2")) {
            return mContext.getResources().getString(R.string.sensor_Lowbattery);
        } else if (dz.equals("5")) {
            return mContext.getResources().getString(R.string.sensor_list_Arming);
        } else if (dz.equals("6")) {
            return mContext.getResources().getString(R.string.sensor_list_disArming);
        } else if (dz.equals("7")) {
            return mContext.getResources().getString(R.string.sensor_sos);
        } else if (dz.equals("8")) {
            return mContext.getResources().getString(R.string.sensor_code);
        } else if (dz.equals("10")) {
            return mContext.getResources().getString(R.string.sensor_Doorbell);
        } else if (dz.equals("11")) {
            return mContext.getResources().getString(R.string.sensor_open);
        } else if (dz.equals("12")) {
            return mContext.getResources().getString(R.string.sensor_close);
        } else if (dz.equals("13")) {
            return mContext.getResources().getString(R.string.sensor_CameraGroups);
        } else if (dz.equals("14")) {
            return mContext.getResources().getString(R.string.sensor_cancel_alarm);
        } else if (dz.equals("15")) {
            return mContext.getResources().getString(R.string.mF);
        } else if (dz.equals("16")) {
            return mContext.getResources().getString(R.string.m10);
        } else if (dz.equals("17")) {
            return mContext.getResources().getString(R.string.m11);
        } else if (dz.equals("18")) {
            return mContext.getResources().getString(R.string.alerm_motion_alarm);
        } else if (dz.equals("19")) {
            return mContext.getResources().getString(R.string.m13);
        } else if (dz.equals("20")) {
            return mContext.getResources().getString(R.string.net_doorname);
        } else if (dz.equals("21")) {
            return mContext.getResources().getString(R.string.c_device_hyperthermia);
        } else if (dz.equals("22")) {
            return mContext.getResources().getString(R.string.c_device_lowtemperature);
        } else if (dz.equals("23")) {
            return mContext.getResources().getString(R.string.c_device_lowvoltage);
        } else if (dz.equals("24")) {
            return mContext.getResources().getString(R.string.sensor_babycry);
        } else if (dz.equals("25")) {
            return mContext.getResources().getString(R.string.privacy_instra_enter);
        } else if (dz.equals("32")) {
            return mContext.getResources().getString(R.string.privacy_instra_exit);
        } else if (dz.equals("4001")) {
            return mContext.getResources().getString(R.string.visit);
        } else if (dz.equals("4002")) {
            return mContext.getResources().getString(R.string.be_pryed);
        } else if (dz.equals("4003")) {
            return mContext.getResources().getString(R.string.smoke_alarm);
        }
        // Keyword codes are checked only after every numeric code has missed. A string matched by
        // neither group returns the same text as code "0".
        if (dz.equalsIgnoreCase("doorbell")) {
            return mContext.getResources().getString(R.string.db_visitors);
        } else if (dz.equalsIgnoreCase("online")) {
            return mContext.getResources().getString(R.string.log_online);
        } else if (dz.equalsIgnoreCase("offline")) {
            return mContext.getResources().getString(R.string.safety_off_line);
        } else if (dz.equalsIgnoreCase("handmove")) {
            return mContext.getResources().getString(R.string.csvs_human_move);
        } else if (dz.equalsIgnoreCase("dismantle")) {
            return mContext.getResources().getString(R.string.dz_dismantle);
        } else if (dz.equalsIgnoreCase("lowpower")) {
            return mContext.getResources().getString(R.string.dz_lowpower);
        } else {
            LogTools.print("no action dz:" + dz);
            return mContext.getResources().getString(R.string.m0);
        }
    }


    /**
     * "D1" is accepted here as a code, although getDZ has no case for it and shows the default
     * text.
     */
    public static Drawable getBG(Context mContext, String dz) {
        try {
            // Codes 21, 22 and 23 skip this first group and match no keyword either, so they reach
            // the hex step. For example, 21 becomes "15", matches nothing and gets the default
            // icon.
            if (!dz.equals("21") && !dz.equals("22") && !dz.equals("23")) {
                if (dz.equals("25")) {
                    return mContext.getResources().getDrawable(R.drawable.doorbell_log);
                } else if (dz.equals("32")) {
                    return mContext.getResources().getDrawable(R.drawable.doorbell_log);
                } else if (dz.equals("4001")) {
                    return mContext.getResources().getDrawable(R.drawable.d1_log);
                } else if (dz.equals("4003")) {
                    return mContext.getResources().getDrawable(R.drawable.log_newalarm);
                } else if (dz.equals("D1")) {
                    return mContext.getResources().getDrawable(R.drawable.d1_log);
                }
            }
            // Keyword matching ignores case, so "LowPower" and "lowpower" both give low_log.
            if (dz.equalsIgnoreCase("doorbell")) {
                return mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (dz.equalsIgnoreCase("offline")) {
                return mContext.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("online")) {
                return mContext.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("handmove")) {
                return mContext.getResources().getDrawable(R.drawable.log_newalarm);
            } else if (dz.equalsIgnoreCase("dismantle")) {
                return mContext.getResources().getDrawable(R.drawable.log_newalarm);
            } else if (dz.equalsIgnoreCase("lowpower")) {
                return mContext.getResources().getDrawable(R.drawable.low_log);
            } else {
                // The decimal code is converted to hexadecimal before matching, so the keys below
                // are hex. "10" becomes "a" (visible_log), "18" becomes "12" (move_log), "20"
                // becomes "14" (visible_log), "24" becomes "18" (baby_log) and "100" becomes "64"
                // (timing_log). Decimal "12" becomes "c" and gets the default. A non-numeric code
                // throws NumberFormatException, which the catch swallows, so it also gets the
                // default.
                String actiong = Integer.toHexString(Integer.parseInt(dz));
                // Code 0 has no icon of its own and falls through to the default.
                if (!actiong.equals("0")) {
                    if (actiong.equals("1")) {
                        return mContext.getResources().getDrawable(R.drawable.log_newalarm);
                    } else if (actiong.equals("2")) {
                        return mContext.getResources().getDrawable(R.drawable.low_log);
                    } else if (actiong.equals("5")) {
                        return mContext.getResources().getDrawable(R.drawable.deployment_log);
                    } else if (actiong.equals("6")) {
                        return mContext.getResources().getDrawable(R.drawable.disarming_log);
                    } else if (actiong.equals("7")) {
                        return mContext.getResources().getDrawable(R.drawable.sos_log);
                    } else if (actiong.equals("12")) {
                        return mContext.getResources().getDrawable(R.drawable.move_log);
                    } else if (actiong.equals("a")) {
                        return mContext.getResources().getDrawable(R.drawable.visible_log);
                    } else if (actiong.equals("14")) {
                        return mContext.getResources().getDrawable(R.drawable.visible_log);
                    } else if (actiong.equals("18")) {
                        return mContext.getResources().getDrawable(R.drawable.baby_log);
                    } else if (actiong.equals("64")) {
                        return mContext.getResources().getDrawable(R.drawable.timing_log);
                    }
                }
            }
        } catch (Exception e) {
        }
        //其余事件使用默认图标
        return mContext.getResources().getDrawable(R.drawable.sos_log);
    }
}
