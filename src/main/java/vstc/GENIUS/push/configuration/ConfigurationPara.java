/*
 * Carries the chosen push type and a Mi receive window. The window defaults to 00:00 through 23:59
 * unless miParaSet overrides it, and values are stored without range checks.
 */
package vstc.GENIUS.push.configuration;

/** 推送参数：通道类型（PushConfig 的 *_TYPE）和小米推送的接收时段 */
public class ConfigurationPara {
    public int pushType;
    public int miStartHour, miStartMin, miEndHour = 23, miEndMin = 59;

    public ConfigurationPara(int pushType) {
        this.pushType = pushType;
    }

    public void miParaSet(int startHour, int startMin, int endHour, int endMin) {
        miStartHour = startHour;
        miStartMin = startMin;
        miEndHour = endHour;
        miEndMin = endMin;
    }
}
