/*
 * Drives one network camera from a single worker thread. Callers post requests (start or stop a
 * JPEG live view, pan, tilt, zoom, home, tap-to-center, re-detect, finish) into fields guarded by
 * cameraContLock and signal cameraCont. The loop started in initWithMetaData takes these requests
 * and acts on them. A view start first takes cameraIdLock, then starts a local and a global
 * reachability check. The check callbacks fix the connection type and wake the loop through
 * readyCond. Streaming runs inside NWCInterface, whose callbacks become JpegLiveDelegate events,
 * and a five-second timer reports a stream that stops delivering bytes; observers hear "ready"
 * whenever the ready state changes.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import android.graphics.Point;
import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCCheckNetwork;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCDataCameraInfo;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCError;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCInterface;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCPanDirection;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCQuality;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCResolution;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCTiltDirection;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCZoomDirection;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as delegate for the stream interface and both network checkers, so its callbacks may run
 * outside the worker loop. The state they share with the loop is written under synchronized(this),
 * cameraContLock or readyCondLock.
 */
public class LIVCameraIo extends LIVObservable implements NWCInterface.NWCInterfaceDelegate, NWCCheckNetwork.NWCCheckNetworkDelegate {


    /**
     * Events for the live-view consumer. seqId is the id that the loop adopted from jpegStart for
     * the current start. onErrorStop carries an LIVLowResult code, 401 for authentication
     * failures, or a code taken from an NWCError.
     */
    public interface JpegLiveDelegate {
        void onRequestJpegStart(String seqId);
        void onRequestJpegStop();
        void onErrorStop(int errCode,String seqId);
        void onStreaming(UISize uisize,String seqId);
        void onDecoderStop();
        void onOperationErrWithId(String seqId);
        void onDisconnected();
    };
    /**
     * Set through event() and cleared in _threadExit; every call site checks it for null before
     * firing.
     */
    private JpegLiveDelegate event;

    public void event(JpegLiveDelegate event) {
        this.event = event;
    }

    private String cameraId;

    /**
     * mode is what callers request; requestJpegStart copies it into mode_exe, so a change only
     * takes effect at the next start. didGetFirstJpegdWithSize tests mode_exe, not mode.
     */
    private int mode;
    private int mode_exe;
    /**
     * Each fps/resolution pair belongs to one mode case in requestJpegStart; initWithMetaData
     * defaults them all to 1.0 and 320x240.
     */
    private float move_Fps;
    private float clarity_Fps;
    private float lowBandWidth_Fps;
    private LIVCameraIoResolution mov_reso;
    private LIVCameraIoResolution clarity_reso;
    private LIVCameraIoResolution lowBandWidth_reso;

    public void mode(int mode) {
        this.mode = mode;
    }
    public int  mode_exe() { return mode_exe ; }
    public void move_Fps(float fps) {this.move_Fps = fps;}
    public void clarity_Fps(float fps) {this.clarity_Fps = fps;}
    public void lowBandWidth_Fps(float fps) {this.lowBandWidth_Fps = fps;}
    public void mov_reso(LIVCameraIoResolution res) {this.mov_reso = res;}
    public void clarity_reso(LIVCameraIoResolution res) {this.clarity_reso = res;}
    public void lowBandWidth_reso(LIVCameraIoResolution res) {this.lowBandWidth_reso = res;}

    /**
     * ioType is Unknown while detection runs. The first successful check callback sets Local or
     * Global together with localConnect and conectStr, and every camera command passes
     * localConnect on.
     */
    private LIVCameraIoType ioType;
    private boolean localConnect;
    private String conectStr;
    public boolean localConnect() {
        return localConnect;
    }
    public final String conectStr() {
        return conectStr;
    }

    /**
     * Boxed, and ready() unboxes it, so initWithMetaData must run before ready() is called.
     * readyErrCode keeps the reason the last detection failed and is compared against
     * LIVLowResult.NoError.
     */
    private Boolean _ready;
    private int readyErrCode;
    public boolean ready() {
        return _ready;
    }
    public int readyErrCode() { return  readyErrCode; }

    private NWCDataCameraInfo cameraInfo;
    private NWCInterface cInterface;
    private NWCCheckNetwork networkchkLocal;
    private NWCCheckNetwork networkchkGlobal;

    private String ptzSupport;
    public final String ptzSupport() { return ptzSupport; }

    private String macAddress ;
    public final String macAddress() { return macAddress; }

    private String h264support ;
    public final String h264support() { return h264support; }

    private String httpHead;
    public final String httpHead() { return httpHead; }

    private String httpSubDomain;
    public final String httpSubDomain() { return httpSubDomain; }

    private String httpDomainZone;
    public final String httpDomainZone() { return httpDomainZone; }

    private int httpPort;
    public int httpPort() { return httpPort; }

    private String username;
    public final String username() { return username; }

    private String password;
    public final String password() { return password; }

    private String globalUrl;
    public final String globalUrl() { return globalUrl; }

    private String localUrl;
    public final String localUrl() { return localUrl; }

    private String rtspurl;
    public void rtspurl(String rtspurl) {
        this.rtspurl = rtspurl;
    }
    public final String rtspurl() { return rtspurl; }

    private String category;
    public final String category() { return category; }

    private String prodClass;
    public final String prodClass() { return prodClass; }

    /**
     * True while the local or global check started by requestCemeraDetect is pending. Callbacks
     * clear them, and stopCameraDetect only stops the checks whose flag is still set.
     */
    private boolean cameraGlobalRequest;
    private boolean cameraLocalRequest;

    /**
     * Pending PTZ requests: pan, tilt and zoom hold +1, -1 or 0. The setters overwrite the value
     * rather than add to it, so three quick angleLeft calls before the loop runs send one pan
     * command.
     */
    private int pan;
    private int tilt;
    private int zoom;
    private boolean home;
    private boolean clickandcentering;
    private Point clickcenter;
    private NWCResolution resolution;
    private boolean extCameraDetectRequest;
    /**
     * Guards the request fields and the view/seqId inputs. Every public request method signals
     * cameraCont, so the loop wakes from waitingUserRequest.
     */
    private Condition cameraCont;
    private Lock cameraContLock;

    /**
     * Links the detection callbacks to waitingCameraReady. cameraWaiting lets releaseCameraReady
     * signal only when a waiter is parked.
     */
    private Condition readyCond;
    private Lock readyCondLock;
    private boolean cameraWaiting;

    /**
     * jpegView_inp and seqId_inp are written by jpegStart, jpegStop and finish. The loop copies
     * them into the _exe fields when it accepts a start, and events report seqId_exe. forcestop
     * marks a stop from jpegStop or finish and is cleared by the loop once nothing runs.
     */
    private boolean jpegRunning;
    private boolean forcestop;
    private ImageView jpegView_inp;
    private ImageView jpegView_exe;
    private String seqId_inp;
    private String seqId_exe;
    private boolean finishFlag;
    /**
     * jpegTimerFlag is true from jpegStart until jpegStop. jpegSize5Sec sums the bytes received
     * since the last watchdog check.
     */
    private LIVCameraIdLock cameraIdLock;
    private Timer jpegTimer;
    private boolean jpegTimerFlag;
    private int jpegSize5Sec;

    private Map settingData;
    /**
     * Sets up every field and must run before any other method. It builds the camera info from
     * settingData and hands it to the interface and both checkers, with this object as their
     * delegate. It then creates the locks and starts the worker thread last, so the loop only ever
     * sees a fully set-up object.
     */
    public void initWithMetaData(Map settingData,String cameraId) {
        this.cameraId = cameraId;
        this.mode = 0;
        this.mode_exe = 0;
        this.move_Fps = 1.0f;
        this.clarity_Fps = 1.0f;
        this.lowBandWidth_Fps  =1.0f;
        this.mov_reso = LIVCameraIoResolution._320x240;
        this.clarity_reso = LIVCameraIoResolution._320x240;
        this.lowBandWidth_reso = LIVCameraIoResolution._320x240;
        this._ready = false;
        this.readyErrCode = LIVLowResult.NoError.get();
        this.ioType = LIVCameraIoType.Global;
        this.localConnect = false ;
        this.conectStr = "Unknwn";

        this.cameraInfo = new NWCDataCameraInfo();
        this.cameraInfo.initWithCameraInfo(settingData);
        this.cInterface = new NWCInterface();
        this.cInterface.initWithCameraInfo(this.cameraInfo);
        this.cInterface.delegate(this);

        this.ptzSupport  = this.cameraInfo.mPtzSupport();
        this.clickcenter = new Point(0,0);
        this.h264support = this.cameraInfo.mH264Support();
        this.httpHead = this.cameraInfo.mProtocol();
        this.httpSubDomain = this.cameraInfo.mSubDomain();
        this.httpDomainZone = this.cameraInfo.mDomainZone();
        this.httpPort = this.cameraInfo.mPort();
        this.macAddress = this.cameraInfo.mMac();
        this.globalUrl = this.cameraInfo.mGlobalURL();
        this.localUrl = this.cameraInfo.mLocalURL();

        this.username = this.cameraInfo.mBasicId();
        this.password = this.cameraInfo.mBasicPassword();

        this.category = this.cameraInfo.mCategory();
        this.prodClass = this.cameraInfo.mProdClass();

        this.networkchkLocal = new NWCCheckNetwork();
        this.networkchkLocal.initWithCameraInfo(this.cameraInfo);
        this.networkchkGlobal = new NWCCheckNetwork();
        this.networkchkGlobal.initWithCameraInfo(this.cameraInfo);
        this.networkchkLocal.delegate(this);
        this.networkchkGlobal.delegate(this);

        this.pan = 0;
        this.tilt = 0;
        this.zoom = 0;
        this.home = false;
        this.extCameraDetectRequest = false;
        this.jpegRunning = false;
        this.forcestop = false;
        this.jpegView_inp = null;
        this.jpegView_exe = null;
        this.seqId_exe = null;
        this.seqId_inp = null;

        this.cameraContLock = new ReentrantLock();
        this.cameraCont = this.cameraContLock.newCondition();
        this.readyCondLock = new ReentrantLock();
        this.readyCond = this.readyCondLock.newCondition();
        this.finishFlag = false;

        this.cameraIdLock = new LIVCameraIdLock();
        this.cameraIdLock.initWithId(this.cameraId);
        this.cameraIdLock.waitSecMax(5);
        this.jpegTimer = null;
        this.jpegTimerFlag = false;
        this.jpegSize5Sec = 0;
        // The worker runs until finish() lets the loop break; nothing joins it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LIVCameraIoLoop();
            }
        }).start();
    }

    /**
     * Announces "ready" only on a real change, so a false-to-false update stays silent.
     * requestCemeraDetect and cameraDetect write _ready directly, so their reset to false is never
     * announced.
     */
    private void setReady(boolean ready) {
        boolean org = this._ready;
        if (ready != org) {
            this._ready = ready;
            notifyObservers("ready");
        }
    }

    private void releaseCameraReady() {
        this.readyCondLock.lock();
        try {
            if (this.cameraWaiting) {
                this.readyCond.signal();
            }
        } finally {
            this.readyCondLock.unlock();
        }

    }
    /**
     * Blocks the loop until a check callback signals or the deadline passes. It returns at once
     * when ready is already true, or when an error code is already recorded. For example, if
     * requestCemeraDetect failed on the spot, readyErrCode is ConnectionErr and the result is
     * false without any wait.
     */
    private boolean waitingCameraReady() {
        this.readyCondLock.lock();
        try {
            if (this.ready() == false) {
                if (this.readyErrCode == LIVLowResult.NoError.get()) {
                    this.cameraWaiting = true;
                    // The value is in milliseconds: 8 * 2000 = 16000, so detection gets 16
                    // seconds.
                    long waitSec = 8 * 2000L;
                    Date deadLine = new Date(new Date().getTime() + waitSec);
                    // awaitUntil returns false on timeout. A wake-up from an error callback leaves
                    // readyErrCode set, so ready stays false in both cases.
                    if (this.readyCond.awaitUntil(deadLine) && this.readyErrCode == LIVLowResult.NoError.get()) {
                        setReady(true);
                    }
                    this.cameraWaiting = false;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            this.cameraWaiting = false;
            this.readyCondLock.unlock();
        }
        return this.ready();

    }
    /**
     * Worker body. Each pass first settles one view start or stop, then an external re-detect,
     * then at most one round of PTZ commands, and it loops until finish() is seen with no stream
     * running.
     */
    private void LIVCameraIoLoop() {
        LIVCameraIoJpegRequset snapRequest;
        for (;;) {
            snapRequest = this.waitingUserRequest();
            if (snapRequest==LIVCameraIoJpegRequset.Start) {
                // cameraIdLock stays held for as long as a stream runs, and is released on every
                // path that ends without a running stream.
                if (cameraIdLock.lock()) {
                    requestCemeraDetect();
                    if (this.waitingCameraReady()) {
                        // If jpegStart or jpegStop replaced jpegView_inp during detection, the
                        // start is skipped. jpegRunning stays false, the id lock is released, and
                        // the next pass handles the newer request.
                        if (this.jpegView_exe == this.jpegView_inp) {
                            this.jpegRunning = this.requestJpegStart();
                        }

                        if (this.jpegRunning==false) {
                            this.cameraIdLock.unlock();
                        }
                    } else {
                        this.cameraIdLock.unlock();
                        if (this.forcestop == false) {
                            // A recorded error code means requestCemeraDetect or a callback
                            // already ended this detection. So only a plain timeout with no code
                            // is reported here, and it is reported as ConnectionErr.
                            if (this.readyErrCode == LIVLowResult.NoError.get() ) {
                                UTLLogger.W("[%s] camera detect timeup",this.cameraId);
                                if (this.event!=null) {
                                    this.event.onErrorStop(LIVLowResult.ConnectionErr.get(),this.seqId_exe);
                                }
                            }
                        }
                    }
                } else {
                    UTLLogger.W("[%s] cancel or timeup (busy= %b)",this.cameraId,this.cameraIdLock.busy());
                }
                if (this.jpegRunning==false) {
                    this.forcestop = false;
                }
            } else if (snapRequest==LIVCameraIoJpegRequset.Stop) {
                if (this.jpegRunning) {
                    this.requestJpegStop();
                    this.jpegRunning = false;
                }
                this.forcestop = false;
                this.cameraIdLock.unlock();
            }

            // Exits only once no stream runs. finish() clears jpegView_inp and sets forcestop, so
            // the Stop branch above stops a running stream first, and a later pass then breaks.
            if (this.jpegRunning==false && this.finishFlag) {
                break;
            }
            if (this.extCameraDetectRequest) {
                this.extCameraDetectRequest = false;
                this.requestCemeraDetect();
            }

            if ( this.pan ==0 && this.tilt ==0 && this.zoom ==0
                    && this.home ==false && this.clickandcentering==false ){
                continue;
            }

            UTLLogger.I("CAMCTRL:[%s][pan]:%d [til]:%d [sca]:%d, [hom]:%b [click]:(%d,%d)",
                    this.cameraId,this.pan,this.tilt,this.zoom,
                    this.home,this.clickcenter.x,this.clickcenter.y);

            // Home discards pending pan and tilt. When home runs, pending zoom and tap commands
            // stay set. waitingUserRequest then does not block, so they are sent on the next pass.
            if (this.requestHome() == false) {
                this.requestPan();
                this.requestTilt();
                this.requestZoom();
                this.requestClickAndCentering();
            }
        }
        this._threadExit();
    }

    /**
     * Teardown on the worker thread: it releases the id lock and any pending checks and the timer.
     * It then detaches this object from all three delegates, removes observers and drops the event
     * target, so no further callbacks or events reach the caller.
     */
    private void _threadExit() {
        this.cameraIdLock.unlock();
        this.stopCameraDetect();
        this.jpegTimerStop();
        this.cInterface.delegate(null);
        this.networkchkLocal.delegate(null);
        this.networkchkGlobal.delegate(null);
        this.removeOvserverAll();
        this.event = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.cInterface = null;
        this.networkchkGlobal = null;
        this.networkchkLocal = null;
    }

    /**
     * Restarts detection. It stops checks left from a previous round, resets the ready state and
     * connection type under cameraContLock, and marks both checks pending before starting them, so
     * a fast callback finds ioType Unknown. It returns without waiting; results arrive through the
     * delegate callbacks.
     */
    private void requestCemeraDetect()
    {
        if (this.cameraLocalRequest) {
            this.cameraLocalRequest = false;
            this.networkchkLocal.stopCheckConnectWithLocalAddress(true);
        }
        if (this.cameraGlobalRequest) {
            this.cameraGlobalRequest = false;
            this.networkchkGlobal.stopCheckConnectWithLocalAddress(false);
        }

        this.cameraContLock.lock();
        try {
            this._ready = false;
            this.readyErrCode = LIVLowResult.NoError.get();
            this.ioType = LIVCameraIoType.Unknown;
            this.conectStr = "Unknwn";
            this.cameraLocalRequest = true;
            this.cameraGlobalRequest = true;
        }
        finally {
            this.cameraContLock.unlock();
        }

        // A false return means the check could not be started. The error code is set before
        // returning, so waitingCameraReady comes back false at once.
        if (this.networkchkLocal.checkConnectWithLocalAddress(true) == false) {
            this.readyErrCode = LIVLowResult.ConnectionErr.get();
            this.cameraLocalRequest = false;
            this.cameraGlobalRequest = false;
            this.setReady(false);
            UTLLogger.E("[%s] local:camera detect invalid parameters",this.cameraId);
            return;
        }

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }
        // If the global check cannot start, both flags are already cleared, so stopCameraDetect
        // would skip the local check. That is why it is stopped here by hand, 150 ms later.
        if (this.networkchkGlobal.checkConnectWithLocalAddress(false) == false) {
            this.cameraGlobalRequest = false;
            this.cameraLocalRequest = false;
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {

            }
            this.networkchkLocal.stopCheckConnectWithLocalAddress(true);
            this.readyErrCode =LIVLowResult.ConnectionErr.get();
            this.setReady(false);
            UTLLogger.E("[%s] global: camera detect invalid parameters",this.cameraId);
            return;
        }
    }

    /**
     * Sleeps 200 ms before stopping whatever check is still flagged. Callers on the callback path
     * and in _threadExit pay this delay too.
     */
    private void stopCameraDetect() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {

        }
        if (this.cameraLocalRequest) {
            this.networkchkLocal.stopCheckConnectWithLocalAddress(true);
            this.cameraLocalRequest = false;
        }
        if (this.cameraGlobalRequest) {
            this.networkchkGlobal.stopCheckConnectWithLocalAddress(false);
            this.cameraGlobalRequest = false;
        }
    }

    /**
     * Stops any old watchdog, freezes the mode, and starts the stream matching its id in the view
     * the loop accepted. A mode id that matches no case leaves result false.
     */
    private boolean requestJpegStart() {
        boolean result = false;
        this.jpegTimerStop();
        this.mode_exe = this.mode;
        // Only the bits in LIVLowModeId choose the case; other bits of mode_exe have no effect
        // here.
        switch(this.mode_exe&LIVLowMode.LIVLowModeId) {
            case LIVLowMode.MjpegMove:
                result = this.cInterface.startMjpegInImageView(this.jpegView_exe,
                        this.localConnect, false, this.mov_reso.getNWC(), this.move_Fps,
                        NWCQuality.Motion);
                break;
            case LIVLowMode.MjpegClarity:
                result = this.cInterface.startMjpegInImageView(this.jpegView_exe,
                        this.localConnect, false, this.clarity_reso.getNWC(), this.clarity_Fps,
                        NWCQuality.Clarity);
                break;
            case LIVLowMode.MjpegLowBandWidth:
                result = this.cInterface.startMjpegInImageView(this.jpegView_exe,
                        this.localConnect, false, this.lowBandWidth_reso.getNWC(), this.lowBandWidth_Fps,
                        NWCQuality.Standard);
                break;
            case LIVLowMode.SjpegLowBandWidth:
                result = this.cInterface.startSjpegInImageView(this.jpegView_exe,
                        this.localConnect, false, this.lowBandWidth_reso.getNWC(), this.lowBandWidth_Fps,
                        NWCQuality.Standard);
                break;
        }
        // onRequestJpegStart fires even when the start fails, and onOperationErrWithId follows it
        // in that case.
        if (this.event != null) {
            this.event.onRequestJpegStart(this.seqId_exe);
        }
        if (result == false) {
            if (this.event != null) {
                this.event.onOperationErrWithId(this.seqId_exe);
            }
        }
        return result;
    }
    /**
     * Stops both the MJPEG and the snapshot stream, since either kind may be the one running.
     */
    private void requestJpegStop() {
        if (this.event != null) {
            this.event.onRequestJpegStop();
        }
        this.jpegTimerStop();
        this.cInterface.stopMjpeg();
        this.cInterface.stopSjpeg();
    }

    /**
     * Takes and clears the request under the lock, then sends the command outside it. A positive
     * value (angleLeft) means Left and a negative one (angleRight) means Right. Tilt and zoom
     * below map +1 to Up and Tele the same way.
     */
    private void requestPan() {
        int pan;
        this.cameraContLock.lock();
        try {
            pan = this.pan;
            this.pan = 0;
        } finally {
            this.cameraContLock.unlock();
        }
        if (pan != 0) {
            if (pan > 0) {
                this.cInterface.controlPanToDirection(NWCPanDirection.Left,this.localConnect);
            } else {
                this.cInterface.controlPanToDirection(NWCPanDirection.Right,this.localConnect);
            }
        }
    }

    private void requestTilt() {
        int tilt;
        this.cameraContLock.lock();
        try {
            tilt = this.tilt;
            this.tilt = 0;
        } finally {
            this.cameraContLock.unlock();
        }
        if (tilt != 0) {
            if (tilt > 0) {
                this.cInterface.controlTiltToDirection(NWCTiltDirection.Up, this.localConnect);
            } else {
                this.cInterface.controlTiltToDirection(NWCTiltDirection.Down,this.localConnect);
            }
        }
    }

    private void requestZoom() {
        int zoom;
        this.cameraContLock.lock();
        try {
            zoom = this.zoom;
            this.zoom = 0;
        } finally {
            this.cameraContLock.unlock();
        }
        if (zoom != 0) {
            if (zoom > 0) {
                this.cInterface.controlZoomToDirection(NWCZoomDirection.Tele, this.localConnect);
            } else {
                this.cInterface.controlZoomToDirection(NWCZoomDirection.Wide,this.localConnect);
            }
        }
    }

    /**
     * Takes the home request and also drops pending pan and tilt, which home would override. A
     * true result tells the loop to skip the other commands for this pass.
     */
    private boolean requestHome() {
        boolean result = false;
        this.cameraContLock.lock();
        try {
            if (this.home == true) {
                this.home = false;
                this.pan = 0;
                this.tilt = 0;
                result = true;
            }
        } finally {
            this.cameraContLock.unlock();
        }
        if (result) {
            this.cInterface.controlMoveHomePositionWithLocalAddress(this.localConnect);
        }
        return result;
    }

    private void requestClickAndCentering() {
        // The flag and the point are taken and cleared under the lock because touchAndCentering
        // writes them from other threads; a tap that arrives while this one is sent stays pending.
        Point center = null;
        this.cameraContLock.lock();
        try {
            if (this.clickandcentering==true) {
                center = this.clickcenter;
                this.clickandcentering = false;
                this.clickcenter = new Point(0, 0);
            }
        }
        finally {
            this.cameraContLock.unlock();
        }
        if (center != null) {
            this.cInterface.controlMoveClickPositionWithResolution(
                    this.resolution,
                    center.x,center.y,
                    this.localConnect);
        }
    }
    /**
     * Completion callbacks for control and voice need no action. The loop sends commands without
     * waiting for them.
     */
    public void didCompleteControlPan() {

    }
    public void didCompleteControlTilt() {

    }
    public void didCompleteControlZoom() {

    }
    public void didCompleteMoveClickPosition() {

    }
    public void didCompleteMoveHomePosition() {

    }
    public void didCompleteVoiceStart() {

    }
    public void didCompleteVoiceStop() {

    }
    public void didCompleteVoiceKeepAlive() {

    }
    public void didCompleteVoiceUid() {

    }
    public void didGetFirstVoiceStart() {

    }
    public void didVoiceUid(String response, boolean msgID, int activenum, int Id, String error) {

    }

    /**
     * Whichever check reports first decides the connection. For example, if local succeeds first,
     * ioType becomes Local with localConnect true, and a later global success finds ioType no
     * longer Unknown and changes nothing. Only the first report sets ready and wakes the waiting
     * loop.
     */
    public void didConnectWithLocaladdress(boolean localConnect) {
        boolean ready= false;
        boolean call = false;
        synchronized (this) {
            UTLLogger.D("NWCCheckNetwork.didConnectWithLocaladdres local=%b", localConnect);
            if (localConnect) {
                if (this.ioType == LIVCameraIoType.Unknown) {
                    this.ioType = LIVCameraIoType.Local;
                    this.localConnect = true;
                    this.conectStr = "Local ";
                    call = true;
                    ready = true;
                }
                this.cameraLocalRequest = false;
            } else {
                if (this.ioType == LIVCameraIoType.Unknown) {
                    this.ioType = LIVCameraIoType.Global;
                    this.localConnect = false;
                    this.conectStr = "Global";
                    call = true;
                    ready = true;
                }
            }
        }
        // Stops any check still flagged. A global success does not clear cameraGlobalRequest here,
        // so the global checker also gets a stop.
        this.stopCameraDetect();
        if (call) {
            this.setReady(ready);
            this.releaseCameraReady();
        }
    }
    /**
     * Acts only during detection (ioType Unknown). Setting readyErrCode to 401 before waking the
     * waiter makes waitingCameraReady return false. It also keeps the loop from sending a second,
     * timeout error.
     */
    public void occurAuthenticationErrorWithLocal(boolean localConnect) {
        UTLLogger.E("[%s] CAMERA cameraIf auth err [local=%b]",this.cameraId,localConnect);
        if (this.ioType == LIVCameraIoType.Unknown) {
            this.readyErrCode = 401;
            String seqId = this.seqId_exe;
            if (this.event!=null) {
                this.event.onErrorStop(401,seqId);
            }
            this.setReady(false);
            if (localConnect) {
                this.cameraLocalRequest = false;
            } else {
                this.cameraGlobalRequest = false;
            }
            this.releaseCameraReady();
            this.stopCameraDetect();
        }
    }
    /**
     * Fails detection only when both checks have failed. For example, if local fails first, the
     * global check is still pending, so nothing is reported. When global then fails, both flags
     * are false, and one onErrorStop goes out with that error's code.
     */
    public void occurConnectionError(Exception error, boolean localConnect) {
        int errCode = 0;
        if (error instanceof NWCError) {
            errCode = ((NWCError) error).code;
        }
        // Code -999 only suppresses the log here; onErrorStop below still fires with it.
        if (errCode != -999) {
            UTLLogger.E("[%s] CAMERA cameraIf err:[local=%b] [errcode=%d] %s",this.cameraId,localConnect,errCode,error.toString());
        }
        synchronized (this) {
            if (localConnect) {
                this.cameraLocalRequest = false;
            } else {
                this.cameraGlobalRequest = false;
            }
        }
        if (this.ioType==LIVCameraIoType.Unknown) {
            if (this.cameraLocalRequest == false && this.cameraGlobalRequest == false) {
                String seqId = this.seqId_exe;
                if (this.event != null) {
                    this.event.onErrorStop(errCode, seqId);
                }
                this.readyErrCode = errCode;
                this.setReady(false);
                this.releaseCameraReady();
                this.stopCameraDetect();
            }
        }
    }
    /**
     * Only authentication failures of the two JPEG classes reach the consumer as onErrorStop(401);
     * other classes are only logged.
     */
    public void occurAuthenticationErrorInClass(NWCErrorClass errClass) {
        switch (errClass) {
            case SnapShotJpeg:
            case MotionJpeg:
                UTLLogger.E("[%s] JPEG cameraIf auth err %d",this.cameraId,errClass.get());
                if (this.event != null) {
                    this.event.onErrorStop(401, this.seqId_exe);
                }
                break;
            default:
                UTLLogger.E("[%s] CAM-CTRL cameraIf auth err %d", this.cameraId,errClass.get());
                break;
        }
    }
    public void occurResponseError(Exception error, NWCErrorClass errClass) {
    }
    /**
     * Runs on the first frame: it arms the stream watchdog (unless in snapshot mode), then reports
     * the frame size.
     */
    public void didGetFirstJpegdWithSize(UISize size) {
        // mode 5 is the snapshot JPEG mode; no stream watchdog for it
        if (LIVLowMode.SjpegLowBandWidth != (this.mode_exe & LIVLowMode.LIVLowModeId)) {
            this.jpegTimerStart();
        }
        if (this.event != null) {
            this.event.onStreaming(size, this.seqId_exe);
        }
    }
    /**
     * The interface reports that the JPEG stream ended, and the consumer hears onDisconnected.
     */
    public void didCompleteJpeg() {
        if (this.event != null) {
            this.event.onDisconnected();
        }
    }
    /**
     * For the JPEG classes, code -999 suppresses both the log and the event. Errors of other
     * classes are only logged.
     */
    public void occurConnectionError(Exception error, NWCErrorClass errClass) {
        int errCode = 0;
        if (error instanceof NWCError) {
            errCode = ((NWCError) error).code;
        }

        switch (errClass) {
            case SnapShotJpeg:
            case MotionJpeg: {
                if (errCode != -999) {
                    UTLLogger.E("[%s] JPEG cameraIf err:[%d] %s", this.cameraId, errCode, error.toString());
                    if (this.event != null) {
                        this.event.onErrorStop(errCode, this.seqId_exe);
                    }
                }
                break;
            }
            default: {
                if (errCode != -999) {
                    UTLLogger.E("[%s][%d] CAMERA cameraIf err:[%d] %s",
                            this.cameraId, errClass.get(), errCode, error.toString());
                }
                break;
            }
        }
    }
    /**
     * Adds each frame's byte count under this object's monitor. jpegCheck reads the sum and resets
     * it to zero.
     */
    public void onJpegSize(int jpegSize,long receiveTime) {
        synchronized (this) {
            this.jpegSize5Sec += jpegSize;
        }
    }

    /**
     * Creates a timer only while jpegTimerFlag is set and none exists, so repeat calls do nothing.
     * The first check runs 5 s after arming and then every 5 s, on the Timer's own thread.
     */
    private void jpegTimerStart() {
        synchronized (this) {
            if (this.jpegTimerFlag) {
                if (this.jpegTimer == null) {
                    this.jpegTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            jpegCheck();
                        }
                    };
                    this.jpegTimer.schedule(timerTask, 5000L, 5000L);
                }
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is nulled and jpegTimerStart
     * builds a new one.
     */
    private void jpegTimerStop() {
        synchronized (this) {
            if (this.jpegTimer != null) {
                this.jpegTimer.cancel();
                this.jpegTimer = null;
            }
        }
    }

    /**
     * Checks one 5 s window. For example, frames of 12000 and 8000 bytes leave 20000, which
     * passes, and the sum is reset. The next window with no frames leaves 0 and reports
     * ConnectionErr. The timer keeps running, so a stalled stream reports again every 5 s until
     * the timer is stopped.
     */
    private void jpegCheck() {
        boolean jpegCheckOk = false;
        synchronized (this) {
            jpegCheckOk = this.jpegSize5Sec == 0 ? false : true;
            this.jpegSize5Sec = 0;
        }
        if (this.jpegTimerFlag && jpegCheckOk == false) {
            UTLLogger.E("[%s] detect MJpeg false-STREAM", this.cameraId);
            if (this.event != null) {
                this.event.onErrorStop(LIVLowResult.ConnectionErr.get(), this.seqId_exe);
            }
        }
    }

    /**
     * The first result only decides whether to block; the request is worked out again after the
     * waits, from whatever the inputs are then.
     */
    private LIVCameraIoJpegRequset waitingUserRequest() {
        LIVCameraIoJpegRequset result = LIVCameraIoJpegRequset.None;
        this.cameraContLock.lock();
        try {
            if (this.jpegRunning==false && this.jpegView_inp!=null) {
                result = LIVCameraIoJpegRequset.Start;
            } else if (this.jpegRunning && (this.jpegView_inp==null || this.forcestop)) {
                result = LIVCameraIoJpegRequset.Stop;
            }

            // Blocks without a deadline until a caller signals, but only when nothing at all is
            // pending.
            if ( result == LIVCameraIoJpegRequset.None && this.forcestop == false  &&  this.pan ==0 && this.tilt ==0 && this.zoom ==0
                    && this.home ==false && this.clickandcentering==false && this.extCameraDetectRequest == false) {
                try {
                    this.cameraCont.await();
                } catch (InterruptedException e) {

                }
            }
            // Holds a start back for up to one second, or until the next signal. A jpegStop or a
            // newer jpegStart in that window is what gets acted on.
            if (this.jpegRunning==false && this.jpegView_inp!=null && this.forcestop == false && this.finishFlag==false) {
                long delay = 1000L;
                Date deadLine = new Date(new Date().getTime() + delay);
                cameraCont.awaitUntil(deadLine);

            }
            result = LIVCameraIoJpegRequset.None;
            // On Start, the accepted view and seqId are copied into the _exe fields. If finish()
            // has been called, no start is made and the view is dropped.
            if (this.jpegRunning==false && this.jpegView_inp!=null && this.forcestop == false) {
                if (this.finishFlag==false) {
                    result = LIVCameraIoJpegRequset.Start;
                    this.jpegView_exe = this.jpegView_inp;
                    this.seqId_exe = this.seqId_inp;
                } else {
                    this.jpegView_exe = null;
                }
            } else if (this.jpegRunning && (this.jpegView_inp==null || this.forcestop) ) {
                result = LIVCameraIoJpegRequset.Stop;
                this.jpegView_exe = null;
            } else {
                if (this.jpegRunning == false) {
                    this.forcestop = false;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            this.cameraContLock.unlock();
        }
        return result;
    }

    /**
     * Asks the loop to re-run detection on its own thread. _ready is written directly, so
     * observers are not told.
     */
    public void cameraDetect() {
        this.cameraContLock.lock();
        this._ready = false;
        this.readyErrCode = 0;
        this.extCameraDetectRequest = true;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }
    /**
     * Arms the watchdog flag, records the view and seqId as the pending start, and resets the byte
     * count. The loop starts the stream after detection.
     */
    public void jpegStart(ImageView ivxml,String seqId) {
        synchronized (this) {
            this.jpegTimerFlag = true;
        }
        this.cameraIdLock.standby();
        this.cameraContLock.lock();
        this.jpegView_inp = ivxml;
        this.seqId_inp = seqId;
        this.jpegSize5Sec = 0;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }
    /**
     * Clears the pending view and sets forcestop, so the loop stops a running stream or drops a
     * start still waiting. The watchdog is disarmed first, so a late frame cannot re-arm it.
     */
    public void jpegStop() {
        synchronized (this) {
            this.jpegTimerFlag = false;
        }
        this.jpegTimerStop();
        this.cameraContLock.lock();
        this.jpegView_inp = null;
        this.forcestop = true;
        this.cameraIdLock.cancel();
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }
    /**
     * Works like jpegStop, and also sets finishFlag so the loop ends. releaseCameraReady wakes a
     * detection wait at once, so the loop does not sit out the full 16 seconds.
     */
    public void finish() {
        this.jpegTimerStop();
        this.cameraContLock.lock();
        this.jpegView_inp = null;
        this.forcestop = true;
        this.finishFlag = true;
        this.cameraCont.signal();
        this.cameraIdLock.cancel();
        this.cameraContLock.unlock();
        this.releaseCameraReady();
    }
    /**
     * pan = 1 means Left in requestPan. Each PTZ setter below overwrites its pending value and
     * wakes the loop.
     */
    public void angleLeft() {
        this.cameraContLock.lock();
        this.pan = 1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    public void angleRight() {
        this.cameraContLock.lock();
        this.pan = -1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }
    public void angleUp() {
        this.cameraContLock.lock();
        this.tilt = 1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    public void angleDown() {
        this.cameraContLock.lock();
        this.tilt = -1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    public void scaleUp() {
        this.cameraContLock.lock();
        this.zoom = 1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    public void scaleDown() {
        this.cameraContLock.lock();
        this.zoom = -1;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    /**
     * Home is sent ahead of pan and tilt, and clears them; see requestHome.
     */
    public void homePosition() {
        this.cameraContLock.lock();
        this.home = true;
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    /**
     * Only widths 320, 640, 800 and 1280 are accepted and mapped to an NWCResolution; any other
     * width returns at once and drops the tap. resolution is set outside the lock and read when
     * the loop sends the command.
     */
    public void touchAndCentering(Point resolution,Point center) {
        switch (resolution.x) {
            default:
                return;
            case 320:
                this.resolution = NWCResolution._320x240;
                break;
            case 640:
                this.resolution = NWCResolution._640x480;
                break;
            case 800:
                this.resolution = NWCResolution._800x600;
                break;
            case 1280:
                this.resolution = NWCResolution._1280x960;
                break;
        }
        this.cameraContLock.lock();
        this.clickandcentering = true;
        // Copies the caller's Point, so later changes to it do not move the pending target.
        this.clickcenter = new Point(center);
        this.cameraCont.signal();
        this.cameraContLock.unlock();
    }

    /**
     * Returns the same info object that the interface and both checkers were built from.
     */
    public NWCDataCameraInfo getCameraInfo() { return this.cameraInfo; }

}
