/* Stand-in for the Testin crash/analytics SDK (not on Maven Central): accepts the calls and does nothing. */
package com.testin.agent;

public class TestinAgent {

    public static void setUserInfo(String userInfo) {
    }
}
