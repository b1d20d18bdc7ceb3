package com.zennolor.psn.android.nwcam.ui.live;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraSettingMenuPanel;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live detail screen holding both a portrait and a landscape binding. It switches control panels
 * by the mode numbers kept in SvLiveControlModel.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener,
        SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    private List<Camera> mCameraList = new ArrayList<>();
    private boolean isRecorder;
    private boolean isIproMini;
    private Camera mCurrentRecorder;
    /**
     * currentPosition starts at -1 and every lookup through mCameraList.get(currentPosition)
     * throws until it is set to a valid index. Both the capture-only branch of
     * showLandControlPanelMode for recorders and initPanelOnlyLayoutView depend on it.
     */
    private int currentPosition = -1;

    /**
     * Only the binding for the current orientation is used. Port methods dereference mPortBinding
     * and land methods mLandBinding.
     */
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;

    private IPVDeviceSettingController mIPVDeviceSettingController;
    private IPVCameraImageSetting mIPVCameraImageSetting;
    private CameraSettingMenuPanel cameraSettingMenuPanel;

    /**
     * status1 and status2 hold the texts applied by setTextStatus1 and setTextStatus2. Each must
     * be assigned before its setter is called.
     */
    private String status1 = null;
    private String status2 = null;

    // mode: 0 = full PTZ panel, 1 = capture-only panel, 2 = no panel
    private void showLandControlPanelMode(int mode) {
        // A mode other than 0, 1 or 2 changes nothing. Only mode 2 hides the recording tips; modes
        // 0 and 1 leave them as they were.
        switch (mode) {
            case 0:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.VISIBLE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);

                if (isRecorder) {
                    TextView mTvPanelSave = mLandBinding.landPtzLayout.playerControlPanel.findViewById(R.id.tv_live_control_panel_save);
                    mTvPanelSave.setText(getString(R.string.bt_capture_n));
                    // Japanese locale uses 8sp and every other language 10sp, so changing one size
                    // does not change the other.
                    if(getResources().getConfiguration().locale.getLanguage().equals("ja"))
                        mTvPanelSave.setTextSize( TypedValue.COMPLEX_UNIT_SP, 8);
                    else
                        mTvPanelSave.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10);
                }
                break;
            case 1:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.VISIBLE);

                if (isRecorder) {

                    TextView mTvLiveResol;
                    // A JPEG camera's capture-only panel labels a different view, tv_capture_only
                    // instead of ib_save_text, so the capture text must go to the matching one.
                    if (mCameraList.get(currentPosition).isJpeg()) {
                        mTvLiveResol = mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.tv_capture_only);
                    } else {
                        mTvLiveResol = mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.ib_save_text);
                    }
                    mTvLiveResol.setText(getString(R.string.bt_capture));
                    if(getResources().getConfiguration().locale.getLanguage().equals("ja"))
                        mTvLiveResol.setTextSize( TypedValue.COMPLEX_UNIT_SP, 8);
                    else
                        mTvLiveResol.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10);

                }
                break;
            case 2:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the PTZ control panel for the mode from SvLiveControlModel.getCurrentMode in the
     * current orientation. Modes 0 to 4 set a status label and show one sub-panel. Modes 5 and 6
     * keep the previous status1. Modes 7, 8, 10 and 11 hide everything and pass the orientation to
     * the menu panel. Mode 9 or any other value changes no visibility.
     */
    private void initPanelLayoutView() {
        int mode = SvLiveControlModel.getCurrentMode();
        if(isPort()) {
            switch (mode) {
                case 0:
                    status1 = getString(R.string.bt_pantilt);
                    setTextStatus1();
                    showPortPanTilt();
                    break;
                case 1:
                    status1 = getString(R.string.bt_resol_ntx);
                    setTextStatus1();
                    showPortResolution();
                    break;
                case 2:
                    status1 = getString(R.string.bt_preset_nxt);
                    setTextStatus1();
                    showPortPreset();
                    break;
                case 3:
                    status1 = getString(R.string.bt_forcus_ntx);
                    setTextStatus1();
                    showPortFocus();
                    break;
                case 4:
                    status1 = getString(R.string.capture_button);
                    setTextStatus1();
                    showPortCapture();
                    break;
                case 5:
                    showPortSetting();
                    break;
                case 6:
                    showPortIproMiniSettingMenu();
                    break;
                case 7:
                case 8:
                case 10:
                case 11:
                    mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
                    mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);
                    mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.GONE);
                    // cameraSettingMenuPanel must be set before these modes are used; it is
                    // dereferenced without a check.
                    cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
                    break;
            }
        }else{
            switch(mode){
                case 0:
                    status1 = getString(R.string.bt_pantilt);
                    setTextStatus1();
                    showLandPanTilt();
                    break;
                case 1:
                    status1 = getString(R.string.bt_resol_ntx);
                    setTextStatus1();
                    showLandResolution();
                    break;
                case 2:
                    status1 = getString(R.string.bt_preset_nxt);
                    setTextStatus1();
                    showLandPreset();
                    break;
                case 3:
                    status1 = getString(R.string.bt_forcus_ntx);
                    setTextStatus1();
                    showLandFocus();
                    break;
                case 4:
                    status1 = getString(R.string.capture_button);
                    setTextStatus1();
                    showLandCapture();
                    break;
                case 5:
                    showLandSetting();
                    break;
                case 6:
                    showLandIproMiniSettingMenu();
                    break;
                case 7:
                case 8:
                case 10:
                case 11:
                    // Landscape hides fewer views than portrait here. It has no second, third or
                    // fourth rows and no non-PTZ rows to clear, only llLand1.
                    mLandBinding.landPtzLayout.pantilt.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.presetNXT.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.resolNTX.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.forcusNTX.setVisibility(View.GONE);
                    mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.llLand1.setVisibility(View.GONE);
                    mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.GONE);
                    cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
                    break;
            }
        }
        // status2 is cleared on every call, whatever the mode, including values no case handles.
        status2 = null;
        setTextStatus2();
    }

    /**
     * Lays out the non-PTZ panel for the mode returned by SvLiveControlModel.getCurrentNonPtzMode.
     * The rows are looked up with findViewById, so they come from whichever layout is currently
     * the content view.
     */
    private void initPanelOnlyLayoutView() {
        LinearLayout mResolution = findViewById(R.id.ll_player_control_panel_capture_only_resolution);
        LinearLayout mResolutionNone = findViewById(R.id.ll_player_control_panel_capture_only_resolution_none);
        LinearLayout mSave = findViewById(R.id.ll_player_control_panel_capture_only_save);

        int mode = SvLiveControlModel.getCurrentNonPtzMode();
        // This lookup runs before the type check, so an out-of-range currentPosition throws here
        // rather than reaching the null test.
        Camera rec = mCameraList.get(currentPosition);
        // cameras of type 3 always use the capture-only mode
        if(rec != null && rec.getType() == 3){
            mode = 0;
        }

        if (mode == 1) {
            status1 = getString(R.string.bt_resol_ntx);
            setTextStatus1();

            // A recorder takes its JPEG flag from mCurrentRecorder, not from the list entry. It
            // also keeps the resolution label in status1 and leaves the recording tip and save row
            // as they were.
            if (isRecorder) {
                mResolution.setVisibility(mCurrentRecorder.isJpeg() ? View.VISIBLE : View.GONE);

            } else {
                mResolution.setVisibility(mCameraList.get(currentPosition).isJpeg() ? View.VISIBLE : View.GONE);
                if (!isRecorder) {
                    mSave.setVisibility(mCameraList.get(currentPosition).isJpeg() ? View.GONE : View.VISIBLE);
                }
                // This overwrites the label set at the top of the branch. A JPEG camera keeps the
                // resolution label, and any other camera shows the capture label and its save row
                // instead.
                status1 = mCameraList.get(currentPosition).isJpeg() ? getString(R.string.bt_resol_ntx) : getString(R.string.capture_button);
                setTextStatus1();
                if (!mCameraList.get(currentPosition).isJpeg()) {
                    if (isPort()) {
                        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
                    } else {
                        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isPort()) {
                        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    } else {
                        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (mode == 0) {
            status1 = getString(R.string.capture_button);
            setTextStatus1();

            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.VISIBLE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
            }

        } else if (mode == 2) {
            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            // If reading the settings from the device fails, the error is only printed. The
            // picture-quality panel is shown either way.
            try {
                mIPVCameraImageSetting.getSettingFromDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }

            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.VISIBLE);
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                // In landscape the settings panel takes the place of landLayout, which is hidden
                // first. Portrait leaves its layout visible.
                mLandBinding.landLayout.setVisibility(View.GONE);
                mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.VISIBLE);
            }
        } else if (mode == 3) {
            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout portView = mPortBinding.getRoot();
                // Both orientations run the same four calls in the same order; only the root view
                // handed to the panel differs.
                cameraSettingMenuPanel.setController(mIPVDeviceSettingController);
                cameraSettingMenuPanel.setView(portView);
                cameraSettingMenuPanel.initView();
                cameraSettingMenuPanel.showMenu();
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mLandBinding.landLayout.setVisibility(View.GONE);
                RelativeLayout landView = mLandBinding.getRoot();
                cameraSettingMenuPanel.setController(mIPVDeviceSettingController);
                cameraSettingMenuPanel.setView(landView);
                cameraSettingMenuPanel.initView();
                cameraSettingMenuPanel.showMenu();
            }

        } else if (mode == 8 ||
            mode == 4 ||
                mode == 5 ||
                mode == 6 ||
                mode == 7) {

            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout portView = mPortBinding.getRoot();
                cameraSettingMenuPanel.setView(portView);
                cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
            } else {
                // Only landscape hides the info row here; the portrait branch leaves it alone.
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.GONE);
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout landView = mLandBinding.getRoot();
                cameraSettingMenuPanel.setView(landView);
                cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
            }

        }

        status2 = null;
        setTextStatus2();
    }

    /**
     * The showPort* methods for pan-tilt, preset, resolution and focus keep one rule. Exactly one
     * of the four PTZ sub-panels is visible and its button is the only one selected, including
     * captureButton. The blue label color is set after setPortViewColorByTheme, so it is the last
     * color applied to the active label.
     */
    private void showPortPanTilt() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(true);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelPantilt.setTextColor(getResources().getColor(R.color.i_pro_blue));
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so the panel does not
        // shift when switching to capture, which shows the tip.
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortPreset() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(true);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelPreset.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortResolution() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(true);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelResolution.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortFocus() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.VISIBLE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(true);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelFocus.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    /**
     * Capture hides all four sub-panels and shows the fourth row instead. It is the only portrait
     * PTZ mode that makes the recording tip visible.
     */
    private void showPortCapture() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(true);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelSave.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.VISIBLE);
    }


    /**
     * Asks the device for its current image settings before switching panels; a failure is only
     * printed and the panel is still shown. Every PTZ and non-PTZ row is hidden. isIproMini
     * chooses which settings panel appears.
     */
    private void showPortSetting() {
        try {
            mIPVCameraImageSetting.getSettingFromDevice();
        } catch (IPVException e) {
            e.printStackTrace();
        }

        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);

        if(isIproMini) {
            mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);
        }else{
            mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the same views as showPortSetting but does not query the device, and always shows the
     * i-PRO mini settings panel.
     */
    private void showPortIproMiniSettingMenu() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);
        mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);

    }
}
