/*
 * Reads and rewrites single entries of a code library string whose semicolon-separated fields are
 * indexed by key number.
 */
package com.mirobex.infrasevercheck;

/**
 * 红外码库：按键序号对应的红外码，以 ";" 分隔，"-1" 表示该键还没有录制
 */
public class AirControlCmd {

    /** 键 instruction 的红外码，没有录制时为 "-1" */
    public static String tvControlCmd(String lib, int instruction) {
        // split drops trailing empty strings, so empty keys at the end of the library count as out
        // of range and also give "-1".
        String[] keys = lib.split(";");
        if (instruction < 0 || instruction >= keys.length || keys[instruction].length() == 0) {
            return "-1";
        }
        return keys[instruction];
    }

    /** 把录制到的红外码写入键 instruction，返回新的码库 */
    public static String tvUpdateLibCmd(String lib, int instruction, String code) {
        String[] keys = lib.split(";");
        if (instruction < 0 || instruction >= keys.length || code == null) {
            return lib;
        }
        keys[instruction] = code;
        StringBuilder sb = new StringBuilder();
        // Every field is followed by a semicolon, so "a;b" with key 1 set to "c" becomes "a;c;".
        for (String k : keys) {
            sb.append(k).append(";");
        }
        return sb.toString();
    }
}
