package com.opgl.decode;

import java.util.LinkedList;

/**
 * Stand-in for the frame pool of com.opgl.decode: queues the frames pushed to it and hands them to
 * the renderer at the set frame rate from its own thread.
 */
public class VideoFramePool extends Thread {
    private final GLFrameRenderer renderer;
    private final LinkedList<byte[]> frames = new LinkedList<byte[]>();
    private volatile boolean running = true;
    private int frameRate = 15;

    public VideoFramePool(GLFrameSurface surface, GLFrameRenderer renderer) {
        this.renderer = renderer;
        setDaemon(true);
    }

    public void setFrameRate(int rate) {
        frameRate = rate;
    }

    public synchronized void pushBytes(byte[] data, int size) {
        byte[] copy = new byte[Math.min(size, data.length)];
        System.arraycopy(data, 0, copy, 0, copy.length);
        frames.addLast(copy);
        // keeps about a second of video
        while (frames.size() > frameRate) {
            frames.removeFirst();
        }
    }

    public synchronized int getFramePoolSize() {
        return frames.size();
    }

    public synchronized void clearBuffer() {
        frames.clear();
    }

    public void exit() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            byte[] f;
            synchronized (this) {
                f = frames.isEmpty() ? null : frames.removeFirst();
            }
            if (f != null) {
                renderer.update(f, f.length);
            }
            try {
                Thread.sleep(1000 / Math.max(1, frameRate));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
