/*
 * Exposes the views of stream_type_dialog: two LinearLayout rows and two RadioButtons beneath a
 * LinearLayout root. The inflate overloads inflate the layout and pass the root to bind. bind
 * checks the four child IDs in order (row 1, row 2, radio 1, radio 2) before constructing the
 * binding. An unresolved ID aborts construction with a NullPointerException that names it, so
 * holders of a binding can use every field without null checks.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class StreamTypeDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout lnlStream1;

    @NonNull
    public final LinearLayout lnlStream2;

    @NonNull
    public final RadioButton rdStream1;

    @NonNull
    public final RadioButton rdStream2;

    private StreamTypeDialogBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout lnlStream1, @NonNull LinearLayout lnlStream2,
            @NonNull RadioButton rdStream1, @NonNull RadioButton rdStream2) {
        this.rootView = rootView;
        this.lnlStream1 = lnlStream1;
        this.lnlStream2 = lnlStream2;
        this.rdStream1 = rdStream1;
        this.rdStream2 = rdStream2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StreamTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StreamTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is always inflated unattached; it is attached only through addView when
        // requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.stream_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StreamTypeDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            // Both rows are checked before either radio button, so a layout missing both
            // lnlStream2 and rdStream1 reports lnlStream2.
            id = R.id.lnlStream1;
            LinearLayout lnlStream1 = rootView.findViewById(id);
            if (lnlStream1 == null) {
                break missingId;
            }

            id = R.id.lnlStream2;
            LinearLayout lnlStream2 = rootView.findViewById(id);
            if (lnlStream2 == null) {
                break missingId;
            }

            id = R.id.rdStream1;
            RadioButton rdStream1 = rootView.findViewById(id);
            if (rdStream1 == null) {
                break missingId;
            }

            id = R.id.rdStream2;
            RadioButton rdStream2 = rootView.findViewById(id);
            if (rdStream2 == null) {
                break missingId;
            }

            // All four lookups succeeded by this point; the cast throws ClassCastException if the
            // bound root is not a LinearLayout.
            return new StreamTypeDialogBinding((LinearLayout) rootView, lnlStream1, lnlStream2,
                    rdStream1, rdStream2);
        }
        // id still holds the ID of the failed lookup when control arrives here, so the message
        // names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
