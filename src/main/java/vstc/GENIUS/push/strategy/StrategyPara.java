/*
 * Mutable holder for push strategy inputs: a push type (5 unless the constructor sets it), the SDK
 * version, two permission flags and an optional int array, with setters that just assign the
 * fields.
 */
package vstc.GENIUS.push.strategy;

public class StrategyPara {
	public int pushType = 5;
	public int sdkVersion;
	public boolean phoneSatePermission;
	public boolean sdCardWritePermission;

	public int[] mixPara = null;

	public StrategyPara() {}

	public StrategyPara(int mPushType) {
		pushType = mPushType;
	}

	public void setSdkVersion(int para) {
		sdkVersion = para;
	}

	public void setEmuiVersion() {

	}

	public void setSdCardWritePermission(boolean para) {
		sdCardWritePermission = para;
	}

	public void setPhoneSatePermission(boolean para) {
		phoneSatePermission = para;
	}

	public void setMixPara(int[] para) {
		mixPara = para;
	}
}
