/*
 * Lets a caller switch drag-to-sort on or off, query that state, and end a sort.
 */
package com.zennolor.psn.android.nwcam.model;

/**
 * DnD interface
 *
 */
public interface SVDragnAndDropViewInterface {

    public void setSortStatus(boolean status);
    public boolean getSortStatus();
    public void endSort();
}
