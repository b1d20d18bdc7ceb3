/*
 * Binds the activity_main layout: a LinearLayout root and one required child LinearLayout,
 * change_layout. With a single lookup, bind checks it directly and throws right away if it is
 * absent, without the labeled block the other bindings use. The root is reachable both through
 * getRoot and through the public rootView field.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Private root returned by getRoot. The public rootView field holds the same object.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout changeLayout;

    /**
     * Not looked up by id. bind fills it with the root itself, so it is always identical to
     * getRoot().
     */
    @NonNull
    public final LinearLayout rootView;

    private ActivityMainBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout changeLayout,
                                @NonNull LinearLayout rootView) {
        this.rootLayout = rootLayout;
        this.changeLayout = changeLayout;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here. The addView below attaches when asked, and it
        // needs a non-null parent then.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id = R.id.change_layout;
        LinearLayout changeLayout = rootView.findViewById(id);
        if (changeLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast to LinearLayout and passed twice, so rootLayout and rootView share one
        // object. A root of any other type fails here with ClassCastException.
        LinearLayout root = (LinearLayout) rootView;
        return new ActivityMainBinding((LinearLayout) rootView, changeLayout, root);
    }
}
