/*
 * Imitates the native session layer: connect returns an integer handle for a camera of
 * StubCameras, and each session keeps five incoming byte queues, one per channel, which fullRead
 * drains. A command-channel write is parsed as an 8-byte little-endian header with the body length
 * in bytes 4–5, and its answer, in the same layout, is queued at once on that channel; writes on
 * other channels and writes shorter than 8 bytes are ignored. A livestream.cgi request with
 * streamid 10 starts a thread that queues a frame every 100 ms on the video channel, and any other
 * streamid stops that thread. close wakes blocked readers with an empty chunk so that fullRead
 * returns an error; the avc* decoder state is static and shared.
 */
package vstc2.nativecaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the camera P2P native library's session layer (vstc2.nativecaller.NativeFilter):
 * connect/read/write/close on the channels of a session to a camera of StubCameras, which answers
 * the CGI requests on the command channel and sends stub frames on the video channel.
 * The avc* decoder is a plain stand-in (size from the stub frame, flat picture).
 */
public class NativeFilter {

    private static class Session {
        final StubCameras.Camera camera;
        final LinkedBlockingQueue<byte[]>[] in;
        final byte[][] pending = new byte[5][];
        final int[] pendingPos = new int[5];
        volatile boolean open = true;
        volatile Thread video;

        @SuppressWarnings("unchecked")
        Session(StubCameras.Camera camera) {
            this.camera = camera;
            in = new LinkedBlockingQueue[5];
            for (int i = 0; i < in.length; i++) {
                in[i] = new LinkedBlockingQueue<byte[]>();
            }
        }
    }

    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static int[] decodedSize;
    private static byte decodedLuma;

    public static int initWithServer(String server) {
        return 0;
    }

    public static void deinitial() {
        for (Integer h : sessions.keySet()) {
            close(h);
        }
    }

    /** Session handle, or ERROR_PPPP_DEVICE_NOT_ONLINE (-6) for a camera that is not there. */
    public static int connect(String uid) {
        StubCameras.Camera c = StubCameras.get(uid);
        if (c == null) {
            return PPPChannel.E.ERROR_PPPP_DEVICE_NOT_ONLINE;
        }
        int h = nextHandle.getAndIncrement();
        sessions.put(h, new Session(c));
        return h;
    }

    public static int close(int handle) {
        Session s = sessions.remove(handle);
        if (s != null) {
            s.open = false;
            for (LinkedBlockingQueue<byte[]> q : s.in) {
                q.offer(new byte[0]);
            }
        }
        return 0;
    }

    /** Blocks until len bytes arrived on the channel; negative once the session is closed. */
    public static int fullRead(int handle, int channel, byte[] buf, int len) {
        Session s = sessions.get(handle);
        if (s == null) {
            return PPPChannel.E.ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        int got = 0;
        try {
            while (got < len) {
                byte[] chunk = s.pending[channel];
                if (chunk == null || s.pendingPos[channel] >= chunk.length) {
                    chunk = s.in[channel].poll(200, TimeUnit.MILLISECONDS);
                    if (!s.open) {
                        return PPPChannel.E.ERROR_PPPP_SESSION_CLOSED_CALLED;
                    }
                    if (chunk == null) {
                        continue;
                    }
                    s.pending[channel] = chunk;
                    s.pendingPos[channel] = 0;
                }
                int n = Math.min(len - got, chunk.length - s.pendingPos[channel]);
                System.arraycopy(chunk, s.pendingPos[channel], buf, got, n);
                s.pendingPos[channel] += n;
                got += n;
            }
        } catch (InterruptedException e) {
            return PPPChannel.E.ERROR_PPPP_USER_CONNECT_BREAK;
        }
        return got;
    }

    /** A request on the command channel: 8-byte header, then "GET /name.cgi?...". */
    public static int write(int handle, int channel, byte[] data, int length) {
        final Session s = sessions.get(handle);
        if (s == null || !s.open) {
            return PPPChannel.E.ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        if (channel != PPPChannel.P2P_CMDCHANNEL || length < 8) {
            return length;
        }
        ByteBuffer bb = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        bb.position(4);
        int bodyLen = bb.getShort() & 0xffff;
        String request = new String(data, 8, Math.min(bodyLen, length - 8));
        if (request.startsWith("GET ")) {
            request = request.substring(4).trim();
        }
        String cgi = StubCameras.cgiName(request);
        if (cgi.equals("livestream.cgi")) {
            String id = StubCameras.query(request).get("streamid");
            if ("10".equals(id)) {
                startVideo(s);
            } else {
                s.video = null;
            }
        }
        byte[] body;
        int cmd;
        if (cgi.equals("snapshot.cgi")) {
            body = StubCameras.snapshot(s.camera);
            cmd = PPPChannel.CGI_IESET_SNAPSHOT;
        } else {
            body = StubCameras.reply(s.camera, request).getBytes();
            cmd = NativeCaller.code(cgi);
        }
        ByteBuffer reply = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        reply.putShort((short) PPPChannel.CMD_START_CODE);
        reply.putShort((short) cmd);
        reply.putShort((short) body.length);
        reply.putShort((short) 0);
        reply.put(body);
        s.in[PPPChannel.P2P_CMDCHANNEL].offer(reply.array());
        return length;
    }

    private static void startVideo(final Session s) {
        Thread t = new Thread() {
            @Override
            public void run() {
                int n = 0;
                while (s.open && s.video == this) {
                    byte[] frame = StubCameras.h264Frame(320, 180, 40 + (n * 7) % 180);
                    ByteBuffer bb = ByteBuffer.allocate(32 + frame.length).order(ByteOrder.LITTLE_ENDIAN);
                    long ms = System.currentTimeMillis();
                    bb.putInt(0xa815aa55);
                    bb.put((byte) (n % 25 == 0 ? 0 : 1));
                    bb.put((byte) 0);
                    bb.putShort((short) (ms % 1000));
                    bb.putInt((int) (ms / 1000));
                    bb.putInt(n);
                    bb.putInt(frame.length);
                    bb.put((byte) 1);
                    bb.put((byte) 0);
                    bb.position(32);
                    bb.put(frame);
                    s.in[PPPChannel.P2P_VIDEOCHANNEL].offer(bb.array());
                    n++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        s.video = t;
        t.start();
    }

    public static void avcInit() {
        decodedSize = null;
    }

    public static int avcDecode(byte[] data, int len, int[] resolution) {
        decodedSize = StubCameras.frameSize(data, len);
        if (decodedSize == null) {
            resolution[0] = 0;
            resolution[1] = 0;
            return -1;
        }
        decodedLuma = data[9];
        resolution[0] = decodedSize[0];
        resolution[1] = decodedSize[1];
        return 0;
    }

    public static int avcGetFrame(byte[] out, int format) {
        if (decodedSize == null) {
            return -1;
        }
        int ySize = decodedSize[0] * decodedSize[1];
        java.util.Arrays.fill(out, 0, Math.min(ySize, out.length), decodedLuma);
        if (out.length > ySize) {
            java.util.Arrays.fill(out, ySize, out.length, (byte) 128);
        }
        return 0;
    }

    public static void avcRelease() {
        decodedSize = null;
    }
}
