package com.opgl.decode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the OpenGL video surface of the com.opgl.decode renderer: a plain view that keeps
 * the renderer it is given (no GL context is made).
 */
public class GLFrameSurface extends View {
    private GLFrameRenderer renderer;

    public GLFrameSurface(Context context) {
        super(context);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setRenderer(GLFrameRenderer renderer) {
        this.renderer = renderer;
    }

    public GLFrameRenderer getRenderer() {
        return renderer;
    }
}
