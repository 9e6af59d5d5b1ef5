package com.callback;

import java.util.List;

/**
 * Holds a list and hands each list it is given to its callback.
 */
public class CallbackDataList<T> {

    private List<T> data;
    private OnChangeCallbackList<T> callback;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        if (callback != null) {
            callback.onChange(data);
        }
    }

    public OnChangeCallbackList<T> getCallback() {
        return callback;
    }

    public void setCallback(OnChangeCallbackList<T> callback) {
        this.callback = callback;
    }
}
