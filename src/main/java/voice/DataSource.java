/*
 * Consumer-side counterpart of BufferSource, used by the thread that reads recorded data.
 */
package voice;

/** 识别一方：取已录好的数据，处理后交还 */
public interface DataSource {
    Buffer.BufferData getData();

    void freeData(Buffer.BufferData buffer);
}
