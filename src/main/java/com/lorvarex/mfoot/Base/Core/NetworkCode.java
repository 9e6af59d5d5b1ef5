package com.lorvarex.mfoot.Base.Core;

/**
 * The codes the API answers with.
 */
public enum NetworkCode {
    SUCCESS(1),
    NO_LOGIN(401);

    private final int code;

    NetworkCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
