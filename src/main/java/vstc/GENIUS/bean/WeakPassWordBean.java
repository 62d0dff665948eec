/*
 * Parcelable record of a device's did, name, password and status string, written and rebuilt field
 * by field so it can travel inside an Intent or Bundle.
 */
package vstc.GENIUS.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 弱密码设备：did、名称、密码和连接状态（"2" 为在线） */
public class WeakPassWordBean implements Parcelable {
    private String did;
    private String name;
    private String pwd;
    private String statu;

    public WeakPassWordBean(String did, String name, String pwd, String statu) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.statu = statu;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getStatu() {
        return statu;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order did, name, pwd, statu must match the read order in createFromParcel, or
        // fields land in the wrong slots.
        dest.writeString(did);
        dest.writeString(name);
        dest.writeString(pwd);
        dest.writeString(statu);
    }

    public static final Creator<WeakPassWordBean> CREATOR = new Creator<WeakPassWordBean>() {
        @Override
        public WeakPassWordBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four readString calls fill did, name,
            // pwd and statu in the order they were written.
            return new WeakPassWordBean(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WeakPassWordBean[] newArray(int size) {
            return new WeakPassWordBean[size];
        }
    };
}
