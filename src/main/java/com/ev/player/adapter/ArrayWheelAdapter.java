/*
 * Wraps the given list without copying it; an index outside 0..count-1 yields an empty string
 * instead of throwing.
 */
package com.ev.player.adapter;

import java.util.List;

/**
 * WheelView 的数据适配器
 */
public class ArrayWheelAdapter<T> {
    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public Object getItem(int index) {
        if (index < 0 || index >= getItemsCount()) return "";
        return mItems.get(index);
    }
}
