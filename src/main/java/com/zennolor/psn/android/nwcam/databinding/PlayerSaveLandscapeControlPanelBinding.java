/*
 * Gives typed, final references to the views of the player_save_landscape_control_panel layout,
 * looking up the same child ids as PlayerSaveControlPanelBinding but naming the root field
 * playerSaveLandscapeControlPanel. The inflate overloads build the tree and feed its root to bind.
 * bind checks every required child and only then calls the private constructor, so no binding is
 * returned with a null field.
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

public final class PlayerSaveLandscapeControlPanelBinding implements ViewBinding {
  /**
   * Same object as playerSaveLandscapeControlPanel; bind supplies the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout playerSaveLandscapeControlPanel;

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

  /**
   * Private, so bind is the only way in; it relies on bind having null-checked each argument.
   */
  private PlayerSaveLandscapeControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout playerSaveLandscapeControlPanel, @NonNull ImageButton saveBack,
      @NonNull TextView saveControlPanelStatus1, @NonNull TextView saveControlPanelStatus2,
      @NonNull Button savePanelCapture, @NonNull Button savePanelDownload,
      @NonNull LinearLayout savePanelStatusTop) {
    this.rootView = rootView;
    this.playerSaveLandscapeControlPanel = playerSaveLandscapeControlPanel;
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
  public static PlayerSaveLandscapeControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no LayoutParams until whoever
    // adds the view supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSaveLandscapeControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the layout's root rather than parent; attaching is
    // then done by hand below only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.player_save_landscape_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSaveLandscapeControlPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // instead of the missing-view error.
      LinearLayout playerSaveLandscapeControlPanel = (LinearLayout) rootView;

      id = R.id.save_back;
      // findViewById searches the root and its descendants, and its generic result is cast to
      // ImageButton; a view with this id of another type throws ClassCastException here.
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

      // Reached only after all six child lookups returned non-null; the second cast of rootView
      // cannot fail because the same cast already succeeded above.
      return new PlayerSaveLandscapeControlPanelBinding((LinearLayout) rootView,
          playerSaveLandscapeControlPanel, saveBack, saveControlPanelStatus1,
          saveControlPanelStatus2, savePanelCapture, savePanelDownload, savePanelStatusTop);
    }
    // id holds the first id that was not found; getResourceName turns it into a readable
    // package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
