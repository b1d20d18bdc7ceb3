/*
 * Adds an optional LIVVoice to the JPEG view. The voice starts and stops with the io's JPEG start
 * and stop requests. stop and finish shut the voice down before running the base class.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVMjpegImage extends LIVJpegImage {

    public void setVoice(LIVVoice voice) {
        this.voice = voice;
    }

    public void reSetVoice() {
        this.voice = null;
    }

    public LIVVoice getVoice() {
        return voice;
    }

    private LIVVoice voice = null;

    @Override
    public void initWithCamaraId(String cameraId) {
        super.initWithCamaraId(cameraId);
        this.voice = null;
    }

    @Override
    public void onRequestJpegStart(String seqId) {
        super.onRequestJpegStart(seqId);

        // Assumes setVoice and setCameraIo were called before the io requests a start; the voice
        // copies the io's local connection flag.
        getVoice().setmLocalConnect(getCameraIo().localConnect());
        getVoice().start();
    }

    @Override
    public void onRequestJpegStop() {
        getVoice().stop();
        super.onRequestJpegStop();
    }

    @Override
    public void finish() {
        if ( getVoice() != null )
            getVoice().finish();
        super.finish();
    }

    @Override
    public void stop() {
        if ( getVoice() != null )
        {
            getVoice().stop();
        }
        super.stop();
    }

}
