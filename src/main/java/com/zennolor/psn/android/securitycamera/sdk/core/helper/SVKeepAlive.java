/*
 * Keeps a session with a recorder or a camera alive by polling it over HTTP every 30 seconds on
 * java.util.Timer threads, with one timer for the recorder, one for the camera and one for camera
 * audio. start and startCamera clear their stop flag and hand off to startKeepAlive, which either
 * schedules the recorder task itself or delegates to startKeepAliveCamera. Each task sends a
 * request, turns the reply into a result through responseCheck, and after a logout reply or three
 * failures in a row sets an error flag, may notify the SVMessageHelper, and cancels its own timer.
 * The recorder and camera tasks share mError, and stopCamera also cancels the audio timer.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SVKeepAlive {
    /**
     * Recorder counter of this instance. Each recorder start resets it, any recorder result 0
     * resets it, and each recorder result 3 adds one.
     */
    private int retryCount = 0;
    /**
     * Counters for the camera and audio tasks, kept apart from the recorder counter.
     */
    private int retryCountCamera = 0;
    private int retryCountAudio = 0;
    /**
     * Static, so one setBackGroundStop(true) reaches every instance: each recorder or camera task
     * that runs afterwards stops its own timer, while the audio task never reads this flag.
     */
    private static boolean isBackgroundStop = false;
    private static final String TAG = SVKeepAlive.class.getSimpleName();
    /**
     * Period in milliseconds between polls; every task is scheduled with delay 0, so the first
     * poll runs at once and later ones follow every 30 s.
     */
    private static final int TIMER_INTERVAL = 30000;
    /**
     * Number of consecutive result-3 replies that ends a task: if the polls at 0, 30 and 60 s all
     * fail, the third one stops the timer.
     */
    private static final int RETRY_MAX = 3;

    private Timer pullerTimer = null;
    /**
     * Slot 0 holds the camera timer; startKeepAliveCamera and stopCamera both work on that slot.
     */
    private Timer[] pullerTimerCamera = new Timer[128];
    private Timer audioTimer;

    /**
     * Both flags start true; start and startCamera set them false before scheduling, and the tasks
     * read them on each tick and send a logout message only while they are still false.
     */
    private boolean isStop = true;
    private boolean isStopCamera = true;

    private SVMessageHelper messageHelper = null;

    /**
     * mError is written by both the recorder and the camera task and cleared when either one
     * starts, so it reflects whichever task reported last; mAudioError belongs to the audio task
     * alone.
     */
    private boolean mError = false;
    private boolean mAudioError = false;

    public static void setBackGroundStop(boolean isBG){
        isBackgroundStop = isBG;
    }

    public static boolean isBackGroundStop(){
        return isBackgroundStop;
    }

    public void setMessageHelper(SVMessageHelper helper){
        this.messageHelper = helper;
    }

    /**
     * Looks only at the recorder timer, which stop sets to null; the camera and audio timers do
     * not affect the answer.
     */
    public boolean isRunning(){
        return pullerTimer != null;
    }

    public boolean isError(){
        return this.mError;
    }

    public boolean isAudioError(){
        return this.mAudioError;
    }

    /**
     * stop keep alive
     */
    public synchronized void stop(){
        // Set before cancelling so that a task already in the middle of a poll sees it and skips
        // its logout message. stop is also called from inside the task; Timer lets that run finish
        // and then runs nothing more.
        isStop = true;
        SVLog.log( TAG, "stop keepalive" );
        if( this.pullerTimer != null ){
            this.pullerTimer.cancel();
            this.pullerTimer.purge();
        }
        pullerTimer = null;
    }

    /**
     * stop camera keep alive
     */
    public synchronized void stopCamera(){
        // Also cancels the audio timer, so stopping the camera ends audio polling as well.
        isStopCamera = true;
        SVLog.log( TAG, "stopCamera keepalive" );
        if( this.pullerTimerCamera[0] != null ){
            this.pullerTimerCamera[0].cancel();
            this.pullerTimerCamera[0].purge();
        }
        pullerTimerCamera[0] = null;
        if( this.audioTimer != null ){
            this.audioTimer.cancel();
            this.audioTimer.purge();
        }
        audioTimer = null;
    }


    /**
     * Start Keep Alive
     * @param isRecorder   True if recorder, false if camera
     * @param cameraCH     camera channel
     */
    private void startKeepAlive( boolean isRecorder, final String host, final String UID, final int cameraCH, final String username, final String password, final boolean enabeSDCardRecord, final int registDeviceType ){
        if( isRecorder ) {
            retryCount = 0;
            SVLog.log( TAG, "startKeepAlive" );
            // Cancelling the old timer before the field is replaced keeps at most one recorder
            // timer per instance; without it, the old timer would go on polling with no reference
            // left to stop it.
            if ( this.pullerTimer != null ) {
                this.pullerTimer.cancel();
                this.pullerTimer.purge();
            }
            mError = false;
            this.pullerTimer = new Timer();
            this.pullerTimer.schedule( new TimerTask() {

                @Override
                public void run() {
                    SVLog.log( TAG, "KeepAlive Running..." );
                    // Every exception is caught because one that escapes a TimerTask ends the
                    // Timer thread, and with it all later polls.
                    try{
                        // SDK is BACKGROUND
                        if( isBackgroundStop ){
                            SVLog.log( TAG, "SDK IS BACKGROUND" );
                            SVKeepAlive.this.stop();
                            return;
                        }

                        // An empty UID skips this poll but leaves the timer running, so the check
                        // repeats every 30 s.
                        if( UID == null || UID.length() == 0){
                            SVLog.log( TAG, "KeepAlive UID is null or length=0" );
                            return;
                        }

                        // The current time in milliseconds, sent as TEMP in the request.
                        long temp = new Date().getTime();

                        // Catches a stop that came after this task was scheduled; stop is called
                        // again to make sure the timer is cancelled.
                        if( SVKeepAlive.this.isStop ){
                            SVLog.log( TAG, "KeepAlive isStop=true" );
                            SVKeepAlive.this.stop();
                            return;
                        }
                        SVHttpResponse res = SVKeepAlive.this.sendKeepAliveRecorder( host, UID, temp, enabeSDCardRecord );
                        SVLog.log( TAG, "UID:" + UID + " TEMP:" + temp + ", res.code=" + res.code + ", res.msg=" + res.msg );
                        // 0 means alive, 1 a forced logout, 2 an ERROR page, and 3 any other
                        // non-zero HTTP code, including the -999 set on exceptions.
                        int result = SVKeepAlive.this.responseCheck( res );
                        SVLog.log( TAG, "KeepAlive responseCheck=" + result );
                        if( result == 1 ){
                            SVLog.log( TAG, "############# FORCED LOGOUT !! " );
                            mError = true;
                            // The message goes out only if stop was not called during the request;
                            // stop then cancels this timer from inside its own task.
                            if (!isStop) {
                                messageHelper.setMessageInfo(-999, "Logout because another terminal login");
                            }
                            SVKeepAlive.this.stop();
                        }else if( result == 2 ){
                            SVLog.log( TAG, "############# ERROR(2) !! " );
                            mError = true;
                            if (!isStop) {
                                messageHelper.setMessageInfo(-999, "Logout because recorder setting is changed");
                            }
                            SVKeepAlive.this.stop();
                        }else if( result == 3 ){
                            SVLog.log( TAG, "############# ERROR(3) !! " );
                            // Counts failures in a row: codes 500, 500, 500 give 1, 2, 3 and the
                            // third one stops the task, while a 204 in between resets the count to
                            // 0 in the else branch.
                            retryCount++;
                            if( retryCount >= RETRY_MAX ){
                                mError = true;
                                if( isStop == false ) {
                                    SVLog.debug( TAG, "error_connect_message startKeepAlive() is called" );
                                    messageHelper.setMessageInfo( -999, "Logout because connection error" );
                                }
                                SVKeepAlive.this.stop();
                            }
                        }else{
                            // responseCheck also returns 0 for a null response or for a 200 page
                            // with neither title, so those reset the count too.
                            retryCount = 0;
                        }
                    }catch( Exception ex ){
                        SVLog.log( TAG, "KeepAlive Exception" );
                        ex.printStackTrace();
                    }
                }
            }, 0, TIMER_INTERVAL );
        }else{
            // The camera path reuses host as the camera address and passes the other arguments in
            // startKeepAliveCamera's order.
            startKeepAliveCamera( UID, cameraCH, host, username, password, enabeSDCardRecord, registDeviceType );
        }
    }

    /**
     * Same polling scheme as the recorder task, but with its own counter and stop flag, and a null
     * check on messageHelper before each message.
     */
    private void startKeepAliveCamera( final String UID, final int cameraCH, final String cameraAddr, final String username, final String password, final boolean enableSDCardRecord, final int registDeviceType ){
        SVLog.log( TAG, "startKeepAliveCamera" );
        if ( this.pullerTimerCamera[0] != null ) {
            this.pullerTimerCamera[0].cancel();
            this.pullerTimerCamera[0].purge();
        }
        // Clears the error flag that the recorder task also uses.
        mError = false;
        retryCountCamera = 0;
        this.pullerTimerCamera[0] = new Timer();
        this.pullerTimerCamera[0].schedule( new TimerTask() {

            @Override
            public void run() {
                try {
                    // SDK is BACKGROUND
                    if (isBackgroundStop) {
                        SVLog.log(TAG, "SDK IS BACKGROUND");
                        SVKeepAlive.this.stopCamera();
                        return;
                    }

                    if (UID == null || UID.length() == 0) {
                        // Returns without stopping, so with an empty UID the timer keeps firing
                        // and sends nothing.
                        return;
                    }
                    long temp = new Date().getTime();
                    if (isStopCamera) {
                        SVKeepAlive.this.stopCamera();
                        return;
                    }
                    SVHttpResponse res = sendKeepAliveCamera(UID, cameraCH, cameraAddr, username, password, enableSDCardRecord, registDeviceType);
                    int result = SVKeepAlive.this.responseCheck( res );
                    if (result == 1) {
                        mError = true;
                        if (!isStopCamera && messageHelper != null) {
                            messageHelper.setMessageInfo(-999, "Logout because another terminal login");
                        }
                        SVKeepAlive.this.stopCamera();
                    } else if (result == 2) {
                        mError = true;
                        if (!isStopCamera && messageHelper != null) {
                            messageHelper.setMessageInfo(-999, "Logout because recorder setting is changed");
                        }
                        SVKeepAlive.this.stopCamera();
                    } else if (result == 3) {
                        retryCountCamera++;
                        if (retryCountCamera >= RETRY_MAX) {
                            mError = true;
                            if( isStopCamera == false ) {
                                SVLog.debug( TAG, "error_connect_message startKeepAliveCamera() is called" );
                                if (messageHelper != null) {
                                    messageHelper.setMessageInfo(-999, "Logout because connection error");
                                }
                            }
                            SVKeepAlive.this.stopCamera();
                        }
                    } else {
                        retryCountCamera = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, TIMER_INTERVAL );
    }

    /**
     * Audio polling has no stop-flag or background check and sends no messages; callers learn of a
     * failure only through isAudioError.
     */
    public void startKeepAliveAudio(final String UID, final String cameraAddr, final String username, final String password, final boolean enableSDCardRecord ){
        if( audioTimer != null ){
            audioTimer.cancel();
            audioTimer.purge();
        }
        mAudioError = false;
        retryCountAudio = 0;
        audioTimer = new Timer();
        audioTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                if( UID == null || UID.length() == 0 ){
                    return;
                }
                SVHttpResponse res = SVKeepAlive.this.sendKeepAliveCameraAudio(UID, cameraAddr, username, password, enableSDCardRecord );
                int result = SVKeepAlive.this.responseCheck(res);
                // Results 1 and 2 are handled alike here.
                if( result == 1 || result == 2 ){
                    mAudioError = true;
                    stopAudio();
                }else if( result == 3 ){
                    retryCountAudio++;
                    if( retryCountAudio >= RETRY_MAX ){
                        mAudioError = true;
                        stopAudio();
                    }
                }else{
                    retryCountAudio = 0;
                }
            }
        }, 0, TIMER_INTERVAL );
    }

    /**
     * Unlike stopCamera, this leaves audioTimer set; a later startKeepAliveAudio cancels it again,
     * which Timer accepts.
     */
    public void stopAudio(){
        if( audioTimer != null ){
            audioTimer.cancel();
            audioTimer.purge();
        }
    }

    /**
     * Maps a reply to 0 to 3. A null reply, a 204, a code 0, or a 200 page with neither title
     * gives 0. A 200 page titled FORCED LOGOUT gives 1. A 200 page titled ERROR gives 2, and this
     * wins over 1 because it is checked second. Any other code, such as 500 or -999, gives 3.
     */
    private int responseCheck( SVHttpResponse response ){
        int result = 0;
        if( response != null && response.code == 204 ){
            result = 0;
        }else if( response != null && response.code == 200 ){
            if( response.content.indexOf("<title>FORCED LOGOUT</title>") != -1 ){
                SVLog.log( TAG, "############# FORCED LOGOUT !! " );
                result = 1;
            }
            if( response.content.indexOf("<title>ERROR</title>") != -1 ){
                SVLog.log( TAG, "############# ERROR !! " );
                result = 2;
            }
        }else if( response != null && response.code != 0 ){
            SVLog.log( TAG, "############# OTHER ERROR !! " );
            result = 3;
        }
        return result;
    }

    /**
     * send Keep Alive
     */
    private SVHttpResponse sendKeepAliveRecorder( String host, String UID, long temp, boolean enableSDCardRecord ){
        SVLog.log( TAG, "sendKeepAliveRecorder" );
        SVHttpResponse res = null;
        try {
            SVHttpHelper httpHelper = new SVHttpHelper();
            String url = null;
            // With SD card recording, the keep_alive call goes through the two-argument helper
            // without host. Otherwise status.cgi is sent to host with an empty user and password,
            // since this method never receives credentials.
            if( enableSDCardRecord ) {
                url = "cgi-bin/keep_alive?FILE=2&page=1&UID=" + UID + "&TEMP=" + temp;
                res = httpHelper.doRequestWithTextHeaderAndResponse( url, SVHttpClassWorker.UrlMode.RECORDER );
            }else {
                url = "cgi-bin/status.cgi?UID=" + UID + "&TEMP=" + temp;
                res = httpHelper.doRequestWithTextHeaderAndResponse( host, url, "", "", SVHttpClassWorker.UrlMode.RECORDER, true, enableSDCardRecord );
            }

        }catch( Exception e ){
            e.printStackTrace();
            res = new SVHttpResponse();
            // -999 is non-zero and is neither 200 nor 204, so responseCheck rates it 3 and the
            // failure counts toward RETRY_MAX.
            res.code = -999;
            res.msg = e.getMessage();
        }
        return res;
    }

    /**
     * send Keep Alive
     */
    private SVHttpResponse sendKeepAliveCamera( String UID, int cameraCH, String cameraAddr, String username, String password, boolean enableSDCardRecord, int registDeviceType ){
        SVHttpResponse res = null;
        SVLog.log( TAG, "sendKeepAliveCamera" );
        // page carries the local time as 14 digits in yyyyMMddHHmmss form, so polls 30 s apart
        // never send the same URL.
        final SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.US );

        String url;
        // the channel is only sent for device type 2
        if (registDeviceType == 2 && cameraCH > 0) {
            // Type 2 with channel 3 appends &ch=3; channel 0, or any other type, leaves ch out.
            url = "cgi-bin/keep_alive?mode=jpeg&protocol=http&UID=" + UID +
                    "&ch=" + cameraCH +
                    "&page=" + sdf.format(System.currentTimeMillis());
        } else {
            url = "cgi-bin/keep_alive?mode=jpeg&protocol=http&UID=" + UID +
                    "&page=" + sdf.format(System.currentTimeMillis());
        }
        try {
            SVHttpHelper httpHelper = new SVHttpHelper();
            // On an exception res gets code -999, which responseCheck reads as result 3, so it
            // counts toward RETRY_MAX.
            res = httpHelper.doRequestWithTextHeaderAndResponse( cameraAddr + "/", url, username, password, SVHttpClassWorker.UrlMode.DIRECTCAMERA, true, enableSDCardRecord );
        }catch( Exception ex ){
            ex.printStackTrace();
            res = new SVHttpResponse();
            res.code = -999;
            res.msg = ex.getMessage();
        }

        return res;
    }

    private SVHttpResponse sendKeepAliveCameraAudio( String UID, String cameraAddr, String username, String password, boolean enableSDCardRecord ){
        SVHttpResponse res = null;
        SVLog.log( TAG, "sendKeepAliveCameraAudio" );
        // Unlike the camera request, the audio URL carries no time stamp.
        String url = "cgi-bin/keep_alive?mode=audio&protocol=http&UID=" + UID;
        try {
            SVHttpHelper httpHelper = new SVHttpHelper();
            res = httpHelper.doRequestWithTextHeaderAndResponse( cameraAddr + "/", url, username, password, SVHttpClassWorker.UrlMode.DIRECTCAMERA, true, enableSDCardRecord );
        }catch( Exception e ){
            e.printStackTrace();
            res = new SVHttpResponse();
            res.code = -999;
            res.msg = e.getMessage();
        }
        return res;
    }

    /**
     * Start Keep Alive For Camera
     */
    public synchronized void startCamera( final String host, final String UID, final String cameraId, final int cameraCH, final String username, final String password, final boolean enabeSDCardRecord, int registDeviceType ){
        // cameraId only appears in this log line and never reaches the request.
        SVLog.log( TAG, "startCamera keepalive:cameraId[" + cameraId + "]" );
        // Cleared before scheduling, so the first tick, which runs at once, does not find a stale
        // stop flag.
        this.isStopCamera = false;
        startKeepAlive(false, host, UID, cameraCH, username, password, enabeSDCardRecord, registDeviceType );
    }

    /**
     * Start Keep Alive For Recorder
     */
    public synchronized void start( final String host, final String UID, final String username, final String password, final boolean enabeSDCardRecord ){
        SVLog.log( TAG, "start keepalive" );
        // Cleared before scheduling so the immediate first tick does not stop the timer.
        this.isStop = false;
        // The recorder branch never reads cameraCH or registDeviceType, so the 0 and 1 passed here
        // have no effect; username and password are not passed on to sendKeepAliveRecorder.
        startKeepAlive( true , host, UID, 0, username, password, enabeSDCardRecord, 1 );
    }
}
