/*
 * Displays a camera's JPEG live stream in an ImageView by driving a LIVCameraIo and acting as its
 * JpegLiveDelegate. start, stop and finish decide what to do inside synchronized blocks and call
 * the io only after leaving them. Callbacks from the io are accepted only while running and only
 * when their sequence id matches the one last given to start; accepted ones are passed to the
 * registered LIVLowDelegate.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class LIVJpegImage implements LIVCameraIo.JpegLiveDelegate {

    private String cameraId;
    private String seqId;
    private ImageView image;
    private LIVCameraIo cameraIo;
    private LIVCommon.LIVLowDelegate event;

    public ImageView image() {
        return image;
    }

    private boolean running;
    private boolean finishflag;
    private UISize imageSize = new UISize(0, 0);
    private LIVLowResult error;
    private int mode;
    /**
     * Last executed mode read back from the io on each onStreaming call.
     */
    private int mode_exe;

    public void event(LIVCommon.LIVLowDelegate e) {
        event = e;
    }

    public UISize imageSize() {
        return imageSize;
    }

    public LIVLowResult error() {
        return error;
    }

    public int mode_exe() {
        return mode_exe;
    }
    public void setMode(int mode) {
        // Keeps only the low byte. Example: LIVMode.H264 0x204 & 0xff gives 0x04, which is
        // LIVLowMode.H264.
        this.mode = mode & LIVLowMode.LIVLowModeId;
    }

    /**
     * Registers this object as the io's delegate, so streaming and error callbacks arrive here.
     */
    public void setCameraIo( LIVCameraIo cameraIo ) {
        this.cameraIo = cameraIo;
        if ( cameraIo != null )
            cameraIo.event( this );
    }

    public void initWithCamaraId(String cameraId) {
        this.cameraId = cameraId;
        this.image = null;
        this.running = false;
        this.finishflag = false;
        this.cameraIo = null;
    }

    public void start(ImageView img, String seqId)
    {
        boolean starting = false;
        LIVCameraIo io = null;

        if ( finishflag == true ) {
            return;
        }

        synchronized (this) {
            // The sequence id is stored even when no io is set, so later callbacks are matched
            // against it.
            this.seqId = seqId;

            if ( cameraIo == null || finishflag == true)
            {
                starting = false;
            }
            else {
                cameraIo.mode(mode);
                io = cameraIo;
                running = true;
                starting = true;
            }
        }

        // The view is assigned and jpegStart is called outside the lock, using the io captured
        // inside it.
        if ( starting )
        {
            this.image = img;
            io.jpegStart(img, seqId);
        }
    }

    public void stop() {
        if ( finishflag ) return;
        boolean stopping;
        LIVCameraIo io;
        synchronized (this) {
            io = cameraIo;
            // Stops only a running stream that has a view; otherwise stop does nothing.
            if ( cameraIo == null || image == null || finishflag ) {
                stopping = false;
            } else {
                if ( running == false ) {
                    stopping = false;
                }
                else
                {
                    running = false;
                    stopping = true;
                }
            }
        }
        if ( stopping ) {
            io.jpegStop();
        }
    }

    /**
     * Marks the object finished only when an io and a view are present. In every case it clears
     * the io reference, the view, the delegate and imageSize, so imageSize() returns null
     * afterwards.
     */
    public void finish()
    {
         if ( finishflag ) return;
        boolean stopping;
        synchronized (this) {
            if ( cameraIo == null || image == null || finishflag) {
                stopping = false;
            } else {
               if ( running == false ) {
                    stopping = false;
                }
                else
                {
                    stopping = true;
                }
                running = false;
                finishflag = true;
            }
        }
        if ( cameraIo != null ) {
            if (stopping) {
                cameraIo.jpegStop();
            }
            cameraIo = null;
        }
        image = null;
        event = null;
        imageSize = null;
    }

    @Override
    public void onStreaming(UISize imgSize, String seqId) {
        boolean accept;
        synchronized (this) {
            if ( cameraIo != null )
            {
                if ( this.seqId.equals(seqId) && running ) {
                    accept = true;
                }
                else
                {
                    accept = false;
                }
                // The executed mode is refreshed even when the frame is rejected for a stale
                // sequence id.
                mode_exe = cameraIo.mode_exe();
            }
            else
            {
                accept = false;
            }
        }
        if ( accept ) {
            // Copies the reported size into a new UISize instead of keeping the caller's object.
            imageSize = new UISize(imgSize.width, imgSize.height);
            eventStream(seqId);
        }
        else
        {
            UTLLogger.W("[%s] onStreaming cancel S:%s/%s running %b", cameraId, seqId, this.seqId, running );
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onErrorStop(int errCode, String seqId) {
        boolean accept;
        synchronized (this) {
            // Only this check tolerates a null stored sequence id. A rejected error is logged only
            // while running.
            if ( this.seqId != null && this.seqId.equals(seqId) && running ) {
                accept = true;
            }
            else
            {
                accept = false;
            }
        }
        if ( accept ) {
            stop();
            if (errCode == 401) {
                eventError(LIVLowResult.AuthenticationErr);
            }
            else
            {
                eventError(LIVLowResult.ConnectionErr);
            }
        }
        else {
            if ( running ) {
                UTLLogger.W("[%s] onErrorStop (%d) cancel Seq:%s/%s running %b", cameraId, errCode, seqId, this.seqId, running);
            }
        }
    }

    @Override
    public void onOperationErrWithId(String seqId) {
        boolean accept;
        synchronized (this) {
             if (this.seqId.equals(seqId) && running ) {
                accept = true;
            }
            else
            {
                accept = false;
            }
        }
        if ( accept ) {
            stop();
            eventError(LIVLowResult.ConnectionErr);
        }
        else
        {
            UTLLogger.W("[%s] onOperationErrWithId cancel Seq:%s/%s running %b", cameraId, seqId, this.seqId, running );
        }
    }

    @Override
    public void onRequestJpegStart(String seqId) {

    }

    @Override
    public void onRequestJpegStop() {

    }

    @Override
    public void onDecoderStop() {

    }

    private void eventError(LIVLowResult err)
    {
        error = err;
        LIVCommon.LIVLowDelegate c = event;
        if ( c != null )
        {
            c.onErrorStop(seqId);
        }
    }

    private void eventStream(String seqId)
    {
        LIVCommon.LIVLowDelegate c = event;
        if ( c != null )
        {
            c.onStreaming(seqId);
        }
    }

    public LIVCameraIo getCameraIo() {
        return cameraIo;
    }
}
