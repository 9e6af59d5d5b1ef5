package com.callback;

/**
 * Receives a value when it changes.
 */
public interface OnChangeCallback<T> {
    void onChange(T result);
}
