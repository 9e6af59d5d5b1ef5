package com.callback;

import java.util.List;

/**
 * Holds a list and hands each list it is given to its callback.
 */
public class CallbackDataList<T> {

    private List<T> data;
    private OnChangeCallbackList<? extends T> callback;

    public List<T> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        this.data = (List<T>) data;
        if (callback != null) {
            ((OnChangeCallbackList<T>) callback).onChange(this.data);
        }
    }

    public OnChangeCallbackList<? extends T> getCallback() {
        return callback;
    }

    /** Kotlin callers may type the callback with the non-null form of a nullable T. */
    public void setCallback(OnChangeCallbackList<? extends T> callback) {
        this.callback = callback;
    }
}
