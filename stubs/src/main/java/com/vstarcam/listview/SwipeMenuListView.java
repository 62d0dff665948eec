/* Stand-in for the swipe-menu list library (com.vstarcam.listview, not on Maven Central): a plain ListView. */
package com.vstarcam.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
