/*
 * Defines the int result codes reported by the device SDK's operations. SUCCESS is zero and every
 * other code here is negative. The codes are grouped by area: SDK state, network, certificates,
 * recorder login and modes, QR reading, admin registration, camera search and settings. A caller
 * compares a returned int against these constants; the class has no state and no methods.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

public class IPVDeviceResult {
    /**
     * The only non-negative value in the class, so any code below zero is a failure or a warning.
     */
    public static final int SUCCESS = 0;

    /**
     * Its value differs from ERROR_RECORDER_LOGOUT, so the two logout codes cannot be confused in
     * a comparison.
     */
    public static final int LOGOUT = -1201004801;
    public static final int ERROR_SDK_UNINITIALIZED = -1203001001; //SDKが未初期化
    public static final int ERROR_INVALID_DEVICE_MANAGER = -1203001101;//不正なデバイスマネージャ
    public static final int ERROR_INVALID_DEVICE = -1203001102;//不正なデバイス
    public static final int ERROR_INVALID_CAMERA = -1203001103;//不正なカメラ
    public static final int ERROR_PARAMETER = -1203000101;//パラメータエラー

    public static final int ERROR_STATUS_CONNECTED = -1203001110; //すでに接続済み
    public static final int ERROR_STATUS_DISCONNECTED = -1203001111; //すでに切断済み

    public static final int ERROR_DEVICE_TYPE = -1203004401; //デバイスタイプ誤り

    public static final int ERROR_NETWORK_INVALID = -1203002001; //ネットワーク未接続
    public static final int ERROR_NETWORK_CONNECTION = -1203002002; //接続失敗
    public static final int ERROR_NETWORK_SSL_CONNECTION = -1203002003; //SSL接続失敗

    public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA= -1203002011; //信頼できないCA
    public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID = -1203002012; //証明書の失効または、未設定
    public static final int ERROR_CERTIFICATE_HOSTNAME_MISMATCH = -1203002013; //証明書に信頼性なし(Hostname CN mismatch)

    public static final int ERROR_CAMERA_AUTHENTICATION = -1203004201; //認証失敗
    /**
     * Its value differs from ERROR_CAMERA_AUTHENTICATION, so a camera login failure and a recorder
     * login failure stay distinguishable.
     */
    public static final int ERROR_RECORDER_AUTHENTICATION = -1203004002; //認証失敗
    public static final int ERROR_RECORDER_MAX_USER = -1203004001; //DVR同時接続数オーバー
    public static final int ERROR_RECORDER_HOST_AUTH = -1203004004; //DVR接続先認証エラー
    public static final int ERROR_RECORDER_CONFIG_MODE = -1203004006; //DVR 設定モードエラー
    public static final int ERROR_RECORDER_MEASUREMENT = -1203004007; //DVR 設定値測定モードエラー
    public static final int ERROR_RECORDER_PLAY_ONLY_MODE = -1203004012;//再生専用モードエラー
    public static final int ERROR_RECORDER_IP_CONFIG = -1203004014;
    public static final int ERROR_RECORDER_CONFIG_CHANGE = -1203004015; //設定変更モード失敗エラー
    public static final int ERROR_RECORDER_POWER_DOWN = -1203004016; //DVR 電源OFF エラー
    public static final int ERROR_RECORDER_NO_CONFIG = -1203004017; //基本設定無エラー
    public static final int ERROR_RECORDER_LOGOUT = -1203004101; //ログアウトエラー
    public static final int ERROR_RECORDER_CHANGE_SETTING = -1203004102; //設定値変更失敗

    public static final int ERROR_QR_CODE = -1203030001; //QRコード解析失敗

    public static final int ERROR_ADMIN_ALREADY_REGISTERED = -1203030801; //別のユーザが登録済
    public static final int ERROR_ADMIN_NOT_SUPPORT = -1203030802; //管理者権限未サポート


    public static final int ERROR_SEARCH_CAMERA = -1203031001; //カメラ検索失敗
    public static final int ERROR_SEARCH_CAMERA_RESULT = -1203031002; //カメラ検索結果無し
    public static final int ERROR_MAX_DEVICES = -1203004311; //デバイス最大接続数オーバー

    public static final int ERROR_SETTING_NOT_FOUND = -1203032010;
    public static final int ERROR_SETTING_DATA_RESPONSE = -1203032101; //レスポンス解析失敗
    public static final int ERROR_SETTING_VALIDATION = -1203032201; //バリデーションエラー
    public static final int ERROR_SETTING_INTERNAL = -1203032199; //内部エラー
    /**
     * This code is negative like the errors, so a plain result < 0 test counts the warning as a
     * failure. Compare against this constant when validation warnings need separate handling.
     */
    public static final int WARNING_SETTING_VALIDATION = -1202032202; //バリデーションウォーニング

    /**
     * Its value differs from ERROR_SETTING_INTERNAL, so an internal failure in settings and one
     * elsewhere report different codes.
     */
    public static final int ERROR_INTERNAL = -1203999001;

}
