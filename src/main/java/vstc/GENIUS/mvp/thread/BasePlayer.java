package vstc.GENIUS.mvp.thread;

/** 播放线程的基类。 */
public abstract class BasePlayer {
}
