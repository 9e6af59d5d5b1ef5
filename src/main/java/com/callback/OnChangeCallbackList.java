package com.callback;

import java.util.List;

/**
 * Receives a list when it changes.
 */
public interface OnChangeCallbackList<T> {
    void onChange(List<T> result);
}
