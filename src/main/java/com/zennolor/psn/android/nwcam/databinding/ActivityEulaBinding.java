/*
 * Binds the activity_eula layout to its two buttons, header and footer rows and the text view. The
 * inflate overloads build the tree from that resource and delegate to bind, which finds the five
 * children in a fixed order. bind throws naming the first absent child, so an instance is only
 * ever built with every field filled.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityEulaBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind requires it to be a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnEulaCancel;

    @NonNull
    public final Button btnEulaOk;

    @NonNull
    public final RelativeLayout rlEulaFooter;

    @NonNull
    public final RelativeLayout rlEulaHeader;

    @NonNull
    public final TextView tvEulaText;

    /**
     * Private; called only from bind with views that were all found.
     */
    private ActivityEulaBinding(@NonNull RelativeLayout rootView, @NonNull Button btnEulaCancel,
                                @NonNull Button btnEulaOk, @NonNull RelativeLayout rlEulaFooter,
                                @NonNull RelativeLayout rlEulaHeader, @NonNull TextView tvEulaText) {
        this.rootView = rootView;
        this.btnEulaCancel = btnEulaCancel;
        this.btnEulaOk = btnEulaOk;
        this.rlEulaFooter = rlEulaFooter;
        this.rlEulaHeader = rlEulaHeader;
        this.tvEulaText = tvEulaText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so parent only shapes the root's layout params. The
     * addView below attaches on request and needs a non-null parent then.
     */
    @NonNull
    public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_eula, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEulaBinding bind(@NonNull View rootView) {
        // Stores each id before its lookup, so a break leaves id naming the missing view.
        int id;
        missingId: {
            id = R.id.btn_eula_cancel;
            Button btnEulaCancel = rootView.findViewById(id);
            if (btnEulaCancel == null) {
                break missingId;
            }

            id = R.id.btn_eula_ok;
            Button btnEulaOk = rootView.findViewById(id);
            if (btnEulaOk == null) {
                break missingId;
            }

            id = R.id.rl_eula_footer;
            RelativeLayout rlEulaFooter = rootView.findViewById(id);
            if (rlEulaFooter == null) {
                break missingId;
            }

            id = R.id.rl_eula_header;
            RelativeLayout rlEulaHeader = rootView.findViewById(id);
            if (rlEulaHeader == null) {
                break missingId;
            }

            id = R.id.tv_eula_text;
            TextView tvEulaText = rootView.findViewById(id);
            if (tvEulaText == null) {
                break missingId;
            }

            // All five lookups passed. The cast fails with ClassCastException if the root is not a
            // RelativeLayout.
            return new ActivityEulaBinding((RelativeLayout) rootView, btnEulaCancel, btnEulaOk,
                    rlEulaFooter, rlEulaHeader, tvEulaText);
        }
        // Converts the stored id to its resource name. For example, if btn_eula_ok is absent, the
        // cancel lookup passes, the next breaks, and the message names btn_eula_ok.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
