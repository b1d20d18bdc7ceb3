/*
 * Collects per-packet playback data: server times, interval, summer-time flag, stream and step
 * state, SD recording status, time-zone parts and image style. setStreamState maps raw codes from
 * two numbering ranges onto IPVStreamState constants. setStepState keeps 2 through 7 and turns
 * anything else into 1. setSdrecStatus marks received status values with bit 0x8000.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamState;

public class SVPacketInfo {
    public  long serverTime = 0;
    public  long serverDataTime = 0;
    public  long interval = 0;
    public  boolean isSummerTime = false;
    /**
     * Holds an IPVStreamState constant, or 0 for unknown codes, when set through setStreamState.
     * The field is public, so it can also be written directly.
     */
    public int streamState = 0;
    public int stepState = 1;
    private boolean isReceiveSdrecStatus = false;

    private int sdrecStatus1 = 0;

    private int sdrecStatus2 = 0;

    /**
     * The time-zone direction, hour and minute are stored as given without checks, and each is set
     * and read separately.
     */
    private int mTimeZoneDirection = 0;
    private int mTimeZoneHour = 0;
    private int mTimeZoneMinute = 0;
    private int imageStyle = 0;

    public void setStreamState(int state){
        // Codes 1 to 8 and 0x20 to 0x26 describe states in two ranges, and 6 to 8 and 0x24 to 0x26
        // all mean pause. Code 1 maps to live, but the second range has no live code, so 0x20 maps
        // to play. Any other code, such as 0 or 0x27, sets streamState to 0.
        switch (state){
            case 1: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_LIVE;
                break;
            case 2: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_PLAY;
                break;
            case 3: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_BACKPLAY;
                break;
            case 4: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_FF;
                break;
            case 5: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_REW;
                break;
            case 6: // client 用
            case 7: // client 用
            case 8: // client 用
                this.streamState = IPVStreamState.STREAM_STATE_PAUSE;
                break;
            case 0x20: // SV 用
                this.streamState = IPVStreamState.STREAM_STATE_PLAY;
                break;
            case 0x21: // SV 用
                this.streamState = IPVStreamState.STREAM_STATE_BACKPLAY;
                break;
            case 0x22: // SV 用
                this.streamState = IPVStreamState.STREAM_STATE_FF;
                break;
            case 0x23: // SV 用
                this.streamState = IPVStreamState.STREAM_STATE_REW;
                break;
            case 0x24: // SV 用
            case 0x25: // SV 用
            case 0x26: // SV 用
                this.streamState = IPVStreamState.STREAM_STATE_PAUSE;
                break;
            default:
                this.streamState = 0;
                break;
        }
    }

    public void setStepState(int state){
        // Only 2 through 7 are kept. 0, negatives, 8 and above all become 1, the same value the
        // field starts with.
        switch (state){
            case 2:
                this.stepState = 2;
                break;
            case 3:
                this.stepState = 3;
                break;
            case 4:
                this.stepState = 4;
                break;
            case 5:
                this.stepState = 5;
                break;
            case 6:
                this.stepState = 6;
                break;
            case 7:
                this.stepState = 7;
                break;
            default:
                this.stepState = 1;
                break;
        }
    }

    public void setSdrecStatus(boolean isReceiveSdrecStatus, int status1, int status2){


        // When the flag is false nothing changes, so earlier status values and the received flag
        // stay as they were. This method never resets the flag to false.
        if(isReceiveSdrecStatus){

            this.isReceiveSdrecStatus = true;

            // 0x8000: received flag
            sdrecStatus1 = 0x8000 | status1;

            // For example, status2 0x12 becomes 0x8012. A received 0 becomes 0x8000, so it stays
            // distinct from the default 0.
            sdrecStatus2 = 0x8000 | status2;
        }
    }

    public int getSdrecStatus1() {
        return sdrecStatus1;
    }

    public int getSdrecStatus2() {
        return sdrecStatus2;
    }

    public boolean isReceiveSdrecStatus() {
        return isReceiveSdrecStatus;
    }

    public void setTimeZoneDirection(int timeZoneDirection) {
        mTimeZoneDirection = timeZoneDirection;
    }

    public int getTimeZoneDirection() {
        return mTimeZoneDirection;
    }

    public void setTimeZoneHour(int timeZoneHour) {
        mTimeZoneHour = timeZoneHour;
    }

    public int getTimeZoneHour() {
        return mTimeZoneHour;
    }

    public void setTimeZoneMinute(int timeZoneMinute) {
        mTimeZoneMinute = timeZoneMinute;
    }

    public int getTimeZoneMinute() {
        return mTimeZoneMinute;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }
}
