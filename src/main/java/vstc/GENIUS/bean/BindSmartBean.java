/*
 * Holds one found hotspot's SSID in a public field with a setter.
 */
package vstc.GENIUS.bean;

/** 搜索到的设备热点 */
public class BindSmartBean {
	public String SSID;

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}
}
