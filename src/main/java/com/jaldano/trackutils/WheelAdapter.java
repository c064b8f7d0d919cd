package com.jaldano.trackutils;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    /**
     * 最大长度
     */
    int getMaximumLength();

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
}
