/*
 * Dialog button handler whose click dismisses the dialog; it keeps a reference to the
 * CameraDatePanel passed in.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.DialogInterface;

class CameraDatePanelDismissListener implements DialogInterface.OnClickListener {
    final CameraDatePanel panel;

    CameraDatePanelDismissListener(CameraDatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
