/*
 * Holds counters and last-seen values taken from RTP header status data: boundary counts, last
 * boundary size, transcode chunk counts, two status bytes, the camera frame clock and a base
 * server time. Each value stays null until its first setter or increment, so a null from a getter
 * means nothing has arrived yet, and init returns the values to that state. The interval counters
 * are read-and-clear: getRtpReceivedBoundaryCount and getRtpReceivedTranscodeChunkCount return the
 * count since the previous read and zero it. The total counters keep running.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SVDataBuffer {

    private static final String TAG = SVDataBuffer.class.getSimpleName();

    /////////////// 再生関連変数 ///////////////
    // 再生中デコードデータ IPピクチャの種類
    private int     playingPicType = 0;
    /////////////// 再生関連変数 ///////////////

    /////////////// RTPHeader Status解析結果関連 ///////////////
    // RtpHeader受信：境界数
    private AtomicLong RtpReceivedBoundaryCount = null;
    private AtomicLong RtpReceivedBoundaryToalCount = null;
    // RtpHeader受信：最終データ
    private Byte    RtpHeaderInfo_Status_Status1 = null;
    private Byte    RtpHeaderInfo_Status_Status2 = null;

    private long    baseServerTime;

    // カメラ側フレーム時刻
    private AtomicInteger lastFrameClockCameraMsec = null;
    private AtomicInteger lastFrameClockCameraCedAndMbz = null;
    private AtomicInteger lastFrameClockCameraCSeq = null;

    // 最終境界サイズ
    private AtomicLong	RtpReceivedBoundaryLastSize = null;

    // トランスコードチャンク数
    private AtomicLong RtpReceivedTranscodeChunkCount = null;
    private Long RtpReceivedTranscodeChunkTotalCount = null;

    public SVDataBuffer(){

    }

    /////////////// 再生関連関数 ///////////////

    public void init(){
        // baseServerTime is not cleared here and survives init.
        playingPicType = 0;
        // RTPHeader Status解析結果関連
        // RtpHeader受信：境界数
        RtpReceivedBoundaryCount = null;
        RtpReceivedBoundaryToalCount = null;
        RtpReceivedBoundaryLastSize = null;
        RtpReceivedTranscodeChunkCount = null;
        RtpReceivedTranscodeChunkTotalCount = null;
        // RtpHeader受信：最終データ
        RtpHeaderInfo_Status_Status1 = null;
        RtpHeaderInfo_Status_Status2 = null;


        lastFrameClockCameraMsec = null;
        lastFrameClockCameraCedAndMbz = null;
        lastFrameClockCameraCSeq = null;

    }

    public long getBaseServerTime() {
        return baseServerTime;
    }

    public void setBaseServerTime(long baseServerTime) {
        this.baseServerTime = baseServerTime;

    }


    public Integer getFrameClockCameraMsec() {
        // Returns a boxed copy, or null when no camera time has been set since construction or
        // init.
        return (lastFrameClockCameraMsec != null) ? new Integer(lastFrameClockCameraMsec.get()) : null;
    }

    public void setFrameClockCameraMsec(int cameraMsec) {

        SVLog.debug(TAG,"setFrameClockCameraMsec " + cameraMsec);
        // The first call creates the holder with the value, and the set below then stores the same
        // value again. Later calls only update the existing holder.
        if (this.lastFrameClockCameraMsec == null) {
            this.lastFrameClockCameraMsec = new AtomicInteger(cameraMsec);
        }

        lastFrameClockCameraMsec.set(cameraMsec);

    }


    public int getPlayingPicType() {
        return playingPicType;
    }

    /**
     * Reset to 0 by init; otherwise it holds whatever value was last set.
     */
    public void setPlayingPicType(int playingPicType) {
        this.playingPicType = playingPicType;
    }

    public void setRtpHeaderInfoStatusStatus1(byte status1) {
        // The first call boxes the value. Each call then stores the new byte in the field, so the
        // getter sees the latest status.
        if (RtpHeaderInfo_Status_Status1 == null) {
            RtpHeaderInfo_Status_Status1 = new Byte(status1);
        }
        synchronized (RtpHeaderInfo_Status_Status1) {
            RtpHeaderInfo_Status_Status1 = status1;
        }
    }
    public Byte getRtpHeaderInfoStatusStatus1() {
        // null means no status1 has arrived since construction or init.
        if (RtpHeaderInfo_Status_Status1 == null)
            return null;
        Byte status1;
        synchronized (RtpHeaderInfo_Status_Status1) {
            status1 = new Byte(RtpHeaderInfo_Status_Status1.byteValue());
        }
        return status1;
    }

    public void setRtpHeaderInfoStatusStatus2(byte status2) {
        if (RtpHeaderInfo_Status_Status2 == null) {
            RtpHeaderInfo_Status_Status2 = new Byte(status2);
        }
        synchronized (RtpHeaderInfo_Status_Status2) {
            RtpHeaderInfo_Status_Status2 = status2;
        }
    }
    public Byte getRtpHeaderInfoStatusStatus2() {
        if (RtpHeaderInfo_Status_Status2 == null)
            return null;
        Byte status2;
        synchronized (RtpHeaderInfo_Status_Status2) {
            status2 = new Byte(RtpHeaderInfo_Status_Status2.byteValue());
        }
        return status2;
    }

    public void RtpReceivedBoundaryCountIncriment() {
        // The interval and total counters are created together on the first increment, so the
        // total getter also returns null until then.
        if (RtpReceivedBoundaryCount == null) {
            RtpReceivedBoundaryCount = new AtomicLong(0 );
            RtpReceivedBoundaryToalCount = new AtomicLong(0); // トータル受信境界数
        }
        synchronized (RtpReceivedBoundaryCount) {
            RtpReceivedBoundaryCount.incrementAndGet();
            RtpReceivedBoundaryToalCount.incrementAndGet();
            // The total wraps to 0 when it reaches Long.MAX_VALUE instead of overflowing into
            // negative values.
            if (Long.MAX_VALUE <= RtpReceivedBoundaryToalCount.get()) {
                RtpReceivedBoundaryToalCount.set(0);
            }
        }
    }
    public Long getRtpReceivedBoundaryCount() {
        Long boundaryCount = null;
        if (RtpReceivedBoundaryCount != null) {
            synchronized (RtpReceivedBoundaryCount) {
                // The read and the reset happen under the same lock as the increment, so no
                // increment between them is lost. For example, after 5 increments the first call
                // returns 5 and the next returns 0.
                boundaryCount = new Long(RtpReceivedBoundaryCount.get() );
                RtpReceivedBoundaryCount.set(0 ); // 境界数カウンタクリア
            }
        }
        return boundaryCount;
    }

    public void setRtpReceivedBoundaryLastSize(int size){
        // Only the latest size is stored; sizes are not accumulated.
        if(RtpReceivedBoundaryLastSize == null){
            RtpReceivedBoundaryLastSize = new AtomicLong(0);
        }

        RtpReceivedBoundaryLastSize.set(size);
        SVLog.debug("SVDataBuffer","TRANSCODE_INFO setRtpReceivedBoundaryLastSize");
    }

    public Long getRtpReceivedBoundaryLastSize(){
        return (RtpReceivedBoundaryLastSize != null) ? new Long(RtpReceivedBoundaryLastSize.get()) : null;

    }


    public Long getRtpReceivedBoundaryTotalCount() {
        Long boundaryCount = null;
        if (RtpReceivedBoundaryToalCount != null) {
            synchronized (RtpReceivedBoundaryToalCount) {
                boundaryCount = new Long(RtpReceivedBoundaryToalCount.get() );
            }
        }
        return boundaryCount;
    }

    public void RtpReceivedTranscodeChunkCountIncriment() {
        if (RtpReceivedTranscodeChunkCount == null){
            RtpReceivedTranscodeChunkCount = new AtomicLong(0 );
            RtpReceivedTranscodeChunkTotalCount = new Long(0);
        }

        RtpReceivedTranscodeChunkCount.incrementAndGet();
        // The total is an immutable Long, so ++ replaces the field with a new object each time.
        // Like the boundary total, it wraps to 0 at Long.MAX_VALUE.
        RtpReceivedTranscodeChunkTotalCount ++;
        if (Long.MAX_VALUE <= RtpReceivedTranscodeChunkTotalCount.longValue()) {
            RtpReceivedTranscodeChunkTotalCount = 0L;
        }

    }

    public Long getRtpReceivedTranscodeChunkCount() {
        Long chunkCount = null;
        if (RtpReceivedTranscodeChunkCount != null){
            // getAndSet returns the count since the previous read and zeroes it in one atomic
            // step. For example, after 3 chunks two reads give 3 and then 0.
            chunkCount = RtpReceivedTranscodeChunkCount.getAndSet(0);
        }
        return chunkCount;
    }

    public Long getRtpReceivedTranscodeChunkTotalCount() {
        Long totalCount = null;
        if (RtpReceivedTranscodeChunkTotalCount != null) {
            synchronized (RtpReceivedTranscodeChunkTotalCount) {
                totalCount = new Long(RtpReceivedTranscodeChunkTotalCount.longValue() );
            }
        }
        return totalCount;
    }




}
