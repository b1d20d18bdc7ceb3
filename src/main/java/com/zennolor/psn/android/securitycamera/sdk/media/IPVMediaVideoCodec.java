package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Zero means no codec information; the codecs themselves are numbered 1 to 3.
 */
public class IPVMediaVideoCodec {
    /** No codec info */
    public static final int VIDEO_CODEC_NONE = 0;

    /** VideoData is JPEG */
    public static final int VIDEO_CODEC_JPEG = 1;

    /** VideoData is H264 */
    public static final int VIDEO_CODEC_H264 = 2;

    /** VideoData is H265 */
    public static final int VIDEO_CODEC_H265 = 3;
}
