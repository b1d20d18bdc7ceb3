/*
 * Binds the activity_svplayback_mode layout. Its ScrollView root holds normal, lowload and smart
 * playback rows, each with a check ImageView, plus a smart-mode edit icon, title and info texts, a
 * border view and a back button. inflate produces the root view and passes it to bind, which
 * resolves every id beneath it and constructs the object only when all are present. The root is
 * reachable only through getRoot(); no field aliases it.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivitySvplaybackModeBinding implements ViewBinding {
  /**
   * bind casts the given root to ScrollView, so the layout's top element must be a ScrollView or
   * binding fails.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final View borderUnderSmartPlayback;

  @NonNull
  public final LinearLayout linearSmartPlayback;

  @NonNull
  public final ImageView lowloadPlaybackCheck;

  @NonNull
  public final ImageView normalPlaybackCheck;

  @NonNull
  public final TextView playbackSettingInfo;

  @NonNull
  public final LinearLayout selectPlaybackModeLowload;

  @NonNull
  public final LinearLayout selectPlaybackModeNormal;

  @NonNull
  public final ImageView smartPlaybackCheck;

  @NonNull
  public final ImageView smartPlaybackEdit;

  @NonNull
  public final TextView tvSmartTitle;

  /**
   * Private: every instance comes from bind after each of the eleven views has been found, so no
   * field is ever null.
   */
  private ActivitySvplaybackModeBinding(@NonNull ScrollView rootView, @NonNull Button back,
      @NonNull View borderUnderSmartPlayback, @NonNull LinearLayout linearSmartPlayback,
      @NonNull ImageView lowloadPlaybackCheck, @NonNull ImageView normalPlaybackCheck,
      @NonNull TextView playbackSettingInfo, @NonNull LinearLayout selectPlaybackModeLowload,
      @NonNull LinearLayout selectPlaybackModeNormal, @NonNull ImageView smartPlaybackCheck,
      @NonNull ImageView smartPlaybackEdit, @NonNull TextView tvSmartTitle) {
    this.rootView = rootView;
    this.back = back;
    this.borderUnderSmartPlayback = borderUnderSmartPlayback;
    this.linearSmartPlayback = linearSmartPlayback;
    this.lowloadPlaybackCheck = lowloadPlaybackCheck;
    this.normalPlaybackCheck = normalPlaybackCheck;
    this.playbackSettingInfo = playbackSettingInfo;
    this.selectPlaybackModeLowload = selectPlaybackModeLowload;
    this.selectPlaybackModeNormal = selectPlaybackModeNormal;
    this.smartPlaybackCheck = smartPlaybackCheck;
    this.smartPlaybackEdit = smartPlaybackEdit;
    this.tvSmartTitle = tvSmartTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySvplaybackModeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller receives a detached ScrollView and must add it to the
    // screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySvplaybackModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's ScrollView rather than parent.
    // Attaching happens next only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_svplayback_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySvplaybackModeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    // Lookups follow field order and stop at the first miss. Example: back,
    // border_under_smart_playback and linear_smart_playback are found but lowload_playback_check
    // is not. id then still equals R.id.lowload_playback_check when the block exits, that name
    // goes into the exception, and the seven ids after it are never searched.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.border_under_smart_playback;
      View borderUnderSmartPlayback = rootView.findViewById(id);
      if (borderUnderSmartPlayback == null) {
        break missingId;
      }

      id = R.id.linear_smart_playback;
      LinearLayout linearSmartPlayback = rootView.findViewById(id);
      if (linearSmartPlayback == null) {
        break missingId;
      }

      id = R.id.lowload_playback_check;
      ImageView lowloadPlaybackCheck = rootView.findViewById(id);
      if (lowloadPlaybackCheck == null) {
        break missingId;
      }

      id = R.id.normal_playback_check;
      ImageView normalPlaybackCheck = rootView.findViewById(id);
      if (normalPlaybackCheck == null) {
        break missingId;
      }

      id = R.id.playback_setting_info;
      TextView playbackSettingInfo = rootView.findViewById(id);
      if (playbackSettingInfo == null) {
        break missingId;
      }

      id = R.id.select_playback_mode_lowload;
      LinearLayout selectPlaybackModeLowload = rootView.findViewById(id);
      if (selectPlaybackModeLowload == null) {
        break missingId;
      }

      id = R.id.select_playback_mode_normal;
      LinearLayout selectPlaybackModeNormal = rootView.findViewById(id);
      if (selectPlaybackModeNormal == null) {
        break missingId;
      }

      id = R.id.smart_playback_check;
      ImageView smartPlaybackCheck = rootView.findViewById(id);
      if (smartPlaybackCheck == null) {
        break missingId;
      }

      id = R.id.smart_playback_edit;
      ImageView smartPlaybackEdit = rootView.findViewById(id);
      if (smartPlaybackEdit == null) {
        break missingId;
      }

      id = R.id.tv_smart_title;
      TextView tvSmartTitle = rootView.findViewById(id);
      if (tvSmartTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed.
      return new ActivitySvplaybackModeBinding((ScrollView) rootView, back, borderUnderSmartPlayback,
          linearSmartPlayback, lowloadPlaybackCheck, normalPlaybackCheck, playbackSettingInfo,
          selectPlaybackModeLowload, selectPlaybackModeNormal, smartPlaybackCheck, smartPlaybackEdit,
          tvSmartTitle);
    }
    // getResourceName turns the int id back into its package:id/name form, so the exception names
    // the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
