/*
 * Hosts the fisheye renderer in a GLSurfaceView and turns touch input into view changes. Incoming
 * frames pass through setImageBitmap, which crops a non-square frame to a centered square when no
 * spec is set or the spec's two magnification corrections match, then hands it to the renderer as
 * the next stream frame. onTouchEvent routes touches to a gesture detector or a scale detector.
 * Their listeners call DeWarpOperation with the renderer and the surface size recorded in
 * surfaceCreated. All gestures are ignored while mEnableGesture is false, and scroll and pinch are
 * also ignored while the renderer reports it is animating.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * DeWarpEngine whirl 補正再生表示レイヤーを構成するクラスです
 */
public class DeWarpSurfaceView extends GLSurfaceView {
	/** OpenGL ES のバージョン（デフォルト 2.0） */
	private static final int OPENGL_ES_VERSION = 2;
    private static final String TAG = DeWarpSurfaceView.class.getSimpleName();

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private CameraSpec mCameraSpec;
	/**
	 * Gate for all touch handling, set by setGestureEnable and by setImageBitmap as the inverse of
	 * uniformRequired; it starts false, so touches do nothing until one of those is called.
	 */
	private boolean mEnableGesture;
	private int mFishEyeMode;
	private final Context mContext;
	private OnSingleTapUpListener mOnSingleTapUpExtListener;
	/** キャッシュする旧ビットマップ */
	private Bitmap oldBitmap;
	/** 表示しているカメラが定義した座標 */
	public float surfaceViewWidth, surfaceViewHeight;

	/** GL 描画内容があるインスタンス */
	public SVFishEyeGLRenderer renderer;

	/**
	 * コンストラクタ（旧版・互換用）
	 * @deprecated
	 * @param context このCustomizeプロジェクトの Activity インスタンス
	 */
	@Deprecated
	public DeWarpSurfaceView(Context context) {
		// This constructor builds no renderer and keeps no CameraSpec, so callers must call
		// setRenderer before the view draws, is touched or receives a bitmap.
		super(context);
		mContext = context;
		// GLSurfaceViewがOpenGLの設定を行うときに、OpenGLECのバージョン2.0のインスタンスを作るよう設定
		setEGLContextClientVersion(OPENGL_ES_VERSION);
		// the frame buffer
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		mGestureDetector = new GestureDetector(context,
				simpleOnGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				scaleGestureListener);
	}

	/**
	 * コンストラクタ（=デフォルトコンストラクタ）
	 * @param context このCustomizeのActivityコンテキスト
	 * @param spec 使用しているカメラの性能値
	 */
	public DeWarpSurfaceView(Context context, CameraSpec spec) {
		super(context);
		mContext = getContext();
		mCameraSpec = spec;
		// GLSurfaceViewがOpenGLの設定を行うときに、OpenGLECのバージョン2.0のインスタンスを作るよう設定
		setEGLContextClientVersion(OPENGL_ES_VERSION);
		// the frame buffer
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// GL 起動
		SVFishEyeGLRenderer newRenderer = new SVFishEyeGLRenderer(mContext,
				spec);
		// The renderer is attached only after the EGL version and config are set, because
		// GLSurfaceView accepts those settings only before setRenderer.
		setRenderer(newRenderer);

		/* 現在のスレッドの Looper でジェスチャーイベントを処理する */
		Handler handler = new Handler (Looper.myLooper());
		// The handler is bound to the constructing thread's Looper, so the detector's timed
		// messages (tap confirmation, long press) are delivered on that thread.
		mGestureDetector = new GestureDetector(context,
				simpleOnGestureListener, handler);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				scaleGestureListener);
	}

	/**
	 * 描画を行うレンダラーを設定します。
	 * @param l 登録するレンダラー
	 */
	public void setRenderer(SVFishEyeGLRenderer l) {
		// The reference is kept because the gesture listeners and setImageBitmap call the renderer
		// directly; GLSurfaceView throws if a renderer was already set, so with the two-argument
		// constructor this must not be called again.
		renderer = l;
		super.setRenderer(renderer);
	}

	/**
	 * Surface生成 Override
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// The size is recorded when the surface is created and passed, with the renderer, to
		// DeWarpOperation.calculateFieldOfView; in this class only this method writes these
		// fields, which the scroll, pinch and double-tap handlers pass on.
		surfaceViewWidth = getWidth();
		surfaceViewHeight = getHeight();
		DeWarpOperation.calculateFieldOfView(renderer, surfaceViewWidth,
				surfaceViewHeight);
	}

	/**
	 * タッチイベントの処理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returns false at once when gestures are off. A one-pointer event goes to the gesture
		// detector first; if that detector does not consume it, or there are two pointers, the
		// scale detector gets it. Three or more pointers reach neither. Example: a two-finger
		// pinch fails the count < 2 test and feeds only the scale detector.
		boolean ret = (mEnableGesture == true)
				&& (((e.getPointerCount() < 2) && mGestureDetector
						.onTouchEvent(e)) || ((e.getPointerCount() < 3) && mScaleGestureDetector
						.onTouchEvent(e)));
		return ret;
	}

	/**
	 * ズーム処理のリスナー
	 */
	private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Returning false while disabled or animating makes ScaleGestureDetector keep
			// accumulating the factor; returning true after applying it makes the next
			// getScaleFactor relative to this event.
			if (mEnableGesture == false) {
				return false;
			}
			if (renderer.getIsAnimating() == false) {
				DeWarpOperation.scaleOperation(new PointF(
						detector.getFocusX(), detector.getFocusY()), detector
						.getScaleFactor(), renderer, surfaceViewWidth,
						surfaceViewHeight);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Every pinch is allowed to start; the enabled and animating checks happen per step in
			// onScale.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	};
	/**
	 * ジェスチャー処理のリスナー
	 */
	private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Toggles the display mode: PTZ goes back to fisheye, and fisheye goes to PTZ with the
			// tap position and stored view size. Any other mode value is not consumed.
			switch (renderer.getViewMode()) {
			case DisplayMode.PTZ:
				DeWarpOperation.turnToFisheyeMode(renderer);
				break;
			case DisplayMode.FISH_EYE:
				DeWarpOperation.turnToPtzMode(new PointF(e.getX(),
						e.getY()), renderer, surfaceViewWidth,
						surfaceViewHeight);
				break;
			default:
				return false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			/* タッチの数が２以上の場合は処理しない */
			if (e2.getPointerCount() > 1) {
				return false;
			}

			// Scroll distances are the previous position minus the current one, so negating them
			// gives the finger's motion. Example: dragging right by 10 px yields distanceX -10,
			// and +10 is passed on.
			if (renderer.getIsAnimating() == false) {
				DeWarpOperation.translationOperation(e1, e2, -distanceX, -distanceY,
						renderer, surfaceViewWidth, surfaceViewHeight);
			} else {
				return false;
			}

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
            // Reports the confirmed single tap as a view click so an OnClickListener runs;
            // returning false leaves the event unconsumed.
            performClick();
            return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Unlike onSingleTapConfirmed, this fires on the up of the first tap of a double tap
			// too, before the double-tap timeout.
			if (mOnSingleTapUpExtListener != null) {
				mOnSingleTapUpExtListener.onSingleTapUp(DeWarpSurfaceView.this, e);
			}
			return false;
		}
	};

	/**
	 * 表示系の Activity 側で設定して、拡張しやすくするための Listener
	 */
	public interface OnSingleTapUpListener{
		public void onSingleTapUp(View v, MotionEvent e);
	}

	/**
	 * SingleTapUp ジェスチャーの拡張リスナーを設定します。
	 * @param l
	 */
	public void setOnSingleTapUpExtListener(OnSingleTapUpListener l) {
		mOnSingleTapUpExtListener = l;
	}

	/**
	 * ビットマップをキャッシュし、GLSurfaceViewに画像を設定する。
	 * @param src 設定するビットマップ
	 * @param uniformRequired true ... タッチ操作を無効にする<br>
	 * 					false ... タッチ操作を有効にする
	 */
	public void setImageBitmap(Bitmap src, final boolean uniformRequired) {
		// Null, recycled or empty frames are dropped, but mEnableGesture is still updated from
		// uniformRequired below.
		if (	(src != null)
				&&	(src.isRecycled() == false)
				&&	(src.getByteCount() > 0)) {
			oldBitmap = src;
			// With unequal width and height corrections the frame is passed through uncropped.
			if (	(mCameraSpec == null)
					||	(mCameraSpec.magnificationCorrection_width
							== mCameraSpec
							.magnificationCorrection_height)) {
				int bmm_size = (oldBitmap.getWidth() > oldBitmap
						.getHeight()) ? oldBitmap.getHeight()
						: oldBitmap.getWidth();
				// A frame that is already square skips the crop.
				if (bmm_size != oldBitmap.getWidth()
						|| bmm_size != oldBitmap.getHeight()) {
					int morebigger_size = (oldBitmap
							.getWidth() > oldBitmap.getHeight()) ? oldBitmap
							.getWidth() : oldBitmap.getHeight();
					// Example: a 1920x1080 frame gives bmm_size 1080, morebigger_size 1920 and
					// center 420, so a 1080x1080 region starting at x=420, y=0 is taken; a
					// 1080x1920 frame starts at x=0, y=420.
					float center = (morebigger_size - bmm_size)
							/ (float) 2.0;
					float x = (oldBitmap.getWidth() > oldBitmap
							.getHeight()) ? center : 0;
					float y = (oldBitmap.getWidth() > oldBitmap
							.getHeight()) ? 0 : center;
					Bitmap tmp = Bitmap.createBitmap(
							oldBitmap, (int) (x), (int) (y),
							bmm_size, bmm_size, null, false);
					oldBitmap = tmp;
				}
			}
			// Only the reference is handed over; the texture upload happens later on the GL thread
			// in onDrawFrame.
			renderer.setStreamBitmap(oldBitmap);
		}
		mEnableGesture = !uniformRequired;
	}

	/**
	 * 取り付け方向を設定します。
	 * @param type    FishEyeMode参照 0:天井　1:床　2:壁
	 */
	public void setFishEyeMode(int type) {
		mFishEyeMode = type;
		// The null check lets the mount type be set before a renderer exists.
		if (renderer!=null){
			renderer.setFishEyeMode(type);
		}
	}

	/**
	 * ビットマップを外部へ返す
	 */
	public Bitmap getCacheBitmap(final boolean flag) {
		// true returns the last accepted (possibly cropped) input frame, which the renderer
		// recycles once a newer frame has been drawn, so callers should check isRecycled; false
		// asks the renderer for its output bitmap.
		if (flag == true) {
			return oldBitmap;
		} else {
			return renderer.getOutBitmap();
		}
	}

	/**
	 * タッチ操作 ON/OFF を切り替えます。
	 * @param isOn true ... タッチ操作を行う。<br>
	 *             false ... タッチ操作を無効にする。
	 */
	public void setGestureEnable(boolean isOn) {
		mEnableGesture = isOn;
	}

	/**
	 * タッチ操作 ON/OFF をチェックします。
	 * @return true ... タッチ操作を行う。<br>
	 *          false ... タッチ操作を行わない。
	 */
	public boolean isEnableGesture() {
		return mEnableGesture;
	}

	/**
	 * ビューモードを取得します。
	 * @return ビューモード（詳細はDisplayModeを参照）
	 */
	public int getViewMode() {
		// 0 equals DisplayMode.FISH_EYE, the renderer's starting mode, so a view without a
		// renderer reads as fisheye.
		if (renderer != null){
			return renderer.getViewMode();
		}
		return 0;
	}
}
