/*
 * An OpenGL surface that lets the user pan and pinch-zoom the video by rewriting its own
 * FrameLayout parameters. The host passes touch events to setTouchEvent. On first use it caches
 * the view's size and aspect ratio, then sends one-finger moves to moveView and two-finger spacing
 * changes to zoomView. zoomView grows or shrinks width and height together, caps them at MAX_ZOOM
 * times a frame dimension, and sets zoomValue, which allows dragging only while the view is
 * enlarged. moveView keeps each margin within half the overflow on its axis, or at zero when there
 * is none.
 */
package com.velledex.mobile3.display;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

public class Display_H264View extends GLSurfaceView{
    private final static String TAG = "Display_H264View";

	private Context m_Context;
	/**
	 * Size of the view captured on the first touch; it acts as the unzoomed frame size from which
	 * the zoom and pan limits are derived. Zero means not yet captured.
	 */
	private int mFrameLayoutWidth, mFrameLayoutHeight;
	/**
	 * Frame width divided by height; stays 1 if the height read as zero.
	 */
	private float mProportion = 1.f;

	
    /**
     * Requests an OpenGL ES 2.0 context only when the device reports support for it; otherwise the
     * default client version is kept.
     */
    public Display_H264View(Context context)
    {
        super(context);
        m_Context = context;

        if(detectOpenGLES20()) {
            setEGLContextClientVersion(2);
        }

    }
    
    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) m_Context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means 2.0.
        return (info.reqGlEsVersion >= 0x20000);
    }

    // Track whether a user is touching the screen, or pinching it to zoom
    private final int NONE = 0;
 	private final int DRAG = 1;
 	private final int ZOOM = 2;
 	/**
 	 * Zoom ceiling as a multiple of a frame dimension.
 	 */
 	private final int MAX_ZOOM  = 2;
 	private int mode = NONE;
 	/**
 	 * Set to 1 once zoomView has enlarged the view to at least frame width, and to 0 after it
 	 * snaps back; dragging moves the view only while this is 1.
 	 */
 	private int zoomValue = 0;
 	 	
	/**
	 * Last raw screen position of the dragging finger, used to compute per-move deltas.
	 */
	private int mX, mY;

	public void setTouchEvent(MotionEvent event){
		// The size is read lazily because getWidth and getHeight are 0 before layout; if it is
		// still 0, it is read again on the next touch.
		if(mFrameLayoutWidth == 0){
 	        mFrameLayoutWidth = getWidth();
 	        mFrameLayoutHeight = getHeight();
            if (mFrameLayoutHeight > 0) {
                mProportion = (float) mFrameLayoutWidth / mFrameLayoutHeight;
            }
            LOG.i(TAG,"mFrameLayoutWidth:"+mFrameLayoutWidth+" mFrameLayoutHeight:"+mFrameLayoutHeight);
		}
		
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: // 손가락이 영역에 처음 닿았을 때
            // Raw screen coordinates are used so that moving the view itself does not shift the
            // reference point for later deltas.
            mX = (int) event.getRawX();
            mY = (int) event.getRawY();
            mode = DRAG;
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger ends the gesture, and dragging does not resume until a fresh
        // ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN: // 손가락이 두손가락이상 닿았을 때
            mode = ZOOM;
			// Both distances start equal, so the first zoom step is measured from the spread at
			// the moment the second finger lands.
			newDist = spacing(event);
			oldDist = spacing(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
            	if(zoomValue == 1){
	                int dx = (int) event.getRawX();
	                int dy = (int) event.getRawY();
	                moveView(dx-mX, dy-mY);
	                mX = dx;
	                mY = dy;
            	}
            }
            else if (mode == ZOOM) {// 확대
    			newDist = spacing(event);
    			// Changes of one pixel or less are ignored; otherwise the change is applied and
    			// becomes the new baseline. With mProportion 2, a spread growth of 10 px widens
    			// the view by 20 and raises its height by 10, keeping the aspect ratio.
    			if (newDist - oldDist > 1) {
    				int xy = (int)(newDist-oldDist);
    				zoomView((int)(xy*mProportion),(int)(xy));
    				oldDist = newDist;
    			} else if (oldDist - newDist > 1) {
    				// A shrinking spread gives a negative delta, which reduces the size by the
    				// same rule.
    				int xy = -(int)(oldDist-newDist);
    				zoomView((int)(xy*mProportion),(int)(xy));
    				oldDist = newDist;
    			} else {
    				LOG.e("Display_H264View","MyOnTouchListener:ZOOM NONE:"+(newDist-oldDist));
    			}
            }
            break;
        }
	}
	
 	/**
 	 * Shifts the view by a delta through its margins, then clamps each margin to plus or minus
 	 * half of how far the view exceeds the frame on that axis. For example, width 1400 in a 1000
 	 * frame gives a limit of 200, so a left margin of 250 becomes 200. When the view is no larger
 	 * than the frame, that margin is forced to 0.
 	 */
 	private void moveView(int mpX, int mpY) {
        LOG.e("Display_H264View","moveView limitTopMargin");
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.getLayoutParams();
        
        // Right and bottom margins are always reset to 0.
        param.setMargins(param.leftMargin+mpX, param.topMargin+mpY, 0, 0);
        int limitLeftMargin = (param.width - mFrameLayoutWidth)/2;
        int limitTopMargin = (param.height - mFrameLayoutHeight)/2;
        if (limitLeftMargin > 0) {
        	LOG.i("Display_H264View","moveView limitLeftMargin:"+limitLeftMargin);
            if (param.leftMargin > limitLeftMargin) {
                param.setMargins(limitLeftMargin, param.topMargin, 0, 0);
            }else if (param.leftMargin < -limitLeftMargin) {
                param.setMargins(-limitLeftMargin, param.topMargin, 0, 0);
            }
        } else {
        	LOG.e("Display_H264View","moveView limitLeftMargin:"+limitLeftMargin);
            param.setMargins(0, param.topMargin, 0, 0);
        }
        if (limitTopMargin > 0) {
        	LOG.i("Display_H264View","moveView limitTopMargin:"+limitTopMargin);
            if (param.topMargin > limitTopMargin) {
                param.setMargins(param.leftMargin, limitTopMargin, 0, 0);
            }else if (param.topMargin < -limitTopMargin) {
                param.setMargins(param.leftMargin, -limitTopMargin, 0, 0);
            }
        } else {
        	LOG.e("Display_H264View","moveView limitTopMargin:"+limitTopMargin);
            param.setMargins(param.leftMargin, 0, 0, 0);
        }
        // A new LayoutParams carrying the clamped size, gravity and margins is set so the parent
        // lays the view out again.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(param.width, param.height, param.gravity);
        lp.setMargins(param.leftMargin, param.topMargin,0,0);
        setLayoutParams(lp);
        
	}
 	/**
 	 * Resizes the view by the given deltas around the centre. At or above frame width, it marks
 	 * the view as zoomed and caps the width at MAX_ZOOM times the frame width, or times the frame
 	 * height in landscape. Below frame width, it snaps back to exactly the frame size with no
 	 * margins and disables dragging.
 	 */
 	private void zoomView(int wValue, int hValue) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.getLayoutParams();
        param.width = param.width + wValue;
        param.height = param.height + hValue;
        param.gravity = Gravity.CENTER;
        
        
        if (param.width >= mFrameLayoutWidth) {
            int LimitWidth = mFrameLayoutWidth * MAX_ZOOM;
        	zoomValue =1;
            if (UTILS.isLandscape(getContext())) {
            	LimitWidth = mFrameLayoutHeight * MAX_ZOOM;
    		}
            if (param.width >= LimitWidth) {
            	float temp = 0, temp2 = 0;
            	// Rebuilds the capped size in aspect-ratio steps: with a limit of 2000 and
            	// mProportion 2, 1000 steps give width 2000 and height 1000.
            	while (temp < LimitWidth) {temp += mProportion;temp2 +=1.f;}
                param.width = (int)temp;
                param.height = (int)temp2;
                param.gravity = Gravity.CENTER;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(param.width, param.height, param.gravity);
            lp.setMargins(param.leftMargin, param.topMargin,0,0);
            setLayoutParams(lp);
            // Clamps the margins again, because the new size changes how far the view may be
            // offset.
            moveView(0, 0);
        }else {
        	zoomValue =0;
            param.width = mFrameLayoutWidth;
            param.height = mFrameLayoutHeight;
            param.gravity = Gravity.CENTER;
            param.topMargin = 0;
            param.leftMargin = 0;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(param.width, param.height, param.gravity);
            setLayoutParams(lp);
        }
	}

 	/**
 	 * Finger spread at the last applied zoom step; newDist holds the latest reading.
 	 */
 	float oldDist = 1f;
 	float newDist = 1f;
 	/**
 	 * Distance between the first two pointers; it is called only on ACTION_POINTER_DOWN or in ZOOM
 	 * mode, when at least two fingers are down.
 	 */
 	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
