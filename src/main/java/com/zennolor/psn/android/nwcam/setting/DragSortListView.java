package com.zennolor.psn.android.nwcam.setting;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reorderable list of the device, search and notification tool screens: the open-source
 * drag-sort-listview (com.mobeta.android.dslv, served on Maven Central as
 * asia.ivity.android:drag-sort-listview) under the name the app's code and layouts use.
 * DropListener, setFloatViewManager and setDropListener are the library's.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
