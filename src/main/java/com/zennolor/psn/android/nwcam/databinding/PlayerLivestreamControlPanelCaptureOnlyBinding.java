/*
 * Wraps one inflated control-panel layout and gives callers typed references to its buttons, text
 * views and nested linear layouts. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated tree to bind. Both paths end in bind, which looks up
 * every required child by id and builds an instance only if all of them are present. A missing
 * child stops construction with a NullPointerException naming that id, so a finished binding never
 * holds a null field. The instance keeps no other state: its final fields stay fixed to the views
 * found at bind time.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Instances come only from bind, because the constructor is private; every public field points
 * into the view tree returned by getRoot.
 */
public final class PlayerLivestreamControlPanelCaptureOnlyBinding implements ViewBinding {
    /**
     * Top-level view of the bound tree; getRoot returns it typed as a LinearLayout rather than as
     * a plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The three btCnt3 buttons are looked up separately, and all three must exist in the layout
     * for bind to succeed.
     */
    @NonNull
    public final Button btCnt31280CaptureOnly;

    @NonNull
    public final Button btCnt3320CaptureOnly;

    @NonNull
    public final Button btCnt3640CaptureOnly;

    @NonNull
    public final Button btnRecord;

    @NonNull
    public final Button btnSaveImg;

    @NonNull
    public final Button captureOnlyButton;

    @NonNull
    public final View divideLine;

    /**
     * Declared as ImageButton, so if the view with this id in the layout is of another class, the
     * assignment in bind fails with a ClassCastException instead of the missing-view message.
     */
    @NonNull
    public final ImageButton ibLeftBtn;

    /**
     * Declared as a Button even though its name shares the ib prefix with the ImageButton above.
     */
    @NonNull
    public final Button ibSaveImg;

    @NonNull
    public final TextView ibSaveText;

    @NonNull
    public final TextView liveControlPanelStatus1CaptureOnly;

    @NonNull
    public final TextView liveControlPanelStatus2CaptureOnly;

    @NonNull
    public final LinearLayout llLiveControlPanelLandscape;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlyResolution;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlyResolutionNone;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlySave;

    /**
     * Not a looked-up child: bind assigns the root itself here, so this field and getRoot return
     * the same LinearLayout.
     */
    @NonNull
    public final LinearLayout playerControlPanelCaptureOnly;

    @NonNull
    public final Button resolutionOnlyButton;

    @NonNull
    public final TextView tvCaptureOnly;

    @NonNull
    public final TextView txtRecord;

    /**
     * Only stores references; bind, its sole caller, has already checked every argument for null.
     */
    private PlayerLivestreamControlPanelCaptureOnlyBinding(@NonNull LinearLayout rootView,
            @NonNull Button btCnt31280CaptureOnly, @NonNull Button btCnt3320CaptureOnly,
            @NonNull Button btCnt3640CaptureOnly, @NonNull Button btnRecord, @NonNull Button btnSaveImg,
            @NonNull Button captureOnlyButton, @NonNull View divideLine, @NonNull ImageButton ibLeftBtn,
            @NonNull Button ibSaveImg, @NonNull TextView ibSaveText, @NonNull TextView liveControlPanelStatus1CaptureOnly,
            @NonNull TextView liveControlPanelStatus2CaptureOnly,
            @NonNull LinearLayout llLiveControlPanelLandscape,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlyResolution,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlyResolutionNone,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlySave,
            @NonNull LinearLayout playerControlPanelCaptureOnly, @NonNull Button resolutionOnlyButton,
            @NonNull TextView tvCaptureOnly, @NonNull TextView txtRecord) {
        this.rootView = rootView;
        this.btCnt31280CaptureOnly = btCnt31280CaptureOnly;
        this.btCnt3320CaptureOnly = btCnt3320CaptureOnly;
        this.btCnt3640CaptureOnly = btCnt3640CaptureOnly;
        this.btnRecord = btnRecord;
        this.btnSaveImg = btnSaveImg;
        this.captureOnlyButton = captureOnlyButton;
        this.divideLine = divideLine;
        this.ibLeftBtn = ibLeftBtn;
        this.ibSaveImg = ibSaveImg;
        this.ibSaveText = ibSaveText;
        this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
        this.liveControlPanelStatus2CaptureOnly = liveControlPanelStatus2CaptureOnly;
        this.llLiveControlPanelLandscape = llLiveControlPanelLandscape;
        this.llPlayerControlPanelCaptureOnlyResolution = llPlayerControlPanelCaptureOnlyResolution;
        this.llPlayerControlPanelCaptureOnlyResolutionNone = llPlayerControlPanelCaptureOnlyResolutionNone;
        this.llPlayerControlPanelCaptureOnlySave = llPlayerControlPanelCaptureOnlySave;
        this.playerControlPanelCaptureOnly = playerControlPanelCaptureOnly;
        this.resolutionOnlyButton = resolutionOnlyButton;
        this.tvCaptureOnly = tvCaptureOnly;
        this.txtRecord = txtRecord;
    }

    /**
     * Returns the same object as playerControlPanelCaptureOnly.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout parameters declared on the root in XML are not turned
     * into LayoutParams, and the root is attached nowhere.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; when it is true, addView is called on
     * parent directly and a null parent throws.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false here even when attaching. With true, LayoutInflater would return the
        // parent instead of the new root, and bind needs the inflated root. The parent still
        // supplies the layout parameters for that root.
        View root = inflater.inflate(R.layout.player_livestream_control_panel_capture_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree shaped like this layout, not only one built by inflate. rootView must
     * be a LinearLayout and must contain every id checked below, otherwise the method throws.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it still holds the id of the child that
        // was not found.
        int id;
        // Each failed lookup breaks out of this block to the error path after it; only falling
        // through to the return produces a binding. Lookups run in a fixed order, so the first
        // missing child checked is the one reported: with btn_record and txt_record both absent,
        // the message names btn_record.
        missingId: {
            id = R.id.bt_cnt3_1280_capture_only;
            Button btCnt31280CaptureOnly = rootView.findViewById(id);
            if (btCnt31280CaptureOnly == null) {
                break missingId;
            }

            id = R.id.bt_cnt3_320_capture_only;
            Button btCnt3320CaptureOnly = rootView.findViewById(id);
            if (btCnt3320CaptureOnly == null) {
                break missingId;
            }

            id = R.id.bt_cnt3_640_capture_only;
            Button btCnt3640CaptureOnly = rootView.findViewById(id);
            if (btCnt3640CaptureOnly == null) {
                break missingId;
            }

            id = R.id.btn_record;
            Button btnRecord = rootView.findViewById(id);
            if (btnRecord == null) {
                break missingId;
            }

            id = R.id.btn_save_img;
            Button btnSaveImg = rootView.findViewById(id);
            if (btnSaveImg == null) {
                break missingId;
            }

            id = R.id.capture_only_button;
            Button captureOnlyButton = rootView.findViewById(id);
            if (captureOnlyButton == null) {
                break missingId;
            }

            id = R.id.divide_line;
            View divideLine = rootView.findViewById(id);
            if (divideLine == null) {
                break missingId;
            }

            id = R.id.ib_left_btn;
            ImageButton ibLeftBtn = rootView.findViewById(id);
            if (ibLeftBtn == null) {
                break missingId;
            }

            id = R.id.ib_save_img;
            Button ibSaveImg = rootView.findViewById(id);
            if (ibSaveImg == null) {
                break missingId;
            }

            id = R.id.ib_save_text;
            TextView ibSaveText = rootView.findViewById(id);
            if (ibSaveText == null) {
                break missingId;
            }

            id = R.id.live_control_panel_status1_capture_only;
            TextView liveControlPanelStatus1CaptureOnly = rootView.findViewById(id);
            if (liveControlPanelStatus1CaptureOnly == null) {
                break missingId;
            }

            id = R.id.live_control_panel_status2_capture_only;
            TextView liveControlPanelStatus2CaptureOnly = rootView.findViewById(id);
            if (liveControlPanelStatus2CaptureOnly == null) {
                break missingId;
            }

            id = R.id.ll_live_control_panel_landscape;
            LinearLayout llLiveControlPanelLandscape = rootView.findViewById(id);
            if (llLiveControlPanelLandscape == null) {
                break missingId;
            }

            id = R.id.ll_player_control_panel_capture_only_resolution;
            LinearLayout llPlayerControlPanelCaptureOnlyResolution = rootView.findViewById(id);
            if (llPlayerControlPanelCaptureOnlyResolution == null) {
                break missingId;
            }

            id = R.id.ll_player_control_panel_capture_only_resolution_none;
            LinearLayout llPlayerControlPanelCaptureOnlyResolutionNone = rootView.findViewById(id);
            if (llPlayerControlPanelCaptureOnlyResolutionNone == null) {
                break missingId;
            }

            id = R.id.ll_player_control_panel_capture_only_save;
            LinearLayout llPlayerControlPanelCaptureOnlySave = rootView.findViewById(id);
            if (llPlayerControlPanelCaptureOnlySave == null) {
                break missingId;
            }

            // No lookup and no change to id: the root is cast directly, so a root of another class
            // fails here with a ClassCastException.
            LinearLayout playerControlPanelCaptureOnly = (LinearLayout) rootView;

            id = R.id.resolution_only_button;
            Button resolutionOnlyButton = rootView.findViewById(id);
            if (resolutionOnlyButton == null) {
                break missingId;
            }

            id = R.id.tv_capture_only;
            TextView tvCaptureOnly = rootView.findViewById(id);
            if (tvCaptureOnly == null) {
                break missingId;
            }

            id = R.id.txt_record;
            TextView txtRecord = rootView.findViewById(id);
            if (txtRecord == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups above returned non-null views.
            return new PlayerLivestreamControlPanelCaptureOnlyBinding((LinearLayout) rootView,
                    btCnt31280CaptureOnly, btCnt3320CaptureOnly, btCnt3640CaptureOnly, btnRecord,
                    btnSaveImg, captureOnlyButton, divideLine, ibLeftBtn, ibSaveImg, ibSaveText,
                    liveControlPanelStatus1CaptureOnly, liveControlPanelStatus2CaptureOnly,
                    llLiveControlPanelLandscape, llPlayerControlPanelCaptureOnlyResolution,
                    llPlayerControlPanelCaptureOnlyResolutionNone, llPlayerControlPanelCaptureOnlySave,
                    playerControlPanelCaptureOnly, resolutionOnlyButton, tvCaptureOnly, txtRecord);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // shows a readable id rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked exception, so callers need no throws clause; the text is the fixed prefix plus
        // the resource name found above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
