package com.huawei.hms.support.api.push;

/** Stands in for HMS push's PushException. */
public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
