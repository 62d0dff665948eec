/*
 * A GL video surface that draws frames pushed through update() via a VideoFramePool running at 15
 * frames per second, and turns touches into either renderer actions or empty messages on a control
 * Handler. onTouchEvent records whether a second finger took part, then sends two-finger events to
 * a ScaleGestureDetector that feeds pinch factors to the renderer, and single-finger events to a
 * GestureDetector whose tap and fling callbacks post numbered messages or pan the zoomed picture.
 * setControlHandler must be called before a tap or fling reaches the handler, because
 * mControlHandler starts unset.
 */
package vstc.GENIUS.mk.cameraplay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.VideoFramePool;
import com.tencent.mm.sdk.platformtools.Log;

public class MyCameraPlayVideoSurface extends GLFrameSurface {
	private GLFrameRenderer mGLFRenderer;
	/**
	 * Set by any second pointer going down or up and cleared only by a fresh ACTION_DOWN or an
	 * unlisted action, so taps and flings stay ignored until the next gesture starts.
	 */
	private boolean isMutiPoint = false;
	private final int MINLEN = 50;//滑动的最短距离
	// cross-axis distance above which a swipe sends a combined direction
	private final int MOVELEN = 100;
	private VideoFramePool framePool;
	private Handler mControlHandler;

	private ScaleGestureDetector mScaleGestureDetector;
	ScaleGestureDetector.OnScaleGestureListener scalegesturelistener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factor is relative to the previous scale event, so the renderer receives a
			// stream of small steps rather than one total.
			float scale = detector.getScaleFactor();// 元素当前的缩放系数
			mGLFRenderer.setScaleOffset(scale);
			return true;
		}

	};
	GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!isMutiPoint)
				mControlHandler.sendEmptyMessage(21);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		// Dragging does nothing here; the picture only pans when a fling ends.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
				return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (isMutiPoint) {
				return true;
			}
			// xx and yy hold the absolute distances on each axis between the down and up events,
			// which pick the dominant axis and its direction.
			float x1, x2, y1, y2, xx, yy;
			x1 = e1.getX();//down x
			x2 = e2.getX();//up x
			y1 = e1.getY();//down
			y2 = e2.getY();//up
			if (x1 > x2) {
				xx = x1 - x2;
			} else {
				xx = x2 - x1;
			}

			if (y1 > y2) {
				yy = y1 - y2;
			} else {
				yy = y2 - y1;
			}


			// Example: down at (300,200), up at (100,350) gives xx=200 and yy=150, so the swipe is
			// horizontal with x1>x2; yy exceeds MOVELEN and y2-y1 is positive, so message 7 is
			// sent.
			if (xx > yy) {//如果是横向滑动
				if (x1 > x2 && xx > MINLEN) {
					Log.d("tag", "\u5411\u53f3");
					// When the renderer is zoomed and getOffset() is false, the fling pans the
					// image by a quarter of the swipe length instead of messaging, e.g. xx=200
					// moves 50 in direction 1.
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (Math.abs(yy) > MOVELEN & y2-y1>0) {
								mControlHandler
										.sendEmptyMessage(7);
							} else if (Math.abs(yy) > MOVELEN & y2-y1<0) {
								mControlHandler
										.sendEmptyMessage(8);
							} else {
								mControlHandler
										.sendEmptyMessage(1);
							}
						} else {
							Log.d("tag", "\u5411\u53f3 move xx ==" + xx);
							mGLFRenderer.screenMove((int) (xx / 4), 1);
						}
					} else {

						if (Math.abs(yy) > MOVELEN & y2-y1>0) {
							mControlHandler
									.sendEmptyMessage(7);
						} else if (Math.abs(yy) > MOVELEN & y2-y1<0) {
							mControlHandler
									.sendEmptyMessage(8);
						} else {
							mControlHandler
									.sendEmptyMessage(1);
						}
					}
				} else if (x1 < x2 && xx > MINLEN) {
					Log.d("tag", "\u5411\u5de6");
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (Math.abs(yy) > MOVELEN & y2-y1>0) {
								mControlHandler
										.sendEmptyMessage(5);
							} else if (Math.abs(yy) > MOVELEN & y2-y1<0) {
								mControlHandler
										.sendEmptyMessage(6);
							} else {
								mControlHandler
										.sendEmptyMessage(2);
							}
						} else {
							Log.d("tag", "\u5411\u5de6 move xx ==" + xx);
							mGLFRenderer.screenMove((int) (xx / 4), 2);
						}
					} else {
						if (Math.abs(yy) > MOVELEN & y2-y1>0) {
							mControlHandler
									.sendEmptyMessage(5);
						} else if (Math.abs(yy) > MOVELEN & y2-y1<0) {
							mControlHandler
									.sendEmptyMessage(6);
						} else {
							mControlHandler
									.sendEmptyMessage(2);
						}
					}
				}
			} else {//如果是纵向滑动
				// Screen Y grows downward, so y1 > y2 means the finger ended higher than it
				// started.
				if (y1 > y2 && yy > MINLEN) {
					Log.d("tag", "\u5411\u4e0b");
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (Math.abs(xx) > MOVELEN & x2-x1>0) {
								mControlHandler
										.sendEmptyMessage(6);
							} else if (Math.abs(xx) > MOVELEN & x2-x1<0) {
								mControlHandler
										.sendEmptyMessage(8);
							} else {
								mControlHandler
										.sendEmptyMessage(3);
							}
						} else {
							mGLFRenderer.screenMove((int) (yy / 4), 3);
						}
					} else {

						if (Math.abs(xx) > MOVELEN & x2-x1>0) {
							mControlHandler
									.sendEmptyMessage(6);
						} else if (Math.abs(xx) > MOVELEN & x2-x1<0) {
							mControlHandler
									.sendEmptyMessage(8);
						} else {
							mControlHandler
									.sendEmptyMessage(3);
						}
					}
				} else if (y1 < y2 && yy > MINLEN) {
					Log.d("tag", "\u5411\u4e0a");
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (Math.abs(xx) > MOVELEN & x2-x1>0) {
								mControlHandler
										.sendEmptyMessage(5);
							} else if (Math.abs(xx) > MOVELEN & x2-x1<0) {
								mControlHandler
										.sendEmptyMessage(7);
							} else {
								mControlHandler
										.sendEmptyMessage(4);
							}
						} else {
							mGLFRenderer.screenMove((int) (yy / 4), 4);
						}
					} else {

						if (Math.abs(xx) > MOVELEN & x2-x1>0) {
							mControlHandler
									.sendEmptyMessage(5);
						} else if (Math.abs(xx) > MOVELEN & x2-x1<0) {
							mControlHandler
									.sendEmptyMessage(7);
						} else {
							mControlHandler
									.sendEmptyMessage(4);
						}
					}
				}
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is what makes the detector keep reporting the rest of the
			// stream, without which no fling would reach onFling.
			return true;

		}

	};
	private GestureDetector gd;

	public MyCameraPlayVideoSurface(Context context) {
		super(context);

		// initRender must run first because the frame pool is built around the renderer it
		// creates.
		initRender(context);
		framePool = new VideoFramePool(this, mGLFRenderer);
		framePool.setFrameRate(15);
		framePool.start();
	}

	public MyCameraPlayVideoSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRender(context);
		framePool = new VideoFramePool(this, mGLFRenderer);
		framePool.setFrameRate(15);
		framePool.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the pool started in the constructor once the view leaves the window.
		framePool.exit();
	}

	void initRender(Context context) {
		this.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(this);
		this.setRenderer(mGLFRenderer);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				scalegesturelistener);
		gd = new GestureDetector(mOnGestureListener);
		gd.setIsLongpressEnabled(true);

	}

	public void setControlHandler(Handler mControlHandler) {
		this.mControlHandler = mControlHandler;
		mGLFRenderer.setMoveHandler(mControlHandler);
	}

	/**
	 * Frames buffered for the old size are dropped so none are drawn after the resize.
	 */
	public void setViewSize(final int _width, final int _height) {
		mGLFRenderer.setViewSize(_width, _height);
		mGLFRenderer.update(_width, _height);
		if (framePool.getFramePoolSize() > 0)
			framePool.clearBuffer();
	}

	public void update(byte[] videobuf, int framesize) {
		framePool.pushBytes(videobuf, framesize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking with 0xff strips the pointer index bits, so ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP match for any finger.
		int action = event.getAction()&0xff;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isMutiPoint = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isMutiPoint = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isMutiPoint = true;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			break;
		default:
			isMutiPoint = false;
			break;
		}
		int pointerCount = event.getPointerCount() ;
		// Exactly two pointers go to pinch scaling; three or more are consumed with no action, and
		// single-pointer events go to the tap and fling detector.
		if (pointerCount > 1){
			if (pointerCount ==  2)
				return mScaleGestureDetector.onTouchEvent(event);
			else
				return true;
		}else{
			return gd.onTouchEvent(event);
		}
	}

}
