/*
 * Plays queued PCM packets on a background thread: AudioPlayStart spawns a thread that pulls
 * packets from the shared CustomBuffer and writes them to a streaming AudioTrack, and
 * AudioPlayStop ends it. The volatile playing flag and thread field are how the two sides signal
 * each other.
 */
package vstc.GENIUS.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** 从 CustomBuffer 取 PCM（8000Hz 单声道 16 位）用 AudioTrack 播放。 */
public class AudioPlayer {
    private final CustomBuffer audioBuffer;
    private volatile boolean playing = false;
    private volatile Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        audioBuffer = buffer;
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    public synchronized void AudioPlayStart() {
        // A start while already playing is ignored, so a second playback thread is not started on
        // top of a running one.
        if (playing) {
            return;
        }
        playing = true;
        thread = new Thread() {
            @Override
            public void run() {
                int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 640) * 2, AudioTrack.MODE_STREAM);
                track.play();
                // The identity check makes a stopped thread exit even if a new start has set
                // playing back to true before it noticed the stop.
                while (playing && AudioPlayer.this.thread == this) {
                    CustomBufferData d = audioBuffer.RemoveData();
                    // On an empty queue it polls again after 10 ms; an interrupt from
                    // AudioPlayStop during the sleep ends the loop.
                    if (d == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                    // Writes head.length bytes, capped at the array length so that a larger header
                    // value cannot run past data.
                    track.write(d.data, 0, Math.min(d.head.length, d.data.length));
                }
                track.stop();
                track.release();
            }
        };
        thread.start();
    }

    public synchronized void AudioPlayStop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
