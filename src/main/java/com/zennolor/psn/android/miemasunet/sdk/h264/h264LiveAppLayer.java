/*
 * Process-wide facade that joins a streaming view manager and a session manager for each live
 * H.264 layer. create builds a layer id, registers the view, and chains an ioHttp transport, an
 * rtspSession and the view's RTP receiver together; start, stop and destroy pass the id to both
 * managers. Events from both managers return through decoderEvent and sessionEvent, which treat
 * the tag as the app's h264LiveDelegate and turn each event into one of its callbacks.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import android.graphics.SurfaceTexture;

import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class h264LiveAppLayer implements h264StreamingView.h264LiveAppStreamingViewDelegate, h264Session.h264LiveAppSessionDelegate {
    private static final boolean RTSP_SESSION_LOG = false;
    private static h264LiveAppLayer _adaptInstace = null;
    private h264LiveDelegate event;
    int layerNo;
    h264Session sessionMg;
    h264StreamingView streamVMg;

    public interface h264LiveDelegate {
        void onDecoderFailure();

        void onDecoderNoSupport();

        void onDecoderStop();

        void onDisconnected();

        void onErrorStop(int errCode);

        void onStreaming(UISize imageSize);
    }

    static {
        // Loads the native library when the class is first initialized; if it is absent, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("miemasu");
    }

    /**
     * Created lazily under the class lock, so concurrent first calls build and wire only one
     * instance.
     */
    public static h264LiveAppLayer sharedLib() {
        synchronized (h264LiveAppLayer.class) {
            if (_adaptInstace == null) {
                h264LiveAppLayer tmp = new h264LiveAppLayer();
                _adaptInstace = tmp;
                tmp.init();
            }
        }
        return _adaptInstace;
    }

    private void init() {
        this.streamVMg = h264StreamingView.sharedLib();
        this.sessionMg = h264Session.sharedLib();
        this.streamVMg.event(this);
        this.sessionMg.event(this);
        this.layerNo = 0;
    }

    public String create(String adaptID, SurfaceTexture view, String stream_url, String rtsp_url, String rtsp_header, String rtsp_ua, String App, Object delegate) {
        String layerId;
        synchronized (this) {
            // The counter rises under the lock, so concurrent calls get distinct ids; e.g. layer
            // 26 with adaptID "cam" gives "L00001A:cam".
            layerId = String.format("L%06X:%s", (long) ++this.layerNo, adaptID);
        }
        UTLLogger.D("[%s] H264LIVEAPPLAYER create", layerId);
        this.streamVMg.create(layerId, view, delegate);
        h264RtpReceiver rtspOut = this.streamVMg.getRtpInputPin(layerId);
        ioHttp http = new ioHttp();
        http.setupHttp(stream_url, rtsp_header, rtsp_ua, App);
        rtspSession session = this.sessionMg.create(layerId, delegate, http, rtsp_url, "h264LiveAppLayer_V.0.1");
        // Linked both ways: the transport passes received data to the session, and the session
        // drives the transport and feeds the RTP receiver.
        http.outpin = session;
        session.iopin(http);
        session.outpin(rtspOut);
        return layerId;
    }

    /**
     * The view starts before the session, so the decoder is ready before data flows; stop keeps
     * the same order.
     */
    public void start(String layer) {
        this.streamVMg.start(layer);
        this.sessionMg.start(layer);
    }

    public void stop(String layer) {
        this.streamVMg.stop(layer);
        this.sessionMg.stop(layer);
    }

    /**
     * The session is torn down before the view, and the stored delegate is dropped.
     */
    public void destroy(String layer) {
        this.sessionMg.destroy(layer);
        this.streamVMg.destory(layer);
        this.event = null;
    }

    public SurfaceTexture getLayer(Object owner) {
        return this.streamVMg.getLayer(owner);
    }

    public void decoderEvent(h264LiveAppStreamingEvent evt, VideoCodec videoCodec, Object owner, Object tag) {
        synchronized (this) {
            // The tag must implement h264LiveDelegate, or the cast throws ClassCastException.
            this.event = (h264LiveDelegate) tag;
            switch (evt) {
                case STOP:
                    this.event.onDecoderStop();
                    return;
                // ERROR reaches the app as onDecoderStop, the same callback as STOP.
                case ERROR:
                    this.event.onDecoderStop();
                    return;
                case NO_SUPPORT:
                    this.event.onDecoderNoSupport();
                    return;
                case FAILURE:
                    this.event.onDecoderFailure();
                    return;
                case STREAMING:
                    this.event.onStreaming(videoCodec.imageSize);
                    return;
                default:
                    return;
            }
        }
    }

    public void sessionEvent(h264LiveAppSessionEvent evt, rtspSession rtspSession, Object owner, Object tag) {
        synchronized (this) {
            this.event = (h264LiveDelegate) tag;
            switch (evt) {
                case DISCONNECED:
                    int err = this.sessionMg.getErrorCode(owner);
                    // Only LOCAL_STOP (102) counts as a normal disconnect; any other code,
                    // including NO_ERROR, goes to onErrorStop.
                    if (err != h264LiveAppSessionErr.LOCAL_STOP) {
                        this.event.onErrorStop(err);
                        return;
                    } else {
                        this.event.onDisconnected();
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
