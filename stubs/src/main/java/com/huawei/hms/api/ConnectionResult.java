package com.huawei.hms.api;

/** Stands in for HMS' ConnectionResult (plain). */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
