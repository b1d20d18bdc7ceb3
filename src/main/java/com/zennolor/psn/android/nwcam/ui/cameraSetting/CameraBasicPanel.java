/*
 * Drives the camera basic settings panel. onCreate lays out the setting items for the current
 * screen orientation, loads their values from the device setting assembly and shows the panel in
 * place of the menu. The title button reads the edited rotation and both OSD name lines, then
 * rejects a second name line without a first, asks for confirmation when the rotation differs from
 * the value captured at load, or else sends the settings. initSelectionItemView records that
 * loaded rotation, and isConfigurationChanged rebuilds the layout after an orientation change
 * while a flag stops the recorded rotation from being overwritten.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingTextItem;

import java.util.List;

public class CameraBasicPanel extends MainPanel {

    private final static String TAG = ImageAdjustPanel.class.getSimpleName();

    private Context mContext;

    /**
     * Static reference assigned in onCreate, so it points at the most recently created panel.
     */
    public static CameraBasicPanel instance = null;

    /**
     * Rotation as first loaded from the device; the confirm handler compares the edited rotation
     * against it to decide whether the warning dialog is needed.
     */
    private int basicImageRotationOriginal;

    /**
     * True only while isConfigurationChanged runs, so rebuilding the rotation item does not
     * replace basicImageRotationOriginal.
     */
    private boolean isConfigurationChanged = false;

    public CameraBasicPanel(Context context, IPVDeviceSettingAssembly assembly) {
        super(context, assembly);
        mContext = context;
    }

    /**
     * Order matters: the item layout must exist before the assembly and values are loaded into it,
     * and the panel is shown last.
     */
    public void onCreate() {
        instance = this;
        //get the current orientation of the phone
        int orientation = mContext.getResources().getConfiguration().orientation;

        initSettingItemsLayout(orientation);
        initDeviceSettingAssembly();
        getSettingItemsValue();
        showCameraBasicPanel();
    }

    public void showCameraBasicPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.VISIBLE);
            ((TextView) mSelfView.findViewById(R.id.live_control_panel_status1_capture_only)).setText(mContext.getString(R.string.camera_basic_title));
        }
        mView.findViewById(R.id.iv_title_camera_setting).setVisibility(View.VISIBLE);
        // Confirm handler: validates the edited values, then sends them directly or after a
        // confirmation dialog.
        mView.findViewById(R.id.iv_title_camera_setting).setOnClickListener(view -> {

            //Deny fast double click
            if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                return;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

            //read the edited values from the setting items
            if (mSettingItems != null) {
                // Defaults apply when an item is absent: rotation 0 and empty names, so a missing
                // first line with a filled second line still hits the error branch.
                int basicImageRotation = 0;
                String basicOsdName = "";
                String basicOsdName2 = "";
                for (int i = 0; i < mSettingItems.size(); i++) {
                    if (mSettingItems.get(i).getItemName().equals("basic.image.rotation")) {
                        basicImageRotation = ((IPVDeviceSettingSelectionItem) mSettingItems.get(i)).getValue();
                    }
                    if (mSettingItems.get(i).getItemName().equals("basic.osd.name")) {
                        basicOsdName = ((IPVDeviceSettingTextItem) mSettingItems.get(i)).getValue();
                    }
                    if (mSettingItems.get(i).getItemName().equals("basic.osd.name2")) {
                        basicOsdName2 = ((IPVDeviceSettingTextItem) mSettingItems.get(i)).getValue();
                    }
                }
                // A second OSD line without a first is rejected; the dialog only dismisses and
                // nothing is sent.
                if (basicOsdName.equals("") && !basicOsdName2.equals("")) {
                    AlertDialog osdNameErrorDialog = SvDialogUtils.getInstance().showDialog(mContext, null, mContext.getString(R.string.validation_error_osdname_line1empty),
                            mContext.getString(R.string.OK), null, false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            null);
                    osdNameErrorDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(osdNameErrorDialog);
                } else if (basicImageRotation != basicImageRotationOriginal) {
                    AlertDialog imageRotationMutalDialog = SvDialogUtils.getInstance().showDialog(mContext, null,
                            mContext.getString(R.string.validation_warning_image_rotation_change),
                            mContext.getString(R.string.setting_dialog_yes),
                            mContext.getString(R.string.setting_dialog_no),
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Send setting value to device
                                    isReStartLive = true;
                                    setSettingToDevice_DeviceSettingAssembly();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    imageRotationMutalDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(imageRotationMutalDialog);
                } else {
                    // Send setting value to device
                    setSettingToDevice_DeviceSettingAssembly();
                }
            }
        });
    }

    /**
     * Reverses showCameraBasicPanel by restoring the menu and hiding the panel; the title button
     * listener stays attached.
     */
    public void hideCameraBasicPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.VISIBLE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds for a new orientation through initSettingItemsValueAndAddView instead of
     * initDeviceSettingAssembly and getSettingItemsValue, with the flag raised only for the
     * duration.
     */
    public void isConfigurationChanged(int orientation) {
        isConfigurationChanged = true;

        initSettingItemsLayout(orientation);
        initSettingItemsValueAndAddView();
        showCameraBasicPanel();

        isConfigurationChanged = false;
    }

    @Override
    protected void initSelectionItemView(IPVDeviceSettingSelectionItem selectionItem, List<IPVDeviceSettingSelectionValueItem> selectionValueItemList, int StartPostion) {

        // Records the rotation only on a normal build: not when isPopupClicked is set or during an
        // orientation rebuild, so a user's edit never becomes the baseline.
        if (TextUtils.equals(selectionItem.getItemName(), "basic.image.rotation")) {
            if (!isPopupClicked && !isConfigurationChanged)
                basicImageRotationOriginal = selectionItem.getValue();
        }

        super.initSelectionItemView(selectionItem, selectionValueItemList, StartPostion);
    }

    /**
     * Delegates to MainPanel unchanged.
     */
    @Override
    public boolean isSeted() {
        return super.isSeted();
    }
}
