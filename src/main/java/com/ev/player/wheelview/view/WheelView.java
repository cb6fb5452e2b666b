/*
 * Draws a fixed window of rows from an ArrayWheelAdapter around the current item, with the centre
 * row in its own colour between two divider lines. The setters only store a value and invalidate,
 * so each change appears on the next onDraw. Nothing in this view scrolls or handles touch.
 */
package com.ev.player.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ev.player.adapter.ArrayWheelAdapter;

/**
 * 滚轮：以当前项为中心，上下各显示若干行
 */
public class WheelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> mAdapter;
    /**
     * Not clamped when set; onDraw clamps it to the adapter's range.
     */
    private int mCurrentItem;
    /**
     * When true, rows past either end wrap around to the other end instead of staying blank.
     */
    private boolean mCyclic;
    private int mDividerColor = Color.GRAY, mTextColorCenter = Color.WHITE, mTextColorOut = Color.GRAY;
    /**
     * setItemsVisibleCount keeps this odd and at least 1, so exactly one row sits in the middle.
     */
    private int mVisibleCount = 5;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        invalidate();
    }

    /** 可见行数，取奇数让当前项居中 */
    public void setItemsVisibleCount(int count) {
        // Even counts go up by one, and anything below 1 becomes 1: 4 gives 5, 0 gives 1, and -2
        // gives 1.
        mVisibleCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // With no adapter or no items, nothing is drawn, not even the dividers.
        if (count == 0) return;
        // Each row gets an equal share of the height, e.g. 250 px with 5 rows gives 50 px rows and
        // centre index 2.
        float rowH = (float) getHeight() / mVisibleCount;
        int center = mVisibleCount / 2;
        // For example, a current item of 12 with 10 items draws item 9 in the centre.
        int current = Math.max(0, Math.min(count - 1, mCurrentItem));
        mPaint.setTextSize(rowH * 0.5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mVisibleCount; i++) {
            int idx = current - center + i;
            // The double modulo keeps negative indexes in range: idx -1 with 10 items gives ((-1 %
            // 10) + 10) % 10 = 9.
            if (mCyclic) idx = ((idx % count) + count) % count;
            else if (idx < 0 || idx >= count) continue;
            mPaint.setColor(i == center ? mTextColorCenter : mTextColorOut);
            // ascent is negative and descent positive, so subtracting half their sum puts the
            // vertical middle of the glyphs on the middle of the row.
            float baseline = rowH * i + rowH / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(idx)), getWidth() / 2f, baseline, mPaint);
        }
        mPaint.setColor(mDividerColor);
        // The two lines bound the centre row, at y = rowH * center and y = rowH * (center + 1).
        canvas.drawLine(0, rowH * center, getWidth(), rowH * center, mPaint);
        canvas.drawLine(0, rowH * (center + 1), getWidth(), rowH * (center + 1), mPaint);
    }
}
