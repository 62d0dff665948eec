/*
 * Follows one frequency bin across successive analysis windows, building a list of matched peaks
 * for it. A caller feeds each window's candidate peaks to checkFreq, which picks the nearest
 * candidate within 5 bins and either appends it through addTime or returns false to end the track,
 * recording why in endReason. addTime keeps the running counters and the indexes of the strongest
 * amplitude and relative values that checkFreq and removeSmallMatch rely on. removeSmallMatch then
 * narrows times to a short contiguous window around the peak, while realTimes keeps the full list.
 * Instances sort by frequencyY.
 */
package voice.decoder;

import java.util.Set;

/**
 * 频点信息，一个频点可能出现在不同的录音时间点上
 */
class FrequencyInfo implements Comparable<FrequencyInfo>
{
    /**
     * Anchor bin of the track; candidates are accepted only within 5 bins of it.
     */
    int frequencyY;
    boolean isNested = false;
    int nestedBy = -1;
    int nestReason = 0;
    int preciseFreqCount = 0;
    /**
     * Cache for avgMatchDistance(); -1 means not yet computed, and once set it is not recomputed
     * even if times later grows or is trimmed.
     */
    float avgMatchDistance = -1;
    /**
     * Consecutive windows with no candidate within 5 bins; addTime resets it to 0, and a second
     * miss in a row ends the track.
     */
    int shortFreqCount = 0;
    /**
     * PeakType and order of the most recently added match, both starting at 1 before any match.
     */
    int prePeakType = 1;
    int preOrderType = 1;
    int idx = 0;
    /**
     * Matches with peakType 1 and matches with order 1 respectively, counted in addTime.
     */
    int bigMatchCount = 0;
    int orderMatchCount = 0;
    MyArrayList<FrequencyMatch> times = new MyArrayList<>();
    /**
     * Starts as the same list object as times; removeSmallMatch assigns a new list to times, so
     * realTimes keeps the full untrimmed history.
     */
    MyArrayList<FrequencyMatch> realTimes = times;
    /**
     * Positions in times of the largest amplitude and largest relative value, -1 until the first
     * match.
     */
    int maxAmplitudeIdx = -1;
    int maxRelativeIdx = -1;
    /**
     * True when the previous window showed an amplitude decline or had no matching candidate;
     * checkFreq uses it to detect a renewed rise.
     */
    boolean preDowning = false;
    /**
     * Set whenever checkFreq returns false: 1 two misses, 2 early all-peakType-2 decline, 3 and 4
     * peak descent after adding, 5 renewed rise, 6 peak type pattern, 8 jump from the last bin.
     */
    int endReason = 0;

    FrequencyInfo(int _frequencyY) {
        frequencyY = _frequencyY;
    }

    FrequencyInfo(int _frequencyY, long _time, FreqAmplitude _freq) {
        frequencyY = _frequencyY;
        addTime(_time, _freq);
    }

    @Override
    public int compareTo(FrequencyInfo o) {
        return frequencyY - o.frequencyY;
    }

    /**
     * 持续时长
     */
    public long howLongTime() {
        // Inclusive span in windows, gaps included, e.g. first timeIdx 10 and last 14 give 5;
        // needs at least one match.
        return times.last().timeIdx - times.first().timeIdx + 1;
    }


    public long realHowLongTime() {
        // Same span over realTimes, which removeSmallMatch does not shorten.
        return realTimes.last().timeIdx - realTimes.first().timeIdx + 1;
    }

    public float avgMatchDistance() {
        if (avgMatchDistance >= 0) return avgMatchDistance;
        float matchDistance = 0;
        for (int i = 0; i < times.size(); i++) {
            matchDistance += Math.abs(frequencyY - times.get(i).frequency.frequencyY);
        }
        // Mean absolute bin offset of the matches from the anchor; with no matches this is 0/0,
        // NaN, which fails the >= 0 check so it is recomputed next time.
        return (avgMatchDistance = (matchDistance / times.size()));
    }

    /**
     * Returns true to keep the track open and false to end it; a false return may still have added
     * the candidate (reasons 3 and 4).
     */
    public boolean checkFreq(long _time, Set<FreqAmplitude> _freqs) {
        FreqAmplitude _freq = null;
        int minSep = Integer.MAX_VALUE;
        for (FreqAmplitude freq : _freqs) {
            int sep = Math.abs(frequencyY - freq.frequencyY);
            // Strict less-than keeps the first-seen candidate when two are equally close.
            if (sep <= 5) {
                if (sep < minSep) {
                    _freq = freq;
                    minSep = sep;
                }
            }
        }

        if (_freq != null) {
            if (times.size() > 0) {
                // Also rejects drift: anchor 100, last match 96, candidate 102 is 2 from the
                // anchor but 6 from the last match, so the track ends.
                if (Math.abs(times.last().frequency.frequencyY - _freq.frequencyY) > 5) {
                    endReason = 8;
                    return false;
                }
            }
            boolean downing = false;
            if (times.size() >= 2) {
                // Declining means amplitude fell from the second-last to the last match and the
                // candidate is below at least one of them.
                if (times.get(times.size() - 2).frequency.amplitude > times.get(times.size() - 1).frequency.amplitude
                        && (times.get(times.size() - 1).frequency.amplitude > _freq.amplitude
                        || times.get(times.size() - 2).frequency.amplitude > _freq.amplitude)) {
                    downing = true;
                }
            }

            // A track of exactly two peakType-2 matches with no order-1 match, already falling,
            // rejects a third peakType-2 candidate without adding it.
            if (downing && orderMatchCount == 0
                    && times.size() == 2 && _freq.peakType == 2
                    && times.last().frequency.peakType == 2
                    && times.first().frequency.peakType == 2) {
                //第一个信号是up的
                endReason = 2;
                return false;
            }
            // 波峰下降就终止
            if (_freq.peakType == 2 && prePeakType == 2) {
                if (bigMatchCount >= 2) {
                    //添加成功
                    addTime(_time, _freq);
                    endReason = 3;
                    return false;
                }
                if (orderMatchCount >= 2 && preOrderType == 2 && _freq.order == 2) {
                    // 有序下降
                    addTime(_time, _freq);
                    endReason = 4;
                    return false;
                }

            }

            // 上一次在下降，本次强度更高
            if (times.size() > 0 && preDowning) {
                // After a decline or a miss, a stronger candidate ends the track when the last
                // match was peakType 2 (with peakType-1 history) or order 2 (with only order-1
                // history).
                if (times.last().frequency.amplitude < _freq.amplitude) {
                    if ((bigMatchCount > 0 && times.last().frequency.peakType == 2)
                            || (bigMatchCount == 0 && orderMatchCount > 0 && times.last().frequency.order == 2)) {
                        endReason = 5;
                        return false;
                    }
                }
            }

            // With six or more matches, a dip followed by a stronger peakType-2 candidate ends the
            // track without adding it.
            if (times.size() >= 6) {
                //认为到达顶峰且下降，但是又回升，且回升的时候信号更强，则可能出现了新信号
                if (times.last().frequency.amplitude < times.get(times.size() - 2).frequency.amplitude
                        && times.last().frequency.amplitude < _freq.amplitude && _freq.peakType == 2) {
                    if (bigMatchCount > 0) {
                        int peakType = times.last().frequency.peakType;
                    }
                    endReason = 5;
                    return false;
                }
            }

            // 前两次与本次的峰值类型为1，而上一次为2，则终止
            if (times.size() > 3) {
                // Peak types 1, 1, 2 on the last three matches followed by a type-1 candidate end
                // the track.
                if (_freq.peakType == 1 && times.last().frequency.peakType == 2
                        && times.get(times.size() - 2).frequency.peakType == 1
                        && times.get(times.size() - 3).frequency.peakType == 1
                ) {
                    endReason = 6;
                    return false;
                }
            }

            addTime(_time, _freq);
            // PreDowning is only updated when a candidate is accepted; other exits leave it
            // unchanged.
            preDowning = downing;
            return true;
        } else {
            // A missing window counts as a decline for the rise check in the next window.
            preDowning = true;
            //两个窗口内都没有相同的峰值，则终止
            shortFreqCount++;
            if (shortFreqCount >= 2) {
                endReason = 1;
                return false;
            }
        }
        // A single miss is tolerated and keeps the track open.
        return true;
    }


    public void addTime(long _time, FreqAmplitude _freq) {
        FrequencyMatch fm = new FrequencyMatch(_time, _freq);
        addTime(fm);
    }

    public FrequencyInfo removeSmallMatch() {
        // Spans of 5 windows or fewer are returned unchanged.
        if (times.last().timeIdx - times.first().timeIdx + 1 <= 5) {
            return this;
        }

        // Expansion starts at the strongest amplitude, or at the strongest relative value when
        // that amplitude's order is 2 and order-1 matches exist.
        int leftIdx = maxAmplitudeIdx;
        int rightIdx = maxAmplitudeIdx;
        // 最大信号的order为2，且有序信号数量大于0
        if (times.get(maxAmplitudeIdx).frequency.order == 2 && orderMatchCount > 0) {
            // 则以relative的最大值作为起点
            leftIdx = rightIdx = maxRelativeIdx;
        }

        //从起点向两侧扩展连续的部分，跨度达到5即为保留的部分
        while (leftIdx >= 0 || rightIdx < times.size()) {
            FreqAmplitude leftFA = null;
            FreqAmplitude rightFA = null;
            // Only neighbours exactly one timeIdx away count, so expansion never crosses a gap.
            if (leftIdx - 1 >= 0 && times.get(leftIdx).timeIdx - times.get(leftIdx - 1).timeIdx == 1) {
                leftFA = times.get(leftIdx - 1).frequency;
            }
            if (rightIdx + 1 < times.size() && times.get(rightIdx + 1).timeIdx - times.get(rightIdx).timeIdx == 1) {
                rightFA = times.get(rightIdx + 1).frequency;
            }
            if (leftFA != null && rightFA == null) {
                leftIdx--;
            } else if (leftFA == null && rightFA != null) {
                rightIdx++;
            } else if (leftFA != null && rightFA != null) {
                // When both sides are available an order-1 neighbour wins; otherwise the larger
                // relative value wins, with ties going left.
                if (leftFA.order == 1 && rightFA.order == 2) {
                    leftIdx--;
                } else if (leftFA.order == 2 && rightFA.order == 1) {
                    rightIdx++;
                } else {
                    float leftRelate = leftFA.relative;
                    float rightRelate = rightFA.relative;
                    if (leftRelate < 1f || rightRelate < 1f) {
                        leftRelate = leftFA.relative * 3;
                        rightRelate = rightFA.relative * 3;
                    }
                    if (leftFA.relative >= rightFA.relative) {
                        leftIdx--;
                    } else {
                        rightIdx++;
                    }

                }
            } else {
                //没有更多了，都为null，终止循环
                break;
            }
            // Checked after each single step, so the kept span stops at the first width of 5 or
            // more, e.g. seed timeIdx 20 grows to 18..22.
            if (times.get(rightIdx).timeIdx - times.get(leftIdx).timeIdx + 1 >= 5) {
                break;
            }
        }
        MyArrayList<FrequencyMatch> newTimes = new MyArrayList<>(rightIdx - leftIdx + 1);
        for (int i = leftIdx; i <= rightIdx; i++) {
            newTimes.add(times.get(i));
        }
        // MaxAmplitudeIdx and maxRelativeIdx are not changed here, so they still refer to
        // positions in realTimes.
        times = newTimes;
        return this;
    }

    public void addTime(FrequencyMatch _fm) {
        times.add(_fm);
        // The bounds checks reset the index when it does not fit the current list; strict
        // greater-than keeps the earliest maximum on ties.
        if (maxAmplitudeIdx < 0 || maxAmplitudeIdx >= times.size() || _fm.frequency.amplitude > times.get(maxAmplitudeIdx).frequency.amplitude) {
            maxAmplitudeIdx = times.size() - 1;
        }
        if (maxRelativeIdx < 0 || maxRelativeIdx >= times.size()) {
            maxRelativeIdx = times.size() - 1;
        }
        if (_fm.frequency.relative > times.get(maxRelativeIdx).frequency.relative) {
            maxRelativeIdx = times.size() - 1;
        }
        FreqAmplitude _freq = _fm.frequency;
        if (_freq.peakType == 1) {
            bigMatchCount++;
        }
        if (_freq.order == 1) {
            orderMatchCount++;
        }
        // Any accepted match clears the miss counter, so only consecutive misses end the track.
        shortFreqCount = 0;
        prePeakType = _freq.peakType;
        preOrderType = _freq.order;
        // Counts matches whose peak landed exactly on the anchor bin.
        if (frequencyY == _freq.frequencyY) {
            preciseFreqCount++;
        }
    }
}
