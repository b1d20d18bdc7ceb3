/*
 * Filter settings for SD recordings held in public fields; all three default to 0, meaning every
 * type, every stream and every drive.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordOption {
    /**
     * 録画種別
     */
    public int recordType = IPVSDRecordType.SDRECORD_TYPE_ALL;

    /**
     * 再生ストリーム
     */
    public int sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_NONE;

    /**
     * 録画ドライブ
     */
    public int sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

}
