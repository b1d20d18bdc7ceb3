/*
 * Binds one pager page's grid of fixed-size camera tiles. Each tile shows a title and, while live
 * start is enabled, its own IPVMediaPlay stream. A bound position maps to the camera at
 * currentPageNumber * maxView + position in the list, and each started player is kept both in
 * mMediaPlayList and on its holder. finish() stops further stream starts and hands the tracked
 * players to a background task that stops them after a delay; notifyLive() re-enables starts and
 * rebinds every tile. Tapping a tile records it in GlobalManager, calls the listener and opens the
 * detail page.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SvLiveMultiScreenChildAdapter extends
        RecyclerView.Adapter<SvLiveMultiScreenChildAdapter.SvLiveMultiScreenChildViewHolder> {

    private static final String TAG = SvLiveMultiScreenChildAdapter.class.getSimpleName();

    /**
     * Values of the "display_title" setting, choosing which corner shows the camera title; 0 hides
     * every title view.
     */
    private static final int NONE = 0;
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 4;

    private Context mContext;
    private List<Camera> mList;
    /**
     * Fixed width and height applied to every tile's layout params in onCreateViewHolder.
     */
    private int width;
    private int height;

    /**
     * Number of views on the current page
     */
    private int currentPageCount;
    /**
     * Index of the current page
     */
    private int currentPageNumber;
    /**
     * Maximum number of views on current mode device
     */
    private int maxView;
    /**
     * The holder most recently created or bound; setViewColorByTheme colors this holder's titles,
     * so it is reassigned before each call.
     */
    private SvLiveMultiScreenChildViewHolder mHolder;
    /**
     * Players started by this adapter that have not yet been handed off by finish() or stopped on
     * a rebind.
     */
    private List<IPVMediaPlay> mMediaPlayList;
    /**
     * When false, binding only resets titles and the placeholder image and opens no stream;
     * finish() clears it and notifyLive() sets it.
     */
    private boolean enableStartLive;
    private boolean isRecorder;
    private SvLiveMultiScreenParentAdapter.OnGoToLivePageListener onGoToLivePageListener;


    /**
     * currentPageCount is the number of tiles on this page; it must not exceed the cameras left
     * after currentPageNumber * maxView, or binding reads past the end of mList.
     */
    public SvLiveMultiScreenChildAdapter(Context mContext, List<Camera> mList,
            int width, int height, int currentPageCount, int currentPageNumber, int maxView,
            boolean enableStartLive, boolean isRecorder,
            SvLiveMultiScreenParentAdapter.OnGoToLivePageListener onGoToLivePageListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.width = width;
        this.enableStartLive = enableStartLive;
        this.isRecorder = isRecorder;
        this.height = height;
        this.currentPageCount = currentPageCount;
        this.currentPageNumber = currentPageNumber;
        this.maxView = maxView;
        this.onGoToLivePageListener = onGoToLivePageListener;
        mMediaPlayList = new ArrayList<>();
    }

    /**
     * Enables stream start and rebinds all tiles, so each bound tile opens a new player using the
     * given recorder flag.
     */
    public void notifyLive(boolean isRecorder) {
        this.isRecorder = isRecorder;
        this.enableStartLive = true;
        // Reload layout
        this.notifyDataSetChanged();
    }

    @Override
    public SvLiveMultiScreenChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_multi_camera, parent, false);
        // Each tile gets the fixed size passed in, replacing the inflated layout's own size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(params);
        mHolder = new SvLiveMultiScreenChildViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(SvLiveMultiScreenChildViewHolder holder,
            final int position) {
        final SvLiveMultiScreenChildViewHolder innerHolder = holder;
        // Maps the page-local position into the whole list: with maxView 4 on page 2, position 1
        // reads mList index 2 * 4 + 1 = 9.
        final int index = currentPageNumber * maxView + position;
        // The title setting defaults to 0 (NONE); a value outside 0 to 4 falls to default and
        // leaves the title views as the recycled holder last had them.
        int displayTitleValue = SVSettingInfoManager.getInstance().getSettingValueByKey("display_title", 0);
        switch (displayTitleValue) {
            case TOP_LEFT:
                innerHolder.titleTopLeft.setVisibility(View.VISIBLE);
                innerHolder.titleTopRight.setVisibility(View.GONE);
                innerHolder.titleBottomLeft.setVisibility(View.GONE);
                innerHolder.titleBottomRight.setVisibility(View.GONE);
                innerHolder.titleTopLeft.setText(mList.get(index).getTitle());
                break;

            case TOP_RIGHT:
                innerHolder.titleTopLeft.setVisibility(View.GONE);
                innerHolder.titleTopRight.setVisibility(View.VISIBLE);
                innerHolder.titleBottomLeft.setVisibility(View.GONE);
                innerHolder.titleBottomRight.setVisibility(View.GONE);
                innerHolder.titleTopRight.setText(mList.get(index).getTitle());
                break;

            case BOTTOM_LEFT:
                innerHolder.titleTopLeft.setVisibility(View.GONE);
                innerHolder.titleTopRight.setVisibility(View.GONE);
                innerHolder.titleBottomLeft.setVisibility(View.VISIBLE);
                innerHolder.titleBottomRight.setVisibility(View.GONE);
                innerHolder.titleBottomLeft.setText(mList.get(index).getTitle());
                break;

            case BOTTOM_RIGHT:
                innerHolder.titleTopLeft.setVisibility(View.GONE);
                innerHolder.titleTopRight.setVisibility(View.GONE);
                innerHolder.titleBottomLeft.setVisibility(View.GONE);
                innerHolder.titleBottomRight.setVisibility(View.VISIBLE);
                innerHolder.titleBottomRight.setText(mList.get(index).getTitle());
                break;

            case NONE:
                innerHolder.titleTopLeft.setVisibility(View.GONE);
                innerHolder.titleTopRight.setVisibility(View.GONE);
                innerHolder.titleBottomLeft.setVisibility(View.GONE);
                innerHolder.titleBottomRight.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Placeholder image shown until the player listener reports a stream change, which hides
        // it.
        innerHolder.camImg.setVisibility(View.VISIBLE);
        innerHolder.camImg.setImageResource(R.drawable.background);
        final Camera camera = mList.get(index);
        String camId = camera.getCameraExId();
        if (enableStartLive) {
            // A recycled holder may still carry a player from its last binding; it is stopped here
            // only if it is still tracked, because finish() has already taken over any player it
            // removed from the list.
            if (innerHolder.mediaPlay != null && mMediaPlayList.remove(innerHolder.mediaPlay)) {
                try {
                    innerHolder.mediaPlay.stop();
                    innerHolder.mediaPlay.finish();
                } catch (Exception e) {
                }
            }
            // Cleared before starting so a failed start leaves no old player on the holder.
            innerHolder.mediaPlay = null;
            try {
                // Recorder cameras and plain cameras build the same player and listener; they
                // differ only in the live config arguments.
                if (isRecorder) {
                    IPVMediaPlay play = new IPVMediaPlay();
                    play.attachView(innerHolder.camView);
                    play.setCameraId(camId);
                    play.setMediaPlayListener(new IPVMediaPlay.IPVMediaPlayListener() {
                        @Override
                        public void notifyStreamChanged(int state, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifyStreamChanged: ");
                            innerHolder.camImg.setVisibility(View.GONE);
                        }

                        @Override
                        public void notifyConnectError(int mErrorCode, String message, IPVMediaPlay player) {
                            SVLog.log(TAG, "notifyConnectError: ");
                            // A connection error swaps the placeholder for the disconnected image.
                            innerHolder.camImg.setImageResource(R.drawable.disconnectcamera);
                        }

                        @Override
                        public void notifySDPlayLockStatus(int state, int lockStatus, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifySDPlayLockStatus: ");
                        }

                        @Override
                        public void notifySDRecordResult(int state, ArrayList<IPVSDRecordInformation> records, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifySDRecordResult: ");
                        }

                        @Override
                        public void notifyMediaPlayEvent(int state, String message) {
                            SVLog.log(TAG, "notifyMediaPlayEvent: ");
                        }
                    });
                    int overCameraStatus = SVSettingInfoManager.getInstance().getSettingValueByKey("over_camera_setting",
                            0);
                    // Only a setting value of exactly 1 turns on the last liveConfig flag; the
                    // default 0 leaves it off.
                    boolean enable = (overCameraStatus == 1);
                    IPVLiveConfig liveConfig;
                    // Live streaming of connection
                    if (camera.getStreamMode() == 0) {
                        // Stream mode 0 passes 2 as the first liveConfig argument and any other
                        // mode passes 1; the remaining arguments are the same.
                        liveConfig = SVConfigUtils.liveConfig(2,
                                1, 320,
                                10, false, enable);
                    } else {
                        liveConfig = SVConfigUtils.liveConfig(1,
                                1, 320,
                                10, false, enable);
                    }
                    // The config is marked for multi-screen before starting, in every branch.
                    liveConfig.setMultiScreen(true);
                    play.startLiveWithConfig(liveConfig);
                    // Tracked in the list so finish() can stop it, and on the holder so a rebind
                    // can stop and replace it.
                    mMediaPlayList.add(play);
                    innerHolder.mediaPlay = play;
                } else {
                    // An empty external id shows the disconnected image up front, though a player
                    // is still started with that id.
                    if (!TextUtils.isEmpty(mList.get(index).getCameraExId())) {
                        innerHolder.camImg.setImageResource(R.drawable.background);
                    } else {
                        innerHolder.camImg.setImageResource(R.drawable.disconnectcamera);
                    }
                    IPVMediaPlay play = new IPVMediaPlay();
                    play.attachView(innerHolder.camView);
                    play.setCameraId(camId);
                    play.setMediaPlayListener(new IPVMediaPlay.IPVMediaPlayListener() {
                        @Override
                        public void notifyStreamChanged(int state, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifyStreamChanged: ");
                            innerHolder.camImg.setVisibility(View.GONE);
                        }

                        @Override
                        public void notifyConnectError(int mErrorCode, String message, IPVMediaPlay player) {
                            SVLog.log(TAG, "notifyConnectError: ");
                            innerHolder.camImg.setImageResource(R.drawable.disconnectcamera);
                        }

                        @Override
                        public void notifySDPlayLockStatus(int state, int lockStatus, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifySDPlayLockStatus: ");
                        }

                        @Override
                        public void notifySDRecordResult(int state, ArrayList<IPVSDRecordInformation> records, String message, IPVMediaPlay play) {
                            SVLog.log(TAG, "notifySDRecordResult: ");
                        }

                        @Override
                        public void notifyMediaPlayEvent(int state, String message) {
                            SVLog.log(TAG, "notifyMediaPlayEvent: ");
                        }
                    });
                    int overCameraStatus = SVSettingInfoManager.getInstance().getSettingValueByKey("over_camera_setting",
                            0);
                    boolean enable = (overCameraStatus == 1);

                    // Camera type 3 passes 3 and 100 as the first two liveConfig arguments; every
                    // other type passes 1 and 1.
                    if (camera.getType() == 3) {
                        IPVLiveConfig liveConfig = SVConfigUtils.liveConfig(3,
                                100, 320,
                                10, false, enable);
                        liveConfig.setMultiScreen(true);
                        play.startLiveWithConfig(liveConfig);
                    } else {
                        IPVLiveConfig liveConfig = SVConfigUtils.liveConfig(1,
                                1, 320,
                                10, false, enable);
                        liveConfig.setMultiScreen(true);
                        play.startLiveWithConfig(liveConfig);
                    }
                    mMediaPlayList.add(play);
                    innerHolder.mediaPlay = play;
                }
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
        // Points mHolder at this tile so setViewColorByTheme colors its titles.
        mHolder = innerHolder;
        setViewColorByTheme();

        // index is captured per binding, so a tap opens the camera at the index this tile had when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> {
            GlobalManager.getInstance().setLiveListItemTitle(mList.get(index).getTitle());
            GlobalManager.getInstance().setLiveListItemPosition(index);
            Intent intent = new Intent(mContext, SvLiveDetailActivity.class);
            intent.putExtra("showMulti", false);
            // The listener runs before the activity starts, so a host can tell this navigation
            // apart from leaving the page.
            if (onGoToLivePageListener != null) {
                onGoToLivePageListener.onGoToLivePage();
            }
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // Counts only this page's tiles, not the whole list.
        return currentPageCount;
    }

    /**
     * Set the color according to the current theme
     */
    private void setViewColorByTheme() {
        mHolder.titleTopLeft.setTextColor(ThemeManager.getInstance().getDefaultTextColor());
        mHolder.titleTopRight.setTextColor(ThemeManager.getInstance().getDefaultTextColor());
        mHolder.titleBottomLeft.setTextColor(ThemeManager.getInstance().getDefaultTextColor());
        mHolder.titleBottomRight.setTextColor(ThemeManager.getInstance().getDefaultTextColor());
    }

    public void finish() {
        if (mMediaPlayList != null) {
            // Cleared first so tiles bound after this call open no new streams until notifyLive().
            enableStartLive = false;
            // The copy goes to the background task and the shared list is cleared at once, so a
            // later rebind or finish never stops the same player a second time.
            List<IPVMediaPlay> tempList = new ArrayList<>(mMediaPlayList);
            SvThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stops run on a pool thread about one second after the call, so
                                // the caller never waits; an interrupt only cuts the wait short.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (tempList.isEmpty()) {
                                return;
                            }
                            Iterator<IPVMediaPlay> iterator = tempList.iterator();
                            while (iterator.hasNext()) {
                                IPVMediaPlay ipvMediaPlay = iterator.next();
                                if (ipvMediaPlay != null) {
                                    // Failures from stop or finish are swallowed so one failing
                                    // player does not keep the rest from being stopped.
                                    try {
                                        ipvMediaPlay.stop();
                                        ipvMediaPlay.finish();
                                    } catch (Exception e) {
                                    }
                                }
                                iterator.remove();
                            }
                        }
                    }
            );
            mMediaPlayList.clear();
        }
    }

    public static class SvLiveMultiScreenChildViewHolder extends RecyclerView.ViewHolder {

        TextView titleTopLeft;

        TextView titleTopRight;

        TextView titleBottomLeft;

        TextView titleBottomRight;

        ImageView camImg;

        RelativeLayout camView;

        /**
         * Player currently attached to camView, or null when none was started for this binding.
         */
        IPVMediaPlay mediaPlay;

        public SvLiveMultiScreenChildViewHolder(View itemView) {
            super(itemView);
            titleTopLeft = itemView.findViewById(R.id.multi_cam_title_top_left);
            titleTopRight = itemView.findViewById(R.id.multi_cam_title_top_right);
            titleBottomLeft = itemView.findViewById(R.id.multi_cam_title_bottom_left);
            titleBottomRight = itemView.findViewById(R.id.multi_cam_title_bottom_right);
            camImg = itemView.findViewById(R.id.multi_cam_img);
            camView = itemView.findViewById(R.id.multi_cam_view);
        }
    }

}
