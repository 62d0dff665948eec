/*
 * Gallery subclass with no added behaviour; its two constructors forward to Gallery for use from
 * code or layout XML.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 横向滑动选择设备的画廊 */
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
