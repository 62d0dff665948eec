/*
 * Connects an audio Record to an FFTVoiceRecognition through one shared Buffer pool: the record
 * side takes empty buffers with getBuffer and hands filled ones back with freeBuffer, and the
 * recognition side takes them with getData and returns them with freeData. start runs recognition
 * and recording on two threads. When the record thread's run ends, it stops recognition itself by
 * queueing a zero-length buffer and joining the recognition thread, so stop only has to stop
 * Record and join that one thread. When recognition finishes, the reported symbol values are
 * mapped through the codebook and checked with CRC16 before the listener gets a status and string.
 */
package voice.decoder;

import android.text.TextUtils;

import voice.Buffer;
import voice.BufferSource;
import voice.CRC;
import voice.DataSource;
import voice.LogHelper;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

/**
 * the class is for recognizing signals from recorded voice.
 * <p>
 * Usage: in activity or fragment, create an object of the class with proper param.
 * start(): start recording and recognizing signals.Only once could call it safely between creating the object
 * and stop it.
 * stop(): stop record and recognition work thread.Only once could call it after calling start()
 */
public class VoiceRecognition implements Record.Listener, DataSource, BufferSource, FFTVoiceRecognition.RecognitionListener {
    /**
     * 识别成功
     */
    public static final int Status_Success = 0;
    /**
     * 识别失败：纠错码错误
     */
    public static final int Status_ECCError = -2;

    /**
     * 识别失败：信号量不足
     */
    public static final int Status_NotEnoughSignal = 100;
    /**
     * 识别失败：不是一个有效的头和尾
     */
    public static final int Status_NotHeaderOrTail = 101;
    /**
     * 识别失败:识别出来信号数为0
     */
    public static final int Status_RecogCountZero = 105;
    private static final String TAG = "VoiceRecognition";
    /**
     * STATE_STOP is the initial state; STATE_PENDING marks a start or stop in progress so that
     * further start or stop calls are ignored.
     */
    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;
    private static final int STATE_PENDING = 3;
    /**
     * 纠错码的长度
     */
    final int ECCodeLen = 5;
    ReedSolomonDecoder decoder;
    private int mState = STATE_STOP;
    private Record mRecord;
    private Thread mRecordThread;
    private String mCodeBook;
    /**
     * Upper limit on the codebook length accepted by setCodeBook.
     */
    private int mMaxCodeIndex;
    private FFTVoiceRecognition mRecognition;
    private VoiceRecognitionListener mListener;
    private Thread mRecognitionThread;
    private Buffer mBuffer;

    public VoiceRecognition() {
        this("0123456789abcdef");
    }

    private VoiceRecognition(String codeBook) {
        // Defaults: 44100 Hz, 1024-sample buffers with an overlap of 512, and a pool of 3 buffers.
        this(codeBook, 44100, 1024, 512, 3);
    }

    private VoiceRecognition(String codeBook, int sampleRate, int bufferSize, int _overlap, int bufferCount) {
        mRecord = new Record(this, sampleRate, 1, 2, bufferSize, _overlap);
        mRecord.setListener(this);
        // Each pooled buffer is sized from Record so captured data fits without resizing.
        mBuffer = new Buffer(bufferCount, mRecord.getByteBufferSize());
        mMaxCodeIndex = 17;
        setCodeBook(codeBook);
        mRecognition = new FFTVoiceRecognition(this, mRecord.getFormat(), bufferSize, bufferSize, _overlap);
        mRecognition.setListener(this);
        decoder = new ReedSolomonDecoder(GenericGF.AZTEC_PARAM);
    }

    public void setFreqs(int[] _freqs) {
        // Exactly 19 frequencies are required; anything else, including null, throws instead of
        // being ignored.
        if (_freqs != null && _freqs.length == 19) {
            mRecognition.setFreqs(_freqs);
        } else {
            throw new RuntimeException("无效的频率设置");
        }
    }

    public void setListener(VoiceRecognitionListener listener) {
        mListener = listener;
    }

    public void setCodeBook(String codeBook) {
        // An empty or too long codebook is ignored silently and the previous one stays in use.
        if (!TextUtils.isEmpty(codeBook) && codeBook.length() <= mMaxCodeIndex) {
            mCodeBook = codeBook;
        }
    }

    /**
     * start recording and recognizing.
     */
    public void start() {
        // Only a stopped instance can start; the state is PENDING while threads are created, so a
        // repeat call does nothing.
        if (STATE_STOP == mState) {
            mState = STATE_PENDING;
            mRecognitionThread = new Thread() {
                @Override
                public void run() {
                    mRecognition.start();
                }
            };
            if (mRecognitionThread != null) {
                mRecognitionThread.start();
            }
            mRecordThread = new Thread() {
                @Override
                public void run() {
                    mRecord.start();
                    LogHelper.d(TAG, "record thread end");
                    LogHelper.d(TAG, "stop recognition start");
                    // Cleanup runs on the record thread whenever capture ends, whether through
                    // stop() or on its own.
                    stopRecognition();
                    LogHelper.d(TAG, "stop recognition end");
                }
            };

            if (mRecordThread != null) {
                mRecordThread.start();
            }
            mState = STATE_START;
        }
    }

    private void stopRecognition() {
        mRecognition.stop();
        // A zero-length full buffer is queued so the recognition side, which reads full buffers
        // through getData, receives one more buffer after stop.
        Buffer.BufferData data = new Buffer.BufferData(0);
        mBuffer.putFull(data);
        if (mRecognitionThread != null) {
            try {
                mRecognitionThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mRecognitionThread = null;
            }
        }
        // The pool is reset only after the recognition thread has been joined, so no thread is
        // still using buffers when it is cleared.
        mBuffer.reset();
    }

    public void pauseSignal(long _ms) {
        mRecognition.pauseSignalRecognition(_ms);
    }

    /**
     * stop recording and recognizing.
     */
    public void stop() {
        // Only a started instance can stop; if the join is interrupted the thread reference is
        // still cleared and the state still becomes STOP.
        if (STATE_START == mState) {
            mState = STATE_PENDING;
            LogHelper.d(TAG, "force stop start");
            mRecord.stop();
            if (mRecordThread != null) {
                try {
                    mRecordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    mRecordThread = null;
                }
            }
            mState = STATE_STOP;
            LogHelper.d(TAG, "force stop end");
        }
    }

    @Override
    public void onStartRecord() {
        LogHelper.d(TAG, "start record");
    }

    @Override
    public void onStopRecord() {
        LogHelper.d(TAG, "stop record");
    }

    @Override
    public Buffer.BufferData getBuffer() {
        // May return null; that is logged and handed back to the caller unchanged.
        Buffer.BufferData buffer = mBuffer.getEmpty();
        if (buffer == null) {
            LogHelper.e(TAG, "get null empty buffer");
        }
        return buffer;
    }

    @Override
    public void freeBuffer(Buffer.BufferData buffer) {
        if (buffer != null) {
            // A filled buffer goes to the full queue for the recognition side.
            if (!mBuffer.putFull(buffer)) {
                LogHelper.e(TAG, "put full buffer failed");
            }
        }
    }

    @Override
    public void freeData(Buffer.BufferData buffer) {
        if (buffer != null) {
            // A consumed buffer goes back to the empty queue so the record side can refill it.
            if (!mBuffer.putEmpty(buffer)) {
                LogHelper.e(TAG, "put empty buffer failed");
            }
        }
    }

    @Override
    public Buffer.BufferData getData() {
        Buffer.BufferData buffer = mBuffer.getFull();
        if (buffer == null) {
            LogHelper.e(TAG, "get null full buffer");
        }
        return buffer;
    }

    @Override
    public void onStartRecognition() {
        if (mListener != null) {
            mListener.onRecognitionStart();
        }
        LogHelper.d(TAG, "start recognition");
    }

    @Override
    public void onStopRecognition(int _recogStatus, int[] _indexs, int _count) {
        // A success can be downgraded to Status_ECCError when decoding or the CRC fails; other
        // statuses reach the listener with a null value.
        int recogStatus = _recogStatus;
        String val = null;
        if (recogStatus == Status_Success) {
            val = decode2String(_indexs, _count, mCodeBook);
            if (val == null) {
                recogStatus = Status_ECCError;
            }
        }
        if (mListener != null) {
            mListener.onRecognitionEnd(recogStatus, val);
        }
    }

    /**
     * Example: [0, 3, 17, 5, ..., 18] skips the leading 0 and trailing 18, then gives 2, 2 (17
     * repeats the previous value), 4 (others minus 1); the last four values are the CRC and the
     * rest index the codebook. Any exception returns null.
     */
    public static String decode2String(int[] _indexs, int _count, String _codeBook) {
        try {
            int[] indexs = new int[_count];
            int signalLen = 0;
            // A 17 before any data symbol therefore repeats 0.
            char preChar = 0;
            for (int j = 0; j < _count; j++) {
                char c = (char) _indexs[j];
                // 跳过头
                if (j == 0 && c == 0) {
                    continue;
                }
                // 跳过尾
                if (j == _count - 1 && c == 18) {
                    continue;
                }
                if (c == 17) {
                    // 重复上一个字符
                    c = preChar;
                } else {
                    c = (char) ((char) _indexs[j] - 1);
                }
                indexs[signalLen++] = c;
                preChar = c;
            }

            //去除头和尾之后
            if (signalLen <= 4) return null;
            boolean eccResult = decode(indexs, signalLen);
            if (!eccResult) return null;

            int dataLen = signalLen - 4;//去除尾部CRC16
            StringBuffer vals = new StringBuffer(10);
            for (int i = 0; i < dataLen; i++) {
                int index = indexs[i];
                // An index past the codebook end throws and is turned into null by the catch
                // below.
                vals.append(_codeBook.charAt(index));
            }
            return vals.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 使用CRC16进行校验,没问题为true，有问题为false
     */
    private static boolean decode(int[] indexs, int signalLen) {
        // The CRC covers only the data symbols, not the four trailing check values.
        int crc16 = CRC.calc_crc16(indexs, (signalLen - 4));//最后4位是CRC16校验值
        // Uses the low 4 bits of each of the last four values, most significant first, so 1, 2, 3,
        // 4 give 0x1234.
        int dataCrc16 = (indexs[signalLen - 4] & 0X000F) << 12 | (indexs[signalLen - 3] & 0X000F) << 8 | (indexs[signalLen - 2] & 0X000F) << 4 | (indexs[signalLen - 1] & 0X000F);
        return crc16 == dataCrc16;
    }

    public enum AnalyseType {
        /**
         * 只分析信号
         */
        Signal,
        /**
         * 只分析命令
         */
        Directive,
        /**
         * 同时分析信号和命令
         */
        Both
    }
}
