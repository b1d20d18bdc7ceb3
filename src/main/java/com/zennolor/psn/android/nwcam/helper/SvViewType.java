/*
 * Defines int codes 101 to 105, one per view kind: text, seek bar, selection, and one or two
 * buttons.
 */
package com.zennolor.psn.android.nwcam.helper;

public class SvViewType {
    public static final int TYPE_TEXT = 101;
    public static final int TYPE_SEEKBAR = 102;
    public static final int TYPE_SELECTION = 103;
    public static final int TYPE_DOUBLE_BUTTON = 104;
    public static final int TYPE_SINGLE_BUTTON = 105;
}
