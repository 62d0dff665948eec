/*
 * Final references to one analysis window's samples and rate; the array itself is not copied.
 */
package voice.decoder;

/** 一次 FFT 分析的音频窗口 */
public class AudioData {
    /** 归一化到 [-1,1] 的采样 */
    public final float[] samples;
    public final float sampleRate;

    public AudioData(float[] samples, float sampleRate) {
        this.samples = samples;
        this.sampleRate = sampleRate;
    }
}
