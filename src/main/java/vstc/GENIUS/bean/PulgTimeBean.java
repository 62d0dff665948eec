/*
 * Plug timer record with start and end hour and minute and a day value, all strings in public
 * fields; the constructor sets every field except id, which stays null.
 */
package vstc.GENIUS.bean;

/** 插座定时：开始和结束的时、分，以及星期 */
public class PulgTimeBean {
	public String id;
	public String mac;
	public String startHour;
	public String startmin;
	public String endHour;
	public String endMin;
	public String day;

	public PulgTimeBean(String mac, String startHour, String startmin, String endHour, String endMin, String day) {
		this.mac = mac;
		this.startHour = startHour;
		this.startmin = startmin;
		this.endHour = endHour;
		this.endMin = endMin;
		this.day = day;
	}
}
