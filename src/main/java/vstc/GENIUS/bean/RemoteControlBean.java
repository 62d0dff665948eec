/*
 * Immutable name and type pair, fixed at construction and exposed only through getters.
 */
package vstc.GENIUS.bean;

/** 红外遥控器：名称和类型 */
public class RemoteControlBean {
	private String name;
	private String type;

	public RemoteControlBean(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
