/*
 * Binds the landscape variant of the capture-only control panel, exposing its buttons, status
 * texts, GlowTextView labels and nested linear layouts as typed final fields. The two inflate
 * methods build the view tree and pass it on, while bind can also wrap a tree inflated elsewhere.
 * bind finds every required child by id in a fixed order and creates the binding only when none is
 * missing. Otherwise it throws a NullPointerException that names the first missing id. Compared
 * with the portrait panel, this layout has an info layout in place of the landscape layout, has no
 * divider view, and uses a Button named ibLeftBtn2 for the left control.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

/**
 * Only bind can create an instance, since the constructor is private; the fields never change
 * after construction.
 */
public final class PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding implements ViewBinding {
    /**
     * The panel's top LinearLayout, handed out by getRoot and also stored in
     * playerControlPanelCaptureOnly.
     */
    @NonNull
    private final LinearLayout rootView;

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

    /**
     * A plain Button here, looked up under ib_left_btn_2; the layout must declare a
     * Button-compatible view with that id.
     */
    @NonNull
    public final Button ibLeftBtn2;

    @NonNull
    public final Button ibSaveImg;

    /**
     * GlowTextView, like tvCaptureOnly and txtRecord; if the layout's view under this id has
     * another class, the typed assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final GlowTextView ibSaveText;

    @NonNull
    public final TextView liveControlPanelStatus1CaptureOnly;

    @NonNull
    public final TextView liveControlPanelStatus2CaptureOnly;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlyInfo;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlyResolution;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlyResolutionNone;

    @NonNull
    public final LinearLayout llPlayerControlPanelCaptureOnlySave;

    /**
     * Same object as rootView; bind fills it by casting the root, not by searching for a child.
     */
    @NonNull
    public final LinearLayout playerControlPanelCaptureOnly;

    @NonNull
    public final Button resolutionOnlyButton;

    @NonNull
    public final GlowTextView tvCaptureOnly;

    @NonNull
    public final GlowTextView txtRecord;

    /**
     * Plain field assignment; null checks happen in bind before this is reached.
     */
    private PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding(@NonNull LinearLayout rootView,
            @NonNull Button btCnt31280CaptureOnly, @NonNull Button btCnt3320CaptureOnly,
            @NonNull Button btCnt3640CaptureOnly, @NonNull Button btnRecord, @NonNull Button btnSaveImg,
            @NonNull Button captureOnlyButton, @NonNull Button ibLeftBtn2, @NonNull Button ibSaveImg,
            @NonNull GlowTextView ibSaveText, @NonNull TextView liveControlPanelStatus1CaptureOnly,
            @NonNull TextView liveControlPanelStatus2CaptureOnly,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlyInfo,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlyResolution,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlyResolutionNone,
            @NonNull LinearLayout llPlayerControlPanelCaptureOnlySave,
            @NonNull LinearLayout playerControlPanelCaptureOnly, @NonNull Button resolutionOnlyButton,
            @NonNull GlowTextView tvCaptureOnly, @NonNull GlowTextView txtRecord) {
        this.rootView = rootView;
        this.btCnt31280CaptureOnly = btCnt31280CaptureOnly;
        this.btCnt3320CaptureOnly = btCnt3320CaptureOnly;
        this.btCnt3640CaptureOnly = btCnt3640CaptureOnly;
        this.btnRecord = btnRecord;
        this.btnSaveImg = btnSaveImg;
        this.captureOnlyButton = captureOnlyButton;
        this.ibLeftBtn2 = ibLeftBtn2;
        this.ibSaveImg = ibSaveImg;
        this.ibSaveText = ibSaveText;
        this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
        this.liveControlPanelStatus2CaptureOnly = liveControlPanelStatus2CaptureOnly;
        this.llPlayerControlPanelCaptureOnlyInfo = llPlayerControlPanelCaptureOnlyInfo;
        this.llPlayerControlPanelCaptureOnlyResolution = llPlayerControlPanelCaptureOnlyResolution;
        this.llPlayerControlPanelCaptureOnlyResolutionNone = llPlayerControlPanelCaptureOnlyResolutionNone;
        this.llPlayerControlPanelCaptureOnlySave = llPlayerControlPanelCaptureOnlySave;
        this.playerControlPanelCaptureOnly = playerControlPanelCaptureOnly;
        this.resolutionOnlyButton = resolutionOnlyButton;
        this.tvCaptureOnly = tvCaptureOnly;
        this.txtRecord = txtRecord;
    }

    /**
     * Satisfies ViewBinding with the narrower LinearLayout return type.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflating with a null parent and no attachment, so no container-specific
     * LayoutParams are created for the root.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it without a
     * check.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the inflated panel itself; with true it
        // would return the parent and bind would look up ids on the wrong view.
        View root = inflater.inflate(R.layout.player_livestream_control_panel_capture_only_landscape, parent, false);
        // Attaching after inflation keeps the layout parameters computed from parent while still
        // handing bind the panel root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout containing all eighteen ids looked up below; a tree from
     * another layout that happens to hold the same ids binds just as well.
     */
    @NonNull
    public static PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, and so names the missing child when a break
        // leaves the labelled block.
        int id;
        // Each null result breaks out to the error path, so the return at the end of the block
        // runs only when every child was found. If ib_left_btn_2 and txt_record were both absent,
        // ib_left_btn_2 is reported because it is checked first.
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

            id = R.id.ib_left_btn_2;
            Button ibLeftBtn2 = rootView.findViewById(id);
            if (ibLeftBtn2 == null) {
                break missingId;
            }

            id = R.id.ib_save_img;
            Button ibSaveImg = rootView.findViewById(id);
            if (ibSaveImg == null) {
                break missingId;
            }

            id = R.id.ib_save_text;
            GlowTextView ibSaveText = rootView.findViewById(id);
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

            id = R.id.ll_player_control_panel_capture_only_info;
            LinearLayout llPlayerControlPanelCaptureOnlyInfo = rootView.findViewById(id);
            if (llPlayerControlPanelCaptureOnlyInfo == null) {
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

            // The root is cast, not looked up, and id keeps its previous value; a root that is not
            // a LinearLayout throws a ClassCastException here.
            LinearLayout playerControlPanelCaptureOnly = (LinearLayout) rootView;

            id = R.id.resolution_only_button;
            Button resolutionOnlyButton = rootView.findViewById(id);
            if (resolutionOnlyButton == null) {
                break missingId;
            }

            id = R.id.tv_capture_only;
            GlowTextView tvCaptureOnly = rootView.findViewById(id);
            if (tvCaptureOnly == null) {
                break missingId;
            }

            id = R.id.txt_record;
            GlowTextView txtRecord = rootView.findViewById(id);
            if (txtRecord == null) {
                break missingId;
            }

            // Casts rootView again for the rootView field, giving the same object as
            // playerControlPanelCaptureOnly.
            return new PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding((LinearLayout) rootView,
                    btCnt31280CaptureOnly, btCnt3320CaptureOnly, btCnt3640CaptureOnly, btnRecord,
                    btnSaveImg, captureOnlyButton, ibLeftBtn2, ibSaveImg, ibSaveText,
                    liveControlPanelStatus1CaptureOnly, liveControlPanelStatus2CaptureOnly,
                    llPlayerControlPanelCaptureOnlyInfo, llPlayerControlPanelCaptureOnlyResolution,
                    llPlayerControlPanelCaptureOnlyResolutionNone, llPlayerControlPanelCaptureOnlySave,
                    playerControlPanelCaptureOnly, resolutionOnlyButton, tvCaptureOnly, txtRecord);
        }
        // Converts the numeric id left by the failed lookup into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked exception whose message ends with the resource name of the first
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
