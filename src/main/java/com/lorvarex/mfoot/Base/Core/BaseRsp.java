package com.lorvarex.mfoot.Base.Core;

/**
 * The API's answer: a code ({@link NetworkCode}), a message and the payload.
 */
public class BaseRsp<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
