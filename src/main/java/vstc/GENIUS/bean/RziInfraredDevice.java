package vstc.GENIUS.bean;

/** 红外、Zigbee 设备：名称和类型（如 "Tv"、"Zigbee_Socket"） */
public class RziInfraredDevice {
	public String name;
	public String type;
}
