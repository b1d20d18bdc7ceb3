/*
 * Exposes the QR code display layout as typed fields: thirteen child views plus the LinearLayout
 * root. Most of the fields come in matching pairs for camera guide 3 and camera guide 4, each pair
 * being a next button, a layout, a text view and a step image, and each member is looked up under
 * its own id. Both inflate overloads end in bind. bind checks the ids one after another and stops
 * at the first one that findViewById cannot resolve, throwing with that resource name. Only a
 * binding in which all thirteen views were found is ever constructed.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityQrCodeDisplayBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot as a LinearLayout rather than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button nextButtonCameraGuide3;

  @NonNull
  public final Button nextButtonCameraGuide4;

  @NonNull
  public final LinearLayout qrCodeDisplayLayoutCameraGuide3;

  @NonNull
  public final LinearLayout qrCodeDisplayLayoutCameraGuide4;

  @NonNull
  public final TextView qrCodeDisplayTextCameraGuide3;

  @NonNull
  public final TextView qrCodeDisplayTextCameraGuide4;

  @NonNull
  public final LinearLayout qrCodeLayout;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final ImageView step3;

  @NonNull
  public final ImageView step4;

  @NonNull
  public final TextView tvCreateDeviceTitle;

  /**
   * The constructor is private, so instances come only from bind, which passes a non-null argument
   * for every field.
   */
  private ActivityQrCodeDisplayBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull ImageView imageView, @NonNull Button nextButtonCameraGuide3,
      @NonNull Button nextButtonCameraGuide4,
      @NonNull LinearLayout qrCodeDisplayLayoutCameraGuide3,
      @NonNull LinearLayout qrCodeDisplayLayoutCameraGuide4,
      @NonNull TextView qrCodeDisplayTextCameraGuide3,
      @NonNull TextView qrCodeDisplayTextCameraGuide4, @NonNull LinearLayout qrCodeLayout,
      @NonNull TextView ssid, @NonNull ImageView step3, @NonNull ImageView step4,
      @NonNull TextView tvCreateDeviceTitle) {
    this.rootView = rootView;
    this.back = back;
    this.imageView = imageView;
    this.nextButtonCameraGuide3 = nextButtonCameraGuide3;
    this.nextButtonCameraGuide4 = nextButtonCameraGuide4;
    this.qrCodeDisplayLayoutCameraGuide3 = qrCodeDisplayLayoutCameraGuide3;
    this.qrCodeDisplayLayoutCameraGuide4 = qrCodeDisplayLayoutCameraGuide4;
    this.qrCodeDisplayTextCameraGuide3 = qrCodeDisplayTextCameraGuide3;
    this.qrCodeDisplayTextCameraGuide4 = qrCodeDisplayTextCameraGuide4;
    this.qrCodeLayout = qrCodeLayout;
    this.ssid = ssid;
    this.step3 = step3;
    this.step4 = step4;
    this.tvCreateDeviceTitle = tvCreateDeviceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root stays detached and its layout
    // params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the returned view is the inflated root even when
    // attaching. The parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_qr_code_display, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so it always names the view currently being resolved,
    // and the error path below can read it after a break.
    int id;
    missingId: {
      // This is the first lookup. If back is missing, none of the other twelve views are checked.
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The guide 3 and guide 4 members are resolved separately. A layout that has one set but not
      // the other fails at the first id of the missing set.
      id = R.id.next_button_camera_guide_3;
      Button nextButtonCameraGuide3 = rootView.findViewById(id);
      if (nextButtonCameraGuide3 == null) {
        break missingId;
      }

      id = R.id.next_button_camera_guide_4;
      Button nextButtonCameraGuide4 = rootView.findViewById(id);
      if (nextButtonCameraGuide4 == null) {
        break missingId;
      }

      id = R.id.qr_code_display_layout_camera_guide_3;
      LinearLayout qrCodeDisplayLayoutCameraGuide3 = rootView.findViewById(id);
      if (qrCodeDisplayLayoutCameraGuide3 == null) {
        break missingId;
      }

      id = R.id.qr_code_display_layout_camera_guide_4;
      LinearLayout qrCodeDisplayLayoutCameraGuide4 = rootView.findViewById(id);
      if (qrCodeDisplayLayoutCameraGuide4 == null) {
        break missingId;
      }

      id = R.id.qr_code_display_text_camera_guide_3;
      TextView qrCodeDisplayTextCameraGuide3 = rootView.findViewById(id);
      if (qrCodeDisplayTextCameraGuide3 == null) {
        break missingId;
      }

      id = R.id.qr_code_display_text_camera_guide_4;
      TextView qrCodeDisplayTextCameraGuide4 = rootView.findViewById(id);
      if (qrCodeDisplayTextCameraGuide4 == null) {
        break missingId;
      }

      id = R.id.qr_code_layout;
      LinearLayout qrCodeLayout = rootView.findViewById(id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      // A view of another type under this id fails with a ClassCastException at this assignment,
      // not with the missing-view error.
      id = R.id.ssid;
      TextView ssid = rootView.findViewById(id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.step3;
      ImageView step3 = rootView.findViewById(id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.step4;
      ImageView step4 = rootView.findViewById(id);
      if (step4 == null) {
        break missingId;
      }

      id = R.id.tv_create_device_title;
      TextView tvCreateDeviceTitle = rootView.findViewById(id);
      if (tvCreateDeviceTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The unchecked cast requires the layout
      // root to be a LinearLayout.
      return new ActivityQrCodeDisplayBinding((LinearLayout) rootView, back, imageView,
          nextButtonCameraGuide3, nextButtonCameraGuide4, qrCodeDisplayLayoutCameraGuide3,
          qrCodeDisplayLayoutCameraGuide4, qrCodeDisplayTextCameraGuide3,
          qrCodeDisplayTextCameraGuide4, qrCodeLayout, ssid, step3, step4, tvCreateDeviceTitle);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing ssid is
    // reported as "Missing required view with ID: com.zennolor.psn.android.nwcam:id/ssid".
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break leads here, so any views after the missing one in lookup order were never
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
