package com.zennolor.psn.android.securitycamera.sdk.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.util.UIColor;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class is used mainly for live streaming play, live two-way audio, recording playback,
 * and pan, tilt, zoom, and focus controls for media display.
 * <p>
 */
public class IPVMediaPlay implements IPVMediaPlayIf {

    /**
     * trace log Tag
     */
    static final String TAG = IPVMediaPlay.class.getSimpleName();

    /**
     * Class used for event notification from IPVMediaPlay
     * Each method should be implemented in an app's code.
     * This method is called from the background thread, so it must make a thread switch.
     */
    public interface IPVMediaPlayListener {
        /**
         * Notifies the stream type changes.
         *
         * @param streamState   stream type.
         * @param cameraId      cameraID
         * @param mediaPlay     IPVMediaPlay instance that raises callback
         */
        public void notifyStreamChanged(int streamState, String cameraId, IPVMediaPlay mediaPlay);

        /**
         * Notifies an error in connecting to camera.
         *
         * @param errorCode  error code.
         * @param cameraId   cameraID
         * @param mediaPlay  IPVMediaPlay instance that raises callback
         */
        public void notifyConnectError(int errorCode, String cameraId, IPVMediaPlay mediaPlay);

        /**
         * Notifies SD play lock/unlock result.
         *
         * @param lock      0:lock 1:unlock
         * @param errorCode Response code used for returning errors during locking/unlocking.
         * @param cameraId  cameraID
         * @param mediaPlay IPVMediaPlay instance that raises callback
         */
        public void notifySDPlayLockStatus(int lock, int errorCode, String cameraId, IPVMediaPlay mediaPlay);

        /**
         * Notifies search results for local recordings in tag unit.
         *
         * @param result    error no.
         * @param informationArray search result list.
         * @param cameraId  cameraID
         * @param mediaPlay  IPVMediaPlay instance that raises callback
         */
        public void notifySDRecordResult(int result, ArrayList<IPVSDRecordInformation> informationArray, String cameraId, IPVMediaPlay mediaPlay);

        /**
         * Notifies the stream status during play.
         *
         * @param action    action type.
         * @param cameraId  cameraID
         */
        public void notifyMediaPlayEvent(int action, String cameraId);
    }

    /**
     * Class used for event(download) notification from IPVMediaPlay
     * Each method should be implemented in an app's code.
     * This method is called from the background thread, so it must make a thread switch.
     */
    public interface IPVDownloadListener {
        /**
         * Notifies the download status during download request and recording data fetching.
         *
         * @param result 0:Success
         * @param filename filename
         * @param mediaPlay IPVMediaPlay instance that raises callback
         */
        void notifyDownloadStatus(int result, String filename, IPVMediaPlay mediaPlay);

        /**
         * Notifies the download progress during recording data fetching.
         *
         * @param length current download data length
         * @param total total data length (bytes)
         * @param unit 0: byte
         * @param mediaPlay IPVMediaPlay instance that raises callback
         */
        void notifyDownloadProgress(long length, int total, int unit, IPVMediaPlay mediaPlay);
    }

    /**
     * Interface called from IPVMediaPlayImpl
     * Delegate the handling of IPVMediaPlayImpl state updates and event notifications to IPVMediaPlay.
     */
    public class IPVMediaPlayTunnel implements IPVMediaPlayTunnelIf {
        /**
         * Back-reference through which every setter writes the enclosing instance's private fields
         * and every notify reaches its listeners. The IPVMediaPlay constructor passes itself, so
         * this is also the enclosing instance.
         */
        private IPVMediaPlay mediaPlay;

        /**
         * Constructor
         */
        public IPVMediaPlayTunnel(IPVMediaPlay mediaPlay) {
            this.mediaPlay = mediaPlay;
        }

        /**
         * Sets cameraID.
         *
         * @param cameraId cameraID
         */
        @Override
        public void setCameraId(String cameraId) {
            // Each update logs the old and new value before assigning, so the log shows
            // transitions in the order the impl reports them.
            SVLog.debug(TAG, "[update] setCameraId " + mediaPlay.cameraId + " => " + cameraId);
            mediaPlay.cameraId = cameraId;
        }

        /**
         * Sets the no. of associated cameras.
         *
         * @param mode The mode details are stored.
         */
        @Override
        public void setMode(int mode) {
            SVLog.debug(TAG, "[update] setMode " + mediaPlay.mode + " => " + mode);
            mediaPlay.mode = mode;
        }

        /**
         * Sets the error detail set from SDK.
         *
         * @param error The error details are stored.
         */
        @Override
        public void setError(int error) {
            SVLog.debug(TAG, "[update] setError " + mediaPlay.error + " => " + error);
            mediaPlay.error = error;
        }

        /**
         * Sets the status details set from SDK
         *
         * @param state The status details are stored.
         */
        @Override
        public void setState(int state) {
            SVLog.debug(TAG, "[update] setState " + mediaPlay.state + " => " + state);
            mediaPlay.state = state;
        }

        /**
         * Sets the stream type.
         *
         * @param streamState stream type.
         */
        @Override
        public void setStreamState(int streamState){
            SVLog.debug(TAG,"[update] setStreamState " + mediaPlay.streamState + " => "+ streamState);
            mediaPlay.streamState=streamState;
        }

        /**
         * Sets the fast play step no.
         *
         * @param playFastStep Fast play step no.
         */
        @Override
        public void setPlayFastStep(int playFastStep){
            SVLog.debug(TAG,"[update] setPlayFastStep " + mediaPlay.playFastStep+" => "+playFastStep);
            mediaPlay.playFastStep=playFastStep;
        }

        /**
         * Sets the resolution specification.
         *
         * @param resolution resolution specification.
         */
        @Override
        public void setResolution(UISize resolution){
            SVLog.debug(TAG,"[update] setResolution " + mediaPlay.resolution+" => "+resolution);
            mediaPlay.resolution=resolution;
        }

        /**
         * Sets the codec.
         *
         * @param videoCodec Specification value transmitted from camera.
         */
        @Override
        public void setVideoCodec(int videoCodec){
            SVLog.debug(TAG,"[update] setVideoCodec " + mediaPlay.videoCodec+" => "+videoCodec);
            mediaPlay.videoCodec=videoCodec;
        }

        /**
         * Sets the audio codec.
         *
         * @param audioCodec Specification value transmitted from camera.
         */
        @Override
        public void setAudioCodec(int audioCodec){
            SVLog.debug(TAG,"[update] setAudioCodec " + mediaPlay.audioCodec +" => "+audioCodec);
            mediaPlay.audioCodec=audioCodec;
        }

        /**
         * Sets playing time.
         *
         * @param date playing time.
         */
        @Override
        public void setCurrentPlayDateTime(Date date){
            SVLog.debug(TAG,"[update] setCurrentPlayDateTime " + mediaPlay.currentPlayDateTime +" => "+date);
            mediaPlay.currentPlayDateTime=date;
        }

        /**
         * Set Fisheye view state .
         *
         * @param viewState view state.
         * @param installation installation.
         */
        @Override
        public void setFisheyeState(int viewState, int installation){
            SVLog.debug(TAG,"[update] setFisheyeState(state) " + mediaPlay.fisheyeViewState +" => "+viewState);
            SVLog.debug(TAG,"[update] setFisheyeState(installation) " + mediaPlay.fisheyeInstallation +" => "+installation);
            // Both values are replaced together. A later getFisheyeViewState can still override
            // viewState from the dewarp view's mode.
            mediaPlay.fisheyeViewState=viewState;
            mediaPlay.fisheyeInstallation=installation;
        }

        /**
         * Sets the recording status.
         *
         * @param sdRecStatus1 recording status 1.
         * @param sdRecStatus2 recording status 2.
         */
        @Override
        public void setSDRecStatus(int sdRecStatus1,int sdRecStatus2){
            SVLog.debug(TAG,"[update] setSDRecStatus(status1) " + mediaPlay.sdRecStatus1 +" => "+sdRecStatus1);
            SVLog.debug(TAG,"[update] setSDRecStatus(status2) " + mediaPlay.sdRecStatus2 +" => "+sdRecStatus2);
            // Both statuses are replaced together, so a reader never sees one updated without the
            // other from the same call.
            mediaPlay.sdRecStatus1=sdRecStatus1;
            mediaPlay.sdRecStatus2=sdRecStatus2;
        }

        /**
         * Sets the time zone direction (+/-).
         *
         * @param direction Time zone direction (+/-).
         */
        @Override
        public void setTimeZoneDirection(int direction) {
            // Direction, hour and minute are stored as separate parts. Nothing in this class
            // combines them, and getTimeZone asks the impl instead of reading these fields.
            mediaPlay.timeZoneDirection = direction;
        }

        /**
         * Sets the time zone (h).
         *
         * @param hour Time zone (h).
         */
        @Override
        public void setTimeZoneHour(int hour) {
            mediaPlay.timeZoneHour = hour;
        }

        /**
         * Sets the time zone (m).
         *
         * @param minute Time zone (m).
         */
        @Override
        public void setTimeZoneMinute(int minute) {
            mediaPlay.timeZoneMinute = minute;
        }

        /**
         * Sets the summertime setting.
         *
         * @param isSummerTime Summertime setting.
         */
        @Override
        public void setSummerTime(boolean isSummerTime) {
            mediaPlay.isSummerTime = isSummerTime;
        }

        /**
         * Sets the download storage details.
         *
         * @param unit Download storage details (ex. 0 : byte(s))
         */
        @Override
        public void setDownloadProgressUnit(int unit) {
            // Unit, progress and total are cached independently of notifyDownloadProgress. The
            // getters return the last value set, or 0 until the impl sets one.
            mediaPlay.downloadProgressUnit = unit;
        }

        /**
         * Sets the download progress details.
         *
         * @param length Download progress details (ex. 10240)
         */
        @Override
        public void setDownloadProgress(long length) {
            mediaPlay.downloadProgress = length;
        }

        /**
         * Sets the total download storage details.
         *
         * @param total Total download storage details (ex. 4096)
         */
        @Override
        public void setDownloadProgressTotal(int total) {
            mediaPlay.downloadProgressTotal = total;
        }

        /**
         * Sets the image style details.
         *
         * @param style image style details.
         */
        @Override
        public void setImageStyle(int style) {
            mediaPlay.imageStyle = style;
        }

        /**
         * Resizing of the drawn screen; does nothing here.
         */
        @Override
        public void updateImageSize(){
        }

        /**
         * Notifies the stream type changes.
         *
         * @param streamState   stream type.
         * @param cameraId      cameraID
         */
        @Override
        public void notifyStreamChanged(int streamState, String cameraId) {
            SVLog.debug(TAG, "[notify] notifyStreamChanged start(change:" + streamState
                    + " cameraId:" + cameraId);
            // With no listener set, the event is logged and discarded, not queued, so a listener
            // set later never sees it. The listener runs on the impl's calling thread, and any
            // exception it throws is not caught here; it propagates back to the impl.
            if (mediaPlay.listener != null) {
                mediaPlay.listener.notifyStreamChanged(streamState, cameraId, mediaPlay);
            } else {
                SVLog.debug(TAG, "[notify] listener is null (notifyStreamChanged)");
            }
        }

        /**
         * Notifies an error in connecting to camera.
         *
         * @param errorCode  error code.
         * @param cameraId   cameraID
         */
        @Override
        public void notifyConnectError(int errorCode, String cameraId) {
            SVLog.debug(TAG, "[notify] notifyConnectError start(error:" + errorCode
                    + " cameraId:" + cameraId);
            if (mediaPlay.listener != null) {
                mediaPlay.listener.notifyConnectError(errorCode, cameraId, mediaPlay);
            } else {
                SVLog.debug(TAG, "[notify] listener is null (notifyConnectError)");
            }
        }

        /**
         * Notifies SD play lock/unlock result.
         *
         * @param lock      0:lock 1:unlock
         * @param errorCode Response code used for returning errors during locking/unlocking.
         * @param cameraId  cameraID
         */
        @Override
        public void notifySDPlayLockStatus(int lock, int errorCode, String cameraId) {
            SVLog.debug(TAG, "[notify] notifySDPlayLockStatus start(status:" + lock
                    + " result:" + errorCode
                    + " cameraId:" + cameraId);
            if (mediaPlay.listener != null) {
                mediaPlay.listener.notifySDPlayLockStatus(lock, errorCode, cameraId, mediaPlay);
            } else {
                SVLog.debug(TAG, "[notify] listener is null (notifySDPlayLockStatus)");
            }
        }

        /**
         * Notifies search results for local recordings in tag unit.
         *
         * @param result    error no.
         * @param informationArray search result list.
         * @param cameraId  cameraID
         */
        @Override
        public void notifySDRecordResult(int result, ArrayList<IPVSDRecordInformation> informationArray, String cameraId) {
            SVLog.debug(TAG, "[notify] notifySDRecordResult start(result:" + result
                    + " records:" + informationArray
                    + " cameraId:" + cameraId);
            if (mediaPlay.listener != null) {
                // The listener receives the same list object the impl passed in. The log line
                // above prints it through its toString.
                mediaPlay.listener.notifySDRecordResult(result, informationArray, cameraId, mediaPlay);
            } else {
                SVLog.debug(TAG, "[notify] listener is null (notifySDRecordResult)");
            }
        }

        /**
         * Notifies the stream status during play.
         *
         * @param action    action type.
         * @param cameraId  cameraID
         */
        @Override
        public void notifyMediaPlayEvent(int action, String cameraId) {
            SVLog.debug(TAG, "[notify] notifyMediaPlayEvent start(event:" + action
                    + " cameraId:" + cameraId);
            // Unlike the other notifications, no IPVMediaPlay is passed on. A listener shared by
            // several instances can tell them apart here only by cameraId.
            if (mediaPlay != null && mediaPlay.listener != null) {
                mediaPlay.listener.notifyMediaPlayEvent(action, cameraId);
            } else {
                SVLog.debug(TAG, "[notify] listener is null (notifyMediaPlayEvent)");
            }
        }

        /**
         * Notifies the download status (download request result, data fetching
         * completion, data fetching error).
         *
         * @param result    0:Success
         * @param filename    filename
         */
        @Override
        public void notifyDownload(int result, String filename) {
            SVLog.debug(TAG, "[notify] notifyDownload start(status:" + result
                    + " filename:" + filename);
            // If mediaPlay is null, nothing beyond the start line is logged and the status goes
            // nowhere.
            if (mediaPlay != null) {
                if (mediaPlay.downloadListener != null) {
                    mediaPlay.downloadListener
                            .notifyDownloadStatus(result, filename, mediaPlay);
                } else {
                    SVLog.debug(TAG, "[notify] listener is null (notifyDownload)");
                }
            }
        }

        /**
         * Notifies the download progress status (progress update).
         *
         * @param length    progress
         * @param total     totalLength
         * @param unit      progressUnit
         */
        @Override
        public void notifyDownloadProgress(long length, int total, int unit){
            SVLog.debug(TAG, "[notify] notifyDownloadProgress start(progress:" + length
                    + " total:" + total + " unit:" + unit);
            // length is a long while total is an int. For example, with unit 0 (bytes), length
            // 2048 and total 4096 mean half of the data has arrived.
            if (mediaPlay != null) {
                if (mediaPlay.downloadListener != null) {
                    mediaPlay.downloadListener
                            .notifyDownloadProgress(length, total, unit, mediaPlay);
                } else {
                    SVLog.debug(TAG, "[notify] listener is null (notifyDownload)");
                }
            }
        }
    }

    /**
     * Field for Java UI processing
     */
    private IPVMediaPlayListener listener;
    /**
     * This is kept apart from listener so download events can go to a different receiver. It is
     * the only target of notifyDownload and notifyDownloadProgress.
     */
    private IPVDownloadListener downloadListener;

    /**
     * Fields that are reflected from the state variables of IPVMediaPlayImpl
     */
    private String cameraId;
    private int mode;
    private int error;
    private int state;
    private int streamState;
    private int playFastStep;
    private UISize resolution;
    private int videoCodec;
    private int audioCodec;
    private Date currentPlayDateTime;
    private int sdRecStatus1;
    private int sdRecStatus2;
    private String stateStr;
    private String streamStateStr;
    private UIColor liveBgColor;

    private boolean h264Support;

    private int fisheyeViewState;
    private int fisheyeInstallation;

    /**
     * These stay 0 until the impl reports a time zone through the tunnel.
     */
    private int timeZoneDirection = 0;
    private int timeZoneHour = 0;
    private int timeZoneMinute = 0;
    private boolean isSummerTime = false;

    /**
     * These stay 0 until the impl reports download values through the tunnel.
     */
    private int downloadProgressUnit = 0;
    private long downloadProgress = 0;
    private int downloadProgressTotal = 0;

    private int imageStyle = 0;

    /**
     * IPVMediaPlayImpl class instance used internally
     */
    private IPVMediaPlayImpl mediaPlayImpl;

    /**
     * Description: Sets listener for data acquisition callback.
     * Call this method from the main thread. The listener set
     * here is called back from the media playing thread.
     */
    public void setMediaPlayListener(IPVMediaPlayListener listener) {
        SVLog.debug(TAG, "[trace] setMediaPlayListener start");
        // A replacement takes effect from the next notification. Passing null makes every play
        // notification log-only.
        this.listener = listener;
    }

    /**
     * Description: Downloads event listener sets.
     * Call this method from the main thread.
     *
     * @param listener DownloadEventListener event
     */
    public void setDownloadListener(IPVDownloadListener listener) {
        SVLog.debug(TAG, "[trace] setDownloadListener start");
        // Passing null makes download status and progress log-only.
        this.downloadListener = listener;
    }

    /**
     * Description: Specifies the base image display View.
     * The media display View must be positioned as a sub-view of View specified here.
     * Call this method before calling the start method.
     * If this method is not called before the start method,
     * IPVError_InvalidState is notified to the callback.
     * Call this method from the main thread.
     *
     * @param view superView for a media display view.
     */
    public void attachView(ViewGroup view) throws IPVException {
        SVLog.debug(TAG, "[trace] attachView start");
        this.mediaPlayImpl.attachView(view);
    }

    /**
     * Description: Cancels the base image display View that was set with the
     * attachView method.
     * Use this method after calling a stop method.
     * If this method is called before calling the stop method,
     * IPVError_InvalidState is notified to the callback.
     * Call this method from the main thread.
     */
    public void dettachView() throws IPVException {
        SVLog.debug(TAG, "[trace] dettachView start");
        this.mediaPlayImpl.dettachView();
    }

    /**
     * Getter method
     */
    public String getCameraId() {
        SVLog.debug(TAG, "[getter] getCameraId : " + this.cameraId);
        return cameraId;
    }

    /**
     * Like the other cached getters, this logs on every call and returns the value last set
     * through the tunnel.
     */
    public int getMode() {
        SVLog.debug(TAG, "[getter] getMode : " + this.mode);
        return mode;
    }

    public int getError() {
        SVLog.debug(TAG, "[getter] getError : " + this.error);
        return error;
    }

    public int getState() {
        SVLog.debug(TAG, "[getter] getState : " + this.state);
        return state;
    }

    public int getStreamState(){
        SVLog.debug(TAG,"[getter] getStreamState : "+ this.streamState);
        return streamState;
    }

    public int getPlayFastStep(){
        SVLog.debug(TAG,"[getter] getPlayFastStep : "+ this.playFastStep);
        return playFastStep;
    }

    public UISize getResolution(){
        SVLog.debug(TAG,"[getter] getResolution : "+ this.resolution);
        return resolution;
    }

    public int getVideoCodec(){
        SVLog.debug(TAG,"[getter] getVideoCodec : "+ this.videoCodec);
        return videoCodec;
    }

    public int getAudioCodec(){
        SVLog.debug(TAG,"[getter] getAudioCodec : "+ this.audioCodec);
        return audioCodec;
    }

    public Date getCurrentPlayDateTime(){
        SVLog.debug(TAG, "[getter] getCurrentPlayDateTime : " + this.currentPlayDateTime);
        return currentPlayDateTime;
    }

    /**
     * This is delegated, not cached, so unlike most getters here it needs a live impl.
     */
    public ImageView getActualDrawingView() {
        SVLog.debug(TAG,"[getter] getActualDrawingView start");
        return mediaPlayImpl.getImageView();
    }

    public DeWarpSurfaceView getActualDrawingDeWarpView() {
        SVLog.debug(TAG,"[getter] getActualDrawingDeWarpView start");
        return mediaPlayImpl.getDeWarpView();
    }

    /**
     * Reading this has a side effect. When a dewarp view exists, its view mode overwrites the
     * cached fisheyeViewState, replacing any value last set through setFisheyeState. Modes other
     * than 0 and 1 leave the cached value as it was. With no impl or no view, for example after
     * finish, the last cached value is returned, which is 0 if none was ever set.
     */
    public int getFisheyeViewState() {
        // Map the dewarp view mode (0, 1) to the fisheye view state (1, 2)
        if (mediaPlayImpl != null && mediaPlayImpl.deWarpView != null) {
            if (mediaPlayImpl.deWarpView.getViewMode() == 0) {
                fisheyeViewState = 1;
            } else if (mediaPlayImpl.deWarpView.getViewMode() == 1) {
                fisheyeViewState = 2;
            }
        }
        SVLog.debug(TAG,"[getter] getFisheyeViewState : "+ this.fisheyeViewState);
        return this.fisheyeViewState;
    }

    public int getFisheyeInstallation() {
        SVLog.debug(TAG,"[getter] getFisheyeInstallation : "+ this.fisheyeInstallation);
        return this.fisheyeInstallation;
    }

    public int getSdRecStatus1() {
        SVLog.debug(TAG,"[getter] getSdRecStatus1 : "+ this.sdRecStatus1);
        return this.sdRecStatus1;
    }

    public int getSdRecStatus2() {
        SVLog.debug(TAG,"[getter] getSdRecStatus2 : "+ this.sdRecStatus2);
        return sdRecStatus2;
    }

    public int getTimeZoneDirection() {
        SVLog.debug(TAG,"[getter] getTimeZoneDirection : "+ this.timeZoneDirection);
        return timeZoneDirection;
    }

    public int getTimeZoneHour() {
        SVLog.debug(TAG,"[getter] getTimeZoneHour : "+ this.timeZoneHour);
        return timeZoneHour;
    }

    public int getTimeZoneMinute() {
        SVLog.debug(TAG,"[getter] getTimeZoneMinute : "+ this.timeZoneMinute);
        return timeZoneMinute;
    }

    public boolean isSummerTime() {
        SVLog.debug(TAG,"[getter] isSummerTime : "+ this.isSummerTime);
        return isSummerTime;
    }

    public String getTimeZone() {
        SVLog.debug(TAG,"[getter] getTimeZone");
        // This is the impl's value, not one assembled from the cached time zone fields, so the two
        // can be read independently. It needs a live impl.
        return mediaPlayImpl.getTimeZone();
    }

    /**
     * The download getters do not log, unlike the other getters.
     */
    public int getDownloadProgressUnit() {
        return downloadProgressUnit;
    }

    public long getDownloadProgress() {
        return downloadProgress;
    }

    public int getDownloadProgressTotal() {
        return this.downloadProgressTotal;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    /**
     * Constructor
     */
    public IPVMediaPlay() throws IPVException {
        SVLog.debug(TAG, "[trace] IPVMediaPlay start");
        listener = null;
        mediaPlayImpl = new IPVMediaPlayImpl();
        // The tunnel gets this instance before the next lines run, so any cameraId, mode, error or
        // state the impl pushes through it during initWithMediaPlay is overwritten by the
        // assignments below. The listener is already null at this point, so a notification raised
        // during that call is only logged.
        mediaPlayImpl.initWithMediaPlay(new IPVMediaPlayTunnel(this));

        // These fields start from fixed values here. After this, only the IPVMediaPlayTunnel
        // setters change them; the public setters of this class forward to the impl and never
        // assign them.
        this.cameraId = null;
        this.mode = 0;
        this.error = 0;
        this.state = 0;
        this.h264Support = false;
    }

    /**
     * Description:: Completes the IPVMediaPlay instance.
     * Prohibits reusing the instance after calling the finish method.
     */
    @Override
    public void finish() throws IPVException {
        SVLog.debug(TAG, "[trace] finish start");
        // The impl is finished before the reference is dropped, so if its finish throws,
        // mediaPlayImpl and listener are both kept. Afterwards every method that forwards to
        // mediaPlayImpl throws NullPointerException. Getters backed by cached fields still return
        // the last reported values.
        mediaPlayImpl.finish();
        mediaPlayImpl = null;
        // Only the play listener is released here; the download listener field keeps whatever was
        // set.
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Description:This method is used to set the background color of the View
     * be drawn.
     */
    @Override
    public void setColor(UIColor color) throws IPVException {
        SVLog.debug(TAG, "[trace] setColor : " + color);
        mediaPlayImpl.setColor(color);
    }

    /**
     * Description: Sets camera ID.
     * Prohibits updating the camera ID during playing
     *
     * @param cameraId The cameraID is stored.
     */
    @Override
    public void setCameraId(String cameraId) throws IPVException {
        SVLog.debug(TAG, "[trace] setCameraId : " + cameraId);
        // The cameraId field is not written here. getCameraId reflects the new ID only once the
        // impl reports it back through the tunnel's setCameraId.
        mediaPlayImpl.setCameraId(cameraId);
    }

    /**
     * Description: Starts media play in the specified mode.
     * Call this method from the main thread.
     * sendVoice specifies whether two-way audio is ON.
     */
    @Override
    public void startWithMode(View camview,SurfaceTexture surfaceTexture, int mode, boolean sendVoice) throws IPVException {
        SVLog.debug(TAG, "[trace] startWithMode start (mode:" + mode + " stsVoice:" + sendVoice);
        mediaPlayImpl.startWithMode(camview,surfaceTexture,mode, sendVoice);
    }

    /**
     * Description:  Starts live play using the specified media play settings.
     *
     * @param config Live play settings
     */
    @Override
    public void startLiveWithConfig(IPVLiveConfig config) throws IPVException {
        SVLog.debug(TAG, "[trace] startLiveWithConfig start (config:" + config);
        mediaPlayImpl.startLiveWithConfig(config);
    }

    /**
     * Description: Starts SD play using the specified MediaPlay settings.
     * <p>
     * Does not notify playback start event to callback.
     * You can check if the playback is started by calling getState method to
     * check if it is IPVSDPlayState_Play.
     * </p><p>
     * Locks an SD player automatically before starting SD play.
     * Note that multiple SD play settings cannot be run
     * concurrently and multiple SD play settings cannot be locked either.
     * To start the SD play (additional playing) simultaneously with the
     * live play, call the startWithMode method before this method.
     * </p>
     *
     * @param config SD play settings
     */
    @Override
    public void startPlayWithConfig(IPVPlayConfig config) throws IPVException {
        SVLog.debug(TAG, "[trace] startPlayWithConfig start (config:" + config);
        mediaPlayImpl.startPlayWithConfig(config);
    }

    /**
     * Description: Locks all SD players connected to camera.
     * If SD player is already locked, IPVError_SDPlayLocked is notified to the callback.
     * Call this method from the main thread.
     */
    @Override
    public void cameraLockSDPlay() throws IPVException {
        SVLog.debug(TAG, "[trace] cameraLockSDPlay start");
        mediaPlayImpl.cameraLockSDPlay();
    }

    /**
     * Description: Unlocks all SD players connected to camera.
     * If SD player is not locked, IPVError_SDPlayNotLocked
     * is notified to the callback.
     * Note that you can use the start method to forcibly terminate
     * (overwrite) the player that is locked.
     * Call this method from the main thread.
     */
    @Override
    public void cameraUnlockSDPlay() throws IPVException {
        SVLog.debug(TAG, "[trace] cameraUnlockSDPlay start");
        mediaPlayImpl.cameraUnlockSDPlay();
    }

    /**
     * Description: Searches local recordings starting from some time.
     *
     * @param from     from
     * @param fromDate start time
     * @param to       to
     * @param toDate   end time
     * @param option   option
     * @param resultMode result mode
     */
    @Override
    public void searchSDRecordsFrom(int from, Date fromDate, int to, Date toDate, IPVSDRecordOption option, int resultMode) throws IPVException {
        SVLog.debug(TAG,"[trace] searchSDRecordsFrom start (from:" + from+ " fromDate:" + fromDate + "to:" + to + " toDate:" + toDate + " resultMode:" + resultMode + " option:" + option);
        mediaPlayImpl.searchSDRecordsFrom(from, fromDate, to, toDate, option, resultMode);
    }

    /**
     * Description: Moves the page of the local recording search results.
     * The search results are notified to the listener using the notifySDRecordResult method.
     *
     * @param page  page direction : +1 or -1
     */
    @Override
    public void searchSDRecordsPageControl(int page) throws IPVException{
        // page is a step of +1 or -1. If no listener is set when the results arrive, they are only
        // logged.
        SVLog.debug(TAG,"[trace] searchSDRecordsPageControl start (control:" + page);
        mediaPlayImpl.searchSDRecordsPageControl(page);
    }

    /**
     * Description: Acquires the recording data.
     *
     * @param control control
     * @param option    option
     */
    @Override
    public void requestSDRecord(int control, IPVSDRecordOption option)throws IPVException{
        SVLog.debug(TAG,"[trace] requestSDRecord start (control:" + control + " option:" + option);
        mediaPlayImpl.requestSDRecord(control, option);
    }

    /**
     * Description: Acquires the recording data with the start time specified.
     *
     * @param from startTime
     * @param bool isStrict
     * @param option    option
     */
    @Override
    public void requestSDRecordFromDate(Date from,boolean bool, IPVSDRecordOption option) throws IPVException{
        SVLog.debug(TAG,"[trace] requestSDRecordFromDate start (date:" + from + " isStrict:" +bool + " option:" + option);
        mediaPlayImpl.requestSDRecordFromDate(from,bool,option);
    }

    /**
     * Description: Starts SD play using the specified recording and parameter.
     * <p>
     * You can check if the playback is started by calling getState method
     * to check if it is IPVSDPlayState_Play or IPVSDPlayState_Pause.
     * Locks an SD player automatically before starting SD play.
     * </p><p>
     * Specify a nil value (null) when you want to perform recording playback for the entire cycle.
     * </p>
     *
     * @param information GID,SEQID
     * @param toDate end date.
     * @param fromDate start date.
     */
    @Override
    public void startSDPlayWithRecord(IPVSDRecordInformation information,Date fromDate,Date toDate) throws IPVException{
        SVLog.debug(TAG,"[trace] startSDPlayWithRecord start (record:" + information + " fromDate:" + fromDate + " toDate:" + toDate);
        mediaPlayImpl.startSDPlayWithRecord(information,fromDate,toDate);
    }

    /**
     * Description:  Starts download using the specified download settings.
     * Notifies the download status and progress to the callback.
     *
     * @param downloadConfig download config
     */
    @Override
    public void startDownloadWithConfig(IPVDownloadConfig downloadConfig) throws IPVException {
        SVLog.debug(TAG,"[trace] startDownloadWithConfig start (config:" + downloadConfig);
        mediaPlayImpl.startDownloadWithConfig(downloadConfig);
    }

    /**
     * Description: Starts download using the specified tag information and download settings.
     *
     * @param sdRecordInformation download file record
     * @param downloadConfig download settings
     */
    @Override
    public void startSDDownloadWithRecord(IPVSDRecordInformation sdRecordInformation,IPVSDDownloadConfig downloadConfig) throws IPVException {
        SVLog.debug(TAG, "[trace] startSDDownloadWithRecord start (record:" + sdRecordInformation + " config:" + downloadConfig);
        mediaPlayImpl.startSDDownloadWithRecord(sdRecordInformation, downloadConfig);
    }

    /**
     * Description: Stops the live play or SD play instance that is internally running.
     * After the play is stopped, the state returns to stopped state,
     * so you can reuse this instance.
     * If the play has not been started by calling the start method,
     * IPVError_InvalidState is notified to the callback.
     * Call this method from the main thread.
     */
    @Override
    public void stop() throws IPVException {
        SVLog.debug(TAG, "[trace] stop start");
        mediaPlayImpl.stop();
    }


    /**
     * Description: Pans the camera. You can specify the panning direction (left or right).
     * Use this method during manual PTZ operations.
     *
     * @param argument Four-angle controls (trigger)
     */
    @Override
    public void cameraPan(int argument) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraPan start (direction:" + argument);
        mediaPlayImpl.cameraPan(argument);
    }

    /**
     * Description: Tilts the camera. You can specify the tilting direction (up or down).
     * Use this method during manual PTZ operations.
     *
     * @param argument 4-angle control (trigger)
     */
    @Override
    public void cameraTilt(int argument) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraTilt start (direction:" + argument);
        mediaPlayImpl.cameraTilt(argument);
    }

    /**
     * Description: Zooms the camera. You can specify the direction (tele or wide).
     * Use this method during manual PTZ operations.
     *
     * @param argument Four-angle controls (trigger)
     */
    @Override
    public void cameraZoom(int argument) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraZoom start (direction:" + argument);
        mediaPlayImpl.cameraZoom(argument);
    }

    /**
     * Description: Adjusts the camera focus. You can specify the direction (far or near).
     * Use this method during manual PTZ operations.
     *
     * @param argument Four-angle controls (trigger)
     */
    @Override
    public void cameraFocus(int argument) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraFocus start (direction:" + argument);
        mediaPlayImpl.cameraFocus(argument);
    }

    /**
     * Description:  Pans and tilts the camera in two directions.
     * Use this method to operate the PTZ slider.
     *
     * @param panKind    panDirection
     * @param tiltKind   tiltDirection
     * @param panSpeed   panSpeed
     * @param tiltSpeed  tiltSpeed
     * @param ptzControl speed mode
     */
    @Override
    public void cameraPan(int panKind, int tiltKind, int panSpeed, int tiltSpeed, int ptzControl) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraPan start (pan:" + panKind + " tilt:" + tiltKind + " tiltSpeed:" + tiltSpeed + " speedMode:" + ptzControl);
        mediaPlayImpl.cameraPan(panKind, tiltKind, panSpeed, tiltSpeed, ptzControl);
    }

    /**
     * Description:  Zooms the camera. You can specify the direction (tele or wide).
     * Use this method to operate the zoom slider.
     *
     * @param zoomKind   zoom direction
     * @param zoomspeed  zoom speed
     * @param smoothType specification of normal-speed zoom or smooth zoom
     */
    @Override
    public void cameraZoom(int zoomKind, int zoomspeed, int smoothType) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraZoom start (direction:" + zoomKind + " zoomSpeed:" + zoomspeed + " speedMode:" + smoothType);
        mediaPlayImpl.cameraZoom(zoomKind, zoomspeed, smoothType);
    }

    /**
     * Description: Resets the camera zoom.
     * Use this method to reset the zoom slider.
     */
    @Override
    public void cameraZoomReset() throws IPVException {
        SVLog.debug(TAG, "[trace] cameraZoomReset start");
        mediaPlayImpl.cameraZoomReset();
    }

    /**
     * Description: Adjusts the camera focus. You can specify the direction (far or near).
     *
     * @param focusKind  change direction
     * @param focusspeed change speed
     * @param smoothType specification of normal-speed focus or smooth focus
     */
    @Override
    public void cameraFocus(int focusKind, int focusspeed, int smoothType) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraZoom start (direction:" + focusKind + " focusSpeed:" + focusspeed + " speedMode:" + smoothType);
        mediaPlayImpl.cameraFocus(focusKind, focusspeed, smoothType);
    }

    /**
     * Description: Activates the auto-focus function of the camera.
     */
    @Override
    public void cameraAutoFocus() throws IPVException {
        SVLog.debug(TAG, "[trace] cameraAutoFocus start");
        mediaPlayImpl.cameraAutoFocus();
    }

    /**
     * Description: Moves the specified location to the center of the screen.
     *
     * @param x          x
     * @param y          y
     * @param resolution resolution
     */
    @Override
    public void cameraCentering(int x, int y, int resolution) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraCentering start (x:" + x + " y:" + y + " resolution:" + resolution);
        mediaPlayImpl.cameraCentering(x, y, resolution);
    }

    /**
     * Description: Moves the camera to its home position (known position).
     * Use this method to reset manual PTZ operations.
     * If IPV4PCameraRange or IPV4PCameraKind is not set,
     * IPVError_InvalidState is notified to the callback. Call this
     * method from the main thread.
     */
    @Override
    public void cameraHomePosition() throws IPVException {
        SVLog.debug(TAG, "[trace] cameraHomePosition start ");
        mediaPlayImpl.cameraHomePosition();
    }

    /**
     * Description: Moves the camera to a preset position.
     * Use this method to move the camera to any preset position.
     * If IPV4PCameraRange or IPV4PCameraKind is not set,
     * IPVError_InvalidState is notified to the callback.
     * Call this method from the main thread.
     *
     * @param value presetNumber
     */
    @Override
    public void cameraPresetMove(int value) throws IPVException {
        SVLog.debug(TAG, "[trace] cameraPresetMove start (presetNumber:" + value);
        mediaPlayImpl.cameraPresetMove(value);
    }

    /**
     * Description: Controls playing of local recordings. Call this
     * method when you want to perform playing control such as pause during ordinal play.
     * Does not search for local recordings on SD cards.
     * If tag information is nil, searching is not performed,
     * so this may cause IPVError_RequestFailed.
     * Immediately after the start method is called, if this
     * method is called and pause (IPVSDPlayControl_PauseSet)
     * is requested or in various other cases, IPVError_RequestFailed is returned.
     *
     * @param action  action
     * @param speedrate speed rate
     * @param date    date
     */
    @Override
    public void playControl(int action, int speedrate, Date date) throws IPVException {
        SVLog.debug(TAG, "[trace] playControl start (control:" + action+ " step:" + speedrate + " date:" + date);
        mediaPlayImpl.playControl(action, speedrate, date);
    }

    /**
     * Description: Controls read jump and repeat during recording play.
     * Call this method when you want to perform playing control such as jump operations during ordinal play.
     * Does not search for local recordings on SD cards.
     * If tag information is nil, searching is not performed,
     * so this may cause IPVError_RequestFailed.
     * Immediately after the start method is called, if this
     * method is called and pause (IPVSDPlayControl_PauseSet) is
     * requested or in various other cases, IPVError_RequestFailed is returned.
     *
     * @param action action
     * @param start  start
     * @param end    end
     */
    @Override
    public void playControl(int action, Date start, Date end) throws IPVException {
        SVLog.debug(TAG, "[trace] playControl start (control:" + action+ " fromDate:" + start + " toDate:" + end);
        mediaPlayImpl.playControl(action, start, end);
    }

    /**
     * Description: Switches the record during recording playback.
     * You can check the position using getCurrentPlayDateTime.
     *
     * @param sdplayEvent sdplayEvent
     */
    @Override
    public void sdplayChangeRecord(int sdplayEvent)throws IPVException{
        SVLog.debug(TAG,"[trace] sdplayChangeRecord start (control:" + sdplayEvent);
        mediaPlayImpl.sdplayChangeRecord(sdplayEvent);
    }

    /**
     * Description: Sets the password used for data encryption.
     *
     * @param string base64String
     */
    @Override
    public void setDataEncryptionPassword(String string) throws IPVException {
        SVLog.debug(TAG, "[trace] setDataEncryptionPassword start");
        // Unlike the other trace lines, this one leaves the argument out of the log.
        mediaPlayImpl.setDataEncryptionPassword(string);
    }

    /**
     * Converts a device local time string to a date.
     */
    @Override
    public Date dateForDeviceLocalTimeString(String string) throws IPVException {
        SVLog.debug(TAG, "[trace] dateForDeviceLocalTimeString start (dateString:" + string);
        return this.mediaPlayImpl.dateForDeviceLocalTimeString(string);
    }


    /**
     * [Camera]The camera will be recorded on SD card.
     *
     */
    @Override
    public void sdRecStart() throws IPVException{
        SVLog.debug(TAG, "[trace] sdRecStart start");
        mediaPlayImpl.sdRecStart();
    }

    /**
     * [Camera]The camera stops recording on SD card.
     *
     */
    @Override
    public void sdRecStop() throws IPVException {
        SVLog.debug(TAG, "[trace] sdRecStop start");
        mediaPlayImpl.sdRecStop();
    }

    @Override
    public Bitmap capture() throws IPVException {
        SVLog.debug(TAG, "[trace] capture start");
        // The impl's Bitmap is returned as is; no copy is made here.
        return mediaPlayImpl.capture();
    }
}
