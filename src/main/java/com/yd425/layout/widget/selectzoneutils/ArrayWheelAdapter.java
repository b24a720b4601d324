/*
 * Holds an item array for WheelView and returns each item's text by index, plus a text size in sp.
 * The context argument is not stored.
 */
package com.yd425.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * 滚轮的数据：一个数组，每项显示 toString()
 */
public class ArrayWheelAdapter<T> {

    // 默认字号（sp）
    private static final int DEFAULT_TEXT_SIZE = 16;

    private T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null, which WheelView's onDraw uses to skip rows past either
        // end. A null item gives an empty string instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    /**
     * 字号，单位 sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
