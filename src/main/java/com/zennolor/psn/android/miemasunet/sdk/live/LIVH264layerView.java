/*
 * Runs an H.264 live stream for one camera on its own worker thread, which talks to the public
 * start, stop and finish calls through locks and condition variables. initWithCameraId starts the
 * loop, which moves from Bootup to Stop and then waits for start to hand over a TextureView and
 * surface. Holding the camera id lock, the loop asks the camera io to get ready, copies its
 * connection settings and creates a layer in the shared h264LiveAppLayer. In Start the loop sleeps
 * until it is signalled, then stops and destroys the layer and returns to Stop. Decoder callbacks
 * reach the delegate tagged with the served sequence id, unless delegateBlock is set.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zennolor.psn.android.miemasunet.sdk.h264.h264LiveAppLayer;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LIVH264layerView implements LIVObservable.Observer, h264LiveAppLayer.h264LiveDelegate
{
    public void setVoice(LIVVoice voice) {
        this.voice = voice;
    }

    public void reSetVoice() {
        this.voice = null;
    }

    public LIVVoice getVoice() {
        return voice;
    }

    /**
     * Audio companion for the stream. It is started with the layer, stopped by stop, and dropped
     * when the loop begins and when it exits.
     */
    private LIVVoice voice = null;
    /**
     * The loop moves Init to Bootup once, then Bootup to Stop once, and after that goes back and
     * forth between Stop and Start while a layer is created and destroyed.
     */
    private enum LIVH264InternalState { Init, Bootup, Stop, Start }
    private String cameraId;
    private LIVCameraIo cameraIo;
    private LIVCommon.LIVLowDelegate event;

    private TextureView layer;
    private SurfaceTexture surface;

    public final TextureView layer() { return layer; }

    LIVCameraIdLock cameraIdLock;
    boolean running;
    boolean finishflag;
    /**
     * While true, decoder and error callbacks are not passed on. start and stop set it;
     * request_h264_start and the loop's failure path clear it.
     */
    boolean delegateBlock;

    /**
     * Used only in the Start state: false means the loop must still wait, and true means the next
     * pass tears the layer down.
     */
    boolean request;
    private LIVLowResult error;
    private UISize imageSize;
    h264LiveAppLayer applayer;
    private String layerId;
    Lock h264cond_lock;
    Condition h264cond;
    Lock cameraCond_lock;
    Condition cameraCond;
    boolean cameraDetectWaitingFlag;
    Lock bootup_lock;
    Condition bootup;
    boolean cameraReadyObserved;

    /**
     * Snapshot taken by cameraDetectRequest under cameraCond_lock, so the loop builds the layer
     * from one consistent set of camera settings.
     */
    TextureView e_layer;
    SurfaceTexture e_surface;
    String e_httpHead;
    String e_httpSubDomain;
    String e_httpDomeinZone;
    int e_httpPort;
    String e_rtspurl;
    String e_username;
    String e_password;
    String e_macAddress;

    /**
     * i_seqId is the id last given to start. e_seqId is the id the loop is serving, and it is the
     * one passed to the delegate.
     */
    private String i_seqId;
    private String e_seqId;

    public void event(LIVCommon.LIVLowDelegate value) {
        event = value;
    }

    public LIVLowResult error() { return error; }
    public UISize imageSize() { return imageSize; }

    private LIVH264InternalState internalState;

    /**
     * Must be called before start, stop or finish, because the locks and the camera id lock those
     * methods use are created by h264LoopStart.
     */
    public void initWithCameraId(String cameraId)
    {
        this.cameraId = cameraId;
        internalState = LIVH264InternalState.Init;
        h264LoopStart();
    }

    public void dealloc()
    {
        finish();
    }

    private void h264LoopStart()
    {
        // Guard so that only the first call after initWithCameraId launches a worker thread.
        if ( internalState != LIVH264InternalState.Init ) return;
        internalState = LIVH264InternalState.Bootup;

        cameraIdLock = new LIVCameraIdLock();
        if ( cameraIdLock != null )
        {
            cameraIdLock.initWithId(cameraId);
            // Calls waitSecMax(10) right after initWithId, before the worker thread exists.
            cameraIdLock.waitSecMax(10);
        }
        cameraIo = null;
        voice = null;
        applayer = h264LiveAppLayer.sharedLib();

        cameraReadyObserved = false;

        running = false;
        finishflag = false;
        request = false;
        delegateBlock = true;

        // Both condition pairs are built before the thread starts, so the worker and the public
        // methods share the same objects.
        h264cond_lock = new ReentrantLock();
        h264cond = h264cond_lock.newCondition();

        bootup_lock = new ReentrantLock();
        bootup = bootup_lock.newCondition();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                H264Loop();
            }
        });
        t.start();
    }

    /**
     * Called by finish while it holds h264cond_lock. It wakes a start blocked in
     * H264LoopBootupWaiting and cancels any pending camera id lock; finish then signals h264cond
     * so the idle wait ends.
     */
    private void h264LoopStop()
    {
        running = false;
        finishflag = true;

        bootup_lock.lock();
        try {
            bootup.signal();
        }
        finally {
            bootup_lock.unlock();
        }
        cameraIdLock.cancel();
    }

    /**
     * The worker's last step before it breaks out of the loop: it releases the camera id and
     * clears references, so the object can't be started again.
     */
    private void H264LoopExit()
    {
        cameraIdLock.unlock();
        cameraIo = null;
        voice = null;
        applayer = null;

        e_layer = null;
        e_surface = null;

        layer = null;
        surface = null;

        event = null;
    }

    /**
     * Runs on the first pass of the loop and moves the state Bootup to Stop. The signal wakes a
     * start that reached the boot wait first.
     */
    private void H264LoopBootupComplete()
    {
        bootup_lock.lock();
        try {
            if ( internalState == LIVH264InternalState.Bootup ) {
                internalState = LIVH264InternalState.Stop;
                bootup.signal();
            }
        }
        catch(Exception ex1)
        {}
        finally {
            bootup_lock.unlock();
        }
    }

    /**
     * Blocks the caller until the worker has left Bootup. If the wait is interrupted it returns
     * anyway, reporting false while the state is still Bootup; start ignores the result.
     */
    private boolean H264LoopBootupWaiting()
    {
        bootup_lock.lock();
        try {
            if ( internalState == LIVH264InternalState.Bootup ) {
                bootup.await();
            }
        }
        catch(InterruptedException ex)
        {

        }
        finally {
            bootup_lock.unlock();
        }
        return internalState != LIVH264InternalState.Bootup;
    }

    /**
     * A non-null io is stored and watched on its "ready" key. Null unwatches the current io and
     * wakes any pending readiness wait before the reference is cleared.
     */
    public void setCameraIo(LIVCameraIo cameraIo)
    {
        if ( cameraIo != null )
        {
            this.cameraIo = cameraIo;
            cameraDetectInit();
        }
        else
        {
            cameraDatectUinit();
            this.cameraIo = null;
        }
    }

    public LIVCameraIo getCameraIo() { return  cameraIo; }

    @Override
    public void observeValueForKeyPath(String keyPath, Object object, Object context) {
        // Only a notification from the current camera io wakes the readiness wait; notifications
        // from other objects are ignored.
        if ( object == cameraIo )
            cameraDetectComplete();
    }

    private void cameraDetectInit()
    {
        if ( cameraCond_lock == null ) {
            cameraCond_lock = new ReentrantLock();
            cameraCond = cameraCond_lock.newCondition();
            cameraDetectWaitingFlag = false;
        }

        cameraReadyObserved = true;
        if ( cameraIo != null )
            cameraIo.addObserver(this, "ready", null);
    }

    private void cameraDatectUinit()
    {
        cameraCond_lock.lock();
        try {
            if ( cameraReadyObserved ) {
                cameraReadyObserved = false;
                if ( cameraIo != null ) {
                    cameraIo.removeObserver(this, "ready");
                }
            }
        }
        finally {
            cameraCond_lock.unlock();
        }
        cameraDetectComplete();
    }

    /**
     * Signals only when cameraDetectRequest has flagged itself as waiting, so a notification with
     * no waiter is dropped.
     */
    private void cameraDetectComplete()
    {
        cameraCond_lock.lock();
        try {
            if ( cameraDetectWaitingFlag ) cameraCond.signal();
        }
        finally {
            cameraCond_lock.unlock();
        }
    }

    /**
     * Asks the io to detect the camera and returns true only if it is ready afterwards. Example:
     * not ready, error code 0, no notification within the timeout: the wait times out, detected
     * stays true, ready() is false, and the result is false.
     */
    private boolean cameraDetectRequest()
    {
        boolean detected = false;
        cameraCond_lock.lock();
        try {
            if ( cameraIo != null ) {
                cameraIo.cameraDetect();

                LIVCameraIo camera = cameraIo;
                if ( cameraIo != null ) {
                    if (!camera.ready() && camera.readyErrCode() == 0) {
                        // wait up to 16 seconds for the camera to become ready
                        Date d = new Date();
                        d = new Date( d.getTime() + 16000L );
                        cameraDetectWaitingFlag = true;
                        // awaitUntil releases cameraCond_lock while waiting, so
                        // cameraDetectComplete can take the lock and signal.
                        boolean rc = cameraCond.awaitUntil(d);
                        cameraDetectWaitingFlag = false;
                        if ( rc == false )
                        {
                            UTLLogger.W("[%s] cameraDetect timeout", cameraId);
                        }
                    }

                    camera = cameraIo;
                    if ( camera != null ) {
                        if (camera != null && camera.ready()) {
                            e_httpHead = camera.httpHead();
                            e_httpSubDomain = camera.httpSubDomain();
                            e_httpDomeinZone = camera.httpDomainZone();
                            e_httpPort = camera.httpPort();
                            e_rtspurl = camera.rtspurl();
                            e_username = camera.username();
                            e_password = camera.password();
                            e_macAddress = camera.macAddress();

                            // Records which view the settings were taken for; the loop starts
                            // drawing only if this still equals the current layer.
                            e_layer = layer;
                            e_surface = surface;
                        }
                        detected = true;
                    }
                }
            }
        }
        catch(InterruptedException ex)
        {
            ex.printStackTrace();
            // An interrupted wait still falls through to the final ready() check.
            detected = true;
        }
        finally {
            cameraCond_lock.unlock();
        }
        if ( !detected ) return false;
        LIVCameraIo camera = cameraIo;
        return camera != null && camera.ready();
    }

    /**
     * Body of the worker thread. Each pass handles the current state in order (Bootup, then Stop,
     * then Start), so one pass can move from Stop straight into Start.
     */
    private void H264Loop()
    {
        for(;;)
        {
            if ( internalState == LIVH264InternalState.Bootup )
            {
                H264LoopBootupComplete();
            }

            if ( internalState == LIVH264InternalState.Stop )
            {
                if ( finishflag )
                {
                    H264LoopExit();
                    break;
                }

                if ( running )
                {
                    // Adopts the sequence id from the latest start, so later callbacks are
                    // reported under it.
                    if (e_seqId == null || !i_seqId.equals(e_seqId)) {
                        e_seqId = i_seqId;
                    }

                    // If the camera id can't be locked, nothing happens on this pass and the loop
                    // tries again.
                    if ( cameraIdLock.lock() ) {
                        boolean ready = cameraDetectRequest();
                        if (ready) {
                            // Because the snapshot layer differs from the current one, the lock is
                            // released and, while running is still true, the next pass detects
                            // again.
                            if (e_layer != null && e_layer == layer) {
                                // draw start
                                request_h264_start();
                                internalState = LIVH264InternalState.Start;
                            } else {
                                cameraIdLock.unlock();
                            }
                        }
                        else
                        {
                            // On a failed detection the loop clears delegateBlock so the error is
                            // delivered. onErrorStop then calls stop, which clears running, so the
                            // loop goes into its idle wait. Example: readyErrCode 401 is reported
                            // as AuthenticationErr, and ConnectionErr.get() (-2) maps to
                            // ConnectionErr.
                            cameraIdLock.unlock();
                            LIVCameraIo camera = cameraIo;
                            if ( camera != null ) {
                                if ( camera.readyErrCode() != 0 ) {
                                    delegateBlock = false;
                                    onErrorStop(camera.readyErrCode() );
                                }
                                else
                                {
                                    delegateBlock = false;
                                    onErrorStop(LIVLowResult.ConnectionErr.get());
                                }
                            }
                        }
                    }
                }
                else {
                    // Idle wait until start, stop or finish signals h264cond. The flags are
                    // checked again under the lock so a signal sent before the wait is not missed.
                    h264cond_lock.lock();
                    try {
                        if ( finishflag == false && running == false) {
                            try {
                                h264cond.await();
                            }
                            catch(InterruptedException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                    finally
                    {
                        h264cond_lock.unlock();
                    }
                    if (finishflag) {
                        H264LoopExit();
                        break;
                    }

                    if ( running ) {
                        e_seqId = i_seqId;
                    }
                }
            }

            if ( internalState == LIVH264InternalState.Start )
            {
                // Local copy of running, read under h264cond_lock, that shadows the field for the
                // check below.
                boolean running;
                String id;

                if ( this.running == true && request == false )
                {
                    h264cond_lock.lock();
                    try {
                        running = this.running;
                        id = i_seqId;
                        // Sleeps only while still running with the same sequence id. In any other
                        // case it marks request at once, and the next pass tears down.
                        if ( running && id.equals(e_seqId))
                        {
                            h264cond.await();
                        }
                        request = true;
                    }
                    catch(InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        h264cond_lock.unlock();
                    }
                    continue;
                }
                request = false;

                // Teardown returns to Stop. If running is still true there, the Stop branch starts
                // a new layer with the latest sequence id.
                request_h264_stop();
                request_h264_destroy();
                internalState = LIVH264InternalState.Stop;
            }
        }
    }

    /**
     * Builds the stream URL from the io's local or global URL, depending on localConnect. It
     * creates and starts a layer that reports back to this object, then starts the voice with the
     * same local flag.
     */
    private void request_h264_start()
    {
        delegateBlock = false;
        LIVCameraIo camera = cameraIo;
        if ( camera == null ) return;

        String url;
        if ( camera.localConnect() ) {
            url = camera.localUrl();
        }
        else {
            url = camera.globalUrl();
        }

        layerId = applayer.create(cameraId, e_surface, url, e_rtspurl, e_username, e_password, e_macAddress, this);
        applayer.start(layerId);
        voice.setmLocalConnect(cameraIo.localConnect());
        voice.start();
    }

    private void  request_h264_stop()
    {
        if ( voice != null )
        {
            voice.stop();
        }
        applayer.stop(layerId);
    }

    private void request_h264_destroy()
    {
        applayer.destroy(layerId);
    }

    /**
     * Ignored after finish or while already running. It blocks until the worker has booted, then
     * publishes the view and surface and sets running under h264cond_lock before waking the loop.
     */
    public void start(final TextureView layer, final SurfaceTexture surface, final String seqId )
    {
        synchronized (this) {
            if (finishflag == true ) return;
            if (running) return;
            i_seqId = seqId;
            delegateBlock = true;
            H264LoopBootupWaiting();
            cameraIdLock.standby();
            h264cond_lock.lock();
            try {
                this.layer = layer;
                this.surface = surface;
                running = true;
                h264cond.signal();
            } finally {
                h264cond_lock.unlock();
            }
        }
    }

    /**
     * The voice is stopped even when the stream isn't running. Cancelling the camera id lock lets
     * a pending lock attempt in the loop give up.
     */
    public void stop() {
        synchronized (this) {
            if ( getVoice() != null )
            {
                getVoice().stop();
            }
            if (finishflag) return;
            if (running == false) return;
            delegateBlock = true;
            h264cond_lock.lock();
            try {
                running = false;
                h264cond.signal();
            }
            finally {
                h264cond_lock.unlock();
            }
            cameraIdLock.cancel();
        }
    }

    /**
     * The voice is finished before the finishflag check, so repeated calls still reach it. The
     * rest runs once and leaves H264LoopExit on the worker to release resources.
     */
    public void finish()
    {
        synchronized (this) {
            if ( getVoice() != null )
                getVoice().finish();
            if (finishflag) return;
            cameraDatectUinit();
            h264cond_lock.lock();
            try {
                h264LoopStop();
                h264cond.signal();
            }
            finally
            {
                h264cond_lock.unlock();
            }
        }
    }

    @Override
    public void onStreaming(UISize imgSize) {
        if ( delegateBlock == false ) {
            imageSize = imgSize;
            eventStream();
        }
    }

    @Override
    public void onDecoderStop() {
        // Each decoder failure stops the stream first and then reports a distinct LIVLowResult.
        if (delegateBlock == false) {
            stop();
            eventError(LIVLowResult.DecodeError);
        }
    }

    @Override
    public void onDecoderNoSupport() {
        if (delegateBlock == false) {
            stop();
            eventError(LIVLowResult.DecodeNoSupport);
        }
    }

    @Override
    public void onDecoderFailure() {
        if (delegateBlock == false) {
            stop();
            eventError(LIVLowResult.DecodeFailure);
        }
    }

    @Override
    public void onDisconnected() {
        // Releases the camera id so another stream can take it.
        cameraIdLock.unlock();
    }

    @Override
    public void onErrorStop(int errCode) {
        // The camera id is released even when delegateBlock hides the error. 401 maps to
        // AuthenticationErr and any other code maps to ConnectionErr.
        cameraIdLock.unlock();
        if ( delegateBlock == false ) {
            stop();
            if ( errCode == 401) {
                eventError(LIVLowResult.AuthenticationErr);
            } else {
                eventError(LIVLowResult.ConnectionErr);
            }
        }
    }

    /**
     * Stores the result for error(), because the delegate receives only the sequence id. event is
     * read once into a local so the null check and the call use the same reference.
     */
    private void eventError(LIVLowResult err)
    {
        error = err;
        LIVCommon.LIVLowDelegate c = event;
        if ( c != null )
        {
            c.onErrorStop(e_seqId);
        }
    }

    private void eventStream()
    {
        LIVCommon.LIVLowDelegate c = event;
        if ( c != null )
        {
            c.onStreaming(e_seqId);
        }
    }

    /**
     * Shows or hides the view through its alpha only; it doesn't change the stream state.
     */
    public void show( boolean isStart)
    {
        if ( layer != null )
        {
            layer.setAlpha(isStart ? 1.0f : 0.0f);
        }
    }
}
