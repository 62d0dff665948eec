/*
 * Decodes a sequence of tones from successive FFT amplitude frames. Each analyFFT call folds the
 * FFT bins of the configured band onto a 1250-row scale and picks up to three peaks. It stores
 * them in idx2Times under a per-call frame counter and feeds them to candidate tracks in
 * checkingFreq; tracks that end after lasting long enough move into signals. When input ends (null
 * amplitudes), or no strong peak has appeared for maxSignalEventCount frames, the collected
 * signals are sorted, de-overlapped, cut to header/tail, split or padded toward protocolLength,
 * mapped to code indexes and reported to the listener. All of this state lives on the instance, so
 * frames must arrive in time order on one object.
 */
package voice.decoder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import voice.LogHelper;

/**
 * One instance per audio stream: every field below is mutable per-stream state carried from one
 * analyFFT call to the next.
 */
public class SignalAnalyser {
	
 	/**
 	 * Zero-cent reference used only by hertzToAbsoluteCent.
 	 */
 	private static final double REF_FREQ = 8.17579892;
    private static final double LOG_TWO = Math.log(2.0);
	/**
	 * Indexed by code index minus one when building the logged character string.
	 */
	private static final char[] CODE_CHAR = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	private static final String CODEBOOK = "0123456789abcdef";
	/**
	 * Status values handed to listener.onStopRecognition; recogStatus starts at
	 * Recog_NotEnoughSignal and is compared against Recog_Success before reporting.
	 */
	public static final int Recog_Success = 0;
	public static final int Recog_NotEnoughSignal = 100;
	public static final int Recog_NotHeaderOrTail = 101;
	public static final int Recog_RecogCountZero = 105;
	/**
	 * Protocol tone frequencies in Hz; entry 0 is matched as the header and the last entry as the
	 * tail, the entries between are data codes.
	 */
	int[] CODE_FREQUENCY = null;
	/**
	 * Band limits in Hz, turned into FFT bin limits (minFreqIdx/maxFreqIdx) and pixel-row limits
	 * (minFreqPixY/maxFreqPixY).
	 */
	int minFrequency=14800;
	int maxFrequency=18800;
    protected static final int maxMainMatchCount = 5;
	/**
	 * Also the number of consecutive frames without a strong peak after which freqTruncate forces
	 * recognition.
	 */
	protected static final int maxSignalEventCount = 7;
	protected static final int maxPruneSignalEventCount = 5;
	protected static final int minPruneSignalEventCount = 4; //剪枝时向后比较的信号个数
    protected static final int maxShortFreqCount = 2;
    protected final int maxValidFreqCount = 1;
	int minFreqPixY = 0; //协议频率范围映射到当前声音振幅数组后，有效频率过滤的最小值
	int maxFreqPixY = 0; 
	protected static final int maxFreqYDistance = 5; //信号识别时相同频率判断的允许误差值,声音振幅Y值的误差
	protected static final int normalFreqYDistance = 4; //信号识别时相同频率判断的允许误差值,声音振幅Y值的误差

	protected final int freqCountLong = 3;  //当某个频率维持时间达到该阀值时，才作为信号保留
	/**
	 * Built lazily by initCodeY on the first frame, index-aligned with CODE_FREQUENCY;
	 * getIdxFromFrequency needs it in ascending order.
	 */
	int[] CODE_Y = null;          //只存放协议要用到的Y值

	int totalSignalCount = 0; //总的符合识别特征的次数
	int okSignalCount = 0; //正确识别的次数
	
	/**
	 * Finished tracks awaiting recognition; cleared at the end of every recognition pass.
	 */
	List<FrequencyInfo> signals  = new ArrayList<FrequencyInfo>();
	TreeSet<FrequencyInfo> checkingFreq = new TreeSet<FrequencyInfo>(); //有可能是信号的频率信息，防止该频率过段还会出现
	List<FrequencyInfo> checkedFreqs = new ArrayList<FrequencyInfo>(20); //反向被标为信号的频率信息
	long timeIdx = 0; //自定义的时间计数，每调用一次，即为一个timeIdx，这样避免用系统获取时间的耗时操作
    /**
     * Wall-clock millis of the latest frame, stored in that frame's EventInfo.
     */
    long time = 0;
	int getHeight = 1250;
    /**
     * Indexed by frequencyToBin, whose results stay within 0..1247, so 1250 rows always suffice.
     */
    FreqAmplitude[] pixeledAmplitudes = new FreqAmplitude[getHeight];
    float eventTotalAmplitude = 0; //事件的总能量
	/**
	 * Expected number of symbols per message; drives padding and the timing estimate.
	 */
	int protocolLength = 10;
    final int duration = 65;               //每个信号的时间片段
    /**
     * sampleRate, bufferSize and overlap give the frame rate sampleRate/(bufferSize-overlap) used
     * during recognition.
     */
    float sampleRate = 44100;
    int bufferSize = 0;
    int overlap = 0;
    int minFreqIdx = 0;
    int maxFreqIdx = 0;
    FileOutputStream fos = null;
    
    /**
     * map timeIdx to event info {p1,p2}
     */
    int maxIdx2TimeCount = 200;
    /**
     * Highest frame index removed from idx2Times; tracks whose matches reach only up to it are no
     * longer promoted and are not used as backfill sources.
     */
    long preDelTimeIdx = -1;
    /**
     * Frame index to the two peaks kept that frame; one entry is written per frame, so keys are
     * consecutive, which the backfill and gap-filling loops rely on.
     */
    Map<Long, EventInfo> idx2Times = new HashMap<Long, EventInfo>(350);
        
    StringBuffer sb = new StringBuffer(20480);
    /**
     * Baseline calibration: normalAmplitudeTop2Avg is learned from 50 consecutive frames whose
     * peak/background ratio is below 12, and minPeakAmplitudeTop2Avg is 1.4 times it, e.g. a
     * baseline of 8 gives a threshold of 11.2.
     */
    boolean normalAmplitudeTop2AvgInited = false;
    int minNormalAmplitudeCount = 50;
    List<Double> findNormalAmplitudeTop2Avg = new ArrayList<Double>(100);
    double normalAmplitudeTop2Avg = 20;
    double minPeakAmplitudeTop2Avg = normalAmplitudeTop2Avg * 1.4;
    /**
     * Frame index of the last track promoted into signals.
     */
    long preSignalTime = 0;
    /**
     * Frame index of the last frame whose main peak passed the calibrated threshold; freqTruncate
     * is measured from it.
     */
    long preValidFreqAmplitudeTime = 0;
    
    protected static final int minBigMatchCount = 2;

    /**
     * for log
     */
    int AudioBufferSize = 512000;
    /**
     * Reset after each recognition pass when present.
     */
    ByteArrayOutputStream bos = null;
    boolean logErrorSignals = false;
    boolean logEvents  = true;
    /**
     * Minimum number of collected signals before recognition is attempted; setProtocolLength
     * overwrites it.
     */
    int minRegcoSignalCount = protocolLength;
    FFTVoiceRecognition.RecognitionListener listener;
    StringBuffer logBuffer = new StringBuffer();
	/**
	 * True between onStartRecognition and the end of the following recognition pass; a failure
	 * status is reported only while it is set.
	 */
	boolean recoging = false;
    
    /**
     * Ascending by amplitude, so first() of a set using it is the weakest element.
     */
    Comparator freqAmplitudeComparator = new FreqAmplitudeComparator();
    Comparator freqYComparator = new Comparator<FreqAmplitude>() {
    	@Override
    	public int compare(FreqAmplitude o1, FreqAmplitude o2) {
    	    return o1.frequencyY - o2.frequencyY;
    	}
    };	
    
    /**
     * validFreqs holds the peaks accepted in the current frame; top2Freqs keeps the two strongest
     * rows so they can be excluded from the background average.
     */
    TreeSet<FreqAmplitude> validFreqs = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);
	TreeSet<FreqAmplitude> top2Freqs = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);

	/**
	 * Bin limits use bin = Hz * bufferSize / 44100 in integer arithmetic, e.g. 14800 Hz with 4096
	 * gives 1374.
	 */
	public SignalAnalyser(int[] _frequencies, int _minFrequency, int _maxFrequency, int _bufferSize, int _overlap) {
		CODE_FREQUENCY = _frequencies;
		minFrequency = _minFrequency;
		maxFrequency = _maxFrequency;
        bufferSize = _bufferSize;
        overlap = _overlap;
        minFreqIdx = minFrequency * bufferSize / 44100;
        maxFreqIdx = maxFrequency * bufferSize / 44100;
    }
	
	/**
	 * Bounds only widen from their current values and are then padded by 200 Hz, so repeated calls
	 * widen them again; e.g. codes 15000..18000 over 14800/18800 become 14600/19000.
	 */
	public void setFreqs(int[] _freqs) {
		CODE_FREQUENCY = _freqs;
		for (int i = 0; i < _freqs.length; i++) {
			if (_freqs[i] < minFrequency)
				minFrequency = _freqs[i];
			if (_freqs[i] > maxFrequency)
				maxFrequency = _freqs[i];
		}
		minFrequency -= 200;
		maxFrequency += 200;
        minFreqIdx = minFrequency * bufferSize / 44100;
        maxFreqIdx = maxFrequency * bufferSize / 44100;
	}
	
	public void setMinRegcoSignalCount(int minRegcoSignalCount) {
		this.minRegcoSignalCount = minRegcoSignalCount;
	}

	/**
	 * Also resets minRegcoSignalCount, so an override through setMinRegcoSignalCount must come
	 * after this call.
	 */
	public void setProtocolLength(int protocolLength) {
		this.protocolLength = protocolLength;
		minRegcoSignalCount = protocolLength;
	}

    /**
     * Centre frequency of an FFT bin, e.g. bin 1400 at 44100 Hz with a 4096-point FFT is about
     * 15073 Hz.
     */
    public double binToHz(int binIndex, float sampleRate, int _fftSize) {
        return (double) (binIndex * sampleRate) / _fftSize;
    }

    /**
     * Per-frame entry point: null amplitudes means the stream has ended and only the recognition
     * phase runs; otherwise the frame is analysed and recognition runs too if freqTruncate becomes
     * true.
     */
    public void analyFFT(AudioData audioEvent, float[] amplitudes, int _fftSize) {
        boolean finished = amplitudes == null;
		// Taken before this frame adds anything, so onStartRecognition fires only on the frame
		// where signals first exceeds three.
		boolean hasSignalAtStart = signals.size() > 3;
        boolean freqTruncate = false;
        if (!finished) {
            boolean logErrorSignals = this.logErrorSignals;
            timeIdx++;
            long time = this.time;
            this.time = System.currentTimeMillis();
            // Once the map is full, one entry per frame is removed in frame order starting at 1,
            // keeping its size near maxIdx2TimeCount.
            if (idx2Times.size() >= maxIdx2TimeCount) {
            	if (preDelTimeIdx < 0)
            		preDelTimeIdx = 1;
            	else
            		preDelTimeIdx++;
            	idx2Times.remove(preDelTimeIdx);
            }
            double maxAmplitude = 0;
            FreqAmplitude maxFreqAmplitude = null;
            FreqAmplitude max2FreqAmplitude = null;
            FreqAmplitude max3FreqAmplitude = null;
            initCodeY();
            // Rows are recreated each frame, so FreqAmplitude objects held by earlier EventInfo
            // entries keep their own values.
            Arrays.fill(pixeledAmplitudes, null);
            // Several FFT bins can land on one row and their amplitudes are summed; e.g. a
            // 4096-point FFT has about 10.8 Hz per bin against about 17.6 Hz per row.
            for(int i = minFreqIdx; i < maxFreqIdx && i < amplitudes.length;i++){
                int pixelY = frequencyToBin(binToHz(i, sampleRate, _fftSize));
                if (pixeledAmplitudes[pixelY] == null)
                	pixeledAmplitudes[pixelY] = new FreqAmplitude(pixelY, 0, 0);
                pixeledAmplitudes[pixelY].amplitude += amplitudes[i]; //相同Y值，取振幅总和
				if (maxFreqAmplitude == null || pixeledAmplitudes[pixelY].amplitude > maxFreqAmplitude.amplitude)
					maxFreqAmplitude = pixeledAmplitudes[pixelY];
            }
            
			if (maxFreqAmplitude != null) {
				maxAmplitude = maxFreqAmplitude.amplitude;
				maxFreqAmplitude.amplitudeColor = 255;
				maxFreqAmplitude.peakType = 1;
				maxFreqAmplitude.order = 1;
			}
			
			validFreqs.clear();
			top2Freqs.clear();
            minFreqPixY = frequencyToBin(minFrequency);
            maxFreqPixY = frequencyToBin(maxFrequency);
            sb.setLength(0);
            eventTotalAmplitude = 0;
            for (int i = minFreqPixY; i <= maxFreqPixY && i < pixeledAmplitudes.length; i++) {
            	if (pixeledAmplitudes[i] != null) {
            		eventTotalAmplitude += pixeledAmplitudes[i].amplitude;
            		// Replaces the weaker of the two kept rows whenever a stronger row appears.
            		if (top2Freqs.size() < 2 || pixeledAmplitudes[i].amplitude > top2Freqs.first().amplitude) {
            			if (top2Freqs.size() >= 2)
            				top2Freqs.pollFirst();
            			top2Freqs.add(pixeledAmplitudes[i]);
            		}
            		// The second peak must lie more than maxFreqYDistance rows from the main peak,
            		// so the main peak's neighbouring rows are not taken as a second tone.
            		if (Math.abs(maxFreqAmplitude.frequencyY - pixeledAmplitudes[i].frequencyY) > maxFreqYDistance &&
        					(max2FreqAmplitude == null || pixeledAmplitudes[i].amplitude > max2FreqAmplitude.amplitude)) { 
        				max2FreqAmplitude = pixeledAmplitudes[i];
        			}
            	}
            }
    		max2FreqAmplitude.peakType = 2;
    		max2FreqAmplitude.order = 2;
            // The third peak must be that far from both the main and the second peak.
            for (int i = minFreqPixY; i <= maxFreqPixY && i < pixeledAmplitudes.length; i++) {
    			if (pixeledAmplitudes[i] != null && Math.abs(maxFreqAmplitude.frequencyY - pixeledAmplitudes[i].frequencyY) > maxFreqYDistance &&
    					Math.abs(max2FreqAmplitude.frequencyY - pixeledAmplitudes[i].frequencyY) > maxFreqYDistance &&
    					(max3FreqAmplitude == null || pixeledAmplitudes[i].amplitude > max3FreqAmplitude.amplitude)) {
    				max3FreqAmplitude = pixeledAmplitudes[i];
    			}
    		}
    		max3FreqAmplitude.peakType = 2;
    		max3FreqAmplitude.order = 2;

            //去掉top2后的平均能量
            float avgAmplitude = (eventTotalAmplitude - top2Freqs.first().amplitude - top2Freqs.last().amplitude) / (maxFreqPixY - minFreqPixY - 1);
            double amplitudeTop2Avg = maxAmplitude / avgAmplitude;
            boolean hasValidAmplitude = amplitudeTop2Avg >= minPeakAmplitudeTop2Avg;
            // Any frame with a ratio of 12 or more empties the list, so the baseline needs 50
            // consecutive quiet frames; after it is set it never changes.
            if (!normalAmplitudeTop2AvgInited) {
            	if (findNormalAmplitudeTop2Avg.size() >= minNormalAmplitudeCount) {
            		double tempNormalAmplitudeTop2Avg = 0;
            		for (int i = 0; i < findNormalAmplitudeTop2Avg.size(); i++) {
            			tempNormalAmplitudeTop2Avg += findNormalAmplitudeTop2Avg.get(i);
            		}
            		normalAmplitudeTop2Avg = tempNormalAmplitudeTop2Avg / findNormalAmplitudeTop2Avg.size();
            		minPeakAmplitudeTop2Avg = normalAmplitudeTop2Avg * 1.4;
            		normalAmplitudeTop2AvgInited = true;
            	} else {
            		if (amplitudeTop2Avg < 12) {
            			findNormalAmplitudeTop2Avg.add(amplitudeTop2Avg);
            		} else {
            			findNormalAmplitudeTop2Avg.clear();
            		}
            	}
            }
            
			float maxAmp = maxFreqAmplitude.amplitude;
			float max2Amp = max2FreqAmplitude.amplitude;
			float max3Amp = max3FreqAmplitude.amplitude;
			maxFreqAmplitude.relative = maxAmp / max2Amp;
			max2FreqAmplitude.relative = max2Amp / maxAmp;
			max3FreqAmplitude.relative = max3Amp / maxAmp;
			FreqAmplitude sumMaxFreqAmplitude = maxFreqAmplitude;
			FreqAmplitude sumMax2FreqAmplitude = max2FreqAmplitude;
			// E.g. background 2 and threshold 28 require the main peak to reach 56.
			if ((maxAmp = sumMaxFreqAmplitude.amplitude) >= avgAmplitude * minPeakAmplitudeTop2Avg) {
				validFreqs.add(sumMaxFreqAmplitude);
				float max2Ratio;
				// The second peak needs at least background times baseline and more than a third
				// of the main peak; above half, the main peak is marked peakType 2.
				if (max2FreqAmplitude.amplitude >= avgAmplitude * normalAmplitudeTop2Avg && (max2Ratio = max2Amp / maxAmp) > 0.33) {
					int greyValue = 0;
					if (maxAmplitude > 0)
						greyValue = (int)(Math.log1p(max2FreqAmplitude.amplitude / maxAmplitude) / Math.log1p(1.0000001) * 255);
					sumMax2FreqAmplitude.amplitudeColor = greyValue;
					validFreqs.add(sumMax2FreqAmplitude);
					if (max2Ratio > 0.5)
						sumMaxFreqAmplitude.peakType = 2;
					// A third tone is kept only when it is close to the second and the second is
					// close to the main peak.
					if (max3FreqAmplitude.amplitude >= avgAmplitude * normalAmplitudeTop2Avg) {
						float max3Ratio = max3Amp / max2Amp;
						if (max3Ratio > 0.8 && max2Ratio > 0.7) {
							validFreqs.add(max3FreqAmplitude);
						}
					}
				} else
					sumMax2FreqAmplitude = null;
			} else
				sumMax2FreqAmplitude = null;
            // Written every frame, even without valid peaks; p2 is null when the second peak was
            // rejected.
            idx2Times.put(timeIdx, new EventInfo(this.time, sumMaxFreqAmplitude, sumMax2FreqAmplitude));
            boolean checkingFreqHasSignal = false; //正在分析的频率序列是否有可能为信号
            // Tracks advance only on frames with at least one valid peak; quiet frames leave
            // checkingFreq untouched.
            if (validFreqs.size() > 0) {
            	//已经确定是信号的，不参与下一轮匹配
            	checkedFreqs.clear();
                Iterator<FrequencyInfo> iter = checkingFreq.iterator();
                while (iter.hasNext()) {
                    FrequencyInfo fi = iter.next();
                    // checkFreq false ends the track; it is kept only if it lasted freqCountLong
                    // frames and its last match is newer than the pruned frames.
                    if (!fi.checkFreq(timeIdx, validFreqs)) {
                    	if (fi.howLongTime() >= freqCountLong && fi.times.last().timeIdx > preDelTimeIdx) {
                    		preSignalTime = timeIdx;
                			signals.add(fi.removeSmallMatch());
                			// Tracks with enough ordered matches go into checkedFreqs so
                			// near-duplicate tracks are removed in the next loop.
                			if (fi.orderMatchCount >= minBigMatchCount) {
                				checkedFreqs.add(fi);
                			}
                    	}
                        iter.remove();
                    }
                }
            	//已经剔除识别出来的频率序列后，一些与该主频有极大可能是同一个频率的序列需要剔除掉
                Iterator<FrequencyInfo> checkIter = checkingFreq.iterator();
                while (checkIter.hasNext()) {
                	FrequencyInfo fi = checkIter.next();
                 	int i = 0;
                	while (i < checkedFreqs.size()) {
                		FrequencyInfo checkedFreq = checkedFreqs.get(i);
                		if (Math.abs(fi.frequencyY - checkedFreq.frequencyY) > maxFreqYDistance)
                			i++;
                		else {
                			//结束原因：相同频率已被确认
	                        fi.endReason = 7;
                			if (fi.howLongTime() >= freqCountLong) {
                        		preSignalTime = timeIdx;
                    			signals.add(fi.removeSmallMatch());
                			}
                    		checkIter.remove();
                    		if (fi.bigMatchCount >= minBigMatchCount) {
                    			logBuffer.setLength(0);
                    			logBuffer.append("warning:").append(checkedFreq.frequencyY).append(" checked cause ").append(fi.frequencyY).append(" removed:");
            	                for (FrequencyMatch freqMatch : checkedFreq.times) {
            	                    EventInfo ei = idx2Times.get(freqMatch.timeIdx);
            	                	logBuffer.append(freqMatch.timeIdx).append("(").append(ei==null?"":ei.p1.frequencyY + (ei.p2 == null ? "" : ":" + ei.p2.frequencyY + "=" + String.format("%.1f", ei.p1.amplitude/ei.p2.amplitude))).append("),");
            	                }
            	                logBuffer.append("->");
            	                for (FrequencyMatch freqMatch : fi.times) {
                                    EventInfo ei = idx2Times.get(freqMatch.timeIdx);
                                	logBuffer.append(freqMatch.timeIdx).append("(").append(ei==null?"":ei.p1.frequencyY + (ei.p2 == null ? "" : ":" + ei.p2.frequencyY + "=" + String.format("%.1f", ei.p1.amplitude/ei.p2.amplitude))).append("),");
            	                }
            	                info(logBuffer.toString());
                			}
                			break;
                		}
                	}
                	// Records whether any surviving track has already lasted at least
                	// freqCountLong+2 real frames.
                	if (!checkingFreqHasSignal)
	            		checkingFreqHasSignal = fi.realHowLongTime() >= freqCountLong+2;
                }
                //检测当前尚未检查的频率是否正在开始
                FrequencyInfo fi = new FrequencyInfo(0);
                for (FreqAmplitude freq : validFreqs) {
                	fi.frequencyY = freq.frequencyY;
                	boolean freqRemoved = false;
                	for (int i = 0; i < checkedFreqs.size(); i++) {
                		if (Math.abs(fi.frequencyY - checkedFreqs.get(i).frequencyY) <= maxFreqYDistance) {
                			freqRemoved = true;
                			break; //已经被标记为有效频率
                		}
                	}
                	if (!freqRemoved && !checkingFreq.contains(fi)) {
                		//只使用与当前频率有过一定相似度匹配（不大于normalFreqYDistance）的频率信息，从其最早时间往后推算
                		FrequencyInfo tempFI = new FrequencyInfo(freq.frequencyY);
                		// Backfill: a new track starts from the earliest frame of any similar
                		// track within normalFreqYDistance, e.g. a similar track from frame 40 at
                		// current frame 44 replays frames 40..43.
                		long earliesTime = Long.MAX_VALUE;
                		for (Iterator<FrequencyInfo> iterator = checkingFreq.iterator(); iterator.hasNext();) {
                			FrequencyInfo similarFI = iterator.next();
                			if (Math.abs(similarFI.frequencyY - tempFI.frequencyY) <= normalFreqYDistance) {
                				long firstFITime = similarFI.times.first().timeIdx;
                				if (firstFITime < earliesTime && firstFITime > preDelTimeIdx)
                					earliesTime = firstFITime;
                			}                			
                		}
                		if (earliesTime < Long.MAX_VALUE) {
                			//只有找到了相似频率，才去往前推算
                			Set<FreqAmplitude> tempValidFreqs = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);
                			while (earliesTime < timeIdx) {
                				tempValidFreqs.clear();
                				// An entry exists for each replayed frame because every frame
                				// stores one and earliesTime is newer than the pruned frames.
                				EventInfo ei = idx2Times.get(earliesTime);
                				tempValidFreqs.add(ei.p1);
                				if (ei.p2 != null)
                					tempValidFreqs.add(ei.p2);
                    			boolean valid = tempFI.checkFreq(earliesTime, tempValidFreqs);
                    			if (!valid) {
                    				// A miss clears the track, so only the unbroken run leading up
                    				// to the current frame survives.
                    				tempFI.times.clear(); //推算中断后，清空已累计的时间
                    			}
                				earliesTime++;
                			}
                		}
                		//最后此次出现的频率才正式更新
                		tempFI.addTime(timeIdx, freq);
                    	checkingFreq.add(tempFI);
                    }
                }
            }
            if (hasValidAmplitude) {
            	preValidFreqAmplitudeTime = timeIdx;
            }
            // Fires once per message, when signals first exceeds three.
            if (!hasSignalAtStart && signals.size() > 3) {
            	recoging = true;
            	if (listener != null)
            		listener.onStartRecognition();
            }
            freqTruncate = timeIdx - preValidFreqAmplitudeTime >= maxSignalEventCount; //频率被截断，识别并清空处理过后的频率
            if (timeIdx - preSignalTime >= maxSignalEventCount && !checkingFreqHasSignal) {
                //没有一个频率可能还是信号！
            }
        }
        
        //signal lost or too long time large amplitude freq count
        if (finished || freqTruncate) {//当连续一段时间没有信息输入而超过一个信号最长持续周期时，进行频率信号识别和处理
        	int recogStatus = Recog_NotEnoughSignal;
			// Tracks still open are promoted if long enough; checkingFreq itself is cleared only
			// at the end of this block.
			Iterator<FrequencyInfo> iter = checkingFreq.iterator();
            while (iter.hasNext()) {
                FrequencyInfo fi = iter.next();
            	if (fi.howLongTime() >= freqCountLong)
					signals.add(fi.removeSmallMatch());
			}
			
			List<FrequencyInfo> validSignals = new ArrayList<FrequencyInfo>(signals.size());
			if (signals.size() >= minRegcoSignalCount) {
				info("结束频率检查，开始信号识别:" + (freqTruncate ? "频率被截断" : "信号被截断"));
				// Orders by start frame; ties put the higher preciseFreqCount first.
				Collections.sort(signals, new Comparator<FrequencyInfo>() {
					@Override
					public int compare(FrequencyInfo o1, FrequencyInfo o2) {
						int r = (int)(o1.times.first().timeIdx - o2.times.first().timeIdx);
    					if (r == 0) {
    						r = -(o1.preciseFreqCount - o2.preciseFreqCount); //值大者更精确
    					}
    					return r;
					}
				});

				int validFreqCount = 0;
                int signalCount = signals.size();
				//剪枝
                for(int i = 0; i < signalCount; i++) {
                    FrequencyInfo fi = signals.get(i);
    				//标记被嵌套的信号
                    int k = 0;
    				for (int j = i+1; j < signalCount && k < minPruneSignalEventCount; j++, k++) {
    					FrequencyInfo nextFI = signals.get(j);
    					long minTime = Math.max(fi.times.first().timeIdx, nextFI.times.first().timeIdx);
    					long maxTime = Math.min(fi.times.last().timeIdx, nextFI.times.last().timeIdx);
    					// Overlap share is (overlap+1)/span per track, e.g. frames 10..15 and
    					// 13..20 share 3 frames: 0.5 of the first and 0.375 of the second, so the
    					// first is nested when the second's avgMatchDistance is below 3.
    					long overlapTime = maxTime - minTime; //负数代表无交叉
						double fiOverlap;
						double nextFIOverlap;
    					//时间交叉大，不合理时间频率同时进行，这种情况只保留更精确的频率
                        if (Math.abs(fi.frequencyY - nextFI.frequencyY) <= maxFreqYDistance) {
                            minTime = Math.max(fi.realTimes.first().timeIdx, nextFI.realTimes.first().timeIdx);
                            maxTime = Math.min(fi.realTimes.last().timeIdx, nextFI.realTimes.last().timeIdx);
                            overlapTime = maxTime - minTime; //负数代表无交叉
                            long realOverlapTime = overlapTime >= 0 ? overlapTime + 1 : 0;
                            fiOverlap = realOverlapTime / (double)(fi.realTimes.last().timeIdx - fi.realTimes.first().timeIdx + 1);
                            nextFIOverlap = realOverlapTime / (double)(nextFI.realTimes.last().timeIdx - nextFI.realTimes.first().timeIdx + 1);
                        } else {
                            long realOverlapTime = overlapTime >= 0 ? overlapTime + 1 : 0;
                            fiOverlap = realOverlapTime / (double)(fi.times.last().timeIdx - fi.times.first().timeIdx + 1);
                            nextFIOverlap = realOverlapTime / (double)(nextFI.times.last().timeIdx - nextFI.times.first().timeIdx + 1);
                        }

                        if (fiOverlap >= 0.5 && nextFIOverlap < 0.5 && nextFI.avgMatchDistance() < 3){
    						if (!fi.isNested) {
                                fi.isNested = true;
                                fi.nestedBy = j;
                                fi.nestReason = 1;
                            }

    					} else if (fiOverlap < 0.5 && nextFIOverlap >= 0.5 && fi.avgMatchDistance() < 3) {
    						if (!nextFI.isNested) {
                                nextFI.isNested = true;
                                nextFI.nestedBy = i;
                                nextFI.nestReason = 1;
                            }
    					} else if (fiOverlap >= 0.5 && nextFIOverlap >= 0.5 ) {
    						// When both overlap by half, the score bigMatchCount*100 +
    						// orderMatchCount*10 + preciseFreqCount decides which one is nested; a
    						// signal keeps only its first nesting record.
    						if (fi.bigMatchCount * 100 + fi.orderMatchCount * 10 + fi.preciseFreqCount >=
                                    nextFI.bigMatchCount * 100 + nextFI.orderMatchCount * 10 + nextFI.preciseFreqCount
                                    && fi.avgMatchDistance() < 3) {
                                if (!nextFI.isNested) {
                                    nextFI.isNested = true;
                                    nextFI.nestedBy = i;
                                    nextFI.nestReason = 2;
                                }
                            } else if (nextFI.avgMatchDistance() < 3){
                                if (!fi.isNested) {
                                    fi.isNested = true;
                                    fi.nestedBy = j;
                                    fi.nestReason = 2;
                                }
                            }
    					}
    				}
                    validSignals.add(fi);
                    fi.idx = validFreqCount++;
                }
                info("valid signal count:" + validFreqCount);
                //大概时间 周期协议总时长
                double timePerProtocol = protocolLength * duration / 1000d;
                double eventPerSecond =  (sampleRate/(bufferSize - overlap));
                double eventPerSignal = eventPerSecond * duration / 1000d;
                double d = timePerProtocol * eventPerSecond; //应该收到的所有的频率周期之和
                
                int header = frequencyToBin(CODE_FREQUENCY[0]);
                int tail = frequencyToBin(CODE_FREQUENCY[CODE_FREQUENCY.length-1]);
                int signalStart = -1;
                int signalEnd = -1;
                // Scans backwards: a tail counts only in the second half of the list, a header
                // replaces the start until start precedes end, and the scan stops at the first
                // such pair.
                for (int i = validSignals.size() - 1; i >= 0; i--) {
                	FrequencyInfo fi = validSignals.get(i);
                	if (fi.isNested)
                		continue;
                	if ((signalStart < 0 || signalStart >= signalEnd) && Math.abs(fi.frequencyY - header) <= maxFreqYDistance)
                		signalStart = i;
                	else if (Math.abs(fi.frequencyY - tail) <= maxFreqYDistance && i > validSignals.size()/2)
                		signalEnd = i;
                	if (signalStart >= 0 && signalEnd > 0 && signalStart < signalEnd)
                		break;
                }
                // Fails when neither is found or both are in the wrong order; with only one found,
                // the list stays open on the other side.
                if (signalStart < 0 && signalEnd < 0 || signalStart >= 0 && signalEnd >= 0 && signalStart >= signalEnd) {
                	info("data error:signalStart:" + signalStart + ",signalEnd:" + signalEnd);
                	recogStatus = Recog_NotHeaderOrTail;
                } else {
					// End index is inclusive of the tail signal.
					validSignals = validSignals.subList(signalStart < 0 ? 0 : signalStart, signalEnd < 0 ? validSignals.size() : signalEnd + 1);
					long lastTimeIdx = validSignals.get(validSignals.size()-1).times.last().timeIdx;
					long firstTimeIdx = validSignals.get(0).times.first().timeIdx;
					double totalEvent = lastTimeIdx - firstTimeIdx + 1;
					EventInfo realLastTime = idx2Times.get(lastTimeIdx);
					EventInfo realFirstTime = idx2Times.get(firstTimeIdx);
					if (realLastTime != null && realFirstTime != null && realLastTime.timeIdx > realFirstTime.timeIdx && lastTimeIdx > firstTimeIdx) {
						// The EventInfo timeIdx difference is divided by the frame difference as
						// integers, e.g. 1860 over 40 frames gives 46 and 65/46 gives about 1.41.
						double realEventPerSignal = (double) duration / ((realLastTime.timeIdx - realFirstTime.timeIdx) / (lastTimeIdx - firstTimeIdx));
						info("header:" + header + ",tail:" + tail + ",eventPerSignal:" + eventPerSignal + ",realEventPerSignal:" 
								+ realEventPerSignal + ",pitchDistance:" + pitchDistance);
						double needEvent = validSignals.size() * realEventPerSignal;
						info("event count * realEventPerSignal:" + needEvent +",actual event count:" + totalEvent + ",signalStart:" + signalStart + ",signalEnd:" + signalEnd);
						//实际事件数明显多于预期时，把最长的频率拆分成多个信号
						while ((totalEvent - needEvent)/realEventPerSignal > 1) {
							long maxFreqTime = 0;
							int longestIdx = -1;
							for (int i = 0; i < validSignals.size(); i++) {
								FrequencyInfo fi = validSignals.get(i);
								long freqTime = fi.times.last().timeIdx - fi.times.first().timeIdx;
								if (freqTime > maxFreqTime) {
									longestIdx = i;
									maxFreqTime = freqTime;
								}
							}
							long freqCount = Math.round(maxFreqTime / realEventPerSignal); 
							if (freqCount <= 1)
								break; //所有频率都很短
							FrequencyInfo splitFI = validSignals.get(longestIdx);
							info(splitFI.frequencyY + " split to:" + freqCount);
							validSignals.remove(longestIdx);
							long timeStart = splitFI.times.first().timeIdx;
							long splitTimeStart = splitFI.times.first().timeIdx;
							long splitTimeEnd = splitFI.times.last().timeIdx;
							FrequencyMatch fm = splitFI.times.first();
							for (int i = 0; i < freqCount; i++) {
								double dtimeEnd = splitTimeStart + (splitTimeEnd - splitTimeStart) * (double)(i+1) / freqCount;
								long timeEnd = (long)dtimeEnd;
								long segmentStart = timeStart;
								FrequencyInfo newFI = new FrequencyInfo(splitFI.frequencyY, segmentStart, fm.frequency);
								newFI.idx = splitFI.idx;
								// Matches are moved out of splitFI in time order, each piece
								// taking those up to its evenly spaced end frame.
								while (splitFI.times.size() > 0 && splitFI.times.first().timeIdx <= timeEnd) {
									fm = splitFI.times.pollFirst(); //实际拆分时可能频率不一样
									newFI.addTime(fm);
								}
			                    // Pieces are inserted at the removed signal's position, keeping
			                    // time order.
			                    validSignals.add(longestIdx + i, newFI);
			                    timeStart = timeEnd + 1;
			                }
							needEvent = validSignals.size() * realEventPerSignal;
							info("event count * realEventPerSignal:" + needEvent +",actual event count:" + totalEvent);
						}
						//有效信号不足协议长度时，在相邻信号间隔最大处插入新信号
						boolean shortSignal = true;
						while(shortSignal) {
							int validSignalCount = 0;
							int maxShortIdx = -1;
							long maxShort = 0;
							int shortPreIdx = -1;
							int preSignalIdx = -1;
							for (int i = 0; i < validSignals.size(); i++) {
								FrequencyInfo fi = validSignals.get(i);
								FrequencyInfo preFI = null;
								if (preSignalIdx >= 0) {
									preFI = validSignals.get(preSignalIdx);
								}
								if (!fi.isNested) {
									validSignalCount++;
									long shortTime = 0;
									if (preFI != null)
										shortTime = fi.times.first().timeIdx - preFI.times.last().timeIdx;
									if (shortTime > maxShort) {
										maxShort = shortTime;
										maxShortIdx = i;
										shortPreIdx = preSignalIdx;
									}
									preSignalIdx = i;
								}
							}
							shortSignal = validSignalCount < protocolLength;
							if (!shortSignal || maxShort < 2)
								break;
							FrequencyInfo fi = validSignals.get(maxShortIdx);
							FrequencyInfo preFI = validSignals.get(shortPreIdx);
							FrequencyInfo newFI = new FrequencyInfo(fi.frequencyY);
							newFI.idx = fi.idx;
							int freqY = 0;
							for (long time = preFI.times.last().timeIdx + 1, endTime = fi.times.first().timeIdx; time < endTime; time++) {
								EventInfo ei = idx2Times.get(time); //只找新频率信息，频率与前后频率都不一致
								FreqAmplitude validFA = ei.p1;
								// Prefers p2, then p1, when it differs from both neighbours;
								// otherwise p1 is still added, and the new signal keeps the later
								// neighbour's frequency unless some frame differed.
								if (ei.p2 != null && Math.abs(ei.p2.frequencyY - fi.frequencyY) > maxFreqYDistance && Math.abs(ei.p2.frequencyY - preFI.frequencyY) > maxFreqYDistance) {
									validFA = ei.p2;
									freqY = validFA.frequencyY;
								} else if (ei.p1 != null && Math.abs(ei.p1.frequencyY - fi.frequencyY) > maxFreqYDistance && Math.abs(ei.p1.frequencyY - preFI.frequencyY) > maxFreqYDistance) {
									validFA = ei.p1;
									freqY = validFA.frequencyY;
								}
								newFI.addTime(time, validFA);
							}
							if (freqY > 0) {
								newFI.frequencyY = freqY;
							}
							info("insert new signal:" + newFI.idx + "(" + newFI.frequencyY + ")");
							validSignals.add(maxShortIdx, newFI);
							validSignalCount++;
							shortSignal = validSignalCount < protocolLength;
						}
						
						// indexs gets a code index for every non-nested signal within tolerance of
						// a code row; header and tail indexes add no character, and unmatched
						// signals log 'x'.
						StringBuffer chars = new StringBuffer(30);
						int[] indexs = new int[80];
						int indexIdx = 0;
	                    char preChar = 0;
	                    for (int i = 0; i < validSignals.size(); i++) {
	                        FrequencyInfo fi = validSignals.get(i);
	                    	char c = 0;
	                    	String y = "   ";
	                    	if (!fi.isNested) {
	                    		int idx = getIdxFromFrequency(fi.frequencyY);
	                    		if (idx >= 0 && idx < CODE_Y.length) {
									indexs[indexIdx++] = idx;
	                    			if (idx > 0 && idx < CODE_Y.length-1) {
		                    			y = "" + CODE_Y[idx-1];
		                    			// Index 17 repeats the previous character instead of
		                    			// mapping to one.
		                    			c = idx == 17 ? preChar : CODE_CHAR[idx - 1]; //索引17重复上一个字符
		                    			preChar = c;
	                    			}
	                    		} else {
	                    			c = 'x';
	                    		}
	                    		if (c != 0)
	                    			chars.append(c);                    			
	                    	}

	                        logBuffer.setLength(0);
	                        logBuffer.append((fi.idx < 10 ? "0" : "") + fi.idx + ":" + fi.frequencyY 
	                        		+ String.format("(end:%d,matchDistance:%.1f)", fi.endReason, fi.avgMatchDistance())
				                    + "(" + y + "->" + c + ")" +
				                    ":ok:" + (!fi.isNested ? 1 : 0) + "(" + (fi.isNested ? String.format("%2d", fi.nestedBy) : "  ") + ")" + "(" + fi.realHowLongTime() + "," + fi.howLongTime() + "," + fi.bigMatchCount + "," + fi.orderMatchCount + "," + fi.preciseFreqCount + "):");
							for (FrequencyMatch time : fi.times) {
								EventInfo ei = idx2Times.get(time.timeIdx);
								logBuffer.append(time.timeIdx).append("(")
			                    	.append(ei==null?"":ei.p1.frequencyY 
			                    	+ (ei.p2 == null ? String.format("(%.2f)",ei.p1.amplitude) : ":" + ei.p2.frequencyY + "=" 
			                    			+ String.format("%.2f/%.2f=%.2f", ei.p1.amplitude, ei.p2.amplitude, ei.p1.amplitude/ei.p2.amplitude))).append("),");
							}
	                        info(logBuffer.toString());
	                    }
	                    info("real valid signal count:" + validSignals.size() + ", chars:" + chars);

						// Reaching this point counts as success, and the listener receives the
						// first indexIdx entries of indexs.
						recogStatus = 0;
						if (listener != null && recogStatus == Recog_Success) {
							listener.onStopRecognition(recogStatus, indexs, indexIdx);
						}
					}
                }
                totalSignalCount++;
            } else if (signals.size() > 0) {
				info("not enough signals,all signal discards:" + signals.size());
            }
            // Failures are reported only if onStartRecognition was sent for this message.
            if (listener != null && recogStatus != Recog_Success && recoging) {
            	listener.onStopRecognition(recogStatus, null, 0);
            }
			// Only per-message state is reset; timeIdx, idx2Times and the calibration carry over.
			recoging = false;
			signals.clear();
			checkingFreq.clear();
            if (bos != null)
            	bos.reset();
        }
	}
	
	int pitchDistance;
    
	/**
	 * Runs once; pitchDistance is the row spacing between codes 1 and 2 and needs at least three
	 * frequencies.
	 */
	private void initCodeY() {
		if (CODE_Y == null) {
			CODE_Y = new int[CODE_FREQUENCY.length];
			for (int i = 0; i < CODE_FREQUENCY.length; i++) {
				CODE_Y[i] = frequencyToBin(CODE_FREQUENCY[i]);
			}
			pitchDistance = (CODE_Y[2] - CODE_Y[1]);
		}
	}

	/**
	 * Searches only between the header and tail rows, then takes the nearer neighbour within
	 * maxFreqYDistance; e.g. rows 850 and 860 at indexes 3 and 4 map pitch 857 to 4 and pitch 855
	 * (a tie) to 3.
	 */
	private int getIdxFromFrequency(int _pitch) {
		int pos = Arrays.binarySearch(CODE_Y, 1, CODE_Y.length - 1, _pitch);
		if(pos >= 0)
		    return pos;
	    int insertPos = -(pos + 1);
	    int leftDistance = insertPos == 0 ? 1000 : _pitch - CODE_Y[insertPos - 1];
	    int rightDistance = insertPos < CODE_Y.length ? CODE_Y[insertPos] - _pitch : 1000;
	    if(leftDistance <= rightDistance){
	    	return leftDistance <= maxFreqYDistance ? insertPos - 1 : -1;
	    }else{
    		return rightDistance <= maxFreqYDistance ? insertPos : -1;
	    }
	}

	protected void info(String _info) {
        LogHelper.i("signalAnalyser", _info);
    }

    /**
     * Sums amplitudes within five rows either side of _freqIdx, counting only rows above four
     * times the average.
     */
    private float sumFreqRangeAmplitude(FreqAmplitude[] _freqs, int _freqIdx, float _avgAmplitude) {
		float minValideAmplitude = 4 * _avgAmplitude;
		float sum = 0;
    	for (int i = _freqIdx - 5; i <= _freqIdx + 5; i++) {
    		if (i >= 0 && i < _freqs.length) {
				FreqAmplitude fa = _freqs[i];
				if (fa != null && fa.amplitude > minValideAmplitude)
					sum += fa.amplitude;
			}
    	}
    	return sum;
	}

    /**
     * Cents = 1200 * log2(f / REF_FREQ), e.g. twice REF_FREQ gives 1200; NaN fails the check as
     * well as zero and negatives.
     */
    public static double hertzToAbsoluteCent(double hertzValue){
        if(!(hertzValue>0)){
            throw new IllegalArgumentException("Pitch in Hz schould be greater than zero, is " + hertzValue);
        }

        final double ratio = hertzValue/REF_FREQ;

        final double pitchInAbsCent =  1200.0 * Math.log(ratio) / LOG_TWO;

        return pitchInAbsCent;
    }
    /**
     * Linear map from 50..22000 Hz to rows 1..1247, with 0 outside; e.g. 15000 Hz gives row 850
     * and 18800 Hz gives row 1066.
     */
    private int frequencyToBin(final double frequency) {
        int bin = 0;

        if (frequency != 0 && frequency > 50 && frequency < 22000) {
            double binEstimate = ((frequency - 50) / 22000.0) * getHeight;
            bin = (int) binEstimate + 1;
        }

        return bin;
    }
	
	public int getMinFreqIdx() {
		return minFreqIdx;
	}

	public int getMaxFreqIdx() {
		return maxFreqIdx;
	}

	public FFTVoiceRecognition.RecognitionListener getListener() {
		return listener;
	}

	public void setListener(FFTVoiceRecognition.RecognitionListener listener) {
		this.listener = listener;
	}

	public boolean isLogErrorSignals() {
		return logErrorSignals;
	}

	public void setLogErrorSignals(boolean logErrorSignals) {
		this.logErrorSignals = logErrorSignals;
	}

	/**
	 * Equal amplitudes fall back to hashCode so distinct objects are not merged in a TreeSet; only
	 * the same object compares as 0.
	 */
	private static class FreqAmplitudeComparator implements Comparator<FreqAmplitude> {
		@Override
		public int compare(FreqAmplitude o1, FreqAmplitude o2) {
	    double r = o1.amplitude - o2.amplitude;
	    if (r > 0) {
	  	  return 1;
	    }
	    if (r == 0) {
		  //振幅相同时按对象区分，避免TreeSet中被视为同一元素
		  if (o1 == o2) return 0;
		  return o1.hashCode() - o2.hashCode();
	    }
	    return -1;
		}
	}
}
