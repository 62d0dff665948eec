package vstc.GENIUS.utilss;

/**
 * NewApi 的错误结果回调（NewApi.setErrResultAllInterface 设置）
 */
public interface ErrResultAllInterface {
}
