/*
 * Carries per-image metadata. The fisheye flag, SD recording status pair and image style are fixed
 * at construction and read through getters, while fisheyeInstallation and ffMode are public fields
 * that any caller may change.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.model;

public class SVImageMetaData {

    private boolean isFisheyeImage = false;

    private boolean isReceiveSdrecStatus = false;

    /**
     * The constructor does not set these two fields, so both stay 0 until assigned directly.
     */
    public int fisheyeInstallation = 0;
    public int ffMode = 0;


    private int sdrecStatus1 = 0;

    private int sdrecStatus2 = 0;

    private int imageStyle = 0;

    public SVImageMetaData(boolean isFisheyeImage, boolean isReceiveSdrecStatus,
                           int sdrecStatus1, int sdrecStatus2, int imageStyle) {
        this.isFisheyeImage = isFisheyeImage;
        this.isReceiveSdrecStatus = isReceiveSdrecStatus;
        this.sdrecStatus1 = sdrecStatus1;
        this.sdrecStatus2 = sdrecStatus2;
        this.imageStyle = imageStyle;
    }

    public boolean isFisheyeImage() {
        return isFisheyeImage;
    }

    public boolean isReceiveSdrecStatus() {
        return isReceiveSdrecStatus;
    }

    public int getSdrecStatus1() {
        return sdrecStatus1;
    }

    public int getSdrecStatus2() {
        return sdrecStatus2;
    }

    public int getImageStyle() {
        return imageStyle;
    }
}
