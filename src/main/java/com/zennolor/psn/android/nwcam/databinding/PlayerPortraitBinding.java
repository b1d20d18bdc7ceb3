/*
 * Binds the portrait player layout. Its FrameLayout root contains a control panel, an
 * SvRecyclerView container and eight text views, named time or title for each corner. Both inflate
 * methods create the view tree and call bind, which checks the control panel, the container and
 * the eight texts by id in a fixed order. bind returns a binding only when all of them are found,
 * and otherwise throws a NullPointerException naming the first missing id.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;

/**
 * Built only through bind; the final fields refer into the tree under getRoot and are never
 * reassigned.
 */
public final class PlayerPortraitBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout controlPanel;

    /**
     * The root FrameLayout itself, not a child: bind casts rootView into this field.
     */
    @NonNull
    public final FrameLayout playerView;

    @NonNull
    public final SvRecyclerView playerViewContainer;

    @NonNull
    public final TextView timeLeftBottom;

    @NonNull
    public final TextView timeLeftTop;

    @NonNull
    public final TextView timeRightBottom;

    @NonNull
    public final TextView timeRightTop;

    @NonNull
    public final TextView titleLeftBottom;

    @NonNull
    public final TextView titleLeftTop;

    @NonNull
    public final TextView titleRightBottom;

    @NonNull
    public final TextView titleRightTop;

    /**
     * Stores already checked references; it is called only from bind.
     */
    private PlayerPortraitBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout controlPanel,
            @NonNull FrameLayout playerView, @NonNull SvRecyclerView playerViewContainer,
            @NonNull TextView timeLeftBottom, @NonNull TextView timeLeftTop,
            @NonNull TextView timeRightBottom, @NonNull TextView timeRightTop,
            @NonNull TextView titleLeftBottom, @NonNull TextView titleLeftTop,
            @NonNull TextView titleRightBottom, @NonNull TextView titleRightTop) {
        this.rootView = rootView;
        this.controlPanel = controlPanel;
        this.playerView = playerView;
        this.playerViewContainer = playerViewContainer;
        this.timeLeftBottom = timeLeftBottom;
        this.timeLeftTop = timeLeftTop;
        this.timeRightBottom = timeRightBottom;
        this.timeRightTop = timeRightTop;
        this.titleLeftBottom = titleLeftBottom;
        this.titleLeftTop = titleLeftTop;
        this.titleRightBottom = titleRightBottom;
        this.titleRightTop = titleRightTop;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflating with a null parent and attachToParent false.
     */
    @NonNull
    public static PlayerPortraitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is required when attachToParent is true, since addView is called on it
     * directly.
     */
    @NonNull
    public static PlayerPortraitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so that inflate returns the new root rather than the parent; the code below
        // attaches it separately when asked.
        View root = inflater.inflate(R.layout.player_portrait, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout containing the ten ids looked up below, or the method throws.
     */
    @NonNull
    public static PlayerPortraitBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out to the error path with id still set to that lookup, so only the
        // first missing child is reported; for example, with time_left_top and title_right_top
        // both absent, time_left_top is named.
        missingId: {
            id = R.id.control_panel;
            LinearLayout controlPanel = rootView.findViewById(id);
            if (controlPanel == null) {
                break missingId;
            }

            // Taken by casting the root, without a lookup; a root of another class throws a
            // ClassCastException here, before the later ids are checked.
            FrameLayout playerView = (FrameLayout) rootView;

            id = R.id.player_view_container;
            SvRecyclerView playerViewContainer = rootView.findViewById(id);
            if (playerViewContainer == null) {
                break missingId;
            }

            id = R.id.time_left_bottom;
            TextView timeLeftBottom = rootView.findViewById(id);
            if (timeLeftBottom == null) {
                break missingId;
            }

            id = R.id.time_left_top;
            TextView timeLeftTop = rootView.findViewById(id);
            if (timeLeftTop == null) {
                break missingId;
            }

            id = R.id.time_right_bottom;
            TextView timeRightBottom = rootView.findViewById(id);
            if (timeRightBottom == null) {
                break missingId;
            }

            id = R.id.time_right_top;
            TextView timeRightTop = rootView.findViewById(id);
            if (timeRightTop == null) {
                break missingId;
            }

            id = R.id.title_left_bottom;
            TextView titleLeftBottom = rootView.findViewById(id);
            if (titleLeftBottom == null) {
                break missingId;
            }

            id = R.id.title_left_top;
            TextView titleLeftTop = rootView.findViewById(id);
            if (titleLeftTop == null) {
                break missingId;
            }

            id = R.id.title_right_bottom;
            TextView titleRightBottom = rootView.findViewById(id);
            if (titleRightBottom == null) {
                break missingId;
            }

            id = R.id.title_right_top;
            TextView titleRightTop = rootView.findViewById(id);
            if (titleRightTop == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the root is passed both as rootView and
            // as playerView.
            return new PlayerPortraitBinding((FrameLayout) rootView, controlPanel, playerView,
                    playerViewContainer, timeLeftBottom, timeLeftTop, timeRightBottom, timeRightTop,
                    titleLeftBottom, titleLeftTop, titleRightBottom, titleRightTop);
        }
        // Resolves the failing numeric id to its resource name for a readable exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
