/*
 * Custom view that draws up to five entries of a string list centred vertically and spaced
 * ITEM_HEIGHT pixels apart. The selected entry is large and opaque, and up to two neighbours on
 * each side are smaller and faded. A touch records where it went down; on release the drag
 * distance becomes a whole number of item steps, the selection moves and is clamped to the list,
 * and the listener hears the new text only when the index actually changed. Nothing moves on
 * screen while dragging.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直拖动换选中项，松手后回调选中的文字
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private onSelectListener mSelectListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastDownY;
    private static final float ITEM_HEIGHT = 60f;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // The list is kept, not copied, and selection starts in the middle: 7 items select index
        // 3, 6 items also select index 3, and an empty list gives index 0.
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) return;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = -2; i <= 2; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) continue;
            mPaint.setTextSize(i == 0 ? 48 : 32);
            mPaint.setAlpha(i == 0 ? 255 : 120);
            canvas.drawText(mDataList.get(index), getWidth() / 2f, getHeight() / 2f + i * ITEM_HEIGHT, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag gives positive steps: a 130 px drag up is 130/60 ≈ 2.17, which
                // rounds to 2 items forward.
                int steps = Math.round((mLastDownY - event.getY()) / ITEM_HEIGHT);
                int selected = Math.max(0, Math.min(mDataList.size() - 1, mCurrentSelected + steps));
                if (selected != mCurrentSelected) {
                    mCurrentSelected = selected;
                    invalidate();
                    if (mSelectListener != null) mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }
}
