/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): the result of a request. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
