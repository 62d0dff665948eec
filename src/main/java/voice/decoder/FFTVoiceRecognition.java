/*
 * Runs the listening loop: start blocks while it pulls recorded 16-bit buffers, slides their
 * samples into a fixed window, and once real samples fill the window, gives each window and its
 * FFT magnitude spectrum to the analyser. Buffers that arrive during a pause are returned unused.
 * stop ends the loop from another thread, and the analyser is then called once more with null
 * input.
 */
package voice.decoder;

import android.media.AudioFormat;

import voice.Buffer;
import voice.DataSource;

/**
 * 从 DataSource 取录音数据，按 bufferSize 个采样的窗口(相邻窗口重叠 overlap 个)做 FFT，
 * 把各频点振幅交给 SignalAnalyser.analyFFT，识别结果经 RecognitionListener 返回。
 */
public class FFTVoiceRecognition {

    public interface RecognitionListener {
        void onStartRecognition();

        void onStopRecognition(int recogStatus, int[] indexs, int count);
    }

    /** 默认 19 个频率：头、16 个字符、重复、尾 */
    private static final int[] DEFAULT_FREQS = new int[19];

    static {
        for (int i = 0; i < DEFAULT_FREQS.length; i++) {
            // Frequencies run from 15000 to 18600 Hz in 200 Hz steps; the 14800–18800 band given
            // to the analyser lies 200 Hz beyond each end.
            DEFAULT_FREQS[i] = 15000 + i * 200;
        }
    }

    private final DataSource mSource;
    private final float mSampleRate;
    private final int mFftSize;
    private final int mHop;
    private final float[] mWindow;
    private final float[] mHann;
    private final SignalAnalyser mAnalyser;
    private volatile boolean mRunning;
    private volatile long mPauseUntil;

    public FFTVoiceRecognition(DataSource source, AudioFormat format, int fftSize, int bufferSize, int overlap) {
        mSource = source;
        mSampleRate = format.getSampleRate();
        mFftSize = fftSize;
        mHop = bufferSize - overlap;
        mWindow = new float[bufferSize];
        mHann = new float[fftSize];
        for (int i = 0; i < fftSize; i++) {
            // The Hann weights are 0 at both ends and 1 in the middle; fftSize must be greater
            // than 1.
            mHann[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (fftSize - 1)));
        }
        mAnalyser = new SignalAnalyser(DEFAULT_FREQS, 14800, 18800, bufferSize, overlap);
    }

    public void setFreqs(int[] freqs) {
        mAnalyser.setFreqs(freqs);
    }

    public void setListener(RecognitionListener listener) {
        mAnalyser.setListener(listener);
    }

    /** 在 ms 毫秒内收到的数据不参与识别 */
    public void pauseSignalRecognition(long ms) {
        mPauseUntil = System.currentTimeMillis() + ms;
    }

    /** 阻塞到 stop()，结束时把尚未识别的信号做一次识别 */
    public void start() {
        mRunning = true;
        int filled = 0;
        while (mRunning) {
            Buffer.BufferData data = mSource.getData();
            if (data == null) {
                continue;
            }
            int samples = data.mFilledSize / 2;
            if (samples > 0 && System.currentTimeMillis() >= mPauseUntil) {
                // 窗口左移，新采样(16 位小端)补在末尾
                int keep = Math.max(0, mWindow.length - samples);
                // Example: a 1024-sample window with 256 new samples gives keep 768, so old
                // samples 256..1023 move to 0..767 and the new ones fill 768..1023. With more new
                // samples than the window holds, keep is 0 and only the last 1024 are used.
                System.arraycopy(mWindow, mWindow.length - keep, mWindow, 0, keep);
                for (int i = 0; i < mWindow.length - keep; i++) {
                    int j = (samples - (mWindow.length - keep) + i) * 2;
                    // The low byte is read unsigned and the high byte signed; the short cast and
                    // division by 32768 map the sample into [-1, 1), so bytes 00 80 give -1.0.
                    mWindow[keep + i] = (short) ((data.mData[j] & 0xFF) | (data.mData[j + 1] << 8)) / 32768f;
                }
                filled += samples;
                // Analysis waits for a full window of real samples, so the zeros present at
                // construction never reach the analyser; filled is local to each start call.
                if (filled >= mWindow.length) {
                    // The window is cloned because the next buffer overwrites it in place;
                    // amplitudes() reads the same window before it shifts.
                    mAnalyser.analyFFT(new AudioData(mWindow.clone(), mSampleRate), amplitudes(), mFftSize);
                }
            }
            mSource.freeData(data);
        }
        mAnalyser.analyFFT(null, null, mFftSize);
    }

    public void stop() {
        mRunning = false;
    }

    /** 加汉宁窗后做 FFT，返回 fftSize/2 个频点的幅值 */
    private float[] amplitudes() {
        int n = mFftSize;
        double[] re = new double[n];
        double[] im = new double[n];
        // A window shorter than fftSize is zero-padded, and a longer one contributes only its
        // first fftSize samples.
        for (int i = 0; i < n && i < mWindow.length; i++) {
            re[i] = mWindow[i] * mHann[i];
        }
        fft(re, im);
        float[] amp = new float[n / 2];
        // Bin i sits at i·sampleRate/fftSize Hz; at 44100 Hz with 1024 points the spacing is 43.07
        // Hz, so 15000 Hz lies near bin 348.
        for (int i = 0; i < n / 2; i++) {
            amp[i] = (float) Math.sqrt(re[i] * re[i] + im[i] * im[i]);
        }
        return amp;
    }

    /** 基 2 原位 FFT，n 为 2 的幂 */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        // The samples are first reordered by bit reversal (for n = 8, index 1 swaps with 4 and 3
        // with 6), then combined in butterflies of size 2, 4, up to n with twiddle angle -2πk/len.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
    }
}
