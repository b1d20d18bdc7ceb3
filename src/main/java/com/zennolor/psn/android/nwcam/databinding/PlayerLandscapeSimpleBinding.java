/*
 * Binds the player_landscape_simple layout, whose FrameLayout root serves as getRoot and also as
 * playerLanscape, plus one required LinearLayout found by ID. inflate loads the layout and calls
 * bind, which throws a NullPointerException naming player_view_container if that child is absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class PlayerLandscapeSimpleBinding implements ViewBinding {
    public final FrameLayout playerLanscape;
    public final LinearLayout playerViewContainer;
    private final FrameLayout rootView;

    private PlayerLandscapeSimpleBinding(FrameLayout rootView, FrameLayout playerLanscape, LinearLayout playerViewContainer) {
        this.rootView = rootView;
        this.playerLanscape = playerLanscape;
        this.playerViewContainer = playerViewContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static PlayerLandscapeSimpleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null, because the inflated view is then passed to its
     * addView.
     */
    public static PlayerLandscapeSimpleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.player_landscape_simple, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PlayerLandscapeSimpleBinding bind(View view) {
        // The root is cast to FrameLayout and passed as two constructor arguments, so rootView and
        // playerLanscape are always the same object.
        FrameLayout frameLayout = (FrameLayout) view;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.player_view_container);
        if (linearLayout != null) {
            return new PlayerLandscapeSimpleBinding(frameLayout, frameLayout, linearLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.player_view_container)));
    }
}
