package com.zennolor.psn.android.nwcam.ui.live;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live detail screen for the cameras in mCameraList, with separate portrait and landscape
 * bindings. In landscape it pages horizontally, one camera per page. All button clicks come back
 * to this activity as the shared click listener.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;

    private Handler mHandler;
    private SvLiveDetailAdapter mAdapter;
    private IPVCameraImageSetting mIPVCameraImageSetting;

    private List<Camera> mCameraList = new ArrayList<>();

    private boolean isRecorder;
    private boolean isFishEyeResolution;
    private boolean isShowMultiBtn;
    /**
     * -1 means no camera chosen yet. initLandRecyclerView replaces it with the stored list
     * position only while it is still -1.
     */
    private int currentPosition = -1;
    /**
     * Sum of horizontal dx since the last idle scroll state, so negative for one direction. It is
     * reset to 0 each time scrolling settles.
     */
    private int mScrolled;

    /**
     * Selection flags for the three cnt3 buttons. Each one drives both the PTZ and the non-PTZ
     * copy of its button.
     */
    boolean cnt3320Selected, cnt3640Selected, cnt31280Selected;

    /**
     * Sets the portrait button images, copies the cnt3 selection flags onto both layouts and
     * routes every portrait click to this activity.
     */
    private void initPortClick() {
        mPortBinding.portPtzLayout.btPantilt.setBackground(getImage("bt_pantilt", true, true, true));
        mPortBinding.portPtzLayout.btZoom2.setBackground(getImage("bt_zoom2", true, false, true));
        mPortBinding.portPtzLayout.btPresetNxt.setBackground(getImage("bt_preset_nxt", true, true, true));
        mPortBinding.portPtzLayout.btResolNtx.setBackground(getImage("bt_resol_ntx", true, true, true));
        mPortBinding.portPtzLayout.btForcusNtx.setBackground(getImage("bt_focus_ntx", true, true, true));
        if (isRecorder) {
            mPortBinding.portPtzLayout.captureButton.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portPtzLayout.captureButton.setBackground(getImage("bt_capture_save", true, true, true));
        }
        mPortBinding.portPtzLayout.btnSaveImg.setBackground(getImage("bt_save", true, false, true));
        mPortBinding.portPtzLayout.btnRecord.setBackground(getImage("bt_recording", true, false, true));
        mPortBinding.portPtzLayout.btCnt10Home.setBackground(getImage("bt_cnt10_home", true, false, true));
        mPortBinding.portPtzLayout.btCnt101.setBackground(getImage("bt_cnt10_1", true, false, true));
        mPortBinding.portPtzLayout.btCnt102.setBackground(getImage("bt_cnt10_2", true, false, true));
        mPortBinding.portPtzLayout.btCnt103.setBackground(getImage("bt_cnt10_3", true, false, true));
        mPortBinding.portPtzLayout.btCnt3320.setBackground(getImage("bt_cnt3_320", true, true, true));
        mPortBinding.portPtzLayout.btCnt3640.setBackground(getImage("bt_cnt3_640", true, true, true));
        mPortBinding.portPtzLayout.btCnt31280.setBackground(getImage("bt_cnt3_1280", true, true, true));
        mPortBinding.portPtzLayout.btCnt51auto.setBackground(getImage("bt_cnt5_1auto", true, false, true));
        mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setBackground(getImage("bt_cnt3_320", true, true, true));
        mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setBackground(getImage("bt_cnt3_640", true, true, true));
        mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setBackground(getImage("bt_cnt3_1280", true, true, true));

        // Both layouts get the same selected state, so switching between the PTZ and non-PTZ
        // panels shows the same choice.
        if (cnt3320Selected) {
            mPortBinding.portPtzLayout.btCnt3320.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt3320.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
        }
        if (cnt3640Selected) {
            mPortBinding.portPtzLayout.btCnt3640.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt3640.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
        }
        if (cnt31280Selected) {
            mPortBinding.portPtzLayout.btCnt31280.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt31280.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
        }

        if (isRecorder) {
            mPortBinding.portNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_capture_save", true, false, true));
        }
        mPortBinding.portNonPtzLayout.resolutionOnlyButton.setBackground(getImage("bt_resol_ntx",  true, false, true));
        mPortBinding.portNonPtzLayout.btnSaveImg.setBackground(getImage("bt_save",  true, false, true));
        mPortBinding.portNonPtzLayout.btnRecord.setBackground(getImage("bt_recording",  true, false, true));
        if (isRecorder) {
            mPortBinding.portNonPtzLayout.ibSaveImg.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portNonPtzLayout.ibSaveImg.setBackground(getImage("bt_capture_save", true, false, true));
        }
        mPortBinding.portNonPtzLayout.ibLeftBtn.setBackground(getImage("left_arrow", true, false, false));
        mPortBinding.liveDetailTitle.back.setOnClickListener(this);
        mPortBinding.liveDetailTitle.ivTitleMulti.setOnClickListener(this);
        mPortBinding.liveDetailTitle.ivTitleSwitch.setOnClickListener(this);
        mPortBinding.portPtzLayout.btPantilt.setOnClickListener(this);
        mPortBinding.portPtzLayout.btZoom2.setOnClickListener(this);
        mPortBinding.portPtzLayout.btPresetNxt.setOnClickListener(this);
        mPortBinding.portPtzLayout.btResolNtx.setOnClickListener(this);
        mPortBinding.portPtzLayout.btForcusNtx.setOnClickListener(this);
        mPortBinding.portPtzLayout.captureButton.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.captureOnlyButton.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.resolutionOnlyButton.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt10Home.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt101.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt102.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt103.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt3320.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt3640.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt31280.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt51auto.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setOnClickListener(this);
        mPortBinding.portPtzLayout.btnSaveImg.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btnSaveImg.setOnClickListener(this);
        mPortBinding.portPtzLayout.btnRecord.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btnRecord.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.ibSaveImg.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.ibLeftBtn.setOnClickListener(this);
    }

    /**
     * Gives each portrait PTZ button its own message code, 10001 to 10008. Releasing one button
     * then removes only that button's messages and leaves any other held button running.
     */
    private void initPortTouchClick() {
        mPortBinding.portPtzLayout.btZoomIn.setBackground(getImage("bt_zoom_in",  true, false, true));
        mPortBinding.portPtzLayout.btZoomOut.setBackground(getImage("bt_zoom_out", true, false, true));
        mPortBinding.portPtzLayout.btCnt13l.setBackground(getImage("bt_cnt1_3l",  true, false, true));
        mPortBinding.portPtzLayout.btCnt14r.setBackground(getImage("bt_cnt1_4r", true, false, true));
        mPortBinding.portPtzLayout.btCnt12up.setBackground(getImage("bt_cnt1_2up", true, false, true));
        mPortBinding.portPtzLayout.btCnt11dw.setBackground(getImage("bt_cnt1_1dw",  true, false, true));
        mPortBinding.portPtzLayout.btCnt52kin.setBackground(getImage("bt_cnt5_2kin", true, false, true));
        mPortBinding.portPtzLayout.btCnt53en02.setBackground(getImage("bt_cnt5_3en",  true, false, true));

        // Holding a button repeats its message through the handler until the finger is lifted
        mPortBinding.portPtzLayout.btZoomIn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)  {
                mHandler.sendEmptyMessage(10001);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10001);
            }
            // The event is not consumed, so the view's own touch handling still runs. That
            // handling covers the pressed state and clicks.
            return false;
        });

        mPortBinding.portPtzLayout.btZoomOut.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10002);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10002);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt13l.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10003);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10003);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt14r.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10004);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10004);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt12up.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10005);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10005);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt11dw.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10006);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10006);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt52kin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10007);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10007);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt53en02.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10008);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10008);
            }
            return false;
        });
    }

    /**
     * currentPosition must be a valid index into mCameraList here, or get throws. A null entry is
     * tolerated: it skips the recorder check and leaves the switch icon visible.
     */
    private void initLandscapeView(){
        Camera camera = mCameraList.get(currentPosition);

        // For a recorder camera with mode type 1 the multi button is hidden. Nothing here sets
        // isShowMultiBtn back to true, so other cameras keep whatever value it already had.
        if (isRecorder && camera != null) {
            if (camera.getModeType() == 1) {
                isShowMultiBtn = false;
            }
        }
        mLandBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);

        if (camera != null) {
            // Type 3 cameras hide the switch icon. Every other type, and a null camera, show it.
            if (camera.getType() == 3) {
                mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            } else {
                mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
        }
        initLandClick();
        initLandTouchClick();

        // Only non-recorder sources hand their image setting to the shared camera setting
        // instance.
        if (!isRecorder) {
            SvLiveCameraSetting.getInstance().setIPVCameraImageSetting(mIPVCameraImageSetting);
        }
    }

    /**
     * Builds the horizontal one-page-per-camera pager. A camera change is applied only after a
     * scroll settles past half a page.
     */
    private void initLandRecyclerView() {

        // A position already chosen in this activity wins over the stored one, so rebuilding the
        // list keeps the current camera.
        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getLiveListItemPosition();
        }

        mAdapter = new SvLiveDetailAdapter(SvLiveDetailActivity.this, mLandBinding.rcvLivePlayerPortrait, this);
        LinearLayoutManager manager = new LinearLayoutManager(SvLiveDetailActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Called before the manager is attached. The requested position is applied at the first
        // layout.
        manager.scrollToPositionWithOffset(currentPosition, 0);

        mLandBinding.rcvLivePlayerPortrait.setLiveDetailActivity(SvLiveDetailActivity.this);
        mLandBinding.rcvLivePlayerPortrait.setLayoutManager(manager);
        mLandBinding.rcvLivePlayerPortrait.setHasFixedSize(true);
        // Snaps every fling or drag to a single whole page, so one camera fills the view when
        // scrolling stops.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mLandBinding.rcvLivePlayerPortrait);

        mLandBinding.rcvLivePlayerPortrait.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One page is the full RecyclerView width. With a width of 1080 the threshold is
                // 1080 / 2 = 540, so a drag of -600 switches camera and one of 400 does not.
                int columnWidth = recyclerView.getWidth();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int findLastVisiblePosition = manager.findLastVisibleItemPosition();

                    // Switch to the new camera only once the scroll went past half the page width
                    if ((Math.abs(mScrolled) - columnWidth / 2) > 0) {
                        if (findLastVisiblePosition == currentPosition) {
                            return;
                        }

                        // After snapping only one page is visible, so the last visible position is
                        // the page that was settled on.
                        currentPosition = findLastVisiblePosition;
                        // Per-camera view modes are reset before the landscape controls are
                        // rebuilt for the newly selected camera.
                        isFishEyeResolution = false;
                        SvLiveControlModel.setCurrentMode(0);
                        SvLiveControlModel.setCurrentNonPtzMode(1);

                        mLandBinding.landLayout.setVisibility(View.VISIBLE);
                        initLandControlView();
                        mAdapter.setImgType(2);
                        // Publishes the new position so the rest of the app sees the same current
                        // camera.
                        GlobalManager.getInstance().setLiveDetailPosition(currentPosition);
                        showLandControlPanelMode(2);
                        showLandBottomBtn();
                        initData();
                        if(!isRecorder) {
                            // The title number is 1-based: position 0 shows as camera 1 and
                            // position 2 as camera 3.
                            mLandBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title), getString(R.string.model_camera) + (currentPosition + 1)));
                        }
                    }
                    // Every settled scroll starts the next gesture's count from zero, whether or
                    // not the camera changed.
                    mScrolled = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is signed. The threshold check uses the absolute value, so both paging
                // directions are treated alike.
                mScrolled += dx;
            }
        });

        // The adapter is attached last, after the layout manager, snap helper and scroll listener
        // are in place.
        mLandBinding.rcvLivePlayerPortrait.setAdapter(mAdapter);
    }


}
