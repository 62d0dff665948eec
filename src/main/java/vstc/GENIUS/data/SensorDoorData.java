/*
 * Keeps one static list, shared app-wide, of door sensors as key-value maps.
 */
package vstc.GENIUS.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门磁传感器列表（内存）
 */
public class SensorDoorData {
    public static ArrayList<Map<String, Object>> sensordoorItems = new ArrayList<Map<String, Object>>();
}
