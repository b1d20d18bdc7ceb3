/*
 * Binds the views of the activity_svcreate_oe_edit_device layout to typed fields, so callers reach
 * each widget without looking it up themselves. Control runs from either inflate overload into
 * bind, and from bind into the private constructor. bind looks up every required view by ID under
 * the given root and stops at the first one that is absent, throwing an exception that names its
 * resource. An instance therefore exists only when all the views were found, and its fields never
 * change after construction.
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
 * One instance holds a reference to the layout root and one final reference for each view ID that
 * bind requires. There are no setters, so the object is a fixed snapshot of one view hierarchy;
 * binding again means calling inflate or bind again.
 */
public final class ActivitySvcreateOeEditDeviceBinding implements ViewBinding {
    /**
     * This is the exact view passed to bind, cast to LinearLayout there, and it is exposed only
     * through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * The public fields below are marked NonNull because the constructor is reached only after
     * every lookup in bind returned non-null.
     */
    @NonNull
    public final Button back;
    @NonNull
    public final View borderUnderChannel;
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
    public final EditText etDeviceChannelInput;
    @NonNull
    public final EditText etDeviceIdInput;
    @NonNull
    public final EditText etDeviceNameInput;
    @NonNull
    public final EditText etDevicePassInput;
    /**
     * It is typed as TextView, unlike the EditText input fields around it, and bind looks it up
     * with that same type.
     */
    @NonNull
    public final TextView etDevicePassTitle;
    @NonNull
    public final EditText etDevicePortInput;
    @NonNull
    public final TextView etLiveSettingTitle;
    @NonNull
    public final ImageView ivLiveSettingTitle;
    @NonNull
    public final Button settingDeleteButton;
    /**
     * This is found by its own ID, like the TableRow fields that follow; bind does not check that
     * those rows sit inside this TableLayout, only that they exist somewhere under the root.
     */
    @NonNull
    public final TableLayout settingInput;
    @NonNull
    public final TableRow tableDeviceChannel;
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
    public final TextView tvDeviceChannelTitle;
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
    /**
     * The constructor is private so that bind is the only way to build an instance, which keeps
     * the non-null guarantee. Its parameter order must match the argument list at the single call
     * in bind, because many parameters share a type and a swap would still compile.
     */
    private ActivitySvcreateOeEditDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button back,
            @NonNull View borderUnderChannel, @NonNull View borderUnderLiveSetting,
            @NonNull View borderUnderPlaySetting, @NonNull View borderUnderPort,
            @NonNull View borderUnderSsl, @NonNull EditText etDeviceAddressInput,
            @NonNull EditText etDeviceChannelInput, @NonNull EditText etDeviceIdInput,
            @NonNull EditText etDeviceNameInput, @NonNull EditText etDevicePassInput,
            @NonNull TextView etDevicePassTitle, @NonNull EditText etDevicePortInput,
            @NonNull TextView etLiveSettingTitle, @NonNull ImageView ivLiveSettingTitle,
            @NonNull Button settingDeleteButton, @NonNull TableLayout settingInput,
            @NonNull TableRow tableDeviceChannel, @NonNull TableRow tableRowLiveSetting,
            @NonNull TableRow tableRowModel, @NonNull TableRow tableRowPort,
            @NonNull TableRow tableRowSettingPlay, @NonNull TableRow tableRowSsl,
            @NonNull Button titlebarBtnRight, @NonNull TextView tvCreateDeviceTitle,
            @NonNull TextView tvDeviceAddressProtocol, @NonNull TextView tvDeviceAddressTitle,
            @NonNull TextView tvDeviceChannelTitle, @NonNull TextView tvDeviceIdTitle,
            @NonNull TextView tvDeviceModelTitle, @NonNull TextView tvDeviceNameTitle,
            @NonNull TextView tvDevicePortTitle, @NonNull TextView tvDeviceSslField,
            @NonNull TextView tvDeviceSslTitle, @NonNull TextView tvPlaySettingTitle,
            @NonNull TextView tvSettingModelName, @NonNull TextView tvSettingModelType) {
        // Each argument is stored unchanged; nothing here checks for null, since bind has already
        // done so.
        this.rootView = rootView;
        this.back = back;
        this.borderUnderChannel = borderUnderChannel;
        this.borderUnderLiveSetting = borderUnderLiveSetting;
        this.borderUnderPlaySetting = borderUnderPlaySetting;
        this.borderUnderPort = borderUnderPort;
        this.borderUnderSsl = borderUnderSsl;
        this.etDeviceAddressInput = etDeviceAddressInput;
        this.etDeviceChannelInput = etDeviceChannelInput;
        this.etDeviceIdInput = etDeviceIdInput;
        this.etDeviceNameInput = etDeviceNameInput;
        this.etDevicePassInput = etDevicePassInput;
        this.etDevicePassTitle = etDevicePassTitle;
        this.etDevicePortInput = etDevicePortInput;
        this.etLiveSettingTitle = etLiveSettingTitle;
        this.ivLiveSettingTitle = ivLiveSettingTitle;
        this.settingDeleteButton = settingDeleteButton;
        this.settingInput = settingInput;
        this.tableDeviceChannel = tableDeviceChannel;
        this.tableRowLiveSetting = tableRowLiveSetting;
        this.tableRowModel = tableRowModel;
        this.tableRowPort = tableRowPort;
        this.tableRowSettingPlay = tableRowSettingPlay;
        this.tableRowSsl = tableRowSsl;
        this.titlebarBtnRight = titlebarBtnRight;
        this.tvCreateDeviceTitle = tvCreateDeviceTitle;
        this.tvDeviceAddressProtocol = tvDeviceAddressProtocol;
        this.tvDeviceAddressTitle = tvDeviceAddressTitle;
        this.tvDeviceChannelTitle = tvDeviceChannelTitle;
        this.tvDeviceIdTitle = tvDeviceIdTitle;
        this.tvDeviceModelTitle = tvDeviceModelTitle;
        this.tvDeviceNameTitle = tvDeviceNameTitle;
        this.tvDevicePortTitle = tvDevicePortTitle;
        this.tvDeviceSslField = tvDeviceSslField;
        this.tvDeviceSslTitle = tvDeviceSslTitle;
        this.tvPlaySettingTitle = tvPlaySettingTitle;
        this.tvSettingModelName = tvSettingModelName;
        this.tvSettingModelType = tvSettingModelType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This is shorthand for inflating with no parent and no attaching. Under standard
     * LayoutInflater behaviour, the root's layout_ attributes from the XML then have no parent to
     * generate LayoutParams, so the caller must supply them when adding the view.
     */
    @NonNull
    public static ActivitySvcreateOeEditDeviceBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySvcreateOeEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. With attach set to true it would return the
        // parent rather than the layout root, and bind would then search from the wrong view.
        // Passing parent still lets the root get LayoutParams matching that parent.
        View root = inflater.inflate(R.layout.activity_svcreate_oe_edit_device, parent, false);
        if (attachToParent) {
            // The view is added by hand only after inflation, so the value returned below still
            // wraps the layout's own root.
            parent.addView(root);
        }
        // The inflated view goes through the same lookup path as any externally supplied view.
        return bind(root);
    }

    @NonNull
    public static ActivitySvcreateOeEditDeviceBinding bind(@NonNull View rootView) {
        // Looks up every required view; the first missing one ends the block and is reported by ID.
        int id;
        // A break jumps past the return to the code after the block, with id still holding the ID
        // that failed. For example, if back is found but border_under_channel is not, the break
        // fires with id equal to R.id.border_under_channel, and the message names that resource
        // rather than back.
        missingId: {
            // id is assigned before each lookup, so at any break it identifies the view that was
            // just searched for. Moving an assignment after its findViewById call would make the
            // error report the previous view's ID.
            id = R.id.back;
            // The generic findViewById casts to the declared variable type. A view that carries
            // this ID but is not a Button causes a ClassCastException here instead of the
            // missing-view exception.
            Button back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.border_under_channel;
            View borderUnderChannel = rootView.findViewById(id);
            if (borderUnderChannel == null) {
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
            EditText etDeviceAddressInput = rootView.findViewById(id);
            if (etDeviceAddressInput == null) {
                break missingId;
            }

            id = R.id.et_device_channel_input;
            EditText etDeviceChannelInput = rootView.findViewById(id);
            if (etDeviceChannelInput == null) {
                break missingId;
            }

            id = R.id.et_device_id_input;
            EditText etDeviceIdInput = rootView.findViewById(id);
            if (etDeviceIdInput == null) {
                break missingId;
            }

            id = R.id.et_device_name_input;
            EditText etDeviceNameInput = rootView.findViewById(id);
            if (etDeviceNameInput == null) {
                break missingId;
            }

            id = R.id.et_device_pass_input;
            EditText etDevicePassInput = rootView.findViewById(id);
            if (etDevicePassInput == null) {
                break missingId;
            }

            id = R.id.et_device_pass_title;
            TextView etDevicePassTitle = rootView.findViewById(id);
            if (etDevicePassTitle == null) {
                break missingId;
            }

            id = R.id.et_device_port_input;
            EditText etDevicePortInput = rootView.findViewById(id);
            if (etDevicePortInput == null) {
                break missingId;
            }

            id = R.id.et_live_setting_title;
            TextView etLiveSettingTitle = rootView.findViewById(id);
            if (etLiveSettingTitle == null) {
                break missingId;
            }

            id = R.id.iv_live_setting_title;
            ImageView ivLiveSettingTitle = rootView.findViewById(id);
            if (ivLiveSettingTitle == null) {
                break missingId;
            }

            id = R.id.setting_delete_button;
            Button settingDeleteButton = rootView.findViewById(id);
            if (settingDeleteButton == null) {
                break missingId;
            }

            // The lookup order follows the field list, not the layout structure. When several
            // views are absent, only the first in this sequence is reported.
            id = R.id.setting_input;
            TableLayout settingInput = rootView.findViewById(id);
            if (settingInput == null) {
                break missingId;
            }

            id = R.id.table_device_channel;
            TableRow tableDeviceChannel = rootView.findViewById(id);
            if (tableDeviceChannel == null) {
                break missingId;
            }

            // The resource names here mix underscores and camel case, so the ID constants must be
            // written exactly as declared in the layout, or this will not compile.
            id = R.id.table_row_liveSetting;
            TableRow tableRowLiveSetting = rootView.findViewById(id);
            if (tableRowLiveSetting == null) {
                break missingId;
            }

            id = R.id.table_row_model;
            TableRow tableRowModel = rootView.findViewById(id);
            if (tableRowModel == null) {
                break missingId;
            }

            id = R.id.table_row_port;
            TableRow tableRowPort = rootView.findViewById(id);
            if (tableRowPort == null) {
                break missingId;
            }

            id = R.id.table_row_settingPlay;
            TableRow tableRowSettingPlay = rootView.findViewById(id);
            if (tableRowSettingPlay == null) {
                break missingId;
            }

            id = R.id.table_row_ssl;
            TableRow tableRowSsl = rootView.findViewById(id);
            if (tableRowSsl == null) {
                break missingId;
            }

            id = R.id.titlebar_btn_right;
            Button titlebarBtnRight = rootView.findViewById(id);
            if (titlebarBtnRight == null) {
                break missingId;
            }

            id = R.id.tv_create_device_title;
            TextView tvCreateDeviceTitle = rootView.findViewById(id);
            if (tvCreateDeviceTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_address_protocol;
            TextView tvDeviceAddressProtocol = rootView.findViewById(id);
            if (tvDeviceAddressProtocol == null) {
                break missingId;
            }

            id = R.id.tv_device_address_title;
            TextView tvDeviceAddressTitle = rootView.findViewById(id);
            if (tvDeviceAddressTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_channel_title;
            TextView tvDeviceChannelTitle = rootView.findViewById(id);
            if (tvDeviceChannelTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_id_title;
            TextView tvDeviceIdTitle = rootView.findViewById(id);
            if (tvDeviceIdTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_model_title;
            TextView tvDeviceModelTitle = rootView.findViewById(id);
            if (tvDeviceModelTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_name_title;
            TextView tvDeviceNameTitle = rootView.findViewById(id);
            if (tvDeviceNameTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_port_title;
            TextView tvDevicePortTitle = rootView.findViewById(id);
            if (tvDevicePortTitle == null) {
                break missingId;
            }

            id = R.id.tv_device_ssl_field;
            TextView tvDeviceSslField = rootView.findViewById(id);
            if (tvDeviceSslField == null) {
                break missingId;
            }

            id = R.id.tv_device_ssl_title;
            TextView tvDeviceSslTitle = rootView.findViewById(id);
            if (tvDeviceSslTitle == null) {
                break missingId;
            }

            id = R.id.tv_play_setting_title;
            TextView tvPlaySettingTitle = rootView.findViewById(id);
            if (tvPlaySettingTitle == null) {
                break missingId;
            }

            id = R.id.tv_setting_model_name;
            TextView tvSettingModelName = rootView.findViewById(id);
            if (tvSettingModelName == null) {
                break missingId;
            }

            // This is the last required lookup. Reaching the statement after it means every
            // variable in the block holds a non-null view.
            id = R.id.tv_setting_model_type;
            TextView tvSettingModelType = rootView.findViewById(id);
            if (tvSettingModelType == null) {
                break missingId;
            }

            // rootView is cast rather than checked, so the LinearLayout requirement is enforced
            // only here. The arguments follow the constructor's parameter order one for one.
            return new ActivitySvcreateOeEditDeviceBinding((LinearLayout) rootView, back,
                    borderUnderChannel, borderUnderLiveSetting, borderUnderPlaySetting,
                    borderUnderPort, borderUnderSsl, etDeviceAddressInput, etDeviceChannelInput,
                    etDeviceIdInput, etDeviceNameInput, etDevicePassInput, etDevicePassTitle,
                    etDevicePortInput, etLiveSettingTitle, ivLiveSettingTitle, settingDeleteButton,
                    settingInput, tableDeviceChannel, tableRowLiveSetting, tableRowModel,
                    tableRowPort, tableRowSettingPlay, tableRowSsl, titlebarBtnRight,
                    tvCreateDeviceTitle, tvDeviceAddressProtocol, tvDeviceAddressTitle,
                    tvDeviceChannelTitle, tvDeviceIdTitle, tvDeviceModelTitle, tvDeviceNameTitle,
                    tvDevicePortTitle, tvDeviceSslField, tvDeviceSslTitle, tvPlaySettingTitle,
                    tvSettingModelName, tvSettingModelType);
        }
        // Execution reaches here only through a break. getResourceName turns the failing integer
        // ID into its full resource name, in package:type/entry form, so the message is readable.
        // If the ID were unknown to these resources, the call would throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object,
        // and the returned value needs no null check. The exception type is NullPointerException
        // even though the cause is a missing view rather than a dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
