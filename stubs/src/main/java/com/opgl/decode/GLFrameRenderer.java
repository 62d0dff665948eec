package com.opgl.decode;

import android.os.Handler;

/**
 * Stand-in for the YUV420 OpenGL renderer of com.opgl.decode: keeps the last frame handed to it,
 * its size and the zoom state, and draws nothing.
 */
public class GLFrameRenderer {
    private final GLFrameSurface surface;
    private Handler moveHandler;
    private int viewWidth, viewHeight;
    private int frameWidth, frameHeight;
    private byte[] frame;
    private int frames;
    private float scale = 1f;

    public GLFrameRenderer(GLFrameSurface surface) {
        this.surface = surface;
    }

    public void setMoveHandler(Handler handler) {
        moveHandler = handler;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Size of the frames to come. */
    public void update(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** One YUV420 frame. */
    public synchronized void update(byte[] yuv, int length) {
        frame = yuv;
        frames++;
        surface.postInvalidate();
    }

    public synchronized int getFrameCount() {
        return frames;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setScaleOffset(float factor) {
        scale = Math.max(1f, Math.min(4f, scale * factor));
    }

    public boolean getZoom() {
        return scale > 1f;
    }

    /** Whether the zoomed picture is already at its edge. */
    public boolean getOffset() {
        return !getZoom();
    }

    public void screenMove(int distance, int direction) {
    }
}
