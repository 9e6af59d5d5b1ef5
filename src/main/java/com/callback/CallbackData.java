package com.callback;

/**
 * Holds a value and hands each value it is given to its callback.
 */
public class CallbackData<T> {

    private T data;
    private OnChangeCallback<? extends T> callback;

    public T getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(T data) {
        this.data = data;
        if (callback != null) {
            ((OnChangeCallback<T>) callback).onChange(data);
        }
    }

    public OnChangeCallback<? extends T> getCallback() {
        return callback;
    }

    /** Kotlin callers may type the callback with the non-null form of a nullable T. */
    public void setCallback(OnChangeCallback<? extends T> callback) {
        this.callback = callback;
    }
}
