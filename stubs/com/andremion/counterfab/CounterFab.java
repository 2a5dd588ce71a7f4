/*
 * Stand-in for the CounterFab library (not served by any registry here): a FloatingActionButton
 * that draws a count in a badge. Only the members that the app calls.
 */
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class CounterFab extends FloatingActionButton {
    private final Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        badge.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * getResources().getDisplayMetrics().density);
        setCount(0);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        setContentDescription(String.valueOf(this.count));
        invalidate();
    }

    public void increase() {
        setCount(count + 1);
    }

    public void decrease() {
        setCount(count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            float radius = text.getTextSize();
            canvas.drawCircle(getWidth() - radius, radius, radius, badge);
            canvas.drawText(String.valueOf(count), getWidth() - radius, radius - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
