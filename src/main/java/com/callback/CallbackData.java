package com.callback;

/**
 * Holds a value and hands each value it is given to its callback.
 */
public class CallbackData<T> {

    private T data;
    private OnChangeCallback<T> callback;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        if (callback != null) {
            callback.onChange(data);
        }
    }

    public OnChangeCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(OnChangeCallback<T> callback) {
        this.callback = callback;
    }
}
