/*
 * Binds the single_choice_items layout: a row holding a RadioButton and a name TextView, plus an
 * inner LinearLayout, under a LinearLayout root. inflate creates the row, optionally adds it to a
 * parent, and delegates to bind. bind resolves the inner layout, the radio button and the label by
 * ID in that order and throws, naming the first one that is absent. The constructor is private, so
 * bind is the only path to an instance and all four fields are set together.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class SingleChoiceItemsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Distinct from rootView: a nested layout found by its own ID, not the root itself.
     */
    @NonNull
    public final LinearLayout llItemLayout;

    @NonNull
    public final RadioButton rdItem;

    @NonNull
    public final TextView tvItemName;

    private SingleChoiceItemsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llItemLayout, @NonNull RadioButton rdItem,
            @NonNull TextView tvItemName) {
        this.rootView = rootView;
        this.llItemLayout = llItemLayout;
        this.rdItem = rdItem;
        this.tvItemName = tvItemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleChoiceItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleChoiceItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, because with attach set it would return the
        // parent rather than the inflated root; the explicit addView below keeps the root as the
        // value handed to bind.
        View root = inflater.inflate(R.layout.single_choice_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleChoiceItemsBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            id = R.id.ll_item_layout;
            LinearLayout llItemLayout = rootView.findViewById(id);
            if (llItemLayout == null) {
                break missingId;
            }

            id = R.id.rd_item;
            RadioButton rdItem = rootView.findViewById(id);
            if (rdItem == null) {
                break missingId;
            }

            id = R.id.tv_item_name;
            TextView tvItemName = rootView.findViewById(id);
            if (tvItemName == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with ClassCastException, after all ID checks have passed.
            return new SingleChoiceItemsBinding((LinearLayout) rootView, llItemLayout, rdItem,
                    tvItemName);
        }
        // If getResourceName cannot resolve the id, it throws Resources.NotFoundException instead
        // of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
