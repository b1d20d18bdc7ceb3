/*
 * Adds pinch-zoom, drag, double-tap zoom and tap-to-image-coordinate mapping to an ImageView by
 * installing itself as the view's touch listener. initMatrix fits the drawable centred in the
 * view; it runs on layout passes and on touches until it succeeds, and gestures have no bounded
 * effect before then. Each gesture edits mTransformMatrix. updateMatrixAndDisplay then composes it
 * after mInitMatrix into mResultMatrix, recomputes where the image lies on screen, clamps it to
 * the view and applies it. A transform scale of 1 means the fitted size, and the view falls back
 * to FIT_CENTER whenever the image is at or below that scale.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class SvPlayerViewTouchHelper implements View.OnTouchListener {
    private static final String TAG = "SvPlayerViewTouchHelper";

    private ImageView mImageView;
    /**
     * mInitMatrix fits the drawable to the view, mTransformMatrix holds the user's zoom and pan in
     * view coordinates, and mResultMatrix is their composition, which is shown on screen.
     */
    private Matrix mTransformMatrix, mInitMatrix, mResultMatrix;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private boolean enableGestureEvent = true;
    /**
     * mActualDisplayRectF is the drawable's intrinsic rectangle mapped into view coordinates by
     * the latest result matrix. It stays null until initMatrix succeeds.
     */
    private RectF mActualDisplayRectF, mPaddingRect;
    private float[] tempValues;
    private boolean isInitialized;
    /**
     * mViewWidth and mViewHeight hold the view size the init matrix was built for, so initMatrix
     * can skip layout passes that do not change the size.
     */
    private int mViewWidth, mViewHeight;
    /**
     * isScaling is true from scale begin to scale end, and onScroll ignores drags while it is set.
     */
    private boolean isScaling;

    /**
     * These limits apply to the transform scale, so 1.0 is the fitted size and 10.0 is ten times
     * that.
     */
    private final float mMaxScale = 10.0f, mMinScale = 1.0f;

    private float mInitWidth;
    private OnSingleTapUpListener mOnSingleTapUpExtListener;
    private boolean isPTZ = false;

    public SvPlayerViewTouchHelper(ImageView view, boolean isEnableGesture, boolean isPTZ) {
        // A null view or the layout editor leaves the helper unattached: init is not run and no
        // touch listener is installed.
        if (view == null || view.isInEditMode()) {
            return;
        }
        mImageView = view;
        enableGestureEvent = isEnableGesture;
        this.isPTZ = isPTZ;
        init();
    }

    private void init() {
        Context ctx = mImageView.getContext();
        mInitMatrix = new Matrix();
        mResultMatrix = new Matrix();
        mTransformMatrix = new Matrix();
        mImageView.setOnTouchListener(this);
        // This runs on every layout pass, but initMatrix returns early unless the view size has
        // changed. When the size does change, it resets the transform, so any zoom is lost.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initMatrix();
            }
        });
        // FIT_CENTER is used while unzoomed. updateMatrixAndDisplay switches to MATRIX while a
        // transform is active.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        scaleGestureDetector = new ScaleGestureDetector(ctx, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // Invalid factors are rejected so they can't corrupt the transform matrix.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                    return false;
                }

                if (scale < 0) {
                    return false;
                }

                // The limits are checked against the scale before this step is applied, so a
                // single step can overshoot. For example, a scale of 9.8 with a factor of 1.05
                // becomes 10.29, and 1.02 with a factor of 0.9 becomes 0.918; onScaleEnd restores
                // the minimum in the second case.
                if (getCurrentScale() <= mMinScale && scale < 1f) {
                    // already at the minimum scale: do not zoom out further
                } else if (getCurrentScale() >= mMaxScale && scale > 1f) {
                    // already at the maximum scale: do not zoom in further
                } else {
                    mTransformMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                }
                // This also runs when the scale was left unchanged, so the image is still
                // re-clamped to the view bounds.
                updateMatrixAndDisplay();

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isScaling = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // setScale replaces the whole transform, including any pan, and the following
                // update re-centres the image.
                if (mActualDisplayRectF != null && getCurrentScale() < mMinScale) {
                    mTransformMatrix.setScale(mMinScale,
                            mMinScale,
                            mActualDisplayRectF.centerX(),
                            mActualDisplayRectF.centerY());
                    updateMatrixAndDisplay();
                }
                isScaling = false;
            }
        });

        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isScaling) {
                    return false;
                }
                // Moves with two or more fingers are left to the scale detector.
                if (e2.getPointerCount() >= 2) {
                    return false;
                }
                if (mActualDisplayRectF != null) {
                    // An axis on which the image does not cover the whole view cannot be dragged.
                    // checkBoundsAndRestBounds keeps such an axis centred anyway.
                    if (mActualDisplayRectF.top > 0 || mActualDisplayRectF.bottom < mImageView.getHeight()) {
                        distanceY = 0;
                    }
                    if (mActualDisplayRectF.left > 0 || mActualDisplayRectF.right < mImageView.getWidth()) {
                        distanceX = 0;
                    }
                }
                // GestureDetector reports the distance as the previous position minus the current
                // one, so it is negated to make the content follow the finger.
                mTransformMatrix.postTranslate(-distanceX, -distanceY);
                updateMatrixAndDisplay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(!isPTZ) {
                    Drawable drawable = mImageView.getDrawable();
                    if (drawable == null) {
                        return false;
                    }
                    // The drawable bounds multiplied by the ImageView's current matrix scale give
                    // the image's on-screen size in pixels.
                    int actualWidth = drawable.getBounds().width();
                    int actualHeight = drawable.getBounds().height();
                    Matrix matrix = mImageView.getImageMatrix();
                    float[] values = new float[10];
                    matrix.getValues(values);
                    float sx = values[Matrix.MSCALE_X];
                    float sy = values[Matrix.MSCALE_Y];
                    int currentWidth = Math.round(actualWidth * sx);
                    int currentHeight = Math.round(actualHeight * sy);

                    // When zoomed in, a double tap returns to the fitted size. At exactly the
                    // fitted size, it zooms to 2x around the tap point, provided the image spans
                    // the full width or height of the view.
                    if (getCurrentScale() > mMinScale) {
                        mTransformMatrix.setScale(mMinScale, mMinScale);
                        updateMatrixAndDisplay();
                        return true;
                    } else if (getCurrentScale() == mMinScale) {
                        // For example, in a 1080x1920 view a fitted landscape image is 1080 pixels
                        // wide, so currentWidth equals mViewWidth and the double tap zooms to 2x.
                        if ((currentWidth == mViewWidth || currentHeight == mViewHeight)) {
                            mTransformMatrix.setScale(2.0f, 2.0f, e.getX(), e.getY());
                        } else {
                            mTransformMatrix.setScale(mMinScale, mMinScale);
                        }
                        updateMatrixAndDisplay();
                        return true;
                    } else {
                        return false;
                    }
                }else{
                    // In PTZ mode a double tap only resets to the fitted size and never zooms in.
                    if (getCurrentScale() >= mMinScale) {
                        mTransformMatrix.setScale(mMinScale, mMinScale);
                        updateMatrixAndDisplay();
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (enableGestureEvent) {
                    if (mOnSingleTapUpExtListener != null) {
                        // The tap is mapped to image pixels before performClick, and only when a
                        // listener is registered.
                        getActualPointOnOriginalImage(e);
                    }

                    mImageView.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Subtracts the displayed image's top-left corner from the tap position and divides by the
     * displayed-to-intrinsic width ratio. For example, a 1920-wide image shown 960 pixels wide
     * from left 0 gives a ratio of 0.5, so a tap at x 300 maps to 600. Because scaling is uniform,
     * the same ratio serves for y.
     */
    private void getActualPointOnOriginalImage(MotionEvent e) {
        if (mActualDisplayRectF == null) {
            return;
        }
        PointF tapPoint = new PointF(e.getX(), e.getY());
        float left = mActualDisplayRectF.left;
        float top = mActualDisplayRectF.top;
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        float currentWidth = mActualDisplayRectF.right - mActualDisplayRectF.left;
        float ratio = currentWidth / originalWidth;

        float x = (tapPoint.x - left) / ratio;
        float y = (tapPoint.y - top) / ratio;
        PointF pointF;
        // Taps outside the image, such as on letterbox bars, are not reported.
        if (!(x < 0) && !(y < 0) && !(x > originalWidth) && !(y > originalHeight)) {
            pointF = new PointF(x, y);
            mOnSingleTapUpExtListener.onSingleTapUp(mImageView, pointF, originalWidth);
        }
    }

    /**
     * The result is composed twice. The first pass gives checkBoundsAndRestBounds the current
     * on-screen rectangle. The second pass includes its correcting translation, so the applied
     * matrix and mActualDisplayRectF agree.
     */
    private void updateMatrixAndDisplay() {
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        updateActualDisplayRect(updateResultMatrix());
        checkBoundsAndRestBounds();
        updateActualDisplayRect(updateResultMatrix());
        mImageView.setImageMatrix(mResultMatrix);
        // At or below the fitted scale, the ImageView lays the image out by itself again.
        if (getCurrentScale() <= mMinScale) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setOnSingleTapUpExtListener(OnSingleTapUpListener l) {
        mOnSingleTapUpExtListener = l;
    }

    private void initMatrix() {
        if (mImageView == null || mImageView.getContext() == null) {
            return;
        }

        if (mViewWidth == mImageView.getWidth() && mViewHeight == mImageView.getHeight()) {
            return;
        }

        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        mViewWidth = mImageView.getWidth();
        mViewHeight = mImageView.getHeight();
        // Uses the smaller of the two axis ratios so the whole image fits. For example, a
        // 1920x1080 image in a 1080x1920 view gives min(0.5625, 1.78) = 0.5625, a displayed size
        // of 1080x607.5, dx 0 and dy 656.25.
        float originalScale = Math.min(((float) mViewWidth) / originalWidth, ((float) mViewHeight) / originalHeight);
        float dx = (mViewWidth - originalWidth * originalScale) / 2;
        float dy = (mViewHeight - originalHeight * originalScale) / 2;
        mInitMatrix = new Matrix();
        mInitMatrix.postScale(originalScale, originalScale);
        mInitMatrix.postTranslate(dx, dy);
        mResultMatrix.reset();
        mTransformMatrix.reset();
        mActualDisplayRectF = new RectF(0, 0, originalWidth, originalHeight);
        mInitMatrix.mapRect(mActualDisplayRectF);

        // mPaddingRect holds the empty margins around the fitted image; left equals right and top
        // equals bottom.
        mPaddingRect = new RectF();
        mInitWidth = originalWidth * originalScale;
        mPaddingRect.left = (mViewWidth - originalWidth * originalScale) / 2;
        mPaddingRect.right = (mViewWidth - mInitWidth) / 2;
        mPaddingRect.top = (mViewHeight - originalHeight * originalScale) / 2;
        mPaddingRect.bottom = (mViewHeight - originalHeight * originalScale) / 2;

        // Reached only when a drawable exists, so onTouch keeps calling initMatrix until the image
        // has been set.
        isInitialized = true;
    }

    public RectF getPaddingRect() {
        return mPaddingRect;
    }


    /**
     * For each axis: content no larger than the view is centred; otherwise a gap at the start edge
     * is closed by shifting back, else a gap at the end edge is closed by shifting forward. Only
     * the transform is changed here; the caller recomputes the on-screen rectangle.
     */
    private void checkBoundsAndRestBounds() {

        if (mActualDisplayRectF == null) {
            return;
        }

        float height = mActualDisplayRectF.height();
        float width = mActualDisplayRectF.width();

        float translateTop = 0;
        float translateLeft = 0;

        //CHECK Y
        int viewHeight = mImageView.getHeight();
        if (height <= viewHeight) {
            // For example, with a view height of 1920, a height of 607.5 and a top of 600, the
            // shift is 656.25 - 600 = 56.25.
            translateTop = (viewHeight - height) / 2 - mActualDisplayRectF.top;
        } else if (mActualDisplayRectF.top > 0) {
            translateTop = -mActualDisplayRectF.top;
        } else if (mActualDisplayRectF.bottom < viewHeight) {
            translateTop = viewHeight - mActualDisplayRectF.bottom;
        }

        //CHECK X
        int viewWidth = mImageView.getWidth();
        if (width <= viewWidth) {
            translateLeft = (viewWidth - width) / 2 - mActualDisplayRectF.left;
        } else if (mActualDisplayRectF.left > 0) {
            translateLeft = -mActualDisplayRectF.left;
        } else if (mActualDisplayRectF.right < viewWidth) {
            translateLeft = viewWidth - mActualDisplayRectF.right;
        }

        mTransformMatrix.postTranslate(translateLeft, translateTop);
    }

    public RectF getActualDisplayRectF() {
        return mActualDisplayRectF;
    }

    /**
     * Returns the fitted width computed by initMatrix, not the current zoomed width.
     */
    public float getActualContentWidth() {
        return mInitWidth;
    }

    private void updateActualDisplayRect(Matrix matrix) {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            // Without a drawable, the previous rectangle is kept.
            return;
        }
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        mActualDisplayRectF = new RectF(0, 0, originalWidth, originalHeight);
        matrix.mapRect(mActualDisplayRectF);
    }

    private Matrix updateResultMatrix() {
        // The init matrix is applied first and the transform after it, so gesture focus points and
        // pans, which are in view coordinates, act on the on-screen image directly.
        mResultMatrix.set(mInitMatrix);
        mResultMatrix.postConcat(mTransformMatrix);
        return mResultMatrix;
    }

    public void setEnableTouchEvent(boolean enableTouchEvent) {
        this.enableGestureEvent = enableTouchEvent;
    }

    /**
     * Only the transform matrix is read, so 1.0 means the fitted size whatever the drawable's
     * dimensions.
     */
    public float getCurrentScale() {
        // scale of the transform, independent of rotation: sqrt(MSCALE_X^2 + MSKEW_Y^2)
        return (float) Math.sqrt(
                (float) Math.pow(this.getMatrixValue(mTransformMatrix, Matrix.MSCALE_X), 2)
                        + (float) Math.pow(this.getMatrixValue(mTransformMatrix, Matrix.MSKEW_Y), 2));
    }

    private float getMatrixValue(Matrix matrix, int index) {
        // The value array is allocated once and reused on each call.
        if (tempValues == null) {
            tempValues = new float[9];
        }
        matrix.getValues(tempValues);
        return tempValues[index];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Covers a layout that happened before a drawable was set.
        if (!isInitialized) {
            initMatrix();
        }

        // Returning false lets the view's other touch handling receive the event.
        if (!enableGestureEvent) {
            return false;
        }

        // The || short-circuits: an event that onScroll handles is not passed to the scale
        // detector. onScroll returns false during a scale or for multi-finger moves, so those
        // events still reach it.
        return gestureDetector.onTouchEvent(event) || scaleGestureDetector.onTouchEvent(event);
    }

    /**
     * p is in the drawable's intrinsic pixel coordinates, and originalImageWidth is its intrinsic
     * width.
     */
    public interface OnSingleTapUpListener {
        void onSingleTapUp(View v, PointF p, int originalImageWidth);
    }

}
