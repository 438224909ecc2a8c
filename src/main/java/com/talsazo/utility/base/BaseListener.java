/*
 * Callback that BaseAdapter calls with the tapped row's item, which may be null.
 */
package com.talsazo.utility.base;

public interface BaseListener<T> {
    void onFinish(T item);
}
