/*
 * Pairs a string key with a value of any type, since value is an Object.
 */
package vstc.GENIUS.bean.reqeust;

/** 键值对 */
public class KeyValue {
    private String key;
    private Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Concatenation calls the value's own toString, and a null key or value prints as "null".
        return "KeyValue{key=" + key + ", value=" + value + "}";
    }
}
