package com.huawei.hms.support.api.client;

/** Stands in for HMS' PendingResult: the result is there at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
