/*
 * Callback that receives the list of ClientScanResult entries once a scan has finished.
 */
package vstc.GENIUS.mk.utils.hostap;

import java.util.ArrayList;

public interface FinishScanListener {
    void onFinishScan(ArrayList<ClientScanResult> clients);
}
