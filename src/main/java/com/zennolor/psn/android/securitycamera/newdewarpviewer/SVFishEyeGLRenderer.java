/*
 * Draws each frame of the fisheye or flattened view with OpenGL ES 2.0, holding the camera angles,
 * field of view and modes that the view's gesture code changes through the setters.
 * onSurfaceCreated loads the shader program through SVGLESHelper and creates the texture helper,
 * and onSurfaceChanged records the viewport aspect. onDrawFrame builds projection, camera and
 * model matrices, hands them to SVGLESHelper, uploads the latest stream bitmap as a texture and
 * asks VertexHelper to draw. Frames arrive on the UI side through setStreamBitmap while drawing
 * runs on the GL thread, so these fields are shared between the two threads. The camera matrix
 * depends on the mount: a look-at from the focus height for ceiling and ground, and for wall
 * either a look-at (fisheye) or two rotations (flat).
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 補正処理のGL描画内容を扱うクラスです
 */
public class SVFishEyeGLRenderer implements GLSurfaceView.Renderer {

	/** vertical angle degree C*/
	private float verticalAngle,verticalAngleForWall;

	/** horizontal angle degree θ*/
	private float horizontalAngle,horizontalAngleForWall;

	/** field of view */
	private float fieldOfView ;

	/**
	 * Only stored and returned by its accessors; the projection in onDrawFrame uses fieldOfView.
	 */
	private float fisheyeFOV;
	/** camera position and look at position */
	private float offsetX,offsetY,offsetZ,cameraFocus;
	/**
	 * Up vector for setLookAtM; onDrawFrame sets its Y to -1 whenever the picture must appear
	 * upside down.
	 */
	private float cameraTopX,cameraTopY,cameraTopZ;

	/** whether this is the first time when onDrawFrame ? */
	private boolean defaultAngle;

	/** Matrixs */
	private float[]pMatrix ,mMatrix,cMatrix;

	/** GL の関数引数に渡すダミー配列 */
	private static float[] DummyFloat = new float[1];
	private FloatBuffer DummyBuffer = null;
	/**
	 * streamBitmap is the newest frame from setStreamBitmap; oldBitmap is the frame drawn last,
	 * recycled in onDrawFrame once a different one replaces it.
	 */
	private Bitmap streamBitmap,oldBitmap,outBitmap;

	/** 内部的に保持する、どのmodeで表示をするのか */
	private int mViewMode,mFishEyeMode;

	/**
	 * Width divided by height, set in onSurfaceChanged.
	 */
	private float aspect;
	/** ポリゴンどのくらい回転させる */
    public float polygonRotateAngle;
	/**
	 * While isAnimating is true, onDrawFrame uploads no new texture and the view ignores scroll
	 * and pinch.
	 */
	private boolean isAnimating,isTakeCapture;

	/** To manage the textures */
	private  SVFishEyeTextureHelper mTextureHelper;
	private  VertexHelper myVertexHelper;

	private int mOutWidth, mOutHeight;
    /**
     * SVFishEyeGLRendererクラスのコンストラクタ。
     * @deprecated 互換用
     * @param context このCustomizeプロジェクトの Activity インスタンス
     */
    @Deprecated
    public SVFishEyeGLRenderer(Context context) {
    	// Delegates to the main constructor with a fixed default CameraSpec.
    	this (context, new CameraSpec(
    			"X4170,X4171,X4571L",
    			(double) 1.5d,
    			(double) 0.000000000d,
    			(double) 0.988d,
    			(double) 0.988d
    			));

    }

    /**
     * SVFishEyeGLRendererクラスのコンストラクタ。
     * @param context このCustomizeプロジェクトの Activity インスタンス
     * @param spec 使用しているカメラの性能値
     */
   public SVFishEyeGLRenderer(Context context, CameraSpec spec) {
		// Starting pose: vertical 90 and horizontal 0 degrees for both mounts and a 90-degree
		// projection angle.
		verticalAngle=90;
		horizontalAngle=0f;
		verticalAngleForWall=90;
		horizontalAngleForWall=0f;
		fieldOfView=90;

		fisheyeFOV = 90;

		offsetX=0.0f;
		// Overwritten below with spec.cameraFocus.
		offsetY=1.5f;
		offsetZ=0.0f;

		cameraTopX=0.0f;
		cameraTopY=1.0f;
		cameraTopZ=0.0f;

		// Makes the first onDrawFrame set polygonRotateAngle to 180 for ceiling or ground, or 0
		// for wall.
		defaultAngle=true;

		mViewMode=DisplayMode.FISH_EYE; // 起動時はフィッシュアイ表示
		mFishEyeMode = FishEyeMode.GROUND_MOUNT;

		pMatrix=new float[16];
		mMatrix=new float[16];
		cMatrix=new float[16];
		polygonRotateAngle=0f;

		DummyBuffer = null;
		streamBitmap = null;
		oldBitmap = null;

		mOutWidth = 0;
		mOutHeight = 0;

		/* カメラの焦点距離から視点の高さを決める */
		cameraFocus = (float)spec.cameraFocus;
		// The eye sits at (0, cameraFocus, 0), so the look-at in onDrawFrame views from the focus
		// height.
		offsetY = (float)spec.cameraFocus;
		myVertexHelper = new VertexHelper(spec.cameraFocus,
				spec.cutField,
				spec.magnificationCorrection_width,
				spec.magnificationCorrection_height
				);

		this.mContext = context;

		// Built here because VertexHelper provides the float-array-to-buffer conversion.
		DummyBuffer = myVertexHelper.convertFloatArrayToFloatBuffer(DummyFloat);
   }

	/**
	 * Used by onSurfaceCreated to read the shader assets.
	 */
	private final Context mContext;
	/**
	 * onSurfaceCreated Override
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig logConfig) {
		/* set up shader system,shader handler、attribute handler,link program，Use program  */
		SVGLESHelper.loadProgram(mContext);
		// Relies on the attribute handles loadProgram has just stored, so it must follow that
		// call.
		GLES20.glEnableVertexAttribArray(SVGLESHelper.positionHandle);
		GLES20.glEnableVertexAttribArray(SVGLESHelper.texcoordHandle);

		/* 深度バッファを有効にする */
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		/* カリングを無効にする */
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		/* FrontFace の設定を行う(半時計回りを表と設定) */
		GLES20.glFrontFace(GLES20.GL_CCW);
		/* 後ろの面をカリングするように指定する */
		GLES20.glCullFace(GLES20.GL_BACK);
		/* 背景色の設定を行う */
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// alpha
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		/* テクスチャを用意する */
		mTextureHelper=new SVFishEyeTextureHelper();
	}

	/**
	 * onSurfaceChanged Override
	 */
	@Override
	/* パラメータ width：幅、height：高さ*/
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mOutWidth = width;
		mOutHeight = height;
		/*視野の描画位置を指定する*/
		GLES20.glViewport(0, 0, width, height);
		// Float division keeps the fraction: 1920x1080 gives about 1.78, and a 1080x1920 portrait
		// gives 0.5625.
		aspect=((float) width) / height;
	}

	/**
	 * Per frame: clear, projection from fieldOfView and aspect, camera matrix by mount, model
	 * rotation about Y by polygonRotateAngle, then updateMatrix. updateMatrix must come after
	 * setPMatrix and setCMatrix because it multiplies their stored copies. The texture upload,
	 * bind and draw follow.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// 使用されないが GL の関数引数にいるのでダミーを渡す
		GLES20.glVertexAttribPointer(SVGLESHelper.positionHandle, 3, GLES20.GL_FLOAT, false, 0,
				DummyBuffer);
		GLES20.glVertexAttribPointer(SVGLESHelper.texcoordHandle, 2, GLES20.GL_FLOAT, false, 0,
				DummyBuffer);
		/* 背景色と深さバッファをクリアする */
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		/* 投影変換行列を作成する */
		Matrix.perspectiveM(pMatrix, 0, fieldOfView, aspect, 0.00000021f,
				10);
		/* uniform 変数である u_PMMatrix（射影変換行列）へデータを転送する */
		SVGLESHelper.setPMatrix(pMatrix);

		/* 単位行列を作成する */
		Matrix.setIdentityM(mMatrix, 0);

		/* カメラ回転処理 */
		if (mFishEyeMode!=FishEyeMode.WALL_MOUNT){
			// horizontalAngle picks the direction on the X-Z plane (sin to X, cos to Z) and
			// verticalAngle the downward Y component as -|tan|. Example: horizontal 0 and vertical
			// 45 give target (0, -1, 1); near vertical 90 the tan is huge, so the camera looks
			// almost straight down.
			float height=(float)Math.sin(Math.toRadians(horizontalAngle));
			float width=(float)Math.cos(Math.toRadians(horizontalAngle));
			float result=-(float)Math.abs(Math.tan(Math.toRadians(verticalAngle)));
			// Above 90 degrees the target's X and Z are negated and the up vector points down.
			// Example: vertical 120 and horizontal 30 give target (-0.5, -1.73, -0.87) and up (0,
			// -1, 0).
			if (verticalAngle >90){
				/* 上下反転 */
				height=-height;
				width=-width;
				cameraTopY=-1.0f;
			}else{
				cameraTopY=1.0f;
			}

			// Applies only on the first frame: ceiling and ground views turn the model 180 degrees
			// about Y.
			if(defaultAngle){
				polygonRotateAngle=180f;
				defaultAngle=false;
			}
			Matrix.setLookAtM(cMatrix, 0, offsetX, offsetY, offsetZ, height,
					result, width,cameraTopX,cameraTopY,cameraTopZ);
			SVGLESHelper.setCMatrix(cMatrix);
		}
		/* 壁取り付け */
		else if (mFishEyeMode == FishEyeMode.WALL_MOUNT){
			// Starting from identity keeps the flat branch's rotations from building up across
			// frames.
			Matrix.setIdentityM(cMatrix, 0);
			/* フィッシュアイ */
			if (mViewMode==DisplayMode.FISH_EYE){
				// Same target formula with the wall angles, but there is no flip and the up vector
				// always points down.
				float height=(float)Math.sin(Math.toRadians(horizontalAngleForWall));
				float width=(float)Math.cos(Math.toRadians(horizontalAngleForWall));
				float result=-(float)Math.abs(Math.tan(Math.toRadians(verticalAngleForWall)));
				cameraTopY=-1.0f;
				if(defaultAngle){
					polygonRotateAngle=0f;
					defaultAngle=false;
				}
				Matrix.setLookAtM(cMatrix, 0, offsetX, offsetY, offsetZ, height,
						result, width, cameraTopX, cameraTopY, cameraTopZ);
				SVGLESHelper.setCMatrix(cMatrix);
			}
			/* フラット表示 */
			else {
				if (defaultAngle) {
					polygonRotateAngle = 0;
					defaultAngle = false;
				}
				// The flat view rotates about X by the vertical wall angle and then about Z by the
				// horizontal one, with no look-at, so the eye stays at the origin; the wall
				// setters keep these within 0..180 and -90..90.
				Matrix.rotateM(cMatrix, 0, verticalAngleForWall, 1.0f, 0, 0);
				Matrix.rotateM(cMatrix, 0, horizontalAngleForWall, 0, 0, 1.0f);
				SVGLESHelper.setCMatrix(cMatrix);
			}
		}

		/* ポリゴンを回転させるための回転行列を作成する */
		Matrix.rotateM(mMatrix, 0, polygonRotateAngle, 0, 1.0f, 0);
		/* 最終的にGLSLで利用するMMatrixを決定する */
		SVGLESHelper.updateMatrix(mMatrix);
		if (streamBitmap!=null){
			if (streamBitmap.isRecycled()==false){
				// A 565 copy is made on every frame with a non-null stream bitmap, even an
				// unchanged one; createTexture recycles the copy after upload. While animating
				// nothing is uploaded and the previous texture stays bound.
				Bitmap currentBitmap = streamBitmap.copy(Bitmap.Config.RGB_565, false);
				/* レンダリングするイメージ（＝新しいビットマップ）を設定する */
				if (	(currentBitmap != null)
						&&	(currentBitmap.isRecycled() == false)
						&&	(isAnimating==false)){
					mTextureHelper.createTexture(currentBitmap);
				}
				/* 新しいビットマップのインスタンスを保持しているときに古いビットマップは解放する */
				if ((oldBitmap != null) && (streamBitmap != oldBitmap) &&
						(oldBitmap.isRecycled() == false)){
					oldBitmap.recycle();
				}

				oldBitmap = streamBitmap;
			}
		}
		// Binds whatever texture is current, even on frames with no upload.
		mTextureHelper.update();
		myVertexHelper.draw(0.0f, 1.0f, 0.0f, 1.0f, 20.0f);
	}

	/**
	 * 内部的に保持している出力ビットマップをゲットする
	 */
	public Bitmap getOutBitmap(){
		isTakeCapture = true;
		return outBitmap;
	}
	/**
	 * 内部的に保持している vertical をセットする
	 */
	public void setVerticalAngle(float verticalAngle){
		 this.verticalAngle=verticalAngle;
	}
	/**
	 * 内部的に保持している vertical をゲットする
	 */
	public float getVerticalAngle(){
		return verticalAngle;
	}

	/**
	 * 内部的に保持している horizontal をセットする
	 */
	public void setHorizontalAngle(float horizontalAngle){
		 this.horizontalAngle=horizontalAngle;
	}
	/**
	 * 内部的に保持している horizontal をゲットする
	 */
	public float getHorizontalAngle(){
		return horizontalAngle;
	}
	/**
	 * 内部的に保持しているPolygonRotateAngle をセットする
	 */
	public void setPolygonRotateAngle(float polygonRotateAngle){
		 this.polygonRotateAngle=polygonRotateAngle;
	}
	/**
	 * 内部的に保持しているPolygonRotateAngle をゲットする
	 */
	public float getPolygonRotateAngle(){
		return polygonRotateAngle;
	}
	/**
	 * 内部的に保持しているField Of View をセットする
	 */
	public void setFieldOfView(float fieldOfView){
		 // Read by the next onDrawFrame as perspectiveM's vertical angle in degrees.
		 this.fieldOfView=fieldOfView;
	}
	/**
	 * 内部的に保持しているField Of View をゲットする
	 */
	public float getFieldOfView(){
		return fieldOfView;
	}

	/**
	 * 内部的に保持している CAMERA POSITION の OFFSET Y をセットする
	 */
	public void setOffsetY(float offsetY){
		 // Moves the look-at eye height; the wall flat branch does not use it.
		 this.offsetY=offsetY;
	}
	/**
	 * 内部的に保持している CAMERA POSITION の OFFSET Y をゲットする
	 */
	public float getOffsetY(){
		return offsetY;
	}

	/**
	 *  CameraFocusをゲットする
	 */
	public double getFocus(){
		// Returns the spec focus fixed at construction; setOffsetY does not change it.
		return	cameraFocus;
	}
	/**
	 * フィッシュアイの FOV をセットする
	 */
	public void setFisheyeFOV(float fisheyeFOV) {
		this.fisheyeFOV =  fisheyeFOV;
	}
	/**
	 * フィッシュアイの FOV をゲットする
	 */
	public float getFisheyeFOV(){
		return	fisheyeFOV;
	}

	/**
	 * ビューモードを設定する。
	 * @param mode ビューモード。DisplayModeを参照のこと
	 */
	public void setViewMode(int mode){
		mViewMode = mode;
	}

	/**
	 * 現在のビューモードを返す。
	 * @return ビューモード。DisplayModeを参照のこと
	 */
	public int getViewMode() {
		return mViewMode;
	}

	/**
	 * ★カメラセッティング方向
	 */
	public int getFishEyeMode(){
		return mFishEyeMode;
	}

	/**
	 * ★カメラセッティング方向を設定する
	 */
	public void setFishEyeMode(int type){
		mFishEyeMode = type;
	}

	/**
	 * ★壁設置用　内部的に保持している vertical をゲットする
	 */
	public float getVerticalAngleForWall(){
		return verticalAngleForWall;
	}
	/**
	 * ★壁設置用 内部的に保持している vertical をセットする
	 */
	public void setVerticalAngleForWall(float verticalAngle){
		// Clamps to 0..180: 200 becomes 180 and -5 becomes 0. setVerticalAngle has no such clamp.
		if (verticalAngle > 180){
			verticalAngle = 180;
		 }
		verticalAngle = (verticalAngle < 0) ? 0 : verticalAngle;
		 this.verticalAngleForWall=verticalAngle;
	}

	/**
	 * ★壁設置用 内部的に保持している horizontal をゲットする
	 */
	public float getHorizontalAngleForWall(){
		return horizontalAngleForWall;
	}
	/**
	 * ★壁設置用 内部的に保持している horizontal をセットする
	 */
	public void setHorizontalAngleForWall(float horizontalAngle){
		// Clamps to -90..90: 120 becomes 90 and -100 becomes -90.
		if (horizontalAngle >90){
			horizontalAngle = 90;
		 }
		horizontalAngle = (horizontalAngle < -90) ? -90 : horizontalAngle;
		 this.horizontalAngleForWall=horizontalAngle;
	}

	/**
	 * 内部的に animating か外部が判断する
	 */
	public boolean getIsAnimating(){
		return isAnimating;
	}

	/**
	 * 内部的に animating かセットする
	 */
	public void setIsAnimating(boolean isAnimating){
		this.isAnimating = isAnimating;
	}
	/**
	 * 描画するストリームのビットマップをセットする
	 */
	public void setStreamBitmap(Bitmap bmp){
		// Null or recycled bitmaps are ignored and the previous frame stays. Only the reference is
		// stored; onDrawFrame copies it on the GL thread.
		if (bmp!=null){
			if (bmp.isRecycled()==false){
				streamBitmap=bmp;
			}
		}
	}
}
