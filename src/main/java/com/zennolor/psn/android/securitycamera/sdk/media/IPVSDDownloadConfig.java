/*
 * Holds the folder path where downloaded files are saved; the path stays null until
 * setDownloadPath is called.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDDownloadConfig {

    private String downloadPath = null;

    /**
     * ダウンロードするファイルの保存先フォルダを取得します
     * @return ダウンロードするファイルの保存先フォルダ
     */
    public String getDownloadPath()
    {
        return downloadPath;
    }


    /**
     * ダウンロードするファイルの保存先フォルダを設定します
     * @param downloadPath ダウンロードするファイルの保存先フォルダ
     */
    public void setDownloadPath(String downloadPath)
    {
        // Stored as given, with no null or existence check.
        this.downloadPath = downloadPath;
    }
}
