/*
 * Result codes returned by the service managers, each with a numeric id and a Japanese
 * description. The id is also the index into STR, so toString returns the matching text.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

public enum SVCResult {
    OK(0),                      // 成功
    MultipulLogin(1),           // 多重ログインエラー
    AuthError(2),               // 認証エラー
    ServerError(3),             // サーバーエラー(HTTP statusが5xx)
    AccessDenied(4),            // アクセス拒否エラー
    ClientError(5),             // クライアントエラー(HTTP statusが403以外の4xx)
    TimeoutError(6),            // タイムアウトエラー
    NetworkError(7),            // ネットワークエラー
    SSLCerticateError(8),       // SSL接続エラー
    DownloadError(9),           // ダウンロードエラー
    FatalError(10);             // その他のエラー

    /**
     * Order must follow the ids 0 to 10. A new constant needs its text at the index equal to its
     * id, or toString shows the wrong text or throws.
     */
    private static final String[] STR = {
            "成功",
            "多重ログインエラー",
            "認証エラー",
            "サーバーエラー(HTTP statusが5xx)",
            "アクセス拒否エラー",
            "クライアントエラー(HTTP statusが403以外の4xx)",
            "タイムアウトエラー",
            "ネットワークエラー",
            "SSL接続エラー",
            "ダウンロードエラー",
            "その他のエラー"
    };

    private final int id;

    SVCResult(int id) {
        this.id = id;
    }

    public int get() {
        return this.id;
    }

    @Override
    public String toString() {
        return STR[id];
    }
}
