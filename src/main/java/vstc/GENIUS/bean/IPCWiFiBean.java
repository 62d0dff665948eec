/*
 * Adds a setter for the inherited SSID so Wi-Fi entries can be shown by the hotspot list adapter.
 */
package vstc.GENIUS.bean;

/** 附近的 Wi-Fi */
public class IPCWiFiBean extends IPCBean {

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}
}
