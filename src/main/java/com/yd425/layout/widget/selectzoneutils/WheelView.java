/*
 * Draws adapter texts in a vertical column centered on currentItem and changes that item as the
 * finger drags. Row height is twice the adapter's text size in pixels, and measuring and drawing
 * both use it. Dragging adds to scrollOffset, and each time the offset passes half a row the
 * current item steps and the listeners are told. Release drops the leftover offset, so the current
 * row snaps back to the center.
 */
package com.yd425.layout.widget.selectzoneutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：当前项显示在中间，上下拖动切换，每切换一项通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Listeners run in the order added, and a listener added twice is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    // 拖动中内容相对当前项的偏移
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // currentItem is kept as is, so callers such as WheelMain set it again after swapping
        // adapters.
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 项，超出范围时不变。每次设置都通知监听（下标没变也通知），这样上一级滚轮换了数据后，
     * 下一级滚轮也会跟着重置。
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollOffset = 0;
        invalidate();
        // Listeners run inside this call, so WheelMain's day rebuild happens before setCurrentItem
        // returns.
        notifyChangingListeners(old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getTextSizePx() {
        int sp = adapter == null ? 16 : adapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // Example: 16 sp at scaledDensity 3 is 48 px of text, so each row is 96 px.
        return (int) (getTextSizePx() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(getTextSizePx());
        float maxWidth = 0;
        for (int i = 0; i < getItemCount(); i++) {
            CharSequence text = adapter.getItemText(i);
            // The widest of all items sets the width, so the width does not depend on which item
            // is current.
            maxWidth = Math.max(maxWidth, textPaint.measureText(text.toString()));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + getItemHeight();
        // Example: 5 visible rows of 96 px with no padding ask for 480 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 中间选中行的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        textPaint.setTextSize(getTextSizePx());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One extra row beyond each edge is drawn so a row sliding in during a drag is already
        // there. With 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            CharSequence text = adapter.getItemText(currentItem + i);
            // Rows past either end of the adapter get null and are skipped, leaving blank space at
            // the list's ends.
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : 0xFF666666);
            // Subtracting the mean of ascent and descent centers the glyphs on y instead of
            // resting them on the baseline.
            canvas.drawText(text.toString(), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // 向下拖过半行换到上一项，向上拖过半行换到下一项
                while (scrollOffset > itemHeight / 2f && currentItem > 0) {
                    // Example with 96 px rows: a 130 px downward drag passes 48, steps up one
                    // item, and leaves 34 px of offset.
                    scrollOffset -= itemHeight;
                    currentItem--;
                    // Listeners are called once for each item stepped, so a drag across three rows
                    // sends three calls.
                    notifyChangingListeners(currentItem + 1, currentItem);
                }
                while (scrollOffset < -itemHeight / 2f && currentItem < getItemCount() - 1) {
                    scrollOffset += itemHeight;
                    currentItem++;
                    notifyChangingListeners(currentItem - 1, currentItem);
                }
                // 到头了不再跟着拖
                scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settle animation. The offset is simply dropped, and the
                // wheel stays on the item reached during the move.
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
