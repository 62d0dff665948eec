package vstc.GENIUS.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页设备页：红外、Zigbee 设备的在线状态通过 statusInterface 通知设备宫格
 */
public class MenuIndexFragment extends Fragment {

	public interface statusInterface {
		void status(int mode);
	}

	private static statusInterface statusInterface;

	public static void setstatusInterface(statusInterface face) {
		statusInterface = face;
	}
}
