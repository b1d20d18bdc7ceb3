/*
 * Stream selectors for SD recordings: 0 covers all streams, 1 and 2 one stream each; filter
 * options default to 0.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordStream {
    /**
     * 全ストリームを指定します
     */
    public static final int SDRECORD_STREAM_NONE = 0;

    /**
     * STREAM1を指定します
     */
    public static final int SDRECORD_STREAM_STREAM1 = 1;

    /**
     * STREAM2を指定します
     */
    public static final int SDRECORD_STREAM_STREAM2 = 2;
}
