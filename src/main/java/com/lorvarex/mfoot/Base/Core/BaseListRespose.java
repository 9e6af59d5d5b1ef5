package com.lorvarex.mfoot.Base.Core;

import java.util.List;

/**
 * The API's answer whose payload is a list.
 */
public class BaseListRespose<T> {

    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
