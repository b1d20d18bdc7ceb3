/*
 * Gives typed, final references to the 25 TextViews of the player_transcode_info layout, whose
 * root must be a LinearLayout. The inflate overloads build the view tree and pass its root to
 * bind. bind fetches each TextView by id in a fixed order and stops at the first one missing to
 * report it. Otherwise it passes all of them, with the root, to the private constructor. Unlike
 * the other bindings here, the root is not also exposed as a named field, and it is cast only
 * after every lookup has succeeded.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class PlayerTranscodeInfoBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; no public field refers to the root in this binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public TextView field below is required: bind throws rather than leave one null, so
   * callers can set text on any of them without a null check.
   */
  @NonNull
  public final TextView textTranscodeInfoSetting;

  @NonNull
  public final TextView textTranscodeInfoSettingHeader;

  @NonNull
  public final TextView textView3Dummy;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView4dummy3;

  @NonNull
  public final TextView textViewBoundarySize;

  @NonNull
  public final TextView tvDatabuffer;

  @NonNull
  public final TextView tvDatabufferHeader;

  @NonNull
  public final TextView tvDecodelibError;

  @NonNull
  public final TextView tvDecodelibErrorHeader;

  @NonNull
  public final TextView tvHttpBoundary;

  @NonNull
  public final TextView tvHttpBoundaryHeader;

  @NonNull
  public final TextView tvHttpBoundarySize;

  @NonNull
  public final TextView tvHttpTranscodechunk;

  @NonNull
  public final TextView tvHttpTranscodechunkHeader;

  @NonNull
  public final TextView tvPlayingClock;

  @NonNull
  public final TextView tvPlayingClockHeader;

  @NonNull
  public final TextView tvPlayingPictype;

  @NonNull
  public final TextView tvPlayingPictypeHeader;

  @NonNull
  public final TextView tvRecvPerSec;

  @NonNull
  public final TextView tvRecvPerSecHeader;

  @NonNull
  public final TextView tvSystemClock;

  @NonNull
  public final TextView tvSystemClockHeader;

  @NonNull
  public final TextView tvUpdatePerSec;

  @NonNull
  public final TextView tvUpdatePerSecHeader;

  /**
   * All 25 view parameters share the TextView type, so two swapped arguments still compile; the
   * parameter order, the assignments below and the call at the end of bind must stay in step.
   */
  private PlayerTranscodeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTranscodeInfoSetting, @NonNull TextView textTranscodeInfoSettingHeader,
      @NonNull TextView textView3Dummy, @NonNull TextView textView4,
      @NonNull TextView textView4dummy3, @NonNull TextView textViewBoundarySize,
      @NonNull TextView tvDatabuffer, @NonNull TextView tvDatabufferHeader,
      @NonNull TextView tvDecodelibError, @NonNull TextView tvDecodelibErrorHeader,
      @NonNull TextView tvHttpBoundary, @NonNull TextView tvHttpBoundaryHeader,
      @NonNull TextView tvHttpBoundarySize, @NonNull TextView tvHttpTranscodechunk,
      @NonNull TextView tvHttpTranscodechunkHeader, @NonNull TextView tvPlayingClock,
      @NonNull TextView tvPlayingClockHeader, @NonNull TextView tvPlayingPictype,
      @NonNull TextView tvPlayingPictypeHeader, @NonNull TextView tvRecvPerSec,
      @NonNull TextView tvRecvPerSecHeader, @NonNull TextView tvSystemClock,
      @NonNull TextView tvSystemClockHeader, @NonNull TextView tvUpdatePerSec,
      @NonNull TextView tvUpdatePerSecHeader) {
    this.rootView = rootView;
    this.textTranscodeInfoSetting = textTranscodeInfoSetting;
    this.textTranscodeInfoSettingHeader = textTranscodeInfoSettingHeader;
    this.textView3Dummy = textView3Dummy;
    this.textView4 = textView4;
    this.textView4dummy3 = textView4dummy3;
    this.textViewBoundarySize = textViewBoundarySize;
    this.tvDatabuffer = tvDatabuffer;
    this.tvDatabufferHeader = tvDatabufferHeader;
    this.tvDecodelibError = tvDecodelibError;
    this.tvDecodelibErrorHeader = tvDecodelibErrorHeader;
    this.tvHttpBoundary = tvHttpBoundary;
    this.tvHttpBoundaryHeader = tvHttpBoundaryHeader;
    this.tvHttpBoundarySize = tvHttpBoundarySize;
    this.tvHttpTranscodechunk = tvHttpTranscodechunk;
    this.tvHttpTranscodechunkHeader = tvHttpTranscodechunkHeader;
    this.tvPlayingClock = tvPlayingClock;
    this.tvPlayingClockHeader = tvPlayingClockHeader;
    this.tvPlayingPictype = tvPlayingPictype;
    this.tvPlayingPictypeHeader = tvPlayingPictypeHeader;
    this.tvRecvPerSec = tvRecvPerSec;
    this.tvRecvPerSecHeader = tvRecvPerSecHeader;
    this.tvSystemClock = tvSystemClock;
    this.tvSystemClockHeader = tvSystemClockHeader;
    this.tvUpdatePerSec = tvUpdatePerSec;
    this.tvUpdatePerSecHeader = tvUpdatePerSecHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from its argument, which is the layout's root view.
    return rootView;
  }

  @NonNull
  public static PlayerTranscodeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not turned into LayoutParams; the caller
    // supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTranscodeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so inflate always returns the inflated root; that root, not
    // parent, is what bind must receive.
    View root = inflater.inflate(R.layout.player_transcode_info, parent, false);
    // Needs a non-null parent when true, since addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree carrying these ids, not only one built by inflate, as long as the view
   * passed in is itself a LinearLayout.
   */
  @NonNull
  public static PlayerTranscodeInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id left at the failed id; the block can only
    // end in the return, so the code after it runs only on a missing view.
    missingId: {
      id = R.id.text_transcode_info_setting;
      // findViewById checks the root and all its descendants; if two views share this id, only the
      // first found by the search is bound.
      TextView textTranscodeInfoSetting = rootView.findViewById(id);
      if (textTranscodeInfoSetting == null) {
        break missingId;
      }

      id = R.id.text_transcode_info_setting_header;
      TextView textTranscodeInfoSettingHeader = rootView.findViewById(id);
      if (textTranscodeInfoSettingHeader == null) {
        break missingId;
      }

      id = R.id.textView3_dummy;
      // A view with this id that is not a TextView raises ClassCastException from the inferred
      // cast, not the missing-view error.
      TextView textView3Dummy = rootView.findViewById(id);
      if (textView3Dummy == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView4dummy3;
      TextView textView4dummy3 = rootView.findViewById(id);
      if (textView4dummy3 == null) {
        break missingId;
      }

      id = R.id.textViewBoundarySize;
      TextView textViewBoundarySize = rootView.findViewById(id);
      if (textViewBoundarySize == null) {
        break missingId;
      }

      // Lookups run in declaration order, so if tv_databuffer and tv_system_clock were both absent
      // only tv_databuffer would be reported and the later lookups would not run.
      id = R.id.tv_databuffer;
      TextView tvDatabuffer = rootView.findViewById(id);
      if (tvDatabuffer == null) {
        break missingId;
      }

      id = R.id.tv_databuffer_header;
      TextView tvDatabufferHeader = rootView.findViewById(id);
      if (tvDatabufferHeader == null) {
        break missingId;
      }

      id = R.id.tv_decodelib_error;
      TextView tvDecodelibError = rootView.findViewById(id);
      if (tvDecodelibError == null) {
        break missingId;
      }

      id = R.id.tv_decodelib_error_header;
      TextView tvDecodelibErrorHeader = rootView.findViewById(id);
      if (tvDecodelibErrorHeader == null) {
        break missingId;
      }

      id = R.id.tv_http_boundary;
      TextView tvHttpBoundary = rootView.findViewById(id);
      if (tvHttpBoundary == null) {
        break missingId;
      }

      id = R.id.tv_http_boundary_header;
      TextView tvHttpBoundaryHeader = rootView.findViewById(id);
      if (tvHttpBoundaryHeader == null) {
        break missingId;
      }

      id = R.id.tv_http_boundary_size;
      TextView tvHttpBoundarySize = rootView.findViewById(id);
      if (tvHttpBoundarySize == null) {
        break missingId;
      }

      id = R.id.tv_http_transcodechunk;
      TextView tvHttpTranscodechunk = rootView.findViewById(id);
      if (tvHttpTranscodechunk == null) {
        break missingId;
      }

      id = R.id.tv_http_transcodechunk_header;
      TextView tvHttpTranscodechunkHeader = rootView.findViewById(id);
      if (tvHttpTranscodechunkHeader == null) {
        break missingId;
      }

      id = R.id.tv_playing_clock;
      TextView tvPlayingClock = rootView.findViewById(id);
      if (tvPlayingClock == null) {
        break missingId;
      }

      id = R.id.tv_playing_clock_header;
      TextView tvPlayingClockHeader = rootView.findViewById(id);
      if (tvPlayingClockHeader == null) {
        break missingId;
      }

      id = R.id.tv_playing_pictype;
      TextView tvPlayingPictype = rootView.findViewById(id);
      if (tvPlayingPictype == null) {
        break missingId;
      }

      id = R.id.tv_playing_pictype_header;
      TextView tvPlayingPictypeHeader = rootView.findViewById(id);
      if (tvPlayingPictypeHeader == null) {
        break missingId;
      }

      id = R.id.tv_recv_per_sec;
      TextView tvRecvPerSec = rootView.findViewById(id);
      if (tvRecvPerSec == null) {
        break missingId;
      }

      id = R.id.tv_recv_per_sec_header;
      TextView tvRecvPerSecHeader = rootView.findViewById(id);
      if (tvRecvPerSecHeader == null) {
        break missingId;
      }

      id = R.id.tv_system_clock;
      TextView tvSystemClock = rootView.findViewById(id);
      if (tvSystemClock == null) {
        break missingId;
      }

      id = R.id.tv_system_clock_header;
      TextView tvSystemClockHeader = rootView.findViewById(id);
      if (tvSystemClockHeader == null) {
        break missingId;
      }

      id = R.id.tv_update_per_sec;
      TextView tvUpdatePerSec = rootView.findViewById(id);
      if (tvUpdatePerSec == null) {
        break missingId;
      }

      // Last lookup; a missing tv_update_per_sec_header is reported only after the other 24
      // TextViews were found.
      id = R.id.tv_update_per_sec_header;
      TextView tvUpdatePerSecHeader = rootView.findViewById(id);
      if (tvUpdatePerSecHeader == null) {
        break missingId;
      }

      // The root cast happens here, after all lookups, so a tree missing a view reports that id
      // even if its root is not a LinearLayout; a non-LinearLayout root with all views present
      // throws ClassCastException here.
      return new PlayerTranscodeInfoBinding((LinearLayout) rootView, textTranscodeInfoSetting,
          textTranscodeInfoSettingHeader, textView3Dummy, textView4, textView4dummy3,
          textViewBoundarySize, tvDatabuffer, tvDatabufferHeader, tvDecodelibError,
          tvDecodelibErrorHeader, tvHttpBoundary, tvHttpBoundaryHeader, tvHttpBoundarySize,
          tvHttpTranscodechunk, tvHttpTranscodechunkHeader, tvPlayingClock, tvPlayingClockHeader,
          tvPlayingPictype, tvPlayingPictypeHeader, tvRecvPerSec, tvRecvPerSecHeader, tvSystemClock,
          tvSystemClockHeader, tvUpdatePerSec, tvUpdatePerSecHeader);
    }
    // getResourceName turns the int id into a package:type/name string, so the message names the
    // layout id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
