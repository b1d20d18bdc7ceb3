/*
 * Drives playback of a recorder by sending commands through SVCommonHelper. playNew stores the
 * config and, for play types 0 and 1, sends the opening screen and seek commands synchronously on
 * the calling thread. Every later control call records a mode and queues a PlayerControlAsyncTask
 * on AsyncTask.SERIAL_EXECUTOR, so commands go out one at a time in call order. Each task sends
 * the recorder or transcode form of its command according to the play type read from the config,
 * then stores its mode in modeStatusLast, which play, reversePlay and the frame-step branches
 * consult. connectCommand blocks queueing while playNew is sending, and the camera list is kept by
 * add, delete and clear.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.os.AsyncTask;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SVHdrController {

    private static final String TAG = SVHdrController.class.getSimpleName();

    /**
     * Passed to every SVCommonHelper command; it stays null until setMessageHelper is called, and
     * that null is then passed through as is.
     */
    private SVMessageHelper messageHelper;

    /**
     * modeStatus holds the mode set by the latest control call, while modeStatusLast holds the
     * mode of the last task that finished sending; modeStatusLast starts empty, so the first PLAY
     * or REVPLAY is never skipped.
     */
    private String modeStatus = "";
    private String modeStatusLast = "";

    /**
     * Set only by playNew; stop and every task read the play type from it.
     */
    private IPVMediaCoreConfig mediaCoreConfig;

    /**
     * Created on the first non-null add and null until then, which is why delete and clear check
     * for null first.
     */
    private ArrayList<IPVCameraInfoEx> cameras;

    /**
     * Is 1 only while playNew sends its opening sequence; each control call queues a task only
     * when it is 0.
     */
    private int connectCommand = 0;

    private IPVRecoderInfoEx recorderInfo;

    /**
     * Step for fast forward and rewind; starts at 1 and keeps the value of the last playFast or
     * reverseFast call.
     */
    private int currentStep = 1;

    public SVHdrController(IPVRecoderInfoEx recorderInfo) {
        this.recorderInfo = recorderInfo;
    }

    public void setMessageHelper(SVMessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    /**
     * Ignores null and creates the list lazily; the same camera, or several cameras on one
     * channel, may be added more than once.
     */
    public void addCameraInfo(IPVCameraInfoEx camera) {
        if (camera != null) {
            if (cameras == null) {
                cameras = new ArrayList<IPVCameraInfoEx>();
            }

            cameras.add(camera);
        }
    }

    /**
     * Removes every entry on the given channel, not only the first; the iterator's remove keeps
     * the loop valid while the list shrinks.
     */
    public void deleteCameraInfo(int channel) {
        if (cameras == null) {
            return;
        }
        Iterator<IPVCameraInfoEx> iterator = cameras.iterator();
        while (iterator.hasNext()) {
            IPVCameraInfoEx item = iterator.next();
            if (item.getChannel() == channel) {
                iterator.remove();
            }
        }
    }

    public void clearCameraInfo() {
        if (cameras != null) {
            cameras.clear();
        }
    }

    /**
     * For play types 0 and 1 it sets the screen mode, then either seeks to playFromDate and plays
     * from there or jumps to the latest position; for type 3 it sends nothing at all.
     */
    public void playNew(IPVMediaCoreConfig coreConfig, int screenMode) {

        this.mediaCoreConfig = coreConfig;

        int recorderPlayType = coreConfig.getRecorderPlayType();

        Date playFromDate = coreConfig.getPlayFromDate();

        // These results are discarded; for type 3 the task reads the same values again when it
        // handles LASPOS and GOTODATE.
        coreConfig.getTranscodeResolution();
        coreConfig.getTranscodeBitrate();
        coreConfig.getTranscodeFramerate();

        // play type 3: transcode
        if (recorderPlayType == 3) {
            connectCommand = 0;
            return;
        }

        // While this is 1, control calls made during the sequence only update modeStatus and queue
        // nothing.
        connectCommand = 1;

        boolean isPlayDate = false;
        // A null date selects the jump to the latest position instead of a date seek.
        if (playFromDate != null) {
            isPlayDate = true;
        }

        // Types other than 0, 1 and 3 send nothing here, but connectCommand still goes from 1 back
        // to 0.
        switch (recorderPlayType) {
            case 0:
            case 1:

                SVCommonHelper.cmdSCREEN(recorderInfo, messageHelper, screenMode, false);

                if (isPlayDate) {
                    // The seek is sent before PLAY so that playback begins at playFromDate;
                    // GOTODATE mode in the task uses the same two steps.
                    SVCommonHelper.cmdGOTODATE(recorderInfo, playFromDate, false, messageHelper);
                    SVCommonHelper.cmdPLAY(recorderInfo, playFromDate, messageHelper);
                } else {
                    SVCommonHelper.cmdGOTOLAST(recorderInfo, messageHelper);
                }
                break;

            default:
                break;
        }

        // Reset after the sequence so that later control calls queue tasks again.
        connectCommand = 0;
    }

    /**
     * mediaCoreConfig is read here on the caller's thread, so stop needs playNew to have run even
     * to decide whether to queue; for type 3 nothing is queued.
     */
    public void stop(Date playDate) {
        modeStatus = "STOP";
        if (connectCommand == 0 && mediaCoreConfig.getRecorderPlayType() != 3) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * The check uses modeStatusLast, which only a finished task sets. A second play after a PLAY
     * task has run is dropped, but one made before the first task finishes is still queued;
     * modeStatus changes even when the call returns early.
     */
    public void play(Date playDate) {
        modeStatus = "PLAY";
        if( "PLAY".equals(modeStatusLast)){
            return;//再生時にループを回避
        }
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * Same rule as play for REVPLAY; once a task of any other mode has finished, REVPLAY is let
     * through again.
     */
    public void reversePlay(Date playDate) {
        modeStatus = "REVPLAY";
        if( "REVPLAY".equals(modeStatusLast)){
            return;//再生時にループを回避
        }
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    public void pause(Date playDate) {
        modeStatus = "PAUSE";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * Example: playFast(d, 2) then playFast(d, 4) queue two tasks that send steps 2 and 4 in that
     * order.
     */
    public void playFast(Date playDate, int step) {
        modeStatus = "PLAYFAST";
        // Each task takes the step current when it is queued, so a newer step does not replace
        // one still waiting.
        this.currentStep = step;
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    public void reverseFast(Date playDate, int step) {
        modeStatus = "REVFAST";
        this.currentStep = step;
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    public void skip(Date playDate) {
        modeStatus = "SKIP";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    public void reverseSkip(Date playDate) {
        modeStatus = "REVSKIP";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * For type 3, the task sends this frame step as continuous when the previous finished task was
     * also COMA.
     */
    public void coma(Date playDate) {
        modeStatus = "COMA";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    public void reverseComa(Date playDate) {
        modeStatus = "REVCOMA";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * Queued with no argument, so the task's date stays null; the LASPOS commands take no date.
     */
    public void lastPosition() {
        modeStatus = "LASPOS";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public void gotoDate(Date playDate) {
        modeStatus = "GOTODATE";
        if (connectCommand == 0) {
            new PlayerControlAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playDate);
        }
    }

    /**
     * Returns 1 while playNew is in its opening sequence and 0 otherwise.
     */
    public int getConnectCommand() {
        return this.connectCommand;
    }

    /**
     * Takes modeStatus and currentStep when it is queued, and tasks run one at a time in the
     * order queued. Every control call needs playNew to have set mediaCoreConfig.
     */
    private class PlayerControlAsyncTask extends AsyncTask<Date, Void, Void> {

        /**
         * These initialisers run when the task is constructed on the calling thread, before
         * executeOnExecutor, so later control calls cannot change what this task sends.
         */
        private final String mode = modeStatus;
        private final int step = currentStep;

        /**
         * Runs on the serial executor's background thread and sends one command, or two for
         * GOTODATE, chosen by the captured mode and the current play type. A mode and type pair
         * with no branch, such as STOP with type 3, sends nothing but still updates
         * modeStatusLast.
         */
        @Override
        protected Void doInBackground(Date... params) {

            String modeStatus = mode;
            int currentStep = step;
            // Read at run time, not at queue time, so a playNew with a new config between queueing
            // and running changes which command set is used.
            int recorderPlayType = mediaCoreConfig.getRecorderPlayType();

            Date date = null;
            // Null params, an empty array or a null first element all leave date null.
            if (params != null && params.length > 0 && params[0] != null) {
                date = params[0];
            }

            // play types 0 and 1 use recorder commands, 3 uses transcode commands
            if ("STOP".equals(modeStatus)) {
                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdSTOP(recorderInfo, date, messageHelper);
                }

            } else if ("PLAY".equals(modeStatus)) {
                if(recorderPlayType == 0 || recorderPlayType == 1){
                    SVCommonHelper.cmdPLAY(recorderInfo, date, messageHelper);
                }else if(recorderPlayType == 3){
                    SVCommonHelper.cmdTranscodePLAY(recorderInfo, date, messageHelper);
                }

            } else if ("REVPLAY".equals(modeStatus)) {

                if(recorderPlayType == 0 || recorderPlayType == 1){
                    SVCommonHelper.cmdBPLAY(recorderInfo, date, messageHelper);
                }else if(recorderPlayType == 3){
                    SVCommonHelper.cmdTranscodePlaycmdBPLAY(recorderInfo, date, messageHelper);
                }

            } else if ("PAUSE".equals(modeStatus)) {
                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdPAUSE(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    SVCommonHelper.cmdTranscodePlaycmdPAUSE(recorderInfo, date, messageHelper);
                }

            } else if ("PLAYFAST".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdFF(recorderInfo, currentStep, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    SVCommonHelper.cmdTranscodePlaycmdFF(recorderInfo, currentStep, date, messageHelper);
                }

            } else if ("REVFAST".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdREW(recorderInfo, currentStep, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    SVCommonHelper.cmdTranscodePlaycmdREW(recorderInfo, currentStep, date, messageHelper);
                }

            } else if ("SKIP".equals(modeStatus)) {


                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdNEXTSKIP(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    SVCommonHelper.cmdTranscodePlaycmdNEXTSKIP(recorderInfo, date, messageHelper);
                }

            } else if ("REVSKIP".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdPREVSKIP(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    SVCommonHelper.cmdTranscodePlaycmdPREVSKIP(recorderInfo, date, messageHelper);
                }

            } else if ("COMA".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdNEXTFRAME(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {

                    // Example: with two COMA tasks in a row, the first sends true only if the task
                    // before it was COMA; the second sees COMA in modeStatusLast and sends true.
                    boolean continous = false;
                    if (modeStatus.equals(modeStatusLast)) {
                        continous = true;
                    }

                    SVCommonHelper.cmdTranscodePlaycmdNEXTFRAME(recorderInfo, date, continous, messageHelper);
                }

            } else if ("REVCOMA".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdPREVFRAME(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {

                    // Same rule as COMA, compared against REVCOMA.
                    boolean continous = false;
                    if (modeStatus.equals(modeStatusLast)) {
                        continous = true;
                    }

                    SVCommonHelper.cmdTranscodePlaycmdPREVFRAME(recorderInfo, date, continous, messageHelper);
                }

            } else if ("LASPOS".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdGOTOLAST(recorderInfo, messageHelper);
                } else if (recorderPlayType == 3) {
                    // Transcode resolution, bitrate and frame rate come from the config at run
                    // time and are passed with the jump.
                    int resolution = mediaCoreConfig.getTranscodeResolution();
                    int bitrate = mediaCoreConfig.getTranscodeBitrate();
                    int framerate = mediaCoreConfig.getTranscodeFramerate();
                    SVCommonHelper.cmdTranscodePlaycmdGOTOLAST(recorderInfo, resolution, bitrate, framerate, messageHelper);
                }

            } else if ("GOTODATE".equals(modeStatus)) {

                if (recorderPlayType == 0 || recorderPlayType == 1) {
                    SVCommonHelper.cmdGOTODATE(recorderInfo, date, false, messageHelper);
                    SVCommonHelper.cmdPLAY(recorderInfo, date, messageHelper);
                } else if (recorderPlayType == 3) {
                    int resolution = mediaCoreConfig.getTranscodeResolution();
                    int bitrate = mediaCoreConfig.getTranscodeBitrate();
                    int framerate = mediaCoreConfig.getTranscodeFramerate();
                    SVCommonHelper.cmdTranscodePlaycmdGOTODATE(recorderInfo, date, false, resolution, bitrate, framerate, messageHelper);
                    SVCommonHelper.cmdTranscodePLAY(recorderInfo, date, messageHelper);
                }
            }
            // Written on the background thread after the commands are sent; play, reversePlay and
            // the frame-step branches of later tasks read it.
            modeStatusLast = modeStatus;

            return null;
        }

        /**
         * Adds nothing to the base behaviour; no result is passed to the UI thread.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
