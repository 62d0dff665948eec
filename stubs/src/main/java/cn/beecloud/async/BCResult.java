/* Stand-in for the BeeCloud payment SDK's result type (cn.beecloud, not on Maven Central). */
package cn.beecloud.async;

public interface BCResult {
}
