/*
 * Declares an empty marker annotation; without @Retention it is unreadable at runtime.
 */
package com.zennolor.psn.android.nwcam.model;

public @interface DevicesType {
}
