/*
 * Login states reported after a login check; each id doubles as an index into the Japanese display
 * texts in STR.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

/**
 * [概要] ログイン状態通知データ列挙体
 *
 *
 */
public enum SVCLogged {
    In(0),                                 // ログイン中
    OutAutomatic(1),                       // 自動ログアウトされました
    OutForInvalidSession(2),               // セッションが無効になりました
    Out(3),                                // ログアウトしました
    ;

    private static final String[] STR = {
        "ログイン中",
        "自動ログアウトされました",
        "セッションが無効になりました",
        "ログアウトしました",
    };
    private final int id;
    private SVCLogged(int i) { id = i; }
    public int get() { return id; }
    /**
     * The text is looked up by id, so ids must stay 0 to 3 and match STR's order.
     */
    @Override public String toString() { return STR[id]; }
}
