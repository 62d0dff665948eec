/*
 * An empty class with no fields or methods, so it holds no data.
 */
package vstc.GENIUS.bean.results;

public class RsD004Info {
}
