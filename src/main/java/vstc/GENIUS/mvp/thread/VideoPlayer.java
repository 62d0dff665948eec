/*
 * Plays a recorded video file on a background thread by reading a fixed 32-byte little-endian
 * frame header, then the frame body, and sending audio frames to the native audio decoder and
 * video frames to the native H.264 decoder. Decoded YUV pictures go to the refresh listener as a
 * RenderBean. start() spawns the reader thread, and cancle() stops it by setting playID to -1 and
 * clearing isThreadRunning, both of which the loop checks. CLocalPlaySleep paces video frames
 * against wall-clock time. Audio pushed through the BridgeService callback is queued in
 * AudioBuffer for AudioPlayer. Progress goes to an optional ProgerssListenner, and finishListenner
 * fires at end of file or on a bad header.
 */
package vstc.GENIUS.mvp.thread;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import vstc.GENIUS.bean.results.RenderBean;
import vstc.GENIUS.rx.RxClickListenner;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utilss.AudioPlayer;
import vstc.GENIUS.utilss.CustomBuffer;
import vstc.GENIUS.utilss.CustomBufferData;
import vstc.GENIUS.utilss.CustomBufferHead;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.bean.FrameInfo;
import vstc.GENIUS.widgets.recordsliderview.utils.FrameInfoUtils;

import vstc2.nativecaller.NativeCaller;

public class VideoPlayer extends BasePlayer {
    private Context context;
    private String filePath;
    private byte[] header;
    /**
     * Only checkVideo assigns this after construction, and only to false, so once the path is null
     * or the file is missing, every later start() returns at once.
     */
    private boolean isVideoPlaying = true;
    private RxClickListenner<RenderBean> refreshListenner;
    private RxOnFinishListenner<String> finishListenner;
    private RxOnFinishListenner<Long> timeRefresh;
    /**
     * Counts every frame handled: audio, dropped and decoded frames alike.
     */
    private int frameInfo_order = 0;
    private FileInputStream in;
    /**
     * Together with lastPlayTimeMillis this is the pacing anchor used by CLocalPlaySleep; zero in
     * either field means no anchor has been set yet.
     */
    private long lastFrameTime = 0;
    private long lastPlayTimeMillis = 0;
    /**
     * Shared by the BridgeService audio callback, which fills it, and audioPlayer, which is built
     * on it.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    private FrameInfo frameInfo;
    private long fileLength = 0;
    private ProgerssListenner mProgerssListenner;
    /**
     * Volatile and static, so a value set from another thread is seen by every decoding thread;
     * only the player whose playID equals it renders frames.
     */
    public static volatile long SINGLE_THREAD_VERIFY = 0;
    /**
     * Set to -1 by cancle, which also ends the read loop.
     */
    private long playID;

    /**
     * Header length in bytes; the thread sets it to 32 before the first read.
     */
    private int firstCode = 0;
    /**
     * Stream bytes available when the file is opened; zero, including after a failed open, keeps
     * the loop from running.
     */
    private int fileSumLength = 0;
    /**
     * Running count of bytes consumed, headers included, used for bounds checks and progress.
     */
    private int fileReadCount = 0;

    public VideoPlayer(Context context, long playID, String filePath, RxClickListenner<RenderBean> refreshListenner, RxOnFinishListenner<String> finishListenner, RxOnFinishListenner<Long> timeRefresh, boolean isITpye) {
        this.context = context;
        this.filePath = filePath;
        this.refreshListenner = refreshListenner;
        this.finishListenner = finishListenner;
        this.timeRefresh = timeRefresh;
        this.playID = playID;
        frameInfo_order = 0;
        this.isIPlayTpye = isITpye;

        //随视频创建音频对象
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        isThreadRunning = true;

        // Registers a single global audio callback; cancle clears it with null.
        BridgeService.setCloudAudioInterface(new BridgeService.CloudAudioInterface() {
            @Override
            public void CloudAudioCallback(String did, byte[] videobuf, int h264Data,
                                           final int len, int width, int height, int time, int Streamid,
                                           int nType, int originFrameLen) {


                // Only nType 6 packets are queued, each with a fixed head length of 640.
                if (nType == 6) {
                    CustomBufferHead h = new CustomBufferHead();
                    CustomBufferData d = new CustomBufferData();
                    h.length = 640;
                    h.startcode = AUDIO_BUFFER_START_CODE;
                    d.head = h;
                    d.data = videobuf;
                    AudioBuffer.addData(d);
                    LogTools.api(frameInfo.getType() + "播放音频");
                }
            }
        });
    }
    private volatile boolean isThreadRunning = true;

    /**
     * Returns a File even when it does not exist, and null only for a null path; it also sets
     * fileLength for the bounds and progress math.
     */
    private File checkVideo() {
        File f = null;
        if (filePath == null) {
            isVideoPlaying = false;
        } else {
            f = new File(filePath);
            fileLength = f.length();
            LogTools.print("长度计数-文件总长度:" + f.length());
            if (!f.exists()) {//检测视频是否存在
                isVideoPlaying = false;
            }
        }
        return f;
    }
    boolean isIPlayTpye;

    /**
     * checkVideo runs once here and again inside the thread, which reopens the same path.
     */
    public void start() {
        isThreadRunning = true;
        firstCode = 0;
        fileSumLength = 0;
        fileReadCount = 0;
        if (!isVideoPlaying) {
            return;
        }
        File f = checkVideo();
        if (f == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Resets the native H.264 decoder so each run starts from a clean state.
                NativeCaller.ResetDecodeH264();//初始化播放器

                try {
                    in = new FileInputStream(checkVideo());//读取视频

                    firstCode = 32;//帧头长度
                    fileSumLength = in.available();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                int nReadCount = 0;
                fileReadCount = 0;
                StartAudio();//初始化音频对象
                // Starts at 128 and is replaced by each processed video frame's version, so audio
                // frames read before the first video frame take the 128 branch.
                int m_nCamType = 128;
                try {

                //如果解码线程执行情况被设置为停止,就终止
                while (isThreadRunning && fileSumLength != 0 && playID != -1) {
                    //先读取第一个数据包判断是音频类型还是视频
                    try {
                        if (fileSumLength != 0) {
                            //按固定长度读取，防止在读取视频帧头的过程中，发生未读全。
                            header = new byte[firstCode];
                            // Advanced before the read, so the header is counted even when the
                            // read comes back short.
                            fileReadCount += firstCode;
                            int headerCount = in.read(header);
                            // End of stream: progress is forced to 100 and the finish callback
                            // fires.
                            if (headerCount == -1 || headerCount == 0) {
                                isThreadRunning = false;
                                LogTools.print("长度计数-文件累加长度:" + fileReadCount);
                                if (mProgerssListenner != null) {
                                    mProgerssListenner.callback(100);
                                }
                                finishListenner.onFinish("");
                                return;
                            }
                        }
                        ByteBuffer byteBuffer = ByteBuffer.wrap(header, 0, firstCode);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        frameInfo = FrameInfoUtils.getFrameInfo(byteBuffer);
                        new Date().getTime();
                        byte[] timebyte = new byte[4];
                        byte[] vozBit = new byte[4];
                        FrameInfoUtils.byteToInt(vozBit);
                        FrameInfoUtils.byteToInt(timebyte);

                        // A zero-length frame ends the thread with no progress or finish callback.
                        if (frameInfo.length == 0) {
                            return;
                        }

                        //帧起始码 0xa815aa55
                        if (frameInfo.getStartCode() == -1474975147L) {
                            // The declared length must fit in the bytes left; for example, with
                            // fileLength 1000 and fileReadCount 40, a length of 2000 ends
                            // playback.
                            if (frameInfo.length < 0 || frameInfo.length > fileLength - fileReadCount) {
                                if (mProgerssListenner != null) {
                                    mProgerssListenner.callback(100);
                                }
                                finishListenner.onFinish("");
                                return;
                            }
                            byte frameData[] = new byte[(int) frameInfo.length];
                            in.read(frameData);
                            // Advances by the declared length, not by the count returned from
                            // read.
                            fileReadCount += frameInfo.length;
                            if (mProgerssListenner != null) {
                                if (fileReadCount > (int) fileLength) {
                                    mProgerssListenner.callback(100);
                                } else {
                                    // The long cast keeps fileReadCount * 100 from overflowing int
                                    // past about 21 MB; for example, 500 of 2000 bytes gives 50000
                                    // / 2000 = 25.
                                    int progress = (int) ((long) fileReadCount * 100 / (int) fileLength);
                                    mProgerssListenner.callback(progress);
                                }
                            }
                            nReadCount++;
                            // Sized for one 1280x720 YUV420 picture: 1280 * 720 * 3 / 2 =
                            // 1,382,400 bytes.
                            byte[] yuvbuff = new byte[1280 * 720 * 3 / 2];
                            int ywh[] = new int[2];


                            //音频播放
                            if (frameInfo.getType() == 6 || frameInfo.getType() == 8) {
                                // If the audio player is not running, the whole reader thread
                                // exits here.
                                if (!audioPlayer.isAudioPlaying()) {
                                    return;
                                }

                                //128、126设备
                                if (m_nCamType == 128 || m_nCamType == 126) {
                                    // The decode flag is 1 with zero sample and index only on 128
                                    // devices whose header carries zero sample and index; 126
                                    // devices and nonzero values pass the header values through.
                                    if (frameInfo.getSample() == 0 && frameInfo.getIndex() == 0 && m_nCamType == 128) {
                                        NativeCaller.DecodeAudio(frameData, (int) frameInfo.length, 1, 0, 0);
                                    } else {
                                        NativeCaller.DecodeAudio(frameData, (int) frameInfo.length, 0, frameInfo.getSample(), frameInfo.getIndex());
                                    }
                                } else {
                                    NativeCaller.DecodeAudio(frameData, (int) frameInfo.length, 1, 0, 0);
                                }
                                frameInfo = null;
                                frameInfo_order++;//用来记录帧序号
                                continue;
                            }

                            //如果解码线程执行情况被设置为停止,就终止
                            if (isThreadRunning) {
                                // Only video frames reached while running update the device type
                                // used by later audio frames.
                                m_nCamType = frameInfo.getVersion();

                                if (frameInfo.getType() == 0 || frameInfo.getType() == 1) { //按帧时间戳控制播放节奏
                                    CLocalPlaySleep(frameInfo, timeRefresh);
                                }

                                if (frameInfo.getType() == 0 || frameInfo.getType() == 1) {  //帧类型为0或1,为视频
                                    //判断是否i帧播放类型,若否,将会丢弃首帧i帧前面数据帧,i帧之后数据帧会播放
                                    if (!isIPlayTpye && frameInfo.type == 1) {
                                        frameInfo = null;
                                        frameInfo_order++;//用来记录帧序号
                                        continue;
                                    }

                                    //解码发送数据帧
                                    if (playID == getSingleThreadVerify()) {
                                        int re = NativeCaller.DecodeH264Frame(frameData, 0, yuvbuff, (int) frameInfo.length, ywh);
                                        if (re > 0) {
                                            int w = ywh[0];//得到分辨率信息（宽）
                                            int h = ywh[1];//得到分辨率信息（高）
                                            if (isThreadRunning) {
                                                // The timestamp in milliseconds is secondTime * 1000
                                                // + miliTime.
                                                refreshListenner.onFinish(new RenderBean(yuvbuff, w, h, (int) frameInfo.getLength(), frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime()));
                                            }
                                        }
                                    }
                                    // Set after any type 0 frame, even one that was not decoded,
                                    // which ends type 1 dropping.
                                    isIPlayTpye = true;
                                }
                            }

                            frameInfo = null;
                            frameInfo_order++;//用来记录帧序号
                        } else {
                            // A header whose start code does not match the value above stops
                            // playback as complete.
                            LogTools.api("异常数据0xa815aa55");
                            if (mProgerssListenner != null) {
                                mProgerssListenner.callback(100);
                            }
                            finishListenner.onFinish("");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                } finally {
                    // Runs on every exit from the loop, including the early returns, so the stream
                    // is closed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    public void cancle() {
        //如果子线程还在调用本地解码播放函数（禁止进行播放函数释放）
        if (playID != -1) {
            playID = -1;
            isThreadRunning = false;
            NativeCaller.FreeDecodeAudio();//释放播放器
        }
        BridgeService.setCloudAudioInterface(null);
        StopAudio();//释放音频
    }

    /**
     * 视频播放帧比对时间控制
     */
    private void CLocalPlaySleep(FrameInfo frameInfo, RxOnFinishListenner<Long> timeRefresh) {
        // The first video frame only sets the anchor. Example: anchor frame time 10,000 and next
        // frame 10,040 with 15 ms of wall time gone gives time = 40 - 15, so the thread sleeps 25
        // ms. A gap of 1000 ms or more skips the sleep but still moves the anchor, and a late
        // frame re-anchors with no sleep.
        if (lastFrameTime == 0 || lastPlayTimeMillis == 0) {
            lastFrameTime = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
            lastPlayTimeMillis = System.currentTimeMillis();
        } else {
            long TP2 = System.currentTimeMillis();
            long T2;
            T2 = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
            long time = (T2 - lastFrameTime) - (TP2 - lastPlayTimeMillis);
            if (time > 0) {
                if (time < 1000)  //最多锁定1秒
                {
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                long TP22 = System.currentTimeMillis();
                lastFrameTime = T2;
                lastPlayTimeMillis = TP22;
            } else {
                lastFrameTime = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
                lastPlayTimeMillis = System.currentTimeMillis();
            }
        }
    }

    private void StartAudio() {
        // Clears stale audio before starting playback, under the same lock StopAudio uses.
        synchronized (this) {
            //清空音频缓存
            AudioBuffer.ClearAll();
            //开启音频
            audioPlayer.AudioPlayStart();
        }
    }

    private void StopAudio() {
        // Stops playback before clearing, so the player does not read a buffer that is being
        // emptied.
        synchronized (this) {
            //关闭音频
            audioPlayer.AudioPlayStop();
            //清空音频缓存
            AudioBuffer.ClearAll();
        }

    }

    public interface ProgerssListenner {
        void callback(int progress);
    }

    public void setProgerssListenner(ProgerssListenner mProgerssListenner) {
        this.mProgerssListenner = mProgerssListenner;
    }

    public static long getSingleThreadVerify() {
        return SINGLE_THREAD_VERIFY;
    }

    /**
     * Call with the active player's playID so that player's thread renders decoded frames.
     */
    public static void setSingleThreadVerify(long singleThreadVerify) {
        SINGLE_THREAD_VERIFY = singleThreadVerify;
    }
}
