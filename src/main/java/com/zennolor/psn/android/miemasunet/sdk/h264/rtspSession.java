/*
 * Java side of an RTSP session driven by native code through a long handle. create sets up the io
 * delegate with the URL and a suffixed user agent, then obtains the handle; start, stop, destroy
 * and inputData pass that handle with their arguments to native methods. The private rtspSession*
 * methods are not called from Java code here; they map numeric ids to updates of state and error,
 * reads of iopin fields, calls on iopin, and delivery of RTP packets to outpin. State and error
 * changes notify observers with "state" and "error".
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class rtspSession extends LIVObservable implements ioHttp.rtspInputDelegate
{

    private IoInterfaceDelegate io;

    public  static final int H264_RTSP_NO_ERROR             =         0;
    public  static final int H264_RTSP_REMOTE_STOP         =       101;
    public  static final int H264_RTSP_LOCAL_STOP           =       102;
    public  static final int H264_RTSP_RETRY_OVER           =       103;
    public  static final int H264_RTSP_NO_STREAM            =       104;
    public  static final int H264_RTSP_UNKNOWN_ERR          =       105;
    public  static final int H264_RTSP_CONNECT_TIMEOUT      =       600;
    public  static final int H264_RTSP_CONNECT_OTH_ERR      =       601;
    public  static final int H264_RTSP_PARAMETER_ERR        =       700;

    private int _error;
    public  int error(){return _error;}
    /**
     * The first non-zero error is latched: after REMOTE_STOP (101), a later LOCAL_STOP (102) is
     * ignored until create resets the error to 0.
     */
    private void setError(int value) {
        if( _error == H264_RTSP_NO_ERROR && _error != value ) {
            UTLLogger.D("rtspSession error %d -> %d", _error, value);
            _error = value;
            notifyObservers("error");
        }
    }

    public  static final int H264_RTSP_DISCONNECTED     =       0;
    public  static final int H264_RTSP_CONNECTING       =       1;
    public  static final int H264_RTSP_STARTING         =       2;
    public  static final int H264_RTSP_STREAMING        =       3;
    public  static final int H264_RTSP_DISCONNECTING    =       4;

    private int _state;
    public int state() {return _state;}
    /**
     * Notifies only when the value changes.
     */
    private void setState(int value) {
        if( _state != value ) {
            UTLLogger.D("rtspSession state %d -> %d", _state, value);
            _state = value;
            notifyObservers("state");
        }
    }

    public interface rtpInputDelegate {
        public void inputRtp( byte[] rtp );
    }

    private rtpInputDelegate outpin;
    public void outpin(rtpInputDelegate value) {
        outpin = value;
    }

    private IoInterfaceDelegate iopin;
    public void iopin(IoInterfaceDelegate value){
        iopin = value;
    }

    private Object sId;
    public void sId( Object value ){
        sId = value;
    }

    /** ポインタ */
    private long rtsp;
    private long ptrRTSPSESSION;

    // Property and method callbacks for the native session
    private static final int NOTIFY_STATE = 0;
    private static final int NOTIFY_ERROR = 1;

    /**
     * Ids other than NOTIFY_STATE and NOTIFY_ERROR are ignored.
     */
    private void rtspSessionSetProp( int prop, int value  ) {
        switch( prop ){
            case NOTIFY_STATE:
                setState(value);
                break;
            case NOTIFY_ERROR:
                setError(value);
                break;
            default:
                break;
        }
    }

    private static final int IOPIN_STAT = 0x0B;
    /**
     * Unknown ids return 0; IOPIN_STAT reads iopin.stat, so iopin must be set before that id is
     * used.
     */
    private int rtspSessionGetProp(int prop ) {
        switch( prop ){
            case NOTIFY_STATE:
                return _state;
            case NOTIFY_ERROR:
                return _error;
            case IOPIN_STAT:
                return iopin.stat;
            default:
                break;
        }
        return 0;
    }

    private static final int IOPIN_RTSPHEADER = 0x0C;
    private static final int IOPIN_RTSPURL = 0x0D;
    private static final int IOPIN_RTSPUA = 0x0E;
    /**
     * Returns the iopin header, URL or user agent by id, or "" for any other id; iopin must be set
     * for the known ids.
     */
    private String rtspSessionGetPropStr( int prop ) {
        switch( prop ){
            case IOPIN_RTSPHEADER:
                return iopin.rtsp_header;
            case IOPIN_RTSPURL:
                return iopin.rtsp_url;
            case IOPIN_RTSPUA:
                return iopin.rtsp_ua;
        }
        return "";
    }

    private static final int METHOD_CONNECTIO = 101;
    private static final int METHOD_DISCONNECTIO = 102;
    private static final int METHOD_RECEIVER = 103;
    private static final int METHOD_FORCESTOP = 104;
    private static final int METHOD_INPUTRTP = 105;
    private static final int METHOD_SENDER = 106;
    /**
     * Ids 101 to 104 call straight into iopin without a null check, so iopin must be set first;
     * other ids do nothing.
     */
    private void rtspSessionInvoke( int method  ) {
        switch( method ){
            case METHOD_CONNECTIO:
                iopin.connectIo();
                break;
            case METHOD_DISCONNECTIO:
                iopin.disconnectIo();
                break;
            case METHOD_RECEIVER:
                iopin.receiver();
                break;
            case METHOD_FORCESTOP:
                iopin.forceStop();
                break;
            default:
                break;
        }
    }
    /**
     * Id 105 hands the bytes to outpin as RTP; id 106 turns them into a String with the platform
     * default charset and sends it through iopin; either is skipped when its target is null.
     */
    private void rtspSessionInvokeWithData( int method, byte[] data  ) {
        switch( method ){
            case METHOD_INPUTRTP:
                if( outpin!=null ) outpin.inputRtp(data);
                break;
            case METHOD_SENDER:
                if( iopin!=null ) iopin.sender(new String(data));
                break;
        }
    }
    public rtspSession() {}

    /**
     * Resets state and error without notifying observers, then calls setupIo before the native
     * init; a user agent "App" becomes "App(h264Session_V0_0_1)". The session uses io here, while
     * the callbacks use the separate iopin.
     */
    public void create( IoInterfaceDelegate io, String url, String ua ) {
        this.io = io;
        String rtsp_ua = String.format("%s(h264Session_V0_0_1)", ua);
        _state = H264_RTSP_DISCONNECTED;
        _error = H264_RTSP_NO_ERROR;
        sId = null;
        this.io.setupIo(url,rtsp_ua);
        rtsp = rtspSessionInit();
    }

    public void start() {
        rtspSessionStart( rtsp );
    }

    public void stop() {
        rtspSessionStop( rtsp );
    }

    /**
     * After destroy the handle is 0, and start, stop or inputData would pass 0 to native code
     * until create runs again.
     */
    public void destroy() {
        rtspSessionDestroy( rtsp );
        rtsp = 0;
        io = null;
    }

    /**
     * Receives bytes from ioHttp and forwards them unchanged with the current handle.
     */
    @Override
    public void inputData(byte[] data) {
        rtspSessionInputData( rtsp, data );
    }

    private native long rtspSessionInit();
    private native void rtspSessionStart( long rtsp );
    private native void rtspSessionStop( long rtsp );
    private native void rtspSessionDestroy( long rtsp );
    private native void rtspSessionInputData( long rtsp, byte[] data );

}
