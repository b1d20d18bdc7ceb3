/*
 * Gives one ViewPager2 page per NewFunction entry. onCreateViewHolder inflates the page through
 * its view binding, and onBindViewHolder writes that entry's content text and applies the theme's
 * default text colour. The holder keeps the binding, so rebinding needs no view lookups.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.databinding.DialogLayoutNewFunctionItemBinding;
import com.zennolor.psn.android.nwcam.model.NewFunction;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.util.List;

/**
 * Pages of the "what's new" dialog's ViewPager2: one page per entry, showing its content text.
 * The title lines above the pager are set by the dialog itself when a page is selected.
 */
public class SvNewFunctionDialogContentPagerAdapter extends RecyclerView.Adapter<SvNewFunctionDialogContentPagerAdapter.PageHolder> {

    private final Context mContext;
    private final List<NewFunction> mDataList;

    public SvNewFunctionDialogContentPagerAdapter(Context context, List<NewFunction> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the stored context and does not attach to the parent, because the pager
        // attaches the page itself.
        return new PageHolder(DialogLayoutNewFunctionItemBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        holder.binding.tvDialogUpdateItem.setText(mDataList.get(position).getContent());
        // This runs on every bind, so a page reused for another entry gets the colour again.
        ThemeManager.getInstance().changeViewDefaultTextColor(holder.binding.tvDialogUpdateItem);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages. The list is stored as passed, so later changes show only
        // after a notify call.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final DialogLayoutNewFunctionItemBinding binding;

        PageHolder(DialogLayoutNewFunctionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
