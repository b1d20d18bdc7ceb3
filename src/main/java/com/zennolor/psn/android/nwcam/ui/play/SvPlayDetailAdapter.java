/*
 * Shows one item per camera and moves a single shared player LinearLayout into whichever item is
 * selected. attachView sets the player and the selected position, and setImgType sets the overlay
 * image state for that item; both rebind all items. A click on any item calls the listener with no
 * position.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;

import java.util.List;

/**
 * Adapter for the player view of the play detail screen
 */
public class SvPlayDetailAdapter extends RecyclerView.Adapter<SvPlayDetailAdapter.SvPlayPlayerViewHolder> {
    private static final String TAG = SvPlayDetailAdapter.class.getSimpleName();
    private Context mContext;
    private LinearLayout mPlayerView;
    private OnSvPlayDetailItemClickListener mListener;
    /**
     * -1 matches none of the handled states, so the selected item keeps the default background
     * image.
     */
    private int imgType = -1;
    private List<Camera> mList;
    private RecyclerView mRcv;
    /**
     * Only the item at this position hosts the player and reacts to imgType.
     */
    private int mSelectPosition = 0;

    public SvPlayDetailAdapter(Context context, RecyclerView recyclerView, OnSvPlayDetailItemClickListener listener) {
        mContext = context;
        mRcv = recyclerView;
        mListener = listener;
    }

    public void setData(List<Camera> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void attachView(LinearLayout playView, int position) {
        mPlayerView = playView;
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void setImgType(int imageType) {
        imgType = imageType;
        // Calling notifyDataSetChanged during a layout pass throws IllegalStateException, so in
        // that case the refresh is deferred with post.
        if (mRcv.isComputingLayout()) {
            mRcv.post(() -> {
                notifyDataSetChanged();
            });
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public SvPlayPlayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_play_player, viewGroup, false);
        return new SvPlayPlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SvPlayPlayerViewHolder viewHolder, int position) {
        viewHolder.getAdapterPosition();
        // Reset on every bind because holders are recycled and may still show another state.
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.image.setImageResource(R.drawable.background);
        if (mSelectPosition == position) {
            // 0: hide image, 1: disconnected image, 2: video background
            if (imgType == 0) {
                viewHolder.image.setVisibility(View.GONE);
            } else {
                if (imgType == 1) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setImageResource(R.drawable.disconnectcamera);
                } else if (imgType == 2) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setImageResource(R.drawable.background);
                }
            }
            if (mPlayerView != null) {
                viewHolder.content.removeAllViews();
                // A view can have only one parent, so the player is detached from its previous
                // holder's container before it is added here.
                ViewGroup viewGroup = (ViewGroup) mPlayerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mPlayerView);
                }
                mPlayerView.setBackgroundColor(Color.BLACK);
                viewHolder.content.addView(mPlayerView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Unselected items are cleared so that a recycled holder does not keep the player
            // view.
            viewHolder.content.removeAllViews();
        }
        // The listener fires for every item, not only the selected one, and gets no position.
        viewHolder.itemView.setOnClickListener(v -> {
            mListener.onItemClick();
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * ViewHolder for SvPlayDetailAdapter
     */
    public static class SvPlayPlayerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView image;

        public SvPlayPlayerViewHolder(View view) {
            super(view);
            content = (LinearLayout) view.findViewById(R.id.ll_play_player_content);
            image = (ImageView) view.findViewById(R.id.iv_play_player_img);
        }
    }

    /**
     * Callback when item click
     */
    public interface OnSvPlayDetailItemClickListener {
        public void onItemClick();
    }
}
