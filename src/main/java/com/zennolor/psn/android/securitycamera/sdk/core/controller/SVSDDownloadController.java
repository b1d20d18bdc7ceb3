/*
 * Downloads recordings from a camera's SD card over HTTP and saves each one as a file in a local
 * directory, reporting progress and status codes to downloadListener. start() copies the settings
 * from the config and runs loop() on a new thread. loop() turns the alarm type into a query value,
 * asks the camera for the range of file ids (getMp4FileId), then for each id fetches the bytes
 * (getMp4File), asks for a save name (getMP4FileName) and writes the file. stop() clears running,
 * which the loop checks between steps, and disconnects whichever HTTP worker or helper is current.
 * The isNetworkError flag is shared: the message listener sets it, and the download code clears it
 * before a request and reads it afterwards.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVPlayerSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * SDカードダウンロードコントローラークラス
 */
public class SVSDDownloadController extends SVBaseDownloadController {

    /** リトライ回数 */
    private static final int DOWNLOAD_MAX_RETRY = 2;

    // HTTPタイムアウト(msec)
    private static final int TIMEOUT_MILLIS = 10 * 1000;
    private static final int TIMEOUT_MILLIS2 = 60 * 1000;

    /** ディスク容量閾値 */
    private static final int DISK_FREE_SPACE_THRESH = 30 * 1024 * 1024;

    /** MP4ダウンロード時のレスポンスサイズ */
    private static final int DOWNLOAD_MP4_RESP_LENGTH = 256;

    /** 実行中かどうか */
    private volatile boolean running = false;

    /** 一時停止かどうか */
    public volatile boolean paused = false;


    /** カメラ情報 */
    private IPVCameraInfoEx cameraInfo;

    /** 録画開始時刻指定 */
    private String recStart = null;

    /** アラーム種別 */
    private String alarmType = null;

    /** ビデオストリーム指定番号 */
    private int stream;

    /** アラーム種別 Param */
    private String paramAlarmKind = null;

    /** 開始ファイルＩＤ */
    private int startFileId = 0;

    /** 終了ファイルＩＤ */
    private int endFileId = 0;

    /** カレントファイルＩＤ */
    private int currentFileId = 0;

    /** リトライカウント */
    private int retryCount = 0;

    /** ファイル名再取得のリトライカウント */
    private int retryCountFilename = 0;

    /** 保存ファイル名 */
    private String saveFileName = null;

    /** ダウンロードライブラリクラス */
    private SVPlayerSharedObjects playerShared = null;

    /** スレッド */
    private Thread executeThread = null;

    /** ストップフラグ */
    private boolean isStop = false;

    /** ダウンロード先ディレクトリパス */
    private String downloadDirectoryPath;

    /**
     * Message用Helper
     */
    private SVMessageHelper messageHelper = null;

    /**
     * HTTP Helper
     */
    private SVHttpHelper svHttpHelper = null;

    /**
     * 通信エラーフラグ
     */
    private boolean isNetworkError = false;

    /** HTTP通信ワーカー(対ダウンロード処理) */
    private SVHttpClassWorker downloadHttpClassWorker = null;


    /**
     * コンストラクタ
     * @param cameraInfo カメラ情報
     */
    public SVSDDownloadController(IPVCameraInfoEx cameraInfo) {
        this.cameraInfo = cameraInfo;
        this.messageHelper = new SVMessageHelper();
        this.messageHelper.setSVMessageHelperListener(new SVMessageHelper.SVMessageHelperListener() {

            @Override
            public void notifyMessageInfo(SVMessageInfo messageInfo) {


                // Codes 0, 200 and 204 leave the flag alone. 401 has no statements of its own and
                // falls through into default, so it and every other code set isNetworkError, which
                // httpDownload reads after each request.
                switch (messageInfo.code) {
                    case 0:
                    case 200:
                    case 204:
                        break;
                    case 401:

                    default:
                        isNetworkError = true;
                        break;


                }

            }
        });
    }

    /**
     * SVPlayerSharedObjects参照を保持
     * @param playerShared ライブラリ中間クラス
     */
    public void setPlayerShared(SVPlayerSharedObjects playerShared) {
        // Must be set before start(): loop() ends with status 3 while this is null, and both
        // request builders read the search uid from it.
        this.playerShared = playerShared;
    }

    /**
     * SDカードダウンロードの開始
     * @param config SDカードダウンロードのコンフィグ
     */
    public void start(IPVMediaCoreConfig config) {

        // These settings are read on the caller's thread before the worker thread exists, so
        // Thread.start makes them visible to loop().
        recStart = config.getSdRecStartString();
        alarmType = config.getSdAlarmTypeString();
        stream = config.getSdPlayStreamNumber();
        downloadDirectoryPath = config.getDownloadDirectoryPath();

        // running is set before the thread starts, so the loop's checks do not see a false left
        // behind by an earlier stop().
        running = true;
        isStop = false;

        // Any exception from loop() is printed and swallowed here, with no status event. For
        // example, a null alarm type throws a NullPointerException in setupParam.
        executeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executeThread.start();
    }

    /**
     * SDカードダウンロードの停止
     */
    public void stop() {
        // Clearing running makes the loop stop at its next check and report status 2. The
        // disconnects break off a request that is in progress. Request methods also clear these
        // fields when they finish, so a disconnect reaches only the request that is running at
        // that moment.
        isStop = true;
        running = false;
        if (downloadHttpClassWorker != null) {
            downloadHttpClassWorker.disconnect();
        }
        downloadHttpClassWorker = null;
        if (svHttpHelper != null) {
            svHttpHelper.dissConnect();
        }
        svHttpHelper = null;
    }

    /**
     * 実行ループ
     */
    private void loop() {

        // Reports status 3 and ends the thread before any request when no shared object was given.
        if (playerShared == null) {
            downloadListener.notifyDownloadStatus(3, null);
            return;
        }

        // An alarm type that setupParam does not know gives an empty parameter, which is reported
        // as status 24 without contacting the camera.
        setupParam();
        if (paramAlarmKind.isEmpty()) {
            downloadListener.notifyDownloadStatus(24, null);
            return;
        }

        httpDownload();
    }

    /**
     * パラメーターのセットアップ
     */
    private void setupParam() {

        // Matching is exact and case-sensitive. "COM" and "ALM" both map to "3". Any other string
        // maps to "", which loop() rejects. The value "0" is also used later to choose the "_L"
        // file name suffix.
        if (alarmType.equals("MN/SC")) {
            paramAlarmKind = "0"; //通常録画(SC)
        } else if (alarmType.equals("NWLST")) {
            paramAlarmKind = "o";
        } else if (alarmType.equals("TRM1")) {
            paramAlarmKind = "1"; //端子１
        } else if (alarmType.equals("TRM2")) {
            paramAlarmKind = "5"; //端子２
        } else if (alarmType.equals("TRM3")) {
            paramAlarmKind = "6"; //端子３
        } else if (alarmType.equals("VMD")) {
            paramAlarmKind = "2"; //動体検知
        } else if (alarmType.equals("COM")) {
            paramAlarmKind = "3"; //コマンド
        } else if (alarmType.equals("AUD")) {
            paramAlarmKind = "9"; //音声検知
        } else if (alarmType.equals("SCD")) {
            paramAlarmKind = "g"; //シーン検知
        } else if (alarmType.equals("INT")) {
            paramAlarmKind = "h"; //侵入検知
        } else if (alarmType.equals("LOI")) {
            paramAlarmKind = "i";
        } else if (alarmType.equals("DIR")) {
            paramAlarmKind = "j"; //方向検知
        } else if (alarmType.equals("OBJ")) {
            paramAlarmKind = "k";
        } else if (alarmType.equals("CLD")) {
            paramAlarmKind = "m"; //クラウド
        } else if (alarmType.equals("ALM")) {
            paramAlarmKind = "3"; //アラーム
        } else {
            paramAlarmKind = "";
        }
    }

    /**
     * HTTP Helper取得
     * @return HTTP Helper
     */
    private SVHttpHelper getHttpHelper() {
        // Reuses the cached helper if there is one, otherwise builds one from the camera settings.
        // The new helper is not stored here: callers put it into svHttpHelper only for the length
        // of their request, so stop() can disconnect it. Attaching messageHelper lets HTTP results
        // set isNetworkError.
        SVHttpHelper rtn = svHttpHelper;
        if (rtn == null) {
            rtn = new SVHttpHelper(
                    cameraInfo.getUsername(),
                    cameraInfo.getPassword(),
                    cameraInfo.getHostAddress(),
                    cameraInfo.getPortNo(),
                    cameraInfo.isSslMode(),
                    false);
            rtn.setMessageHelper(messageHelper);
        }
        return rtn;
    }

    /**
     * MP4ダウンロード処理
     */
    private void httpDownload() {

        int startFile, endFile, currentFile;
        List<String> saveFileNames = new ArrayList<>();

        // Clears the flag so only an error during the range request below is counted.
        this.isNetworkError = false;

        // ダウンロード対象のファイル取得
        Hashtable<String, String> mp4FileId = getMp4FileId();

        // A null table means the request threw or returned a non-200 code. An error message during
        // the request also gives status 4.
        if (mp4FileId == null || this.isNetworkError) {
            eventDownloadStatus(4, null);
            return;
        }

        if (mp4FileId != null) {
            // MP4IDを変数に設定
            String startFileStr = mp4FileId.get("StartFile");
            String endFileStr = mp4FileId.get("EndFile");

            // If either key is missing, the method returns without sending any status event.
            if (startFileStr == null || endFileStr == null) {
                return;
            }

            // 開始・終了ファイルIDの設定
            try {
                // A value that is not a plain integer ends the run with status 4.
                startFile = Integer.valueOf(startFileStr);
                endFile = Integer.valueOf(endFileStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                eventDownloadStatus(4, null);
                return;
            }

            // ダウンロード処理
            boolean success;
            final int maxRetry = DOWNLOAD_MAX_RETRY;
            int status = 0;
            DownloadData res;

            // Example: StartFile=5 and EndFile=7 give 3 files, and progress starts at 0 of 3. If
            // EndFile is below StartFile, the loop body never runs, status stays 0 and the final
            // check sends status 3.
            int downloadCount = endFile - startFile + 1;
            int writeCount;

            eventDownloadProgress(0, downloadCount);
            for (currentFile = startFile; currentFile <= endFile; currentFile++) {

                String currentFileId = Integer.valueOf(currentFile).toString();

                // Each id gets at most maxRetry+1 = 3 attempts, and only error responses with
                // numbers other than 2 and 3 are retried. A network error leaves the loop at once
                // with status 10.
                int retry = 0;
                while (retry <= maxRetry) {
                    // running is checked before each request and again before each later step, so
                    // stop() takes effect between steps with status 2.
                    if (!running) {
                        // 中止されていたら終了
                        eventDownloadStatus(2, null);
                        return;
                    }

                    isNetworkError = false;
                    res = getMp4File(currentFileId);
                    // The network flag is checked before res.isError. With status 10, the code
                    // after this loop reports the error and moves on to the next id.
                    if (isNetworkError) {
                        // 通信エラーのため次のファイルへ進む
                        status = 10;
                        break;

                    } else if (res.isError) {
                        // Error numbers 2 and 3 give status 6, which is reported and ends the
                        // whole run at the check below.
                        if (res.errorNo == DownloadData.ERRORNO_ANOTHER_STREAMING ||
                                res.errorNo == DownloadData.ERRORNO_ANOTHER_DOWNLOADING) {
                            // 他の処理と競合
                            status = 6;
                            break;
                        }
                        // Other errors retry the same id. If all three attempts fail, status is
                        // still 10 when the loop ends, so that error is reported and the next id
                        // follows.
                        retry++;
                        status = 10;
                        continue;
                    }

                    if (!running) {
                        // 中止されていたら終了
                        eventDownloadStatus(2, null);
                        return;
                    }

                    isNetworkError = false;
                    // ファイル名取得(取得済みの名前と重複したら再取得)
                    String saveFileName;
                    // A name is accepted only if it is non-null and not already used in this run.
                    // Trace: if the first name is a duplicate, a second is requested and checked.
                    // If that one also fails, a third is requested and used without the duplicate
                    // check and without being added to the list.
                    saveFileName = getMP4FileName();
                    for (int i = 0; i < 2; i++) {

                        success = saveFileName != null;
                        if (saveFileName != null) {
                            for (String name : saveFileNames) {
                                if (saveFileName.equals(name)) {
                                    success = false;
                                    break;
                                }
                            }
                        }

                        if (!running) {
                            // 中止されていたら終了
                            eventDownloadStatus(2, null);
                            return;
                        }

                        if (success) {
                            saveFileNames.add(saveFileName);
                            break;
                        }

                        saveFileName = getMP4FileName();
                    }

                    // Example: id 12 with alarm kind "0" gives "12_" + recStart + "_L.mp4". Any
                    // other alarm kind uses "_A.mp4".
                    if (saveFileName == null) {
                        if (paramAlarmKind.equals("0")) {
                            saveFileName = currentFileId + "_" + recStart + "_L.mp4";

                        } else {
                            saveFileName = currentFileId + "_" + recStart + "_A.mp4";
                        }
                    }

                    File saveFile = new File(downloadDirectoryPath, saveFileName);

                    if (!running) {
                        // 中止されていたら終了
                        eventDownloadStatus(2, null);
                        return;
                    }

                    // Records whether this attempt creates the file, so that a failed write
                    // deletes only a file it created.
                    boolean firstTime = !saveFile.exists();

                    // ファイル書き込み
                    try (BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(saveFile, false))) {
                        // Writes the whole response body as received. Error responses never get
                        // here, because res.isError was checked first.
                        bos.write(res.dlData, 0, res.dlData.length);
                        bos.flush();
                        success = true;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The free space on the target is checked only after a failure. Below 30
                        // MiB gives status 21, which ends the run. Otherwise status 20 is reported
                        // and the next id follows.
                        if (saveFile.getFreeSpace() < DISK_FREE_SPACE_THRESH) {
                            // 容量不足
                            status = 21;

                        } else {
                            // 書き込みエラー
                            status = 20;
                        }
                        success = false;

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (saveFile.getFreeSpace() < DISK_FREE_SPACE_THRESH) {
                            // 容量不足
                            status = 21;

                        } else {
                            // 書き込みエラー
                            status = 20;
                        }
                        success = false;
                    }

                    if (!success) {
                        if (firstTime) {
                            saveFile.delete();
                        }

                    } else {
                        // Example: start 5, end 7, current 6 gives status 0 and progress 2 of 3.
                        // The status event carries the name without a directory.
                        if (currentFile == endFile) {
                            // 全ファイル完了
                            status = 1;

                        } else {
                            // 途中経過
                            status = 0;
                        }

                        writeCount = currentFile - startFile + 1;
                        eventDownloadProgress(writeCount, downloadCount);
                        eventDownloadStatus(status, saveFileName);
                    }
                    // A write is attempted only once per id. Write failures leave the retry loop,
                    // which is meant only for download errors.
                    break;
                }

                // Statuses 6, 10, 20 and 21 are sent with a null name once for each id that fails.
                if (status != 1 && status != 0) {
                    eventDownloadStatus(status, null);
                }

                // Only statuses 6 and 21 stop the whole run. After 10 or 20 the next id is tried.
                if (status == 6) {
                    return;

                } else if (status == 21) {

                    return;
                }
            }

            // status holds the result of the last id handled. If that id failed, or the range was
            // empty, status 3 follows. A failure on an earlier id alone does not cause status 3.
            if (status != 1) {
                eventDownloadStatus(3, null);
            }
        }
    }

    /**
     * D/Lステート通知
     * @param status ステート
     * @param fileName 保存ファイル名(パスなし)
     */
    private void eventDownloadStatus(int status, String fileName) {
        // Every event goes through a null check on the listener, so events are dropped while none
        // is set.
        if (downloadListener != null) {
            downloadListener.notifyDownloadStatus(status, fileName);
        }
    }

    /**
     * D/L進捗通知
     * @param downloadedCount D/Lファイルカウント
     * @param downloadCount D/Lファイル合計
     */
    private void eventDownloadProgress(long downloadedCount, int downloadCount) {
        // The third argument is always 0 here.
        if (downloadListener != null) {
            downloadListener.notifyDownloadProgress(downloadedCount, downloadCount, 0);
        }
    }

    /**
     * ＳＤカードファイルID取得
     *
     * @return ダウンロード対象のファイル
     */
    private Hashtable<String, String> getMp4FileId() {

        // The channel parameter is sent only when stream is positive. All values are joined into
        // the query as they are, with no encoding.
        Hashtable<String, String> contents = null;
        String url_text;
        SVHttpResponse response = null;
        String[] tmpary = {};
        String key = "";
        String value = "";
        String searchUid = playerShared.getSearchUid();

        if (stream > 0) {
            url_text = "cgi-bin/get_mov?" +
                    "res_type=info" +
                    "&get_type=1" +
                    "&alm_kind=" + paramAlarmKind +
                    "&time_info=" + recStart +
                    "&channel=" + stream +
                    "&uid=" + searchUid +
                    "&reply=1";
        } else {
            url_text = "cgi-bin/get_mov?" +
                    "res_type=info" +
                    "&get_type=1" +
                    "&alm_kind=" + paramAlarmKind +
                    "&time_info=" + recStart +
                    "&uid=" + searchUid +
                    "&reply=1";
        }

        String baseUrl = SVHttpClassWorker.getBaseURL(
                cameraInfo.getHostAddress(),
                cameraInfo.getPortNo(),
                cameraInfo.isSslMode());

        // The helper stays in svHttpHelper while the request runs, so stop() can disconnect it. It
        // is cleared again before returning.
        SVHttpHelper helper = getHttpHelper();
        svHttpHelper = helper;
        try {
            // A thrown exception is printed and leaves response null, so the method returns null.
            response = helper.doRequestWithTextHeaderAndResponse(
                    baseUrl + url_text, SVHttpClassWorker.UrlMode.CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            // A non-200 code returns null. A 200 with null content returns an empty table, and
            // then httpDownload finds no keys and returns.
            if (response.code == HttpURLConnection.HTTP_OK) {
                //ディクショナリの作成
                contents = new Hashtable<String, String>();
                if (response.content != null) {
                    // The body is split into lines, and each non-empty line is split at its first
                    // '=' only. Example: "StartFile=3\nEndFile=5" gives {StartFile=3, EndFile=5},
                    // and "a=b=c" gives key "a" with value "b=c". Lines without '=' are skipped,
                    // and a repeated key keeps its last value.
                    String sep = "[\n]";
                    // ---コンテントをセパレータ文字で区切って配列にする
                    tmpary = response.content.split(sep);
                    for (int index = 0; index < tmpary.length; index++) {
                        if (tmpary[index] != null && tmpary[index].length() > 0) {
                            // ---キーと値をセパレータ文字で区切って配列にする
                            String[] tmplocalary = tmpary[index].split("[=]", 2);
                            if (tmplocalary != null && tmplocalary.length > 1) {
                                key = tmplocalary[0];
                                value = tmplocalary[1];
                                // ---ディクショナリに追加
                                contents.put(key, value);
                            }
                        }
                    }
                }
            }
        }

        svHttpHelper = null;
        return contents;
    }


    /**
     * use HTTP
     * ＳＤカードファイルダウンロード
     * @param fileName ダウンロード対象のファイル
     * @return ファイルのデータ
     */
    private DownloadData getMp4File(String fileName) {

        DownloadData rtn = new DownloadData();
        String urlText;
        String searchUid = playerShared.getSearchUid();

        if (stream > 0) {
            // Same alarm kind, channel and uid rules as the range request, plus the numeric file
            // id in fname_no.
            urlText = "cgi-bin/get_mov?" +
                    "res_type=mov" +
                    "&alm_kind=" + paramAlarmKind +
                    "&channel=" + stream +
                    "&uid=" + searchUid +
                    "&fname_no=" + fileName +
                    "&reply=1";
        } else {
            urlText = "cgi-bin/get_mov?" +
                    "res_type=mov" +
                    "&alm_kind=" + paramAlarmKind +
                    "&uid=" + searchUid +
                    "&fname_no=" + fileName +
                    "&reply=1";
        }

        String baseUrl = SVHttpClassWorker.getBaseURL(
                cameraInfo.getHostAddress(),
                cameraInfo.getPortNo(),
                cameraInfo.isSslMode());

        // Filled by the worker's three-argument receive callback. The other two callbacks ignore
        // what they get.
        final SVHttpResponse result = new SVHttpResponse();

        // ダウンロード用のHelper生成
        this.downloadHttpClassWorker = new SVHttpClassWorker(
                cameraInfo.getUsername(),
                cameraInfo.getPassword(),
                cameraInfo.getHostAddress(),
                cameraInfo.getPortNo(),
                cameraInfo.isSslMode(),
                false) {

            @Override
            public void receive(int code, String msg, byte[] byte_content) throws Exception {

                result.code = code;
                result.msg = msg;
                result.byte_content = byte_content;
            }

            /**
             * 仮メソッド
             */
            @Override
            public void receive(String result) throws Exception {
            }

            /**
             * 仮メソッド
             */
            @Override
            public void receive(byte[] result) throws Exception {
            }

        };
        this.downloadHttpClassWorker.setMessageHelper(this.messageHelper);

        try {
            this.downloadHttpClassWorker.execute(
                    SVHttpClassWorker.ResponseType.HEAD_AND_BINARY,
                    baseUrl + urlText,
                    SVHttpClassWorker.UrlMode.CAMERA,
                    false,
                    false,
                    null);

        } catch (Exception e) {
            // An exception marks the result as failed with ERRORNO_DOWNLOAD_NG.
            e.printStackTrace();
            rtn.isError = true;
            rtn.errorNo = DownloadData.ERRORNO_DOWNLOAD_NG;
        }


        // On 200, only the first 256 bytes are turned into text, with zero padding when the body
        // is shorter, using the platform charset. This is used to spot an error reply.
        if (result.code == HttpURLConnection.HTTP_OK) {
            String tmpstr = new String(Arrays.copyOf(result.byte_content, DOWNLOAD_MP4_RESP_LENGTH));
            // The reply counts as an error only when "ErrorNo" starts at offset 0. Example:
            // "ErrorNo=3" gives errorNo 3, another download in progress. Without '=', isError
            // stays false and the bytes are treated as data.
            if (tmpstr.indexOf("ErrorNo") == 0) {
                // ---キーと値をセパレータ文字で区切って配列にする
                String[] tmpary = tmpstr.split("[=]", 2);
                if (tmpary.length > 1) {
                    tmpstr = tmpary[1];
                    int errorNo = DownloadData.ERRORNO_DOWNLOAD_NG;
                    try {
                        // The parsed text is the rest of the 256-byte window with zero padding and
                        // whitespace trimmed, so any other text after the digits makes parsing
                        // fail. The number then stays ERRORNO_DOWNLOAD_NG (-1), but isError is
                        // still set.
                        errorNo = Integer.valueOf(tmpstr.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    rtn.errorNo = errorNo;
                    rtn.isError = true;
                }
            }

            // dlData is set on every 200, including error replies. Callers must check isError
            // first.
            rtn.dlData = result.byte_content;
        } else {
            // Any non-200 code counts as a plain download failure (-1), with no retry decision
            // made here.
            rtn.isError = true;
            rtn.errorNo = DownloadData.ERRORNO_DOWNLOAD_NG;
        }

        downloadHttpClassWorker = null;
        return rtn;
    }

    /**
     * MP4ファイル名 の取得
     *
     * @return ファイル名
     */
    private String getMP4FileName() {

        String fileName = null;
        SVHttpResponse result = null;
        String baseUrl = SVHttpClassWorker.
                getBaseURL(cameraInfo.getHostAddress(),
                        cameraInfo.getPortNo(),
                        cameraInfo.isSslMode());
        // The saved name gets this host and port prefix. Example: host "cam" on port 80 with
        // camera name "abc.mp4" gives "cam_80_abc.mp4".
        String header = cameraInfo.getHostAddress() + "_" + cameraInfo.getPortNo() + "_";

        SVHttpHelper helper = getHttpHelper();
        svHttpHelper = helper;
        try {
            result = helper.doRequestWithTextHeaderAndResponse(
                    baseUrl +
                            "cgi-bin/get_mov?res_type=fname&language=1",
                    SVHttpClassWorker.UrlMode.CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finds the "sSdImgFnName" key, then takes the text between the next two double quotes.
        // Any other layout leaves fileName null.
        if (result != null && result.code == 200 && result.content != null) {

            int start = result.content.indexOf("sSdImgFnName");
            if (start >= 0) {
                start = result.content.indexOf('\"', start);
                if (start >= 0) {
                    start++;
                    int end = result.content.indexOf('\"', start);
                    if (end >= 0) {
                        fileName = result.content.substring(start, end);
                    }
                }
            }
        }

        svHttpHelper = null;
        // A null or empty result is returned unchanged, without the prefix.
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }
        String name = header + fileName;
        // getName() drops any directory part. A name with a separator, such as "cam_80_sub/x.mp4",
        // therefore differs from it and gives null, so the caller requests again or falls back to
        // the id-based name.
        if (!name.equals(new File(name).getName())) {
            // ディレクトリを含む名前は使用しない
            return null;
        }
        return name;
    }


    /**
     * MP4ダウンロードデータ
     */
    private class DownloadData {

        /** FSrvが別ストリームで実行中のエラー番号 */
        public static final int ERRORNO_ANOTHER_STREAMING = 2;

        /** FSrvが別ダウンロードで実行中のエラー番号 */
        public static final int ERRORNO_ANOTHER_DOWNLOADING = 3;

        /** ダウンロード失敗 */
        public static final int ERRORNO_DOWNLOAD_NG = -1;

        /** エラーフラグ */
        public boolean isError = false;

        /** エラー番号 */
        public int errorNo = 0;

        /** ヘッダなしダウンロードデータ */
        public byte[] dlData = null;
    }
}
