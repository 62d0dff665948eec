/*
 * Pairs a frame index with the frequency amplitude found in that frame.
 */
package voice.decoder;

/** 频点在某一帧(timeIdx)的匹配 */
class FrequencyMatch {
    long timeIdx;
    FreqAmplitude frequency;

    FrequencyMatch(long timeIdx, FreqAmplitude frequency) {
        this.timeIdx = timeIdx;
        this.frequency = frequency;
    }
}
