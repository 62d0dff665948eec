/*
 * Process-wide singleton that plays a raw sound a given number of times. Starting a new sound
 * releases any player still running, and the player is released after its last repeat. The shared
 * player and remaining count are guarded by the instance lock.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音，同一时间只播一个
 */
public class LinkCameraSound {
    private static LinkCameraSound instance;
    private MediaPlayer mediaPlayer;
    private int remain;

    public static synchronized LinkCameraSound getInstance() {
        if (instance == null) {
            instance = new LinkCameraSound();
        }
        return instance;
    }

    /** 播放 raw 资源 resId，共 count 遍 */
    public synchronized void playSound(int resId, int count, Context context) {
        stop();
        // MediaPlayer.create returns null when the resource cannot be prepared. In that case
        // nothing plays.
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), resId);
        if (mediaPlayer == null) {
            return;
        }
        remain = count;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Locks the same monitor as playSound, so a new sound cannot swap the player
                // mid-callback.
                synchronized (LinkCameraSound.this) {
                    // The pre-decrement counts the play that just finished. Count 3 plays three
                    // times, and count 1 or 0 plays once.
                    if (--remain > 0) {
                        mp.seekTo(0);
                        mp.start();
                    } else {
                        stop();
                    }
                }
            }
        });
        mediaPlayer.start();
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
