/*
 * Stores one key-to-address pair; the no-argument constructor leaves every field unset, and only
 * value has a getter while toString shows both strings.
 */
package vstc.GENIUS.bean.db;

/** 门铃图片缓存：图片键 Key 对应的地址 */
public class D1PicDbBean {
    private int id;
    private String Key;
    private String value;

    public D1PicDbBean() {
    }

    public D1PicDbBean(String key, String value) {
        this.Key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "D1PicDbBean{Key=" + Key + ", value=" + value + "}";
    }
}
