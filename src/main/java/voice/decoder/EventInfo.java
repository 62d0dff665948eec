/*
 * Package-private holder whose fields can still be changed within the package after construction.
 */
package voice.decoder;

/** 一帧的两个峰值 {p1,p2} 及该帧的系统时间(毫秒) */
class EventInfo {
    long timeIdx;
    FreqAmplitude p1;
    FreqAmplitude p2;

    EventInfo(long timeIdx, FreqAmplitude p1, FreqAmplitude p2) {
        this.timeIdx = timeIdx;
        this.p1 = p1;
        this.p2 = p2;
    }
}
