/*
 * Holds a hotspot SSID in a public field, which IpcListAdapter reads directly for each row.
 */
package vstc.GENIUS.bean;

/** 摄像机热点 */
public class IPCBean {
	public String SSID;
}
