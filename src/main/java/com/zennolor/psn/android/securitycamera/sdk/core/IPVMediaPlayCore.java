/*
 * Connects one camera's media session to a set of stream controllers and merges their callbacks
 * into a single IPVMediaPlayCoreListener. The constructor looks up camera and recorder info and
 * the per-player shared objects, then builds two internal listeners. start picks a controller by
 * the config's stream method: 0–3 live plus a camera controller, 4 play, 5 transcoded play, 6 SD
 * card replay, 8 SD card download, 9 download. Streaming callbacks update the cached view type,
 * resolution, server time, time zone, SD recording state and image style, and report what changed
 * as a bit set; error callbacks become core error codes. Control calls go to whichever controller
 * start created, and stop and forceStop use the stored config to choose what to stop, so start
 * must run first.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import android.view.TextureView;
import android.widget.ImageView;

import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVBaseController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVBaseDownloadController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVCameraController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVDownloadController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVLiveController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVPlayController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVSDCardReplayController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVSDDownloadController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVTranscodedPlayController;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVPlayerSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVDownloadStatus;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaConfigLow;

import java.util.Date;

/**
 * One instance serves one camera id and one player id. Its fields hold state cached between
 * streaming callbacks, which the getters at the end read back.
 */
public class IPVMediaPlayCore
{
    private static final String TAG = IPVMediaPlayCore.class.getSimpleName();

    /**
     * The caller implements these callbacks and both internal controller listeners deliver to
     * them. Every delivery, including the one in forceStop, is skipped when the listener given to
     * the constructor is null.
     */
    public static interface IPVMediaPlayCoreListener
    {
        /**
         * ストリーミング処理に変更があった際に変更を通知
         * @param fWidth 解像度:横
         * @param fHeight 解像度:縦
         * @param flag1 コントローラーからの通知値1
         * @param flag2 コントローラーからの通知値2
         * @param streamStatus ストリーム状態
         * @param stepStatus ステップ状態
         * @param changeFlags 変更フラグ
         */
        public void notifyStreaming(float fWidth, float fHeight , int flag1, int flag2, int streamStatus, int stepStatus , int changeFlags);

        /**
         * エラー停止を通知
         * @param eCode エラーコード
         */
        public void notifyErrorStop(int eCode);

        /**
         * 再生イベントの際に通知
         * @param code 種別コード
         * @param remark 付加情報
         */
        public void notifyMediaPlayEvent(int code, String remark);

        /**
         * ダウンロード処理に変更があった際に変更を通知
         * @param data ステータスコード
         * @param remark 付加情報
         */
        public void notifyDownload(int data, String remark);

        /**
         * 動画ダウンロードの進捗を通知する。
         * @param size 保存サイズ
         * @param dataType データタイプ
         * @param step ステップ値
         */
        public void notifyDownloadProgress(long size, int dataType, int step);
    }

    /**
     * Per-player data taken from the singleton by playerId. start hands it to the live, camera and
     * SD card download controllers, but not to the play, transcoded, SD replay or download
     * controllers.
     */
    private SVPlayerSharedObjects playerShared;

    /**
     * Each start call creates the controller for its stream method and overwrites that field; the
     * live method also creates cameraController. stop does not clear these fields, so controllers
     * from earlier calls stay referenced, and the null checks in the forwarding methods test
     * whether a controller was ever created.
     */
    private SVLiveController liveController;
    private SVPlayController playController;
    private SVTranscodedPlayController transcodedPlayController;
    private SVSDCardReplayController sdCardReplayController;
    private SVCameraController cameraController;
    private SVSDDownloadController sdDownloadController;
    private SVDownloadController downloadController;
    /**
     * Shared by the live, camera, play, transcoded and SD replay controllers, and translates their
     * streaming, error and event callbacks.
     */
    private SVBaseController.SVControllerListener ctrlListener;
    // 動画ダウンロード
    private SVBaseDownloadController.SVDownloadControllerListener downloadControllerListener;
    /**
     * Used again in notifyErrorStop to look up the device for a forced disconnect.
     */
    public String cameraId;
    private IPVMediaPlayCoreListener listener;
    /**
     * Set by start. stop reads it, and notifyStreaming uses it to pick whose view to bind; it is
     * null before the first start.
     */
    private IPVMediaCoreConfig coreConfig;

    /**
     * These stay null when the constructor finds no device manager or no device for cameraId; the
     * controllers are then built with null info.
     */
    private IPVCameraInfoEx cameraInfo;
    private IPVRecoderInfoEx recorderInfo;

    /** view type */
    private int viewType;

    /**
     * Last SD recording status pair from packets that carried one. A change in either value raises
     * CORE_STREAM_CHANGE_SDREC_STATE.
     */
    private int lastSdrecStaus1 = 0;
    private int lastSdrecStaus2 = 0;
    private int lastFisheyeViewState = 0;
    private int lastFisheyeInstallation = 0;

    /**
     * Last reported frame size. Because both start at 0, the first non-zero size counts as a
     * change and pushes a view size to the camera controller.
     */
    private float latestResolutionWidth = 0;
    private float latestResolutionHeight = 0;

    /** 表示イメージのセット先 */
    private TextureView textureView;

    /** 表示イメージのセット先 */
    private ImageView imageView;

    /**
     * Bound from the controller when viewType is 2. stop clears it on the live path so that it is
     * bound again later.
     */
    private DeWarpSurfaceView deWarpView;

    /**
     * Time zone and summer-time values copied from the packet whose server time last changed, so
     * they describe the same frame as frameTime.
     */
    private int lastTimeZoneDirection = 0;
    private int lastTimeZoneHour = 0;
    private int lastTimeZoneMinute = 0;
    private boolean isSummerTime = false;
    private long frameTime;
    /**
     * Compared with the image style of each packet; a difference raises
     * CORE_STREAM_CHANGE_FISHEYE_STATE.
     */
    private int lastImageStyle = 0;

    /**
     *
     * @param cameraId カメラＩＤ
     */
    public IPVMediaPlayCore(String cameraId, int playerId, IPVMediaPlayCoreListener listener) throws IPVException
    {
        // 初期化
        this.cameraId = cameraId;
        this.listener = listener;

        // カメラ情報の取得
        IPVDeviceManagerCore fm = IPVCoreManager.getSharedInstance().deviceManagerById(cameraId);
        // If either lookup returns null, the info fields stay null and construction continues
        // without them.
        if (fm != null)
        {
            IPVDeviceCore fc = fm.deviceById(cameraId);
            if (fc != null)
            {
                this.cameraInfo = fc.getCameraInfoEx(cameraId);
                this.recorderInfo = fc.getRecorderInfoEx();
            }
        }

        // Controllerに共有させるデータ
        this.playerShared = SVSharedObjects.getSingletonObject().getPlayerShareInfo(playerId);

        // ライブ画面、再生画面のコントローラー共通リスナー
        this.ctrlListener = new SVBaseController.SVControllerListener()
        {
            @Override
            public void notifyStreaming(float fWidth, float fHeight , int flag1, int flag2, SVPacketInfo packetInfo)
            {
                // viewTypeTemp keeps the previous type so that a switch can be detected below. The
                // new type comes from the last non-null controller in the order live, play,
                // transcoded, SD replay, or is 0 when none exists. For example, with live and play
                // both created, play's type wins.
                int viewTypeTemp = viewType;
                viewType = 0;
                if (liveController != null)
                {
                    viewType = liveController.getViewType();
                }
                if (playController != null)
                {
                    viewType = playController.getViewType();
                }
                if (transcodedPlayController != null)
                {
                    viewType = transcodedPlayController.getViewType();
                }
                if (sdCardReplayController != null)
                {
                    viewType = sdCardReplayController.getViewType();
                }

                // setViewSize runs only when the size changes. The arguments go height first, then
                // width, so a 1920x1080 frame sends (1080, 1920).
                if (latestResolutionWidth != fWidth || latestResolutionHeight != fHeight)
                {
                    latestResolutionWidth = fWidth;
                    latestResolutionHeight = fHeight;

                    if (cameraController != null)
                    {
                        cameraController.setViewSize((int) latestResolutionHeight, (int)latestResolutionWidth);
                    }
                }

                // 表示先Viewが設定できた場合のみ変更フラグを立てる
                int changeFlags = 0;
                // A view is bound when the current type has none yet (type 0 without an ImageView,
                // type 2 without a DeWarpSurfaceView) or when the type changed; any other type is
                // bound again only on a change. Example: after stop clears both views, the first
                // callback with type 0 asks the live controller for its ImageView and raises
                // CORE_STREAM_CHANGE_VIDEO_VIEW if one comes back. Later callbacks find the view
                // set and skip this block.
                if ((imageView == null && viewType == 0)
                            || (deWarpView == null && viewType == 2)
                            || viewTypeTemp != viewType)
                {
                    changeFlags = IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_VIEW;
                    // The controller consulted follows the stored stream method, matching the one
                    // start created for it. Any method outside 0–6, such as the download methods 8
                    // and 9, is logged and clears the flag.
                    switch (coreConfig.getStreamMethod())
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // Type 2 binds the de-warp view and every other type binds an
                            // ImageView. If the controller returns null, the flag is withdrawn so
                            // the listener is not told of a view that doesn't exist, and the same
                            // check repeats on the next callback.
                            if (viewType == 2)
                            {
                                setImageDestination(liveController.getDeWarpSurfaceView());
                                if (deWarpView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            else
                            {
                                setImageDestination(liveController.getImageView());
                                if (imageView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            break;
                        // The same binding as the live case, but taken from the play controller;
                        // cases 5 and 6 use the transcoded and SD replay controllers in the same
                        // way.
                        case 4:
                            if (viewType == 2)
                            {
                                setImageDestination(playController.getDeWarpSurfaceView());
                                if (deWarpView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            else
                            {
                                setImageDestination(playController.getImageView());
                                if (imageView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            break;
                        case 5:
                            if (viewType == 2)
                            {
                                setImageDestination(transcodedPlayController.getDeWarpSurfaceView());
                                if (deWarpView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            else
                            {
                                setImageDestination(transcodedPlayController.getImageView());
                                if (imageView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            break;
                        case 6:
                            if (viewType == 2)
                            {
                                setImageDestination(sdCardReplayController.getDeWarpSurfaceView());
                                if (deWarpView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            else
                            {
                                setImageDestination(sdCardReplayController.getImageView());
                                if (imageView == null)
                                {
                                    changeFlags = 0;
                                }
                            }
                            break;
                        default:
                            SVLog.log(TAG, "notifyStreaming() StreamMethod Error : " + coreConfig.getStreamMethod());
                            changeFlags = 0;
                            break;
                    }
                }

                // 変更のビットチェック
                int streamStatus = 0;
                // Without packet info the listener gets stream state 0 and step state 1, and only
                // the view flag can be set.
                int stepStatus = 1;
                if (packetInfo != null)
                {
                    streamStatus = packetInfo.streamState;
                    stepStatus = packetInfo.stepState;

                    // サーバー時刻の更新
                    if (packetInfo.serverTime > 0 && frameTime != packetInfo.serverTime)
                    {
                        // A zero or repeated server time leaves frameTime and the time zone fields
                        // untouched. Example: packets stamped 1000, 1000, 1001 raise
                        // CORE_STREAM_CHANGE_FRAME_TIME on the first and third only.
                        changeFlags = changeFlags | IPVMediaConfigLow.CORE_STREAM_CHANGE_FRAME_TIME;
                        frameTime = packetInfo.serverTime;

                        lastTimeZoneDirection = packetInfo.getTimeZoneDirection();
                        lastTimeZoneHour = packetInfo.getTimeZoneHour();
                        lastTimeZoneMinute = packetInfo.getTimeZoneMinute();
                        isSummerTime = packetInfo.isSummerTime;
                    }
                    // SD記録状態の変更
                    if (packetInfo.isReceiveSdrecStatus())
                    {
                        // Both statuses feed one flag bit, so callers use the two getters to see
                        // which one changed. Packets that carry no SD recording status keep the
                        // previous values.
                        if (getLastSdrecStaus1() != packetInfo.getSdrecStatus1())
                        {
                            lastSdrecStaus1 = packetInfo.getSdrecStatus1();
                            changeFlags = changeFlags | IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE;
                        }
                        if (getLastSdrecStaus2() != packetInfo.getSdrecStatus2())
                        {
                            lastSdrecStaus2 = packetInfo.getSdrecStatus2();
                            changeFlags = changeFlags | IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE;
                        }
                    }
                    // 画像スタイルの変更を通知する
                    if (packetInfo.getImageStyle() != lastImageStyle)
                    {
                        lastImageStyle = packetInfo.getImageStyle();
                        changeFlags = changeFlags | IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE;
                    }
                }

                // The listener is called on every streaming callback, even when changeFlags is 0,
                // and it receives the raw size and controller flags as they arrived.
                if(listener != null) listener.notifyStreaming(fWidth, fHeight, flag1, flag2, streamStatus, stepStatus, changeFlags);
            }

            @Override
            public void notifyErrorStop(int errorCode, String errorMessage, String addi)
            {
                // A "Force Logout" with code -999 is handed to the device as a forced disconnect
                // with 2002 and returns without telling the listener. If no device manager or
                // device is found, it falls through to getCoreErrorCode, which maps this message to the
                // generic 2002.
                if((errorCode == -999) && ("Force Logout".equals(errorMessage)))
                {
                    // 多重ログイン対策
                    try
                    {
                        IPVDeviceManagerCore fm = IPVCoreManager.getSharedInstance().deviceManagerById(cameraId);
                        if (fm != null)
                        {
                            IPVDeviceCore fc = fm.deviceById(cameraId);
                            if (fc != null)
                            {
                                fc.forceDisconnect(IPVCoreError.ERROR_NETWORK_CONNECTION);
                                return;
                            }
                        }
                    }
                    catch(IPVException ex)
                    {
                        // An IPVException from the lookup or the disconnect is reported as
                        // ERROR_INTERNAL, and the normal mapping is skipped.
                        if (listener != null)
                        {
                            listener.notifyErrorStop(IPVCoreError.ERROR_INTERNAL);
                        }
                        return;
                    }
                }

                int coreErrorCode = getCoreErrorCode(errorCode, errorMessage, addi);

                // エラー発生連絡
                if (listener != null)
                {
                    listener.notifyErrorStop(coreErrorCode);
                }
            }

            @Override
            public void notifyMediaPlayEvent(int flag1, String flag2)
            {
                if (listener != null)
                {
                    // Event codes and remarks are passed through unchanged.
                    listener.notifyMediaPlayEvent(flag1, flag2);
                }
            }
        };

        // 動画ダウンロード用コントローラーリスナー
        this.downloadControllerListener = new SVBaseDownloadController.SVDownloadControllerListener()
        {
            @Override
            public void notifyDownloadStatus(int controllerStatus, String fileName)
            {
                // 未定義のステータスはステータス3、エラーなし
                int nStatus = IPVDownloadStatus.STATUS_CANCELED;
                // The defaults are STATUS_CANCELED with ERROR_DOWNLOAD_STOP, and each case
                // overrides one or both. Cases 3–6, 20, 21, 23 and 24 keep the error. For example,
                // status 21 sends STATUS_ERROR_DISK_SPACE and then ERROR_DOWNLOAD_STOP, while 10
                // and 22 report an error status with no error stop.
                int nError = IPVCoreError.ERROR_DOWNLOAD_STOP;
                switch (controllerStatus)
                {
                    case 0:
                        nStatus = IPVDownloadStatus.STATUS_DONLOADING;
                        nError = 0;
                        break;
                    case 1:
                        nStatus = IPVDownloadStatus.STATUS_COMPLETE;
                        nError = 0;
                        break;
                    case 2:
                        // Status 2 keeps the STATUS_CANCELED default and only clears the error.
                        nError = 0;
                        break;
                    case 3:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_STOP;
                        break;
                    case 4:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_NOT_FOUND;
                        break;
                    case 5:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_INVALID_CODEC;
                        break;
                    case 6:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_MAX_CONNECTION;
                        break;
                    case 10:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_DOWNLOAD_NG;
                        nError = 0;
                        break;
                    case 20:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_SAVE_FILE;
                        break;
                    case 21:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_DISK_SPACE;
                        break;
                    case 22:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_SAVE_FILE;
                        nError = 0;
                        break;
                    case 23:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_FILE_PERMISSION;
                        break;
                    case 24:
                        nStatus = IPVDownloadStatus.STATUS_ERROR_UNSUPPORTED_EVENT;
                        break;
                    default:
                        nError = 0;
                        break;
                }

                if (listener != null)
                {
                    listener.notifyDownload(nStatus, fileName);
                    // notifyDownload goes first, so the listener sees the final status before any
                    // error stop.
                    if (nError != 0)
                    {
                        listener.notifyErrorStop(nError);
                    }
                }
            }

            @Override
            public void notifyDownloadProgress(long fileSize, int streamType, int bandWidthControl)
            {
                if (listener != null)
                {
                    // bandWidthControl reaches the listener as the step argument, and streamType
                    // as the data type.
                    listener.notifyDownloadProgress(fileSize, streamType, bandWidthControl);
                }
            }
        };

    }

    // 共通コアのエラーコードに変換
    private int getCoreErrorCode(int errorCode, String errorMessage, String addi)
    {
        // isMapped separates a deliberate result from the fallback. This matters because 0 is
        // itself a valid mapped code for 0, 200 and 204.
        int coreErrorCode = 0;
        boolean isMapped = false;
        switch (errorCode)
        {
            case -999:
                // ログイン状態エラー
                if (("Logout because another terminal login".equals(errorMessage)) || ("Logout because recorder setting is changed".equals(errorMessage)))
                {
                    // The two logout messages and the connection-error message are tested apart
                    // from the chain below. All the message texts differ, so at most one branch in
                    // this case matches.
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_KEEP_ALIVE_RESP_NG;
                }
                // (CORE)Connection Timeout
                if ("Logout because connection error".equals(errorMessage))
                {
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_KEEP_ALIVE_SEND_FAIL;
                }
                // The codec branch keys on addi, e.g. -999 with "Codec Error" and "H264" gives
                // 5013. An addi outside this list leaves isMapped false and ends as 2002. The else-if
                // chain below is only tried when the message is not "Codec Error".
                if ("Codec Error".equals(errorMessage))
                {
                    if ("VIDEO".equals(addi))
                    {
                        // (CORE) ライブストリームのビデオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_VIDEO;
                    }
                    if ("JPEG".equals(addi))
                    {
                        // (CORE) ライブストリームのビデオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_JPEG;
                    }
                    if ("MPEG".equals(addi))
                    {
                        // (CORE) ライブストリームのビデオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_MPEG;
                    }
                    if ("H264".equals(addi))
                    {
                        // (CORE) ライブストリームのビデオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_H264;
                    }
                    if ("H265".equals(addi))
                    {
                        // (CORE) ライブストリームのビデオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_H265;
                    }
                    if ("AUDIO".equals(addi))
                    {
                        // (CORE) ライブストリームのオーディオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_AUDIO;
                    }
                    if ("G711".equals(addi))
                    {
                        // (CORE) ライブストリームのオーディオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_G711;
                    }
                    if ("G726".equals(addi))
                    {
                        // (CORE) ライブストリームのオーディオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_G726;
                    }
                    if ("AAC".equals(addi))
                    {
                        // (CORE) ライブストリームのオーディオコーデックがサポートされていないエラー
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_AAC;
                    }
                    if ("FORMAT".equals(addi))
                    {
                        // (CORE) コーデックフォーマット種別が対応していない値
                        isMapped = true;
                        coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_FORMAT;
                    }
                }
                else if ("There is no H.264 codec available.".equals(errorMessage))
                {
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_DECODER_NOT_AVAILABLE_H264;
                }
                else if ("H.265 recording format is not supported by this OS version.".equals(errorMessage))
                {
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_DECODER_NOT_AVAILABLE_H265;
                }
                else if ("There is no AAC codec available.".equals(errorMessage))
                {
                    isMapped = true;
                    // (CORE) ライブストリームのオーディオコーデックがサポートされていないエラー
                    coreErrorCode = IPVCoreError.ERROR_DECODER_NOT_AVAILABLE_AAC;
                }
                else if ("The other user is currently operating.\\nPlease try again later.".equals(errorMessage))
                {
                    // 他ユーザが操作中
                    isMapped = true;
                    // The literal holds a backslash followed by n, not a line break, so only a
                    // message with those two characters matches.
                    coreErrorCode = IPVCoreError.ERROR_MAX_CONNECTION;
                }
                else if ("no live stream.".equals(errorMessage))
                {
                    // (CORE)ライブストリームなし
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_LIVE_NOT_TRANSMIT;
                }
                else if ("live mode is not RSTP.".equals(errorMessage))
                {
                    // (CORE)ライブモードがRTSPでない
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_LIVE_MODE_NOT_RTSP;
                }
                else if ("No Recorded data".equals(errorMessage))
                {
                    // (CORE)SDカード再生の画像が存在しない場合
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_NO_RECORD;
                }
                else if ("No Support The SD Memory Card.".equals(errorMessage))
                {
                    // (CORE) SDカード未対応
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY;
                }
                else if ("Transcode play not available.".equals(errorMessage))
                {
                    // (CORE) トランスコード再生不可
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_TRANSCODE_PLAY_NOT_AVAILABLE;
                }
                else if ("Internal Error".equals(errorMessage))
                {
                    // (CORE)内部エラー
                    isMapped = true;
                    coreErrorCode = IPVCoreError.ERROR_INTERNAL;
                }
                break;
            case -400:
                isMapped = false;
                // For -400 the numeric core code travels in addi, e.g. addi "7301" gives 7301. An
                // empty addi leaves isMapped false and yields 2002. A non-empty addi must be a decimal
                // integer, because Integer.parseInt throws NumberFormatException on anything else,
                // including null.
                if (!"".equals(addi))
                {
                    isMapped = true;
                    coreErrorCode = Integer.parseInt(addi);
                }
                break;
            case 0:
            case 200:
            case 204:
                // Success codes map to 0, and notifyErrorStop still passes that 0 to the listener.
                isMapped = true;
                coreErrorCode = 0;
                break;
            case -10:
                isMapped = true;
                // (CORE)同時接続NG
                coreErrorCode = IPVCoreError.ERROR_NETWORK_INVALID;
                break;
            default:
                // Any other errorCode, and any -999 message not listed, stays unmapped and gets
                // the common network code below.
                break;
        }
        // 格納されていなければ
        if (!isMapped)
        {
            // 共通通信エラー
            coreErrorCode = IPVCoreError.ERROR_NETWORK_CONNECTION;
        }

        return coreErrorCode;
    }

    /**
     * ストリーミング開始
     * @param coreConfig
     */
    public void start(IPVMediaCoreConfig coreConfig)
    {
        // インスタンスの保存
        this.coreConfig = coreConfig;

        // Each call builds a new controller for the method and overwrites that field. Controllers
        // made for other methods by earlier calls stay referenced and still take part in the
        // view-type lookup in notifyStreaming.
        switch (coreConfig.getStreamMethod())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                liveController = new SVLiveController(this.cameraInfo, this.recorderInfo);
                // The listener and shared objects are attached before startPlayer, so the
                // controller has them from its first callback.
                liveController.setControllerListener(this.ctrlListener);

                liveController.setPlayerShared(this.playerShared);
                liveController.startPlayer(coreConfig);

                // Methods 0 and 1 create a JPEG-mode camera controller, and 2 and 3 a non-JPEG
                // one. This is the only place cameraController is created, so PTZ, preset, screen
                // PTZ and SD recording calls do nothing for other methods.
                boolean isJpegCamCtrl = ((coreConfig.getStreamMethod() == 0)
                        || (coreConfig.getStreamMethod() == 1))? true :false;
                cameraController = new SVCameraController(this.cameraInfo, this.recorderInfo, isJpegCamCtrl);
                cameraController.setControllerListener(ctrlListener);
                cameraController.setPlayerShared(playerShared);

                break;
            case 4:
                playController = new SVPlayController(this.cameraInfo, this.recorderInfo);
                playController.setControllerListener(ctrlListener);
                playController.start(coreConfig);
                break;
            case 5:
                transcodedPlayController = new SVTranscodedPlayController(this.cameraInfo, this.recorderInfo);
                transcodedPlayController.setControllerListener(ctrlListener);
                transcodedPlayController.start(coreConfig);
                break;
            case 6:
                sdCardReplayController = new SVSDCardReplayController(this.cameraInfo, this.recorderInfo);
                sdCardReplayController.setControllerListener(ctrlListener);
                // SD card replay also takes the config's SD record information as a separate
                // argument.
                sdCardReplayController.startSDcardReplay(coreConfig, coreConfig.getSdRecordInformation());
                break;
            case 8:
                // SDカードダウンロード
                sdDownloadController = new SVSDDownloadController(this.cameraInfo);
                sdDownloadController.setDownloadControllerListener(downloadControllerListener);
                sdDownloadController.setPlayerShared(this.playerShared);
                sdDownloadController.start(coreConfig);
                break;
            case 9:
                // ダウンロード
                downloadController = new SVDownloadController(this.cameraInfo, this.recorderInfo);
                downloadController.setDownloadControllerListener(downloadControllerListener);
                downloadController.start(coreConfig);
                break;
            default:
                // Unknown methods, including 7, create nothing, and stop later logs the same error
                // for them.
                SVLog.log(TAG, "start() StreamMethod Error : " + coreConfig.getStreamMethod());
                break;
        }
    }

    /**
     * ストリーミングを停止
     */
    public void stop()
    {
        // Reads coreConfig and dereferences the controller start built for that method, so it must
        // follow a start with the same config.
        switch(coreConfig.getStreamMethod())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                liveController.stopPlayer();
                // Only the live path drops the views, so after a restart the next notifyStreaming
                // binds them again and raises CORE_STREAM_CHANGE_VIDEO_VIEW.
                imageView = null;
                deWarpView = null;
                break;
            case 4:
                playController.stop();
                break;
            case 5:
                transcodedPlayController.stop();
                break;
            case 6:
                sdCardReplayController.stop();
                break;
            case 8:
                sdDownloadController.stop();
                break;
            case 9:
                downloadController.stop();
                break;
            default:
                SVLog.log(TAG, "stop() StreamMethod Error : " + coreConfig.getStreamMethod());
                break;
        }
    }

    /**
     * 強制停止し、特定のエラーの場合のみエラーを通知する
     * @param error
     */
    public void forceStop(int error)
    {
        this.stop();
        // stop runs for every code, but only a device disconnect or entering the background is
        // reported. For example, ERROR_NETWORK_CONNECTION stops without a callback.
        if((error == IPVCoreError.ERROR_DEVICE_DISCONNECT) || (error == IPVCoreError.CODE_APP_ENTER_BACKGROUND))
        {
            if(listener != null) listener.notifyErrorStop(error);
        }
    }

    /**
     * 画面表示の座位置をセットする
     * @param imageView
     */
    public void setImageDestination(final ImageView imageView)
    {
        // notifyStreaming calls this to bind the controller's view. A null argument clears the
        // binding, which notifyStreaming then treats as not yet bound.
        this.imageView = imageView;
    }

    /**
     * 画面表示の座位置をセットする
     * @param textureView
     */
    public void setImageDestination(final TextureView textureView)
    {
        // notifyStreaming never sets this view; only callers of this overload do, and
        // getTextureView returns it.
        this.textureView = textureView;
    }

    /**
     * カメラ画像を表示するViewをセットする
     * @param imageView imageView
     */
    public void setImageDestination(final DeWarpSurfaceView imageView)
    {
        this.deWarpView = imageView;
    }

    /**
     * 画面表示のViewTypeを返す
     * @return
     */
    public int getViewType() {
        // The type computed on the latest streaming callback, or 0 until one arrives.
        return viewType;
    }

    /**
     * 設定済みImageViewを取得
     * @return
     */
    public ImageView getImageView()
    {
        return this.imageView;
    }
    /**
     * 設定済みTextureViewを取得
     * @return textureView
     */
    public TextureView getTextureView()
    {
        return this.textureView;
    }
    /**
     * 設定済みDeWarpSurfaceViewを取得
     * @return
     */
    public DeWarpSurfaceView getDeWarpView()
    {
        return this.deWarpView;
    }

    /**
     * Fish eye PTZ
     * @param mode
     * @param direct
     * @param x
     * @param y
     * @param d
     */
    public void cameraPtz(int mode, int direct, int x, int y, int d)
    {
        // Forwarded only after a live start has created the camera controller; otherwise the call
        // is dropped.
        if (cameraController != null)
        {
            cameraController.cameraPTZ(mode, direct, x, y, d);
        }
    }

    /**
     * PTZ Preset move
     * @param no
     */
    public void cameraPresetMove(int no)
    {
        // Like the other camera calls, this does nothing unless a live stream method was started.
        if (cameraController != null)
        {
            cameraController.cameraPresetMove(no);
        }
    }

    /**
     * Touch PTZ
     * @param view_width
     * @param view_height
     * @param touch_x
     * @param touch_y
     * @param mode
     * @param sarea
     */
    public void cameraScreenPtz(int view_width, int view_height, int touch_x, int touch_y, int mode, int sarea)
    {
        // The view size and touch point go to the camera controller unchanged; with no live start,
        // the call is dropped.
        if (cameraController != null)
        {
            cameraController.cameraScreenPtz(view_width, view_height, touch_x, touch_y, mode, sarea);
        }
    }

    /**
     * Replay mode change(flv and jpeg)
     * @param speed 速度
     * @param direction 方向
     * @param date      日付
     */
    public void playControl(int speed, int direction, Date date)
    {
        // トランスコードPLAYでなければ
        if (playController != null)
        {
            // The plain play controller takes precedence, and the transcoded one is used only when
            // no play controller was ever created.
            playController.reStart(speed, direction, date);
        }
        else
        {
            if (transcodedPlayController != null)
            {
                transcodedPlayController.reStart(speed, direction, date);
            }
        }
    }

    /**
     * SDCard replay mode change
     * @param mode Replay
     * @param from
     * @param to
     */
    public void sdplayControl(int mode, Date from, Date to)
    {
        if (sdCardReplayController != null)
        {
            // Dropped unless an SD card replay start (method 6) has run.
            sdCardReplayController.playControl(mode, from, to);
        }
    }

    /**
     * 暗号化用のパスKEYをセット
    * @param password 暗号化のPASS
     */
    public void setDataEncryptionPassword(String password)
    {
        if (sdCardReplayController != null)
        {
            // Forwarded only if the SD replay controller already exists, so it must be set after
            // start with method 6.
            sdCardReplayController.setDataEncryptionPassword(password);
        }
    }

    /**
     * SDCard Rec Start/Stop
     * @param mode
     */
    public void sdRecControl(int mode)
    {
        if (cameraController != null)
        {
            // Needs the camera controller, so it only works during a live stream method.
            cameraController.sdRecControl(mode);
        }
    }

    /**
     * ReSizeのアップ(未対応)
     */
    public void up()
    {
    }

    /**
     * ReSizeのダウン(未対応)
     */
    public void down()
    {
    }

    /**
     * notifyStreaming also reads these to detect SD status changes.
     */
    public int getLastSdrecStaus1()
    {
        return lastSdrecStaus1;
    }

    public int getLastSdrecStaus2()
    {
        return lastSdrecStaus2;
    }

    public int getLastFisheyeViewState()
    {
        return lastFisheyeViewState;
    }

    public int getLastFisheyeInstallation()
    {
        return lastFisheyeInstallation;
    }

    /**
     * Server time of the last packet whose time was positive and differed from the one before; 0
     * until such a packet arrives.
     */
    public long getFrameTime()
    {
        return frameTime;
    }

    /**
     * This and the next three getters return the values captured together with frameTime.
     */
    public int getTimeZoneDirection()
    {
        return lastTimeZoneDirection;
    }

    public int getTimeZoneHour()
    {
        return lastTimeZoneHour;
    }

    public int getTimeZoneMinute()
    {
        return lastTimeZoneMinute;
    }

    public boolean isSummerTime()
    {
        return isSummerTime;
    }

    /**
     * Last image style seen in a packet, starting at 0.
     */
    public int getLastImageStyle()
    {
        return lastImageStyle;
    }
}
