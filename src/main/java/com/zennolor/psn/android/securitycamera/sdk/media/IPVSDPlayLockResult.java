/*
 * Result codes for SD card playback lock operations: zero means success and every other constant
 * is a distinct negative value naming one failure, such as missing SDK setup, a lock state
 * mismatch, a network or certificate problem, or lacking permission or support.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Because all error codes here are negative, any result below zero marks failure; the same
 * conditions in IPVSDRecordResult carry different values (for example -1403001001 here versus
 * -1503001001 there), so compare a result only with the constants of this class.
 */
public class IPVSDPlayLockResult
{
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 内部エラー
     */
    public static final int ERROR_INTERNAL = -1403999001;

    /**
     * SDKの初期化を行っていない
     */
    public static final int ERROR_SDK_UNINITIALIZED = -1403001001;

    /**
     * 無効なデバイスマネージャ
     */
    public static final int ERROR_INVALID_DEVICE_MANAGER = -1403001101;

    /**
     * カメラIDが設定されていない
     */
    public static final int ERROR_NO_CAMERA_ID = -1403001201;

    /**
     * ロックしてない状態
     */
    public static final int ERROR_NOT_SDLOCKED = -1403001221;

    /**
     * すでにロック済みの状態
     */
    public static final int ERROR_NOW_SDLOCKED = -1403001222;

    /**
     * サポートしていないデバイス
     */
    public static final int ERROR_DEVICE_NOT_SUPPORT = -1403000201;

    /**
     * 無効なURL
     */
    public static final int ERROR_NETWORK_INVALID = -1403002001;

    /**
     * ネットワーク接続失敗
     */
    public static final int ERROR_NETWORK_CONNECTION = -1403002002;

    /**
     * 証明書が物理的に無効または有効期限が過ぎている(SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID = -1403002012;

    /**
     * 証明書のチェーンを信頼されていない CA（認証局）に接続できない(SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA = -1403002011;

    /**
     * 証明書内のコモンネームがHost名と一致していない (SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_HOSTNAME_MISMATCH = -1403002013;

    /**
     * 最大接続数を超えている
     */
    public static final int ERROR_MAX_CONNECTION = -1403005001;

    /**
     * SDカード録画再生を行う権限がない
     */
    public static final int ERROR_NOT_PERMIT_SDPLAY = -1403008004;

    /**
     * システム上SDカード録画再生をサポートしていない
     */
    public static final int ERROR_NOT_SUPPORT_SDPLAY = -1403008002;
}
