/*
 * Gives typed, final references to the views of the player_save_control_panel layout. Both inflate
 * overloads create the view tree and pass its root to bind. bind can also wrap a tree inflated
 * elsewhere. It fetches each required child by id and hands them all to the private constructor in
 * one step. A binding therefore exists only once every required view has been found, and it keeps
 * pointing at the views of the tree it was built from.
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

public final class PlayerSaveControlPanelBinding implements ViewBinding {
  /**
   * Holds the same object as playerSaveControlPanel, because bind passes the root view for both
   * parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout playerSaveControlPanel;

  @NonNull
  public final ImageButton saveBack;

  @NonNull
  public final TextView saveControlPanelStatus1;

  @NonNull
  public final TextView saveControlPanelStatus2;

  @NonNull
  public final Button savePanelCapture;

  @NonNull
  public final Button savePanelDownload;

  @NonNull
  public final LinearLayout savePanelStatusTop;

  private PlayerSaveControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout playerSaveControlPanel, @NonNull ImageButton saveBack,
      @NonNull TextView saveControlPanelStatus1, @NonNull TextView saveControlPanelStatus2,
      @NonNull Button savePanelCapture, @NonNull Button savePanelDownload,
      @NonNull LinearLayout savePanelStatusTop) {
    this.rootView = rootView;
    this.playerSaveControlPanel = playerSaveControlPanel;
    this.saveBack = saveBack;
    this.saveControlPanelStatus1 = saveControlPanelStatus1;
    this.saveControlPanelStatus2 = saveControlPanelStatus2;
    this.savePanelCapture = savePanelCapture;
    this.savePanelDownload = savePanelDownload;
    this.savePanelStatusTop = savePanelStatusTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSaveControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSaveControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams for the root from the
    // parent while still returning the inflated root itself; with attach true it would return
    // parent instead of the layout's root.
    View root = inflater.inflate(R.layout.player_save_control_panel, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException, since addView
    // is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSaveControlPanelBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view the break leaves this block with id still set to the id that failed, so
    // the code after the block can name it; the block itself always ends in the return.
    missingId: {
      LinearLayout playerSaveControlPanel = (LinearLayout) rootView;

      id = R.id.save_back;
      ImageButton saveBack = rootView.findViewById(id);
      if (saveBack == null) {
        break missingId;
      }

      id = R.id.save_control_panel_status1;
      TextView saveControlPanelStatus1 = rootView.findViewById(id);
      if (saveControlPanelStatus1 == null) {
        break missingId;
      }

      id = R.id.save_control_panel_status2;
      TextView saveControlPanelStatus2 = rootView.findViewById(id);
      if (saveControlPanelStatus2 == null) {
        break missingId;
      }

      id = R.id.save_panel_capture;
      Button savePanelCapture = rootView.findViewById(id);
      if (savePanelCapture == null) {
        break missingId;
      }

      id = R.id.save_panel_download;
      Button savePanelDownload = rootView.findViewById(id);
      if (savePanelDownload == null) {
        break missingId;
      }

      id = R.id.save_panel_status_top;
      LinearLayout savePanelStatusTop = rootView.findViewById(id);
      if (savePanelStatusTop == null) {
        break missingId;
      }

      return new PlayerSaveControlPanelBinding((LinearLayout) rootView, playerSaveControlPanel,
          saveBack, saveControlPanelStatus1, saveControlPanelStatus2, savePanelCapture,
          savePanelDownload, savePanelStatusTop);
    }
    // Lookups stop at the first failure, so if save_back and save_panel_capture are both absent
    // the message names only save_back, as a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
