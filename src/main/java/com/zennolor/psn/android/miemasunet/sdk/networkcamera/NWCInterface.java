/*
 * Groups one worker object per camera operation (motion JPEG stream, snapshot stream, pan, tilt,
 * zoom, home position, click position, LAN and WAN network checks, and the voice UID, start,
 * keep-alive and stop steps), builds them all from the same camera information, and registers
 * itself as the delegate of each. Callers first call initWithCameraInfo and set their own listener
 * with delegate, then call the start and control methods, which forward to the matching worker and
 * return its boolean result. Worker callbacks come back here and are passed on to the listener
 * when one is set. Voice handling adds ordering: stopping voice first ends keep-alive and voice
 * start, and a finished voice start also ends keep-alive.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVAudioPlay;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;

/**
 * Implementing each worker's delegate interface lets this single instance receive the callbacks of
 * every worker it creates, so the app only has to implement NWCInterfaceDelegate.
 */
public class NWCInterface implements NWCMotionJpeg.NWCMotionJpegDelegate, NWCControlPan.NWCControlPanDelegate,
        NWCControlTilt.NWCControlTiltDelegate, NWCControlZoom.NWCControlZoomDelegate,
        NWCControlMoveHomePosition.NWCControlMoveHomePositionDelegate,
        NWCControlMoveClickPosition.NWCControlMoveClickPositionDelegate, NWCCheckNetwork.NWCCheckNetworkDelegate,
        NWCSnapShotJpeg.NWCSnapShotJpegDelegate, NWCVoiceUid.NWCVoiceUidDelegate, NWCVoiceStart.NWCVoiceStartDelegate,
        NWCVoiceKeep.NWCVoiceKeepDelegate, NWCVoiceStop.NWCVoiceStopDelegate {
    
    
    
    /**
     * Listener contract for the app; each method has the same name and arguments as the worker
     * callback that triggers it, and the values are passed through unchanged.
     */
    public interface NWCInterfaceDelegate {
        public void didGetFirstJpegdWithSize(UISize uiSize);

        public void didCompleteJpeg();
        public void didCompleteControlPan();
        public void didCompleteControlTilt();
        public void didCompleteControlZoom();
        public void didCompleteMoveHomePosition();
        public void didCompleteMoveClickPosition();
        /**
         * The flag is true for a LAN address and false for a WAN address, matching the local
         * argument of the check methods.
         */
        public void didConnectWithLocaladdress(boolean local);
        public void didCompleteVoiceUid();
        public void didCompleteVoiceStart();
        public void didCompleteVoiceKeepAlive();
        public void didCompleteVoiceStop();
        /**
         * Reports the outcome of a UID request; this class forwards all five values exactly as the
         * UID worker delivers them.
         */
        public void didVoiceUid(String uid, boolean local, int port,
                int result1, String result2);
        public void didGetFirstVoiceStart();

        /*
         * Error Interface
         */
        public void occurAuthenticationErrorInClass(NWCErrorClass cls);
        /**
         * The NWCErrorClass argument is the value the failing worker supplied; nothing here maps
         * or changes it.
         */
        public void occurConnectionError(Exception e, NWCErrorClass cls);
        public void onJpegSize(int size, long datasize);
        public void occurResponseError(Exception e, NWCErrorClass cls);
    }

    /**
     * All worker fields stay null until initWithCameraInfo runs, and the public methods
     * dereference them without checks, so calling any of them before init throws
     * NullPointerException.
     */
    private NWCMotionJpeg mMjpeg;
    private NWCControlPan mPan;
    private NWCControlTilt mTilt;
    private NWCControlZoom mZoom;
    private NWCControlMoveHomePosition mHomePos;
    private NWCControlMoveClickPosition mClickPos;
    /**
     * LAN and WAN checks each get their own NWCCheckNetwork instance, so the two kinds of check
     * never run on the same object.
     */
    private NWCCheckNetwork mCheckNWforIn;
    private NWCCheckNetwork mCheckNWforOut;
    private NWCSnapShotJpeg mSjpeg;
    private NWCVoiceUid mVoiceUid;
    private NWCVoiceStart mVoiceStart;
    private NWCVoiceKeep mVoiceKeep;
    private NWCVoiceStop mVoiceStop;
    
    
    /**
     * App listener; while it is null every forwarded callback is silently dropped.
     */
    private NWCInterfaceDelegate delegate;

    /**
     * The field is read at callback time, so the listener can be set or replaced before or after
     * init.
     */
    public void delegate(NWCInterfaceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Builds an empty shell; no workers exist until initWithCameraInfo is called.
     */
    public NWCInterface() {
    }

    /**
     * @param camerainfo
     *            Camera Information
     */
    public NWCInterface initWithCameraInfo(NWCDataCameraInfo camerainfo) {
        // Every worker receives the same camera information, and the value returned by each
        // worker's own init call is what gets stored.
        mMjpeg = new NWCMotionJpeg().initWithCameraInfo(camerainfo);
        mPan = new NWCControlPan().initWithCameraInfo(camerainfo);
        mTilt = new NWCControlTilt().initWithCameraInfo(camerainfo);
        mZoom = new NWCControlZoom().initWithCameraInfo(camerainfo);
        mHomePos = new NWCControlMoveHomePosition()
                .initWithCameraInfo(camerainfo);
        mClickPos = new NWCControlMoveClickPosition()
                .initWithCameraInfo(camerainfo);
        mCheckNWforIn = new NWCCheckNetwork().initWithCameraInfo(camerainfo);
        mCheckNWforOut = new NWCCheckNetwork().initWithCameraInfo(camerainfo);
        mSjpeg = new NWCSnapShotJpeg().initWithCameraInfo(camerainfo);
        mVoiceUid = new NWCVoiceUid().initWithCameraInfo(camerainfo);
        mVoiceStart = new NWCVoiceStart().initWithCameraInfo(camerainfo);
        mVoiceKeep = new NWCVoiceKeep().initWithCameraInfo(camerainfo);
        mVoiceStop = new NWCVoiceStop().initWithCameraInfo(camerainfo);

        // Delegates are attached only after all workers exist; returning this allows new
        // NWCInterface().initWithCameraInfo(info) in one expression.
        mMjpeg.delegate(this);
        mPan.delegate(this);
        mTilt.delegate(this);
        mZoom.delegate(this);
        mHomePos.delegate(this);
        mClickPos.delegate(this);
        mCheckNWforIn.delegate(this);
        mCheckNWforOut.delegate(this);
        mSjpeg.delegate(this);
        mVoiceUid.delegate(this);
        mVoiceStart.delegate(this);
        mVoiceKeep.delegate(this);
        mVoiceStop.delegate(this);

        return this;
    }

    @Override
    protected void finalize() throws Throwable {
        // Unhooks every worker's delegate so none can call back into this object, then clears
        // references; the snapshot and voice worker fields are unhooked but not set to null.
        super.finalize();
        mMjpeg.delegate(null);
        mPan.delegate(null);
        mTilt.delegate(null);
        mZoom.delegate(null);
        mHomePos.delegate(null);
        mClickPos.delegate(null);
        mCheckNWforIn.delegate(null);
        mCheckNWforOut.delegate(null);
        mSjpeg.delegate(null);
        mVoiceUid.delegate(null);
        mVoiceStart.delegate(null);
        mVoiceKeep.delegate(null);
        mVoiceStop.delegate(null);
        mMjpeg = null;
        mPan = null;
        mTilt = null;
        mZoom = null;
        mHomePos = null;
        mClickPos = null;
        mCheckNWforIn = null;
        mCheckNWforOut = null;

        delegate = null;
    }

    /**
     * Display the Monitor Image.
     *
     * @param container
     *            Monitor ImageView
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @param retry
     * @param resolution
     *            Resolution
     * @param fps
     *            Frame Rate
     * @param jpegQuality
     *            Quality
     * @return
     */
    public boolean startMjpegInImageView(ImageView container, boolean local,
            boolean retry, NWCResolution resolution, float fps,
            NWCQuality jpegQuality) {
        // Forwards all arguments, including the retry flag, to the motion JPEG worker and returns
        // its result as is.
        return mMjpeg.startMjpegInImageView(container, local, retry,
                resolution, fps, jpegQuality);
    }

    public void stopMjpeg() {
        // Stops the motion JPEG stream on the same worker that started it.
        mMjpeg.stopMjpeg();
    }

    /**
     * Display the SnapShot Monitor Image.
     *
     * @param container
     *            Monitor ImageView
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @param retry
     * @param resolution
     *            Resolution
     * @param fps
     *            Frame Rate
     * @param jpegQuality
     *            Quality
     * @return
     */
    public boolean startSjpegInImageView(ImageView container, boolean local,
            boolean retry, NWCResolution resolution, float fps,
            NWCQuality jpegQuality) {
        // Same pattern as the motion JPEG call, but on the snapshot worker, whose start and stop
        // calls must be paired in the same way.
        return mSjpeg.startSjpegInImageView(container, local, retry,
                resolution, fps, jpegQuality);
    }

    public void stopSjpeg() {
        mSjpeg.stopSjpeg();
    }

    /**
     * Change Pan Position.
     *
     * @param panDirection
     *            Pan Position
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @return
     */
    public boolean controlPanToDirection(NWCPanDirection panDirection,
            boolean local) {
        // Pan, tilt and zoom each go to their own worker, and the local flag picks the LAN or WAN
        // address for that one request.
        return mPan.controlPanToDirection(panDirection, local);
    }

    /**
     * Change Tilt Position.
     *
     * @param tiltDirection
     *            Tilt Position
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @return
     */
    public boolean controlTiltToDirection(NWCTiltDirection tiltDirection,
            boolean local) {
        return mTilt.controlTiltToDirection(tiltDirection, local);
    }

    /**
     * Change Zoom Position.
     *
     * @param zoomDirection
     *            Zoom Position
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @return
     */
    public boolean controlZoomToDirection(NWCZoomDirection zoomDirection,
            boolean local) {
        return mZoom.controlZoomToDirection(zoomDirection, local);
    }

    /**
     * Move to Home Position.
     *
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @return
     */
    public boolean controlMoveHomePositionWithLocalAddress(
        boolean local
    ) {
        // Only the address choice is passed; the home position itself is not a parameter here.
        return mHomePos.controlMoveHomePositionWithLocalAddress(local);
    }

    /**
     * Change position of desired location.
     *
     * @param resolution
     *            Resolution
     * @param x
     *            X coordinate of the desired point
     * @param y
     *            Y coordinate of the desired point
     * @param local
     *            true:LAN<br/>
     *            false:WAN
     * @return
     */
    public boolean controlMoveClickPositionWithResolution(
            NWCResolution resolution, int x, int y, boolean local) {

        // The point and resolution pass through unchanged; no scaling of x or y happens in this
        // class.
        return mClickPos.controlMoveClickPositionWithResolution(resolution, x,
        		y, local);
    }

    /**
     * NW Connection Check
     *
     * @param local
     *            true:LAN<br/>
     *            false:WAN<br/>
     * @return
     */
    public boolean checkConnectWithLocalAddress(boolean local) {
        // The flag chooses which checker runs and is also handed on, so a true value always uses
        // the LAN checker and a false value the WAN checker.
        if (local) {
            return mCheckNWforIn.checkConnectWithLocalAddress(local);
        } else {
            return mCheckNWforOut.checkConnectWithLocalAddress(local);
        }
    }

    /**
     * UID request to camera.
     *
     * @param local
     *            true:LAN<br/>
     *            false:WAN<br/>
     * @return
     */
    public boolean startVoiceUid(boolean local) {
        // The UID arrives later through didVoiceUid, and that value is what startVoiceStart and
        // startKeepAlive take as their UID argument.
        return mVoiceUid.startVoiceUid(local);
    }
    
    /**
     * Voice request to camera.
     *
     * @param ip
     * @param port
     * @param play
     * @param local
     *            true:LAN<br/>
     *            false:WAN<br/>
     * @param UID
     * @return
     */
    public boolean startVoiceStart(final String ip, final int port,
    		final LIVAudioPlay play, boolean local, String UID) {
        return mVoiceStart.startVoiceStart(ip, port, play, local, UID);
    }
    
    /**
     * KeepAlive request to camera.
     *
     * @param UID
     * @param local
     *            true:LAN<br/>
     *            false:WAN<br/>
     * @return
     */
    public boolean startKeepAlive(String UID, boolean local) {
        // Keep-alive can be ended from two places: startVoiceStop and the didCompleteVoiceStart
        // callback.
        return mVoiceKeep.startKeepAlive(UID, local);
    }
    
    /**
     * Stop request to camera.
     *
     * @param ip
     * @param retry
     * @param uid
     * @return
     */
    public boolean startVoiceStop(String ip, boolean retry, String uid) {
    	// Order is keep-alive first, then voice start, then the stop request; only the stop
    	// request's result is returned, the first two calls report nothing back.
    	mVoiceKeep.stopKeepAlive();
    	mVoiceStart.stopVoiceStart();
        return mVoiceStop.startVoiceStop(ip, retry, uid);
    }

    @Override
    public void didGetFirstJpegdWithSize(UISize uiSize) {
        // Every forwarding callback checks the listener first, so events arriving before one is
        // set, or after finalize clears it, are discarded.
        if (delegate != null) {
            delegate.didGetFirstJpegdWithSize(uiSize);
        }
    }

    @Override
    public void didCompleteJpeg() {
        if (delegate != null) {
            delegate.didCompleteJpeg();
        }
    }

    @Override
    public void didCompleteControlPan() {
        if (delegate != null) {
            delegate.didCompleteControlPan();
        }
    }

    @Override
    public void didCompleteControlTilt() {
        if (delegate != null) {
            delegate.didCompleteControlTilt();
        }
    }

    @Override
    public void didCompleteControlZoom() {
        if (delegate != null) {
            delegate.didCompleteControlZoom();
        }
    }

    @Override
    public void didCompleteMoveHomePosition() {
        if (delegate != null) {
            delegate.didCompleteMoveHomePosition();
        }
    }

    @Override
    public void didCompleteMoveClickPosition() {
        if (delegate != null) {
            delegate.didCompleteMoveClickPosition();
        }
    }

    @Override
    public void didConnectWithLocaladdress(boolean local) {
        if (delegate != null) {
            delegate.didConnectWithLocaladdress(local);
        }
    }

    @Override
    public void didCompleteVoiceUid() {
        if (delegate != null) {
            delegate.didCompleteVoiceUid();
        }
    }

    @Override
    public void didCompleteVoiceStart() {
    	// Keep-alive is halted before the listener hears of completion, so a finished voice start
    	// ends keep-alive even without startVoiceStop.
    	mVoiceKeep.stopKeepAlive();
        if (delegate != null) {
            delegate.didCompleteVoiceStart();
        }
    }

    @Override
    public void didCompleteVoiceKeepAlive() {
        if (delegate != null) {
            delegate.didCompleteVoiceKeepAlive();
        }
    }

    @Override
    public void didCompleteVoiceStop() {
        if (delegate != null) {
            delegate.didCompleteVoiceStop();
        }
    }

    @Override
    public void didVoiceUid(String uid, boolean local, int port,
            int result1, String result2) {
        // Passes the UID, address flag, port and both result values straight through.
        if (delegate != null) {
            delegate.didVoiceUid(uid, local, port, result1, result2);
        }
    }

    @Override
    public void didGetFirstVoiceStart() {
        if (delegate != null) {
            delegate.didGetFirstVoiceStart();
        }
    }

    /*
     * Error Interface
     */

    @Override
    public void occurAuthenticationErrorInClass(NWCErrorClass nwcec) {
        // Authentication failures are reported with the worker's error class so the listener can
        // tell which operation failed.
        if (delegate != null) {
            delegate.occurAuthenticationErrorInClass(nwcec);
        }
    }

    @Override
    public void occurConnectionError(Exception e, NWCErrorClass nwcec) {
        if (delegate != null) {
            delegate.occurConnectionError(e, nwcec);
        }
    }

    /**
     * Forwards the size and data size reported by the streaming worker.
     */
    @Override
    public void onJpegSize(int size, long datasize) {
        if (delegate != null) {
            delegate.onJpegSize(size, datasize);
        }
    }

	/**
	 * Empty body: the per-address authentication callback is not part of NWCInterfaceDelegate, so
	 * it never reaches the listener.
	 */
	@Override
	public void occurAuthenticationErrorWithLocal(boolean local) {
	}

	/**
	 * Empty body as well; only the NWCErrorClass variant of occurConnectionError is forwarded to
	 * the listener.
	 */
	@Override
	public void occurConnectionError(Exception e, boolean local) {
	}

	@Override
	public void occurResponseError(Exception e, NWCErrorClass nwcec) {
        // Response errors are forwarded with their exception and error class whenever a listener
        // is set.
        if (delegate != null) {
            delegate.occurResponseError(e, nwcec);
        }
	}
}
