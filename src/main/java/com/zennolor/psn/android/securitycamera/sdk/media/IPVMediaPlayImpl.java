/*
 * Connects one camera display to one of two back ends and reports everything through an
 * IPVMediaPlayTunnelIf. A camera id starting with "LMNG" is driven through IPVManageIo,
 * IPVMediaPlayIo and IPVMediaSearchIo, whose callbacks arrive in the notify methods below. Any
 * other id is driven through the LIV service, camera, MJPEG, snapshot and H.264 player objects.
 * Calls must run as initWithMediaPlay, setCameraId, attachView and then a start method, with stop
 * and finish closing the session. Every start, stop and finish draws a new seqId. Each callback is
 * reposted to the main looper, and the streaming, error, play-event and download callbacks are
 * dropped unless they carry the current seqId.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVCameraIo;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVCameraIoResolution;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVH264layerView;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVMjpegImage;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVServiceIo;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVSnapImage;
import com.zennolor.psn.android.miemasunet.sdk.live.LIVVoice;
import com.zennolor.psn.android.miemasunet.sdk.util.UIColor;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no locks. Fields are written both by the public methods on the caller's thread and by
 * runnables posted to the main looper, so the two stay consistent only when the public methods are
 * also called on the main thread.
 */
public class IPVMediaPlayImpl implements IPVMediaPlayIo.IPVMediaPlayIoListener, IPVMediaSearchIo.IPVMediaSearchIoListener {

    static final String TAG = IPVMediaPlayImpl.class.getSimpleName();

    /**
     * Guards every log call in the class except the one in capture, so setting it to false removes
     * all the other logging.
     */
    private static final boolean IPVMEDIAPLAY_API_LOG = true;
    private static final boolean IPVMEDIAPLAY_CREATGE_LOGOUT = true;
    private static final boolean IPVMEDIAPLAY_RESOURCE_REDUCE = true;

    /**
     * Receives every mirrored value and every event this class produces. It is assigned only in
     * initWithMediaPlay, so every setter and every notification depends on that call having run.
     */
    private IPVMediaPlayTunnelIf tunnel;

    private String cameraId;
    private int mode;
    private int error;
    /**
     * Holds an IPVState value. Start, stop and finish test its _LIVSTATE_IBIT, _LIVSTATE_CBIT and
     * _LIVSTATE_FBIT bits, while the streaming, PTZ and capture checks compare the whole value.
     */
    private int state;
    private String stateStr;
    /**
     * Holds the last stream state reported by mediaPlayIo through notifyStreaming.
     * initWithMediaPlay sets it to 0, and attachView and dettachView run only while it is still 0.
     */
    private int streamState;
    private String streamStateStr;
    /**
     * Mirrors mediaPlayIo's fast-play step. initWithMediaPlay sets it to 1 rather than 0, so the
     * first reported step of 1 causes no tunnel call.
     */
    private int playFastStep;
    private UIColor liveBgColor;
    private UISize resolution;
    private int videoCodec;
    private int fisheyeViewState;
    private int fisheyeInstallation;
    private int audioCodec;
    private boolean h264Support;
    private int sdRecStatus1;
    private int sdRecStatus2;
    private int imageStyle = 0;

    /**
     * Service objects (serviceIo, cameraIo and the three players) are created only for ids without
     * the LMNG prefix. The local objects (manageIo, mediaPlayIo, searchIo) are built only through
     * manageIo, so a null check on these fields is also a check of which back end is in use.
     */
    private LIVServiceIo serviceIo;
    private LIVCameraIo cameraIo;
    private LIVH264layerView h264layer;
    private LIVMjpegImage mjpegImage;
    private LIVSnapImage snapImage;
    private IPVManageIo manageIo;
    private IPVMediaPlayIo mediaPlayIo;
    private IPVMediaSearchIo searchIo;

    /**
     * Records which start method opened the current session, so stop knows whether to stop a LIV
     * player or mediaPlayIo. stop and setCameraId reset it to START_METHOD_NONE.
     */
    private int startMethod;
    /**
     * Tracks the SD lock handshake. cameraLockSDPlay moves IDLE to LOCK_REQUEST, a LOCKED or
     * NOT_REQUIRE notification moves it to LOCKED, cameraUnlockSDPlay moves LOCKED to
     * UNLOCK_REQUEST, and only a RELEASED notification brings it back to IDLE. The search methods
     * accept every state except IDLE.
     */
    private int sdPlayState;
    protected TextureView h264View;
    protected DeWarpSurfaceView deWarpView;
    protected ImageView jpegView;
    /**
     * Holds the container supplied through attachView. notifyStreaming empties it before adding
     * the view mediaPlayIo reports, so after a view change it holds exactly one child.
     */
    protected ViewGroup mFrame;
    private IPVMediaPlay.IPVMediaPlayListener mediaPlayListener;
    private boolean imageVisible;

    /**
     * Holds the format byte of the mode given to startWithMode (mode & _LIVMODE_MASK), and 0
     * otherwise. stop and setColor switch on it to find the active LIV player.
     */
    private int mselector;
    /**
     * Holds the last background colour given to setColor, stored as a new UIColor built from the
     * caller's value.
     */
    private UIColor backUpColor;

    /**
     * funcCnt counts session changes and seqId is its four-digit hex form. makeSeqId advances
     * both, and the filtered callbacks compare their seqid argument against seqId.
     */
    private int funcCnt;
    private String seqId;

    /**
     * Uses the same scheme as funcCnt and seqId. It advances before each SD search, record request
     * or record change, but the search result callback never compares it.
     */
    private int searchCnt;
    private String searchId;

    /**
     * Values for startMethod. stop treats START_METHOD_LIVE_WITH_MODE specially and sends every
     * other value to mediaPlayIo.
     */
    private static final int START_METHOD_NONE = 0x0; // 未接続
    private static final int START_METHOD_LIVE_WITH_MODE = 0x1;
    private static final int START_METHOD_LIVE_WITH_CONFIG = 0x2;
    private static final int START_METHOD_PLAY_WITH_CONFIG = 0x3;
    private static final int START_METHOD_SDPLAY = 0x5; // SD再生対応
    private static final int START_METHOD_DOWNLOAD = 0x6; // ダウンロード接続
    private static final int START_METHOD_SDDOWNLOAD = 0x7; // SD録画データダウンロード接続

    /**
     * Values for sdPlayState. The comment on that field lists which calls and notifications set
     * each one.
     */
    private static final int SDPLAY_STATUS_IDLE            = 0x00;
    private static final int SDPLAY_STATUS_LOCK_REQUEST    = 0x01;
    private static final int SDPLAY_STATUS_UNLOCK_REQUEST  = 0x02;
    private static final int SDPLAY_STATUS_LOCKED          = 0x03;
    private static final int SDPLAY_STATUS_PLAY            = 0x04;

    /**
     * Results of manageTypeById: DEVICE_MANAGE_TYPE_LOCAL for ids starting with LMNG, and the
     * other constant for every other id.
     */
    private static final int DEVICE_MANAGE_TYPE_MIEMASUNET = 0;
    private static final int DEVICE_MANAGE_TYPE_LOCAL      = 1;

    /**
     * Created in initWithMediaPlay on the main looper. Every listener callback reposts its work
     * through it, so tunnel calls and view changes run on the UI thread.
     */
    private Handler handler;
    /**
     * Bit layout of state: the low byte (_LIVSTATE_ID) is an identifier and bits 8 to 15
     * (_LIVSTATE_MASK) are flags. Start methods need _LIVSTATE_IBIT and stop needs _LIVSTATE_CBIT.
     * _LIVSTATE_FBIT lets both tell a finished instance from one that never got a camera id.
     */
    public static final int _LIVSTATE_MASK = 0x0000ff00;
    public static final int _LIVSTATE_ID = 0x000000ff;
    public static final int _LIVSTATE_IBIT = 0x00000100;
    public static final int _LIVSTATE_CBIT = 0x00000200;
    public static final int _LIVSTATE_SBIT = 0x00000400;
    public static final int _LIVSTATE_FBIT = 0x00008000;
    /**
     * Layout of the mode word passed to startWithMode: the high byte selects the format and the
     * low byte is a sub-mode handed to the player. For example 0x0102 gives mselector 0x0100
     * (MJPEG) and player mode 0x02. _LIVMODE_SJPEG (0x0300) has both the MJPEG and H264 bits set,
     * so formats are compared as whole values and never tested bit by bit.
     */
    public static final int _LIVMODE_MASK = 0xff00;
    public static final int _LIVMODE_ID = 0x00ff;
    public static final int _LIVMODE_MJPEG = 0x0100; // == _LIVSTATE_IBIT
    public static final int _LIVMODE_H264 = 0x0200; // == _LIVSTATE_CBIT
    public static final int _LIVMODE_SJPEG = 0x0300;
    /**
     * RTSP path that setCameraId applies to cameraIo for every service camera.
     */
    private static final String H264_PANASONIC_IPCAM_RTSP_H264_URL = "/MediaInput/h264";


    /**
     * Only checks that the SDK manager exists. Every field keeps its Java default until
     * initWithMediaPlay runs, and the handler that the callbacks use is created there as well.
     */
    public IPVMediaPlayImpl() throws IPVException {
        if (!IPVSdkManager.isSdkManagerExist()) {
            throw new IPVException(IPVMediaPlayResult.ERROR_SDK_UNINITIALIZED);
        }
    }

    /*******************************************************************************************
     * @brief デバイスからの通知受信
     *******************************************************************************************/
    @Override
    public void notifyStreaming(int event, String seqid) {
        // Called by mediaPlayIo with a bit set of IPVMediaConfigLow change flags. The arguments
        // are copied into finals so the runnable can read them later on the main thread.
        final int change = event;
        final String _seqId = seqid;
        // All work is deferred to the main looper because it changes views in mFrame and calls the
        // tunnel. The checks below therefore test state and seqId as they are when the runnable
        // runs, not when the notification arrived.
        handler.post(new Runnable() {
            public void run() {
                // Drops a notification whose session has since been stopped, restarted or
                // finished, because each of those calls replaced seqId.
                if (seqId.equals(_seqId) == false)
                    return;
                int __event = 0;
                // The first accepted notification after a start moves STATE_START to
                // STATE_IN_STREAMING, which the PTZ, playback and capture methods require. In any
                // state other than STATE_IN_STREAMING the notification is ignored.
                if (state == IPVState.STATE_START) {
                    setState(IPVState.STATE_IN_STREAMING);
                } else if (state != IPVState.STATE_IN_STREAMING) {
                    return;
                }
                // A view change replaces the contents of mFrame with whichever view type
                // mediaPlayIo now reports, sized to fill the frame. With no frame attached, the
                // view is only remembered in its field.
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_VIEW) != 0) {
                    int viewType= mediaPlayIo.getViewType();
                    if (viewType == IPVMediaConfigLow.VIEW_TYPE_IMAGE_VIEW) {
                        // The previous image view's drawable is cleared before the field is
                        // overwritten, so that view no longer holds the last bitmap.
                        if (jpegView != null) {
                            jpegView.setImageDrawable(null);
                        }
                        jpegView = mediaPlayIo.getImageView();
                        jpegView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if(mFrame != null) {
                            mFrame.removeAllViews();
                            mFrame.addView(jpegView);
                        }
                    }
                    else if (viewType == IPVMediaConfigLow.VIEW_TYPE_TEXTURE_VIEW) {
                        // Unlike the image-view branch, the previous texture or dewarp view is not
                        // cleared first; it is only removed from mFrame and replaced.
                        h264View = mediaPlayIo.getTextureView();
                        h264View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if(mFrame != null) {
                            mFrame.removeAllViews();
                            mFrame.addView(h264View);
                        }
                    }
                    else if (viewType == IPVMediaConfigLow.VIEW_TYPE_DEWARP_VIEW) {
                        deWarpView = mediaPlayIo.getDeWarpView();
                        deWarpView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if(mFrame != null) {
                            mFrame.removeAllViews();
                            mFrame.addView(deWarpView);
                        }
                    }
                }
                // Each core change flag maps to its IPVStreamChange counterpart, and the new value
                // is mirrored into the tunnel. For example, a change carrying VIDEO_FORMAT and
                // RESOLUTION produces one notifyStreamChanged call with both STREAM_CHANGE bits
                // set.
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_FORMAT) != 0) {
                    __event |= IPVStreamChange.STREAM_CHANGE_VIDEO_FORMAT;
                    setVideoCodec(mediaPlayIo.getVideoCodec());
                }
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_RESOLUTION) != 0) {
                    __event |= IPVStreamChange.STREAM_CHANGE_RESOLUTION;
                    setResolution(new UISize(mediaPlayIo.getWidth(), mediaPlayIo.getHeight()));
                }
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_AUDIO_FORMAT) != 0) {
                    __event |= IPVStreamChange.STREAM_CHANGE_AUDIO_FORMAT;
                    setAudioCodec(mediaPlayIo.getAudioCodec());
                }
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_STATE) != 0) {
                    __event |= IPVStreamChange.STREAM_CHANGE_STATE;
                    setStreamState(mediaPlayIo.getStreamState());
                    setPlayFastStep(mediaPlayIo.getPlayFastStep());
                }
                // Frame time updates the tunnel's clock and time-zone fields but adds no bit to
                // __event. A notification carrying only this flag therefore ends without a
                // notifyStreamChanged call. The time-zone fields read here also feed getTimeZone.
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_FRAME_TIME) != 0) {
                    Date date = new Date(mediaPlayIo.getFrameTime());
                    currentPlayDateTime  = date;
                    tunnel.setCurrentPlayDateTime(date);

                    timeZoneDirection = mediaPlayIo.getTimeZoneDirection();
                    timeZoneHour = mediaPlayIo.getTimeZoneHour();
                    timeZoneMinute = mediaPlayIo.getTimeZoneMinute();
                    isSummerTime = mediaPlayIo.isSummerTime();

                    tunnel.setTimeZoneDirection(timeZoneDirection);
                    tunnel.setTimeZoneHour(timeZoneHour);
                    tunnel.setTimeZoneMinute(timeZoneMinute);
                    tunnel.setSummerTime(isSummerTime);
                }
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE) != 0) {
                    // SDREC STATUS
                    __event |= IPVStreamChange.STREAM_CHANGE_SDREC_STATE;
                    setSDRecStatus(mediaPlayIo.getSdrecStaus1(), mediaPlayIo.getSdrecStaus2());
                }
                if ((change & IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE) != 0) {
                    // IMAGE STYLE
                    __event |= IPVStreamChange.STREAM_CHANGE_FISHEYE_STATE;
                    setImageStyle(mediaPlayIo.getImageStyle());
                }
                // Sends a single combined notification, and none at all when no mapped flag was
                // present.
                if (__event != 0) {
                    tunnel.notifyStreamChanged(__event, cameraId);
                }
            }
        });
    }

    /**
     * Records the error and forwards it with the camera id. It leaves state untouched, so the
     * instance still has whatever start bits it had before the error.
     */
    @Override
    public void notifyErrorStop(final int error, String seqid) {
        final String _seqId = seqid;
        handler.post(new Runnable() {
            public void run() {
                if (seqId.equals(_seqId) == false)
                    return;
                setError(error);
                tunnel.notifyConnectError(error, cameraId);
            }
        });
    }

    /**
     * Relays a play event with the camera id supplied by mediaPlayIo, because the parameter
     * shadows this instance's cameraId field.
     */
    @Override
    public void notifyMediaPlayEvent(final int event, final String cameraId, String seqid) {
        final String _seqId = seqid;
        handler.post(new Runnable() {
            public void run() {
                if (seqId.equals(_seqId) == false)
                    return;
                tunnel.notifyMediaPlayEvent(event, cameraId);
            }
        });
    }

    @Override
    public void notifyDownload(final int result, final String remoteFileName, String seqid) {
        final String _seqId = seqid;
        handler.post(new Runnable() {
            public void run() {
                if (seqId.equals(_seqId) == false)
                    return;
                tunnel.notifyDownload(result, remoteFileName);
            }
        });
    }

    /**
     * Stores the three progress values in the tunnel before announcing them, so a listener that
     * reads the tunnel during notifyDownloadProgress sees the new values.
     */
    @Override
    public void notifyDownloadProgress(final long currentSize, final int totalSize, final int unit, String seqid) {
        final String _seqId = seqid;
        handler.post(new Runnable() {
            public void run() {
                if (seqId.equals(_seqId) == false)
                    return;
                tunnel.setDownloadProgress(currentSize);
                tunnel.setDownloadProgressTotal(totalSize);
                tunnel.setDownloadProgressUnit(unit);
                tunnel.notifyDownloadProgress(currentSize, totalSize, unit);
            }
        });
    }

    /**
     * Not filtered by seqId, so a lock result is applied even if a play session started or stopped
     * in the meantime. LOCKED and NOT_REQUIRE both count as locked. RELEASED returns to IDLE and
     * finishes searchIo, so the next cameraLockSDPlay builds a new one. Any other status leaves
     * sdPlayState unchanged but is still forwarded.
     */
    @Override
    public void notifySDPlayLockStatus(final int sdStatus, final int reason) {
        handler.post(new Runnable() {
            public void run() {
                switch (sdStatus) {
                    case IPVSDPlayLockStatus.SDPLAY_LOCK_STATUS_LOCKED:
                    case IPVSDPlayLockStatus.SDPLAY_LOCK_STATUS_NOT_REQUIRE:
                        sdPlayState = SDPLAY_STATUS_LOCKED;
                        break;
                    case IPVSDPlayLockStatus.SDPLAY_LOCK_STATUS_RELEASED:
                        sdPlayState = SDPLAY_STATUS_IDLE;
                        if (searchIo != null) {
                            searchIo.finish();
                            searchIo = null;
                        }
                        break;
                }
                tunnel.notifySDPlayLockStatus(sdStatus, reason, cameraId);
            }
        });
    }

    /**
     * Forwards search results without comparing any id, so a result from an earlier request is
     * delivered just like a current one.
     */
    @Override
    public void notifySearchRecords(final ArrayList<IPVSDRecordInformation> records, final int search, String seqid) {
        handler.post(new Runnable() {
            public void run() {
                tunnel.notifySDRecordResult(search, records, cameraId);
            }
        });
    }


    /**
     * Must be the first call after construction. It stores the tunnel, drops the references to any
     * back-end objects without finishing them, resets every mirrored value and creates the
     * main-looper handler. Calling it again on a running instance therefore abandons the old
     * objects instead of stopping them.
     */
    public void initWithMediaPlay(IPVMediaPlayTunnelIf ifTunnel) {

        // インターフェイスチャネル設定(トンネル)
        tunnel = ifTunnel;

        serviceIo = null;
        cameraIo = null;
        h264layer = null;
        mjpegImage = null;
        snapImage = null;
        manageIo = null;
        mediaPlayIo = null;
        searchIo = null;

        // Instance Members
        cameraId = null;
        mode = 0;
        error = 0;
        state = 0;
        stateStr = null;
        streamState = 0;
        streamStateStr = null;
        playFastStep = 1;
        liveBgColor = null;
        resolution = null;
        videoCodec = 0;
        audioCodec = 0;
        h264Support = false;

        startMethod = START_METHOD_NONE;

        sdPlayState      = SDPLAY_STATUS_IDLE;

        h264View = null;
        deWarpView = null;
        jpegView = null;
        mFrame = null;
        imageVisible = false;
        mselector = 0;
        backUpColor = new UIColor(0xff000000);

        funcCnt = 0;
        // The counter and the id start in step: funcCnt 0 matches seqId "0000", and the first
        // makeSeqId yields "0001".
        seqId = "0000";

        searchCnt = 0;
        searchId = null;

        handler = new Handler(Looper.getMainLooper());
    }


   /*******************************************************************************************
    * @brief フレーム ビュー
    *******************************************************************************************/
    public void attachView(ViewGroup frame) throws IPVException {
        // The frame can only be swapped while streamState is 0. The old frame's children are
        // removed before the new frame is stored.
        if (streamState == 0) {
            dettachView();
        } else {
            throw new IPVException(IPVMediaPlayResult.WARNING_ATTATCH_VIEW_FAILED);
        }
        mFrame = frame;
    }

    /**
     * Removes all children of the current frame and forgets it, under the same streamState-0 rule
     * as attachView. With no frame attached it only clears the field.
     */
    public void dettachView() throws IPVException {
        if (streamState == 0) {
            clearView(mFrame);
            mFrame = null;
        } else {
            throw new IPVException(IPVMediaPlayResult.WARNING_ATTATCH_VIEW_FAILED);
        }
    }



   /*******************************************************************************************
     * @brief 終了
     *******************************************************************************************/
    public void finish() throws IPVException {
        // Tears down every back-end object and sets STATE_FINISH. It throws if _LIVSTATE_FBIT is
        // already set in state, before anything is released.
        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s] API(finish)", cameraId, stateStr);

        if ((state & _LIVSTATE_FBIT) != 0) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.E("[%s][%s] API(finish) cancel: LIVView is already finished.", cameraId, stateStr);
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
        }
        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s] finished", cameraId, stateStr);

        // Each player is detached from its listener, finished and detached from cameraIo before cameraIo
        // itself is finished, so no player still refers to a finished cameraIo.
        if (h264layer != null) {
            h264layer.event(null);
            h264layer.finish();
            h264layer.setCameraIo(null);
            h264layer = null;
        }
        if (mjpegImage != null) {
            mjpegImage.event(null);
            mjpegImage.finish();
            mjpegImage.setCameraIo(null);
            mjpegImage = null;
        }
        if (snapImage != null) {
            snapImage.event(null);
            snapImage.finish();
            snapImage.setCameraIo(null);
            snapImage = null;
        }
        // mediaPlayIo and searchIo are finished first and detached from this listener afterwards.
        // A filtered callback posted during finish on the main thread still runs only after
        // makeSeqId below has changed seqId, so it is discarded.
        if (mediaPlayIo != null) {
            mediaPlayIo.finish();
            mediaPlayIo.event(null);
            mediaPlayIo = null;
        }
        if (searchIo != null) {
            searchIo.finish();
            searchIo.event(null);
            searchIo = null;
        }
        if (cameraIo != null) {
            cameraIo.finish();
            cameraIo = null;
        }
        serviceIo = null;
        if (manageIo != null) {
            manageIo.finish();
            manageIo = null;
        }
        if(jpegView != null) jpegView.setImageDrawable(null);
        jpegView = null;
        mFrame = null;

        // A new seqId makes the handler discard any streaming, error, event or download
        // notification still queued from the finished session.
        makeSeqId();
        setState(IPVState.STATE_FINISH);
        setError(0);

        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s]", cameraId, stateStr);
    }


    /*******************************************************************************************
     * @brief 背景色設定
     *******************************************************************************************/
    public void setColor(UIColor color) throws IPVException {
        // Only service cameras support a background colour. A null colour shows the video again:
        // for MJPEG and SJPEG the H.264 layer is hidden and the image view made opaque, for H264
        // the layer is shown, with no active format only the background changes, and the frame
        // turns black. A non-null colour hides both video surfaces and paints the frame with that
        // colour.
        int manageType = manageTypeById(cameraId);
        if (manageType == DEVICE_MANAGE_TYPE_MIEMASUNET) {
            if (color == null) {
                imageVisible =  true;
                switch(mselector) {
                    case _LIVMODE_MJPEG:
                    case _LIVMODE_SJPEG:
                        if (h264layer != null) {
                            h264layer.show(false);
                        }
                        if (jpegView != null) {
                            jpegView.setAlpha((float) 1.0);
                        }
                        break;
                    case _LIVMODE_H264:
                        if (h264layer != null) {
                            h264layer.show(true);
                        }
                        break;
                }
                if(mFrame != null) mFrame.setBackground(new ColorDrawable(0xFF000000));
            } else {
                imageVisible = false;
                backUpColor = new UIColor(color.get());
                if(mFrame != null) mFrame.setBackground(new ColorDrawable(backUpColor.get()));
                if (h264layer != null) {
                    h264layer.show(false);
                }
                if (jpegView != null) {
                    jpegView.setAlpha((float) 0.0);
                }
            }
        } else if(manageType == DEVICE_MANAGE_TYPE_LOCAL) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("setColor is not supported");
            // Locally managed cameras reject the call with the same numeric result code this class
            // throws for its other capability rejections.
            throw new IPVException(-1303000201); // not supported.
        } else {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s] cameraId is invalid", cameraId);
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_CAMERA);
        }
    }


    /*******************************************************************************************
    * @brief カメラID設定
    *******************************************************************************************/
    public void setCameraId(String camid) throws IPVException {

        // Replaces the camera. A previous camera is stopped if started and all its objects are
        // released, then the new id is checked and the matching back end is built. On every
        // failure state is reset to 0, error is set and an IPVException carrying that error is
        // thrown. On success state becomes STATE_STANDBY.
        if (IPVMEDIAPLAY_API_LOG) {
            if (cameraId == null) {
                UTLLogger.I("[%s] NEW set CameraId ", camid);
            } else {
                UTLLogger.I("[%s] replace CameraId %s", cameraId, camid);
            }
        }
        // 再設定処理
        if (cameraId != null) {
            // stop runs before setState(0) below, because stop needs _LIVSTATE_CBIT and would
            // throw once state is cleared.
            if ((state & _LIVSTATE_CBIT) != 0) stop();
            // リソースを解放する
            setState(0);
            // Players are detached from their listener and from cameraIo before cameraIo is
            // finished, the same order finish uses.
            if (h264layer != null) {
                h264layer.event(null);
                h264layer.finish();
                h264layer.setCameraIo(null);
                h264layer = null;
            }
            if (mjpegImage != null) {
                mjpegImage.event(null);
                mjpegImage.finish();
                mjpegImage.setCameraIo(null);
                mjpegImage = null;
            }
            if (snapImage != null) {
                snapImage.event(null);
                snapImage.finish();
                snapImage.setCameraIo(null);
                snapImage = null;
            }
            if (cameraIo != null) {
                cameraIo.finish();
                cameraIo = null;
            }
            if (mediaPlayIo != null) {
                mediaPlayIo.event(null);
                mediaPlayIo.finish();
                mediaPlayIo = null;
            }
            if (manageIo != null) {
                manageIo.finish();
                manageIo = null;
            }
            if (searchIo != null) {
                searchIo.event(null);
                searchIo.finish();
                searchIo = null;
            }
            // Cleared here so that setCameraIdInternal below always sees a change and reports the
            // new id to the tunnel.
            cameraId = null;
        }

        // CAMERAID未設定 処理
        if (camid == null || camid.isEmpty()) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.E("cameraID is null");
            setState(0);
            setError(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
            // setError has just stored the code, so the exception carries ERROR_NO_CAMERA_ID.
            // Every failure below follows the same pattern.
            throw new IPVException(error);
        }
        // カメラIDの設定
        setCameraIdInternal(camid);
        // Clears the start selectors so that stop and setColor never act on a format left over
        // from the previous camera.
        mselector = 0;
        mode = 0;
        startMethod = START_METHOD_NONE;

        // カメラリソース生成
        // LocalIP管理による判別
        int manageType = manageTypeById(camid);
        if (manageType == DEVICE_MANAGE_TYPE_MIEMASUNET) {
            // Miemasunet Service連携
            serviceIo = new LIVServiceIo();
            serviceIo.initWithCameraId(camid);
            if (serviceIo.metaData() == null) {
                // データが生成できていない場合 は、CAMERA ID異常
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s] cameraId is not exsit on service", cameraId);
                setState(0);
                setError(IPVMediaPlayResult.ERROR_INVALID_CAMERA);
                throw new IPVException(error);
            }
            // カメラ通信Io生成
            cameraIo = new LIVCameraIo();
            cameraIo.initWithMetaData(serviceIo.metaData(), camid);
            // CATEGORYのチェック 対応以外 は処理しない
            if(cameraIo.category().equals("IPRO")
                    || cameraIo.category().equals("BB5")
                    || cameraIo.category().equals("BB7")
                    || cameraIo.category().equals("oldCamera")) {
                // 対応カテゴリ
            } else {
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s][CATEGORY:%s] is not support.", cameraId, cameraIo.category());
                setState(0);
                setError(-1303000201);
                cameraIo.finish();
                cameraIo = null;
                throw new IPVException(error);
            }
            // ローカルからH264が見れるカメラか、サポート判定
            if ("support".equals(cameraIo.h264support())) {
                h264Support = true;
            } else {
                h264Support = false;
            }

        } else if (manageType == DEVICE_MANAGE_TYPE_LOCAL) {
            // Local IP管理
            manageIo = new IPVManageIo();
            manageIo.initWithCamera(camid);
            if (manageIo.getCameraInfo() == null) {
                // データが生成できていない場合 は、CAMERA ID異常
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s] cameraId is not exsit on device manager", cameraId);
                setState(0);
                setError(IPVMediaPlayResult.ERROR_INVALID_CAMERA);
                throw new IPVException(error);
            }
        } else {
            // ありえない
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s] cameraId is invalid", cameraId);
            setState(0);
            setError(IPVMediaPlayResult.ERROR_INVALID_CAMERA);
            throw new IPVException(error);
        }
        // Reached only after a back end was built. error is cleared so a failure from an earlier
        // setCameraId does not linger.
        setState(IPVState.STATE_STANDBY);
        setError(0);

        // カメラ設定 (Miemasunet) ============================================================
        if (manageType == DEVICE_MANAGE_TYPE_MIEMASUNET) {
            // RTSP設定
            cameraIo.rtspurl(H264_PANASONIC_IPCAM_RTSP_H264_URL);
            // RTSP 通信設定
            cameraIo.move_Fps((float) 3.0);
            cameraIo.clarity_Fps((float) 1.0);
            cameraIo.lowBandWidth_Fps((float) 0.5);
            cameraIo.mov_reso(LIVCameraIoResolution._640x480);
            cameraIo.clarity_reso(LIVCameraIoResolution._640x480);
            cameraIo.lowBandWidth_reso(LIVCameraIoResolution._320x240);

            // MJPEG 再生設定
            mjpegImage = new LIVMjpegImage();
            mjpegImage.initWithCamaraId(cameraId);
            mjpegImage.setCameraIo(cameraIo);
            mjpegImage.setVoice(new LIVVoice());
            mjpegImage.getVoice().initWithMetaData(serviceIo.metaData(), camid);

            // SNAP画像再生設定
            snapImage = new LIVSnapImage();
            snapImage.initWithCamaraId(cameraId);
            snapImage.setCameraIo(cameraIo);
        }
    }


    /*******************************************************************************************
     * @brief 映像データ 送受信 開始
     * @param mode : 映像データフォーマット (_LIVMODE_MJPEG / _LIVMODE_H264 / _LIVMODE_SJPEG)
     *******************************************************************************************/
    public void startWithMode(View view, SurfaceTexture surfaceTexture, int mode, boolean voice) throws IPVException {
        // Starts a service-camera stream in the format chosen by the high byte of mode. It needs
        // _LIVSTATE_IBIT in state and stops any running session first. It rejects H264 when
        // setCameraId found no H.264 support, setting STATE_STOP before throwing.
        if ((state & _LIVSTATE_IBIT) == 0) {
            if ((state & _LIVSTATE_FBIT) != 0) {
                throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
            } else {
                throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
            }
        }
        // 実行中チェック
        if ((state & _LIVSTATE_CBIT) != 0) {
            // 停止
            stop();
        }

        if (mode == _LIVMODE_H264 && h264Support == false) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.E("[%s] API(start) cancel: LIVVIew is't support h264.", cameraId);
            setState(IPVState.STATE_STOP);
            throw new IPVException(-1303000201);
        }

        // The new seqId is drawn before the player starts, so the player is handed the id of this
        // session.
        makeSeqId();
        setError(0);
        setState(IPVState.STATE_START);
        setMode(mode);
        // For mode 0x0101, mselector is 0x0100 and the MJPEG player receives sub-mode 0x01; the
        // H264 branch passes no sub-mode. If the high byte matches none of the three formats,
        // nothing starts, yet state stays STATE_START.
        mselector = mode & _LIVMODE_MASK;
        startMethod = START_METHOD_LIVE_WITH_MODE;

        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s] starting", cameraId, stateStr);

        switch(mselector) {
            case _LIVMODE_MJPEG:
                // cameraIo is pointed at the player that will consume its data. The view must be
                // an ImageView for MJPEG and SJPEG and a TextureView for H264, or the cast throws
                // ClassCastException.
                cameraIo.event(mjpegImage);
                mjpegImage.setMode(mode & _LIVMODE_ID);
                mjpegImage.start((ImageView) view, seqId);
                mjpegImage.getVoice().setStsVoice(voice);
                break;
            case _LIVMODE_H264:
                // Listener設定
                if (cameraIo.h264support() != null && cameraIo.h264support().isEmpty() == false && h264layer == null) {
                    h264layer = new LIVH264layerView();
                    h264layer.initWithCameraId(cameraId);
                    h264layer.setCameraIo(cameraIo);
                    h264layer.setVoice(new LIVVoice());
                    h264layer.getVoice().initWithMetaData(serviceIo.metaData(), cameraId);
                }
                h264layer.getVoice().setStsVoice(voice);
                // デバイスへの接続
                h264layer.start((TextureView)view, surfaceTexture, seqId);
                break;
            case _LIVMODE_SJPEG:
                cameraIo.event(snapImage);
                snapImage.setMode(mode & _LIVMODE_ID);
                snapImage.start((ImageView) view, seqId);
                break;
        }
        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s]", cameraId, stateStr);
    }


/*******************************************************************************************
 * @brief IPVMediaPlay パラメータ設定による再生実行
 * 再生対象/再生有無/転送方法等
 *******************************************************************************************/
public void startLiveWithConfig(IPVLiveConfig config) throws IPVException {

    // Starts a live stream of a locally managed camera through mediaPlayIo. A camera alone, or a
    // camera behind a recorder that records to SD card, allows only the MJPEG-camera and
    // stream-camera methods; otherwise the recorder's JPEG or H.264 capability decides. A null
    // config gives ERROR_PARAMETER, and a service camera, having no manageIo, gives
    // ERROR_INVALID_DEVICE_MANAGER.
    if (config == null) {
        throw new IPVException(IPVMediaPlayResult.ERROR_PARAMETER);
    }

    IPVCameraInfoEx cameraInfo = (manageIo != null) ? manageIo.getCameraInfo() : null;
    IPVRecoderInfoEx recorderInfo = (manageIo != null) ? manageIo.getRecorderInfo() : null;
    int type = config.getMethod();
    if (cameraInfo != null && recorderInfo == null) {
        if (type != IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA && type != IPVLiveMethod.LIVE_METHOD_STREAM_CAMERA) {
            throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
        }
    } else if (cameraInfo != null && recorderInfo != null) {
        if (recorderInfo.isEnableSDCardRecord() == true) {
            if (type != IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA && type != IPVLiveMethod.LIVE_METHOD_STREAM_CAMERA) {
                throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);

            }
        } else {
            // For example, LIVE_METHOD_STREAM_RECORDER is accepted only when isEnableH264 is true,
            // while LIVE_METHOD_STREAM_CAMERA needs no recorder capability at all.
            switch (type) {
                case IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA:
                case IPVLiveMethod.LIVE_METHOD_MJPEG_THROUGH_RECORDER:
                    if (!(recorderInfo.isEnableJpeg() == true)) {
                        throw new IPVException(-1303000201);
                    }
                    break;
                case IPVLiveMethod.LIVE_METHOD_STREAM_CAMERA:
                    break;
                case IPVLiveMethod.LIVE_METHOD_STREAM_RECORDER:
                    if (!(recorderInfo.isEnableH264() == true)) {
                        throw new IPVException(-1303000201);
                    }
                    break;
                default:
                    throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
            }
        }
    } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
    }
    // 終了済チェック
    if ((state & _LIVSTATE_IBIT) == 0) {
        if ((state & _LIVSTATE_FBIT) != 0) {
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
        } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
        }
    }
    // 実行中チェック
    if ((state & _LIVSTATE_CBIT) != 0) {
        // 停止
        stop();
    }

    makeSeqId();
    setError(0);
    setState(IPVState.STATE_START);
    setMode(0);
    startMethod = START_METHOD_LIVE_WITH_CONFIG;

    // mediaPlayIo is created on the first config-based start and reused by later ones. Here the
    // listener is registered before initWithCamera, whereas startSDPlayWithRecord and
    // startSDDownloadWithRecord register it after initWithCamera.
    if (mediaPlayIo == null) {
        mediaPlayIo = new IPVMediaPlayIo();
        mediaPlayIo.event(this);
        mediaPlayIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
    }
    mediaPlayIo.setLiveConfig(config);
    mediaPlayIo.start(seqId);
}


/*******************************************************************************************
 * @brief IPVMediaPlay パラメータ設定による再生実行
 * 再生対象/再生有無/転送方法等
 *******************************************************************************************/
public void startPlayWithConfig(IPVPlayConfig config) throws IPVException {

    // Starts recorded playback through mediaPlayIo. Only a camera whose recorder does not record
    // to SD card qualifies, and the method must be NDR play or transcode play with the recorder
    // reporting that capability. A camera without a recorder, or one recording to SD card, gets
    // WARNING_INVALID_PLAY_OPERATION.
    if (config == null) {
        throw new IPVException(IPVMediaPlayResult.ERROR_PARAMETER);
    }

    IPVCameraInfoEx cameraInfo = (manageIo != null) ? manageIo.getCameraInfo() : null;
    IPVRecoderInfoEx recorderInfo = (manageIo != null) ? manageIo.getRecorderInfo() : null;
    int type = config.getMethod();
    if (cameraInfo != null && recorderInfo == null) {
        throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
    } else if (cameraInfo != null && recorderInfo != null) {
        if (recorderInfo.isEnableSDCardRecord() == true) {
            throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
        } else {
            switch (type) {
                case IPVPlayMethod.PLAY_METHOD_NDR_PLAY:
                    if (!(recorderInfo.isEnableNdrPlay() == true)) {
                        throw new IPVException(-1303000201);
                    }
                    break;
                case IPVPlayMethod.PLAY_METHOD_TRANSCODE_PLAY:
                    if (!(recorderInfo.isEnableTranscodePlay() == true)) {
                        throw new IPVException(-1303000201);
                    }
                    break;
                default:
                    throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
            }
        }
    } else {
        throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
    }
    // 終了済チェック
    if ((state & _LIVSTATE_IBIT) == 0) {
        if ((state & _LIVSTATE_FBIT) != 0) {
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
        } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
        }
    }
    // 実行中チェック
    if ((state & _LIVSTATE_CBIT) != 0) {
        // 停止
        stop();
    }

    makeSeqId();
    setError(0);
    setState(IPVState.STATE_START);
    setMode(0);
    startMethod = START_METHOD_PLAY_WITH_CONFIG;

    if (mediaPlayIo == null) {
        mediaPlayIo = new IPVMediaPlayIo();
        mediaPlayIo.event(this);
        mediaPlayIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
    }
    mediaPlayIo.setPlayConfig(config);
    mediaPlayIo.start(seqId);
}

    /*******************************************************************************************
     * @brief  カメラ側のSDカード再生を開始
     *******************************************************************************************/
    public void cameraLockSDPlay() throws IPVException {
        // Asks the device for the SD card lock. The answer arrives later through
        // notifySDPlayLockStatus, which moves sdPlayState on to LOCKED. A second call before the
        // lock is released throws ERROR_NOW_SDLOCKED, even while the first request is still
        // pending.
        if ((state & _LIVSTATE_IBIT) == 0) {
            if ((state & _LIVSTATE_FBIT) != 0) {
                throw new IPVException(IPVSDPlayLockResult.ERROR_INVALID_DEVICE_MANAGER);
            } else {
                throw new IPVException(IPVSDPlayLockResult.ERROR_NO_CAMERA_ID);
            }
        }

        if (sdPlayState != SDPLAY_STATUS_IDLE) {
            throw new IPVException(IPVSDPlayLockResult.ERROR_NOW_SDLOCKED);
        }
        // searchIo is built from manageIo's shared memory number, so this path needs a locally
        // managed camera. It is reused until a RELEASED notification, finish or setCameraId drops
        // it.
        if (searchIo == null) {
            searchIo = new IPVMediaSearchIo();
            searchIo.event(this);
            searchIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
        }
        sdPlayState = SDPLAY_STATUS_LOCK_REQUEST;
        searchIo.startSession();
    }

    /*******************************************************************************************
     * @brief　カメラ側のSDカードロック解除
     *******************************************************************************************/
    public void cameraUnlockSDPlay() throws IPVException {
        // stopSession is sent before the state check, so it reaches searchIo even in calls that
        // then throw ERROR_NOT_SDLOCKED because the lock was never confirmed. sdPlayState returns
        // to IDLE only when the RELEASED notification arrives.
        if(searchIo != null) searchIo.stopSession();
        if (sdPlayState != SDPLAY_STATUS_LOCKED) {
            throw new IPVException(IPVSDPlayLockResult.ERROR_NOT_SDLOCKED);
        }
        sdPlayState = SDPLAY_STATUS_UNLOCK_REQUEST;
    }

    /*******************************************************************************************
     * @brief　　SD録画データリストの取得(id指定)
     * @param index
     * @param startDate
     * @param count
     * @param endDate
     * @param searchOption
     * @param type
     *******************************************************************************************/
    public void searchSDRecordsFrom(int index, Date startDate, int count, Date endDate,
                                    IPVSDRecordOption searchOption, int type) throws IPVException {
        // Accepted in every lock state except IDLE, including while a lock or unlock request is
        // pending. A searchIo search state of 2 rejects the request with ERROR_NOW_SDSEARCH.
        if (sdPlayState == SDPLAY_STATUS_IDLE) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SDLOCKED);
        }
        if (searchIo == null) {
            // ありえない
            throw new IPVException(IPVSDRecordResult.ERROR_INTERNAL);
        }
        if (searchIo.getSearchState() == 2) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOW_SDSEARCH);
        }
        // Each request gets a new searchId, but notifySearchRecords forwards results without
        // comparing it.
        makeSearchId();
        searchIo.searchRequest(searchId, index, startDate, count, endDate, searchOption, type);
    }

    /*******************************************************************************************
     * @brief　　SD録画データリストの取得(page指定)
     * @param type
     *******************************************************************************************/
    public void searchSDRecordsPageControl(int type) throws IPVException {
        // Same preconditions as searchSDRecordsFrom; only the page-control type is passed to
        // searchIo.
        if (sdPlayState == SDPLAY_STATUS_IDLE) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SDLOCKED);
        }
        if (searchIo == null) {
            // ありえない
            throw new IPVException(IPVSDRecordResult.ERROR_INTERNAL);
        }
        if (searchIo.getSearchState() == 2) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOW_SDSEARCH);
        }
        makeSearchId();
        searchIo.searchRequest(searchId, type);
    }

    /*********************************************************************************************************
     * @brief 再生録画情報の取得
     * @param type
     * @param recordInformationOption
     * @throws IPVException
     *********************************************************************************************************/
    public void requestSDRecord(int type, IPVSDRecordOption recordInformationOption) throws IPVException {
        // Same preconditions as the search methods; the record type and option are passed to
        // searchIo under a new searchId.
        if (sdPlayState == SDPLAY_STATUS_IDLE) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SDLOCKED);
        }
        if (searchIo == null) {
            // ありえない
            throw new IPVException(IPVSDRecordResult.ERROR_INTERNAL);
        }
        if (searchIo.getSearchState() == 2) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOW_SDSEARCH);
        }
        makeSearchId();
        searchIo.request(searchId, type, recordInformationOption);
    }


    /*******************************************************************************************
     * @brief 再生録画情報の取得
     * @param date
     * @param isNext
     * @param recordInformationOption
     * @throws IPVException
     *********************************************************************************************************/
    public void requestSDRecordFromDate(Date date, boolean isNext, IPVSDRecordOption recordInformationOption) throws IPVException {
        // Same preconditions as the search methods; the date, the isNext flag and the option are
        // passed to searchIo unchanged.
        if (sdPlayState == SDPLAY_STATUS_IDLE) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SDLOCKED);
        }
        if (searchIo == null) {
            // ありえない
            throw new IPVException(IPVSDRecordResult.ERROR_INTERNAL);
        }
        if (searchIo.getSearchState() == 2) {
            throw new IPVException(IPVSDRecordResult.ERROR_NOW_SDSEARCH);
        }
        makeSearchId();
        searchIo.request(searchId, date, isNext, recordInformationOption);
    }



    /*******************************************************************************************
     * @brief  SD録画データの再生(指定した日付の録画データ再生)
     * @param  record IPVSDRecordInformation
     *******************************************************************************************/
    public void startSDPlayWithRecord(IPVSDRecordInformation record, Date playFrom, Date playTo) throws IPVException {

        // Plays a record from the camera's SD card between playFrom and playTo. A camera alone
        // needs SD play support; with a recorder, the recorder must also record to SD card.
        // sdPlayState is not checked, but searchIo.setCurrentRecord needs the searchIo that
        // cameraLockSDPlay creates.
        IPVCameraInfoEx cameraInfo = (manageIo != null) ? manageIo.getCameraInfo() : null;
        IPVRecoderInfoEx recorderInfo = (manageIo != null) ? manageIo.getRecorderInfo() : null;
        if (cameraInfo != null && recorderInfo == null) {
            if(cameraInfo.isEnableSDPlay() == false) {
                throw new IPVException(-1303000201);
            }
        } else if (cameraInfo != null && recorderInfo != null) {
            if (recorderInfo.isEnableSDCardRecord() == false) {
                throw new IPVException(IPVMediaPlayResult.WARNING_INVALID_PLAY_OPERATION);
            }
            if(cameraInfo.isEnableSDPlay() == false) {
                throw new IPVException(-1303000201);
            }
        } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
        }
        // 終了済チェック
        if ((state & _LIVSTATE_IBIT) == 0) {
            if ((state & _LIVSTATE_FBIT) != 0) {
                throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
            } else {
                throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
            }
        }
        // 実行中チェック
        if ((state & _LIVSTATE_CBIT) != 0) {
            // 停止
            stop();
        }
        // The record goes to searchIo before the new session starts, and to mediaPlayIo together
        // with the date range further below.
        searchIo.setCurrentRecord(record);
        makeSeqId();
        setError(0);
        setState(IPVState.STATE_START);
        setMode(0);
        startMethod = START_METHOD_SDPLAY;

        if (mediaPlayIo == null) {
            mediaPlayIo = new IPVMediaPlayIo();
            mediaPlayIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
            mediaPlayIo.event(this);
        }
        // A new IPVSdPlayConfig is built on every call, and the two dates are stored in it without
        // checks.
        IPVSdPlayConfig config = new IPVSdPlayConfig();
        config.setPlayFromDate(playFrom);
        config.setPlayToDate(playTo);

        mediaPlayIo.setSdPlayRecord(record, config);
        mediaPlayIo.start(seqId);
    }


    /*******************************************************************************************
     * @brief  ダウンロードの実行
     * @param  config IPVDownloadConfig
     *******************************************************************************************/
    public void startDownloadWithConfig(IPVDownloadConfig config) throws IPVException {

        // Downloads through mediaPlayIo. Only a camera with a recorder that has download enabled
        // and does not record to SD card is accepted. Every other layout throws the numeric result
        // code, or ERROR_INVALID_DEVICE_MANAGER when there is no manageIo.
        IPVCameraInfoEx cameraInfo = (manageIo != null) ? manageIo.getCameraInfo() : null;
        IPVRecoderInfoEx recorderInfo = (manageIo != null) ? manageIo.getRecorderInfo() : null;
        if (cameraInfo != null && recorderInfo == null) {
            throw new IPVException(-1303000201);
        } else if (cameraInfo != null && recorderInfo != null) {
            if (recorderInfo.isEnableSDCardRecord() == true) {
                throw new IPVException(-1303000201);
            } else {
                if (recorderInfo.isEnableDownload() == true) {
                } else {
                    throw new IPVException(-1303000201);
                }

            }
        } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
        }
        // 終了済チェック
        if ((state & _LIVSTATE_IBIT) == 0) {
            if ((state & _LIVSTATE_FBIT) != 0) {
                throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
            } else {
                throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
            }
        }
        // 実行中チェック
        if ((state & _LIVSTATE_CBIT) != 0) {
            // 停止
            stop();
        }
        makeSeqId();
        setError(0);
        setState(IPVState.STATE_START);
        setMode(0);
        startMethod = START_METHOD_DOWNLOAD;

        if (mediaPlayIo == null) {
            mediaPlayIo = new IPVMediaPlayIo();
            mediaPlayIo.event(this);
            mediaPlayIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
        }
        mediaPlayIo.setDownloadConfig(config);
        mediaPlayIo.start(seqId);
    }


    /*******************************************************************************************
     * @brief  SD録画データダウンロード
     * @param  record, config IPVSDRecordInformation, IPVSDDownloadConfig
     *******************************************************************************************/
    public void startSDDownloadWithRecord(IPVSDRecordInformation record, IPVSDDownloadConfig config) throws IPVException {

        // Only a camera with no recorder and with SD download support can download an SD record.
        // Every other layout, including a service camera with no manageIo, throws the numeric
        // result code rather than ERROR_INVALID_DEVICE_MANAGER, so the state checks and the start
        // sequence run only inside the camera-only branch.
        IPVCameraInfoEx cameraInfo = (manageIo != null) ? manageIo.getCameraInfo() : null;
        IPVRecoderInfoEx recorderInfo = (manageIo != null) ? manageIo.getRecorderInfo() : null;
        if (cameraInfo != null && recorderInfo == null) {
            if (cameraInfo.isEnableSDDownload() == false) {
                throw new IPVException(-1303000201);
            }
            // 終了済チェック
            if ((state & _LIVSTATE_IBIT) == 0) {
                if ((state & _LIVSTATE_FBIT) != 0) {
                    throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
                } else {
                    throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
                }
            }
            // 実行中チェック
            if ((state & _LIVSTATE_CBIT) != 0) {
                // 停止
                stop();
            }
            makeSeqId();
            setError(0);
            setState(IPVState.STATE_START);
            setMode(0);
            startMethod = START_METHOD_SDDOWNLOAD;

            if (mediaPlayIo == null) {
                mediaPlayIo = new IPVMediaPlayIo();
                mediaPlayIo.initWithCamera(cameraId, manageIo.getSharedMemNumber());
                mediaPlayIo.event(this);
            }
            mediaPlayIo.setSdDownload(record, config);
            mediaPlayIo.start(seqId);
        } else if (cameraInfo != null && recorderInfo != null) {
            if (recorderInfo.isEnableSDCardRecord() == true) {
                throw new IPVException(-1303000201);
            } else {
                throw new IPVException(-1303000201);
            }
        } else {
            throw new IPVException(-1303000201);
        }
    }


    /*******************************************************************************************
    * @brief 映像データ 送受信 停止
    *******************************************************************************************/
    public void stop() throws IPVException {

        // Ends the current session. It needs _LIVSTATE_CBIT, draws a new seqId so queued
        // notifications of the old session are dropped, and sets STATE_STOP before asking the back
        // end to stop.
        if ((state & _LIVSTATE_CBIT) == 0) {
            if ((state & _LIVSTATE_FBIT) != 0) {
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("[%s] API(stop) cancel: LIVView is already finished.", cameraId);
                throw new IPVException(IPVMediaPlayResult.ERROR_INVALID_DEVICE_MANAGER);
            } else {
                throw new IPVException(IPVMediaPlayResult.ERROR_NO_CAMERA_ID);
            }
        }
        makeSeqId();
        setState(IPVState.STATE_STOP);
        setError(0);
        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s] stopping", cameraId, stateStr);

        // A startWithMode session stops the LIV player chosen by mselector; config, SD play and
        // download sessions stop mediaPlayIo.
        if(startMethod == START_METHOD_LIVE_WITH_MODE) {  // startWithMode の場合
            switch (mselector) {
                case _LIVMODE_MJPEG:
                    mjpegImage.stop();
                    break;
                case _LIVMODE_H264:
                    h264layer.stop();
                    break;
                case _LIVMODE_SJPEG:
                    snapImage.stop();
                    break;
            }
        } else {    // ndr などの制御無効時の場合
            mediaPlayIo.stop();
        }

        // Clearing mselector means a later setColor(null) only resets the background and touches
        // no player.
        setMode(0);
        mselector = 0;
        startMethod = START_METHOD_NONE;

        if (IPVMEDIAPLAY_API_LOG) UTLLogger.I("[%s][%s]", cameraId, stateStr);
    }

   /*******************************************************************************************
    * @brief Pan 送信
    *******************************************************************************************/
    public void cameraPan(int panDirection) throws IPVException {
        // Every camera command requires STATE_IN_STREAMING, which the first accepted
        // notifyStreaming sets, and runs only while streamState is live. Playback states get
        // ERROR_NOW_PLAY, SD playback states get ERROR_NOW_SDPLAY, and anything else gets
        // ERROR_NOT_LIVE.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        // ローカルストリーミング PTZ
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                // The PTZ support check applies only to service cameras; a local camera goes
                // straight to mediaPlayIo. On the service path, any direction other than
                // PAN_DIRECTION_LEFT turns the camera right.
                if (cameraIo != null && ("support".equals(cameraIo.ptzSupport()) != true)) {
                    if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("non-support PTZ");
                    throw new IPVException(IPVMediaPlayResult.WARNING_PTZ_NOT_SUPPORT);
                }
                if (mediaPlayIo != null) {
                    // valueForPan turns degree 1 into -1 for left and 1 otherwise, because 1 is at
                    // or below the cap in every mode.
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_PT4,
                            this.valueForPan(panDirection, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP), 0, 0, 0);
                } else {
                    if (panDirection == IPVPanDirection.PAN_DIRECTION_LEFT) {
                        cameraIo.angleLeft();
                    } else {
                        cameraIo.angleRight();
                    }
                }
                break;

            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラPTZは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief Tilt 送信
     *******************************************************************************************/
    public void cameraTilt(int tiltDrection) throws IPVException {
        // Same checks as cameraPan. On the service path any direction other than
        // TILT_DIRECTION_DOWN tilts up, and on the local path valueForTilt sends -1 for up and 1
        // otherwise.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (cameraIo != null && ("support".equals(cameraIo.ptzSupport()) == false)) {
                    if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("non-support PTZ");
                    throw new IPVException(IPVMediaPlayResult.WARNING_PTZ_NOT_SUPPORT);
                }
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_PT4,
                            0, this.valueForTilt(tiltDrection, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP), 0, 0);
                } else {
                    if (tiltDrection == IPVTiltDirection.TILT_DIRECTION_DOWN) {
                        cameraIo.angleDown();
                    } else {
                        cameraIo.angleUp();
                    }
                }
                break;

            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラPTZは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);
            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief Zoom 送信
     *******************************************************************************************/
    public void cameraZoom(int zoomDirection) throws IPVException {
        // Same checks as cameraPan. Local cameras get magnitude 4 under the 4-step zoom mode, and
        // on the service path any direction other than ZOOM_DIRECTION_TELE scales down.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (cameraIo != null && ("support".equals(cameraIo.ptzSupport()) == false)) {
                    if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("non-support PTZ");
                    throw new IPVException(IPVMediaPlayResult.WARNING_PTZ_NOT_SUPPORT);
                }
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_ZOOM4, 0, 0,
                            valueForZoom(zoomDirection, 4, IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_4STEP), 0);
                } else {
                    if (zoomDirection == IPVZoomDirection.ZOOM_DIRECTION_TELE) {
                        cameraIo.scaleUp();
                    } else {
                        cameraIo.scaleDown();
                    }
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラZOOMは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief Focus 送信
     *******************************************************************************************/
    public void cameraFocus(int focusDirection) throws IPVException {
        // Service cameras pass the support check but send nothing, because only mediaPlayIo
        // carries focus commands.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (cameraIo != null && ("support".equals(cameraIo.ptzSupport()) == false)) {
                    if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("non-support PTZ");
                    throw new IPVException(IPVMediaPlayResult.WARNING_PTZ_NOT_SUPPORT);
                }
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_FOCUS,
                            0, 0, 0, valueForFocus(focusDirection, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_FIX));
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラFOCUSは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief PAN & Tilt 送信
     *******************************************************************************************/
    public void cameraPan(int panDirection, int tiltDrection, int panSpeed, int tiltSpeed, int speedMode) throws IPVException {
        // Unlike the one-argument form, this makes no PTZ support check and sends nothing for
        // service cameras. The speed mode picks the command type and also the caps on the pan and
        // tilt values.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(
                            cameraPtzPTWithSpeedMode(speedMode), // PTZ動作のタイプ
                            valueForPan(panDirection, panSpeed, speedMode),
                            valueForTilt(tiltDrection, tiltSpeed, speedMode),
                            0,
                            0
                    );
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief Zoom 送信
     *******************************************************************************************/
    public void cameraZoom(int zoomDirection, int magnitude, int speedMode) throws IPVException {
        // The speed mode chooses between the fixed and the stepped zoom command, and valueForZoom
        // reads the same mode, so the command and its value agree.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(cameraPtzZoomWithSpeedMode(speedMode),
                            0, 0, valueForZoom(zoomDirection, magnitude, speedMode), 0);
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief Zoom リセット 送信
     *******************************************************************************************/
    public void cameraZoomReset() throws IPVException {
        // Local cameras only: a service camera passes every check and nothing is sent.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_ZOOM_RESET, 0, 0, 0, 0);
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }


    /*******************************************************************************************
     * @brief Focus 送信
     *******************************************************************************************/
    public void cameraFocus(int focusDirection, int magnitude, int speedMode) throws IPVException {
        // Local cameras only. cameraPtzFocusWithSpeedMode and valueForFocus both read the focus
        // bits of speedMode, so the command type and the magnitude follow one mode.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(
                            cameraPtzFocusWithSpeedMode(speedMode), // MANUAL MODE
                            0, 0, 0,
                            valueForFocus(focusDirection, magnitude, speedMode)
                    );
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラFOCUSは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }


    /*******************************************************************************************
     * @brief AutoFocus 送信
     *******************************************************************************************/
    public void cameraAutoFocus() throws IPVException {
        // Local cameras only; the auto-focus command carries no values.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraPtz(IPVMediaConfigLow.CAMERA_PTZ_AUTO_FOCUS, 0, 0,0,0);
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 ローカルのカメラFOCUSは未サポート */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);


            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief 入力センタリング情報 送信
     *******************************************************************************************/
    public void cameraCentering(int positionX, int positionY, int squareSize) throws IPVException {
        // Passes the screen position and square size unchanged to mediaPlayIo with a fixed command
        // number. Nothing here scales them to the stream resolution.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    mediaPlayIo.cameraScreenPtz(1037,
                            positionX, positionY, 0, 0, squareSize);
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief HomePosition 送信
     *******************************************************************************************/
    public void cameraHomePosition() throws IPVException {
        // The tunnel is asked to update its image size before the move on both paths. The local
        // path reuses the preset move with preset 0.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if(cameraIo != null && ("support".equals(cameraIo.ptzSupport()) == false)) {
                    if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("non-support PTZ");
                    throw new IPVException(IPVMediaPlayResult.WARNING_PTZ_NOT_SUPPORT);
                }
                if (mediaPlayIo != null) {
                    tunnel.updateImageSize();
                    mediaPlayIo.cameraPresetMove(0);
                }else
                {
                    tunnel.updateImageSize();
                    cameraIo.homePosition();
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief プリセットセットコマンドの実行
     *******************************************************************************************/
    public void cameraPresetMove(int presetId) throws IPVException {
        // Local cameras only. The tunnel's image size is refreshed before the move, as in
        // cameraHomePosition.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (mediaPlayIo != null) {
                    tunnel.updateImageSize();
                    mediaPlayIo.cameraPresetMove(presetId);
                }
                break;
            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                /* 再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);
            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_LIVE);
        }
    }

    /*******************************************************************************************
     * @brief 録画データ 再生制御
     *******************************************************************************************/
    public void playControl(int playControl, int playControlParam, Date date) throws IPVException {
        // Recorder playback control. Live streams get ERROR_NOW_LIVE and SD playback gets
        // ERROR_NOW_SDPLAY; only the five recorder playback states forward the command to
        // mediaPlayIo.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch (streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_LIVE);

            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                /* SDカード再生時 は、操作不可 */
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_SDPLAY);

            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                if (mediaPlayIo != null) {
                    mediaPlayIo.playControl(playControl, playControlParam, date);
                }
                break;

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_PLAY);
        }
    }


   /*******************************************************************************************
    * @brief SDカード再生 Control
    * @param playControl, date
    *******************************************************************************************/
    public void playControl(int playControl, Date date1, Date date2) throws IPVException {
        // Counterpart of the recorder overload: only SD play and SD pause forward to mediaPlayIo,
        // and the two dates are passed unchanged.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch(streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_LIVE);

            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);

            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:
                if (mediaPlayIo != null) {
                    mediaPlayIo.sdplayControl(playControl, date1, date2);
                }
                break;

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_SDPLAY);
        }
    }


    /*******************************************************************************************
     * @brief SDカード再生 Control (再生録画の切替)
     * @param index
     *******************************************************************************************/
    public void sdplayChangeRecord(int index) throws IPVException {
        // Switches SD playback to the record at index through searchIo. Besides an SD stream
        // state, it needs a lock state other than IDLE and a searchIo search state other than 2,
        // and it draws a new searchId for the request.
        if (state != IPVState.STATE_IN_STREAMING) {
            if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }

        switch (streamState) {
            case IPVStreamState.STREAM_STATE_LIVE: // ライブ中
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now live.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_LIVE);

            case IPVStreamState.STREAM_STATE_PLAY:
            case IPVStreamState.STREAM_STATE_BACKPLAY:
            case IPVStreamState.STREAM_STATE_FF:
            case IPVStreamState.STREAM_STATE_REW:
            case IPVStreamState.STREAM_STATE_PAUSE:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. now play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOW_PLAY);

            case IPVStreamState.STREAM_STATE_SDPLAY:
            case IPVStreamState.STREAM_STATE_SDPAUSE:

                if (sdPlayState == SDPLAY_STATUS_IDLE){
                    throw new IPVException(IPVMediaPlayResult.ERROR_INTERNAL);
                }
                if (searchIo == null) {
                    // ありえない
                    throw new IPVException(IPVMediaPlayResult.ERROR_INTERNAL);
                }
                if(searchIo.getSearchState() == 2) {
                    throw new IPVException(IPVMediaPlayResult.ERROR_NOT_SDSEARCH);
                }
                makeSearchId();
                searchIo.changeRequest(searchId, index);
                break;

            default:
                if (IPVMEDIAPLAY_API_LOG) UTLLogger.W("no-streaming. not SD play.");
                throw new IPVException(IPVMediaPlayResult.ERROR_NOT_SDPLAY);
        }
    }

    /*******************************************************************************************
     * @brief SDカード再生暗号化キー設定
     * @param password
     *******************************************************************************************/
    public void setDataEncryptionPassword(String password) throws IPVException {
        // Has an effect only once a config, SD play or download start has created mediaPlayIo;
        // before that the password is dropped without an exception.
        if (mediaPlayIo != null) {
            mediaPlayIo.setDataEncryptionPassword(password);
        }
    }

    /*******************************************************************************************
     * @brief SDカード再生時間取得
     * @param localTime
     *******************************************************************************************/
    public Date dateForDeviceLocalTimeString(String localTime) throws IPVException {
        // SDロック状態チェック
        if (sdPlayState == SDPLAY_STATUS_IDLE) {
            // The conversion is delegated to searchIo, so it needs a lock state other than IDLE.
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SDLOCKED);
        }
        if (searchIo == null) {
            // ありえない
            throw new IPVException(IPVMediaPlayResult.ERROR_INTERNAL);
        }
        return searchIo.dateForDeviceLocalTimeString(localTime);
    }

    /*********************************************************************************************************
     * @brief SDカード録画実行
     *********************************************************************************************************/
    public void sdRecStart() throws IPVException {
        // Does nothing, and throws nothing, unless mediaPlayIo exists and isEnableSDRec holds.
        if(mediaPlayIo != null) {
            if (isEnableSDRec() == true ) {
                mediaPlayIo.sdRecControl(IPVMediaConfigLow.CAMERA_SDREC_START);
            }
        }
        return;
    }

    /*********************************************************************************************************
     * @brief SDカード録画停止
     *********************************************************************************************************/
    public void sdRecStop() throws IPVException {
        if(mediaPlayIo != null) {
            if (isEnableSDRec() == true ) {
                mediaPlayIo.sdRecControl(IPVMediaConfigLow.CAMERA_SDREC_STOP);
            }
        }
        return;
    }

    private boolean isEnableSDRec() {
        // mediaPlayIo is created only from manageIo, so manageIo is non-null whenever the callers
        // reach this. Recording control needs SD play support, an accepted stream and a live
        // stream state.
        if (manageIo.getCameraInfo().isEnableSDPlay() == true &&
                state == IPVState.STATE_IN_STREAMING &&
                streamState == IPVStreamState.STREAM_STATE_LIVE){
            return true;
        } else {
            return false;
        }
    }


    /*********************************************************************************************************
     *　Internal Methods
     *********************************************************************************************************/
    private void setCameraIdInternal(String cameraId) {
        // Compares references, not contents, so an equal but distinct string is still forwarded.
        // setCameraId clears the field first, so the tunnel always hears of the new id.
        if (this.cameraId != cameraId) {
            this.cameraId = cameraId;
            tunnel.setCameraId(cameraId);
        }
    }

    /**
     * Each set helper here stores the value and calls the matching tunnel setter only when the
     * value differs, so repeated notifications with unchanged values cause no tunnel traffic.
     */
    private void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            tunnel.setMode(mode);
        }
    }

    private void setError(int error) {
        if (this.error != error) {
            this.error = error;
            tunnel.setError(error);
        }
    }

    /**
     * setState(0) after a setCameraId failure clears every _LIVSTATE bit, so the start methods
     * then report ERROR_NO_CAMERA_ID.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            tunnel.setState(state);
        }
    }


    private void setStreamState(int streamState) {
        if (this.streamState != streamState) {
            this.streamState = streamState;
            tunnel.setStreamState(streamState);
        }
    }

    void setPlayFastStep(int playFastStep) {
        if (this.playFastStep != playFastStep) {
            this.playFastStep = playFastStep;
            tunnel.setPlayFastStep(playFastStep);
        }
    }


    /**
     * Null-safe comparison: it forwards when exactly one side is null or when both differ by
     * equals, and stays silent when both are null. For example, 640x480 after 640x480 sends
     * nothing, while 320x240 after it sends once.
     */
    private void setResolution(UISize resolution) {
        if (resolution != null && resolution.equals(this.resolution) == false
                || this.resolution != null && this.resolution.equals(resolution) == false) {
            this.resolution = resolution;
            tunnel.setResolution(resolution);
        }
    }

    void setVideoCodec(int videoCodec) {
        if (this.videoCodec != videoCodec) {
            this.videoCodec = videoCodec;
            tunnel.setVideoCodec(videoCodec);
        }
    }

    void setAudioCodec(int audioCodec) {
        if (this.audioCodec != audioCodec) {
            this.audioCodec = audioCodec;
            tunnel.setAudioCodec(audioCodec);
        }
    }

    /**
     * A change in either value forwards both values together; setSDRecStatus below follows the
     * same rule.
     */
    void setFisheyeState(int fisheyeViewState, int fisheyeInstallation) {
        if (this.fisheyeViewState != fisheyeViewState ||
                this.fisheyeInstallation !=fisheyeInstallation) {
            this.fisheyeViewState = fisheyeViewState;
            this.fisheyeInstallation = fisheyeInstallation;
            tunnel.setFisheyeState(fisheyeViewState, fisheyeInstallation);
        }
    }

    void setImageStyle(int imageStyle) {
        if (this.imageStyle != imageStyle) {
            this.imageStyle = imageStyle;
            tunnel.setImageStyle(imageStyle);
        }
    }

    void setSDRecStatus(int sdrecStatus1, int sdrecStatus2) {
        if (this.sdRecStatus1 != sdrecStatus1 ||
                this.sdRecStatus2 != sdrecStatus2) {
            this.sdRecStatus1 = sdrecStatus1;
            this.sdRecStatus2 = sdrecStatus2;
            tunnel.setSDRecStatus(sdrecStatus1, sdrecStatus2);
        }
    }

    // "LMNG" で始まるIDはローカル管理カメラ
    private int manageTypeById(String camId) {
        // Any id not starting with "LMNG", an unknown one included, is treated as a service
        // camera. The service lookup in setCameraId is what rejects unknown ids.
        if (camId.startsWith("LMNG") == true) {
            return DEVICE_MANAGE_TYPE_LOCAL;
        } else {
            return DEVICE_MANAGE_TYPE_MIEMASUNET;
        }
    }


    private void clearView(ViewGroup g) {
        if (g != null) g.removeAllViews();
    }

    public ImageView getImageView() {
        // Returns jpegView whether or not it is null; it is the view last installed by
        // notifyStreaming for an image-view change.
        if(jpegView == null) return null;
        else return jpegView;
    }

    public DeWarpSurfaceView getDeWarpView() {
        return deWarpView;
    }

    private int timeZoneDirection = 0;
    private int timeZoneHour = 0;
    private int timeZoneMinute = 0;
    private boolean isSummerTime = false;

    private Date currentPlayDateTime;
    /**
     * Formats the offset last reported with a frame time. timeZoneDirection 0 gives "+" and any
     * other value "-", and one-character hour and minute strings are zero padded. For example,
     * direction 1, hour 9 and minute 30 give "GMT-09:30", and before any frame time the zero
     * fields give "GMT+00:00".
     */
    public String getTimeZone()
    {
        String timeZoneStr ;
        String direction = "+" ;
        String hour ;
        String minute;

        if(timeZoneDirection == 0)
        {
            direction = "+";
        }else
        {
            direction = "-";
        }
        hour = String.valueOf(timeZoneHour);

        if(hour.length() == 1)
        {
            hour = "0" + hour;
        }
        minute = String.valueOf(timeZoneMinute);
        if(minute.length() == 1)
        {
            minute = "0" + minute;
        }
        timeZoneStr = "GMT" + direction + hour + ":" + minute;
        return timeZoneStr;
    }

    public Bitmap capture() throws IPVException {
        // Returns the current frame only while streaming. The image view's drawable must be a
        // BitmapDrawable for the cast. When deWarpView exists, its cached bitmap replaces the
        // image view's even if that call returns null. The TextureView is never read, so frames
        // shown there are not captured.
        if (state != IPVState.STATE_IN_STREAMING) {
            UTLLogger.W("no-streaming. canceled.");
            throw new IPVException(IPVMediaPlayResult.ERROR_STOPPED);
        }
        Bitmap bitmap = null;
        if(jpegView != null && jpegView.getDrawable() != null) {
            BitmapDrawable drawable = (BitmapDrawable) jpegView.getDrawable();
            bitmap = drawable.getBitmap();
        }
        //deWarpView has highest priority
        if(deWarpView != null) {
           bitmap = deWarpView.getCacheBitmap(true);
        }


        if(bitmap == null) {
            throw new IPVException(IPVMediaPlayResult.ERROR_CAPTURE_IMAGE_NOT_EXIST);
        }
        return bitmap;
    }
    /**
     * シーケンスIDの生成
     */
    private void makeSeqId() {
        // Pre-increments, keeps the low 16 bits, then formats as four lowercase hex digits: 0x2a
        // gives "002a". After 0xffff the counter wraps to 0 and yields "0000", the same id
        // initWithMediaPlay starts from.
        funcCnt = ++ funcCnt & 0xffff;
        seqId = String.format("%04x", funcCnt);
    }
    private void clearSeqId() {
        seqId = null;
    }

    /**
     * Uses the same wrap-around scheme as makeSeqId on its own counter, so a search id and a
     * session id can share a value without affecting each other.
     */
    private void makeSearchId() {
        searchCnt = ++ searchCnt & 0xffff;
        searchId = String.format("%04x", searchCnt);
    }
    private void clearSearchId() {
        searchId = null;
    }

    /**
     * speed(速度指定) の下位2bit で上限を決定
     *   1: 上限 4,  2: 上限 16,  3: 上限 256,  その他: 1 固定
     */
    private int valueForPan(int direction, int degree, int speed) {
        // Starts from value 1 with a cap of 4. The 256-step, 16-step and 4-step modes take degree
        // as the value with caps of 256, 16 and 4, and any other mode keeps 1. Only the upper
        // bound is enforced, so zero or negative degrees pass through. For example, 16-step mode
        // with degree 20 gives 16, sent as -16 for left.
        int value = 1;
        int maxValue = 4;
        switch (speed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_PT) {
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_256STEP:
                maxValue = 256;
                value = degree;
                break;
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_16STEP:
                maxValue = 16;
                value = degree;
                break;
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP:
                value = degree;
                break;
            default:
                break;
        }
        if (value > maxValue) value = maxValue;
        return (direction == IPVPanDirection.PAN_DIRECTION_LEFT) ? -value : value;
    }

    /**
     * speed(速度指定) の下位2bit で上限を決定
     *   1: 上限 4,  2: 上限 16,  3: 上限 256,  その他: 1 固定
     */
    private int valueForTilt(int direction, int degree, int speed) {
        // Same rules as valueForPan, but the sign is negative for up. For example, degree 300 in
        // 256-step mode gives -256 for up and 256 for down.
        int value = 1;
        int maxValue = 4;
        switch (speed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_PT) {
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_256STEP:
                maxValue = 256;
                value = degree;
                break;
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_16STEP:
                maxValue = 16;
                value = degree;
                break;
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP:
                value = degree;
                break;
            default:
                break;
        }
        if (value > maxValue) value = maxValue;
        return (direction == IPVTiltDirection.TILT_DIRECTION_UP) ? -value : value;
    }

    /**
     * The zoom bits count only when the pan/tilt bits are not the 256-step mode. Then a fixed zoom
     * mode forces 1, a mode other than 4-step forces magnitude 4, and 4-step keeps the magnitude.
     * A magnitude of 4 or less, negatives included, is used as is, a larger one is capped at 4,
     * and wide negates the result. For example, 4-step with 9 gives 4, while in 256-step pan/tilt
     * mode a magnitude of 3 gives 3 whatever the zoom bits are.
     */
    private int valueForZoom(int direction, int magnitude, int zoomSpeedMode) {
        int std = 4;
        int zoomSpeedMask = zoomSpeedMode & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_ZOOM;
        int zoom = 0;
        if ((zoomSpeedMode & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_PT) != IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_256STEP) {
            if (zoomSpeedMask == IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX) zoom = 1;
                // 指定されない場合
            else if (zoomSpeedMask != IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_4STEP) magnitude = 4;
        }

        if (zoom > 0) std = zoom;
        else if (magnitude <= 4) std = magnitude;
        return direction == IPVZoomDirection.ZOOM_DIRECTION_WIDE ? -std : std;
    }

    // カメラPTZ FOCUSコマンドの 動作タイプ
    private int cameraPtzFocusWithSpeedMode(int ptzSpeed) {
        // FOCUS MODE 確認
        if ((ptzSpeed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_FOCUS) == IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_FIX) {
            // A fixed focus mode selects the plain focus command and every other mode selects the
            // 4-step one. valueForFocus reads the same bits, so the command and the value come
            // from one mode.
            return IPVMediaConfigLow.CAMERA_PTZ_FOCUS;
        } else {
            return IPVMediaConfigLow.CAMERA_PTZ_FOCUS4;
        }
    }


    // カメラPTZ PAN/TILTコマンドの 動作タイプ
    private int cameraPtzPTWithSpeedMode(int ptzSpeed) {
        // Defaults to the 4-step command, so an unrecognised pan/tilt mode is sent as 4-step,
        // matching valueForPan, which sends value 1 for such a mode.
        int value = IPVMediaConfigLow.CAMERA_PTZ_PT4;
        // TILT MODE 確認
        switch(ptzSpeed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_PT) {
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_16STEP:
                value = IPVMediaConfigLow.CAMERA_PTZ_PT16;
                break;
            case IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_256STEP:
                value = IPVMediaConfigLow.CAMERA_PTZ_PT256;
                break;
            default:
                break;
        }
        return value;
    }

    // カメラPTZ ZOOMコマンドの 動作タイプ
    private int cameraPtzZoomWithSpeedMode(int ptzSpeed) {
        // Uses the same condition as valueForZoom: the plain zoom command is chosen only when the
        // pan/tilt bits are not 256-step and the zoom bits are fixed, exactly the case in which
        // valueForZoom sends 1.
        int speedMask = ptzSpeed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_ZOOM;
        int value;
        // ZOOM MODE 確認
        if ((ptzSpeed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_PT) != IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_256STEP && speedMask == IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX) {
            value = IPVMediaConfigLow.CAMERA_PTZ_ZOOM;
        } else {
            value = IPVMediaConfigLow.CAMERA_PTZ_ZOOM4;
        }
        return value;
    }

    // カメラPTZ FOCUSコマンドの パラメータ
    private int valueForFocus(int direction, int magnitude, int ptzSpeed) {
        // When the masked mode equals FOCUS_FIX, focus stays 3 and replaces the magnitude.
        // Otherwise a mode other than 4-step forces magnitude 3, and 4-step keeps the caller's
        // magnitude capped at 4; near negates the result. For example, 4-step with magnitude 6
        // gives 4, or -4 for near, and the fixed mode gives 3 whatever magnitude is passed.
        int focusSpeedMask = ptzSpeed & IPVPtzSpeedMode.PTZ_SPEED_MODE_MASK_FOCUS;
        int focus = 3;
        // FOCUS MODE 確認
        if (focusSpeedMask != IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_FIX) {
            if (focusSpeedMask != IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_4STEP) magnitude = 3;
            focus = 0;
        }
        if (focus > 0) magnitude = focus;
        else if (magnitude > 4) magnitude = 4;

        return direction == IPVFocusDirection.FOCUS_DIRECTION_NEAR ? -magnitude : magnitude;
    }


}
