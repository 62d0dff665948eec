/*
 * Tests the camera connection managers by comparing the status numbers a channel reports while
 * logging in. connect runs a real PPPManagerNew whose notifyMessage records each status, waits for
 * an expected final status, stops the channel and returns what was seen. The first test registers
 * one camera through StubCameras and checks a right password, a wrong one and an unknown id. The
 * second test reads PPPManagerMock's channel status directly.
 */
package vstc2.nativecaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPPManagerTest {

    private static List<Integer> connect(String uid, String user, String pwd, int last) throws Exception {
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        PPPManagerNew manager = new PPPManagerNew() {
            @Override
            public void notifyMessage(String cameraId, int cmd, int status) {
                statuses.add(status);
            }
        };
        manager.startup();
        manager.startChannel(uid, user, pwd);
        // Polls every 50 ms for at most 100 rounds, about five seconds, and stops early once last
        // has arrived; if it never arrives, the list is returned as it is and the assertEquals
        // fails on it.
        for (int i = 0; i < 100 && !statuses.contains(last); i++) {
            Thread.sleep(50);
        }
        manager.stopChannel(uid);
        return new ArrayList<Integer>(statuses);
    }

    @Test
    public void channelLogsInWithTheCameraPassword() throws Exception {
        StubCameras.add("VSTC000101ABCDE", "pass1", "48.53.64.11");
        assertTrue(PPPManager.shareInstance() instanceof PPPManagerNew);

        assertEquals(Arrays.asList(0, 1, 2), connect("VSTC000101ABCDE", "admin", "pass1", 2));
        assertEquals(Arrays.asList(0, 1, 8), connect("VSTC000101ABCDE", "admin", "wrong", 8));
        assertEquals(Arrays.asList(0, 6), connect("VSTC000199ZZZZZ", "admin", "pass1", 6));
    }

    @Test
    public void mockAcceptsOnlyItsBuiltInAccounts() {
        PPPManagerMock mock = new PPPManagerMock();
        mock.startChannel("M1", "admin", "888888");
        mock.startChannel("M2", "public", "public");
        mock.startChannel("M3", "admin", "123456");
        assertEquals(2, mock.getPPPChannel("M1", false).getPPPStatus());
        assertEquals(2, mock.getPPPChannel("M2", false).getPPPStatus());
        assertEquals(8, mock.getPPPChannel("M3", false).getPPPStatus());
    }
}
