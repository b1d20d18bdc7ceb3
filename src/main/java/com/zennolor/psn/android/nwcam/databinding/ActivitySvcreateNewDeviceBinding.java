/*
 * Binds the views of the activity_svcreate_new_device layout to typed final fields, so callers
 * reach them without repeated lookups. inflate builds the view tree from the layout and hands its
 * root to bind. bind finds and casts every required child by ID, then passes them all to the
 * private constructor; it can also be called directly on a tree inflated elsewhere. Once built,
 * the binding only holds references, and getRoot returns the top LinearLayout. If any required
 * view is absent, bind throws rather than returning a partly filled binding.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Immutable holder of view references; every field is assigned once in the constructor and bind
 * never passes null, so a caller holding an instance can use any field without a null check.
 */
public final class ActivitySvcreateNewDeviceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object given to bind, cast to
   * LinearLayout, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  /**
   * The four border fields are typed as plain View because bind does not cast them, so the layout
   * may use any view class for these elements.
   */
  @NonNull
  public final View borderUnderLiveSetting;

  @NonNull
  public final View borderUnderPlaySetting;

  @NonNull
  public final View borderUnderPort;

  @NonNull
  public final View borderUnderSsl;

  @NonNull
  public final EditText etDeviceAddressInput;

  @NonNull
  public final EditText etDeviceIdInput;

  @NonNull
  public final EditText etDeviceNameInput;

  @NonNull
  public final EditText etDevicePassInput;

  @NonNull
  public final TextView etDevicePassTitle;

  @NonNull
  public final EditText etDevicePortInput;

  @NonNull
  public final TextView etLiveSettingTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivLiveSettingTitle;

  /**
   * Found by ID anywhere in the tree, not only as a direct child, so the table rows below may sit
   * inside it or elsewhere.
   */
  @NonNull
  public final TableLayout settingInput;

  @NonNull
  public final TableRow tableRowLiveSetting;

  @NonNull
  public final TableRow tableRowModel;

  @NonNull
  public final TableRow tableRowPort;

  @NonNull
  public final TableRow tableRowSettingPlay;

  @NonNull
  public final TableRow tableRowSsl;

  @NonNull
  public final Button titlebarBtnRight;

  @NonNull
  public final TextView tvCreateDeviceTitle;

  @NonNull
  public final TextView tvDeviceAddressProtocol;

  @NonNull
  public final TextView tvDeviceAddressTitle;

  @NonNull
  public final TextView tvDeviceIdTitle;

  @NonNull
  public final TextView tvDeviceModelTitle;

  @NonNull
  public final TextView tvDeviceNameTitle;

  @NonNull
  public final TextView tvDevicePortTitle;

  @NonNull
  public final TextView tvDeviceSslField;

  @NonNull
  public final TextView tvDeviceSslTitle;

  @NonNull
  public final TextView tvPlaySettingTitle;

  @NonNull
  public final TextView tvSettingModelName;

  @NonNull
  public final TextView tvSettingModelType;

  @NonNull
  public final Button videoConfirmButton;

  /**
   * Private, so bind is the only way to build an instance; bind supplies the arguments in this
   * order, and the parameter list must stay in step with the call in bind.
   */
  private ActivitySvcreateNewDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull View borderUnderLiveSetting, @NonNull View borderUnderPlaySetting,
      @NonNull View borderUnderPort, @NonNull View borderUnderSsl,
      @NonNull EditText etDeviceAddressInput, @NonNull EditText etDeviceIdInput,
      @NonNull EditText etDeviceNameInput, @NonNull EditText etDevicePassInput,
      @NonNull TextView etDevicePassTitle, @NonNull EditText etDevicePortInput,
      @NonNull TextView etLiveSettingTitle, @NonNull ImageView imageView,
      @NonNull ImageView ivLiveSettingTitle, @NonNull TableLayout settingInput,
      @NonNull TableRow tableRowLiveSetting, @NonNull TableRow tableRowModel,
      @NonNull TableRow tableRowPort, @NonNull TableRow tableRowSettingPlay,
      @NonNull TableRow tableRowSsl, @NonNull Button titlebarBtnRight,
      @NonNull TextView tvCreateDeviceTitle, @NonNull TextView tvDeviceAddressProtocol,
      @NonNull TextView tvDeviceAddressTitle, @NonNull TextView tvDeviceIdTitle,
      @NonNull TextView tvDeviceModelTitle, @NonNull TextView tvDeviceNameTitle,
      @NonNull TextView tvDevicePortTitle, @NonNull TextView tvDeviceSslField,
      @NonNull TextView tvDeviceSslTitle, @NonNull TextView tvPlaySettingTitle,
      @NonNull TextView tvSettingModelName, @NonNull TextView tvSettingModelType,
      @NonNull Button videoConfirmButton) {
    this.rootView = rootView;
    this.back = back;
    this.borderUnderLiveSetting = borderUnderLiveSetting;
    this.borderUnderPlaySetting = borderUnderPlaySetting;
    this.borderUnderPort = borderUnderPort;
    this.borderUnderSsl = borderUnderSsl;
    this.etDeviceAddressInput = etDeviceAddressInput;
    this.etDeviceIdInput = etDeviceIdInput;
    this.etDeviceNameInput = etDeviceNameInput;
    this.etDevicePassInput = etDevicePassInput;
    this.etDevicePassTitle = etDevicePassTitle;
    this.etDevicePortInput = etDevicePortInput;
    this.etLiveSettingTitle = etLiveSettingTitle;
    this.imageView = imageView;
    this.ivLiveSettingTitle = ivLiveSettingTitle;
    this.settingInput = settingInput;
    this.tableRowLiveSetting = tableRowLiveSetting;
    this.tableRowModel = tableRowModel;
    this.tableRowPort = tableRowPort;
    this.tableRowSettingPlay = tableRowSettingPlay;
    this.tableRowSsl = tableRowSsl;
    this.titlebarBtnRight = titlebarBtnRight;
    this.tvCreateDeviceTitle = tvCreateDeviceTitle;
    this.tvDeviceAddressProtocol = tvDeviceAddressProtocol;
    this.tvDeviceAddressTitle = tvDeviceAddressTitle;
    this.tvDeviceIdTitle = tvDeviceIdTitle;
    this.tvDeviceModelTitle = tvDeviceModelTitle;
    this.tvDeviceNameTitle = tvDeviceNameTitle;
    this.tvDevicePortTitle = tvDevicePortTitle;
    this.tvDeviceSslField = tvDeviceSslField;
    this.tvDeviceSslTitle = tvDeviceSslTitle;
    this.tvPlaySettingTitle = tvPlaySettingTitle;
    this.tvSettingModelName = tvSettingModelName;
    this.tvSettingModelType = tvSettingModelType;
    this.videoConfirmButton = videoConfirmButton;
  }

  /**
   * Fulfils the ViewBinding contract; the returned root contains every other field's view, so
   * placing it on screen places them all.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is not attached anywhere, and the layout parameters
   * declared on the root are not resolved against a container.
   */
  @NonNull
  public static ActivitySvcreateNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root; when false, parent may be null or only lend its layout parameters.
   */
  @NonNull
  public static ActivitySvcreateNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, because LayoutInflater.inflate returns the parent
    // instead of the layout root when it attaches; inflating first keeps root pointing at the
    // layout's own top view.
    View root = inflater.inflate(R.layout.activity_svcreate_new_device, parent, false);
    // Attachment is done by hand after inflation, giving the same effect as attaching during
    // inflation while keeping root as the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen after any attachment, so the finished binding refers to the views that are
    // now inside parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required IDs; the lookups below run in the same order
   * as the constructor parameters, so when several views are missing the first one in that order
   * is the one reported.
   */
  @NonNull
  public static ActivitySvcreateNewDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every check either continues to the next lookup or breaks out of this labeled block; only a
    // run where all lookups succeed reaches the return, and any break falls through to the error
    // code below with id still holding the ID that failed.
    missingId: {
      id = R.id.back;
      // The cast is unchecked here, so a view that exists under this ID but has another class
      // raises ClassCastException, not the missing-view error.
      Button back = (Button) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.border_under_live_setting;
      View borderUnderLiveSetting = rootView.findViewById(id);
      if (borderUnderLiveSetting == null) {
        break missingId;
      }

      id = R.id.border_under_play_setting;
      View borderUnderPlaySetting = rootView.findViewById(id);
      if (borderUnderPlaySetting == null) {
        break missingId;
      }

      id = R.id.border_under_port;
      View borderUnderPort = rootView.findViewById(id);
      if (borderUnderPort == null) {
        break missingId;
      }

      id = R.id.border_under_ssl;
      View borderUnderSsl = rootView.findViewById(id);
      if (borderUnderSsl == null) {
        break missingId;
      }

      id = R.id.et_device_address_input;
      EditText etDeviceAddressInput = (EditText) rootView.findViewById(id);
      if (etDeviceAddressInput == null) {
        break missingId;
      }

      // Example: if this lookup returns null, the earlier lookups have already succeeded, id
      // equals R.id.et_device_id_input, and the break leads to an exception whose message ends in
      // "<package>:id/et_device_id_input".
      id = R.id.et_device_id_input;
      EditText etDeviceIdInput = (EditText) rootView.findViewById(id);
      if (etDeviceIdInput == null) {
        break missingId;
      }

      id = R.id.et_device_name_input;
      EditText etDeviceNameInput = (EditText) rootView.findViewById(id);
      if (etDeviceNameInput == null) {
        break missingId;
      }

      id = R.id.et_device_pass_input;
      EditText etDevicePassInput = (EditText) rootView.findViewById(id);
      if (etDevicePassInput == null) {
        break missingId;
      }

      // Although named like the input fields, this element is bound as a TextView, so the layout
      // only needs a TextView or subclass here.
      id = R.id.et_device_pass_title;
      TextView etDevicePassTitle = (TextView) rootView.findViewById(id);
      if (etDevicePassTitle == null) {
        break missingId;
      }

      id = R.id.et_device_port_input;
      EditText etDevicePortInput = (EditText) rootView.findViewById(id);
      if (etDevicePortInput == null) {
        break missingId;
      }

      id = R.id.et_live_setting_title;
      TextView etLiveSettingTitle = (TextView) rootView.findViewById(id);
      if (etLiveSettingTitle == null) {
        break missingId;
      }

      // The resource name is camel case here, unlike the underscore names around it; the field
      // name copies it unchanged.
      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_live_setting_title;
      ImageView ivLiveSettingTitle = (ImageView) rootView.findViewById(id);
      if (ivLiveSettingTitle == null) {
        break missingId;
      }

      // Cast to TableLayout, so the element with this ID must be a TableLayout or a subclass of
      // it.
      id = R.id.setting_input;
      TableLayout settingInput = (TableLayout) rootView.findViewById(id);
      if (settingInput == null) {
        break missingId;
      }

      // The five TableRow lookups each require a TableRow or subclass; a row missing from the
      // layout stops binding like any other view.
      id = R.id.table_row_liveSetting;
      TableRow tableRowLiveSetting = (TableRow) rootView.findViewById(id);
      if (tableRowLiveSetting == null) {
        break missingId;
      }

      id = R.id.table_row_model;
      TableRow tableRowModel = (TableRow) rootView.findViewById(id);
      if (tableRowModel == null) {
        break missingId;
      }

      id = R.id.table_row_port;
      TableRow tableRowPort = (TableRow) rootView.findViewById(id);
      if (tableRowPort == null) {
        break missingId;
      }

      id = R.id.table_row_settingPlay;
      TableRow tableRowSettingPlay = (TableRow) rootView.findViewById(id);
      if (tableRowSettingPlay == null) {
        break missingId;
      }

      id = R.id.table_row_ssl;
      TableRow tableRowSsl = (TableRow) rootView.findViewById(id);
      if (tableRowSsl == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_right;
      Button titlebarBtnRight = (Button) rootView.findViewById(id);
      if (titlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_create_device_title;
      TextView tvCreateDeviceTitle = (TextView) rootView.findViewById(id);
      if (tvCreateDeviceTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_address_protocol;
      TextView tvDeviceAddressProtocol = (TextView) rootView.findViewById(id);
      if (tvDeviceAddressProtocol == null) {
        break missingId;
      }

      id = R.id.tv_device_address_title;
      TextView tvDeviceAddressTitle = (TextView) rootView.findViewById(id);
      if (tvDeviceAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_id_title;
      TextView tvDeviceIdTitle = (TextView) rootView.findViewById(id);
      if (tvDeviceIdTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_model_title;
      TextView tvDeviceModelTitle = (TextView) rootView.findViewById(id);
      if (tvDeviceModelTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_name_title;
      TextView tvDeviceNameTitle = (TextView) rootView.findViewById(id);
      if (tvDeviceNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_port_title;
      TextView tvDevicePortTitle = (TextView) rootView.findViewById(id);
      if (tvDevicePortTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_ssl_field;
      TextView tvDeviceSslField = (TextView) rootView.findViewById(id);
      if (tvDeviceSslField == null) {
        break missingId;
      }

      id = R.id.tv_device_ssl_title;
      TextView tvDeviceSslTitle = (TextView) rootView.findViewById(id);
      if (tvDeviceSslTitle == null) {
        break missingId;
      }

      id = R.id.tv_play_setting_title;
      TextView tvPlaySettingTitle = (TextView) rootView.findViewById(id);
      if (tvPlaySettingTitle == null) {
        break missingId;
      }

      id = R.id.tv_setting_model_name;
      TextView tvSettingModelName = (TextView) rootView.findViewById(id);
      if (tvSettingModelName == null) {
        break missingId;
      }

      id = R.id.tv_setting_model_type;
      TextView tvSettingModelType = (TextView) rootView.findViewById(id);
      if (tvSettingModelType == null) {
        break missingId;
      }

      // Last lookup; reaching past it means every required view has been found and cast.
      id = R.id.video_confirm_button;
      Button videoConfirmButton = (Button) rootView.findViewById(id);
      if (videoConfirmButton == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of the wrong class is
      // reported as ClassCastException only when every child exists.
      return new ActivitySvcreateNewDeviceBinding((LinearLayout) rootView, back,
          borderUnderLiveSetting, borderUnderPlaySetting, borderUnderPort, borderUnderSsl,
          etDeviceAddressInput, etDeviceIdInput, etDeviceNameInput, etDevicePassInput,
          etDevicePassTitle, etDevicePortInput, etLiveSettingTitle, imageView, ivLiveSettingTitle,
          settingInput, tableRowLiveSetting, tableRowModel, tableRowPort, tableRowSettingPlay,
          tableRowSsl, titlebarBtnRight, tvCreateDeviceTitle, tvDeviceAddressProtocol,
          tvDeviceAddressTitle, tvDeviceIdTitle, tvDeviceModelTitle, tvDeviceNameTitle,
          tvDevicePortTitle, tvDeviceSslField, tvDeviceSslTitle, tvPlaySettingTitle,
          tvSettingModelName, tvSettingModelType, videoConfirmButton);
    }
    // id still holds the ID of the failed lookup; getResourceName turns it into a readable
    // "package:type/entry" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so the failure surfaces at inflate or bind time, naming
    // the view, rather than later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
