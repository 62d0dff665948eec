/*
 * Interface only; implementers decide where buffers come from and where they return.
 */
package voice;

/** 录音一方：取空缓冲填充，填满后交还 */
public interface BufferSource {
    Buffer.BufferData getBuffer();

    void freeBuffer(Buffer.BufferData buffer);
}
