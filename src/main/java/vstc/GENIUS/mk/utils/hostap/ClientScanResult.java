/*
 * Immutable record of one hotspot client: its IP address, hardware address and whether it
 * answered, all fixed in the constructor.
 */
package vstc.GENIUS.mk.utils.hostap;

/**
 * 连到本机热点的一个客户端
 */
public class ClientScanResult {
    public final String ipAddr;
    public final String hwAddr;
    public final boolean isReachable;

    public ClientScanResult(String ipAddr, String hwAddr, boolean isReachable) {
        this.ipAddr = ipAddr;
        this.hwAddr = hwAddr;
        this.isReachable = isReachable;
    }
}
