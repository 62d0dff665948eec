package com.huawei.hms.support.api.client;

/** Stands in for HMS' ResultCallback. */
public interface ResultCallback<R> {
    void onResult(R result);
}
