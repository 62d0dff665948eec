/*
 * Builds recording files of frames, each a 32-byte little-endian header followed by an H.264 frame
 * from StubCameras, and plays them through VideoPlayer. play runs one player until its end
 * callback, gathers the frames handed on and the progress values, and measures the wall time. The
 * tests check that playback is paced by the frame timestamps, that progress climbs to 100, and
 * that a header with a wrong start code ends playback early.
 */
package vstc.GENIUS.mvp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.GENIUS.bean.results.RenderBean;
import vstc.GENIUS.rx.RxClickListenner;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc2.nativecaller.StubCameras;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Header layout: int start code at 0, type byte at 4, zero byte at 5, short milliseconds (ms %
     * 1000) at 6, int seconds (1000 + ms / 1000) at 8, int 0 at 12, int data length at 16, byte 1
     * at 20, zeros up to 32, then the data. For example, ms 1150 gives 150 and 1001. The buffer
     * ends after the data, so the next frame starts right there.
     */
    private static void frame(ByteBuffer bb, int startCode, int type, int ms, byte[] data) {
        int start = bb.position();
        bb.putInt(startCode);
        bb.put((byte) type);
        bb.put((byte) 0);
        bb.putShort((short) (ms % 1000));
        bb.putInt(1000 + ms / 1000);
        bb.putInt(0);
        bb.putInt(data.length);
        bb.put((byte) 1);
        // Skipping to start + 32 fixes the header size whatever was written; bytes 21 to 31 stay
        // zero from allocate.
        bb.position(start + 32);
        bb.put(data);
    }

    /** Plays the file to its end; returns the number of frames handed on, fills progress. */
    private int play(File file, List<Integer> progress, long[] elapsed) throws Exception {
        final List<RenderBean> frames = new CopyOnWriteArrayList<RenderBean>();
        final CountDownLatch done = new CountDownLatch(1);
        // The same id goes to setSingleThreadVerify and to the constructor.
        long id = 77;
        VideoPlayer.setSingleThreadVerify(id);
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication(), id, file.getPath(),
                new RxClickListenner<RenderBean>() {
                    @Override
                    public void onFinish(RenderBean bean) {
                        frames.add(bean);
                    }
                }, new RxOnFinishListenner<String>() {
                    @Override
                    public void onFinish(String s) {
                        done.countDown();
                    }
                }, new RxOnFinishListenner<Long>() {
                    @Override
                    public void onFinish(Long t) {
                    }
                }, false);
        final List<Integer> p = progress;
        player.setProgerssListenner(new VideoPlayer.ProgerssListenner() {
            @Override
            public void callback(int value) {
                p.add(value);
            }
        });
        long start = System.currentTimeMillis();
        player.start();
        // Waits at most 10 s for the end callback, so a player that never finishes fails here and
        // does not hang the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        elapsed[0] = System.currentTimeMillis() - start;
        player.cancle();
        return frames.size();
    }

    @Test
    public void playsFramesPacedByTheirTimestampsUntilTheEnd() throws Exception {
        // allocate throws BufferOverflowException if the frames outgrow 4096 bytes.
        ByteBuffer bb = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            // Five frames at 0, 150, 300, 450 and 600 ms; the first has type 0 and the others type
            // 1.
            frame(bb, 0xa815aa55, i == 0 ? 0 : 1, i * 150, StubCameras.h264Frame(320, 180, 60 + i));
        }
        File file = folder.newFile("rec.h264");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bb.array(), 0, bb.position());
        out.close();

        List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        long[] elapsed = new long[1];
        assertEquals(5, play(file, progress, elapsed));
        // The last frame is stamped 600 ms, so paced playback takes about that long; 550 leaves
        // room for timer slack.
        assertTrue("paced: " + elapsed[0], elapsed[0] >= 550);
        // The first progress value is 20, one frame of five, and the last is 100.
        assertEquals(Integer.valueOf(20), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void stopsAtABadHeader() throws Exception {
        ByteBuffer bb = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        frame(bb, 0xa815aa55, 0, 0, StubCameras.h264Frame(320, 180, 60));
        frame(bb, 0xa815aa55, 1, 40, StubCameras.h264Frame(320, 180, 61));
        // The third frame has a wrong start code; the valid fourth frame after it must not be
        // played.
        frame(bb, 0x12345678, 1, 80, StubCameras.h264Frame(320, 180, 62));
        frame(bb, 0xa815aa55, 1, 120, StubCameras.h264Frame(320, 180, 63));
        File file = folder.newFile("bad.h264");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bb.array(), 0, bb.position());
        out.close();

        List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        // Only the two frames before the bad header are handed on, yet progress still ends at 100.
        assertEquals(2, play(file, progress, new long[1]));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }
}
