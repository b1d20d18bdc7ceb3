/*
 * Defines the result codes and the plain field holders that IPVAlarmServiceAPI fills when building
 * a push server request and reading its reply. The holders are inner, non-static classes, so they
 * are created through an outer instance, as in (new IPVAlarmServiceClientData()).new
 * IPVAlarmServiceClientResponseData(). They have no logic apart from the defaults set in the
 * response constructor.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import java.util.Date;

/**
 * プッシュサーバーインタフェース用データクラス<br>
 */
public class IPVAlarmServiceClientData {
    // プッシュサーバーインタフェースではない
    // クライアント⇔プッシュサーバーでやりとりするメッセージのペイロードに含む
    // データを定義するクラス

    public static final int    SERVER_RESULT_SUCCESS         = 0;
    public static final int    SERVER_RESULT_ERROR_UNKNOWN   = -999;
    public static final int    SERVER_RESULT_ERROR_001       = -1603021001;
    public static final int    SERVER_RESULT_ERROR_002       = -1603021002;
    public static final int    SERVER_RESULT_ERROR_003       = -1603021003;
    public static final int    SERVER_RESULT_ERROR_004       = -1603021004;


    /**
     * Serialized as the terminal object of a request. Removal uses only deviceId; registration and
     * update also send the other fields.
     */
    public class IPVAlarmServiceClientTerminalData {
        public String   deviceId;
        public String   fcmId;
        public String   model;
        public String   name;
        public String   osVersion;
        public String   appVersion;
    }

    public class IPVAlarmServiceClientRequestData {
        /**
         * removeAll has an effect only when the operation is removal (3).
         */
        public boolean                                  removeAll;
        public String                                   clientVersion;
        public String                                   toolId;
        public String                                   password;
        public IPVAlarmServiceClientTerminalData        terminal;
    }


    /**
     * These fields have package access, so code outside this package cannot read them directly.
     * Each stays null when the reply omits the matching object.
     */
    public class IPVAlarmServiceClientSystemData {
        IPVAlarmServiceClientMaintenanceData            maintenance;
        IPVAlarmServiceClientChangingServerData         changingServer;
    }

    /**
     * start and end are UTC times parsed from the reply. Any field stays null when it is absent or
     * cannot be parsed.
     */
    public class IPVAlarmServiceClientMaintenanceData {
        public Date                                     start;
        public Date                                     end;
        public String                                   link_jp;
        public String                                   link_en;
    }

    public class IPVAlarmServiceClientChangingServerData {
        public String                                   host;
        /**
         * port is 0 when the reply has no numeric port.
         */
        public int                                      port;
    }

    public class IPVAlarmServiceClientResponseData {
        public int                                      operation;          // 動作種別
        public String                                   serverVersion;      // サーバーバージョン
        public String                                   toolId;             // TOOL ID
        public String                                   toolName;           // TOOL NAME
        public boolean                                  permitNotification; // 通知許可 true 通知許可 false 通知許可なし
        public boolean                                  permitThumbnail;    // 画像表示許可
        public IPVAlarmServiceClientSystemData          system;             // システム情報データ
        public int                                      requestResult;      // 処理結果 (SERVER_RESULT_*)
        public String                                   thumbnailHost;      // アラーム発生時要求画像アップロードサーバーホスト
        public int                                      thumbnailPort;      // アラーム発生時要求画像アップロードサーバーポート

        /**
         * requestResult starts at SERVER_RESULT_SUCCESS, but responseDataWithMessage always
         * overwrites it. An operation of 0 means the reply's operation was missing or not
         * recognized.
         */
        public IPVAlarmServiceClientResponseData() {
            operation = 0;
            requestResult = 0;
        }
    }
}
