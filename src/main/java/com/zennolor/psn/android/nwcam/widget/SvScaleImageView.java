package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be zoomed with two fingers (1x to 4x of the fitted image), moved while
 * zoomed, and reset by a double tap. It starts in whatever scale type it is given; the first pinch
 * takes the matrix of that fit as its base and switches to MATRIX.
 */
public class SvScaleImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4.0f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mBaseMatrix = new Matrix();
    private ScaleType mFitScaleType;
    private float mScale = 1.0f;

    public SvScaleImageView(Context context) {
        this(context, null);
    }

    public SvScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale <= 1.0f) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A fit type given from outside ends any zoom; MATRIX is only set from here.
        if (scaleType != ScaleType.MATRIX) {
            mFitScaleType = scaleType;
            mScale = 1.0f;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    /**
     * Returns to the fitted image.
     */
    public void resetZoom() {
        if (getScaleType() == ScaleType.MATRIX && mFitScaleType != null) {
            setScaleType(mFitScaleType);
        }
        mScale = 1.0f;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Scales by factor around (focusX, focusY), keeping the total between 1x and 4x.
     */
    public void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            mFitScaleType = getScaleType();
            mBaseMatrix.set(getImageMatrix());
            mMatrix.set(mBaseMatrix);
            mScale = 1.0f;
            super.setScaleType(ScaleType.MATRIX);
        }
        float newScale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
        factor = newScale / mScale;
        mScale = newScale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    /**
     * Moves the image so that no empty border shows where it is larger than the view, and centres
     * it where it is smaller.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the page list must not take the drag for a page swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1.0f || event.getPointerCount() > 1);
        }
        return true;
    }
}
