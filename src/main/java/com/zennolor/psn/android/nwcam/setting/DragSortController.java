package com.zennolor.psn.android.nwcam.setting;

/**
 * Touch handling and float view of a DragSortListView: the drag-sort-listview library's
 * controller (setDragHandleId, setSortEnabled, ...) under the name the app's code uses.
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {

    public DragSortController(DragSortListView dslv) {
        super(dslv);
    }
}
