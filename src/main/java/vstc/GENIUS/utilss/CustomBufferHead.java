/*
 * Packet header; AudioPlayer reads length as the payload byte count.
 */
package vstc.GENIUS.utilss;

/** 缓存数据头：起始码与长度。 */
public class CustomBufferHead {
    public int startcode;
    public int length;
}
