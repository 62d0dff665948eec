/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): the handle of a running request. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
