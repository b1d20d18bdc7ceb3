/*
 * Holds direct references to the views of the player_livestream_control_panel layout, so callers
 * can reach each button, text view and row container without repeated id lookups. A binding comes
 * either from one of the inflate overloads, which inflate the layout and then delegate to bind, or
 * from calling bind on a tree that is already inflated. bind looks up every required id beneath
 * the given root and checks that each one is present. Only then does it build the holder through
 * the private constructor. If any id is absent it throws instead of returning a partly filled
 * binding, so every public field of a returned instance is non-null.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Exposes one public final field per bound view, plus the root. The fields are set once in the
 * constructor and never reassigned, so a binding stays tied to the view tree it was built from.
 */
public final class PlayerLivestreamControlPanelBinding implements ViewBinding {
  /**
   * Refers to the same object as playerControlPanel, because bind passes the cast root view for
   * both; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each Button field below is filled from an id looked up in bind. The field order matches the
   * constructor's parameter order, and bind's final call must follow that same order.
   */
  @NonNull
  public final Button btCnt101;

  @NonNull
  public final Button btCnt102;

  @NonNull
  public final Button btCnt103;

  @NonNull
  public final Button btCnt10Home;

  @NonNull
  public final Button btCnt11dw;

  @NonNull
  public final Button btCnt12up;

  @NonNull
  public final Button btCnt13l;

  @NonNull
  public final Button btCnt14r;

  @NonNull
  public final Button btCnt31280;

  @NonNull
  public final Button btCnt3320;

  @NonNull
  public final Button btCnt3640;

  @NonNull
  public final Button btCnt51auto;

  @NonNull
  public final Button btCnt52kin;

  @NonNull
  public final Button btCnt53en02;

  @NonNull
  public final Button btForcusNtx;

  @NonNull
  public final Button btPantilt;

  @NonNull
  public final Button btPresetNxt;

  @NonNull
  public final Button btResolNtx;

  @NonNull
  public final Button btZoom2;

  @NonNull
  public final Button btZoomIn;

  @NonNull
  public final Button btZoomOut;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final Button btnSaveImg;

  @NonNull
  public final Button captureButton;

  /**
   * A LinearLayout found under the id forcusNTX, distinct from the Button btForcusNtx, which comes
   * from bt_forcus_ntx.
   */
  @NonNull
  public final LinearLayout forcusNTX;

  /**
   * The TextView fields are only read from the tree here; their text is whatever the layout or
   * other callers set.
   */
  @NonNull
  public final TextView liveControlPanelStatus1;

  @NonNull
  public final TextView liveControlPanelStatus2;

  @NonNull
  public final LinearLayout llFourthRow;

  @NonNull
  public final LinearLayout llLiveControlPanel;

  @NonNull
  public final LinearLayout llSecondRow;

  @NonNull
  public final LinearLayout llThirdRow;

  @NonNull
  public final LinearLayout pantilt;

  /**
   * Not resolved by id: bind assigns the root view itself here, so this refers to the same
   * LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout playerControlPanel;

  @NonNull
  public final LinearLayout presetNXT;

  @NonNull
  public final LinearLayout resolNTX;

  @NonNull
  public final LinearLayout resolutionLayout;

  @NonNull
  public final TextView tvLiveControlPanelFocus;

  @NonNull
  public final TextView tvLiveControlPanelPantilt;

  @NonNull
  public final TextView tvLiveControlPanelPreset;

  @NonNull
  public final TextView tvLiveControlPanelResolution;

  @NonNull
  public final TextView tvLiveControlPanelSave;

  @NonNull
  public final TextView tvLiveControlPanelZoom;

  @NonNull
  public final TextView txtRecord;

  /**
   * The only RelativeLayout among the fields. bind's lookup casts to this type, so changing the
   * container type behind zoom_layout means changing this declaration too.
   */
  @NonNull
  public final RelativeLayout zoomLayout;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. It stores the
   * references as given and performs no checks of its own.
   */
  private PlayerLivestreamControlPanelBinding(@NonNull LinearLayout rootView, @NonNull Button btCnt101,
      @NonNull Button btCnt102, @NonNull Button btCnt103, @NonNull Button btCnt10Home,
      @NonNull Button btCnt11dw, @NonNull Button btCnt12up, @NonNull Button btCnt13l,
      @NonNull Button btCnt14r, @NonNull Button btCnt31280, @NonNull Button btCnt3320,
      @NonNull Button btCnt3640, @NonNull Button btCnt51auto, @NonNull Button btCnt52kin,
      @NonNull Button btCnt53en02, @NonNull Button btForcusNtx, @NonNull Button btPantilt,
      @NonNull Button btPresetNxt, @NonNull Button btResolNtx, @NonNull Button btZoom2,
      @NonNull Button btZoomIn, @NonNull Button btZoomOut, @NonNull Button btnRecord,
      @NonNull Button btnSaveImg, @NonNull Button captureButton, @NonNull LinearLayout forcusNTX,
      @NonNull TextView liveControlPanelStatus1, @NonNull TextView liveControlPanelStatus2,
      @NonNull LinearLayout llFourthRow, @NonNull LinearLayout llLiveControlPanel,
      @NonNull LinearLayout llSecondRow, @NonNull LinearLayout llThirdRow,
      @NonNull LinearLayout pantilt, @NonNull LinearLayout playerControlPanel,
      @NonNull LinearLayout presetNXT, @NonNull LinearLayout resolNTX,
      @NonNull LinearLayout resolutionLayout, @NonNull TextView tvLiveControlPanelFocus,
      @NonNull TextView tvLiveControlPanelPantilt, @NonNull TextView tvLiveControlPanelPreset,
      @NonNull TextView tvLiveControlPanelResolution, @NonNull TextView tvLiveControlPanelSave,
      @NonNull TextView tvLiveControlPanelZoom, @NonNull TextView txtRecord,
      @NonNull RelativeLayout zoomLayout) {
    this.rootView = rootView;
    this.btCnt101 = btCnt101;
    this.btCnt102 = btCnt102;
    this.btCnt103 = btCnt103;
    this.btCnt10Home = btCnt10Home;
    this.btCnt11dw = btCnt11dw;
    this.btCnt12up = btCnt12up;
    this.btCnt13l = btCnt13l;
    this.btCnt14r = btCnt14r;
    this.btCnt31280 = btCnt31280;
    this.btCnt3320 = btCnt3320;
    this.btCnt3640 = btCnt3640;
    this.btCnt51auto = btCnt51auto;
    this.btCnt52kin = btCnt52kin;
    this.btCnt53en02 = btCnt53en02;
    this.btForcusNtx = btForcusNtx;
    this.btPantilt = btPantilt;
    this.btPresetNxt = btPresetNxt;
    this.btResolNtx = btResolNtx;
    this.btZoom2 = btZoom2;
    this.btZoomIn = btZoomIn;
    this.btZoomOut = btZoomOut;
    this.btnRecord = btnRecord;
    this.btnSaveImg = btnSaveImg;
    this.captureButton = captureButton;
    this.forcusNTX = forcusNTX;
    this.liveControlPanelStatus1 = liveControlPanelStatus1;
    this.liveControlPanelStatus2 = liveControlPanelStatus2;
    this.llFourthRow = llFourthRow;
    this.llLiveControlPanel = llLiveControlPanel;
    this.llSecondRow = llSecondRow;
    this.llThirdRow = llThirdRow;
    this.pantilt = pantilt;
    this.playerControlPanel = playerControlPanel;
    this.presetNXT = presetNXT;
    this.resolNTX = resolNTX;
    this.resolutionLayout = resolutionLayout;
    this.tvLiveControlPanelFocus = tvLiveControlPanelFocus;
    this.tvLiveControlPanelPantilt = tvLiveControlPanelPantilt;
    this.tvLiveControlPanelPreset = tvLiveControlPanelPreset;
    this.tvLiveControlPanelResolution = tvLiveControlPanelResolution;
    this.tvLiveControlPanelSave = tvLiveControlPanelSave;
    this.tvLiveControlPanelZoom = tvLiveControlPanelZoom;
    this.txtRecord = txtRecord;
    this.zoomLayout = zoomLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, which is the inflated panel when an inflate overload
    // was used.
    return rootView;
  }

  @NonNull
  public static PlayerLivestreamControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. With no parent, the inflater has no container
    // to build layout params for the root, so the caller supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLivestreamControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is passed
    // only so the inflater can create layout params of the parent's type for the root. Attaching
    // is done explicitly below so that root stays the inflated panel rather than becoming the
    // parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.player_livestream_control_panel, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly. The view is added before bind runs, and bind searches only beneath root, so
      // attaching does not affect the lookups.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout that contains every listed id. findViewById also matches the
   * root itself, so an id placed on the root would count as found.
   */
  @NonNull
  public static PlayerLivestreamControlPanelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // Every successful path returns from inside this labeled block. Falling out of it happens only
    // through a break, which leaves id holding the lookup that failed.
    missingId: {
      id = R.id.bt_cnt10_1;
      // Assigning to a Button variable casts the found view. A view that exists under this id but
      // is not a Button throws ClassCastException here rather than being reported as missing.
      Button btCnt101 = rootView.findViewById(id);
      if (btCnt101 == null) {
        break missingId;
      }

      id = R.id.bt_cnt10_2;
      Button btCnt102 = rootView.findViewById(id);
      if (btCnt102 == null) {
        break missingId;
      }

      id = R.id.bt_cnt10_3;
      Button btCnt103 = rootView.findViewById(id);
      if (btCnt103 == null) {
        break missingId;
      }

      id = R.id.bt_cnt10_home;
      Button btCnt10Home = rootView.findViewById(id);
      if (btCnt10Home == null) {
        break missingId;
      }

      id = R.id.bt_cnt1_1dw;
      Button btCnt11dw = rootView.findViewById(id);
      if (btCnt11dw == null) {
        break missingId;
      }

      id = R.id.bt_cnt1_2up;
      Button btCnt12up = rootView.findViewById(id);
      if (btCnt12up == null) {
        break missingId;
      }

      id = R.id.bt_cnt1_3l;
      Button btCnt13l = rootView.findViewById(id);
      if (btCnt13l == null) {
        break missingId;
      }

      id = R.id.bt_cnt1_4r;
      Button btCnt14r = rootView.findViewById(id);
      if (btCnt14r == null) {
        break missingId;
      }

      id = R.id.bt_cnt3_1280;
      Button btCnt31280 = rootView.findViewById(id);
      if (btCnt31280 == null) {
        break missingId;
      }

      id = R.id.bt_cnt3_320;
      Button btCnt3320 = rootView.findViewById(id);
      if (btCnt3320 == null) {
        break missingId;
      }

      id = R.id.bt_cnt3_640;
      Button btCnt3640 = rootView.findViewById(id);
      if (btCnt3640 == null) {
        break missingId;
      }

      id = R.id.bt_cnt5_1auto;
      Button btCnt51auto = rootView.findViewById(id);
      if (btCnt51auto == null) {
        break missingId;
      }

      id = R.id.bt_cnt5_2kin;
      Button btCnt52kin = rootView.findViewById(id);
      if (btCnt52kin == null) {
        break missingId;
      }

      id = R.id.bt_cnt5_3en02;
      Button btCnt53en02 = rootView.findViewById(id);
      if (btCnt53en02 == null) {
        break missingId;
      }

      id = R.id.bt_forcus_ntx;
      Button btForcusNtx = rootView.findViewById(id);
      if (btForcusNtx == null) {
        break missingId;
      }

      id = R.id.bt_pantilt;
      Button btPantilt = rootView.findViewById(id);
      if (btPantilt == null) {
        break missingId;
      }

      id = R.id.bt_preset_nxt;
      Button btPresetNxt = rootView.findViewById(id);
      if (btPresetNxt == null) {
        break missingId;
      }

      id = R.id.bt_resol_ntx;
      Button btResolNtx = rootView.findViewById(id);
      if (btResolNtx == null) {
        break missingId;
      }

      id = R.id.bt_zoom2;
      Button btZoom2 = rootView.findViewById(id);
      if (btZoom2 == null) {
        break missingId;
      }

      id = R.id.bt_zoom_in;
      Button btZoomIn = rootView.findViewById(id);
      if (btZoomIn == null) {
        break missingId;
      }

      id = R.id.bt_zoom_out;
      Button btZoomOut = rootView.findViewById(id);
      if (btZoomOut == null) {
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

      id = R.id.capture_button;
      Button captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.forcusNTX;
      LinearLayout forcusNTX = rootView.findViewById(id);
      if (forcusNTX == null) {
        break missingId;
      }

      // The TextView lookups follow the same pattern; a wrong view type under these ids also
      // surfaces as a cast failure, not as a missing view.
      id = R.id.live_control_panel_status1;
      TextView liveControlPanelStatus1 = rootView.findViewById(id);
      if (liveControlPanelStatus1 == null) {
        break missingId;
      }

      id = R.id.live_control_panel_status2;
      TextView liveControlPanelStatus2 = rootView.findViewById(id);
      if (liveControlPanelStatus2 == null) {
        break missingId;
      }

      // The row containers are bound like any other view, so removing one from the layout makes
      // bind throw even if its children are still present.
      id = R.id.ll_fourth_row;
      LinearLayout llFourthRow = rootView.findViewById(id);
      if (llFourthRow == null) {
        break missingId;
      }

      id = R.id.ll_live_control_panel;
      LinearLayout llLiveControlPanel = rootView.findViewById(id);
      if (llLiveControlPanel == null) {
        break missingId;
      }

      id = R.id.ll_second_row;
      LinearLayout llSecondRow = rootView.findViewById(id);
      if (llSecondRow == null) {
        break missingId;
      }

      id = R.id.ll_third_row;
      LinearLayout llThirdRow = rootView.findViewById(id);
      if (llThirdRow == null) {
        break missingId;
      }

      id = R.id.pantilt;
      LinearLayout pantilt = rootView.findViewById(id);
      if (pantilt == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused directly. The cast throws
      // ClassCastException if the root is not a LinearLayout, and that happens before the
      // remaining lookups run.
      LinearLayout playerControlPanel = (LinearLayout) rootView;

      id = R.id.presetNXT;
      LinearLayout presetNXT = rootView.findViewById(id);
      if (presetNXT == null) {
        break missingId;
      }

      id = R.id.resolNTX;
      LinearLayout resolNTX = rootView.findViewById(id);
      if (resolNTX == null) {
        break missingId;
      }

      id = R.id.resolution_layout;
      LinearLayout resolutionLayout = rootView.findViewById(id);
      if (resolutionLayout == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_focus;
      TextView tvLiveControlPanelFocus = rootView.findViewById(id);
      if (tvLiveControlPanelFocus == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_pantilt;
      TextView tvLiveControlPanelPantilt = rootView.findViewById(id);
      if (tvLiveControlPanelPantilt == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_preset;
      TextView tvLiveControlPanelPreset = rootView.findViewById(id);
      if (tvLiveControlPanelPreset == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_resolution;
      TextView tvLiveControlPanelResolution = rootView.findViewById(id);
      if (tvLiveControlPanelResolution == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_save;
      TextView tvLiveControlPanelSave = rootView.findViewById(id);
      if (tvLiveControlPanelSave == null) {
        break missingId;
      }

      id = R.id.tv_live_control_panel_zoom;
      TextView tvLiveControlPanelZoom = rootView.findViewById(id);
      if (tvLiveControlPanelZoom == null) {
        break missingId;
      }

      id = R.id.txt_record;
      TextView txtRecord = rootView.findViewById(id);
      if (txtRecord == null) {
        break missingId;
      }

      // Last lookup. Binding another view from the layout means adding a field, a constructor
      // parameter, a check here in the same pattern and an argument in the call below.
      id = R.id.zoom_layout;
      RelativeLayout zoomLayout = rootView.findViewById(id);
      if (zoomLayout == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. The arguments are positional and many share
      // a type, so swapping two Button or TextView arguments would still compile but bind the
      // wrong views.
      return new PlayerLivestreamControlPanelBinding((LinearLayout) rootView, btCnt101, btCnt102,
          btCnt103, btCnt10Home, btCnt11dw, btCnt12up, btCnt13l, btCnt14r, btCnt31280, btCnt3320,
          btCnt3640, btCnt51auto, btCnt52kin, btCnt53en02, btForcusNtx, btPantilt, btPresetNxt,
          btResolNtx, btZoom2, btZoomIn, btZoomOut, btnRecord, btnSaveImg, captureButton, forcusNTX,
          liveControlPanelStatus1, liveControlPanelStatus2, llFourthRow, llLiveControlPanel,
          llSecondRow, llThirdRow, pantilt, playerControlPanel, presetNXT, resolNTX,
          resolutionLayout, tvLiveControlPanelFocus, tvLiveControlPanelPantilt,
          tvLiveControlPanelPreset, tvLiveControlPanelResolution, tvLiveControlPanelSave,
          tvLiveControlPanelZoom, txtRecord, zoomLayout);
    }
    // For example, if bt_cnt10_1 exists but bt_cnt10_2 does not, id is R.id.bt_cnt10_2 here.
    // getResourceName turns that number into a full package:type/entry name so the message shows
    // which id failed. When several ids are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that expects another exception type will not
    // catch it. Nothing is returned on this path, so no partial binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
