/*
 * Column layouts for a group view; each carries a zero-based id, so c1 through c4 hold 0 through
 * 3.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

/**
 * [概要] グループレイアウト列挙体<br>
 *
 *
 */
public enum SVCGroupLayout {
// --- グループレイアウト ---
c1(0),                                 ///< 1カラム
c2(1),                                 ///< 2カラム
c3(2),                                 ///< 3カラム
c4(3),                                 ///< 4カラム
;
    private final int id;
    private SVCGroupLayout(int i) {
        id = i;
    }
    /**
     * The id is what SVCGroupInfoEx.description prints.
     */
    public int get() { return id; }
}
