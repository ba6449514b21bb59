/*
 * A wheel of the strings named by app:wheel_data, where dragging steps the selected index one item
 * height at a time and releasing snaps the wheel straight back to the centre; unlike the library's
 * WheelPicker, this stub has no fling scrolling and reports no selection to a listener, so callers
 * must read getCurrentItemPosition themselves.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for AigeStudio's WheelPicker (cn.aigestudio.wheelpicker), which the registry doesn't serve:
 * a wheel of the strings of the array named by the layout attribute app:wheel_data. The selected item
 * is drawn in the middle with its neighbours above and below; a vertical drag moves the wheel.
 */
public class WheelPicker extends View {
    private String[] data = new String[0];
    private int position;
    private float offset, lastY;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null)
            for (int i = 0; i < attrs.getAttributeCount(); i++)
                if ("wheel_data".equals(attrs.getAttributeName(i)) && attrs.getAttributeResourceValue(i, 0) != 0)
                    data = getResources().getStringArray(attrs.getAttributeResourceValue(i, 0));
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(22 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setSelectedItemPosition(int position) {
        this.position = Math.max(0, Math.min(position, data.length - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : data) width = Math.max(width, paint.measureText(item));
        setMeasuredDimension(resolveSize((int) width + itemHeight, widthMeasureSpec), resolveSize(itemHeight * 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int nb = getHeight() / itemHeight / 2 + 1;
        float y = getHeight() / 2f + offset - (paint.descent() + paint.ascent()) / 2;
        for (int i = Math.max(0, position - nb); i <= Math.min(data.length - 1, position + nb); i++) {
            paint.setAlpha(i == position ? 255 : 90);
            canvas.drawText(data[i], getWidth() / 2f, y + (i - position) * itemHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // dragging down brings the items above into the middle
                offset += event.getY() - lastY;
                lastY = event.getY();
                int next = Math.max(0, Math.min(position - Math.round(offset / itemHeight), data.length - 1));
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset + (next - position) * itemHeight));
                position = next;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
