/*
 * Status values for the SD card playback lock: released (0), not required (1) or locked (2); a
 * status holds one of these, not a combination.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDPlayLockStatus {
    /**
     * SDカード録画再生ロックの状態を表す定数です
     */
    /**
     * SDカード録画再生ロックが解除されました
     */
    public static final int SDPLAY_LOCK_STATUS_RELEASED = 0;

    /**
     * SDカード録画再生ロック不要の状態です
     */
    public static final int SDPLAY_LOCK_STATUS_NOT_REQUIRE = 1;

    /**
     * SDカード録画再生ロックされました
     */
    public static final int SDPLAY_LOCK_STATUS_LOCKED = 2;
}
