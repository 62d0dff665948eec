/*
 * Holds one camera's uid, name and password, with plain getters and setters and no checks.
 */
package vstc.GENIUS.bean;

/**
 * 服务器设备列表里的一台摄像机
 */
public class AddCameraBean {
    /**
     * All three fields are null until set.
     */
    private String cameraUid;
    private String cameraName;
    private String cameraPwd;

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraPwd() {
        return cameraPwd;
    }

    public void setCameraPwd(String cameraPwd) {
        this.cameraPwd = cameraPwd;
    }
}
