/*
 * Fixed pool of byte buffers passed between two blocking queues, so the recording thread and the
 * recognition thread share buffers without copying data. Takes wait up to WAIT_MS and return null
 * on timeout or interrupt, so callers must handle null.
 */
package voice;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 录音数据缓冲池：空缓冲由录音线程取走填充后放入满队列，识别线程取满缓冲处理后放回空队列。
 */
public class Buffer {

    /** 取缓冲时最长等待时间，超时返回 null */
    private static final long WAIT_MS = 500;

    private final int mCount;
    private final int mSize;
    private final LinkedBlockingQueue<BufferData> mEmpty = new LinkedBlockingQueue<BufferData>();
    private final LinkedBlockingQueue<BufferData> mFull = new LinkedBlockingQueue<BufferData>();

    public Buffer(int count, int size) {
        mCount = count;
        mSize = size;
        reset();
    }

    /** 清空两个队列，重新放入 count 个空缓冲 */
    public synchronized void reset() {
        mFull.clear();
        mEmpty.clear();
        for (int i = 0; i < mCount; i++) {
            mEmpty.offer(new BufferData(mSize));
        }
    }

    public BufferData getEmpty() {
        return poll(mEmpty);
    }

    public BufferData getFull() {
        return poll(mFull);
    }

    public boolean putEmpty(BufferData data) {
        // Returned buffers are marked empty here, so the filling side never sees a stale length.
        data.mFilledSize = 0;
        // Both queues are unbounded, so offer in practice always succeeds.
        return mEmpty.offer(data);
    }

    public boolean putFull(BufferData data) {
        return mFull.offer(data);
    }

    private static BufferData poll(LinkedBlockingQueue<BufferData> queue) {
        try {
            return queue.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public static class BufferData {
        public byte[] mData;
        /** 已填充的字节数，0 表示没有数据 */
        public int mFilledSize;

        public BufferData(int size) {
            mData = new byte[size];
        }
    }
}
