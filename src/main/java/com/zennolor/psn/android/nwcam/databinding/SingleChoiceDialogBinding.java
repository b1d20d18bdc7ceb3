/*
 * Wraps the single_choice_dialog layout, a LinearLayout root holding a title TextView and a
 * RecyclerView. The inflate overloads create the view tree and pass its root to bind. bind
 * resolves both children by ID before calling the private constructor, so a returned binding never
 * has a null field. This class sets no adapter or layout manager on the RecyclerView.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class SingleChoiceDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final RecyclerView rcvChoiceList;

    private SingleChoiceDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dialogTitle, @NonNull RecyclerView rcvChoiceList) {
        this.rootView = rootView;
        this.dialogTitle = dialogTitle;
        this.rcvChoiceList = rcvChoiceList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleChoiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree with no parent, so the root's layout_* attributes from the XML
        // are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleChoiceDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.single_choice_dialog, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleChoiceDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            id = R.id.dialog_title;
            // Lookups run in field order, and the first failure stops the search, so later views
            // are never checked.
            TextView dialogTitle = rootView.findViewById(id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.rcv_choice_list;
            RecyclerView rcvChoiceList = rootView.findViewById(id);
            if (rcvChoiceList == null) {
                break missingId;
            }

            return new SingleChoiceDialogBinding((LinearLayout) rootView, dialogTitle,
                    rcvChoiceList);
        }
        // Converts the numeric ID to its resource name for the error, e.g. naming rcv_choice_list
        // when only the title was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
