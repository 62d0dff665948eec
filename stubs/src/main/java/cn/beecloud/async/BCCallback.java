/* Stand-in for the BeeCloud payment SDK's callback (cn.beecloud, not on Maven Central). */
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
