/*
 * Holds one frequency row's amplitude in a frame plus its amplitudeColor; the peak type, rank and
 * ratio fields are left at zero by the constructor.
 */
package voice.decoder;

/**
 * 某一帧里某一频率行(frequencyY)的振幅
 */
class FreqAmplitude {
    int frequencyY;
    float amplitude;
    int amplitudeColor;
    /** 1 为主峰，2 为次峰 */
    int peakType;
    /** 振幅排序：1 最大，2 其次 */
    int order;
    /** 与另一峰值振幅之比 */
    float relative;

    FreqAmplitude(int frequencyY, float amplitude, int amplitudeColor) {
        this.frequencyY = frequencyY;
        this.amplitude = amplitude;
        this.amplitudeColor = amplitudeColor;
    }
}
