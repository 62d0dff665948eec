/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): the error the DbUtils stand-in throws. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
