/*
 * Immutable timer record whose four values are set once by the constructor and read through
 * getters; there are no setters, so a changed timer needs a new instance.
 */
package vstc.GENIUS.bean;

/**
 * 红外定时：开始时间（秒）、名称（"类型:...:...:状态"）、定时类型（1 为按星期重复）和星期位
 */
public class RziTimeBean {
	private int timestart;
	private String name;
	private int timetype;
	private int timevalue;

	public RziTimeBean(int timestart, String name, int timetype, int timevalue) {
		this.timestart = timestart;
		this.name = name;
		this.timetype = timetype;
		this.timevalue = timevalue;
	}

	public int getTimestart() {
		return timestart;
	}

	public String getName() {
		return name;
	}

	public int getTimetype() {
		return timetype;
	}

	public int getTimevalue() {
		return timevalue;
	}
}
