/*
 * Push channel with no behaviour: registering and unregistering do nothing, and checkPush reports
 * false.
 */
package vstc.GENIUS.push.configuration;

import android.content.Context;

public class NullConfiguration implements BaseConfiguration {
    @Override
    public void registerPush(Context mContext) {

    }

    @Override
    public void unRegisterPush(Context mContext) {

    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }
}
