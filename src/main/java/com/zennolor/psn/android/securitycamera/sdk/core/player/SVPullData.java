package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264Constructor;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264DataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVRtpPacketObject;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Owns one playback pull session: its timers, the sequence reorder arrays and the HTTP helper.
 * Many fields are static, so two live instances would overwrite each other's timing base, GOP list
 * and packet-info queue.
 */
public class SVPullData {
    private final static String TAG = SVPullData.class.getSimpleName();

    /**
     * Local time in milliseconds of the last frame accounted for by
     * getIntervalInfo/getIntervalInfoNx. The gap from it to the next response's header time
     * becomes the first interval of that response; 0 means there is no reference yet, and that
     * first interval is then 0.
     */
    private static double baseServerTime = 0;
    /**
     * Copied from start() into static fields because the static getIntervalInfo methods read them.
     * With _isFast every timing record gets a fixed 250 ms interval; with _isFullFrame one record
     * is queued per interval instead of one summary record.
     */
    private static boolean _isFast = false;
    private static boolean _isFullFrame = false;
    /**
     * recordNo of the previous response's header. A change of record combined with a jump of 2000
     * ms or more is treated as a cut, not as a real gap.
     */
    private static int prevRecordNo = 0;
    /**
     * When both _isComa and _isReverse are true, the timing code takes its reverse-playback branch
     * even if the header status is not 3 or 5.
     */
    private static boolean _isComa = false;
    private static boolean _isReverse = false;

    /**
     * retrieveH264 and retrieveRecoderNX copy the NAL payload from offset + 104 of each frame tag;
     * the tag's size field counts these bytes, so the payload length is size - 104.
     */
    public static final int TOTAL_PIC_BYTES_MINUS_NAL = 104;//RTPパケットの冒頭に入っているH.264の予約領域のうち、NAL分を除いた部分のバイト数
    /**
     * retrieveH264 reads the 4-byte value that decides whether a unit starts a new frame at offset
     * + 80 + 8 on non-NX models.
     */
    public static final int TOTAL_PIC_HEADER_BYTES = 80;//NAL以外のH.264ヘッダの領域
    /**
     * Initial capacity of gopPackets.
     */
    private static final int INITIAL_GOP_SIZE = 30;

    /// 映像無し把握用
    private static Bitmap errorImage = null;

    /**
     * Set by setBitmapError from an exception's numeric message and to 1 by the response timeout.
     * stopTimer and stop() reset it to 0, so any answered request clears an earlier value.
     */
    public static int errorFlag = 0;            //エラー用フラグ

    // レコーダーの地域情報
    private static int timeZoneDirection = 0;
    /**
     * Written by processIncomingData from each response through SVCommonHelper.getSummerTime
     * (indexes 0 to 2) and copied into every SVPacketInfo built afterwards.
     */
    private static int timeZoneHour = 0;
    private static int timeZoneMinute = 0;

    /** 送信間隔の合計値 */
    private static long totalInterval = 0;
    /**
     * Set by getIntervalInfo/getIntervalInfoNx: the number of interval entries in full-frame mode,
     * otherwise 1. The puller divides totalInterval by it to get the per-frame pacing rate.
     */
    private static long totalFrameCnt = 0;

    /**
     * Frames of the current response are collected here by the retrieve methods, marked
     * first/last, pushed, then cleared. It is static, so the per-instance synchronized methods do
     * not serialize access across instances.
     */
    private static Vector<SVVideoPacket> gopPackets = new Vector<SVVideoPacket>(INITIAL_GOP_SIZE);

    /**
     * Fixed 50 slots: slot 0 holds the last sequence processed in order, later slots hold numbers
     * of responses kept for later, and 0 marks an empty slot. init() must fill all 50, because the
     * code reads the last slot by index.
     */
    Vector<Long> sequenceArray_ = new Vector<Long>();
    /**
     * Payloads of the responses kept for later, consumed from index 0 together with a left shift
     * of sequenceArray_.
     */
    Vector<byte[]> dataReceivedArray_ = new Vector<byte[]>();
    /**
     * Number of the current request; incremented per sendCmdPlayback, decremented only when the
     * response is empty.
     */
    long sequence_;

    /**
     * Fires once after RESPONSE_TIMEOUT_MILLIS or TIMEOUT_MILLIS when no answer arrives, setting
     * errorFlag to 1 and stopping playback.
     */
    private Timer timer;//通信開始後のタイムアウト時間を制御するタイマ

    /**
     * Size of sequenceArray_; also bounds the drain loop in sendCmdPlayback.
     */
    private final int MAX_SEQUENCE_BUFFER = 50;
    /**
     * Minimum free slots in videoDataBuffer before a kept response is stored or drained.
     */
    private final int BUFFER_GOP_ROOM = 30;

    /**
     * Incremented in the puller's catch blocks and reset after a successful request or by
     * setBitmapError.
     */
    private int numberOfError = 0;
    boolean isFirst_;
    /**
     * The puller skips a tick while this is true. sendCmdPlayback sets it on entry and clears it
     * on the empty-response, null-UID and normal exits.
     */
    private volatile boolean isExecuting = false;//処理中の時にtrueを設定(二重起動防止)
    /**
     * Armed after an empty response, so a second request that also gets no answer within this time
     * ends playback.
     */
    private final int TIMEOUT_MILLIS = 60*1000;//リクエストを1分待っても反応が無い時はとりあえずタイムアウトに
    /**
     * Armed when a request starts with no timer already running.
     */
    private final int RESPONSE_TIMEOUT_MILLIS = 3*60*1000;//リクエストを送信してリクエストを待っても反応が無い時はとりあえずタイムアウトに

    /**
     * Guard so that only one timeout timer exists at a time; startTimer creates a timer only while
     * this is true, and stopTimer or the timer itself clears it.
     */
    private boolean startTimerFlg = false;
    /**
     * Set by clearServerTime; the next timing calculation drops baseServerTime, uses 0 as the
     * first interval and clears this flag again.
     */
    private static boolean isClear = false;

    /**
     * Values compared against checkPlayError's result. PLAY_END equals its default, returned for a
     * null header, a header with no image, or a codec outside 1 to 4.
     */
    private int PLAY_END = -1; // 再生終了
    private int CODEC_ERROR = 800; // Codec Error
    private int RECEIVE_ERROR = 900; // 受信エラー

    /**
     * Drives the request loop built in start(); replaced on each start() and cancelled by stop().
     */
    private Timer pullerTimer;
    // 配信途中のマークスレッド
    private Timer delayMarkTimer;
    /**
     * Only NX-series requests arm delayMarkTimer; if no response arrives within 3 s, the listener
     * gets NOTIFY_HDD_PLAY_DELAY.
     */
    private final int DELAY_MARK_TIMEOUT_MILLIS = 3 * 1000;
    /**
     * Volatile because the busy-wait loops in sendCmdPlayback, pushVideoPacket and
     * processIncomingData run on other threads and poll it to end early.
     */
    private volatile boolean isStop = false;

    //data バッファ周り
    private SVVideoDataBuffer videoDataBuffer = null;
    /**
     * Its count() is the number of decoded frames waiting, used only by the puller's pacing.
     */
    private SVYUVDataBuffer yuvDataBuffer = null;

    private IPVRecoderInfoEx recorderInfo = null;
    private SVPullDataListener listener = null;
    private SVMessageHelper messageHelper = null;
    /**
     * Receives messages from httpHelper so sendCmdPlayback can turn server error codes into
     * exceptions.
     */
    private ResultCheckMessageHelper resultCheckMessageHelper;
    private SVHttpHelper httpHelper = null;

    /**
     * FIFO of timing records: the static getIntervalInfo methods append, getPacketInfo removes
     * from the head, and init() clears it.
     */
    private static ArrayList<SVPacketInfo> packetInfos = null;

    /**
     * Set from the response's leading marker in processIncomingData and passed to every packet
     * retrieveRecoderNX builds.
     */
    private SVVideoPacket.VideoCodec videoVideoCodec = SVVideoPacket.VideoCodec.None;

    /**
     * Builds the HTTP helper from the recorder's credentials, host, port and SSL setting, attaches
     * the message-capturing helper, and resets the sequence state through init().
     */
    public SVPullData(IPVRecoderInfoEx info, SVVideoDataBuffer videoDataBuffer, SVYUVDataBuffer yuvDataBuffer) {
        recorderInfo = info;
        this.videoDataBuffer = videoDataBuffer;
        this.yuvDataBuffer = yuvDataBuffer;
        httpHelper = new SVHttpHelper(
                info.getUsername()
                , info.getPassword()
                , info.getHostAddress(), info.getPortNo()
                , info.isSslMode(), info.isEnableSDCardRecord());
        resultCheckMessageHelper = new ResultCheckMessageHelper();
        httpHelper.setMessageHelper(resultCheckMessageHelper);
        init();
    }

    public void setPullDataListener(SVPullDataListener listener) {
        this.listener = listener;
    }

    public void setMessageHelper(SVMessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    /**
     * Maps an exception message to errorFlag: "2" gives 5, "3" gives 3, "7" gives 7, "10" gives
     * 10, any other numeric message its own value, e.g. "61" gives 61. A non-numeric or null
     * message makes parseInt throw NumberFormatException, which leaves 1, e.g. "command error"
     * gives 1.
     */
    private void setBitmapError(Exception e) {
        if (errorImage == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
        }
       if("2".equals(e.getMessage())) {
           errorFlag = 5;
       }else if("3".equals(e.getMessage())) {
           errorFlag = 3;
       }else if("7".equals(e.getMessage())) {
           // H.265エラー
           errorFlag = 7;
       }else if("10".equals(e.getMessage())) {
           // H.264エラー(無効サービス)
           errorFlag = 10;
       }else {
           int messageId = 1;
           try {
               messageId = Integer.parseInt(e.getMessage());
           } catch (NumberFormatException ex) { }
           errorFlag = messageId;
       }
        // Reset so the next failure starts a fresh count.
        numberOfError = 0;
    }

    /**
     * 初期化処理
     * 1.シーケンス番号を0で初期化
     * 2.シーケンスを処理したバイトデータの配列を初期化
     * 3.バッファ内に居るシーケンスを格納
     * */
    public void init() {
        SVLog.crudlog(TAG, "CRUD_INIT init()");
        isFirst_ = true;
        sequence_ = 0;
        if (dataReceivedArray_.size() > 0) {
            dataReceivedArray_.clear();
        }
        if (sequenceArray_.size() > 0) {
            sequenceArray_.clear();
        }
        // Refills all slots with 0 so that get(MAX_SEQUENCE_BUFFER - 1) and set(i) in
        // sendCmdPlayback never go past the end.
        for (int i = 0; i < MAX_SEQUENCE_BUFFER; i++) {
            sequenceArray_.add((long)0);  //バッファの領域確保
        }
        isExecuting = false;
        prevRecordNo = 0;
        clearPacketInfo();
        baseServerTime = 0;
    }

    /**
     * RTP処理用
     * @param packet
     */
    public synchronized void processDataFromRTP(SVVideoPacket packet) throws Exception {
        isExecuting = true;//二重実行防止
        if (packet != null && packet.getPacketData() != null
                && (packet.getPacketData() == null || packet.getPacketData().length > 0)) {
            SVLog.debug(TAG, "DECODE STEP2 processDataFromRTP data length:" + packet.getPacketData().length + " start:" + packet.getStart());
            pushVideoPacket(packet);
            isFirst_ = false;
        } else {
            isExecuting = false;
            SVLog.log(TAG, "SVPullData::processDataFromRTP ignore data size:" + (packet == null? 0 : (packet.getPacketData() != null? packet.getPacketData().length : 0)) +
                    " content:" + (packet == null? "" : (packet.getPacketData() != null? (new String(packet.getPacketData())) : "")));
            return;
        }

        isExecuting = false;
    }

    /**
     * サーバとの通信開始
     */
    public synchronized void sendCmdPlayback() throws Exception {

        SVLog.log(TAG, "**SVPullData::sendCmdPlayback:START**");
        isExecuting = true;
        // A request that throws after this increment leaves its number unused, so the next request
        // arrives more than one past slot 0 and takes the keep-for-later branch below.
        sequence_++;

        final String UID = recorderInfo.getUID();//ユーザー共有IDを取得
        if (UID == null) {
            isExecuting = false;
            return;
        }
        // Milliseconds since the epoch, sent as the TEMP query value so each request URL differs.
        final long timestamp = new Date().getTime();//UNIXTIMEからミリ秒まで
        if(timer == null && startTimerFlg == false){
            startTimerFlg = true;
            startTimer(RESPONSE_TIMEOUT_MILLIS);
        }
        // NX-series recorders get the 3 s delay notice if the answer is slow.
        if(SVCommonHelper.isRecoderCheckNxSeries(recorderInfo.getModelType())){
            startDelayMarkTimer(DELAY_MARK_TIMEOUT_MILLIS);
        }
        // Reset before the worker starts because the wait loop below polls isSendCommandDone, and
        // the old payload must not be taken for the new one.
        isSendCommandDone = 0;
        data = null;
        resultCheckMessageHelper.reset();
        // The request runs on its own thread so this method can keep polling isStop; stop() also
        // disconnects httpHelper, which ends a request that is in progress.
        new Thread(new Runnable(){// リクエスト送信
            @Override
            public void run() {
                try {
                    data = httpHelper.doRequestWithBinaryResponse("cgi-bin/camera.cgi?UID="+UID+"&POS=1&TEMP="+timestamp);
                    isSendCommandDone = 1;
                } catch(Exception e) {
                    isSendCommandDone = -1;
                }
            }
        }).start();
        // Polls every 1 ms: 0 means pending, 1 success, -1 failure.
        while(isSendCommandDone == 0 && isStop == false) {
            Thread.sleep(1);
        }

        if (isStop) {
            data = null;
            throw new Exception("isStop");
        }
        String ret = null;
        if(resultCheckMessageHelper.msgInfo != null) {
            SVMessageInfo msgInfo = resultCheckMessageHelper.msgInfo;
            // A -400 message whose other field holds 2011, 2012 or 2013 is rethrown as "61", "62"
            // or "63". Other codes fall through. A non-numeric other value makes parseInt throw
            // NumberFormatException out of this method.
            if(msgInfo.code == -400 && msgInfo.other != null && !msgInfo.other.isEmpty()) {
                int errorCode = Integer.parseInt(msgInfo.other);
                if(errorCode == 2011) {
                    ret = Integer.toString(61);
                }else if(errorCode == 2012) {
                    ret = Integer.toString(62);
                }else if(errorCode == 2013) {
                    ret = Integer.toString(63);
                }
            }
        }
        if(ret != null) {
            data = null;
            throw new Exception(ret);
        }
        if(isSendCommandDone < 0) {
            data = null;
            throw new Exception("command error");
        }
        // An answer arrived, so both the response timeout and the delay notice are cancelled
        // before the payload is examined.
        stopTimer();
        stopDelayMarkTimer();
        if (data != null && data.length > 0) {
            timer = null;
        } else {
            sequence_--;
            isExecuting = false;
            if(timer == null && startTimerFlg == false){
                startTimerFlg = true;
                startTimer(TIMEOUT_MILLIS);
            }
            SVLog.log(TAG, "SVPullData::sendCmdPlayback ignore data size:" + (data != null? data.length : 0) +
                    " content:" + (data != null? (new String(data)) : ""));
            return;
        }

        final long sequence = sequence_;
        // Slot 0 is the last number processed in order; the last slot is non-zero only when the
        // keep-for-later area is completely filled.
        final long headSequence = sequenceArray_.get(0);//一番若い番号
        final long lastSequence = sequenceArray_.get(MAX_SEQUENCE_BUFFER - 1);//一番大きい番号
        //バッファに来たデータがシーケンス外ならば読み込まない
        if(sequence == headSequence + 1) {
            //通常の処理
            processIncomingData(data, sequence_, true, 0, false);
            sequenceArray_.set(0, sequence_);
        }else if(sequence < headSequence || sequence == headSequence){
            //すでに処理済の場合なので無視
        } else if (videoDataBuffer.remainSize() < BUFFER_GOP_ROOM) {
            //余力がないので、無視
        }else {
            //予想以上に将来のシーケンスなので、受け取ったデータは将来のシーケンスと認識
            if (lastSequence != 0 && dataReceivedArray_.size() > 0) {
                //すべてが先頭のシーケンスで処理
                processIncomingData(dataReceivedArray_.get(0), sequence_, true, 0, false);
                shiftLeft1SequenceArray();
                dataReceivedArray_.set(0, null);
                dataReceivedArray_.remove(0);
            }

            //今回のデータをバッファに保存
            putFutureSequenceOnArray(sequence_, data);
        }
        // Drains kept payloads only while the last slot is occupied, the video buffer keeps at
        // least 30 free slots and payloads remain. The sequence argument passed here only appears
        // in log output.
        if (sequenceArray_.get(MAX_SEQUENCE_BUFFER - 1) != 0) {
            //バッファに連続して入っている場合は先頭から順番に処理
            for (int i = 1; i < MAX_SEQUENCE_BUFFER; i++) {
                if (videoDataBuffer.remainSize() < BUFFER_GOP_ROOM) {
                    break;
                }
                if (dataReceivedArray_.size() <= 0) {
                    break;
                }
                processIncomingData(dataReceivedArray_.get(0), sequence, true, 0, false);
                //処理済の将来シーケンスを詰める
                shiftLeft1SequenceArray();
                dataReceivedArray_.set(0, null);
                dataReceivedArray_.remove(0);
            }
        }
        // Cancels any timer armed while the kept payloads were being processed, which also resets
        // errorFlag to 0.
        stopTimer();
        isFirst_ = false;
        isExecuting = false;
        data = null;

        SVLog.log(TAG, "**SVPullData::sendCmdPlayback:END**");
        return;
    }

    /**
     * 再生停止でVideoPullを終了にするためのメソッド
     */
    public void stop() {
        isStop = true;
        if (httpHelper != null)
            httpHelper.dissConnect();
        synchronized (this) {
            if (pullerTimer != null) {
                synchronized (pullerTimer) {
                    pullerTimer.cancel();
                    pullerTimer.purge();
                    pullerTimer = null;
                }
            }
            if (errorImage != null) {
                errorImage.recycle();
                errorImage = null;
            }
            stopTimer();
            stopDelayMarkTimer();
            errorFlag = 0;
        }
    }

    /**
     * Pacing state for the puller. curCommandInterval and delayCommandInterval take the last
     * response's totalInterval, waitCommandRate is that total divided by its frame count (ms per
     * frame), and waitCommandInterval counts down by the tick interval.
     */
    private long curCommandInterval = 0;
    /**
     * True when the last response covered 250 ms or less; it selects the looser pacing test in the
     * puller.
     */
    private boolean isWaitSkip = true;
    private long waitCommandInterval = 0;
    private double waitRate = 5;
    private  long waitCommandRate = 0;
    private long delayCommandInterval = 0;
    /**
     * Thresholds for the puller: no request while ncount reaches nativeBufferCheckCount, or while
     * free slots are at most 400 - receiveBufferCheckCount.
     */
    private int nativeBufferCheckCount = 2;
    private int receiveBufferCheckCount = 1;

    /**
     * 一定間隔でバッファ状況を見ながらサーバーに再生コマンドを送る
     * */
    public void start(long interval, boolean isInit, boolean isFast, boolean isFullFrame, boolean hevc_recording_mode, boolean isComa, boolean isReverse) {
        _isComa = isComa;
        _isReverse = isReverse;
        try {
            Thread.sleep(100);
        } catch(Exception e) {
        }
        if (isStop) {
            return;
        }
        isStop = false;
        SVLog.log(TAG, "start puller");
        if (isInit) {
            init();
        }

        // Any previous puller is cancelled and discarded so two tasks never send requests at once.
        if (pullerTimer != null) {
            pullerTimer.cancel();
        }
        if (pullerTimer != null) {
            pullerTimer.purge();
        }
        if (pullerTimer != null) {
            pullerTimer = null;
        }
        pullerTimer = new Timer();

        _isFast = isFast;
        _isFullFrame = isFullFrame;

        // Pacing resets, so the first tick after start sends at once when the buffers allow it;
        // waitCommandInterval at 0 also triggers the wait for the first decoded frame below.
        nativeBufferCheckCount = 2;

        receiveBufferCheckCount = 1;

        waitCommandInterval = 0;
        curCommandInterval = 0;
        waitCommandRate = 0;
        waitRate = 4.0;
        isWaitSkip = true;

        // Model check (index 1) that selects the stricter pacing test below.
        final boolean recoderCheckFlag = SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType());

        if (interval > 0) {
            pullerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isStop == true) {
                        cancel();
                        return;
                    }
                    try {
                        // Counts down by one tick each time; together with the reset after a send,
                        // it detects the first send after start().
                        waitCommandInterval -= interval;
                        // Nothing is sent while a request is in flight or the video buffer is
                        // full.
                        if (isExecuting == false && videoDataBuffer.IsFull() == false) {
                            int cnt = videoDataBuffer.remainSize();
                            // cnt is free space in the video buffer; nvcount is the number of
                            // decoded frames waiting; ncount becomes 1 once more than 30 are
                            // waiting.
                            boolean isSendCommand = cnt > 0;
                            long nvcount = yuvDataBuffer.count();
                            long ncount;
                            if (nvcount > 30) {
                                ncount = 1;
                            } else {
                                ncount = 0;
                            }
                            if (_isFast == false)//高速再生以外の場合、バッファ状況を見て、サーバーに再生コマンドを送る
                            {
                                // Normal speed sends only when at least 400 slots are free, since
                                // receiveBufferCheckCount is 1 (399 or fewer blocks), and ncount
                                // stays below nativeBufferCheckCount.
                                if (cnt <= 400 - receiveBufferCheckCount ||
                                        ncount >= nativeBufferCheckCount) {
                                    isSendCommand = false;
                                } else {
                                    if (isWaitSkip) {
                                        // Short responses (250 ms or less): send when ncount is 0
                                        // and the queued frames' playing time fits in three
                                        // response lengths. Example: rate 33 ms, 10 frames gives
                                        // 330, curCommandInterval 200 gives 600, and 330 <= 600
                                        // sends.
                                        if (ncount == 0 && waitCommandRate * nvcount <= (long) (curCommandInterval * 3.0)) {
                                            // curCommandIntervalの3倍以内なら送信する
                                            SVLog.log(TAG, "DECODE(1) cnt=" + cnt + ", ncount:" + ncount + ", nvcount=" + nvcount +
                                                    ", waitCommandRate:" + waitCommandRate + ", curCommandInterval:" + curCommandInterval);
                                            SVLog.measure("HEVC", "DECODE(1) cnt=" + cnt + ", ncount:" + ncount + ", nvcount=" + nvcount +
                                                    ", waitCommandRate:" + waitCommandRate + ", curCommandInterval:" + curCommandInterval);
                                            isSendCommand = true;
                                        } else {
                                            isSendCommand = false;
                                        }
                                    } else {
                                        if (recoderCheckFlag) {
                                            // Models flagged by recoderCheckFlag send only when
                                            // the queued frames' playing time is at most one
                                            // response length. Example: rate 40, 30 frames gives
                                            // 1200 > 1000, so no send.
                                            if (ncount > 0 || nvcount * waitCommandRate > (long) (curCommandInterval * 1.0)) {
                                                isSendCommand = false;
                                            } else {
                                                isSendCommand = true;
                                            }
                                        } else {
                                            // Other models send only when the queued frames play
                                            // for at most 40% of the last response. Example:
                                            // curCommandInterval 1000 gives a 400 limit; rate 40
                                            // with 10 frames gives 400, which sends.
                                            if (ncount > 0 || waitCommandRate * nvcount > (long) (curCommandInterval * 0.4)) {
                                                isSendCommand = false;
                                            } else {
                                                SVLog.log(TAG, "DECODE(1) cnt=" + cnt + ", ncount:" + ncount + ", nvcount=" + nvcount +
                                                        ", waitCommandRate:" + waitCommandRate + ", curCommandInterval:" + curCommandInterval);
                                                isSendCommand = true;
                                            }
                                        }
                                        if (isSendCommand == true) {
                                            //送信コマンドを少し減らすことにより、Nativeバッファとstagefrightのバッファを安定状態に維持する。
                                            delayCommandInterval -= interval;
                                            if (!isFullFrame || waitCommandRate == curCommandInterval) {
                                                if (delayCommandInterval > interval * 2) {
                                                    isSendCommand = false;
                                                } else {
                                                    SVLog.log(TAG, "DECODE send command.");
                                                    isSendCommand = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (isSendCommand && isStop == false) {
                                //サーバから再生リクエストを行う
                                sendCmdPlayback();
                                numberOfError = 0;

                                // True only when waitCommandInterval was 0 before this tick, i.e.
                                // the first send after start() or a previous response with no
                                // duration; it then waits until a decoded frame appears, provided
                                // the response had more than one frame.
                                if (waitCommandInterval + interval == 0) {
                                    while (isStop == false && yuvDataBuffer.count() <= 0 && totalFrameCnt > 1) {
                                        Thread.sleep(1);
                                    }
                                }
                                // Guards the division below when the timing code produced no
                                // frames.
                                long frameCnt = (totalFrameCnt != 0) ? totalFrameCnt : 1;

                                // totalInterval and totalFrameCnt were just set by getIntervalInfo
                                // inside sendCmdPlayback, so the pacing follows the response just
                                // received.
                                waitCommandInterval = totalInterval;
                                curCommandInterval = totalInterval;

                                waitCommandRate = totalInterval / frameCnt;
                                delayCommandInterval = totalInterval;
                                SVLog.log(TAG, "DECODE STEP1 pullerTimer totalInterval:" + totalInterval + ", frameCnt:" + frameCnt + ",waitCommandRate:" + waitCommandRate);

                                // A response covering 250 ms or less switches the next ticks to
                                // the three-response-length test.
                                if (totalInterval <= 250) {
                                    isWaitSkip = true;
                                }
                                else {
                                    isWaitSkip = false;
                                }
                            }

                            if (isStop == true) {
                                cancel();
                                return;
                            }
                        }

                    } catch (Exception e) {
                        numberOfError++;
                        SVLog.log(TAG, "pullerTimer error isStop:" + isStop);
                        if (numberOfError > 0 && isStop == false) {
                            setBitmapError(e);
                            //bitmapが確定した場合一時停止的なイメージ
                            isStop = true;
                            cancel();
                            stopDelayMarkTimer();
                        } else if (isStop) {
                            cancel();
                        }
                        e.printStackTrace();
                    }
                }
            }, 0, interval);
        } else {
            // Single request: a failure sets errorFlag but, unlike the repeating task, does not
            // stop playback.
            pullerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if(isExecuting == false && videoDataBuffer.IsFull() == false) {
                            //サーバから再生リクエストを行う
                            sendCmdPlayback();
                            numberOfError = 0;
                        }

                    } catch (Exception e) {
                        numberOfError++;
                        if (numberOfError > 0) {
                            //bitmapが確定したためcancelしない。一時停止的なイメージ
                            setBitmapError(e);
                        }
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    //data
    private volatile byte[] data = null;
    /**
     * 0 pending, 1 request returned, -1 request threw.
     */
    private volatile int isSendCommandDone = 0;

    /**
     * RTPで取得したデータの処理を行う
     * @param data byte配列でデータがくるので、
     * start位置
     * end位置（次のパケットがくるまで）
     * まで読み込んでいく
     *
     * @param sequence
     */

    private void processIncomingData(byte[] data, long sequence, boolean isPull, long time, boolean start) throws Exception
    {
        boolean isRecoder400 = SVCommonHelper.isRecoderCheck(0, recorderInfo.getModelType());
        boolean isRecoderNX = SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType());
        byte[] JPEGMASK = new byte[]{(byte) 0xFF, (byte) 0x00};
        byte[] JPEGMASKH264 = new byte[]{(byte) 0xFF, (byte) 0x15};
        byte[] JPEGMASKH265 = new byte[]{(byte) 0xFF, (byte) 0x16};
        byte[] JPEGMASK2 = new byte[]{(byte) 0xff, (byte) 0xd8};
        if(isRecoder400){
            JPEGMASK[1] = (byte) 0x08;
        }else if(isRecoderNX){
            JPEGMASK[1] = (byte) 0x04;
        }else{
            JPEGMASK[1] = (byte) 0x0c;
        }

        long i = 0;
        while (isStop == false){
            if(i != 0) {
                if(i > 10) {
                    break;
                }else {
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException ex){
                    }
                }
            }
            ++i;

            if (videoDataBuffer.IsFull() == false) {
                // ヘッダーデータ取得
                byte[] tmpCodecData = new byte[2];
                System.arraycopy(data, 0, tmpCodecData, 0, 2);

                byte[] tmpCodecDataHeader = new byte[2];
                System.arraycopy(data, 0, tmpCodecDataHeader, 0, 2);

                int jpeg2Code = SVRtpPacketObject.bytesToUIntInt(JPEGMASK2,0);
                int dataCode = SVRtpPacketObject.bytesToUIntInt(tmpCodecData,0);
                int h264Code = SVRtpPacketObject.bytesToUIntInt(JPEGMASKH264,0);
                int h265Code = SVRtpPacketObject.bytesToUIntInt(JPEGMASKH265,0);

                byte[] tmpSize = new byte[2];

                // Older layout: H.264 must be enabled. If the leading bytes match JPEGMASK2, the
                // header length sits at bytes 4-5 and tags begin at 6; otherwise at bytes 2-3 and
                // 4.
                if (dataCode != h264Code && dataCode != h265Code) {
                    if(!SVSharedObjects.getSingletonObject().getH264Enable()) {
                        // H.264が無効の場合
                        throw new Exception("10");
                    }

                    int headerIndex;
                    if (dataCode == jpeg2Code) {
                        headerIndex = 6;
                        System.arraycopy(data, 4, tmpSize, 0, 2);
                    } else {
                        System.arraycopy(data, 2, tmpSize, 0, 2);
                        headerIndex = 4;
                    }
                    // End offset of the header tags; the retrieve methods re-read bytes 2-3 and
                    // start scanning frames there.
                    int headerEnd = SVRtpPacketObject.bytesToUIntInt(tmpSize,0);

                    // ヘッダーを読み込む
                    SVHeader headerInfo2 = getHeaderFromPacketData(data, headerEnd, headerIndex);
                    int ret2 = checkPlayError(headerInfo2);
                    // 再生が終了しているか
                    if (ret2 == PLAY_END) {
                        // 映像無し把握　画像無しの場合、あらかじめ使っている画像から描写
                        if(headerInfo2 != null && !headerInfo2.imageExist) {
                            if(messageHelper != null) {
                                messageHelper.setMessageInfo(-999, "Media play reached the end");
                            }
                        }

                        isStop = true;
                        SVLog.log(TAG, "PLAY_END:");
                        return;
                    }
                    // "2" becomes errorFlag 5 and "1" errorFlag 1 in setBitmapError.
                    if (ret2 == CODEC_ERROR) {
                        SVLog.log(TAG, "CODEC_ERROR:");
                        throw new Exception("2");
                    } else if (ret2 == RECEIVE_ERROR) {
                        throw new Exception("1");
                    }
                    // headerInfo2 cannot be null here, since checkPlayError returns PLAY_END for
                    // null. More frames than free slots waits for room and retries.
                    if(headerInfo2.frameNum > videoDataBuffer.remainSize()){
                        continue;
                    }
                    if(isRecoder400){
                        retrieveH264Recoder400(data, headerInfo2, time);
                        SVLog.log(TAG, "**********isRecoder400 END!!:");
                    }else{
                        retrieveH264(data, headerInfo2, time);
                        SVLog.log(TAG, "**********OTHER END!!:");
                    }
                } else {
                    // H.264/H.265のデータの場合
                    if (dataCode == h264Code) {
                        if (!SVSharedObjects.getSingletonObject().getH264Enable()) {
                            // H.264が無効の場合
                            throw new Exception("10");
                        }
                        videoVideoCodec = SVVideoPacket.VideoCodec.H264;
                    } else {
                        if (!SVSharedObjects.getSingletonObject().getH265Enable()) {
                            // H.265が無効の場合
                            throw new Exception("7");
                        }
                        videoVideoCodec = SVVideoPacket.VideoCodec.H265;
                    }
                    System.arraycopy(data, 2, tmpSize, 0, 2);
                    int headerEnd = SVRtpPacketObject.bytesToUIntInt(tmpSize,0);

                    // ヘッダーを読み込む
                    SVHeader headerInfo = getHeaderFromPacketData(data, headerEnd, 4);
                    int ret = checkPlayError(headerInfo);
                    // 再生が終了しているか
                    if (ret == PLAY_END) {
                        // 映像無し把握　画像無しの場合、あらかじめ使っている画像から描写
                        if(headerInfo != null && !headerInfo.imageExist) {
                            if(messageHelper != null) {
                                messageHelper.setMessageInfo(-999, "Media play reached the end");
                            }
                        }

                        isStop = true;
                        SVLog.log(TAG, "PLAY_END:");
                        return;
                    }
                    if (ret == CODEC_ERROR) {
                        SVLog.log(TAG, "CODEC_ERROR:");
                        throw new Exception("2");
                    } else if (ret == RECEIVE_ERROR) {
                        throw new Exception("1");
                    }
                    if (headerInfo.frameNum > videoDataBuffer.remainSize()) {
                        continue;
                    }
                    // The last argument tells retrieveRecoderNX which codec-config scanner to use.
                    retrieveRecoderNX(data, headerInfo, time, (dataCode == h265Code));
                    SVLog.log(TAG, "**********OTHER END!!:");
                }

                // Read after the retrieve call, so the SVPacketInfo records queued during this
                // response carry the values stored by the previous response.
                timeZoneDirection = SVCommonHelper.getSummerTime(data, 0);
                timeZoneHour = SVCommonHelper.getSummerTime(data, 1);
                timeZoneMinute = SVCommonHelper.getSummerTime(data, 2);
                return;
            }
        }
        // Reached only when every try found the buffer full or too small, or when stopped; the
        // payload is not processed.
        if(isPull) {
            SVLog.log(TAG, "processIncomingData DECODE STEP3 processIncomingData BUFFER FULL start:" + start + " sequence:" + sequence);
        }else {
            SVLog.log(TAG, "processIncomingData DECODE STEP3 processIncomingData BUFFER FULL start:" + start + " sequence:" + sequence);
        }
        SVLog.log(TAG, "SVPullData::processIncomingData is called. Data is ignored SVDataBuffer is full sequence:" + sequence);
    }


    /**
     * Pushes one packet, polling every 1 ms while the buffer is full; after 999 failed polls
     * (about 1 s) or on stop, the packet is dropped with a log. An interrupt during the sleep
     * throws out of the method.
     */
    private void pushVideoPacket(SVVideoPacket packet) throws Exception {
        SVLog.log(TAG, "SVPullData::pushVideoPacket is called.");
        int i = 0;
        while(isStop == false) {
            if (videoDataBuffer.IsFull() == false) {
                videoDataBuffer.push(packet);
                return;
            }else {
                i = i + 1;
                if(i > 999) {
                    break;
                }
            }
            Thread.sleep(1);
        }
        SVLog.log(TAG, "SVPullData::pushVideoPacket is called. Data is ignored SVVideoDataBuffer is full");
    }

    /**
     * Drops slot 0, moves every slot one place left and zeroes the last, so the oldest kept number
     * becomes the new head.
     */
    private void shiftLeft1SequenceArray(){
        for (int i = 1; i < MAX_SEQUENCE_BUFFER; i++) {
            sequenceArray_.set(i - 1, sequenceArray_.get(i));
        }
        sequenceArray_.set(MAX_SEQUENCE_BUFFER-1, (long)0);
    }

    /**
     * Scans from slot 0 for the first slot holding a number larger than sequence, writes sequence
     * there and calls shiftRight1SequenceArray from that index, inserting the payload at that list
     * position. Otherwise it uses the first empty slot and appends the payload. If no slot
     * qualifies, nothing is stored.
     */
    private void putFutureSequenceOnArray(long sequence, byte [] data){
        SVLog.log(TAG, "SVPullData::putFutureSequenceOnArray is called.  sequence:" + sequence);
        for (int i = 0; i < MAX_SEQUENCE_BUFFER; i++) {
            if (sequenceArray_.get(i) > sequence) {
                sequenceArray_.set(i, sequence);
                shiftRight1SequenceArray(i);
                dataReceivedArray_.add(i, data);
                break;
            }
            if(sequenceArray_.get(i) == 0){
                sequenceArray_.set(i, sequence);
                dataReceivedArray_.add(data);
                break;
            }
        }
    }

    /**
     * Copies each slot after index from its left neighbour, starting at the end; the last slot's
     * old value is lost and slot index itself is left as is.
     */
    private void shiftRight1SequenceArray(int index){
        for(int i = MAX_SEQUENCE_BUFFER-1; i>index; i--){
            sequenceArray_.set(i, sequenceArray_.get(i - 1));
        }
    }

    /**
     * タイマーを開始
     */
    private void startTimer(final int maxMillis) {
        if(startTimerFlg == true){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    SVLog.debug(TAG, "error_connect_message startTimer() is called");
                    errorFlag = 1;//通信エラー
                    timer = null;
                    startTimerFlg = false;
                    setIsStop(true);
                }
            }, /* タイムアウトまでの時間 */maxMillis);
        }
    }

    /**
     * Also resets startTimerFlg and errorFlag, so any answered request clears a previous error
     * code.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        startTimerFlg = false;
        errorFlag = 0;
    }

    /**
     * Any pending notice is cancelled first, so only the most recent request can trigger it; it
     * fires once on the Timer thread after maxMillis.
     */
    private void startDelayMarkTimer(final int maxMillis) {
        if (delayMarkTimer != null) {
            delayMarkTimer.cancel();
            delayMarkTimer.purge();
            delayMarkTimer = null;
        }
        delayMarkTimer = new Timer();
        delayMarkTimer.schedule(new TimerTask() {
            public void run() {
                SVLog.debug(TAG, "error_connect_message startDelayMarkTimer() is called");
                if (listener != null)
                    listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_HDD_PLAY_DELAY);
                delayMarkTimer = null;
            }
        }, /* タイムアウトまでの時間 */maxMillis);
    }

    private void stopDelayMarkTimer() {
        if (delayMarkTimer != null) {
            delayMarkTimer.cancel();
            delayMarkTimer.purge();
            delayMarkTimer = null;
        }
    }

    /**
     * Reads the header tags between index and end as a sequence of 2-byte type, 2-byte length and
     * value, where the length counts the 4 prefix bytes. Example: a tag with length 12 at offset 4
     * has an 8-byte value from offset 8, and the next tag starts at 16. It returns null for null
     * or empty data, end 0, or data shorter than end; unknown types are skipped by their length.
     */
    private SVHeader getHeaderFromPacketData(byte[] data, int end, int index) {

        SVHeader svHeader = new SVHeader();
        if (data == null || data.length <= 0 || end == 0) {
            return null;
        }
        if (data.length < end) {
            return null;
        }

        // タイムスタンプ
        byte[] tagTypeTimeStamp = {0x0, (byte) 0x07};
        // コーデック
        byte[] tagTypeCodec = {0x0, (byte) 0x05};
        // 画像有無
        byte[] tagTypeImageExist = {0x0, (byte) 0x0c};
        //ステータス情報
        byte[] tagTypeStatus = {0x0, (byte) 0x0d};
        // 読み飛ばすタグ
        byte[] tagTypeSkip = {0x0, (byte) 0x12};
        // データサイズ
        byte[] tagTypeDateSize = {0x0, (byte) 0x06};
        // ミリ秒
        byte[] tagTypeMillisecond = {0x0, (byte) 0x0a};
        // シリアル番号ヘッダ
        byte[] tagTypeSerial = {0x0, (byte) 0x0b};
        //FrameNum（NX用）
        byte[] tagTypeFrameNum = {0x0, (byte) 0x08};

        byte[] millisecond = null;
        byte[] timeStamp = null;
        byte[] recordno = null;
        byte[] status = null;
        byte[] codec = null;
        byte[] imageExist = null;
        byte[] dateSize = null;
        byte[] frameNum = null;
        int readOffset = 0;
        int readLen = 0;

        int length = data.length;
        // Scanning stops when a value would run past the data or its length (readLen - 4) is zero
        // or negative.
        for(int offset = index; offset < end; offset += readLen) {
            byte[] bytes = new byte[2];
            System.arraycopy(data, offset, bytes, 0, 2);
            int bytesToUIntInt = SVRtpPacketObject.bytesToUIntInt(bytes, 0);
            int timeStampInt = SVRtpPacketObject.bytesToUIntInt(tagTypeTimeStamp, 0);
            int codecInt = SVRtpPacketObject.bytesToUIntInt(tagTypeCodec, 0);
            int imageExistInt = SVRtpPacketObject.bytesToUIntInt(tagTypeImageExist, 0);
            int statusInt = SVRtpPacketObject.bytesToUIntInt(tagTypeStatus, 0);
            int skipInt = SVRtpPacketObject.bytesToUIntInt(tagTypeSkip, 0);
            int dateSizeInt = SVRtpPacketObject.bytesToUIntInt(tagTypeDateSize, 0);
            int millisecondInt = SVRtpPacketObject.bytesToUIntInt(tagTypeMillisecond, 0);
            int serialInt = SVRtpPacketObject.bytesToUIntInt(tagTypeSerial, 0);
            int frameNumInt = SVRtpPacketObject.bytesToUIntInt(tagTypeFrameNum, 0);

            byte[] bytes2 = new byte[bytes.length];
            System.arraycopy(data, offset + 2, bytes2, 0, bytes.length);
            // タグ長(タグ+長さの4バイトを含む)
            readLen = SVRtpPacketObject.bytesToUIntInt(bytes2, 0);
            readOffset = offset + 4;

            if(readOffset + readLen - 4 > length) {
                break;
            }

            int readLen2 = readLen - 4;
            if(readLen2 <= 0) {
                break;
            }

            if (bytesToUIntInt == timeStampInt) {
                // タイムスタンプ
                timeStamp = new byte[readLen2];
                System.arraycopy(data, readOffset, timeStamp, 0, timeStamp.length);
            } else if (bytesToUIntInt == codecInt) {
                // コーデック
                codec = new byte[readLen2];
                System.arraycopy(data, readOffset, codec, 0, codec.length);
            } else if (bytesToUIntInt == imageExistInt) {
                // 画像有無
                imageExist = new byte[readLen2];
                System.arraycopy(data, readOffset, imageExist, 0, imageExist.length);
            } else if (bytesToUIntInt == statusInt) {
                // ステータス
                status = new byte[readLen2];
                System.arraycopy(data, readOffset, status, 0, status.length);
            } else if (bytesToUIntInt == skipInt) {
                // 読み込むが使わない
                System.arraycopy(data, readOffset, new byte[readLen2], 0, readLen2);
            } else if (bytesToUIntInt == dateSizeInt) {
                // データサイズ
                dateSize = new byte[readLen2];
                System.arraycopy(data, readOffset, dateSize, 0, dateSize.length);
            } else if (bytesToUIntInt == millisecondInt) {
                // ミリ秒
                millisecond = new byte[readLen2];
                System.arraycopy(data, readOffset, millisecond, 0, millisecond.length);
            } else if (bytesToUIntInt == serialInt) {
                // シリアル番号取り込み
                recordno = new byte[readLen2];
                System.arraycopy(data, readOffset, recordno, 0, recordno.length);
            } else if (bytesToUIntInt == frameNumInt) {
                // NX仕様用
                frameNum = new byte[readLen2];
                System.arraycopy(data, readOffset, frameNum, 0, frameNum.length);
            }
        }

        // The first four value bytes are read as a big-endian int (the ByteBuffer default) and the
        // millisecond tag adds hundredths. Example: 1000 and 50 give 1000.5. Values of 4 bytes or
        // fewer leave both times at 0.
        if (timeStamp != null && timeStamp.length > 4) {

            int integer = ByteBuffer.wrap(timeStamp, 0, 4).getInt();
            int integer2 = (millisecond == null)? 0 : SVRtpPacketObject.bytesToUIntInt(millisecond, 0);
            double serverTime = (double) integer + (double) integer2 / 100;

            SVLog.log(TAG, "################# nal header#clockTime=" + integer +
                    ",millisecond=" + integer2
                    + ",serverTime=" + serverTime);
            SVLog.log(TAG,"################# isFullFrame=" + (_isFullFrame ? "true" : "false"));

            svHeader.setServerDatetime(serverTime);

            ByteBuffer.wrap(timeStamp, 7, 1).get();
            ByteBuffer.wrap(timeStamp, 4, 1).get();
            ByteBuffer.wrap(timeStamp, 5, 1).get();
            ByteBuffer.wrap(timeStamp, 6, 1).get();

            // Local and server time get the same value; getIntervalInfo multiplies the local one
            // by 1000.
            svHeader.setLocaleDateime(serverTime);
        }

        if(dateSize != null) {
            long bytesToUIntLong = SVRtpPacketObject.bytesToUIntLong(dateSize, 0);
            svHeader.setDateSize(bytesToUIntLong);
        }
        if(codec != null) {
            int bytesToUIntInt = SVRtpPacketObject.bytesToUIntInt(codec, 0);
            svHeader.setCodec(bytesToUIntInt);
        }
        if(imageExist != null) {
            int bytesToUIntInt = SVRtpPacketObject.bytesToUIntInt(imageExist, 0);
            svHeader.setImageExist(bytesToUIntInt == 1 ? true : false);
        }
        // Two signed bytes; status1 values 3 and 5 select the reverse branch in the timing code,
        // and both are copied into each SVPacketInfo.
        if(status != null) {
            byte statusByte1 = ByteBuffer.wrap(status, 0, 1).get();
            byte statusByte2 = ByteBuffer.wrap(status, 1, 1).get();
            svHeader.setStatus1(statusByte1);
            svHeader.setStatus2(statusByte2);
            SVLog.log(TAG, "*******status1, status2******* -->  " + "" + statusByte1  + ","  + statusByte2);
        }

        // The record number is read starting at byte 4 of the value and narrowed to int.
        if(recordno != null) {
            long recordnoInt = SVRtpPacketObject.bytesToUIntLong(recordno, 4);
            svHeader.setRecordNo((int) recordnoInt);
        }
        if(frameNum != null) {
            int frameNumInt = SVRtpPacketObject.bytesToUIntInt(frameNum, 0);
            svHeader.setFrameNum(frameNumInt);
        }

        return svHeader;
    }

    /**
     * Field holder filled by getHeaderFromPacketData; the enclosing class reads its private fields
     * directly. It is an inner class, so each instance is bound to an SVPullData.
     */
    public class SVHeader {
        private long 	dateSize;
        private double localeDateime;
        private double serverDatetime;
        private int 	codec;
        private boolean imageExist;
        private int status1;
        private int status2;
        private int recordNo;
        private int frameNum;

        public void setImageExist(boolean imageExist) {
            this.imageExist = imageExist;
        }
        public void setStatus1(int i) {
            status1 = i;
        }
        public void setStatus2(int i) {
            status2 = i;
        }
        public void setLocaleDateime(double localeDateime) {
            this.localeDateime = localeDateime;
        }
        public void setServerDatetime(double serverDatetime) {
            this.serverDatetime = serverDatetime;
        }
        public void setCodec(int codec) {
            this.codec = codec;
        }
        public void setDateSize(long dateSize) {
            this.dateSize = dateSize;
        }
        public void setRecordNo(int recordNo) {
            this.recordNo = recordNo;
        }
        public void setFrameNum(int frameNum) {
            this.frameNum = frameNum;
        }
    }


    /**
     * ヘッダから読み込んだ情報から、画像が上手く配信されているかをチェックする
     * 再生が正しく終了でしているかをチェックする
     * @param headerInfo ヘッダ情報
     * @return Codecがおかしいと場合は800
     */
    public static int checkPlayError(SVHeader headerInfo) {
        int ret = -1;
        if (headerInfo != null) {
            Boolean imageExist = headerInfo.imageExist;

            if (imageExist) {
                int codec = headerInfo.codec;
                if (codec == 1 || codec == 2) {
                    ret = (headerInfo.dateSize > 0) ? 800 : 900;
                } else if (codec == 3 || codec == 4) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
     * Walks the frame area after the header. Cue tags update the image style, tags marked FF 07
     * become one packet each, other tags are skipped by their unsigned length, and it stops after
     * frameNum frames or at the first unreadable tag. Returns the number of packets pushed.
     * getIntervalInfoNx runs before the frameNum check, so timing records are queued even when no
     * frame is parsed.
     */
    public synchronized int retrieveRecoderNX(byte[] data, SVHeader headerInfo, long time, boolean isH265)
    {
        if (data == null) {
            return 0;
        }
        ByteBuffer.allocate(512000);

        byte[] tmpCodecData = new byte[2];
        System.arraycopy(data, 2, tmpCodecData, 0, 2);
        int headerEnd = SVRtpPacketObject.bytesToUIntInt(tmpCodecData,0);

        gopPackets.clear();

        byte[] a4 = new byte[] { (byte) 0xFF,(byte) 0x07};

        //世代交代コマ数
        int gop_frames = 0;

        getIntervalInfoNx(data, headerEnd, headerInfo, SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType()));

        // 編集ヘッダ
        byte[] cue = {(byte)0xff,(byte)0x0d};

        if(headerInfo.frameNum <= 0){
            return 0;
        }
        boolean fisheyeImage = false;
        int fisheyeInstallation = 0;

        int offset = headerEnd;
        int imageStyle = 0;
        while (offset < data.length && gop_frames < headerInfo.frameNum)
        {
            // A tag needs at least its 4-byte prefix before the data ends.
            if(offset + 4 >= data.length){
                break;
            }
            byte[] array4 = new byte[cue.length];
            System.arraycopy(data, offset, array4, 0, cue.length);

            if (Arrays.equals(cue, array4))
            {
                // Cue tag: signed length at +2, mode byte at +8. Bits 2-3 of the mode byte pick
                // the branch and bits 0-1 a variant; value 12 in bits 2-3 leaves the style
                // unchanged. Example: mode 0x05 gives branch 4 with variant 1, style 3.
                int cueLength = ByteBuffer.wrap(data, offset + 2, 2).getShort();
                if (cueLength <= 0)
                {
                    break;
                }
                int next = offset + cueLength;
                byte c = ByteBuffer.wrap(data, offset + 8, 1).get();

                int i = (c & 0xc);
                fisheyeImage = i == 0;
                if (fisheyeImage)
                {
                    fisheyeInstallation = c & 3;
                    imageStyle = 1;
                }
                else if (i == 4)//上下２画面特殊仕様
                {
                    imageStyle = (c & 3) == 1 ? 3 : 2;
                }
                else if (i == 8)//マニュアル切替２画面特殊仕様
                {
                    // This branch also reads the next byte at +9; style 5 needs variant 1 and its
                    // top bit set, otherwise 4.
                    offset += 9;
                    byte cc = ByteBuffer.wrap(data, offset, 1).get();
                    imageStyle = (c & 3) == 1 && (cc & 0x80) == 0x80 ? 5 : 4;
                }

                offset = next;
                continue;
            }
            byte[] array2 = new byte[a4.length];
            System.arraycopy(data, offset, array2, 0, a4.length);

            if (!Arrays.equals(a4, array2))
            {
                // A zero length leaves offset unchanged and falls through to the final break, so a
                // malformed tag ends the walk instead of looping.
                int tagLength = ByteBuffer.wrap(data, offset + 2, 2).getShort() & 0xFFFF;
                if (tagLength != 0)
                {
                    offset += tagLength;
                    continue;
                }
                SVLog.measure(TAG, "retrieveH264RecoderNX addOffset = " + tagLength);
            }
            else if (offset + 8 < data.length)
            {
                // The frame size at +4 includes the 104-byte prefix; a frame that would reach the
                // end of data ends the walk.
                int size = ByteBuffer.wrap(data, offset + 4, 4).getInt();
                if (size >= 0 && offset + size < data.length)
                {
                    // Bits 4-5 of the byte at offset + 49 decide the packet's start flag.
                    boolean is_first = (data[offset + 16 + 32 + 1] & 0x30) == 0;

                    int nalLength = size - TOTAL_PIC_BYTES_MINUS_NAL;

                    byte[] array5 = new byte[nalLength];
                    System.arraycopy(data, offset + TOTAL_PIC_BYTES_MINUS_NAL, array5, 0, nalLength);

                    // The codec-config length is measured on the NAL payload with the scanner for
                    // the codec chosen in processIncomingData.
                    int configLength = isH265 ? SVCommonHelper.getConfigSizeH265(array5, 0, array5.length) : SVCommonHelper.getConfigSizeH264(array5, 0, array5.length);

                    SVVideoPacket svVideoPacket = new SVVideoPacket(array5, time, configLength, is_first, videoVideoCodec);
                    svVideoPacket.setFisheyeImage(fisheyeImage, fisheyeInstallation);
                    svVideoPacket.setImageStyle(imageStyle);
                    svVideoPacket.setGOPFrameCount(headerInfo.frameNum);
                    putPacketToGopList(svVideoPacket);
                    ++gop_frames;
                    offset = offset + size;

                    continue;
                }
            }
            break;
        }

        // getFirstPacketGopList and getLastPacketGopList would throw on an empty Vector, so an
        // empty result returns before them.
        if (getGopList().size() == 0)
        {
            return 0;
        }

        SVVideoPacket first = getFirstPacketGopList();
        SVVideoPacket last = getLastPacketGopList();

        if (first != null && last != null)
        {
            first.setGOPFirst(true);
            last.setGOPLast(true);
            SVLog.measure("HEVC","setGop");
        }

        // Each packet is re-stamped with the number of frames actually parsed, which can be fewer
        // than the header's frameNum.
        gop_frames = getGopList().size();
        SVLog.measure("HEVC","gop_frames:" + gop_frames);
        int pushedCount = 0;
        List<SVVideoPacket> gopList = getGopList();
        // A failed push is logged and not counted, and the remaining packets are still pushed.
        for (SVVideoPacket item : gopList) {
            item.setGOPFrameCount(gop_frames);
            try {
                pushVideoPacket(item);
                pushedCount = pushedCount + 1;
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        clearGopList();
        return pushedCount;
    }


    /**
     * 受け取ったRTPパケットからH264を抽出する
     *
     * @param data
     */
    public synchronized int retrieveH264(byte[] data, SVHeader headerInfo, long time)
    {
        if (data == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.allocate(512000);

        boolean isNx = SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType());

        byte[] tmpCodecData = new byte[2];
        System.arraycopy(data, 2, tmpCodecData, 0, 2);
        int headerEnd = SVRtpPacketObject.bytesToUIntInt(tmpCodecData,0);

        gopPackets.clear();

        //世代交代コマ判定用
        byte[] a4 = new byte[] { (byte) 0xFF, (byte) 0x0a};

        // 編集ヘッダ
        byte[] cue = {(byte)0xff,(byte)0x0d};

        // Timing records are queued before any frame is cut, and also when no frame is found.
        getIntervalInfo(data, headerEnd, false, headerInfo, isNx);

        // 切出し中のコマのバイト数
        int frameLength = 0;

        boolean fisheyeImage = false;
        int fisheyeInstallation = 0;

        int offset = headerEnd;
        int imageStyle = 0;
        byte[] array4;
        boolean isStart = false;

        while (offset < data.length)
        {
            //世代交代のコマを処理
            array4 = new byte[a4.length];
            System.arraycopy(data, offset, array4, 0, a4.length);

            // These tags are skipped by their signed length; zero or negative ends the walk.
            if (Arrays.equals(a4, array4))
            {
                int tagLength = ByteBuffer.wrap(data, offset + 2, 2).getShort();
                if (tagLength <= 0)
                {
                    break;
                }
                offset += tagLength;
                continue;
            }

            //cueタグ処理
            array4 = new byte[cue.length];
            System.arraycopy(data, offset, array4, 0, cue.length);
            if (Arrays.equals(cue, array4))
            {
                int cueLength = ByteBuffer.wrap(data, offset + 2, 2).getShort();
                if (cueLength <= 0)
                {
                    break;
                }
                int next = cueLength + offset;
                byte cod = ByteBuffer.wrap(data, offset + 8, 1).get();
                int i = (cod & 0xc);
                fisheyeImage = i == 0;
                if (fisheyeImage)
                {
                    fisheyeInstallation = cod & 3;
                    imageStyle = 1;
                }
                else if (i == 4)//上下２画面照明有り含む特殊対応
                {
                    imageStyle = (cod & 3) == 1 ? 3 : 2;
                }
                else if (i == 8)//マニュアル切替２画面特殊仕様
                {
                    offset += 9;
                    byte cc = ByteBuffer.wrap(data, offset, 1).get();
                    imageStyle = (cod & 3) == 1 && (cc & 0x80) == 0x80 ? 5 : 4;
                }
                offset = next;
                continue;
            }

            //通常対応
            int nal_size = ByteBuffer.wrap(data, offset + 4, 4).getInt();
            int num8;
            if (nal_size > TOTAL_PIC_BYTES_MINUS_NAL)
            {
                byte[] array2 = new byte[4];
                if (isNx)
                {
                    System.arraycopy(data, offset + 8, array2, 0, 4);
                }
                else
                {
                    System.arraycopy(data, offset + TOTAL_PIC_HEADER_BYTES + 8, array2, 0, 4);
                }
                num8 = ByteBuffer.wrap(array2).getInt();

                array2 = new byte[2];
                System.arraycopy(data, offset + TOTAL_PIC_HEADER_BYTES + 2, array2, 0, 2);
                ByteBuffer.wrap(array2).getShort();
            }
            else
            {
                num8 = 0;
            }

            // clear() moves the position back to 0, so get() copies the first frameLength bytes
            // written; the second clear() makes the next frame overwrite from the start.
            if (num8 > 0 && frameLength > 0)//世代交代のコマ切出し
            {
                array4 = new byte[frameLength];
                buffer.clear();
                buffer.get(array4, 0, frameLength);

                int configLength = SVCommonHelper.getConfigSizeH264(array4, 0, frameLength);
                SVVideoPacket svVideoPacket2 = new SVVideoPacket(array4, time, configLength, isStart, SVVideoPacket.VideoCodec.H264);
                svVideoPacket2.setFisheyeImage(fisheyeImage, fisheyeInstallation);
                svVideoPacket2.setImageStyle(imageStyle);
                svVideoPacket2.setGOPFrameCount(headerInfo.frameNum);
                putPacketToGopList(svVideoPacket2);
                buffer.clear();
                frameLength = 0;
                isStart = false;
            }

            // The 3 start-code bytes count in frameLength. Example: nal_size 1104 adds 1000
            // payload bytes plus 3, i.e. 1003. A frame over 512000 bytes makes put() throw
            // BufferOverflowException out of this method.
            buffer.put(new byte[] { 0x00, 0x00, 0x01 });

            //NAL以外は読み飛ばす
            int nalStart = offset + TOTAL_PIC_BYTES_MINUS_NAL;
            buffer.put(data, nalStart, nal_size - TOTAL_PIC_BYTES_MINUS_NAL);
            frameLength = frameLength + 3 + nal_size - TOTAL_PIC_BYTES_MINUS_NAL;

            if (SVCommonHelper.checkNALUType(data[nalStart]) == 0x05) //IF_IDR_SLICE
            {
                isStart = true;
            }

            offset += nal_size;
        }

        //残りのコマ
        if (frameLength > 0)
        {
            array4 = new byte[frameLength];
            buffer.clear();
            buffer.get(array4, 0, frameLength);
            int configLength = SVCommonHelper.getConfigSizeH264(array4, 0, frameLength);
            SVVideoPacket svVideoPacket2 = new SVVideoPacket(array4, time, configLength, isStart, SVVideoPacket.VideoCodec.H264);
            svVideoPacket2.setFisheyeImage(fisheyeImage, fisheyeInstallation);
            svVideoPacket2.setImageStyle(imageStyle);
            svVideoPacket2.setGOPFrameCount(headerInfo.frameNum);
            putPacketToGopList(svVideoPacket2);
        }

        if (getGopList().size() == 0)
        {
            return 0;
        }

        SVVideoPacket first = getFirstPacketGopList();
        SVVideoPacket last = getLastPacketGopList();

        if (first != null && last != null)
        {
            first.setGOPFirst(true);
            last.setGOPLast(true);
        }

        // As in retrieveRecoderNX, the frame count in each packet is the number actually cut from
        // this response.
        int gop_frames = getGopList().size();

        int success=0;
        List<SVVideoPacket> gopList = getGopList();
        for (SVVideoPacket item : gopList) {
            item.setGOPFrameCount(gop_frames);
            try {
                pushVideoPacket(item);
                success = success + 1;
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        clearGopList();
        return success;
    }


    /**
     * 受け取ったRTPパケットからH264を抽出する (400用)
     *
     * @param data
     */

    public synchronized int retrieveH264Recoder400(byte[] data, SVHeader headerInfo, long time) {
        if (data == null) {
            return 0;
        }
        byte[] key = new byte[]{(byte) 0xFF, 0x09};

        byte[] tmpCodecData = new byte[2];
        System.arraycopy(data, 2, tmpCodecData, 0, 2);
        int headerEnd = SVRtpPacketObject.bytesToUIntInt(tmpCodecData, 0);

        gopPackets.clear();

        getIntervalInfo(data, headerEnd, true, headerInfo, SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType()));

        ArrayList<SVRtpPacketObject> list = new ArrayList<SVRtpPacketObject>();
        byte[] array;
        int tagStep;
        for (int i = headerEnd; i < data.length; i += tagStep) {
            byte[] array2 = new byte[2];
            System.arraycopy(data, i, array2, 0, 2);

            short tagLength;
            if (Arrays.equals(key, array2)) {
                tagLength = ByteBuffer.wrap(data, i + 2, 2).getShort();
            } else {
                tagLength = 0;
            }
            // Any tag that does not start with FF 09, or has zero length, returns 0 at once and
            // discards the whole response; the timing records are already queued.
            if (tagLength == 0) {
                return 0;
            }
            // Same as data.length >= i + tagLength: tags running past the data are not added, but
            // the walk still advances by tagLength.
            if (data.length >= i + 8 + tagLength - 8) {
                array = new byte[tagLength - 8];

                System.arraycopy(data, i + 8, array, 0, array.length);
                SVRtpPacketObject svRtpPacketObject = new SVRtpPacketObject(array);
                list.add(svRtpPacketObject);
            }
            tagStep = tagLength;
        }
        SVLog.log(TAG, "[h264] finish --> retrieveH264 data is called --> length:" + data.length);

        SVH264Constructor svH264Constructor = new SVH264Constructor();
        svH264Constructor.setFragmentIsCompletedListener(new SVH264Constructor.FragmentIsCompletedListener() {
            @Override
            public void onFragmentIsCompleted(SVVideoPacket svVideoPacket) throws Exception {
                processDataFromRTP(svVideoPacket);
            }
        });
        for (int j = 0, size = list.size(); j < size; j++) {
            svH264Constructor.pushPacket(list.get(j), _isFullFrame);
        }
        svH264Constructor.pushRemainingPacket(_isFullFrame);
        SVH264DataBuffer.H264Data h264Data = svH264Constructor.getH264DataBuffer().read();
        int frame_num = 0;
        // At most 400 frames are taken from the buffer per response.
        while (h264Data != null && frame_num < 400) {
            SVLog.measure("HEVC","h264Data");
            SVVideoPacket item = new SVVideoPacket(h264Data.getH264Data(), time, h264Data.getConfigSize(), h264Data.getStart(), SVVideoPacket.VideoCodec.H264);
            item.setFisheyeImage(h264Data.isFisheyeImage(), h264Data.getFisheyeInstallation());
            item.setReceiveSdrecStatus(h264Data.isReceiveSdrecStatus(), h264Data.getSdrecStatus1(), h264Data.getSdrecStatus2());
            item.setImageStyle(h264Data.getImageStyle());
            item.setGOPFrameCount(headerInfo.frameNum);
            putPacketToGopList(item);
            h264Data = svH264Constructor.getH264DataBuffer().read();
            frame_num = frame_num + 1;
        }

        if (getGopList().size() == 0) {
            list.clear();
            return 0;
        }

        SVVideoPacket first = getFirstPacketGopList();
        SVVideoPacket last = getLastPacketGopList();

        if (first != null && last != null) {
            first.setGOPFirst(true);
            last.setGOPLast(true);
        }

        int gop_frames = getGopList().size();
        int pushedCount = 0;
        List<SVVideoPacket> gopList = getGopList();

        for (SVVideoPacket item : gopList) {
            item.setGOPFrameCount(gop_frames);
            try {
                pushVideoPacket(item);
                pushedCount = pushedCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clearGopList();
        list.clear();
        return pushedCount;
    }

    /**
     * Removes and returns the oldest record, or null when the queue is empty; the first call also
     * creates the list.
     */
    public static synchronized SVPacketInfo getPacketInfo() {
        if (packetInfos == null) {
            packetInfos = new ArrayList<SVPacketInfo>();
        }
        if (packetInfos.size() > 0) {
            SVPacketInfo svPacketInfo = packetInfos.get(0);
            packetInfos.remove(0);
            return svPacketInfo;
        }
        return null;
    }
    /**
     * Appends at the tail, creating the list on first use.
     */
    public static void setPacketInfo(SVPacketInfo svPacketInfo) {
        if(packetInfos == null) {
            packetInfos = new ArrayList<SVPacketInfo>();
        }
        packetInfos.add(svPacketInfo);
    }
    /**
     * Nulls each entry before clearing; does nothing before the list exists.
     */
    public static void clearPacketInfo() {
        if(packetInfos == null) {
            return;
        }
        for(int i=0; i<packetInfos.size(); i++) {
            packetInfos.set(i, null);
        }
        packetInfos.clear();
    }
    /**
     * Returns the live list, not a copy; it is null until setPacketInfo or getPacketInfo has run.
     */
    public static ArrayList<SVPacketInfo> getPacketInfoList() {
        return packetInfos;
    }

    /**
     * 間隔の時間取得
     *
     * @param array
     * @param num
     * @param isRecoder400
     */
    private static void getIntervalInfo(byte[] array, int num, boolean isRecoder400, SVHeader headerInfo, boolean isRecoderNX) {
        double localTime = headerInfo.localeDateime * 1000;
        SVLog.log(TAG, "############ header.serverDatetime = " + headerInfo.serverDatetime);
        double serverTime = headerInfo.serverDatetime;
        byte[] key = {(byte) 0xFF, (byte) 0x0a};
        byte[] key2 = {(byte) 0xFF, (byte) 0x0d};
        byte[] key3 = {(byte) 0xFF, (byte) 0x07};

        List<Float> list = new ArrayList<Float>();
        List<Double> list2 = new ArrayList<Double>();
        List<Double> list3 = new ArrayList<Double>();

        byte[] array2 = new byte[]{-1, 9};
        byte[] array3 = new byte[12];
        byte[] src = new byte[4];
        int summerTime = SVCommonHelper.getSummerTime(array, 3);
        // Frame tags are FF 09 for model 400 and FF 07 for the others.
        if (!isRecoder400) {
            array2[1] = (byte) 7;
        }

        SVLog.log(TAG, "############ header.status1 = " + headerInfo.status1);
        SVLog.log(TAG, "############ serverTime     = " + localTime);
        SVLog.log(TAG, "############ baseServerTime = " + baseServerTime);
        SVLog.log(TAG, "############ summerTime = " + summerTime);

        SVDataBuffer vDPDataBuffer = new SVDataBuffer();
        vDPDataBuffer.setBaseServerTime((long) localTime);

        double num6 = 0;
        // 巻き戻し再生後に戻す基準時間
        double restoreServerTime;

        // 巻き戻し再生時
        if((headerInfo.status1 == 3 || headerInfo.status1 == 5) || (_isComa && _isReverse)) {
            if (isClear) {
                baseServerTime = 0;
                isClear = false;
                restoreServerTime = 0;
            } else {
                restoreServerTime = localTime;
            }
        }
        // 早戻し再生除き常時再生( | 追記 | 手動送り)
        else {
            float interval;
            if (baseServerTime != 0 && !isClear) {
                double num8 = localTime - baseServerTime;
                SVLog.log(TAG, "############ getIntervalInfo recordNo    =" + headerInfo.recordNo);
                SVLog.log(TAG, "############ getIntervalInfo prevRecordNo=" + prevRecordNo);

                // A record change with a jump of 2000 ms or more counts as 2000; any other
                // negative gap counts as 1000. Example: the same record and a gap of -300 gives
                // 1000.
                if (headerInfo.recordNo != prevRecordNo && (num8 >= 2000 || num8 <= -2000)) {
                    interval = 2000;
                } else {
                    SVLog.log(TAG, "############ intervalInfo 1 = " + num8);
                    if (num8 < 0) {
                        num8 = 1000;
                        SVLog.log(TAG, "############ intervalInfo 2 = " + 1000.0);
                    }
                    interval = (float) num8;
                }
            } else {
                // No reference, or cleared by clearServerTime: the first interval is 0.
                baseServerTime = 0;
                interval = 0;
                isClear = false;
            }
            list.add(interval);
            prevRecordNo = headerInfo.recordNo;
            baseServerTime = localTime;
            SVLog.log(TAG, "############ baseServerTime 更新1=" + baseServerTime);
            list2.add(localTime);
            list3.add(serverTime);
            restoreServerTime = 0;
        }

        // Non-400 layout: FF 0A and cue tags are skipped by length. An FF 07 tag gives its size at
        // +4; otherwise, or if that size is 0, a frame tag at +80 supplies size + 80. The duration
        // is read 8 bytes into the block at +80, or 8 bytes into the tag itself on NX models. A
        // size of 0 or less ends the method without queuing records.
        while (num < array.length) {
            int num7;
            double duration;
            if (!isRecoder400) {
                byte[] array4 = new byte[2];
                System.arraycopy(array, num, array4, 0, 2);

                if (Arrays.equals(key, array4)) {
                    int tagLength = ByteBuffer.wrap(array, num + 2, 2).getShort();
                    if (tagLength <= 0) {
                        return;
                    }
                    num += tagLength;
                    continue;
                }

                byte[] array_cue = new byte[key2.length];
                System.arraycopy(array, num, array_cue, 0, key2.length);

                if (Arrays.equals(key2, array_cue)) {
                    int cueLength = ByteBuffer.wrap(array, num + 2, 2).getShort();
                    if (cueLength <= 0) {
                        return;
                    }
                    num += cueLength;
                    continue;
                }

                byte[] array_nx = new byte[key3.length];
                System.arraycopy(array, num, array_nx, 0, key3.length);

                if (Arrays.equals(key3, array_nx)) {
                    num7 = ByteBuffer.wrap(array, num + 4, 4).getInt();
                } else {
                    num7 = 0;
                }

                if (num7 == 0) {
                    byte[] array5 = new byte[2];
                    int num8 = num + 80;
                    System.arraycopy(array, num8, array5, 0, 2);
                    if (Arrays.equals(array2, array5)) {
                        byte[] tmpSize = new byte[4];
                        System.arraycopy(array, num8 + 4, tmpSize, 0, 4);
                        num7 = ByteBuffer.wrap(tmpSize).getInt() + 80;
                    }
                }

                if (num7 <= 0) {
                    return;
                }

                byte[] tmpHevcData = new byte[12];
                System.arraycopy(array, num + 80, tmpHevcData, 0, 12);
                byte[] tmpDuration = new byte[4];
                System.arraycopy(tmpHevcData, 8, tmpDuration, 0, 4);
                duration = ByteBuffer.wrap(tmpDuration).getInt();
                if (isRecoderNX) {
                    System.arraycopy(array, num, array3, 0, 12);
                    System.arraycopy(array3, 8, src, 0, 4);
                    duration = ByteBuffer.wrap(src).getInt();
                }
            } else {
                // Model 400 layout: each FF 09 tag's signed length at +2 is the step and bytes 4-7
                // the duration; any other tag, or a length of 0 or less, ends the method without
                // queuing records.
                byte[] array6 = new byte[2];
                System.arraycopy(array, num, array6, 0, 2);

                short num9;
                if (Arrays.equals(array2, array6)) {
                    num9 = ByteBuffer.wrap(array, num + 2, 2).getShort();
                } else {
                    num9 = 0;
                }
                if (num9 <= 0) {
                    return;
                }
                byte[] array7 = new byte[8];
                System.arraycopy(array, num, array7, 0, 8);
                byte[] tmpDuration = new byte[4];
                System.arraycopy(array7, 4, tmpDuration, 0, 4);
                duration = ByteBuffer.wrap(tmpDuration).getInt();
                num7 = num9;
            }
            // Durations of 0 or less advance the walk but add no interval. In forward play the
            // base follows each frame, so the next response's gap is measured from the last frame.
            if (duration > 0) {
                float num8 = (float) duration;
                list.add(num8);
                localTime += num8;
                list2.add(localTime);
                serverTime += num8;
                list3.add(serverTime);

                // 早戻し再生除き通常再生 | 追記モード再生
                if (headerInfo.status1 != 3 && headerInfo.status1 != 5) {
                    baseServerTime = localTime;
                }
            }
            num += num7;
        }

        // 巻き戻し再生|手動送り時には
        if((headerInfo.status1 == 3 || headerInfo.status1 == 5) ||
                (_isComa && _isReverse)) {
            if (baseServerTime != 0) {
                // 現在時刻から前のパケットの時刻との差分を取る
                num6 = localTime - baseServerTime;
                // Reverse play: a record change with a jump of 2000 ms or more gives 0; otherwise
                // the absolute gap is used.
                if (headerInfo.recordNo != prevRecordNo && (num6 >= 2000 || num6 <= -2000)) {
                    num6 = 0;
                }
                SVLog.log(TAG, "############ getIntervalInfo(2)=" + num6);
                SVLog.log(TAG, "############ header.recordNo=" + headerInfo.recordNo);
                SVLog.log(TAG, "############ prevRecordNo   =" + prevRecordNo);
                if (num6 < 0) {
                    num6 *= -1;
                }
            }

            list.add((float) num6);
            prevRecordNo = headerInfo.recordNo;
            list2.add(localTime);
            list3.add(serverTime);
            baseServerTime = restoreServerTime;
        }

        // Every record carries the header's status bytes, the summer-time flag and the stored time
        // zone.
        int num11 = list.size();
        totalInterval = 0;
        totalFrameCnt = 0;
        for (int j = 0; j < num11; j++) {
            SVPacketInfo svPacketInfo = new SVPacketInfo();
            svPacketInfo.isSummerTime = summerTime == 1;
            svPacketInfo.setStreamState(headerInfo.status1);
            svPacketInfo.setStepState(headerInfo.status2);
            svPacketInfo.setTimeZoneDirection(timeZoneDirection);
            svPacketInfo.setTimeZoneHour(timeZoneHour);
            svPacketInfo.setTimeZoneMinute(timeZoneMinute);
            if (list.get(j) != null)    {
                // Full-frame mode queues one record per list entry with that entry's interval. In
                // fast mode only the first record is queued, with 250 ms, so totalInterval ends at
                // 250 and totalFrameCnt at 1.
                if (_isFullFrame) {
                    totalFrameCnt++;
                    if (_isFast) {
                        totalInterval += 250;
                    } else {
                        totalInterval += list.get(j).longValue();
                    }
                } else {
                    totalFrameCnt = 1;
                    totalInterval += list.get(j).longValue();
                }

                // Reverse records count back from the last frame time; forward records count on
                // from the base stored in vDPDataBuffer, which was given the header's local time
                // at the start.
                if((headerInfo.status1 == 3 || headerInfo.status1 == 5) ||
                        (_isComa && _isReverse)) {
                    svPacketInfo.serverTime = (long)localTime - totalInterval;

                } else {
                    svPacketInfo.serverTime = vDPDataBuffer.getBaseServerTime() + totalInterval;
                }

                if (_isFullFrame) {
                    if (_isFast){
                        svPacketInfo.interval = 250;
                        svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                        setPacketInfo(svPacketInfo);
                        SVLog.log(TAG,"############ インターバル登録(0)= 250");
                        break;
                    }
                    else {
                        svPacketInfo.interval = list.get(j).longValue();
                        svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                        setPacketInfo(svPacketInfo);
                        SVLog.log(TAG, "############ インターバル登録(1)= " + list.get(j).longValue());
                    }
                }
            }
        }
        // Without full-frame mode one summary record is queued: interval 250 in fast mode,
        // otherwise the whole response's total.
        if (!_isFullFrame) {
            SVPacketInfo svPacketInfo = new SVPacketInfo();
            svPacketInfo.isSummerTime = (summerTime == 1);
            svPacketInfo.serverTime = vDPDataBuffer.getBaseServerTime() + totalInterval;
            svPacketInfo.setStreamState(headerInfo.status1);
            svPacketInfo.setStepState(headerInfo.status2);
            svPacketInfo.setTimeZoneDirection(timeZoneDirection);
            svPacketInfo.setTimeZoneHour(timeZoneHour);
            svPacketInfo.setTimeZoneMinute(timeZoneMinute);
            if (_isFast){
                svPacketInfo.interval = 250;
                svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                setPacketInfo(svPacketInfo);
                SVLog.log(TAG,"############ インターバル登録(2)= 250");
            }
            else {
                svPacketInfo.interval = totalInterval;
                svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                setPacketInfo(svPacketInfo);
                SVLog.log(TAG,"############ インターバル登録(3)= " + totalInterval);
            }
        }
    }

    /**
     * 間隔の時間取得
     *
     * @param data
     * @param index
     */
    private static void getIntervalInfoNx(byte[] data, int index, SVHeader headerInfo, boolean isRecoderNX) {
        double localTime = headerInfo.localeDateime * 1000;
        SVLog.log(TAG, "############ header.serverDatetime = " + headerInfo.serverDatetime);
        double serverTime = headerInfo.serverDatetime;
        byte[] key3 = new byte[] { (byte)0xFF, (byte)0x07 };

        List<Float> list = new ArrayList<Float>();
        List<Double> list2 = new ArrayList<Double>();
        List<Double> list3 = new ArrayList<Double>();

        byte[] array2 = new byte[] { (byte)0xFF, (byte)0x09 };
        byte[] array3 = new byte[12];
        byte[] src = new byte[4];
        int summerTime = SVCommonHelper.getSummerTime(data, 3);
        array2[1] = (byte)7;

        SVLog.log(TAG, "############ header.status1 = " + headerInfo.status1);
        SVLog.log(TAG, "############ serverTime     = " + localTime);
        SVLog.log(TAG, "############ baseServerTime = " + baseServerTime);
        SVLog.log(TAG, "############ summerTime = " + summerTime);

        SVDataBuffer vDPDataBuffer = new SVDataBuffer();
        vDPDataBuffer.setBaseServerTime((long)localTime);

        double num6 = 0;
        // 巻き戻し再生後に戻す基準時間
        double restoreServerTime;

        // 巻き戻し再生時
        if((headerInfo.status1 == 3 || headerInfo.status1 == 5) ||
                (_isComa && _isReverse)) {
            if (isClear) {
                baseServerTime = 0;
                isClear = false;
                restoreServerTime = 0;
            } else {
                restoreServerTime = localTime;
            }
        }
        // 早戻し再生除き常時再生( | 追記 | 手動送り)
        else {
            float interval;
            if (baseServerTime != 0 && !isClear) {
                double num8 = localTime - baseServerTime;
                SVLog.log(TAG, "############ getIntervalInfoNx recordNo    =" + headerInfo.recordNo);
                SVLog.log(TAG, "############ getIntervalInfoNx prevRecordNo=" + prevRecordNo);

                if (headerInfo.recordNo != prevRecordNo && (num8 >= 2000 || num8 <= -2000)) {
                    interval = 2000;
                } else {
                    SVLog.log(TAG, "############ intervalInfo 1 = " + num8);
                    if (num8 < 0) {
                        num8 = 1000;
                        SVLog.log(TAG, "############ intervalInfo 2 = " + 1000.0);
                    }
                    interval = (float) num8;
                }
            } else {
                baseServerTime = 0;
                interval = 0;
                isClear = false;
            }
            list.add(interval);
            prevRecordNo =  headerInfo.recordNo;
            baseServerTime = localTime;
            SVLog.log(TAG, "############ baseServerTime 更新1=" + baseServerTime);
            list2.add(localTime);
            list3.add(serverTime);
            restoreServerTime = 0;
        }

        // The forward base was already updated above, so even a response without frames moves
        // baseServerTime.
        if (headerInfo.frameNum <= 0) {
            return;
        }

        while (index < data.length && headerInfo.frameNum > 0)
        {
            int num7 = index + 4;
            if (num7 >= data.length)
            {
                break;
            }
            byte[] tmpNxData = new byte[key3.length];
            System.arraycopy(data, index, tmpNxData, 0, key3.length);

            if (!Arrays.equals(key3, tmpNxData))
            {
                // A zero length stops the scan instead of looping on the same offset.
                int offset = ByteBuffer.wrap(data, index + 2, 2).getShort() & 0xFFFF;
                if (offset == 0)
                {
                    SVLog.measure(TAG, "getIntervalInfoNx addOffset = " + offset);
                    break;
                }
                index += offset;
            }
            else
            {
                if (num7 + 4 >= data.length)
                {
                    break;
                }
                // Frame size at +4; a negative size ends the scan, and zero falls back to the size
                // in a frame tag at +80, plus 80.
                int num5 = ByteBuffer.wrap(data, num7, 4).getInt();
                if (num5 < 0)
                {
                    break;
                }
                if (num5 == 0)
                {
                    int num9 = index + 80;
                    if (num9 + 8 >= data.length)
                    {
                        break;
                    }
                    byte[] dst = new byte[2];
                    System.arraycopy(data, num9, dst, 0, 2);
                    if (Arrays.equals(array2, dst))
                    {
                        byte[] dst2 = new byte[4];
                        System.arraycopy(data, num9 + 4, dst2, 0, 4);
                        num5 = ByteBuffer.wrap(dst2).getInt() + 80;
                    }
                }
                if (num5 <= 0)
                {
                    return;
                }

                // The block at +80 must hold all 12 bytes read below, or the scan ends.
                int num9 = index + 80;
                if (num9 + 12 >= data.length)
                {
                    break;
                }
                byte[] dst = new byte[12];
                System.arraycopy(data, num9, dst, 0, 12);
                byte[] dst2 = new byte[4];
                System.arraycopy(dst, 8, dst2, 0, 4);
                double num8 = ByteBuffer.wrap(dst2).getInt();

                if (isRecoderNX)
                {
                    System.arraycopy(data, index, array3, 0, 12);
                    System.arraycopy(array3, 8, src, 0, 4);
                    num8 = ByteBuffer.wrap(src).getInt();
                }

                if (num8 > 0)
                {
                    float num10 = (float)num8;
                    list.add(num10);
                    localTime += num10;
                    list2.add(localTime);
                    serverTime += num10;
                    list3.add(serverTime);
                    if (headerInfo.status1 != 3 && headerInfo.status1 != 5)
                    {
                        baseServerTime = localTime;
                    }
                }

                index += num5;
            }
        }
        // 巻き戻し再生|手動送り時には
        if((headerInfo.status1 == 3 || headerInfo.status1 == 5) ||
                (_isComa && _isReverse)) {
            if (baseServerTime != 0) {
                // 現在時刻から前のパケットの時刻との差分を取る
                num6 = localTime - baseServerTime;
                if (headerInfo.recordNo != prevRecordNo && (num6 >= 2000 || num6 <= -2000)) {
                    num6 = 0;
                }
                SVLog.log(TAG, "############ getIntervalInfoNx(2)=" + num6);
                SVLog.log(TAG, "############ header.recordNo=" + headerInfo.recordNo);
                SVLog.log(TAG, "############ prevRecordNo   =" + prevRecordNo);
                if (num6 < 0) {
                    num6 *= -1;
                }
            }

            list.add((float) num6);
            prevRecordNo = headerInfo.recordNo;
            list2.add(localTime);
            list3.add(serverTime);
            baseServerTime = restoreServerTime;
        }

        // Record building here matches getIntervalInfo: one record per entry in full-frame mode (a
        // single 250 ms record in fast mode), otherwise one summary record.
        int num11 = list.size();
        totalInterval = 0;
        totalFrameCnt = 0;
        for (int j = 0; j < num11; j++)
        {
            SVPacketInfo svPacketInfo = new SVPacketInfo();
            svPacketInfo.isSummerTime = summerTime == 1;
            svPacketInfo.setStreamState(headerInfo.status1);
            svPacketInfo.setStepState(headerInfo.status2);
            svPacketInfo.setTimeZoneDirection(timeZoneDirection);
            svPacketInfo.setTimeZoneHour(timeZoneHour);
            svPacketInfo.setTimeZoneMinute(timeZoneMinute);
            if (list.get(j) != null)
            {
                if (_isFullFrame) {
                    totalFrameCnt++;
                    if (_isFast) {
                        totalInterval += 250;
                    } else {
                        totalInterval += list.get(j).longValue();
                    }
                } else {
                    totalFrameCnt = 1;
                    totalInterval += list.get(j).longValue();
                }

                if((headerInfo.status1 == 3 || headerInfo.status1 == 5) ||
                        (_isComa && _isReverse)) {
                    svPacketInfo.serverTime = (long)localTime - totalInterval;

                } else {
                    svPacketInfo.serverTime = vDPDataBuffer.getBaseServerTime() + totalInterval;
                }

                if (_isFullFrame)
                {
                    if (_isFast)
                    {
                        svPacketInfo.interval = 250;
                        svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                        SVPullData.setPacketInfo(svPacketInfo);
                        SVLog.log(TAG, "############ インターバル登録(0)= 250");
                        break;
                    }
                    else
                    {
                        svPacketInfo.interval = list.get(j).longValue();
                        svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                        SVPullData.setPacketInfo(svPacketInfo);
                        SVLog.log(TAG, "############ インターバル登録(1)= " + list.get(j).longValue());
                    }
                }
            }
        }
        if (!_isFullFrame)
        {
            SVPacketInfo svPacketInfo = new SVPacketInfo();
            svPacketInfo.isSummerTime = (summerTime == 1);
            svPacketInfo.serverTime = vDPDataBuffer.getBaseServerTime() + totalInterval;
            svPacketInfo.setStreamState(headerInfo.status1);
            svPacketInfo.setStepState(headerInfo.status2);
            svPacketInfo.setTimeZoneDirection(timeZoneDirection);
            svPacketInfo.setTimeZoneHour(timeZoneHour);
            svPacketInfo.setTimeZoneMinute(timeZoneMinute);
            if (_isFast)
            {
                svPacketInfo.interval = 250;
                svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                SVPullData.setPacketInfo(svPacketInfo);
                SVLog.log(TAG, "############ インターバル登録(2)= 250");
            }
            else
            {
                svPacketInfo.interval = totalInterval;
                svPacketInfo.serverDataTime = (long)headerInfo.serverDatetime * 1000;
                SVPullData.setPacketInfo(svPacketInfo);
                SVLog.log(TAG, "############ インターバル登録(3)= " + totalInterval);
            }
        }
    }

    /**
     * Makes the next timing calculation drop baseServerTime; with isClearPrevNo, the next header's
     * record number is compared against 0.
     */
    public void clearServerTime(boolean isClearPrevNo) {
        isClear = true;
        if (isClearPrevNo) {
            prevRecordNo = 0;
        }
    }

    private static void putPacketToGopList(SVVideoPacket item){
        gopPackets.add(item);
    }

    private static void clearGopList(){
        gopPackets.clear();
    }

    private static void shrinkGopList(){
        gopPackets.ensureCapacity(INITIAL_GOP_SIZE);
    }

    private static SVVideoPacket getFirstPacketGopList() {
        return gopPackets.firstElement();
    }

    private static SVVideoPacket getLastPacketGopList() {
        return gopPackets.lastElement();
    }

    private static List<SVVideoPacket> getGopList() {
        return gopPackets;
    }

    /**
     * Activityに渡すリスナー
     */
    public interface SVPullDataListener {
        void notifyMediaPlayEvent(int eventCode);
    }

    /**
     * true also disconnects the HTTP helper, which ends a request in progress. false only clears
     * the flag, which is needed before start() will schedule again.
     */
    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
        if(httpHelper != null && isStop){
            httpHelper.dissConnect();
        }
    }

    /**
     * リクエスト結果のメッセージを保持するヘルパー
     */
    private class ResultCheckMessageHelper extends SVMessageHelper {

        public SVMessageInfo msgInfo = null;

        public ResultCheckMessageHelper() {
            setSVMessageHelperListener(new SVMessageHelper.SVMessageHelperListener() {
                @Override
                public void notifyMessageInfo(SVMessageInfo messageInfo) {
                    msgInfo = messageInfo;
                }
            });
        }

        public void reset() {
            msgInfo= null;
        }

    }
}
