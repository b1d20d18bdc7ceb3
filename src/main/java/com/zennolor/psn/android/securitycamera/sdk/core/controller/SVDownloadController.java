/*
 * Downloads recorded MP4 footage for one camera channel and time range from a recorder over HTTP
 * or HTTPS, where the response is a stream of parts separated by a boundary marker, and saves the
 * parts as files in a download directory. start builds the request URL, resets the shared receive
 * buffer and runs a background task that connects, reads the stream into that buffer and calls
 * processReceivedData after every read. The parser is a state machine: it reads each part header
 * through processHeader, appends body bytes to the current temp file until the next boundary, and
 * renames a finished temp file to the name a later header gives. Outcomes reach downloadListener
 * as numeric status codes; stop cancels the task, closes the connection and deletes the current
 * temp file.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.os.AsyncTask;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Each instance serves one channel of one recorder; a later start reuses the receive buffer but
 * keeps the file-name fields from earlier headers.
 */
public class SVDownloadController extends SVBaseDownloadController {
    private final String TAG = SVDownloadController.class.getSimpleName();

    //パラメータ定数
    private final static String SearchPatternMPMeaderEnd = "\r\n\r\n";
    /**
     * Body parsing looks for this 12-byte marker. Its length also sets how many trailing bytes
     * stay unsearched when a read ends without it, so a marker split across two reads is still
     * found.
     */
    private final static String SearchPatternBoundary = "--myboundary";
    /**
     * Header prefixes count only at the very start of a header line and with exactly the spelling
     * shown here; the rest of the line is the value.
     */
    private final static String HEADER_X_TEMP_FILE_NAME = "X-Temp-FileName:";
    private final static String HEADER_X_PREV_FILE_NAME = "X-Prev-Filename:";
    private final static String HEADER_X_REC_DATA_STATUS = "X-RecData-Satus:";
    /**
     * Receive buffer capacity, 1048576 bytes, allocated once per controller.
     */
    private final static int BUFFER_SIZE = 1 * 1024 * 1024;
    private final static int BUFFER_REMAIN_SIZE_WRITE_FILE = 1024;
    /**
     * When 1024 bytes or fewer remain before bufferEnd, the parser flushes pending body data and
     * shifts unconsumed bytes to the front of the buffer.
     */
    private final static int BUFFER_REMAIN_SIZE_MOVE_THRESH = 1024;
    private final static int NOTIFICATION_SIZE = 1 * 1024 * 1024;
    /**
     * Connect timeout; the 60 s value below is used both as the read timeout and as the watchdog
     * delay in connect.
     */
    private final static int TIMEOUT_MILLIS = 10 * 1000;
    private final static int TIMEOUT_MILLIS2 = 60 * 1000;
    private final static String Crlf = "\r\n";

    // データ受信処理状態
    private final static int PARSE_STATE_INIT = 0;
    /**
     * Parser states kept in downloadParseState across calls to processReceivedData; INIT,
     * HEADER_PROC and BODY_END lead to a header search, HEADER_END and BODY_PROC to body handling,
     * and ALL_END marks the final header.
     */
    private final static int PARSE_STATE_MP_HEADER_PROC = 1;
    private final static int PARSE_STATE_MP_HEADER_END = 2;
    private final static int PARSE_STATE_MP_BODY_PROC = 3;
    private final static int PARSE_STATE_MP_BODY_END = 4;
    private final static int PARSE_STATE_ALL_END = 5;

    // データ受信時処理 結果
    private final static int PARSE_RESULT_OK = 0;
    /**
     * OK and the two COMPLETE values let parsing go on; any other value ends the download and is
     * turned into a listener status by ParseResultToDownloadStatus.
     */
    private final static int PARSE_RESULT_COMPLETE_END = 1;
    private final static int PARSE_RESULT_COMPLETE_CONTINUE = 2;
    private final static int PARSE_RESULT_CANCEL = 3;
    private final static int PARSE_RESULT_ERR_NODATA = 4;
    private final static int PARSE_RESULT_ERR_INVALID_CODEC = 5;
    private final static int PARSE_RESULT_ERR_MAX_USER = 6;
    private final static int PARSE_RESULT_ERR_FILE = 7;
    private final static int PARSE_RESULT_ERR_DISK_SPACE = 8;
    private final static int PARSE_RESULT_ERR_OTHER = 9;

    // X-RecData-Status 処理ステータス
    private final static int X_RECDATA_STATUS_OK = 0;
    /**
     * Values accepted in the record data status header; processHeader maps any other value, or a
     * missing or non-numeric one, to PARSE_RESULT_ERR_OTHER.
     */
    private final static int X_RECDATA_STATUS_NODATA = 1;
    private final static int X_RECDATA_STATUS_INVALID_CODEC = 2;
    private final static int X_RECDATA_STATUS_MAX_USER = 3;

    //メンバ変数宣言
    private DownloadControllerAsyncTask downloadControllerAsyncTask;
    /**
     * Set true by start and false when the background task finishes; volatile so other threads see
     * the change.
     */
    public volatile boolean running = false;
    private SVCertificationManager certificationManager;
    /**
     * Watchdog timer; non-null only while armed, and it is armed only while connect runs.
     */
    private Timer timer;

    // リクエストパラメータ
    private IPVCameraInfoEx cameraInfo;
    private IPVRecoderInfoEx recorderInfo;
    private Date startDate;
    private Date endDate;
    private String url = null;
    /**
     * MP4 when audio reception is enabled, MP4VO otherwise; sent as the KIND query parameter.
     */
    private String fileKind = null;

    // 保存先ディレクトリ
    private String downloadDirectoryPath = null;

    // データ受信処理状態
    private int downloadParseState = PARSE_STATE_INIT;

    // 受信データバッファ
    private ReceiveBuffer recvDataBuffer = null;

    // 受信した MP HEADER
    private String strXTempFileName = null;
    /**
     * Final name, with host and port prefix, for the file just finished, or empty when the latest
     * header finishes no file; strXTempFileName above is the file body bytes currently go to and
     * the one stop deletes.
     */
    private String strXPrevFileName = null;
    private int numXRecDataStatus = 0;

    // 初回のファイルオープンか
    private boolean isTempFileFirstOpen = false;
    /**
     * Temp name from the header before the latest one; a previous-file name in the latest header
     * refers to this file, so renames start from it.
     */
    private String strXTempFileNamePre = null;

    // Streaming
    private HttpURLConnection connection = null;
    /**
     * Shared with disconnect, which may run on the watchdog thread or from stop while the task is
     * reading.
     */
    private InputStream inputStream = null;
    private boolean isFileCompleteNotify = false;

    /**
     * Bytes written to temp files in the current task; downloadSizeBefore holds its value at the
     * last progress notice.
     */
    private long downloadSize = 0;
    private long downloadSizeBefore = 0;

    private ReceiveBuffer getRecvDataBuffer() {
        return recvDataBuffer;
    }

    /**
     * コンストラクタ.
     */
    public SVDownloadController(IPVCameraInfoEx cameraInfo,
                                 IPVRecoderInfoEx recorderInfo) {
        this.cameraInfo = cameraInfo;
        this.recorderInfo = recorderInfo;
        this.downloadControllerAsyncTask = null;
    }

    /**
     * 受信データバッファクラス
     */
    private class ReceiveBuffer {
        public byte[] buffer = null;
        /**
         * Index of the first received byte not yet written to a file or taken as header text.
         */
        public int posDataStart = 0;
        /**
         * One past the last received byte; each read appends here.
         */
        public int posDataEnd = 0;
        /**
         * Where the next marker search starts; the parser keeps it at or after posDataStart, and
         * compaction returns PARSE_RESULT_ERR_OTHER if it falls before.
         */
        public int parseStart = 0;
        /**
         * Upper limit for reads; when posDataEnd reaches it the task skips reading until the
         * parser frees space.
         */
        public int bufferEnd = 0;

        public ReceiveBuffer() {
            this.buffer = new byte[BUFFER_SIZE];
            this.posDataStart = 0;
            this.posDataEnd = 0;
            this.parseStart = 0;
            this.bufferEnd = BUFFER_SIZE;
        }
    }

    /**
     * MP4期間指定URL生成
     *
     * @return MP4期間指定URL
     */
    private String generateUrl() {

        String protocol = (recorderInfo.isSslMode()) ? "https" : "http";
        String hostname = recorderInfo.getHostAddress();
        String port = recorderInfo.getPortNo();

        String url = protocol + "://"
                + hostname + ":"
                + port;
        String relativePath = "/cgi-bin/httpdl.cgi?";

        // Start and end are formatted in UTC as two-digit year, month, day, hour, minute and
        // second, so a time of 13:05:09 UTC ends in 130509.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String uid = recorderInfo.getUID();
        String startDay = sdf.format(startDate);
        String endDay = sdf.format(endDate);
        String ch = Integer.toString(cameraInfo.getChannel());
        // Current epoch milliseconds, so the TEMP value differs on every call.
        String temp = Long.toString(new Date().getTime());

        // ALTER and PC are fixed values; CAM is the camera's channel number.
        String params = "UID=" + uid
                + "&STARTTIME=" + startDay
                + "&ENDTIME=" + endDay
                + "&KIND=" + fileKind
                + "&ALTER=0"
                + "&CAM=" + ch
                + "&PC=AS60"
                + "&TEMP=" + temp;

        return url + relativePath + params;
    }

    /**
     * HTTP接続処理
     *
     * @return HttpResponse情報
     * @throws Exception 例外
     */
    private SVHttpResponse connect() throws Exception {
        // Code 0 means no failure so far; the first phase may replace it with a negative local
        // code, and otherwise the HTTP status is stored.
        SVHttpResponse httpResponse = new SVHttpResponse();
        httpResponse.code = 0;

        // Watchdog: if connecting or fetching the response takes 60 s, the timer thread runs
        // disconnect, closing the connection so the blocked call throws and a negative code
        // results.
        startTimer(TIMEOUT_MILLIS2);
        try {
            URL urlObj = new URL(this.url);
            this.connection = (HttpURLConnection) urlObj.openConnection();
            this.connection.setReadTimeout(TIMEOUT_MILLIS2);
            this.connection.setConnectTimeout(TIMEOUT_MILLIS);
            this.connection.setRequestMethod("GET");

            // For HTTPS, hostname checks and certificate trust come from SVCertificationManager
            // instead of the platform defaults.
            if (this.connection instanceof HttpsURLConnection) {

                certificationManager = new SVCertificationManager();
                ((HttpsURLConnection) this.connection).setHostnameVerifier(
                        certificationManager.getHostnameVerifier());

                // TLS context with no client key managers, the manager's trust manager and a new
                // SecureRandom; only its socket factory goes to the connection.
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null,
                        new SVTrustManager[]{certificationManager.getTrustManager()},
                        new SecureRandom());
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(sslcontext.getSocketFactory());
            }
            this.connection.connect();
            SVLog.log(TAG, this.url);

        } catch (FileNotFoundException e) {
            // FileNotFoundException gives -100, a socket timeout -200, other I/O errors -10 and
            // anything else -999; the first two are subclasses of IOException, so their catches
            // must come before it.
            httpResponse.code = -100;
            httpResponse.msg = e.getMessage();

        } catch (SocketTimeoutException e) {
            httpResponse.code = -200;
            httpResponse.msg = e.getMessage();

        } catch (IOException e) {
            httpResponse.code = -10;
            httpResponse.msg = e.getMessage();

        } catch (Exception e) {
            httpResponse.code = -999;
            httpResponse.msg = e.getMessage();
        }

        try {
            // The response code is fetched only when connecting succeeded; otherwise the negative
            // code stands.
            if (httpResponse.code == 0) {
                httpResponse.code = this.connection.getResponseCode();
                httpResponse.msg = this.connection.getResponseMessage();
                SVLog.log(TAG, "%%%% connect#response.code=" + httpResponse.code);
            }

            // Only a 200 response opens the stream the task reads from.
            if (httpResponse.code == HttpURLConnection.HTTP_OK) {
                // ストリーミングをとるための準備
                this.inputStream = this.connection.getInputStream();
            }
        } catch (Exception e) {
            httpResponse.code = -999;
            httpResponse.msg = e.getMessage();
        }

        // Disarms the watchdog on every path, so reads after connect rely on the 60 s read timeout
        // instead.
        stopTimer();
        return httpResponse;
    }

    /**
     * HTTP切断処理
     */
    private void disconnect() {
        // Runs from stop or on the watchdog thread; because it stops the timer, the repeating
        // watchdog fires at most once.
        stopTimer();

        // Closing the stream makes a read blocked in the task end with an exception or end of
        // stream.
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                this.inputStream = null;
                e.printStackTrace();
            }
        }

        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    /**
     * Takes the play range, audio flag and download directory from the config, then builds the URL
     * before the task needs it.
     */
    @Override
    public void start(IPVMediaCoreConfig config) {
        startDate = config.getPlayFromDate();
        endDate = config.getPlayToDate();
        fileKind = config.isAudioReceiveEnable() ? "MP4" : "MP4VO";
        downloadDirectoryPath = config.getDownloadDirectoryPath();

        // URL文字列生成
        this.url = generateUrl();

        // The buffer is created on the first start only; its positions and the parser state are
        // reset so parsing begins with a header search at index 0.
        if (this.recvDataBuffer == null) {
            this.recvDataBuffer = new ReceiveBuffer();
        }
        this.recvDataBuffer.posDataStart = 0;
        this.recvDataBuffer.posDataEnd = 0;
        this.recvDataBuffer.parseStart = 0;
        this.downloadParseState = PARSE_STATE_INIT;

        this.running = true;
        this.downloadControllerAsyncTask = new DownloadControllerAsyncTask();
        // Runs on the shared thread pool, so the download does not wait behind other AsyncTasks on
        // the serial executor.
        this.downloadControllerAsyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Synchronized like writeMP4File, so the temp file is not deleted in the middle of a write.
     */
    @Override
    public synchronized void stop() {
        if (this.downloadControllerAsyncTask != null) {
            // cancel(true) interrupts the task thread; together with the stream closed by
            // disconnect this ends a blocked read, and the task then reports status 2.
            this.downloadControllerAsyncTask.cancel(true);
        }

        // Streaming切断、キャンセル処理
        disconnect();

        // テンポラリファイル削除
        try {
            // Deletes only the current temp file, and only when its path resolves inside the
            // download directory; renamed, finished files stay.
            if (strXTempFileName != null) {
                File tempFile = new File(downloadDirectoryPath, strXTempFileName);
                if (isInDownloadDirectory(tempFile) && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***********************************************************************************************
     * Stream受信タイマー処理
     **********************************************************************************************/
    private void startTimer(int delayMillis) {
        // Arms one daemon timer that runs disconnect after delayMillis and then every delayMillis;
        // a call while a timer exists does nothing.
        if (this.timer == null) {
            this.timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    disconnect();
                }
            };
            this.timer.schedule(task, (long) delayMillis, (long) delayMillis);
        }
    }

    private void stopTimer() {
        // Timer.cancel discards any pending run; clearing the field lets the next startTimer arm a
        // new one.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /***********************************************************************************************
     * 受信データ処理
     **********************************************************************************************/

    /**
     * 受信データ処理
     */
    private int processReceivedData() {
        // Consumes as much of posDataStart to posDataEnd as it can, looping while a header or body
        // has just been completed, and returns OK when more data is needed. Example without host
        // prefixes: header with temp A; later header with temp B and previous X renames A to X and
        // sends status 0; a final header with empty temp and previous Y renames B to Y and returns
        // COMPLETE_END.
        int result = PARSE_RESULT_OK;

        do {
            switch (this.downloadParseState) {
                case PARSE_STATE_INIT:
                case PARSE_STATE_MP_HEADER_PROC:
                case PARSE_STATE_MP_BODY_END: {
                    // MPバウンダリ境界線を探し、境界線あれば解析
                    this.downloadParseState = PARSE_STATE_MP_HEADER_PROC; // 状態変更

                    int posHeadStart = this.recvDataBuffer.posDataStart;
                    int posHeadEnd = this.recvDataBuffer.posDataEnd;

                    this.recvDataBuffer.parseStart = this.recvDataBuffer.posDataStart;
                    // The header must end with a blank line, CRLF CRLF, found between posDataStart
                    // and posDataEnd.
                    int posHeaderEndMark = searchBytes(this.recvDataBuffer.buffer, this.recvDataBuffer.parseStart, this.recvDataBuffer.posDataEnd, SearchPatternMPMeaderEnd);

                    // ヘッダ部終了が見つからない場合、現状が受信データの終わりの場合は継続受信へ、
                    // 現状が受信バッファの途中の場合は受信バッファを詰めて次のパケットの受信へ
                    if (posHeaderEndMark < 0) {
                        // This break leaves only the switch; the state stays HEADER_PROC, which
                        // fails the loop condition, so the method returns OK and the task reads
                        // more.
                        break; // while Loop を抜けて継続受信へ
                    }

                    // MP4受信ファイルのヘッダ部の処理
                    String str = new String(Arrays.copyOfRange(this.recvDataBuffer.buffer, this.recvDataBuffer.parseStart, posHeaderEndMark));
                    // Consumption moves past the blank line so body data starts right after it;
                    // the header bytes just taken are decoded with the platform default charset.
                    this.recvDataBuffer.posDataStart = posHeaderEndMark + SearchPatternMPMeaderEnd.length();
                    this.recvDataBuffer.parseStart = this.recvDataBuffer.posDataStart;
                    result = processHeader(str);
                    if (result != PARSE_RESULT_OK) {
                        break;
                    }

                    // An empty temp name in an accepted header means no more files: the last temp
                    // file gets its final name and COMPLETE_END is returned, or ERR_OTHER if no
                    // final name was given.
                    if (this.downloadParseState == PARSE_STATE_ALL_END) {
                        // 正常終了
                        if (this.strXPrevFileName.length() > 0) {
                            result = renameFilename(this.strXTempFileNamePre, this.strXPrevFileName);
                        } else {
                            result = PARSE_RESULT_ERR_OTHER;
                        }
                        if (result != 0) {
                            break;
                        }
                        result = PARSE_RESULT_COMPLETE_END;
                        break;
                    } else if (!this.strXPrevFileName.isEmpty()) {
                        // ファイル完了通知を受信した、ファイルのリネームを行う
                        result = renameFilename(this.strXTempFileNamePre, this.strXPrevFileName);
                        if (result != PARSE_RESULT_OK) {
                            break;
                        }

                        // 受信ファイル１ファイルの受信完了(ボディ部サイズが０となる)
                        this.downloadParseState = PARSE_STATE_MP_HEADER_END;
                        // Reached after the temp file from the earlier header was renamed to the
                        // previous-file name; status 0 reports one finished file, and HEADER_END
                        // keeps the do-while going into the body of the new file.
                        if (downloadListener != null) {
                            downloadListener.notifyDownloadStatus(0, this.strXPrevFileName);
                        }
                        break;
                    } else if (this.recvDataBuffer.posDataStart == this.recvDataBuffer.parseStart) {
                        // ヘッダ部として処理すべきBufferがない場合は、MP4のボディ部の処理へ
                        this.downloadParseState = PARSE_STATE_MP_HEADER_END;
                        // Right after a header parseStart equals posDataStart, so this branch sets
                        // HEADER_END and the loop re-enters at the body case.
                        break;
                    }
                }
                case PARSE_STATE_MP_HEADER_END:
                case PARSE_STATE_MP_BODY_PROC: {
                    // MP4のボディ部の処理
                    this.downloadParseState = PARSE_STATE_MP_BODY_PROC; // 状態変更（ヘッダ部を処理済）

                    // MP4受信ファイルへの書き込み
                    // ボディ部は次の Boundaryを検索することで終了判断する
                    int posWriteStart = this.recvDataBuffer.posDataStart;
                    int posWriteEnd = 0;
                    // With no marker found, parseStart moves to 12 bytes before posDataEnd, so a
                    // marker split across reads is found on the next pass.
                    int posDataEnd = this.recvDataBuffer.posDataEnd;

                    // 前回走査文字列以降を検索
                    int posBoundaryMark = searchBytes(this.recvDataBuffer.buffer, this.recvDataBuffer.parseStart, this.recvDataBuffer.posDataEnd, SearchPatternBoundary);
                    // BOUNDARY が見つからない場合
                    if (posBoundaryMark < 0) {
                        // 見つからない場合
                        if (this.recvDataBuffer.posDataEnd - this.recvDataBuffer.parseStart > SearchPatternBoundary.length()) {
                            // 境界として写像される文字列長＋１の文字列はそのまま本文部分として次回の解析に送る
                            this.recvDataBuffer.parseStart = this.recvDataBuffer.posDataEnd - SearchPatternBoundary.length();
                        }

                        // 継続受信
                        this.downloadParseState = PARSE_STATE_MP_BODY_PROC;
                        // Body data is flushed early only when the buffer is nearly full. Example:
                        // posDataEnd 1047600 leaves 976 bytes, at most 1024, so bytes up to
                        // 1047588 are written and posDataStart moves there; otherwise data keeps
                        // accumulating.
                        if ((this.recvDataBuffer.bufferEnd - this.recvDataBuffer.posDataEnd) <= BUFFER_REMAIN_SIZE_MOVE_THRESH) {
                            // バッファの移動が必要な場合
                            this.recvDataBuffer.posDataStart = this.recvDataBuffer.parseStart;
                            // Writing stops 12 bytes short of posDataEnd, holding back a possible
                            // partial marker.
                            posWriteEnd = this.recvDataBuffer.posDataEnd - SearchPatternBoundary.length();
                        } else {
                            // Enough room remains, so nothing is written and the task reads more.
                            break;
                        }
                    } else {
                        // 見つかった場合
                        posWriteEnd = posBoundaryMark;
                        // Marker found: writing ends just before it, the 12 marker bytes are
                        // skipped, and BODY_END makes the loop parse the next header.
                        this.recvDataBuffer.parseStart = posBoundaryMark + SearchPatternBoundary.length();
                        this.recvDataBuffer.posDataStart = this.recvDataBuffer.parseStart;
                        this.downloadParseState = PARSE_STATE_MP_BODY_END; // MP4受信ファイルの受信完了

                        // ファイルの再オープンが継続の場合があるので次の処理へ
                    }

                    // MP4形式ファイルライトデータバイト数が０のときは書きこみない
                    int wsize = posWriteEnd - posWriteStart;
                    // A zero size writes nothing, so an empty body neither opens nor truncates a
                    // file.
                    if (wsize > 0) {
                        // MP4受信ファイルへの書き込み
                        result = writeMP4File(this.recvDataBuffer.buffer, posWriteStart, posWriteEnd, this.strXTempFileName);
                        // downloadSize counts only bytes written successfully.
                        if (result == PARSE_RESULT_OK) {
                            // Download Progress Notification
                            downloadSize += wsize;
                            // Progress is reported once more than 1048576 bytes were written since
                            // the last notice, as notifyDownloadProgress(downloadSize, 0, 1).
                            if (downloadSize - downloadSizeBefore > 1024 * 1024) {
                                downloadSizeBefore = downloadSize;

                                if (downloadListener != null) {
                                    downloadListener
                                            .notifyDownloadProgress(downloadSize, 0,
                                                    1);
                                }
                            }
                        }
                    }

                    break;
                }
            }

            // エラーの場合はループを抜ける
            if (result != PARSE_RESULT_OK
                    && result != PARSE_RESULT_COMPLETE_END
                    && result != PARSE_RESULT_COMPLETE_CONTINUE) {
                // Errors, including cancel and file failures from writeMP4File, return at once
                // with the buffer positions left as they are.
                break;
            }

            // Everything consumed: reset to index 0 so the next read has the whole buffer.
            if (this.recvDataBuffer.posDataStart == this.recvDataBuffer.posDataEnd) {
                // Bufferクリア
                this.recvDataBuffer.posDataStart = 0;
                this.recvDataBuffer.posDataEnd = 0;
                this.recvDataBuffer.parseStart = 0;
            }
            // Compaction when 1024 bytes or fewer lie past posDataStart: unconsumed bytes move to
            // index 0 and parseStart keeps its offset. Example: start 1047600, end 1048000,
            // parseStart 1047990 gives start 0, end 400, parseStart 390.
            if ((this.recvDataBuffer.bufferEnd - this.recvDataBuffer.posDataStart) <= BUFFER_REMAIN_SIZE_MOVE_THRESH) {
                int offset = this.recvDataBuffer.parseStart - this.recvDataBuffer.posDataStart;
                int bsize = this.recvDataBuffer.posDataEnd - this.recvDataBuffer.posDataStart;

                // Refuses to copy when the positions are out of order.
                if (offset < 0 || bsize < 0) {
                    return PARSE_RESULT_ERR_OTHER;
                }

                // バッファーの移動が必要
                System.arraycopy(this.recvDataBuffer.buffer, this.recvDataBuffer.posDataStart, this.recvDataBuffer.buffer, 0, bsize);
                this.recvDataBuffer.posDataStart = 0;
                this.recvDataBuffer.posDataEnd = bsize;
                this.recvDataBuffer.parseStart = offset;
            }

            // ボディ部の終了、またはヘッダ部の処理済みの場合は続けて解析する
        } while (this.downloadParseState == PARSE_STATE_MP_BODY_END
                || this.downloadParseState == PARSE_STATE_MP_HEADER_END);

        return result;
    }

    /**
     * HTTPヘッダ 内容解析処理
     *
     * @return 0：正常終了 その他は PARSE_RESULT 参照
     */
    int processHeader(String headerString) {
        // Reads the three headers, keeping the last occurrence of each, then stores them and maps
        // the status. Example with host cam and port 80: X-Temp-FileName: "a.tmp" becomes
        // cam_80_a.tmp.
        int ret = PARSE_RESULT_OK;

        String temp = null;
        String tempX = null;
        String prev = null;
        int prevRecDataStatus = -1;

        // X-RecData-Status、X-Prev-Filename、X-Temp-FileName取得
        String prefixAddress = recorderInfo.getHostAddress() + "_"
                + recorderInfo.getPortNo() + "_";
        // Lines are split on CRLF and a prefix counts only at index 0, so indented or differently
        // cased header names are ignored.
        for (String s : headerString.split(Crlf)) {
            if (s.indexOf(HEADER_X_TEMP_FILE_NAME) == 0) {
                // X-Temp-FileName 解析
                temp = s.substring(HEADER_X_TEMP_FILE_NAME.length());
                tempX = filenameWithHeaderValue(temp);
                if (tempX != null && tempX.isEmpty() == false) {
                    // Files from different recorders are kept apart by the host and port prefix;
                    // empty names stay empty so they can still mean end of download or no finished
                    // file.
                    tempX = prefixAddress + tempX;
                }
            } else if (s.indexOf(HEADER_X_PREV_FILE_NAME) == 0) {
                // X-Prev-Filename 解析
                temp = s.substring(HEADER_X_PREV_FILE_NAME.length());
                prev = filenameWithHeaderValue(temp); // " "中を抜き出し
                if (prev != null && prev.isEmpty() == false) {
                    // フォルダはデバイス毎のURLとポートを付加 XX_XX_X.mp4
                    prev = prefixAddress + prev;
                }
            } else if (s.indexOf(HEADER_X_REC_DATA_STATUS) == 0) {
                // X-RECDATA-STATUS 解析
                temp = s.substring(HEADER_X_REC_DATA_STATUS.length()).trim();
                // The trimmed value is parsed as an integer; a missing or non-numeric value stays
                // -1 and becomes ERR_OTHER.
                try {
                    prevRecDataStatus = Integer.valueOf(temp);
                } catch (NumberFormatException e) {
                    prevRecDataStatus = -1;
                }
            }
        }

        // The old temp name must be saved before it is overwritten, because the renames in
        // processReceivedData start from it.
        this.strXTempFileNamePre = this.strXTempFileName;
        this.strXTempFileName = tempX;
        this.strXPrevFileName = prev;
        this.numXRecDataStatus = prevRecDataStatus;

        switch (this.numXRecDataStatus) {
            case X_RECDATA_STATUS_NODATA: // データなし
                ret = PARSE_RESULT_ERR_NODATA;
                break;

            case X_RECDATA_STATUS_INVALID_CODEC: // コーデック不正
                ret = PARSE_RESULT_ERR_INVALID_CODEC;
                break;

            case X_RECDATA_STATUS_MAX_USER: // 接続上限
                ret = PARSE_RESULT_ERR_MAX_USER;
                break;

            case X_RECDATA_STATUS_OK: // 正常
                ret = PARSE_RESULT_OK;
                break;

            default: // その他
                ret = PARSE_RESULT_ERR_OTHER;
                break;
        }
        // Only an accepted status changes state: an empty temp name ends the download, otherwise
        // the flag makes the next write start the temp file fresh.
        if (ret == PARSE_RESULT_OK) {
            if (this.strXTempFileName.isEmpty()) {
                // すべて受信完了
                this.downloadParseState = PARSE_STATE_ALL_END;
            } else {
                // データ受信中
                this.isTempFileFirstOpen = true;
            }
        }
        return ret;
    }

    /**
     * ヘッダ要素部のファイル名抽出
     */
    static String filenameWithHeaderValue(final String attributes) {
        // Returns the text between the first and last double quote, or null when there are fewer
        // than two quotes. Example: a value of space plus "x.mp4" gives x.mp4, and two adjacent
        // quotes give an empty string, since posStart 0 is below posEnd 1.
        int posStart;
        int posEnd;
        String ret = null;

        posStart = attributes.indexOf('"');
        posEnd = attributes.lastIndexOf('"');

        if (posStart >= 0 && posEnd >= 0 && posStart < posEnd) {
            ret = attributes.substring(posStart + 1, posEnd);
        }
        return ret;
    }

    /**
     * MP4受信ファイルへのライト処理
     *
     * @param endPos     書き込み終われる position＋１
     * @return 0:書き込み成功、0だいの場合は失敗
     */
    synchronized int writeMP4File(final byte[] data, final int startPos, final int endPos,
                     String tempName) {
        // Returns OK, CANCEL when the task is cancelled, or ERR_FILE for a path outside the
        // download directory, a directory that cannot be made, or an open or write failure.
        int ret = PARSE_RESULT_OK;

        if (downloadControllerAsyncTask != null && downloadControllerAsyncTask.isCancelled()) {
            return PARSE_RESULT_CANCEL;
        }
        File rootDir = new File(downloadDirectoryPath);
        File file = new File(downloadDirectoryPath, tempName);
        if (!isInDownloadDirectory(file)) {
            return PARSE_RESULT_ERR_FILE;
        }

        BufferedOutputStream stream = null;
        try {
            if (!rootDir.exists()) {
                if (!rootDir.mkdirs()) {
                    return PARSE_RESULT_ERR_FILE;
                }
            }

            // Append mode except on the first write after a header, which truncates; the stream is
            // closed after every call, so no file handle outlives it.
            stream = new BufferedOutputStream(
                    new FileOutputStream(file, !this.isTempFileFirstOpen));
            this.isTempFileFirstOpen = false;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = PARSE_RESULT_ERR_FILE;
        }

        if (ret != PARSE_RESULT_OK) {
            return ret;
        }

        try {
            // Writes endPos - startPos bytes; the byte at endPos is not written.
            stream.write(data, startPos, endPos - startPos);
            stream.flush();
            ret = PARSE_RESULT_OK;
        } catch (IOException e) {
            e.printStackTrace();
            ret = PARSE_RESULT_ERR_FILE;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * ファイルのリネーム処理
     *
     * @return 0：処理成功
     */
    int renameFilename(String tempFilename, String prevFilename) {
        // Returns 0, the same value as PARSE_RESULT_OK, on success, and ERR_FILE if either path
        // leaves the download directory, renameTo fails or anything throws.
        int ret = 0;

        try {
            File fromFile = new File(downloadDirectoryPath, tempFilename);
            File toFile = new File(downloadDirectoryPath, prevFilename);

            if (!isInDownloadDirectory(fromFile) || !isInDownloadDirectory(toFile)) {
                return PARSE_RESULT_ERR_FILE;
            }

            if (!fromFile.renameTo(toFile)) {
                ret = PARSE_RESULT_ERR_FILE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = PARSE_RESULT_ERR_FILE;
        }

        return ret;
    }

    /**
     * 保存先ディレクトリ配下のファイルか判定
     */
    private boolean isInDownloadDirectory(File file) {
        try {
            // Canonical paths are compared with a separator appended to the base, so names that
            // resolve elsewhere through .. are rejected, as is the directory itself. Example: base
            // /d and name ../x resolve to /x, which lacks the /d/ prefix. Any IOException counts
            // as outside.
            String base = new File(downloadDirectoryPath, "").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * バイト列中の文字列相対位置を戻す
     *
     * @param end    終わりの１つ後ろの位置
     * @return <0: 見つからず
     */
    private int searchBytes(final byte[] bytes, int start, int end, final String search) {
        // Linear scan returning the absolute index in bytes of the first match lying wholly before
        // end, or -1. Example: start 0, end 10 and a 4-byte pattern try positions 0 through 6.
        int ret = -1;
        int pos = start;
        int searchSize = search.length();
        // Pattern bytes use the platform default charset; both patterns here are ASCII.
        byte[] searchBytes = search.getBytes();

        while (pos <= end - searchSize) {
            boolean isOK = false;
            int i;
            for (i = 0; i < searchSize; i++) {
                if (bytes[pos + i] != searchBytes[i]) {
                    break;
                }
                isOK = true;
            }
            // isOK alone is not enough, since it turns true after the first matching byte; i must
            // also reach searchSize.
            if (isOK && i == searchSize) {
                ret = pos;
                break;
            }
            pos++;
        }

        return ret;
    }

    /***********************************************************************************************
     * StreamingによるMP4ファイルダウンロード
     **********************************************************************************************/

    /**
     * AsyncTask
     */
    private class DownloadControllerAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Connects, then reads and parses until the parser finishes, fails or the task is
            // cancelled. Status codes sent: 1 all files done, 2 cancelled, 3 general failure, 4 a
            // FileNotFoundException while connecting, plus mapped parser errors.
            try {
                boolean isConnected = false;
                SVHttpResponse hres = connect();
                if (hres.code == HttpURLConnection.HTTP_OK) {
                    isConnected = true;
                } else {
                    // Any non-200 result, HTTP status or negative local code, ends the task
                    // without reading.
                    if (hres.code == -100) {
                        downloadListener.notifyDownloadStatus(4, null);
                    } else {
                        downloadListener.notifyDownloadStatus(3, null);
                    }
                }

                if (isConnected) {
                    downloadSize = 0;
                    downloadSizeBefore = 0;

                    while (true) {
                        // Cancellation is checked before each read, so a stop between reads
                        // reports status 2.
                        if (this.isCancelled()) {
                            downloadListener.notifyDownloadStatus(2, null);
                            break;
                        }

                        ReceiveBuffer buf = getRecvDataBuffer();
                        if (buf == null) {
                            break;
                        }

                        // Reads are capped at available() so they do not wait for a full buffer.
                        // When nothing is available one byte is requested, so read waits for data
                        // or the end of the stream.
                        int waitAvailableSize = inputStream.available();
                        // Free space after posDataEnd; when it is 0 this pass reads nothing and
                        // only the cancel check runs.
                        int readBufferSize = buf.bufferEnd - buf.posDataEnd;

                        if (readBufferSize > 0) {
                            int readLen = readBufferSize;
                            if (readLen > waitAvailableSize) {
                                readLen = Math.max(waitAvailableSize, 1);
                            }

                            // 配信通知データ処理
                            readLen = inputStream.read(buf.buffer, buf.posDataEnd, readLen);
                            // Only positive counts advance posDataEnd, and -1 at end of stream ends
                            // the download with an error status, or cancel if stop closed the stream.
                            if (readLen > 0) {
                                buf.posDataEnd += readLen;
                            } else if (readLen < 0) {
                                downloadListener.notifyDownloadStatus(isCancelled() ? 2 : 3, null);
                                break;
                            }

                            int ret = processReceivedData();

                            // COMPLETE_END sends status 1 with the last final name and ends the
                            // loop because ret stays non-OK; error results are mapped to a status
                            // and also end the loop.
                            switch (ret) {
                                case PARSE_RESULT_COMPLETE_END: {
                                    downloadListener.notifyDownloadStatus(1,
                                            strXPrevFileName);
                                    isFileCompleteNotify = true;
                                    break;
                                }
                                case PARSE_RESULT_COMPLETE_CONTINUE: {
                                    downloadListener.notifyDownloadStatus(0,
                                            strXPrevFileName);
                                    ret = PARSE_RESULT_OK;
                                    break;
                                }
                                case PARSE_RESULT_OK: {
                                    break;
                                }
                                default: {
                                    int downloadStatus = ParseResultToDownloadStatus(ret);
                                    downloadListener.notifyDownloadStatus(
                                            downloadStatus, null);
                                    break;
                                }
                            }

                            if (ret != PARSE_RESULT_OK) {
                                break;
                            }
                        }
                    } // while Loop
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions from connect, reads or parsing end the task with 2 when cancelled,
                // otherwise 3.
                downloadListener.notifyDownloadStatus(isCancelled() ? 2 : 3, null);
            }

            // Cleared on every path, including failures.
            running = false;
            return 0;
        }

    }

    /**
     * 内部のエラー等のからダウンロードステータスへの変換
     */
    private int ParseResultToDownloadStatus(int result) {
        // CANCEL gives 2, NODATA 4, INVALID_CODEC 5, MAX_USER 6, ERR_FILE 20 and DISK_SPACE 21;
        // any other result, such as ERR_OTHER, becomes 3.
        switch (result) {
            case PARSE_RESULT_CANCEL:
                return 2;
            case PARSE_RESULT_ERR_NODATA:
                return 4;
            case PARSE_RESULT_ERR_INVALID_CODEC:
                return 5;
            case PARSE_RESULT_ERR_MAX_USER:
                return 6;
            case PARSE_RESULT_ERR_FILE:
                return 20;
            case PARSE_RESULT_ERR_DISK_SPACE:
                return 21;
        }
        return 3;
    }

}
