/*
 * Decodes a fixed 32-byte frame header from a ByteBuffer into the shared FrameInfo object, and
 * converts four little-endian bytes into an int. getFrameInfo reads strictly in sequence from the
 * buffer's current position and advances it by 32 bytes. Multi-byte fields follow the buffer's own
 * byte order, not the little-endian order used by byteToInt.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import java.nio.ByteBuffer;

import vstc.GENIUS.widgets.recordsliderview.bean.FrameInfo;

public class FrameInfoUtils {
    /**
     * The returned object is the shared FrameInfo, so the next call overwrites these fields. Fewer
     * than 32 remaining bytes makes a read throw BufferUnderflowException after earlier fields
     * have already been overwritten.
     */
    public static FrameInfo getFrameInfo(ByteBuffer buffer) {
        FrameInfo info = FrameInfoInstance.getInfoInstance().getFrameInfo();
        info.startCode = buffer.getInt() & 0xffffffff;
        info.type = buffer.get() & 0xff;
        info.streamId = buffer.get() & 0xff;
        info.miliTime = buffer.getShort() & 0xffff;
        info.secondTime = buffer.getInt() & 0xffffffff;
        info.frameNo = buffer.getInt() & 0xffffffff;
        info.length = buffer.getInt() & 0xffffffff;
        info.version = buffer.get() & 0xff;
        // this header byte is read but not kept
        buffer.get();
        info.sessionId = buffer.get() & 0xff;
        info.currsit=buffer.get()&0xff;
        info.endflag=buffer.get()&0xff;
        info.byzone=buffer.get()&0xff;
        info.channel=buffer.get()&0xff;
        info.type1=buffer.get()&0xff;
        // sample keeps the sign of the short, unlike index, which is widened to the range 0 to
        // 65535.
        info.sample=buffer.getShort();
        info.index=buffer.getShort()&0xffff;
        return info;
    }

    // little-endian: b[0] is the lowest byte
    public static int byteToInt(byte[] b) {
        // The array needs at least four bytes, and only the first four are used. For example,
        // {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        temp = b[3] & mask;
        res |= temp << 24;
        temp = b[2] & mask;
        res |= temp << 16;
        temp = b[1] & mask;
        res |= temp << 8;
        temp = b[0] & mask;
        res |= temp;
        return res;
    }
}
