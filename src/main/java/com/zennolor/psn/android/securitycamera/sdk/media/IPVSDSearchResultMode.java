/*
 * Chooses whether a search returns every result (0) or only one page (1).
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDSearchResultMode
{
    /**
     * 全てを結果として返します
     */
    public static final int SDRECORD_RESULT_MODE_ALL = 0;

    /**
     * 指定のページのみ結果として返します
     */
    public static final int SDRECORD_RESULT_MODE_PAGE = 1;
}
