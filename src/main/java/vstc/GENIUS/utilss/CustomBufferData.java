/*
 * One packet: a header plus its payload bytes.
 */
package vstc.GENIUS.utilss;

/** 缓存中的一包数据。 */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
