package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SmartPlaybackArgumentsHelper;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;
import java.util.Date;

public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {
	
	// 変数
	private IPVMediaPlay mDownloadMedia;
	
	// IPV
	private IPVMediaPlay myMediaPlay;
	
	private ImageButton mBtnSwitchPlayLive;

	private ImageButton mBtnSwitchStream;
	
	private Dialog dialog;
	
	private Date mGetCurrentTime = null;
	
	private Date mSearchTime = null;

	IPVMediaPlay.IPVMediaPlayListener mediaPlayListener = null;
	
	private TextView tvSearchTime;
	private TextView tvSearchEvent;
	private TextView tvSearchTimeLine;
	private TextView tvSearchEventLine;
	
	private boolean isSearching;
	private boolean isSearchTime;
	
	private LinearLayout ｍPlayerViewGroup;
	
	private int currentPosition;
	
	private boolean mIsSearchDate;
	
	private int mImageType;
	private TextView mTxtStatus1;
	private TextView mTxtStatus2;	
	private Button mBtnBack;	
	private ImageButton mBtnTranseCode;
	private SvPlayDetailAdapter mAdapter;
	
	private int mPlayerState;
	private LinearLayout mPlayerViewControlPanel;
	private Camera mCameraSettingInfo;
	private IPVSDRecordOption mRecordOpt= null ;

	// ハンドラ

	/** シークバーを更新する */
	private Handler mHandlerUpdateSeekBar;

	/** 時刻を更新する */
	private Handler mHandlerUpdateRecorderTime;

	/**
	 * ステータス1を設定する
	 * 
	 * @param setText String 表示する文字列
	 */
	private void setTextStatus1(final String setText) {
		// Posted to the main thread so it can be called from any thread.
		SvThreadPoolUtils.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				if (mTxtStatus1 != null) {
					mTxtStatus1.setText(setText);
					// The pulse runs only while view_4 in the control panel is hidden. Alpha goes
					// to 0.8 and one scale goes to 2 over 1000 ms, while the other scale goes to
					// 0.5 over 300 ms, all after a 300 ms offset. At the end the scales multiply
					// to 2 × 0.5 = 1, so the text keeps its size and, through setFillAfter, stays
					// at 0.8 alpha.
					if (mPlayerViewControlPanel .findViewById(R.id.view_4).getVisibility() != View.VISIBLE ) {
						AnimationSet animSet  =  new AnimationSet( true );
						animSet.setFillAfter( true );
						Animation alpha =  new AlphaAnimation( 0 , 0.8f);
				        alpha.setDuration( 1000 );                  
				        alpha.setStartOffset( 300 );
				        animSet.addAnimation( alpha );
				        Animation scale= new  ScaleAnimation( 1 , 2 , 1 , 2 );
				        scale.setDuration( 1000 );         
				        scale.setStartOffset( 300 );
				        animSet.addAnimation( scale );
				        Animation trans=  new ScaleAnimation( 1 , 0.5f , 1 , 0.5f );
				        trans.setDuration( 300 );           
				        trans.setStartOffset( 300 );
				        animSet.addAnimation( trans );
				        mTxtStatus1.startAnimation( animSet );
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		SVLog.log("SvPlayDetailActivity", "onSotp 呼び出し");
		try {
	
			// Only these message codes are removed, and the handlers are nulled so no queued seek
			// bar or time update runs after stop.
			if (mHandlerUpdateSeekBar != null) {
				mHandlerUpdateSeekBar.removeMessages(1);
				mHandlerUpdateSeekBar.removeMessages(2);
				mHandlerUpdateSeekBar.removeMessages(4);
				mHandlerUpdateSeekBar.removeMessages(5);
				mHandlerUpdateSeekBar = null;
			}
			if (mHandlerUpdateRecorderTime != null) {
				mHandlerUpdateRecorderTime.removeMessages(6);
				mHandlerUpdateRecorderTime.removeMessages(7);
				mHandlerUpdateRecorderTime = null;
			}
	
			if (myMediaPlay != null) {
				SVLog.log("SvPlayDetailActivity", "IPVMediaPlay stop()");
				Camera cc = SVSettingInfoManager.getCurrentActiveDevice();
				// The SD play lock is released only for device types 0, 2 and 3 or mode type 5,
				// and before stop() and finish(). playStart takes the lock for types 0 and 2 and
				// for mode type 5.
				if (cc != null && (cc.getType() == 0 || cc.getType() == 2 || cc.getType() == 3 || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5)) {
					myMediaPlay.cameraUnlockSDPlay();
				}
				myMediaPlay.stop();
				myMediaPlay.finish();
				
				SVLog.log("SvPlayDetailActivity", "IPVMediaPlay finish()");
			}
			if (mDownloadMedia != null) {
				mDownloadMedia.cameraUnlockSDPlay();
				mDownloadMedia.stop();
				mDownloadMedia.finish();
			}		
		} catch (Exception e) {
			e.printStackTrace();
			SVLog.log("SvPlayDetailActivity", "onStopエラー発生：" + e.getMessage());
		}

		// These calls sit outside the try, so thumbnail requests are turned back on even when
		// stopping a player throws.
		SvDeviceRecorderManager.getInstance(this).setCanRequestThumb(true);
		SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
		// Every stop tears playback down and finishes the activity, so playback is never resumed
		// on this instance.
		finish();
	}
	
	/**
	 * ステータス2を設定する
	 * 
	 * @param text String 表示する文字列
	 */
	private void setTextStatus2(String text) {
		// The line is hidden with INVISIBLE, so it keeps its layout space; the text is set in
		// every case.
		if (text == null || text == "") {
			mTxtStatus2.setVisibility(View.INVISIBLE);
		} else {
			mTxtStatus2.setVisibility(View.VISIBLE);
		}
		mTxtStatus2.setText(text);
	}
	
	// メソッド
	/**
	 * タイトルバーを生成する
	 * 
	 * @param title タイトルバーの表示テキスト
	 */
	private void setTitleBar(String title, View view) {		
		TextView text = (TextView) view.findViewById(R.id.titlebar_title);
		text.setText(title);
	
		// 「退画面」ボタン
		mBtnBack = (Button) view.findViewById(R.id.titlebar_btn_left);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						onBackPressed();						
					}
				});
			}
		});
	
		mBtnSwitchPlayLive = (ImageButton) view.findViewById(R.id.titlebar_btn_switch_play_live);
		mBtnSwitchPlayLive.setVisibility(View.VISIBLE);
		mBtnSwitchPlayLive.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				// Clicks within 1000 ms of the last accepted one are ignored so a double tap
				// cannot open two live screens. Each listener keeps its own time.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				// The position is handed over before switching, and this screen finishes so it
				// does not stay behind the live screen.
				GlobalManager.getInstance().setLiveListItemPosition(currentPosition);
				Intent intent = new Intent(SvPlayDetailActivity.this, SvLiveDetailActivity.class);
				intent.putExtra("showMulti", true);
				startActivity(intent);
				finish();
			}
		});
	
		mBtnTranseCode = (ImageButton) view.findViewById(R.id.titlebar_btn_transcode);
		CameraExInfo cameraExInfo = mCameraSettingInfo.getCameraExInfo();
		
		// The transcode button appears only for type 1 devices outside mode 5 whose extended info
		// enables transcode play.
		if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5 
				&& cameraExInfo != null && cameraExInfo.isEnableTranscodePlay()) {
			ImageButton btnTransCode = makeButtonTranscodeDialog(mBtnTranseCode);
			btnTransCode.setVisibility(View.VISIBLE);
			mBtnTranseCode.setVisibility(View.VISIBLE);
		} else {
			mBtnTranseCode.setVisibility(View.GONE);
		}
		mBtnSwitchStream = (ImageButton) view.findViewById(R.id.titlebar_btn_switch_stream);
		mBtnSwitchStream.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
	
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				chooseStreamType();
			}
		});
		// Stream switching is hidden for type 1 devices outside mode 5, when extended info is
		// missing, or when it reports fewer than 2 SD play streams.
		if ((mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) || cameraExInfo == null || cameraExInfo.getSdPlayStreamNumber() < 2) { 
			mBtnSwitchStream.setVisibility(View.GONE);
		} else {
			mBtnSwitchStream.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * ストリームタイプ選択ダイアログを生成する
	 */
	private void chooseStreamType() {
		final RadioButton rdStream1;
		final RadioButton rdStream2;
		// Only one stream dialog can exist at a time; a tap while it is showing does nothing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				return;
			}
		}
		dialog = new Dialog(SvPlayDetailActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.stream_type_dialog);
		
		LinearLayout lnlStream1 = (LinearLayout) dialog.findViewById(R.id.lnlStream1);
		LinearLayout lnlStream2 = (LinearLayout) dialog.findViewById(R.id.lnlStream2);
				
		rdStream1 = (RadioButton)dialog.findViewById(R.id.rdStream1);
		rdStream2 = (RadioButton)dialog.findViewById(R.id.rdStream2);

		// 現在選択されているタイプにラジオボタンを設定する
		int stream = (mRecordOpt != null) ? mRecordOpt.sdrecStream : 1;
		if (stream == 1) {
			rdStream1.setChecked(true);
			rdStream2.setChecked(false);
		} else if (stream == 2) {
			rdStream2.setChecked(true);
			rdStream1.setChecked(false);
		}
		// The radio buttons ignore taps so that the check state and mRecordOpt change only
		// together, through the row listeners.
		rdStream1.setClickable(false);
		rdStream2.setClickable(false);
		
		// ストリームタイプ１
		lnlStream1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picking the stream already in use only dismisses the dialog. Otherwise the new
				// stream is stored in mRecordOpt, and playControl(3) is sent when the state is
				// 1795 with a non-zero stream state. The SD record is then requested again from
				// the current play time, or from now when no time is known.
				if (mRecordOpt.sdrecStream == 1) {
					dialog.dismiss();
				} else {
					rdStream1.setChecked(true);
					rdStream2.setChecked(false);
					mRecordOpt.sdrecStream = 1;
					dialog.dismiss();
					try {
						setTextStatus1(getString(R.string.pause_button));
						if (myMediaPlay.getState() == 1795 && myMediaPlay.getStreamState() != 0) {
							myMediaPlay.playControl(3, null, null);
						}
						mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
						mHandlerUpdateSeekBar.sendEmptyMessage(1);
						if (mGetCurrentTime != null) {
							myMediaPlay.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
						} else {
							myMediaPlay.requestSDRecordFromDate(new Date(), false, mRecordOpt);
						}
					} catch (IPVException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
		// ストリームタイプ２
		lnlStream2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mRecordOpt.sdrecStream == 2) {
					dialog.dismiss();
				} else {
					rdStream2.setChecked(true);
					rdStream1.setChecked(false);
					mRecordOpt.sdrecStream = 2;
					dialog.dismiss();
					try {
						setTextStatus1(getString(R.string.pause_button));
						if (myMediaPlay.getState() == 1795 && myMediaPlay.getStreamState() != 0) {
							myMediaPlay.playControl(3, null, null);
						}
						mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
						mHandlerUpdateSeekBar.sendEmptyMessage(1);
						if (mGetCurrentTime != null) {
							myMediaPlay.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
						} else {
							myMediaPlay.requestSDRecordFromDate(new Date(), false, mRecordOpt);
						}
					} catch (IPVException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Both accessors use mRecordOpt directly, so it must be set before either is called.
	 */
	public void setStream(int streamType) {
		mRecordOpt.sdrecStream = streamType;
	}

	public int getStream() {
		return mRecordOpt.sdrecStream;		
	}
	
	public void setIsSearchDate(boolean flg) {
		mIsSearchDate = flg;
	}
	
	public void setSearchTime(Date date) {
		mSearchTime = date;
	}
	
	/**
	 * プレイを始める。
	 */
	private void playStart() {
		try {
			myMediaPlay = new IPVMediaPlay();
		    myMediaPlay.setMediaPlayListener(mediaPlayListener);
		    if (ｍPlayerViewGroup == null) {
		    	ｍPlayerViewGroup = new LinearLayout(this);
		    }
		    // The view group is emptied and attached to the adapter item at currentPosition before
		    // the player draws into it.
		    ｍPlayerViewGroup.removeAllViews();
			mAdapter.attachView(ｍPlayerViewGroup, currentPosition);
			myMediaPlay.attachView(ｍPlayerViewGroup);
			myMediaPlay.setCameraId(mCameraSettingInfo.getCameraExId());
			// Types 0 and 2 and mode type 5 only take the SD play lock here and start no stream. A
			// lock failure is logged and ignored.
			if (mCameraSettingInfo.getType() == 0
					|| mCameraSettingInfo.getType() == 2
					|| SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
				try {
					myMediaPlay.cameraLockSDPlay();
				} catch (IPVException iex) {
					SVLog.debug("SvPlayDetailActivity", "cameraLockSDPlay is error,error code:" + iex.getErrorCode());
				}
			} else {
				// The defaults are resolution 320, bitrate 256, fps 100 and protocol 1. Playback
				// mode 3 replaces them with the camera's smart playback values and protocol 2.
				int streamType = mCameraSettingInfo.getPlaybackMode();
				int resolution = 320;
				int bitrate = 256;
				int fps = 100;
				boolean audioSwitch = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch",false);
				int playProtocol = 1;
				// スマート再生の場合は設定値を使う
				if (streamType == 3) {
					bitrate = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackBitrateValue(mCameraSettingInfo.getSmartPlaybackBitrate(), mCameraSettingInfo.getSmartPlaybackProfile());
					resolution = mCameraSettingInfo.getSmartPlaybackResolution();
					fps = mCameraSettingInfo.getSmartPlaybackFps();
					playProtocol = 2;
				}
				IPVPlayConfig playConfig ;
				 // A stored play time makes playback start from that time; without one, the config
				 // gets null.
				 if (mGetCurrentTime != null) {
					 playConfig = SVConfigUtils.playConfig(playProtocol, streamType, bitrate, resolution, fps, mGetCurrentTime , audioSwitch);
				 } else {
					 playConfig = SVConfigUtils.playConfig(playProtocol, streamType, bitrate, resolution, fps, null, audioSwitch); 
				 }
	
				try {
					setTextStatus1(getString(R.string.play_button));					
					setTextStatus2("STEP1");
					// mPlayerState becomes 1 before the start call. If the start throws, the error
					// is only logged and the status keeps showing STEP1.
					mPlayerState = 1;
					myMediaPlay.startPlayWithConfig(playConfig);
					mHandlerUpdateSeekBar.sendEmptyMessage(5);
					SVLog.log("SvPlayDetailActivity", "startPlayWithConfig");
				} catch (IPVException e) {
					SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,message:" + e.getMessage());
					SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,error code:" + e.getErrorCode());
				}
			}
		} catch (Exception e) {
			// Any other failure switches the item to image type 1, hides progress and ends
			// searching. Error codes -1203002011 to -1203002013 get the certificate dialog with a
			// message chosen by code; all others get the generic connect error.
			mAdapter.setImgType(1);
			mImageType = 1;
			cameraErrorPanelState(false);
			setProgressBarVisiblity(View.GONE);
			isSearching = false;
			if (!TextUtils.isEmpty(mCameraSettingInfo.getError())) {				
				if (Integer.valueOf(mCameraSettingInfo.getError()) == -1203002011
						|| Integer.valueOf(mCameraSettingInfo.getError()) == -1203002012
						|| Integer.valueOf(mCameraSettingInfo.getError()) == -1203002013) {
					String msg = SvCommonUtils.getDeviceConnectMessageByErrorCode(Integer.valueOf(mCameraSettingInfo.getError()));
					SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, this, msg);
				} else {
					String message = getString(R.string.error_connect_message);
					String title = getString(R.string.error_dialog_title);
					AlertDialog errDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, message, getString(R.string.OK), null, false, null, null);
					errDialog.show();
					SvDialogUtils.getInstance().setTextColorByTheme(errDialog);
				}
			} else {
				String message = getString(R.string.error_connect_message);
				String title = getString(R.string.error_dialog_title);
				AlertDialog errDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, message, getString(R.string.OK), null, false, null, null);
				errDialog.show();
				SvDialogUtils.getInstance().setTextColorByTheme(errDialog);
			}
		}
	}
	
	/**
	 * 「サーチ状態」を設定する
	 *
	 */
	public void setStatusSearch() {		
		// Only theme modes 0 and 1 restyle the tabs; backgrounds change only in portrait. Any
		// other mode just sets the flag.
		isSearchTime = true;
		int orientation = getResources().getConfiguration().orientation;
		if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				tvSearchTime.setBackgroundColor(getResources().getColor(R.color.i_pro_white));
				tvSearchEvent.setBackgroundColor(getResources().getColor(R.color.i_pro_white));
			}
			tvSearchTime.setTextColor(android.graphics.Color.BLACK);
			tvSearchEvent.setTextColor(getResources().getColor(R.color.gray));
			tvSearchTimeLine.setVisibility(View.VISIBLE);
			tvSearchEventLine.setVisibility(View.INVISIBLE);
		} else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				tvSearchTime.setBackgroundColor(getResources().getColor(R.color.black));
				tvSearchEvent.setBackgroundColor(getResources().getColor(R.color.black));
			}
			tvSearchTime.setTextColor(android.graphics.Color.WHITE);
			tvSearchEvent.setTextColor(getResources().getColor(R.color.gray));
			tvSearchTimeLine.setVisibility(View.VISIBLE);
			tvSearchEventLine.setVisibility(View.INVISIBLE);
		}
	}
}
