/*
 * FIFO of packets whose methods all lock the instance, so threads can share it; RemoveData returns
 * null instead of blocking when empty.
 */
package vstc.GENIUS.utilss;

import java.util.LinkedList;

/** 线程安全的数据包队列（音频播放用）。 */
public class CustomBuffer {
    private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

    public synchronized void addData(CustomBufferData data) {
        list.addLast(data);
    }

    public synchronized CustomBufferData RemoveData() {
        return list.isEmpty() ? null : list.removeFirst();
    }

    public synchronized void ClearAll() {
        list.clear();
    }
}
