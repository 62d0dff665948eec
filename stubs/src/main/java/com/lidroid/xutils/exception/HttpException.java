/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): the error of a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
