/*
 * A LIVJpegImage subtype with no added members, used to mark snapshot images by type.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVSnapImage extends LIVJpegImage {
}
