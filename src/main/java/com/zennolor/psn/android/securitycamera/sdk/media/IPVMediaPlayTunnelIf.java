package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.miemasunet.sdk.util.UISize;

import java.util.ArrayList;
import java.util.Date;

/**
 * IPVMediaPlay for SDK Tunnel.
 */
public interface IPVMediaPlayTunnelIf {
    /**
     * Sets resize view's image size .
     */
    void updateImageSize();
    /**
     * Sets a media play mode.
     *
     * @param mode {@link IPVMode}
     */
    void setMode(int mode);

    /**
     * None of the methods in this interface returns a value or declares a checked exception.
     */
    void setCameraId(String cameraId);

    void setVideoCodec(int videoCodec);
    void setAudioCodec(int audioCodec);
    
    void setPlayFastStep(int step);
    void setCurrentPlayDateTime(Date d);
 
    /**
     * StreamChange state
     *
     * @param state stream state
     */
    void setStreamState(int state);
    /**
     * The state here is an int, while notifyMediaPlayEvent carries its state as a String.
     */
    void setState(int state);
    
    void setError(int error);

    /**
     * Sets date conversion result.
     *
     * @param  summerTime  Daylight savings time ON/OFF result
     */
    void setSummerTime(boolean summerTime);

    /**
     * Sets date conversion result.
     *
     * @param  direction  Sets the clock position of the time zone
     */
    void setTimeZoneDirection(int direction);

    /**
     * Sets date conversion result.
     *
     * @param  hour  Sets the hour of time zone
     */
    void setTimeZoneHour(int hour);

    /**
     * Sets date conversion result.
     *
     * @param  minute  Sets the minutes of time zone
     */
    void setTimeZoneMinute(int minute);
    
    /**
     * Notifies that player can not connect server
     *
     * @param type  {@link IPVServerConnectErrorType}
     * @param blockTime     duration in which playback commands are denied
     */
    void notifyConnectError(int type, String blockTime);

    /**
     * Notifies the download completion
     *
     * @param errorCode A download result
     * @param fileName A downloaded file name
     */
    void notifyDownload(int errorCode, String fileName);

    /**
     * Progress is a long but the total is an int. The total therefore cannot exceed 2147483647,
     * which with IPVProgressUnit.UNIT_BYTES is about 2 GB.
     */
    void setDownloadProgress(long length);
    void setDownloadProgressTotal(int downloadProgressTotal);
    void setDownloadProgressUnit(int unit);
    /** Notifies the download progress.
     * @param progress current progress
     * @param total total amount
     * @param unit {@link IPVProgressUnit}
     */
    void notifyDownloadProgress(long progress, int total, int unit);

    void setResolution(UISize resolution);

    /**
     * Notifies the media play event.
     *
     * @param errorCode {@link IPVMediaPlayResult}
     * @param state {@link IPVMediaPlayState}
     */
    void notifyMediaPlayEvent(int errorCode, String state);

    void setSDRecStatus(int status, int canVideo);

    void notifySDRecordResult(int result, ArrayList<IPVSDRecordInformation> recordInfors, String clearCause);
    void notifySDPlayLockStatus(int lock, int status, String clearCause);
    
    /**
     * is stream changed
     *
     * @param streamStatus {@link IPVMediaPlayState}
     * @param clearCause   {@link IPVMediaPlayStatus}
     */
    void notifyStreamChanged(int streamStatus,String clearCause);

    /**
     * Sets Image Style
     *
     * @param imageStyle      {@link IPVMediaImageStyle}
     */
    void setImageStyle(int imageStyle);
    
    /**
     * Sets fisheye status
     *
     * @param mode      {@link IPVFisheyeMode}
     * @param state     fisheye state
     */
    void setFisheyeState(int mode, int state);
}
