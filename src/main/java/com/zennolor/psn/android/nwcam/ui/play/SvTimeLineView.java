/*
 * Draws a horizontal time ruler whose fixed centre line marks currentTime, a millisecond
 * timestamp, with ticks laid out outward on both sides. A one-finger drag shifts currentTime in
 * proportion to the pixel distance, clamps it to minWeight..maxWeight and writes it to
 * GlobalManager. A pinch steps the zoom mode. onDraw reads the per-mode tick values from
 * GlobalManager on every frame and passes the formatted date and time to the activity. When a
 * touch ends with a changed time, the activity's search() runs, so setActivity must be called
 * before the view is drawn or touched.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SvTimeLineView extends View {

    /**
     * Zoom modes run from finest to coarsest, and a pinch moves the mode up or down by one within
     * 1..5, so these values must stay contiguous.
     */
    private static final int MODE_10_SECONDS = 1;
    private static final int MODE_1_HOUR = 2;
    private static final int MODE_6_HOURS = 3;
    private static final int MODE_24_HOURS = 4;
    private static final int MODE_72_HOURS = 5;

    private int mode = MODE_1_HOUR;

    /**
     * Keys passed with the mode to GlobalManager.getTimeLineValue to look up one tick setting for
     * that mode.
     */
    private static final int TYPE_ONE_UNIT = 1;
    private static final int TYPE_HALF_UNIT = 2;
    private static final int TYPE_SUB_UNIT_WIDTH = 3;
    private static final int TYPE_UNIT_NUM = 4;

    private SvPlayDetailActivity mActivity;

    /**
     * Defaults in milliseconds (10 and 5 minutes); the posted runnable and every onDraw replace
     * them with the values for the current mode.
     */
    private int ONE_UNIT = 60 * 10 * 1000;
    private int HALF_UNIT = 60 * 5 * 1000;

    private Paint mWeightTextPain;
    /**
     * Bounds in epoch milliseconds: dragging clamps to them, and ticks outside them are not drawn.
     */
    private long minWeight = 0L;
    private long maxWeight = 4102444800000L;
    private long currentTime = 0L;

    private Paint mScaleLinePain;
    private Paint mBaseLinePain;
    private Paint mScaleWeightTextPain;

    /**
     * Computed at field initialisation from the system display metrics, not from the view's own
     * context.
     */
    private int lineWidthSubUnit = dp2pix(1);
    private int lineHeightSubUnit = dp2pix(10);
    private int lineWidthUnit = dp2pix(1);
    private int lineWidthBase = dp2pix(2);
    private int lineHeightUnit = dp2pix(30);
    private int lineHeightBase = dp2pix(35);
    private int lineHeightHalf = dp2pix(15);
    private double scale;
    /**
     * scaling is set in onScale and cleared only by onDown; scrolling is set in onScroll and
     * cleared on up or cancel, and while it is true setCurrentTime ignores outside updates.
     */
    private boolean scaling;
    private boolean scrolling;

    /**
     * Pixel gap between adjacent ticks, taken as getWidth() divided by the TYPE_SUB_UNIT_WIDTH
     * value; both are ints, so the quotient is truncated before it is widened to double.
     */
    private double scaleTableSubUnitWidth = dp2pix(6);
    private int scaleTableUnitNum = 10;
    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleGesture;

    /**
     * currentTime at ACTION_DOWN, compared on release to decide whether a search is needed.
     */
    private long downTime = 0L;

    private TimeZone timeZoneView = TimeZone.getDefault();

    public SvTimeLineView(Context context) {
        this(context, null);
    }

    public SvTimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvTimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view starts at the time and time zone already held by GlobalManager.
        currentTime = GlobalManager.getInstance().getTimelineData();
        timeZoneView = GlobalManager.getInstance().getTimeLineTimeZone();

        mWeightTextPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWeightTextPain.setColor(getResources().getColor(R.color.i_pro_blue));
        mWeightTextPain.setStrokeWidth(lineWidthBase);

        mScaleLinePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScaleLinePain.setTextSize(sp2pix(18));

        mBaseLinePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBaseLinePain.setTextSize(sp2pix(18));

        mScaleWeightTextPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScaleWeightTextPain.setTextSize(sp2pix(10));
        mScaleWeightTextPain.setTextAlign(Paint.Align.CENTER);

        // Ticks and labels are white only in landscape with the black theme; every other case uses
        // black.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
                mScaleLinePain.setColor(Color.WHITE);
                mBaseLinePain.setColor(Color.WHITE);
                mScaleWeightTextPain.setColor(Color.WHITE);
            } else {
                mScaleLinePain.setColor(Color.BLACK);
                mBaseLinePain.setColor(Color.BLACK);
                mScaleWeightTextPain.setColor(Color.BLACK);
            }
        } else {
            mScaleLinePain.setColor(Color.BLACK);
            mBaseLinePain.setColor(Color.BLACK);
            mScaleWeightTextPain.setColor(Color.BLACK);
        }

        // distanceX is the previous x minus the current x, so dragging left gives a positive value
        // and moves time forward.
        mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                scrolling = true;
                if(scaling){
                    return false;
                }
                if(e2.getPointerCount() > 1){
                    return false;
                }
                if(mScaleGesture.isInProgress()){
                    return false;
                }
                // Milliseconds per pixel = ONE_UNIT / unitNum / subUnitWidth; with 600000 ms, 10
                // ticks and 6 px, each pixel is 10000 ms, so a 30 px drag moves 300000 ms.
                currentTime += (long) (distanceX / scaleTableSubUnitWidth * GlobalManager.getInstance().getTimeLineValue(mode, TYPE_ONE_UNIT) / GlobalManager.getInstance().getTimeLineValue(mode, TYPE_UNIT_NUM));
                if (currentTime >= maxWeight) {
                    currentTime = maxWeight;
                } else if (currentTime <= minWeight) {
                    currentTime = minWeight;
                }
                GlobalManager.getInstance().setTimelineData(currentTime);
                invalidate();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                scaling = false;
                return true;
            }
        });
        // With long-press off, pausing before a drag does not turn the gesture into a long press,
        // which would stop onScroll from being delivered.
        mGesture.setIsLongpressEnabled(false);
        // Each time the horizontal span grows by more than a tenth of the view width, the mode
        // steps one finer; each time it shrinks by that much, one coarser. The baseline span
        // resets after each step, so one long pinch can pass through several modes. For example,
        // at width 1080 the threshold is 108 px.
        mScaleGesture = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            float startingSpan;
            int modeScale;
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startingSpan = detector.getCurrentSpanX();
                modeScale = mode;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaling = true;
                scale = detector.getCurrentSpanX() - startingSpan;
                if (scale > getWidth() / 10) {
                    if (modeScale == MODE_10_SECONDS) {
                        mode = MODE_10_SECONDS;
                    } else {
                        mode = modeScale - 1;
                    }
                    invalidate();
                    startingSpan = detector.getCurrentSpanX();
                    modeScale = mode;
                }
                if (scale < -(getWidth() / 10)) {
                    if (modeScale == MODE_72_HOURS) {
                        mode = MODE_72_HOURS;
                    } else {
                        mode = modeScale + 1;
                    }

                    invalidate();
                    startingSpan = detector.getCurrentSpanX();
                    modeScale = mode;
                }
                return false;
            }
        });

        // Deferred with post so getWidth() is read later than in the constructor, where it is
        // still zero.
        this.post(new Runnable() {

            @Override
            public void run() {
                ONE_UNIT = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_ONE_UNIT);
                HALF_UNIT = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_HALF_UNIT);
                scaleTableSubUnitWidth = getWidth() /  GlobalManager.getInstance().getTimeLineValue(mode, TYPE_SUB_UNIT_WIDTH);
                scaleTableUnitNum = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_UNIT_NUM);
            }
        });

    }

    /**
     * Both detectors see every event, and returning true keeps the rest of the gesture coming to
     * this view. A search is requested only if the release finds the time moved since ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            downTime = currentTime;
        }
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            scrolling = false;
            if(downTime != currentTime){
                mActivity.search();
            }
            downTime = 0L;
        }
        mScaleGesture.onTouchEvent(event);
        mGesture.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refreshed every frame, so a mode changed by a pinch or by setMode takes effect on the
        // next draw.
        ONE_UNIT = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_ONE_UNIT);
        HALF_UNIT = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_HALF_UNIT);
        scaleTableSubUnitWidth = getWidth() /  GlobalManager.getInstance().getTimeLineValue(mode, TYPE_SUB_UNIT_WIDTH);
        scaleTableUnitNum = GlobalManager.getInstance().getTimeLineValue(mode, TYPE_UNIT_NUM);
        // Paired with restoreToCount at the end of the method.
        int save = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        String days = timeStamp2Date(currentTime, "yyyy/MM/dd");
        String time = timeStamp2Time(currentTime, "HH:mm:ss");

        long scrollUnitTime;
        double scrollUnitRestPixel;
        double scrollRestPixel;
        double tmpNowPixel;
        double tmpNowTime;

        int orgWidth = getWidth();
        int orgHeight = getHeight();

        int viewCentreX = getWidth() / 2;
        int viewCentreY = getHeight() / 2;

        // Milliseconds between adjacent ticks; for example, 600000 / 10 gives 60000.
        int subUnitTime = ONE_UNIT / scaleTableUnitNum;

        // How far, in pixels, the previous tick lies left of centre; for example, currentTime %
        // 60000 = 30000 with 6 px ticks gives 3 px, so that tick sits at centre - 3.
        scrollUnitRestPixel = ((double) (currentTime % subUnitTime) / subUnitTime) * scaleTableSubUnitWidth;
        tmpNowPixel = viewCentreX - scrollUnitRestPixel;

        // Two cursors step outward from the centre: scrollUnitTime/scrollRestPixel go left and
        // back in time, tmpNowTime/tmpNowPixel go right and forward. When currentTime falls
        // exactly on a tick, that tick is drawn once here and each cursor starts one step away.
        if (currentTime % subUnitTime == 0) {
            scrollUnitTime = currentTime;
            scrollRestPixel = tmpNowPixel;
            tmpNowTime = scrollUnitTime;
            drawScaleTable(canvas, viewCentreY, (float) tmpNowPixel, (long) tmpNowTime);
            tmpNowPixel += scaleTableSubUnitWidth;
            tmpNowTime += subUnitTime;
            scrollRestPixel -= scaleTableSubUnitWidth;
            scrollUnitTime -= subUnitTime;
        }else{
            // The tick just before the current time is drawn first by the loop below
            scrollUnitTime = currentTime % subUnitTime;
            scrollUnitTime = currentTime - scrollUnitTime;
            scrollRestPixel = tmpNowPixel;
            tmpNowTime = scrollUnitTime;
            tmpNowTime += subUnitTime;
            tmpNowPixel += scaleTableSubUnitWidth;
        }

        // The cursors move in step, so stopping when the right one passes the width plus two ticks
        // also covers the left half, since the centre is at width / 2.
        while (tmpNowPixel < orgWidth + scaleTableSubUnitWidth * 2) {
            if(scrollUnitTime >= minWeight){
                drawScaleTable(canvas, viewCentreY, (float) scrollRestPixel, scrollUnitTime);
            }
            if(tmpNowTime <= maxWeight){
                drawScaleTable(canvas, viewCentreY, (float) tmpNowPixel,
                        (long) tmpNowTime);
            }
            scrollUnitTime -= subUnitTime;
            tmpNowTime += subUnitTime;
            scrollRestPixel -= scaleTableSubUnitWidth;
            tmpNowPixel += scaleTableSubUnitWidth;
        }


        // Drawn after the ticks so the centre marker stays on top of them.
        canvas.drawLine(viewCentreX, 0, viewCentreX, orgHeight, mWeightTextPain);

        // Called on every frame with the centre time formatted in timeZoneView.
        mActivity.modifyButton(days,time);

        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Picks one of three tick heights by how the shifted time divides by ONE_UNIT and HALF_UNIT.
     * Only unit ticks get a centred label below the line: MM/dd when the time is midnight in
     * timeZoneView, otherwise HH:mm. Every line rises from 10 dp below the vertical centre.
     */
    private void drawScaleTable(Canvas canvas, int viewCentreY, float x,
                                long time) {
        String timeStamp;
        // Unit boundaries are checked with a two-hour offset; labels use the unshifted time
        long shiftedTime = time - 60*60*2*1000;
        if (shiftedTime % ONE_UNIT == 0) {
            mScaleLinePain.setStrokeWidth(lineWidthUnit);
            canvas.drawLine(x, viewCentreY + dp2pix(10), x, viewCentreY + dp2pix(10) - lineHeightUnit, mScaleLinePain);
            if(timeStamp2Time(time, "HH:mm:ss").equals("00:00:00")){
                timeStamp = timeStamp2Date(time,"MM/dd");
            }else{
                timeStamp = timeStamp2Time(time, "HH:mm");
            }
            canvas.drawText(timeStamp, x, viewCentreY + dp2pix(10) + dp2pix(10), mScaleWeightTextPain);
        }else if(shiftedTime % HALF_UNIT == 0){
            mScaleLinePain.setStrokeWidth(lineWidthSubUnit);
            canvas.drawLine(x, viewCentreY + dp2pix(10), x, viewCentreY + dp2pix(10) - lineHeightHalf, mScaleLinePain);
        }else{
            mScaleLinePain.setStrokeWidth(lineWidthSubUnit);
            canvas.drawLine(x, viewCentreY + dp2pix(10), x, viewCentreY + dp2pix(10) - lineHeightSubUnit, mScaleLinePain);
        }
    }

    /**
     * Scales by the system density and truncates; for example, at density 2.0, 10 dp gives 20 px.
     */
    private int dp2pix(int dp){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics());
    }
    private int sp2pix(int sp){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * A new SimpleDateFormat is built on each call and set to timeZoneView, so labels follow
     * setTimeZoneView. A null or empty format falls back to the default pattern.
     */
    public String timeStamp2Date(long timestamp, String format) {
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZoneView);
        return sdf.format(new Date(timestamp));
    }

    /**
     * Identical to timeStamp2Date apart from the fallback pattern.
     */
    public String timeStamp2Time(long timestamp, String format) {
        if(format == null || format.isEmpty()){
            format = "HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZoneView);
        return sdf.format(new Date(timestamp));
    }

    public int getMode() {
        return mode;
    }

    /**
     * Outside updates are dropped during a drag so they do not fight the finger. An unchanged
     * value skips both the redraw and the GlobalManager write.
     */
    public void setCurrentTime(long currentTime){
        if(scrolling){
            return;
        }

        if(this.currentTime == currentTime){
            return;
        }

        this.currentTime = currentTime;
        invalidate();
        GlobalManager.getInstance().setTimelineData(this.currentTime);
    }

    public void setActivity(SvPlayDetailActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Redraws so the labels and the activity's date and time are formatted in the new zone.
     */
    public void setTimeZoneView(TimeZone timeZoneView) {
        this.timeZoneView = timeZoneView;
        invalidate();
    }

    /**
     * The value goes unchanged into the GlobalManager lookups on the next draw; pinch stepping
     * expects it to stay within 1..5.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
}
