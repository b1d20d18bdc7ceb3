/*
 * Binds the player_landscape_svrtsp layout: a FrameLayout root, an SvRecyclerView under
 * player_view_container, and eight TextViews with time and title IDs for left, right, top and
 * bottom. inflate loads the layout and calls bind, which checks the nine IDs in a fixed nested
 * order. bind keeps the current ID in i, so its NullPointerException names the first one missing.
 * The root serves both as getRoot and as playerView.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;

public final class PlayerLandscapeSvrtspBinding implements ViewBinding {
    /**
     * Same object as rootView; bind passes the root FrameLayout for both.
     */
    public final FrameLayout playerView;
    /**
     * Cast to SvRecyclerView, so the layout element under player_view_container must be that class
     * or a subclass.
     */
    public final SvRecyclerView playerViewContainer;
    public final TextView timeLeftBottom;
    public final TextView timeLeftTop;
    public final TextView timeRightBottom;
    public final TextView timeRightTop;
    public final TextView titleLeftBottom;
    public final TextView titleLeftTop;
    public final TextView titleRightBottom;
    public final TextView titleRightTop;
    private final FrameLayout rootView;

    private PlayerLandscapeSvrtspBinding(FrameLayout rootView, FrameLayout playerView, SvRecyclerView playerViewContainer, TextView timeLeftBottom, TextView timeLeftTop, TextView timeRightBottom, TextView timeRightTop, TextView titleLeftBottom, TextView titleLeftTop, TextView titleRightBottom, TextView titleRightTop) {
        this.rootView = rootView;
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
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static PlayerLandscapeSvrtspBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null. attachToRoot false keeps the returned view the
     * layout root, so bind's FrameLayout cast applies to it.
     */
    public static PlayerLandscapeSvrtspBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.player_landscape_svrtsp, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PlayerLandscapeSvrtspBinding bind(View view) {
        // The root cast runs first, before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException even when every ID exists.
        FrameLayout frameLayout = (FrameLayout) view;
        // i is reassigned just before each lookup. Example: with all four time views present but
        // title_left_bottom missing, i is R.id.title_left_bottom at the throw.
        int i = R.id.player_view_container;
        SvRecyclerView svRecyclerView = (SvRecyclerView) view.findViewById(R.id.player_view_container);
        if (svRecyclerView != null) {
            i = R.id.time_left_bottom;
            TextView textView = (TextView) view.findViewById(R.id.time_left_bottom);
            if (textView != null) {
                i = R.id.time_left_top;
                TextView textView2 = (TextView) view.findViewById(R.id.time_left_top);
                if (textView2 != null) {
                    i = R.id.time_right_bottom;
                    TextView textView3 = (TextView) view.findViewById(R.id.time_right_bottom);
                    if (textView3 != null) {
                        i = R.id.time_right_top;
                        TextView textView4 = (TextView) view.findViewById(R.id.time_right_top);
                        if (textView4 != null) {
                            i = R.id.title_left_bottom;
                            TextView textView5 = (TextView) view.findViewById(R.id.title_left_bottom);
                            if (textView5 != null) {
                                i = R.id.title_left_top;
                                TextView textView6 = (TextView) view.findViewById(R.id.title_left_top);
                                if (textView6 != null) {
                                    i = R.id.title_right_bottom;
                                    TextView textView7 = (TextView) view.findViewById(R.id.title_right_bottom);
                                    if (textView7 != null) {
                                        i = R.id.title_right_top;
                                        TextView textView8 = (TextView) view.findViewById(R.id.title_right_top);
                                        if (textView8 != null) {
                                            // Reached only after all nine lookups succeed. The
                                            // eight TextViews share one type, so reordering these
                                            // arguments would still compile but change which view
                                            // each field refers to.
                                            return new PlayerLandscapeSvrtspBinding(frameLayout, frameLayout, svRecyclerView, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; getResourceName turns i into the
        // resource name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
