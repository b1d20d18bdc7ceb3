package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.Date;
import java.util.List;

public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private SvRecyclerView mRecyclerView;
    private SvPlayDetailAdapter mAdapter;

    private int currentStep;

    private IPVMediaPlay myMediaPlay;

    private List<Camera> mCameraList;
    private Camera mCameraSettingInfo;
    private int currentPosition;

    private boolean isTransCodeBtn;
    private Integer iPlaybackMode;

    private ImageButton mBtnSwitchStream;

    private Date mGetCurrentTime; // DateTime of current Play timeline
    private int mImageType;

    private int mScrolled;
    private int mTimingOffset;

    private Dialog dialog;

    private Handler mHandlerUpdateSeekBar;


    /**
     * Builds the horizontal, one-page-per-camera list. A currentPosition of -1 means no page was
     * chosen yet, so the stored play-list position is used.
     */
    private void initRecyclerView(View view) {
        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getPlayListItemPosition();
        }
        mRecyclerView = view.findViewById(R.id.player_view_container);

        // With the transcode button, the mode comes from iPlaybackMode; otherwise it comes from
        // the camera's own setting. Mode 3 uses the transcode container.
        if (isTransCodeBtn) {
            if (iPlaybackMode == 3) {
                mRecyclerView = view.findViewById(R.id.player_transcode_view_container);
            }
        } else {
            if (mCameraSettingInfo.getPlaybackMode() == 3) {
                mRecyclerView = view.findViewById(R.id.player_transcode_view_container);
            }
        }

        mAdapter = new SvPlayDetailAdapter(this, mRecyclerView, this);
        mAdapter.setData(mCameraList);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Applied as a pending position, so the first layout opens on the selected camera.
        manager.scrollToPositionWithOffset(currentPosition, 0);

        mRecyclerView.setPayDetailActivity(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);

        // Snaps each fling to a single full-width page, so only one camera is in view when
        // scrolling stops.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds up horizontal movement across the whole gesture. The sign shows direction,
                // so the test below uses its absolute value.
                mScrolled += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int screenWidth = recyclerView.getWidth();

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // After the snap, the page left in view is the one the user moved to.
                        int lastOffscreenPosition = manager.findLastVisibleItemPosition();

                        //判断划过去的页面超了当前页面的一半没
                        if (Math.abs(mScrolled) - screenWidth / 2 > 0) {
                            // The gesture ended on the page already playing, so nothing is
                            // restarted.
                            if (lastOffscreenPosition == currentPosition) {
                                return;
                            }

                            currentPosition = lastOffscreenPosition;
                            mAdapter.setImgType(2);
                            mImageType = 2;

                            // Stored globally so other screens see the camera now shown.
                            GlobalManager.getInstance().setPlayDetailPosition(currentPosition);

                            mCameraSettingInfo = mCameraList.get(currentPosition);

                            if (myMediaPlay != null) {
                                try {

                                    // Resets the seek-bar timing before the old player is torn
                                    // down.
                                    mTimingOffset = -1;
                                    currentStep = 1;
                                    mHandlerUpdateSeekBar.sendEmptyMessage(1);

                                    // Read before stop(), while the old session still reports a
                                    // play time.
                                    mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
                                    Camera curCamera = SVSettingInfoManager.getCurrentActiveDevice();
                                    if (curCamera != null) {
                                        if (curCamera.getType() == 0
                                                || curCamera.getType() == 2
                                                || curCamera.getType() == 3
                                                || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {

                                            // Only these device types, or mode 5, need the SD play
                                            // unlocked before stopping.
                                            myMediaPlay.cameraUnlockSDPlay();
                                        }
                                    }

                                    myMediaPlay.stop();
                                    myMediaPlay.finish();
                                    // Cleared so later code treats playback as not running until
                                    // playStart() creates a new player.
                                    myMediaPlay = null;

                                } catch (IPVException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressBarVisiblity(View.VISIBLE);
                            cameraErrorPanelState(true);

                            changeTitleView();
                            // Type 3 cameras are not played. Pressing OK on the message restores
                            // image type 1 and hides the progress bar and error panel.
                            if (mCameraSettingInfo.getType() == 3) {
                                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                        "", getString(R.string.not_support_onvif_play), getString(R.string.OK), null,
                                        false, (dialogInterface, which) -> {
                                            mAdapter.setImgType(1);
                                            mImageType = 1;
                                            cameraErrorPanelState(false);
                                            setProgressBarVisiblity(View.GONE);
                                            dialogInterface.dismiss();
                                        }, null);
                                alertDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

                            } else {
                                playStart();
                            }

                            TextView textView = view.findViewById(R.id.titlebar_title);

                            // Type 1 cameras, other than mode 5, are titled by their index in the
                            // record.
                            if ((mCameraSettingInfo.getType() == 1) && (mCameraSettingInfo.getModeType() != 5)) {
                                CameraExInfo exInfo = mCameraSettingInfo.getCameraExInfo();
                                if (exInfo != null) {
                                    textView.setText(String.format(getString(R.string.streaming_title), exInfo.getCameraIndexInRecord()));
                                }
                            } else {
                                mBtnSwitchStream.setVisibility(View.GONE);
                                CameraExInfo exInfo = mCameraSettingInfo.getCameraExInfo();

                                // The stream switch button appears only when the SD play offers
                                // two or more streams.
                                if (exInfo != null && exInfo.getSdPlayStreamNumber() >= 2) {
                                    mBtnSwitchStream.setVisibility(View.VISIBLE);
                                }
                                // Titles are 1-based, so position 0 shows as 1.
                                textView.setText(String.format(getString(R.string.streaming_title), (currentPosition + 1)));
                            }

                        }

                        // Cleared after handling the idle state, so the next gesture measures its
                        // own distance.
                        mScrolled = 0;

                        break;
                }
            }
        });
        mAdapter.setImgType(2);
        mRecyclerView.setAdapter(mAdapter);
    }


}
