/*
 * Callback delivering a camera's list position, did, IP, port and password.
 */
package vstc.GENIUS.able;

/** 绑定摄像机对话框的回调：clickType 1 绑定（带所选摄像机和密码），2 返回 */
public interface BindCameraCallBack {
	void bindCamera(int position, String did, String ip, int port, String cameraPwd, int clickType);
}
