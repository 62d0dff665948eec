/*
 * Holds a device's picture resource, name and mac in public fields set by the constructor.
 */
package vstc.GENIUS.bean;

/** 添加场景动作时画廊中的一个设备：图片、名称和 mac */
public class AddSceneBean {
	public int pic;
	public String name;
	public String mac;

	public AddSceneBean(int pic, String name, String mac) {
		this.pic = pic;
		this.name = name;
		this.mac = mac;
	}
}
