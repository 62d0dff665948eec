/*
 * Lazily created singleton with no fields or methods beyond its instance accessor.
 */
package vstc.GENIUS.utils.cloud;

public class CloudStringUtils {

    public static CloudStringUtils ins;

    public CloudStringUtils() {
    }

    /**
     * Double-checked creation under the class lock. ins is public, so callers can also read or
     * replace it directly.
     */
    public static CloudStringUtils getIns() {
        if (ins == null) {
            synchronized (CloudStringUtils.class) {
                if (ins == null) {
                    ins = new CloudStringUtils();
                }
            }
        }
        return ins;
    }

}
