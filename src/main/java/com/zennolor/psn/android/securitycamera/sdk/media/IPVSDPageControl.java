/*
 * Integer codes naming which page of SD card recording search results to show: first (0), previous
 * (1), next (2) or last (3).
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDPageControl
{
    /**
     * SDカード録画検索の先頭のページを表示します
     */
    public static final int SDPAGE_CONTROL_FIRST = 0;

    /**
     * SDカード録画検索の前のページを表示します
     */
    public static final int SDPAGE_CONTROL_PREV = 1;

    /**
     * SDカード録画検索の次のページを表示します
     */
    public static final int SDPAGE_CONTROL_NEXT = 2;

    /**
     * SDカード録画検索の最後のページを表示します
     */
    public static final int SDPAGE_CONTROL_LAST = 3;
}
