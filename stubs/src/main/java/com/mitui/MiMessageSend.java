package com.mitui;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Stands in for the Xiaomi MiPush wrapper (plain): registration gives a regId; aliases, topics and times are kept. */
public class MiMessageSend {
    private static String regId;
    private static boolean paused;
    private static final Set<String> aliases = new HashSet<String>(), topics = new HashSet<String>(), accounts = new HashSet<String>();
    private static int[] acceptTime = {0, 0, 23, 59};

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        // Here the regId is made on the device at once, with no call to the MiPush service; with
        // MiPush, registration runs in the background and the regId stays null until it succeeds.
        if (regId == null) regId = "mi-" + UUID.randomUUID();
    }

    public static synchronized void unRegisterPush(Context context) {
        regId = null;
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static void setAlias(Context context, String alias) {
        aliases.add(alias);
    }

    public static void unSetAlias(Context context, String alias) {
        aliases.remove(alias);
    }

    public static void setAccount(Context context, String account) {
        accounts.add(account);
    }

    public static void unSetAccount(Context context, String account) {
        accounts.remove(account);
    }

    public static void setTopic(Context context, String topic) {
        topics.add(topic);
    }

    public static void unSetTopic(Context context, String topic) {
        topics.remove(topic);
    }

    public static void pausePush(Context context) {
        paused = true;
    }

    public static void resumePush(Context context) {
        paused = false;
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin) {
        acceptTime = new int[]{startHour, startMin, endHour, endMin};
    }
}
