/*
 * Holds typed references to the views of the setting_version layout: a LinearLayout root with one
 * ImageView and two TextViews. Either inflate overload builds the layout and hands its root to
 * bind. bind looks up each child by ID and only then calls the private constructor, so every
 * public field is non-null once an instance exists. Callers keep the binding and reach the views
 * through its fields and getRoot.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class SettingVersionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView applicationImageView;

    @NonNull
    public final TextView appnmTextView;

    @NonNull
    public final TextView versionTextView;

    private SettingVersionBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView applicationImageView, @NonNull TextView appnmTextView,
            @NonNull TextView versionTextView) {
        this.rootView = rootView;
        this.applicationImageView = applicationImageView;
        this.appnmTextView = appnmTextView;
        this.versionTextView = versionTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingVersionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingVersionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false even when attaching, so a non-null parent only supplies
        // layout parameters. Attaching is done by hand below, which means a true flag with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.setting_version, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingVersionBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            id = R.id.application_imageView;
            ImageView applicationImageView = rootView.findViewById(id);
            if (applicationImageView == null) {
                break missingId;
            }

            id = R.id.appnm_textView;
            TextView appnmTextView = rootView.findViewById(id);
            if (appnmTextView == null) {
                break missingId;
            }

            id = R.id.version_textView;
            TextView versionTextView = rootView.findViewById(id);
            if (versionTextView == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the cast throws ClassCastException if
            // the root passed in is not a LinearLayout.
            return new SettingVersionBinding((LinearLayout) rootView, applicationImageView,
                    appnmTextView, versionTextView);
        }
        // id still holds the last ID tried, so the message names the view that was not found, e.g.
        // version_textView when the first two lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
