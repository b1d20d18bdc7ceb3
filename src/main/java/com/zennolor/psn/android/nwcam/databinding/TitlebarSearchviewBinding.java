/*
 * Binds the titlebar_searchview layout, a RelativeLayout root with two Buttons (back and
 * titlebar_btn_right) and a title TextView. getRoot returns a RelativeLayout, and the root is also
 * published as the titlebar field. inflate creates the tree and hands it to bind. bind resolves
 * the children by ID and builds the instance only if all of them are present.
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

public final class TitlebarSearchviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button back;

    /**
     * Same object as rootView; it is set from the root, not found by ID.
     */
    @NonNull
    public final RelativeLayout titlebar;

    @NonNull
    public final Button titlebarBtnRight;

    @NonNull
    public final TextView titlebarTitle;

    private TitlebarSearchviewBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
            @NonNull RelativeLayout titlebar, @NonNull Button titlebarBtnRight,
            @NonNull TextView titlebarTitle) {
        this.rootView = rootView;
        this.back = back;
        this.titlebar = titlebar;
        this.titlebarBtnRight = titlebarBtnRight;
        this.titlebarTitle = titlebarTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitlebarSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitlebarSearchviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation keeps the RelativeLayout root as the value passed to bind; a true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.titlebar_searchview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitlebarSearchviewBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            id = R.id.back;
            Button back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            // This cast sits between lookups. A missing back button throws the
            // NullPointerException below before the cast runs, while a root that is not a
            // RelativeLayout throws ClassCastException here once back has been found.
            RelativeLayout titlebar = (RelativeLayout) rootView;

            id = R.id.titlebar_btn_right;
            Button titlebarBtnRight = rootView.findViewById(id);
            if (titlebarBtnRight == null) {
                break missingId;
            }

            id = R.id.titlebar_title;
            TextView titlebarTitle = rootView.findViewById(id);
            if (titlebarTitle == null) {
                break missingId;
            }

            // All three children were found; titlebar and the root argument are the same view.
            return new TitlebarSearchviewBinding((RelativeLayout) rootView, back, titlebar,
                    titlebarBtnRight, titlebarTitle);
        }
        // id holds the ID of the lookup that failed, so the error names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
