/*
 * Turns Android touch events into one-finger moves, two-finger pinch-and-pan and taps, and feeds
 * them to a TouchTransform. When the transform reports a change, it tells a listener on the main
 * thread. onTouchEvent sends each masked action to touchesBegan, touchesMoved or touchesEnded.
 * These handlers share the mTouch state (last anchor point, total move distance, pinch count)
 * across the events of one gesture, and each raw coordinate is multiplied by density first.
 * initWithFrame must run before anything else, because it creates the helpers that the setters and
 * handlers call into.
 */
package com.zennolor.psn.android.miemasunet.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.zennolor.psn.android.miemasunet.sdk.util.UIPoint;
import com.zennolor.psn.android.miemasunet.sdk.util.UIRect;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;

public class TouchView {
    /**
     * Gesture state kept between events: whether a finger went down, whether to skip the next
     * move, move and pinch counts, total moved distance and the last anchor point.
     */
    private Touch mTouch;
    private Touch.Point mTouchPoint;
    private Touch.Move mTouchMove;
    private Touch.Pinch mTouchPinch;
    private TouchTransform mTransform;
    protected UISize	resolution			= new UISize();
    protected boolean	touchEnable;
    protected touchViewEvent touchEvent;
    protected UIRect	frame				= new UIRect();
    protected float		density;
    /**
     * Set on each down event and cleared after the first reported change or when a finger lifts,
     * so the listener hears at most one change per down.
     */
    private boolean touchStartFlag;


    public boolean touchEnable() {
        return touchEnable;
    }
    public void touchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }
    public UISize resolution() {
        return resolution;
    }
    public void resolution(UISize resolution) {
        setResolution(resolution);
    }
    public void touchEvent(touchViewEvent e) {
        touchEvent	= e;
    }
    public void frame(UIRect frame) {
        setFrame(frame);
    }
    public void density(float density) {
        this.density = density;
        mTransform.density(density);
    }
    public void tap(TouchTransform.touchTap delegate) {
        mTransform.tap(delegate);
    }


    public interface touchViewEvent {
        void		didDigitalProcessingOccured	();
    }

    public void initWithFrame(UIRect frame) {
        touchEnable = false;
        mTouch = new Touch();
        mTouchPoint = new Touch.Point();
        mTouchMove = new Touch.Move();
        mTouchPinch = new Touch.Pinch();
        mTransform = new TouchTransform();
        touchStartFlag = false;
        mTransform.screenSize(new UISize(frame.width, frame.height));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mTouch = null;
        mTouchPoint = null;
        mTouchMove = null;
        mTouchPinch = null;
        mTransform = null;
        resolution = null;
        touchEvent = null;
        frame = null;
    }

    /**
     * Returns true for every action, even while touch is disabled, so the whole event stream keeps
     * coming to this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchesBegan(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchesEnded(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchesMoved(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchesCancelled(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void singleTouchCommon(MotionEvent event) {
        UIPoint pt = new UIPoint(event.getX(0), event.getY(0));
        // Only pointer 0 is read, scaled by density; for example x 100 with density 2 becomes 200.
        mTouchPoint.setXpt(pt.x * density, pt.y * density);
    }

    private void multiTouchCommon(MotionEvent event) {
        UIPoint pt0 = new UIPoint(event.getX(0), event.getY(0));
        mTouchPinch.touch0.setXpt(pt0.x * density, pt0.y * density);
        UIPoint pt1 = new UIPoint(event.getX(1), event.getY(1));
        mTouchPinch.touch1.setXpt(pt1.x * density, pt1.y * density);
        // After calc, the callers read the pinch's middle and distance.
        mTouchPinch.calc();
    }

    private void touchesBegan(MotionEvent event) {
        if (!touchEnable) {
            return;
        }
        touchStartFlag = true;
        if (1 == event.getPointerCount()) {
            singleTouchCommon(event);
            mTouch.touchDown	= true;
            mTouch.ignoreMove	= false;
            mTouch.moveCount	= 0;
            mTouch.pinchCount	= 0;
            mTouch.moveDist		= 0;
            // Becomes the anchor that the next move's delta is measured from.
            mTouch.touchPoint.set(mTouchPoint);
        } else if (2 == event.getPointerCount()) {
            multiTouchCommon(event);
            // With two fingers the anchor is the pinch midpoint, so a following pinch move pans
            // relative to it.
            mTouch.touchPoint.set(mTouchPinch.middle);
            mTransform.notifyNextPinch();
        }
    }

    private void touchesMoved(MotionEvent event) {
        if (!touchEnable) {
            return;
        }
        boolean changed = false;
        if (1 == event.getPointerCount()) {
            singleTouchCommon(event);
            mTouchMove.touch0.set(mTouch.touchPoint);
            mTouchMove.touch1.set(mTouchPoint);
            mTouchMove.calc();
            // A pinch move sets ignoreMove, so the first one-finger move after a pinch is skipped;
            // the anchor still holds the pinch midpoint and the delta would jump.
            if (!mTouch.ignoreMove) {
                mTransform.onMovePt(mTouchMove);
                changed |= mTransform.changed();
            }
            mTouch.ignoreMove = false;
            mTouch.moveCount++;
            // Added up in scaled units and later compared with 80 to tell a tap from a drag.
            mTouch.moveDist += mTouchMove.d;
            mTouch.touchPoint.set(mTouchPoint);
        } else if (2 == event.getPointerCount()) {
            // Distance from the previous pinch event, read before multiTouchCommon overwrites it.
            float old = mTouchPinch.distance;
            multiTouchCommon(event);

            mTouchMove.touch0.set(mTouch.touchPoint);
            mTouchMove.touch1.set(mTouchPinch.middle);
            mTouchMove.calc();

            // Ratio of new to old finger distance; for example 100 to 150 gives 1.5 and 150 to 100
            // gives about 0.67.
            float scale = mTouchPinch.distance / old;

            mTransform.onPinchPt(mTouchPinch, scale);
            changed |= mTransform.changed();

            // The midpoint shift is applied as a pan after the scale, so one event can both zoom
            // and move.
            mTransform.onMovePt(mTouchMove);
            changed |= mTransform.changed();

            mTouch.ignoreMove = true;
            mTouch.pinchCount++;

            mTouch.touchPoint.set(mTouchPinch.middle);
        }
        // changed is OR-ed over each transform call, so a change from any one of them triggers the
        // notice.
        if (touchStartFlag && changed) {
            onDigitalProcessingOccured();
            touchStartFlag = false;
        }
    }

    private void touchesEnded(MotionEvent event) {
        if (!touchEnable) {
            return;
        }
        boolean changed = false;
        if (1 == event.getPointerCount()) {
            singleTouchCommon(event);
            // A tap needs a recorded down, less than 80 scaled units of total movement and no
            // pinch in the gesture; moves of 30, 30 and 30 add up to 90 and give no tap.
            if (mTouch.touchDown && mTouch.moveDist < 80.0 && 0 == mTouch.pinchCount) {
                mTransform.onTapPt(mTouchPoint);
                changed |= mTransform.changed();
            }
            mTouch.touchDown = false;
            mTouch.touchPoint.set(mTouchPoint);
        } else if (2 == event.getPointerCount()) {
            multiTouchCommon(event);
            mTouch.touchPoint.set(mTouchPinch.middle);
        }
        if (touchStartFlag && changed) {
            onDigitalProcessingOccured();
        }
        // Cleared whether or not a change occurred, which ends the notice window for this gesture.
        touchStartFlag = false;
    }

    private void touchesCancelled(MotionEvent event) {
        // A cancel is handled exactly like a lift, so it can still produce a tap.
        touchesEnded(event);
    }

    public void setResolution(UISize size) {
        resolution.width = size.width;
        resolution.height = size.height;
        // Only width and height are copied into the resolution object held here before it goes to
        // mTransform.
        mTransform.setImageSize(resolution);
    }
    public void updateImageSize() {
        // The frame's width and height become the transform's screen size.
        mTransform.screenSize(new UISize(frame.width, frame.height));
    }
    public void setFrame(UIRect frame) {
        // Keeps the caller's rect object itself, so updateImageSize later reads whatever values it
        // holds then.
        this.frame = frame;
        updateImageSize();
    }

    private void onDigitalProcessingOccured() {
        // Compares the current thread with the main looper's thread to choose between calling
        // directly and posting.
        boolean isUiThread = Thread.currentThread().equals(Looper.getMainLooper().getThread());

        if (!isUiThread) {//子线程
            // 可以使用Handler在主线程中执行代码
            Handler handler = new Handler(Looper.getMainLooper());
            // The callback runs later on the main thread, and touchEvent is read when the runnable
            // runs, not when it is posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != touchEvent) {
                        touchEvent.didDigitalProcessingOccured();
                    }
                }
            });
        } else {//主线程
            //主线程执行
            if (null != touchEvent) {
                touchEvent.didDigitalProcessingOccured();
            }
        }
    }
}
