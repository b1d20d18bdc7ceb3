/*
 * Turns touch gestures into changes on a SVFishEyeGLRenderer, which holds all the view state. View
 * mode 0 shows the fisheye image and view mode 1 a panned PTZ view. Fisheye mode 2 works on the
 * separate "ForWall" horizontal and vertical angles; other fisheye modes use horizontalAngle and
 * verticalAngle. Dragging adjusts these angles directly, while a tap or pinch-out animates between
 * the two view modes. The renderer's isAnimating flag keeps a second transition from starting
 * while one is running. calculateFieldOfView supplies the fisheye field of view that
 * turnToFisheyeMode animates back to.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

public class DeWarpOperation {

	/** 通常時の視野角 */
	private final static float FIELD_OF_VIEW_PTZ_DEFAULT = 60.0f;
	/** 通常時の視野角 */
	private final static float FIELD_OF_VIEW_PTZ_WALL_DEFAULT = 60.0f;
	/** 通常時の視野角最大値 */
	private final static float FIELD_OF_VIEW_PTZ_MAX = 110.0f;
	/** 通常時の視野角(アクション途中最小値) */
	private final static float FIELD_OF_VIEW_PTZ_MIN = 10.0f;

	/** 魚眼モード視野角の余裕 */
	private final static double FIELD_OF_VIEW_FISHEYE_MARGIN = 1.01d;
	/** アニメーションの標準時間 */
	private static int mAnimDuration = 1000;

	private static final String TAG = "DeWarpOperation";

	/**
	 * 平行移動処理
	 *
	 * @param downEvent ACTION_DOWN
	 * @param moveEvent ACTION_MOVE
	 * @param distanceX 移動距離x
	 * @param distanceY 移動距離y
	 * @param renderer SVFishEyeGLRenderer
	 * @param viewWidth ビュー：幅
	 * @param viewHeight ビュー：高さ
	 */
	public static void translationOperation(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY, SVFishEyeGLRenderer renderer, float viewWidth, float viewHeight) {

		// Touch coordinates: x and y are the current touch point, and distanceX and distanceY are
		// added to them to get the second point of the drag.
		float x = moveEvent.getX();
		float y = moveEvent.getY();

		// View mode 0 rotates the fisheye polygon, view mode 1 pans the PTZ angles, and any other
		// view mode ignores the drag.
		switch (renderer.getViewMode()) {
			case 0:
				// 移動範囲に応じた移動速度補正
				if (renderer.getFishEyeMode() != 2) {

					// 回転角補正
					double sa1;
					{
						double correctionY = viewHeight / 2d;
						double correctionX = viewWidth / 2d;

						double len1;// 移動量

						// A point within 10 px of the centre row is pushed to ±10 px, and a row of
						// exactly 0 becomes +10. This keeps atan2 from swinging through large
						// angles when the finger crosses the centre line.
						len1 = y - correctionY;
						if (Math.abs(len1) < 10d) {
							len1 = (len1 < 0d ? -10d : 10d);
						}
						// atan2(dx, dy) measures the angle from the vertical axis through the view
						// centre.
						double sa1_1 = Math.atan2(x - correctionX, len1); // 現在位置の角度

						len1 = y + distanceY - correctionY;
						if (Math.abs(len1) < 10d) {
							len1 = (len1 < 0d ? -10d : 10d);
						}
						double sa1_2 = Math.atan2(x + distanceX - correctionX, len1); // 移動量を加えた位置の角度

						// The difference is taken modulo π and then folded into [-π/2, π/2]. For
						// example 3π/4 becomes -π/4, so a single drag step can never spin the
						// polygon by more than a quarter turn.
						sa1 = (sa1_1 - sa1_2) % Math.PI; // 移動角度の差（<y軸周り>）
						if (sa1 > Math.PI / 2d) {
							sa1 = -(Math.PI - sa1);
						}
						else if (sa1 < -Math.PI / 2d) {
							sa1 = Math.PI + sa1;
						}
					}
					// 平行移動の同期補正
					renderer.setPolygonRotateAngle((float) (renderer.getPolygonRotateAngle() - sa1 * 180f / Math.PI));

				}
				break;

			case 1:

				// Approximates the horizontal field of view from the vertical one. For example, a
				// field of view of 60 on a 1920×1080 view gives about 106.7 degrees.
				double sw1 = ((double) renderer.getFieldOfView() * viewWidth / viewHeight);

				if (renderer.getFishEyeMode() != 2) {

					// 横移動補正
					float sa2;
					{
						float correctionY = viewHeight / 2f;
						double px1;// 角度補正用変数

						float fc1 = 90f - renderer.getVerticalAngle();
						// px1 is the pixel distance to the image plane that makes half the view
						// height span half the field of view. For example, 540 / tan 30° ≈ 935 px
						// for a 1080 px view at 60 degrees.
						px1 = correctionY / Math.tan(((double) renderer.getFieldOfView() / 2d) * (Math.PI / 180d));
						double fd1 = Math.atan2(y - correctionY, px1) * (180d / Math.PI) - fc1;

						fd1 = fd1 % 360f;
						// Keeping |fd1| at 15 degrees or more bounds the division by sine. Since
						// sin 15° ≈ 0.26, a horizontal drag is amplified at most about 3.9 times.
						if (Math.abs(fd1) < 15) {
							fd1 = (fd1 < 0f ? -15d : 15d);
						}

						double len1;// 移動量

						len1 = (distanceX * sw1 / viewWidth) / Math.sin(fd1 / 180f * Math.PI);

						// Subtracts the drag in degrees, and the %360 keeps the horizontal angle
						// inside (-360, 360).
						sa2 = (float) ((double) renderer.getHorizontalAngle() - (float) len1) % 360f;
					}
					renderer.setHorizontalAngle(sa2);

					// 縦移動補正
					float sa3;
					{
						// Each pixel of vertical drag moves fieldOfView/viewHeight degrees. For
						// example, 108 px on a 1080 px view at 60 degrees gives 6 degrees. The
						// result is applied only while it stays strictly between 0 and 180.
						sa3 = (float) ((double) renderer.getVerticalAngle() + (-distanceY) * (double) renderer.getFieldOfView() / (double) viewHeight);
					}

					// スクロール限界値判定
					if (0f < sa3 && sa3 < 180f) {
						// 移動後の値を反映
						renderer.setVerticalAngle(sa3);
					}

				}
				else {

					// 横移動補正
					float sa2;
					{
						float correctionY = viewHeight / 2f;
						double px1;// 角度補正用変数

						// This branch works on the ForWall angles. The row angle is limited to 65
						// degrees from the offset, and the drag is divided by cosine, which stays
						// at or above cos 65° ≈ 0.42.
						float fc1 = 90f - renderer.getVerticalAngleForWall();
						px1 = correctionY / Math.tan(((double) renderer.getFieldOfView() / 2d) * (Math.PI / 180d));
						double fd1 = Math.atan2(y - correctionY, px1) * (180d / Math.PI) - fc1;

						fd1 = fd1 % 360f;
						if (Math.abs(fd1) > 65) {
							fd1 = (fd1 < 0f ? -65d : 65d);
						}

						double len1;// 移動量

						len1 = (distanceX * sw1 / viewWidth) / Math.cos(fd1 / 180f * Math.PI);

						// Unlike the other branch, the drag is added here and no modulo is
						// applied.
						sa2 = (float) ((double) renderer.getHorizontalAngleForWall() + (float) len1);
					}
					renderer.setHorizontalAngleForWall(sa2);

					// 縦移動補正
					float sa3;
					{
						sa3 = (float) ((double) renderer.getVerticalAngleForWall() - distanceY * (double) renderer.getFieldOfView() / (double) viewHeight);
					}

					// スクロール限界値判定
					if (0f < sa3 && sa3 < 180f) {
						// 移動後の値を反映
						renderer.setVerticalAngleForWall(sa3);
					}
				}

				break;

			default:

				break;
		}
	}

	/**
	 * PTZモードに変化させる
	 *
	 * @param tapPoint タップされた位置
	 * @param renderer SVFishEyeGLRenderer
	 * @param viewWidth ビューの幅
	 * @param viewHeight ビューの高さ
	 */
	public static void turnToPtzMode(final PointF tapPoint, final SVFishEyeGLRenderer renderer, final float viewWidth, final float viewHeight) {

		// A tap during a running transition is dropped rather than queued.
		if (renderer.getIsAnimating()) {
			return;
		}

		// 近接面の値を算出
		double fr = renderer.getFocus(); // 焦点距離を近接面とする

		// 画面上側の近接面の幅を算出
		double fw = Math.tan((((double) renderer.getFieldOfView()) * (Math.PI / 180d)) / 2d) * fr * 2d;

		// 画面左右の近接面の幅を算出
		double fh = fw * viewWidth / viewHeight;

		// Tap positions are measured from the view centre, and fh is the plane extent used across
		// the width while fw is used down the height.
		double centerX = viewWidth / 2d;
		double centerY = viewHeight / 2d;

		if (renderer.getFishEyeMode() != 2) {

			// タップ位置の画面中心からの角度
			float dy = (float) (tapPoint.y - centerY);
			// For a tap within 1 px of the centre row, dy is replaced by 1 so atan2 does not jump
			// between +180 and -180 on that line.
			float tapAngle = (float) (Math.atan2(Math.abs(dy) <= 1d ? 1f : dy, (float) (tapPoint.x - centerX)) * 180d / Math.PI);

			// x座標
			float movePointU;
			// Fisheye modes 0 and 1 differ by 180 degrees in where the tap direction points. Any
			// value other than 0, 1 or 2 throws an exception.
			switch (renderer.getFishEyeMode()) {
				case 0:
					movePointU = -tapAngle - 90f;
					break;
				case 1:
					movePointU = -tapAngle + 90f;
					break;
				default:
					throw new IllegalArgumentException("A unknown value has been specified as CAMERA_ORIENTATION.");
			}
			movePointU += renderer.getHorizontalAngle();

			// x座標補正
			if (movePointU < -180) {
				movePointU += 360;
			}
			if (movePointU > 180) {
				movePointU -= 360;
			}

			// Shifts the target by 360 so the animation takes the shorter way round. For example,
			// a start of 170 and a target of -170 becomes 190, a 20-degree turn.
			float tmp = renderer.getHorizontalAngle() % 360;

			if (movePointU - tmp > 180)
				movePointU -= 360;

			if (movePointU - tmp < -180)
				movePointU += 360;

			// 近接面上のタップ位置
			float px = (float) (fh / viewWidth * (tapPoint.x - centerX));
			float py = (float) (fw / viewHeight * (tapPoint.y - centerY));

			// 近接面と焦点との直線距離を算出
			float pl = (float) Math.sqrt(px * px + py * py);

			// タップ位置の角度
			double theta1 = Math.atan2(pl > 1f ? 1f : pl, fr);

			// アクション対象位置の角度
			double theta2 = Math.asin(fr / 1d * Math.sin(theta1));

			// y座標
			float moveAngleV;
			switch (renderer.getFishEyeMode()) {
				case 0:
					moveAngleV = (float) ((theta1 + theta2) * 180d / Math.PI);
					break;
				case 1:
					moveAngleV = (float) (-(theta1 + theta2) * 180d / Math.PI);
					break;
				default:
					throw new IllegalArgumentException("A unknown value has been specified as CAMERA_ORIENTATION.");
			}
			// For fisheye mode 0, a tap at the exact centre gives theta1 = theta2 = 0, so the
			// target vertical angle is 90. That is the same value turnToFisheyeMode animates back
			// to.
			float movePointV = 90f - moveAngleV;

			float tmpV = renderer.getVerticalAngle() % 360;

			SVLog.log(TAG, "HorizontalAngle-start : " + renderer.getHorizontalAngle());
			SVLog.log(TAG, "VerticalAngle-start : " + renderer.getVerticalAngle());

			// ObjectAnimator sets these values through the renderer's setters matched by property
			// name. offsetY always starts from the focus value, and fieldOfView ends at the PTZ
			// default.
			PropertyValuesHolder ha = PropertyValuesHolder.ofFloat("horizontalAngle", tmp, movePointU);
			PropertyValuesHolder va = PropertyValuesHolder.ofFloat("verticalAngle", tmpV, movePointV);
			PropertyValuesHolder fs1 = PropertyValuesHolder.ofFloat("fieldOfView", renderer.getFieldOfView(), FIELD_OF_VIEW_PTZ_DEFAULT);
			PropertyValuesHolder fs2 = PropertyValuesHolder.ofFloat("offsetY", (float) fr, 0f);

			ObjectAnimator coa = ObjectAnimator.ofPropertyValuesHolder(renderer, ha, va, fs1, fs2);

			coa.setDuration(mAnimDuration);
			coa.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator arg0) {

					// Clearing the flag here re-enables transitions; Android also calls
					// onAnimationEnd when an animation is cancelled.
					renderer.setIsAnimating(false);
					SVLog.log(TAG, "HorizontalAngle-start : " + renderer.getHorizontalAngle());
					SVLog.log(TAG, "VerticalAngle-start : " + renderer.getVerticalAngle());
				}
			});

			coa.start();
			// The view mode switches as soon as the animation starts, so drags and pinches during
			// it already follow the PTZ rules.
			renderer.setViewMode(1);
			renderer.setIsAnimating(true);
		}
		else {
			// x座標補正
			float fPersX = (float) ((tapPoint.x - centerX) * (fh / viewWidth));

			// y座標補正
			float fPersY = (float) ((tapPoint.y - centerY) * (fw / viewHeight));

			// 近接面と焦点との直線距離を算出
			double fPersRange = Math.sqrt(fPersX * fPersX + fPersY * fPersY);
			// When the point falls outside the unit range, only the x part is normalised and the
			// range is capped at 1.
			if (fPersRange > 1) {
				fPersX = (float) (fPersX / fPersRange);
				fPersRange = 1;
			}

			// タップ位置の角度
			double theta1 = Math.atan2(fPersRange, fr);

			// アクション対象位置の角度
			double theta2 = theta1 + Math.asin(Math.sin(theta1) * (fr / 1d));

			// y座標補正の場合は角度が0の場合イレギュラーが有るので補正する
			double sin = Math.sin(theta2);
			// cosAbs is |cos theta2| with a floor of 0.01, so the second argument to atan2 never
			// reaches zero.
			double cosAbs = Math.sqrt(1d - sin * sin);
			if (Math.abs(cosAbs) < 0.01d) {
				cosAbs = 0.01d;
			}

			// x座標
			// X軸上の角度に会わせてx方向の移動量を測る。
			float movePointU = (float) (-(float) Math.atan2((fr + cosAbs) * fPersX / fr, cosAbs) * 180f / Math.PI);

			// x座標補正
			if (movePointU < -180) {
				movePointU += 360;
			}
			if (movePointU > 180) {
				movePointU -= 360;
			}

			float tmp = renderer.getHorizontalAngleForWall() % 360;

			if (movePointU - tmp > 180)
				movePointU -= 360;

			if (movePointU - tmp < -180)
				movePointU += 360;

			// y座標算出用にタップ位置を再計算する
			float fPersX2 = (float) ((fh / viewWidth) * (tapPoint.x - centerX));
			float fPersY2 = (float) ((tapPoint.y - centerY) * (fw / viewHeight));

			double fPersRange2 = Math.sqrt(fPersX2 * fPersX2 + fPersY2 * fPersY2);
			if (fPersRange2 > 1) {
				fPersY2 = (float) (fPersY2 / fPersRange2);
				fPersRange2 = 1;
			}

			// 角度(縦横個別)
			double theta4 = Math.atan2(fPersRange2, fr);
			// theta4 comes from the full radial distance and theta5 from the vertical offset
			// alone; together they scale z4 against pzz2 to form the elevation.
			double theta5 = Math.atan2(Math.abs(fPersY2), fr);
			double pyy2 = Math.cos(theta4 + Math.asin((fr / 1d) * Math.sin(theta4)));
			double pzz2 = Math.cos(theta5 + Math.asin(Math.sin(theta5) * (fr / 1d)));

			// y座標
			double z4 = fPersY2 * (pyy2 + fr) / fr;
			float movePointV = (float) (-(float) Math.asin(z4 / Math.sqrt(z4 * z4 + pzz2 * pzz2)) * 180f / Math.PI);

			if (movePointV > 90) {
				movePointV = 180 - movePointV;
			}
			if (movePointV < -90f) {
				movePointV = -(movePointV + 180);
			}

			float tmpV = renderer.getVerticalAngleForWall() % 360;

			SVLog.log(TAG, "HorizontalAngleForWall-start : " + renderer.getHorizontalAngleForWall());
			SVLog.log(TAG, "VerticalAngleForWall-start : " + renderer.getVerticalAngleForWall());

			PropertyValuesHolder ha = PropertyValuesHolder.ofFloat("horizontalAngleForWall", tmp, movePointU);
			// The vertical target is 90 minus the computed elevation, while the horizontal target
			// uses the same shortest-path adjustment as above.
			PropertyValuesHolder va = PropertyValuesHolder.ofFloat("verticalAngleForWall", tmpV, 90f - movePointV);
			PropertyValuesHolder fs1 = PropertyValuesHolder.ofFloat("fieldOfView", renderer.getFieldOfView(), FIELD_OF_VIEW_PTZ_WALL_DEFAULT);
			PropertyValuesHolder fs2 = PropertyValuesHolder.ofFloat("offsetY", (float) fr, 0f);

			ObjectAnimator coa = ObjectAnimator.ofPropertyValuesHolder(renderer, ha, va, fs1, fs2);

			coa.setDuration(mAnimDuration);
			coa.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator arg0) {

					renderer.setIsAnimating(false);
					SVLog.log(TAG, "HorizontalAngleForWall-start : " + renderer.getHorizontalAngleForWall());
					SVLog.log(TAG, "VerticalAngleForWall-start : " + renderer.getVerticalAngleForWall());
				}
			});
			coa.start();
			renderer.setViewMode(1);
			renderer.setIsAnimating(true);
		}
	}

	/**
	 * 魚眼モードに変化させる
	 *
	 * @param renderer SVFishEyeGLRenderer
	 */
	public static void turnToFisheyeMode(final SVFishEyeGLRenderer renderer) {

		if (renderer.getIsAnimating()) {
			return;
		}
		SVLog.log(TAG, "HorizontalAngleForWall-end : " + renderer.getHorizontalAngleForWall());
		SVLog.log(TAG, "VerticalAngleForWall-end : " + renderer.getVerticalAngleForWall());

		// fieldOfView is given a single value, so it animates from the renderer's current value to
		// the fisheye field of view. offsetY moves the opposite way to the PTZ transition, from 0
		// to the focus value.
		PropertyValuesHolder fp = PropertyValuesHolder.ofFloat("offsetY", 0f, (float) renderer.getFocus());
		PropertyValuesHolder fpv = PropertyValuesHolder.ofFloat("fieldOfView", renderer.getFisheyeFOV());
		PropertyValuesHolder ha;
		PropertyValuesHolder va;

		// Other fisheye modes keep the horizontal angle fixed and only level the vertical angle to
		// 90. Mode 2 also resets the ForWall horizontal angle to 0.
		if (renderer.getFishEyeMode() != 2) {
			va = PropertyValuesHolder.ofFloat("verticalAngle", renderer.getVerticalAngle(), 90f);
			ha = PropertyValuesHolder.ofFloat("horizontalAngle", renderer.getHorizontalAngle(), renderer.getHorizontalAngle());

		}
		else {
			va = PropertyValuesHolder.ofFloat("verticalAngleForWall", renderer.getVerticalAngleForWall(), 90f);
			ha = PropertyValuesHolder.ofFloat("horizontalAngleForWall", renderer.getHorizontalAngleForWall(), 0f);
		}

		ObjectAnimator coa = ObjectAnimator.ofPropertyValuesHolder(renderer, ha, va, fpv, fp);

		coa.setDuration(mAnimDuration);
		coa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator arg0) {

				renderer.setIsAnimating(false);
				SVLog.log(TAG, "HorizontalAngleForWall-end : " + renderer.getHorizontalAngleForWall());
				SVLog.log(TAG, "VerticalAngleForWall-end : " + renderer.getVerticalAngleForWall());
			}
		});
		coa.start();
		// View mode 0 is set immediately, while the animation is still running.
		renderer.setViewMode(0);
		renderer.setIsAnimating(true);
	}

	/**
	 * 拡大縮小処理を行う
	 *
	 * @param focusPointF 拡大縮小の中心位置
	 * @param scaleFactor 拡大率
	 * @param renderer SVFishEyeGLRenderer
	 * @param viewWidth ビューの幅
	 * @param viewHeight ビューの高さ
	 */
	public static void scaleOperation(final PointF focusPointF, final float scaleFactor, final SVFishEyeGLRenderer renderer, final float viewWidth, final float viewHeight) {
		switch (renderer.getViewMode()) {
			case 0: // fisheye
				// In the fisheye view only a pinch-out (factor above 1) acts, and it starts the
				// PTZ transition centred on the pinch focus.
				if (scaleFactor > 1.0f) {
					turnToPtzMode(focusPointF, renderer, viewWidth, viewHeight);
				}

				break;

			case 1: // ptz
				if (scaleFactor < 1.0f) {
					// Zooming out divides the field of view by 0.7·(factor−1)+1, which damps the
					// pinch. For example, 0.9 gives a divisor of 0.93, taking 60 to about 64.5.
					// The result is capped at FIELD_OF_VIEW_PTZ_MAX, and the next pinch-out once
					// it reaches 110 returns to fisheye.
					if (renderer.getFieldOfView() < 110f) {

						float fv = renderer.getFieldOfView() / (0.7f * (scaleFactor - 1f) + 1f);
						if (fv > FIELD_OF_VIEW_PTZ_MAX) {
							fv = FIELD_OF_VIEW_PTZ_MAX;
						}
						renderer.setFieldOfView(fv);
					}
					else {
						turnToFisheyeMode(renderer);
					}
				}
				else if (scaleFactor > 1.0f) {
					// Zooming in acts only while the field of view is above FIELD_OF_VIEW_PTZ_MIN.
					// There is no lower clamp, so the last step can end slightly below it.
					if (renderer.getFieldOfView() > FIELD_OF_VIEW_PTZ_MIN) {
						renderer.setFieldOfView(renderer.getFieldOfView() / (0.7f * (scaleFactor - 1f) + 1f));
					}
				}

				break;

			default:
				break;
		}
	}

	/**
	 * 視野角を計算する
	 *
	 * @param renderer SVFishEyeGLRenderer
	 * @param width ビューの幅
	 * @param height ビューの高さ
	 */
	public static void calculateFieldOfView(SVFishEyeGLRenderer renderer, float width, float height) {

		float w = width;
		float h = height;
		float scale = 1f; // スケール
		// On a portrait or square view the margin is scaled by h/w so the fisheye circle fills the
		// width. The angle is 2·atan(1.01·scale/focus), stored as both the current and the fisheye
		// field of view. For example, focus 1.0 in landscape gives about 90.6 degrees.
		if (w <= h) {
			scale = ((h / w) * 1f);
		}

		// 視野角の算出
		float av = (float) (Math.atan2(FIELD_OF_VIEW_FISHEYE_MARGIN * scale, renderer.getFocus()) * 180d / Math.PI * 2d);

		// 現在の角度を次の操作に引き渡す。
		renderer.setFieldOfView(av);

		// 魚眼の視野角をセットしておく。
		renderer.setFisheyeFOV(av);
	}
}
