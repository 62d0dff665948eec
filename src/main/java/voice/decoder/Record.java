/*
 * Records microphone PCM on the calling thread and passes it on through a BufferSource. start()
 * opens an AudioRecord and calls onStartRecord. It then loops: take an empty buffer, read into it,
 * hand it back with freeBuffer. The loop ends when stop(), called from another thread, clears the
 * volatile running flag. After that it stops and releases the recorder and calls onStopRecord. If
 * setup throws, it only logs, releases and returns.
 */
package voice.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import voice.Buffer;
import voice.BufferSource;
import voice.LogHelper;

/**
 * 麦克风录音：每次读 (bufferSize - overlap) 个采样到 BufferSource 给的空缓冲，再交还给它。
 * start() 阻塞到 stop() 被调用。
 */
public class Record {

    private static final String TAG = "Record";

    public interface Listener {
        void onStartRecord();

        void onStopRecord();
    }

    private final BufferSource mSource;
    private final int mSampleRate;
    private final int mChannels;
    private final int mEncoding;
    private final int mByteBufferSize;
    private final AudioFormat mFormat;
    private Listener mListener;
    private volatile boolean mRunning;

    /**
     * @param channels 声道数
     * @param encoding AudioFormat.ENCODING_PCM_16BIT(2) 等
     * @param overlap  相邻两次分析重叠的采样数，每次只需新录 bufferSize - overlap 个
     */
    public Record(BufferSource source, int sampleRate, int channels, int encoding, int bufferSize, int overlap) {
        mSource = source;
        mSampleRate = sampleRate;
        mChannels = channels;
        mEncoding = encoding;
        int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        // Example: bufferSize 1024, overlap 512, mono, 16-bit gives (1024 - 512) * 1 * 2 = 1024
        // bytes per read; every encoding except 8-bit counts as two bytes per sample.
        mByteBufferSize = (bufferSize - overlap) * channels * bytesPerSample;
        mFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setEncoding(encoding)
                .setChannelMask(channelMask()).build();
    }

    private int channelMask() {
        return mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public int getByteBufferSize() {
        return mByteBufferSize;
    }

    public AudioFormat getFormat() {
        return mFormat;
    }

    public void start() {
        mRunning = true;
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, channelMask(), mEncoding);
        AudioRecord audioRecord = null;
        try {
            // Sized to at least two reads' worth, or the platform minimum if that is larger.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelMask(), mEncoding,
                    Math.max(minSize, mByteBufferSize * 2));
            audioRecord.startRecording();
        } catch (Exception e) {
            // 没有录音权限或麦克风被占用
            LogHelper.e(TAG, "start record failed:" + e);
            if (audioRecord != null) {
                audioRecord.release();
            }
            return;
        }
        if (mListener != null) {
            mListener.onStartRecord();
        }
        while (mRunning) {
            Buffer.BufferData data = mSource.getBuffer();
            // With no free buffer the loop retries at once, spinning until one appears or stop()
            // is called.
            if (data == null) {
                continue;
            }
            int len = audioRecord.read(data.mData, 0, data.mData.length);
            // read returns a negative code on error; clamping to 0 marks the buffer empty but
            // still returns it to the source.
            data.mFilledSize = Math.max(len, 0);
            mSource.freeBuffer(data);
        }
        audioRecord.stop();
        audioRecord.release();
        if (mListener != null) {
            mListener.onStopRecord();
        }
    }

    /**
     * Only flags the loop; start() stops and releases the recorder once its current read returns.
     */
    public void stop() {
        mRunning = false;
    }
}
