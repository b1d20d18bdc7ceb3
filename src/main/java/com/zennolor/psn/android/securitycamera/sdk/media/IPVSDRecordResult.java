/*
 * Result codes for SD card recording search and related calls: zero is success and each error is a
 * distinct negative value covering bad arguments, SDK setup, lock and search state, missing
 * results, network and certificate failures, and unsupported or unpermitted playback.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * A result below zero always means failure, since no error constant is zero or positive.
 */
public class IPVSDRecordResult {
    /**
     * Conditions shared with IPVSDPlayLockResult, such as not locked, have different values here,
     * for example -1503001221 versus -1403001221, so a code must be matched against the constants
     * of the class it belongs to.
     */
    public static final int SUCCESS = 0;

    /**
     * 無効な引数
     */
    public static final int ERROR_PARAMETER = -1503000101;

    /**
     * サポートしていないデバイス
     */
    public static final int ERROR_DEVICE_NOT_SUPPORT = -1503000201;

    /**
     * SDKの初期化を行っていない
     */
    public static final int ERROR_SDK_UNINITIALIZED = -1503001001;

    /**
     * ロックしてない状態
     */
    public static final int ERROR_NOT_SDLOCKED = -1503001221;

    /**
     * すでにロック済みの状態
     */
    public static final int ERROR_NOW_SDLOCKED = -1503001222;

    /**
     * 現在SD録画検索中
     */
    public static final int ERROR_NOW_SDSEARCH = -1503001232;

    /**
     * SD録画検索していない状態
     */
    public static final int ERROR_NOT_SDSEARCH = -1503001231;

    /**
     * 対応するSDカード録画結果が存在しない
     */
    public static final int ERROR_SDRESULT_NOT_EXIST = -1503001233;

    /**
     * 内部エラー
     */
    public static final int ERROR_INTERNAL = -1503999001;

    /**
     * 無効なURL
     */
    public static final int ERROR_NETWORK_INVALID = -1503002001;

    /**
     * ネットワーク接続失敗
     */
    public static final int ERROR_NETWORK_CONNECTION = -1503002002;

    /**
     * 証明書が物理的に無効または有効期限が過ぎている(SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID = -1503002012;

    /**
     * 証明書のチェーンを信頼されていない CA（認証局）に接続できない(SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA = -1503002011;

    /**
     * 証明書内のコモンネームがHost名と一致していない (SSL通信時のみ発生)
     */
    public static final int ERROR_CERTIFICATE_HOSTNAME_MISMATCH = -1503002013;

    /**
     * SDカード録画結果がない
     */
    public static final int ERROR_NO_RECORD = -1503008001;

    /**
     * システム上SDカード録画再生をサポートしていない
     */
    public static final int ERROR_NOT_SUPPORT_SDPLAY = -1503008002;

    /**
     * SDカード録画再生を行う権限がない
     */
    public static final int ERROR_NOT_PERMIT_SDPLAY = -1503008004;

    /**
     * サポートしていない操作
     */
    public static final int ERROR_NOT_SUPPORT_OPERATION = -1503008003;
}
