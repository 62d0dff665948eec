package vstc.GENIUS.mvp.base;

/** MVP 界面接口的共同父接口 */
public interface BaseMvpView {
}
