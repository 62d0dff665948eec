/*
 * Plain public fields with no constructor, so each starts null until assigned.
 */
package vstc.GENIUS.bean;

/** 场景中的一个动作：场景名、设备 mac、设备名和动作 */
public class SceneBean {
	public String sceneName;
	public String mac;
	public String devName;
	public String action;
}
