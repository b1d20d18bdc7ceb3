/*
 * Turns touch gestures on a fitted image into a pan-and-zoom Matrix and into tap positions in
 * image coordinates. Callers set density, then the screen size, then the image size; ready and
 * blankSize are recomputed only by setImageSize, so the screen size must already be set when it
 * runs. onMovePt pans, onPinchPt zooms about the pinch midpoint, and onTapPt shifts the view by
 * the tap and may report an image point. Each handler moves viewPoint, bounds it with
 * clipBlankArea against viewRegion and blankSizeWork (which updateViewRegionZoom derives from
 * scale), and passes the resulting Matrix to the touchTap listener.
 */
package com.zennolor.psn.android.miemasunet.sdk.view;

import android.graphics.Matrix;

import com.zennolor.psn.android.miemasunet.sdk.util.UISize;

/**
 * タッチ処理・画面変形処理
 */
public class TouchTransform
{
    /** 画像の幅 */
    private float imageWidth;

    /** 画像の高さ */
    private float imageHeight;

    /**
     * スクリーン上の画像の大きさを示す
     */
    private VIEWSIZE drawSize;

    /**
     * 画像領域をスケーリングした画像のビューにおける位置
     */
    private VIEWREGION viewRegion;

    /**
     * 画像領域をスケーリングした画像周囲の何もない領域
     */
    private VIEWREGION blankSize;

    /**
     * 画像領域をスケーリングした画像周囲の何もない領域（計算時使用）
     */
    private VIEWREGION blankSizeWork;

    /**
     * 画像領域をスケーリングした画像の位置
     */
    private VIEWPOINT viewPoint;

    /**
     * タッチ時処理用コールバックインタフェース
     */
    public interface touchTap {
        /**
         * Receives the current pan-and-zoom matrix whenever the view is reset or moved; on reset
         * it is an identity Matrix.
         */
        void onTransform(Matrix affine);

        /**
         * タップ時の処理
         *
         * @param p	タップされた位置
         */
        void onTap(Touch.Point p);

        /**
         * ピンチ時の処理（notifyNextPinch 後のピンチで１回だけ呼ばれる）
         */
        void onPinch();
    };
    /**
     * Optional; every callback site checks it for null, so with no listener the state still
     * updates without notification.
     */
    private touchTap tap;

    /**
     * Divided into 2 to give pixelRatio in each touch handler, so it must be set to a nonzero
     * value before input arrives; density 2 uses touch coordinates unchanged.
     */
    protected float density;

    public static final float MAX_SCALE = 4.0f;
    public static final float MIN_SCALE = 1.0f;
    /**
     * Overshoot that the last clipBlankArea call cut off, as a fraction of drawSize; it is zero
     * when no clamp happened, and onTapPt uses it to locate the tap in the image.
     */
    private VIEWPOS camPos;
    /**
     * Result of the last handler: true only when that handler moved or rescaled the view and
     * therefore emitted a transform.
     */
    private boolean changed;
    /**
     * Cleared only when onPinch is actually delivered, so it survives pinches that leave the scale
     * unchanged or that happen while no listener is set.
     */
    private boolean notifyNextPinch;
    private float scale;
    private float screenWidth;
    private float screenHeight;
    /**
     * True only once setImageSize has seen nonzero screen and image sizes; every touch handler
     * returns early while it is false.
     */
    private boolean ready;

    public TouchTransform()
    {
        this.drawSize = new VIEWSIZE();
        this.viewRegion = new VIEWREGION();
        this.blankSize = new VIEWREGION();
        this.blankSizeWork = new VIEWREGION();
        this.viewPoint = new VIEWPOINT();
        this.camPos = new VIEWPOS();
        this.changed = false;
        this.scale = MIN_SCALE;
        this.viewPoint.xpos = 0;
        this.viewPoint.ypos = 0;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.ready = false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.tap = null;
        this.drawSize = null;
        this.viewRegion = null;
        this.blankSize = null;
        this.blankSizeWork = null;
        this.viewPoint = null;
        this.camPos = null;
    }

    /**
     * スクリーンサイズを設定
     *
     * @param size	スクリーンサイズ
     */
    public void screenSize(UISize size)
    {
        setScreenSize(size);
    }

    /**
     * 画像サイズを設定
     *
     * @param size	画像サイズ
     */
    public void imageSize(UISize size)
    {
        setImageSize(size);
    }

    /**
     * タッチ時のコールバックを設定
     *
     * @param t	コールバック
     */
    public void tap(touchTap t)
    {
        this.tap = t;
    }

    public boolean changed()
    {
        return this.changed;
    }

    public void density(float density)
    {
        this.density = density;
    }

    /**
     * ピンチ時のコールバックを１回だけ処理する
     */
    public void notifyNextPinch()
    {
        this.notifyNextPinch = true;
    }


    /**
     * Resets pan and zoom and recomputes the zoom geometry, but does not refresh ready or
     * blankSize; those change only through setImageSize.
     */
    private void setScreenSize(UISize size)
    {
        this.screenHeight = size.height;
        this.screenWidth = size.width;
        this.AffineReset();
        this.updateViewRegionZoom();
    }

    /**
     * Fits the image into the screen, keeping its aspect ratio. For a 1000x500 screen and a
     * 400x300 image, the width is 500*400/300 = 666.67 and the height 500; a 500x1000 screen gives
     * a width of 1333 > 500, so the fit is 500 by 375. blankSize stores the whole leftover on both
     * opposite sides, here 333.33 on the left and on the right, not half each.
     */
    private void updateReady()
    {
        if (this.screenWidth == 0 || this.screenHeight == 0 ||
                this.imageWidth == 0 || this.imageHeight == 0) {
            this.ready = false;
        } else {
            this.ready = true;
            this.drawSize.w = this.screenHeight * this.imageWidth / this.imageHeight;
            if (this.drawSize.w > this.screenWidth) {
                this.drawSize.h = this.screenWidth * this.imageHeight / this.imageWidth;
                this.drawSize.w = this.screenWidth;
            } else {
                this.drawSize.h = this.screenHeight;
            }

            this.blankSize.right = this.screenWidth - this.drawSize.w;
            this.blankSize.left = this.blankSize.right;

            this.blankSize.bottom = this.screenHeight - this.drawSize.h;
            this.blankSize.top = this.blankSize.bottom;
        }
    }

    /**
     * 画像サイズを設定
     *
     * @param size	画像サイズ
     */
    public void setImageSize( UISize size )
    {
        this.imageWidth = size.width;
        this.imageHeight = size.height;
        // Must run before updateViewRegionZoom, which reads the blankSize filled here.
        this.updateReady();
        this.AffineReset();
        this.updateViewRegionZoom();
    }

    /**
     * 現在の位置と拡大率から変形行列を作成し、 tap.onTransform コールバックを呼び出す。
     */
    private void AffineTranslate()
    {
        float xpos = this.viewPoint.xpos;
        float ypos = this.viewPoint.ypos;
        Matrix affine = new Matrix();
        // Android's preScale multiplies on the right, so points are first scaled about the screen
        // centre and then shifted by half of viewPoint; the matrix translation is therefore half
        // the stored offset.
        affine.setTranslate( xpos / 2, ypos / 2 );
        affine.preScale( this.scale, this.scale, this.screenWidth / 2, this.screenHeight / 2 );
        if ( this.tap != null ) {
            this.tap.onTransform( affine );
        }
    }

    /**
     * 画像の表示をリセットする。
     *
     * 画像の表示をリセットし、 tap.onTransform コールバックを呼ぶ。
     */
    private void AffineReset()
    {
        this.viewPoint.xpos = 0;
        this.viewPoint.ypos = 0;
        // changed is left as it was; only the offset and scale return to the unzoomed origin.
        this.scale = 1.0f;
        if ( this.tap != null ) {
            this.tap.onTransform( new Matrix() );
        }
    }

    /**
     * 画面の外枠に余白ができておかしな表示になる場合、位置を補正する。
     */
    private void clipBlankArea()
    {
        // Cleared first, so a nonzero value afterwards means this call clamped the position.
        this.camPos.x = 0;
        this.camPos.y = 0;
        // The largest positive offset is viewRegion.left plus the left slack still available. Past
        // it, the position is pinned at that limit, the excess goes into camPos as a fraction of
        // the drawn width, and the opposite slack is zeroed. With limit 0, drawSize.w 1000 and
        // xpos 500, camPos.x becomes 0.5 and xpos becomes 0.
        if ( this.viewPoint.xpos > 0 ) {
            if ( this.viewPoint.xpos > this.viewRegion.left + this.blankSizeWork.left ) {
                float freeLeftSpace = this.viewRegion.left + this.blankSizeWork.left;
                this.camPos.x = (this.viewPoint.xpos - freeLeftSpace) / this.drawSize.w;
                this.viewPoint.xpos = freeLeftSpace;
                this.blankSizeWork.right = 0;
            } else {
                // Within the limit, and only for a horizontally letterboxed image, the left slack
                // is reset to how far the offset reaches past viewRegion.left.
                if ( this.blankSize.left != 0 ) {
                    this.blankSizeWork.left = this.viewPoint.xpos - this.viewRegion.left;
                }
            }
        } else {
            if ( this.viewPoint.xpos < 0 ) {
                // Mirror of the positive case, using viewRegion.right and the right slack; here
                // camPos.x comes out negative.
                if ( this.viewPoint.xpos < this.viewRegion.right - this.blankSizeWork.right ) {
                    float freeRightSpace = this.viewRegion.right - this.blankSizeWork.right;
                    this.camPos.x = (this.viewPoint.xpos - freeRightSpace) / this.drawSize.w;
                    this.viewPoint.xpos = freeRightSpace;
                    this.blankSizeWork.left = 0;
                } else {
                    if ( this.blankSize.right != 0 ) {
                        this.blankSizeWork.right = -this.viewPoint.xpos + this.viewRegion.right;
                    }
                }
            }
        }

        // The vertical axis repeats the same rules with top, bottom and drawSize.h.
        if ( this.viewPoint.ypos > 0 ) {
            if ( this.viewPoint.ypos > this.viewRegion.top + this.blankSizeWork.top ) {
                float freeTopSpace = this.viewRegion.top + this.blankSizeWork.top;
                this.camPos.y = (this.viewPoint.ypos - freeTopSpace) / this.drawSize.h;
                this.viewPoint.ypos = freeTopSpace;
                this.blankSizeWork.bottom = 0;
            } else {
                if ( this.blankSize.top != 0 ) {
                    this.blankSizeWork.top = this.viewPoint.ypos - this.viewRegion.top;
                }
            }
        } else {
            if ( this.viewPoint.ypos < 0 ) {
                if ( this.viewPoint.ypos < this.viewRegion.bottom - this.blankSizeWork.bottom ) {
                    float freeBottomSpace = this.viewRegion.bottom - this.blankSizeWork.bottom;
                    this.camPos.y = (this.viewPoint.ypos - freeBottomSpace) / this.drawSize.h;
                    this.viewPoint.ypos = freeBottomSpace;
                    this.blankSizeWork.top = 0;
                } else {
                    if ( this.blankSize.bottom != 0 ) {
                        this.blankSizeWork.bottom = -this.viewPoint.ypos + this.viewRegion.bottom;
                    }
                }
            }
        }

        // The slack values are kept non-negative because the limits above add or subtract them.
        if ( this.blankSizeWork.right < 0 ) {
            this.blankSizeWork.right = 0;
        }
        if ( this.blankSizeWork.left < 0 ) {
            this.blankSizeWork.left = 0;
        }
        if ( this.blankSizeWork.bottom < 0 ) {
            this.blankSizeWork.bottom = 0;
        }
        if ( this.blankSizeWork.top < 0 ) {
            this.blankSizeWork.top = 0;
        }

    }

    /**
     * タッチ移動時の処理
     *
     * @param move	移動情報
     */
    public void onMovePt(Touch.Move move)
    {
        if (!this.ready) {
            return;
        }

        // Converts the drag delta into viewPoint units; density 2 gives 1 and density 4 gives 0.5.
        float pixelRatio = 2.0f / this.density;
        VIEWPOINT lastViewPoint = new VIEWPOINT();
        lastViewPoint.xpos = this.viewPoint.xpos;
        lastViewPoint.ypos = this.viewPoint.ypos;
        this.viewPoint.xpos += (move.dx) * pixelRatio;
        this.viewPoint.ypos += (move.dy) * pixelRatio;
        this.clipBlankArea();
        // At scale 1 a drag never counts as a change and emits no transform, even if clipBlankArea
        // has altered viewPoint.
        if (lastViewPoint.xpos == this.viewPoint.xpos && lastViewPoint.ypos == this.viewPoint.ypos || this.scale == 1.0) {
            this.changed = false;
        } else {
            this.changed = true;
        }
        if (this.changed) {
            this.AffineTranslate();
        }
    }

    /**
     * ピンチ時の処理
     *
     * @param pinch	ピンチ情報
     * @param step	拡大・縮小率
     */
    public void onPinchPt(Touch.Pinch pinch, float step)
    {
        if ( this.ready == false ) {
            return;
        }

        VIEWPOS middle = new VIEWPOS();
        VIEWPOS vanchor = new VIEWPOS();
        VIEWPOS nanchor = new VIEWPOS();
        VIEWPOS oanchor = new VIEWPOS();

        float pixelRatio = 2.0f / this.density;
        float oldScale = this.scale;
        // middle is -1 for a touch at x 0 and 0 once the scaled touch x equals screenWidth; with
        // density 2, screenWidth 1000 and pinch.middle.x 500 it is -0.5.
        middle.x = ((pinch.middle.x * pixelRatio) / this.screenWidth ) - 1.0f;
        middle.y = ((pinch.middle.y * pixelRatio) / this.screenHeight) - 1.0f;

        // vanchor is the pinch point measured from the current offset, as a fraction of the drawn
        // size; nanchor is that point in current drawn units. Both are taken before the scale
        // changes.
        vanchor.x = (middle.x * this.screenWidth  - this.viewPoint.xpos) / this.drawSize.w;
        vanchor.y = (middle.y * this.screenHeight - this.viewPoint.ypos) / this.drawSize.h;

        nanchor.x = vanchor.x * this.drawSize.w;
        nanchor.y = vanchor.y * this.drawSize.h;

        // Clamped to [MIN_SCALE, MAX_SCALE]: at scale 3, a step of 1.5 gives 4.5, which is cut to
        // 4.
        this.scale *= step;
        if ( this.scale > MAX_SCALE ) {
            this.scale = MAX_SCALE;
        } else {
            if ( this.scale < MIN_SCALE ) {
                this.scale = MIN_SCALE;
            }
        }

        // A tolerance decides whether the zoom really moved, so pinching against a clamp yields no
        // callbacks.
        float checkLimit = 0.000001f;
        if ( (this.scale - oldScale ) > checkLimit || (this.scale - oldScale) < -checkLimit ) {
            this.changed = true;
        } else {
            this.changed = false;
        }

        if ( this.changed ) {
            // Clamping from below sets exactly MIN_SCALE, so zooming out to the limit lands here
            // and drops all panning.
            if ( this.scale == 1.0 ) {
                this.viewPoint.xpos = 0;
                this.viewPoint.ypos = 0;
                this.updateViewRegionZoom();
                if ( this.notifyNextPinch && this.tap != null ) {
                    this.notifyNextPinch = false;
                    this.tap.onPinch();
                }
                this.AffineTranslate();
            } else {
                // This first call produces the new drawSize; oanchor is the anchor in those units,
                // and the offset moves by nanchor - oanchor so the pinch point stays put. For
                // example, vanchor.x 0.1 with widths 1000 then 2000 gives 100 - 200 = -100. The
                // second call recomputes the slack for the moved offset before clipping.
                this.updateViewRegionZoom();
                oanchor.x = vanchor.x * this.drawSize.w;
                oanchor.y = vanchor.y * this.drawSize.h;
                this.viewPoint.xpos += nanchor.x - oanchor.x;
                this.viewPoint.ypos += nanchor.y - oanchor.y;
                this.updateViewRegionZoom();
                this.clipBlankArea();
                // onPinch is delivered before the new transform.
                if ( this.notifyNextPinch && this.tap != null ) {
                    this.notifyNextPinch = false;
                    this.tap.onPinch();
                }
                this.AffineTranslate();
            }
        }
    }

    private void updateViewRegionZoom()
    {
        // Same fit as updateReady, then multiplied by scale, so after this call drawSize is the
        // zoomed size.
        this.drawSize.w = this.screenHeight * this.imageWidth / this.imageHeight;
        if (this.drawSize.w > this.screenWidth) {
            this.drawSize.h = this.screenWidth * this.imageHeight / this.imageWidth;
            this.drawSize.w = this.screenWidth;
        } else {
            this.drawSize.h = this.screenHeight;
        }
        this.drawSize.w *= this.scale;
        this.drawSize.h *= this.scale;
        // Slack restarts from blankSize multiplied by scale and stays zero at scale 1; a 333.33
        // letterbox at scale 2 gives 666.67 on each side.
        this.blankSizeWork.left = 0;
        this.blankSizeWork.right = 0;
        this.blankSizeWork.top = 0;
        this.blankSizeWork.bottom = 0;
        if (this.scale != 1.0) {
            if (this.blankSize.left != 0) {
                this.blankSizeWork.left = this.blankSize.left * this.scale;
                this.blankSizeWork.right = this.blankSize.right * this.scale;
            }

            if (this.blankSize.top != 0) {
                this.blankSizeWork.top = this.blankSize.top * this.scale;
                this.blankSizeWork.bottom = this.blankSize.bottom * this.scale;
            }
        }

        // viewRegion holds how far the zoomed image overflows the screen: positive on left and
        // top, negated on right and bottom. A 1000x500 screen with a drawn size of 1333.33x1000
        // gives left 333.33, right -333.33, top 500 and bottom -500.
        this.viewRegion.right = this.screenWidth - this.drawSize.w;
        this.viewRegion.bottom = this.screenHeight - this.drawSize.h;
        this.viewRegion.left = this.drawSize.w - this.screenWidth;
        this.viewRegion.top = this.drawSize.h - this.screenHeight;

        // If the zoomed image is still narrower than the screen, the shortfall is taken off the
        // slack and the overflow set to zero; a drawn width of 800 on a 1000 screen with slack 400
        // leaves slack 200 on each side.
        if (this.viewRegion.left < 0) {
            this.blankSizeWork.left += this.viewRegion.left;
            this.blankSizeWork.right += this.viewRegion.left;
            if (this.blankSizeWork.left < 0) {
                this.blankSizeWork.left = 0;
                this.blankSizeWork.right = 0;
            }
            this.viewRegion.left = 0;
            this.viewRegion.right = 0;
        }

        if ( this.viewRegion.top < 0 ) {
            this.blankSizeWork.top += this.viewRegion.top;
            this.blankSizeWork.bottom += this.viewRegion.top;
            if ( this.blankSizeWork.top < 0 ) {
                this.blankSizeWork.top = 0;
                this.blankSizeWork.bottom = 0;
            }
            this.viewRegion.top = 0;
            this.viewRegion.bottom = 0;
        }

        // For a letterboxed image, the slack on the side away from the current offset is
        // recomputed from viewPoint: left slack 200 and xpos 50 give right slack 150.
        if ( this.blankSize.left > 0 ) {
            if ( this.viewPoint.xpos > 0 ) {
                if ( this.viewPoint.xpos < this.blankSizeWork.left ) {
                    this.blankSizeWork.right = this.blankSizeWork.left - this.viewPoint.xpos;
                } else {
                    this.blankSizeWork.right = 0;
                }
            } else {
                if (this.viewPoint.xpos < 0) {
                    if (this.viewPoint.xpos > -this.blankSizeWork.right) {
                        this.blankSizeWork.left = -this.viewPoint.xpos + this.blankSizeWork.right;
                    } else {
                        this.blankSizeWork.left = 0;
                    }
                }
            }
        }

        if ( this.blankSize.top > 0 ) {
            if (this.viewPoint.ypos > 0) {
                if (this.viewPoint.ypos < this.blankSizeWork.top) {
                    this.blankSizeWork.bottom = this.blankSizeWork.top - this.viewPoint.ypos;
                } else {
                    this.blankSizeWork.bottom = 0;
                }
            } else {
                if (this.viewPoint.ypos < 0) {
                    if (this.viewPoint.ypos > -this.blankSizeWork.bottom) {
                        this.blankSizeWork.top = this.viewPoint.ypos + this.blankSizeWork.bottom;
                    } else {
                        this.blankSizeWork.top = 0;
                    }
                }
            }
        }

        if (this.blankSizeWork.top < 0 ) {
            this.blankSizeWork.top = 0;
        }

        if ( this.blankSizeWork.bottom < 0 ) {
            this.blankSizeWork.bottom = 0;
        }

        if ( this.blankSizeWork.left < 0 ) {
            this.blankSizeWork.left = 0;
        }

        if ( this.blankSizeWork.right < 0 ) {
            this.blankSizeWork.right = 0;
        }
    }

    /**
     * タッチ時の処理
     *
     * @param touchPoint タッチ位置。
     */
    public void onTapPt( Touch.Point touchPoint )
    {
        if (!this.ready) {
            return;
        }

        VIEWPOS vanchor = new VIEWPOS();
        VIEWPOS middle = new VIEWPOS();
        float pixelRatio = 2.0f / this.density;
        // middle and vanchor are derived exactly as in onPinchPt.
        middle.x = ((touchPoint.x * pixelRatio) / this.screenWidth) - 1.0f;
        middle.y = ((touchPoint.y * pixelRatio) / this.screenHeight) - 1.0f;
        vanchor.x = (middle.x * this.screenWidth - this.viewPoint.xpos) / this.drawSize.w;
        vanchor.y = (middle.y * this.screenHeight - this.viewPoint.ypos) / this.drawSize.h;
        VIEWPOINT lastViewPoint = new VIEWPOINT();
        lastViewPoint.xpos = this.viewPoint.xpos;
        lastViewPoint.ypos = this.viewPoint.ypos;
        // Equivalent to the old offset minus middle.x * screenWidth, shifting the view by the
        // tap's distance from where middle is zero; clipBlankArea then bounds the result.
        this.viewPoint.xpos = -vanchor.x * this.drawSize.w;
        this.viewPoint.ypos = -vanchor.y * this.drawSize.h;
        this.clipBlankArea();
        if (lastViewPoint.xpos == this.viewPoint.xpos && lastViewPoint.ypos == this.viewPoint.ypos) {
            this.changed = false;
        } else {
            this.changed = true;
        }
        if (this.changed) {
            this.AffineTranslate();
        }
        Touch.Point point = new Touch.Point();
        // onTap fires only when that shift was clamped, and camPos then locates the image point.
        // At scale 1, with an image filling the width, limit 0 and xpos 0, a tap at middle.x -0.5
        // gives xpos 0.5*width, camPos.x 0.5 and point.x imageWidth/4. A tap where middle is 0 on
        // both axes reports nothing.
        if (this.camPos.x != 0 || this.camPos.y != 0) {
            point.x = (this.imageWidth / 2) - this.camPos.x * this.imageWidth / 2;
            point.y = (this.imageHeight / 2) - this.camPos.y * this.imageHeight / 2;
            // Points outside (0, size] on either axis are dropped.
            if (point.x > 0 && point.x <= this.imageWidth &&
                    point.y > 0 && point.y <= this.imageHeight && this.tap != null) {
                this.tap.onTap(point);
            }
        }
    }

    /**
     * Used for camPos and for the pinch and tap anchors, which are fractions of screen or drawn
     * size rather than pixels.
     */
    private static class VIEWPOS
    {
        public float x;
        public float y;
    };

    private static class VIEWPOINT
    {
        public float	xpos;
        public float	ypos;
    };

    private static class VIEWREGION
    {
        public float	left;
        public float	right;
        public float	top;
        public float	bottom;
    };

    private static class VIEWSIZE
    {
        public float w;
        public float h;
    };

}
