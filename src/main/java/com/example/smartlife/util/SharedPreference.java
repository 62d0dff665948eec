package com.example.smartlife.util;

/** 智能生活的本地设置（场景页只持有它） */
public class SharedPreference {
}
