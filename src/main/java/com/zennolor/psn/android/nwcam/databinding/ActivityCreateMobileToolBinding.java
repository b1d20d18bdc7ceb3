/*
 * Holds typed references to the views of the activity_create_mobile_tool layout, so callers reach
 * its five text fields, three buttons, title row, certificate row and three labels without
 * repeated lookups. Both inflate overloads build the view tree from that layout and hand it to
 * bind. bind can also wrap a tree that was inflated elsewhere. An instance is created only after
 * all thirteen children are found; otherwise bind throws before any object exists. Every reference
 * is final, so a binding stays tied to the one tree it was built from.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityCreateMobileToolBinding implements ViewBinding {
    /**
     * Top of the bound tree, kept private and exposed through getRoot. bind casts it to
     * RelativeLayout, so the layout's top element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etMobileToolId;

    @NonNull
    public final EditText etMobileToolName;

    @NonNull
    public final EditText etMobileToolPwd;

    @NonNull
    public final EditText etNotificationPermission;

    @NonNull
    public final EditText etThumbPermission;

    @NonNull
    public final RelativeLayout rlCreateNotificationTitle;

    @NonNull
    public final Button settingDeleteButton;

    @NonNull
    public final Button settingTitlebarBtnLeft;

    @NonNull
    public final TableRow tableRowCertificate;

    @NonNull
    public final Button titlebarBtnRight;

    @NonNull
    public final TextView tvCertificateCheck;

    @NonNull
    public final TextView tvCreateDeviceTitle;

    @NonNull
    public final TextView tvMobileToolId;

    /**
     * Private, so bind is the only way to create an instance, and it passes only views it has
     * already found to be non-null.
     */
    private ActivityCreateMobileToolBinding(@NonNull RelativeLayout rootView,
                                            @NonNull EditText etMobileToolId, @NonNull EditText etMobileToolName,
                                            @NonNull EditText etMobileToolPwd,
                                            @NonNull EditText etNotificationPermission,
                                            @NonNull EditText etThumbPermission,
                                            @NonNull RelativeLayout rlCreateNotificationTitle,
                                            @NonNull Button settingDeleteButton,
                                            @NonNull Button settingTitlebarBtnLeft,
                                            @NonNull TableRow tableRowCertificate,
                                            @NonNull Button titlebarBtnRight,
                                            @NonNull TextView tvCertificateCheck,
                                            @NonNull TextView tvCreateDeviceTitle,
                                            @NonNull TextView tvMobileToolId) {
        this.rootView = rootView;
        this.etMobileToolId = etMobileToolId;
        this.etMobileToolName = etMobileToolName;
        this.etMobileToolPwd = etMobileToolPwd;
        this.etNotificationPermission = etNotificationPermission;
        this.etThumbPermission = etThumbPermission;
        this.rlCreateNotificationTitle = rlCreateNotificationTitle;
        this.settingDeleteButton = settingDeleteButton;
        this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
        this.tableRowCertificate = tableRowCertificate;
        this.titlebarBtnRight = titlebarBtnRight;
        this.tvCertificateCheck = tvCertificateCheck;
        this.tvCreateDeviceTitle = tvCreateDeviceTitle;
        this.tvMobileToolId = tvMobileToolId;
    }

    /**
     * Returns the exact view that bind received, which is the ancestor of every view in the public
     * fields.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static ActivityCreateMobileToolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Gives parent to the inflater but always passes false for attaching, so the parent only
     * supplies layout params for the root. When attaching is wanted, the addView below does it.
     * When attachToParent is true, parent must not be null, because addView is called on it.
     */
    @NonNull
    public static ActivityCreateMobileToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_create_mobile_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateMobileToolBinding bind(@NonNull View rootView) {
        // id is assigned before every lookup. When a lookup returns null and breaks out of the
        // labeled block, id still holds that view's id for the error message below.
        int id;
        missingId: {
            id = R.id.et_mobile_tool_id;
            // findViewById searches rootView and its descendants. Assigning the result to a typed
            // local casts it, so a view with this id that is not an EditText fails with
            // ClassCastException.
            EditText etMobileToolId = rootView.findViewById(id);
            if (etMobileToolId == null) {
                break missingId;
            }

            id = R.id.et_mobile_tool_name;
            EditText etMobileToolName = rootView.findViewById(id);
            if (etMobileToolName == null) {
                break missingId;
            }

            id = R.id.et_mobile_tool_pwd;
            EditText etMobileToolPwd = rootView.findViewById(id);
            if (etMobileToolPwd == null) {
                break missingId;
            }

            id = R.id.et_notification_permission;
            EditText etNotificationPermission = rootView.findViewById(id);
            if (etNotificationPermission == null) {
                break missingId;
            }

            id = R.id.et_thumb_permission;
            EditText etThumbPermission = rootView.findViewById(id);
            if (etThumbPermission == null) {
                break missingId;
            }

            id = R.id.rl_create_notification_title;
            RelativeLayout rlCreateNotificationTitle = rootView.findViewById(id);
            if (rlCreateNotificationTitle == null) {
                break missingId;
            }

            id = R.id.setting_delete_button;
            Button settingDeleteButton = rootView.findViewById(id);
            if (settingDeleteButton == null) {
                break missingId;
            }

            id = R.id.setting_titlebar_btn_left;
            Button settingTitlebarBtnLeft = rootView.findViewById(id);
            if (settingTitlebarBtnLeft == null) {
                break missingId;
            }

            id = R.id.table_row_certificate;
            TableRow tableRowCertificate = rootView.findViewById(id);
            if (tableRowCertificate == null) {
                break missingId;
            }

            id = R.id.titlebar_btn_right;
            Button titlebarBtnRight = rootView.findViewById(id);
            if (titlebarBtnRight == null) {
                break missingId;
            }

            id = R.id.tv_certificate_check;
            TextView tvCertificateCheck = rootView.findViewById(id);
            if (tvCertificateCheck == null) {
                break missingId;
            }

            id = R.id.tv_create_device_title;
            TextView tvCreateDeviceTitle = rootView.findViewById(id);
            if (tvCreateDeviceTitle == null) {
                break missingId;
            }

            id = R.id.tv_mobile_tool_id;
            TextView tvMobileToolId = rootView.findViewById(id);
            if (tvMobileToolId == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new ActivityCreateMobileToolBinding((RelativeLayout) rootView, etMobileToolId,
                    etMobileToolName, etMobileToolPwd, etNotificationPermission, etThumbPermission,
                    rlCreateNotificationTitle, settingDeleteButton, settingTitlebarBtnLeft,
                    tableRowCertificate, titlebarBtnRight, tvCertificateCheck, tvCreateDeviceTitle,
                    tvMobileToolId);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the exception
        // names the missing view in readable form. For example, if et_mobile_tool_pwd is absent,
        // the first two lookups pass and the third breaks. The message then names
        // et_mobile_tool_pwd, even if later views are missing too, because the search stops at the
        // first gap.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
