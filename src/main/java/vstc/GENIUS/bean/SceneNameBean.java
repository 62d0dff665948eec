/*
 * Wraps one scene name in a public field set by the constructor.
 */
package vstc.GENIUS.bean;

/** 场景名称 */
public class SceneNameBean {
	public String name;

	public SceneNameBean(String name) {
		this.name = name;
	}
}
