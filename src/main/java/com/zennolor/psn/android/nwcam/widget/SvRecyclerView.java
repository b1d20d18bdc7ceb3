/*
 * A RecyclerView that measures horizontal finger speed before deciding whether to intercept a
 * gesture from its children. When a play or live detail activity is attached and that activity is
 * in fisheye dewarp mode, move and up events are never intercepted. Outside dewarp mode they are
 * intercepted only when the horizontal speed exceeds 5000 px/s and RecyclerView's own logic
 * agrees. With no activity attached, the default interception applies.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;

public class SvRecyclerView extends RecyclerView {

    public SvRecyclerView(Context context) {
        super(context);
    }

    public SvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float pointX;
    private float pointY;
    private VelocityTracker mTracker;
    private SvPlayerViewTouchHelper playerViewTouchHelper;
    private SvPlayDetailActivity mPlayActivity;
    private SvLiveDetailActivity mLiveActivity;
    private String TAG = "SvRecyclerView";

    public void setPlayerViewTouchHelper(SvPlayerViewTouchHelper helper) {
        playerViewTouchHelper = helper;
    }

    public void setPayDetailActivity(SvPlayDetailActivity playDetailActivity) {
        this.mPlayActivity = playDetailActivity;
    }

    public void setLiveDetailActivity(SvLiveDetailActivity activity) {
        this.mLiveActivity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The tracker is created once and reused; clearing it on each down makes the velocity
        // reflect only the current gesture.
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();//创建VelocityTracker对象
        } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mTracker.clear();//清除之前的事件
        }
        mTracker.addMovement(e);//将事件加入到VelocityTacker类实例中
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = e.getX();
                pointY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                boolean isFishEyeDewarpStatus = false;
                // A unit of 1000 gives pixels per second, and the absolute value accepts swipes in
                // either direction.
                mTracker.computeCurrentVelocity(1000);//初始化速度的单位
                float xVelocity = Math.abs(mTracker.getXVelocity());//px/s  当前瞬时速度

                // The play activity is checked first, so a live activity set alongside it is
                // ignored. For example, a swipe at 3000 px/s stays with the child, while one at
                // 6000 px/s is passed to RecyclerView's check.
                if (mPlayActivity != null) {
                    isFishEyeDewarpStatus = mPlayActivity.isFishEyeDewarpStatus();
                    if (!isFishEyeDewarpStatus)
                        return xVelocity > 5000 && super.onInterceptTouchEvent(e);
                    else
                        return false;
                } else if (mLiveActivity != null) {
                    isFishEyeDewarpStatus = mLiveActivity.isFishEyeDewarpStatus();
                    if (!isFishEyeDewarpStatus)
                        return xVelocity > 5000 && super.onInterceptTouchEvent(e);
                    else
                        return false;
                }
        }
        // Down events, other actions and a list with no activity attached use the default
        // interception.
        return super.onInterceptTouchEvent(e);
    }

}
