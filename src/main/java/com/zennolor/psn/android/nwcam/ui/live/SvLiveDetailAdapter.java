/*
 * Adapter for the detail screen's camera tiles. Only the tile at mSelectPosition hosts the single
 * live player view handed over by attachView, and imgType chooses what image covers that tile.
 * Each tile shows its camera title in the corner picked by the "display_title" setting. Callers
 * supply cameras with setData, move the player with attachView, and change the cover image with
 * setImgType; each of these triggers a rebind. A tap on any tile calls one onItemClick callback,
 * which carries no position.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;

import java.util.List;

/**
 * 详细界面主界面用的Adapter
 */
public class SvLiveDetailAdapter extends RecyclerView.Adapter<SvLiveDetailAdapter.SvLivePlayerViewHolder> {
    private static final String TAG = SvLiveDetailAdapter.class.getSimpleName();

    /**
     * Null until setData is called; getItemCount counts null as zero items.
     */
    private List<Camera> mList;
    private Context mContext;
    private RecyclerView mRcv;
    private OnSvLiveDetailItemClickListener mListener;
    /**
     * The default -1 matches none of the branches in onBindViewHolder, so the selected tile keeps
     * the plain background image.
     */
    private int imgType = -1;// 0表示隐藏图标，1表示显示断开图标，2表示显示背景
    /**
     * The tile that receives mPlayerView. It starts at 0, so the first tile counts as selected
     * before attachView is ever called.
     */
    private int mSelectPosition = 0;
    /**
     * One view that is moved between tiles. A View can have only one parent, so it is always
     * detached before being added again.
     */
    private LinearLayout mPlayerView;

    //设置视频叠加显示标题时用到的参数
    private static final int NONE = 0;
    /**
     * Values stored under "display_title". Any other value matches no case in the switch, so the
     * title views keep whatever visibility they had from the holder's last bind.
     */
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 4;


    public interface OnSvLiveDetailItemClickListener {
        void onItemClick();
    }

    public SvLiveDetailAdapter(Context context, RecyclerView rcv, OnSvLiveDetailItemClickListener listener) {
        this.mContext = context;
        this.mRcv = rcv;
        this.mListener = listener;
    }

    public void setData(List<Camera> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the given position even though the whole list is replaced, so entries at every
     * other position are expected to be unchanged.
     */
    public void setData(List<Camera> list, int position) {
        this.mList = list;
        notifyItemChanged(position);
    }

    /**
     * RecyclerView throws if notified while it is computing layout, so in that case the refresh is
     * posted to run after the current pass.
     */
    public void setImgType(int type) {
        imgType = type;
        if (mRcv.isComputingLayout()) {
            mRcv.post(() -> {
                notifyDataSetChanged();
            });
        } else {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SvLivePlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_live_player, parent, false);
        return new SvLivePlayerViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SvLivePlayerViewHolder holder, int position) {
        int currentPosition = holder.getAdapterPosition();
        // Holders are reused, so the cover image is reset first. Without this, a tile could keep
        // the disconnect icon from an earlier bind.
        holder.image.setVisibility(View.VISIBLE);
        holder.image.setImageResource(R.drawable.background);
        if (mSelectPosition == position) {
            // Type 0 hides the cover so the player underneath can be seen.
            if (imgType == 0) {
                holder.image.setVisibility(View.GONE);
            } else if (imgType == 1) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.disconnectcamera);
            } else if (imgType == 2) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.background);
            }
            if (mPlayerView != null) {
                // The content is cleared and the player is detached from its old parent before
                // addView, which would otherwise throw. Example: the player sits in tile 0 and
                // attachView(view, 2) is called; binding tile 2 pulls the player out of tile 0 and
                // fills tile 2 with it.
                holder.content.removeAllViews();
                ViewGroup parent = (ViewGroup) mPlayerView.getParent();
                if (parent != null) {
                    parent.removeView(mPlayerView);
                }
                mPlayerView.setBackgroundColor(Color.BLACK);
                holder.content.addView(mPlayerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Tiles that are not selected lose any content, so a recycled holder that used to hold
            // the player no longer keeps it.
            holder.content.removeAllViews();
        }

        //set title content
        int titleNum = SVSettingInfoManager.getInstance().getSettingValueByKey("display_title", NONE);
        switch (titleNum) {
            case NONE:
                holder.titleTopLeft.setVisibility(View.GONE);
                holder.titleTopRight.setVisibility(View.GONE);
                holder.titleBottomLeft.setVisibility(View.GONE);
                holder.titleBottomRight.setVisibility(View.GONE);
                break;
            case TOP_LEFT:
                holder.titleTopLeft.setVisibility(View.VISIBLE);
                holder.titleTopRight.setVisibility(View.GONE);
                holder.titleBottomLeft.setVisibility(View.GONE);
                holder.titleBottomRight.setVisibility(View.GONE);
                holder.titleTopLeft.setText(mList.get(currentPosition).getTitle());
                break;
            case TOP_RIGHT:
                holder.titleTopLeft.setVisibility(View.GONE);
                holder.titleTopRight.setVisibility(View.VISIBLE);
                holder.titleBottomLeft.setVisibility(View.GONE);
                holder.titleBottomRight.setVisibility(View.GONE);
                holder.titleTopRight.setText(mList.get(currentPosition).getTitle());
                break;
            case BOTTOM_LEFT:
                holder.titleTopLeft.setVisibility(View.GONE);
                holder.titleTopRight.setVisibility(View.GONE);
                holder.titleBottomLeft.setVisibility(View.VISIBLE);
                holder.titleBottomRight.setVisibility(View.GONE);
                holder.titleBottomLeft.setText(mList.get(currentPosition).getTitle());
                break;
            case BOTTOM_RIGHT:
                holder.titleTopLeft.setVisibility(View.GONE);
                holder.titleTopRight.setVisibility(View.GONE);
                holder.titleBottomLeft.setVisibility(View.GONE);
                holder.titleBottomRight.setVisibility(View.VISIBLE);
                holder.titleBottomRight.setText(mList.get(currentPosition).getTitle());
                break;
        }

        // Every tile forwards the same parameterless callback, so the listener cannot tell which
        // tile was tapped.
        holder.itemView.setOnClickListener(view -> {
            mListener.onItemClick();
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Stores the view and position, then rebinds everything. This empties the previously selected
     * tile and gives the player to the new one.
     */
    public void attachView(LinearLayout view, int position) {
        mPlayerView = view;
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Caches the player container, the cover image and the four corner title views so they are
     * found only once per holder.
     */
    static class SvLivePlayerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView image;
        TextView titleTopLeft;
        TextView titleTopRight;
        TextView titleBottomLeft;
        TextView titleBottomRight;

        public SvLivePlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_live_player_content);
            image = itemView.findViewById(R.id.iv_live_player_img);
            titleTopLeft = itemView.findViewById(R.id.tv_live_player_title_top_left);
            titleTopRight = itemView.findViewById(R.id.tv_live_player_title_top_right);
            titleBottomLeft = itemView.findViewById(R.id.tv_live_player_title_bottom_left);
            titleBottomRight = itemView.findViewById(R.id.tv_live_player_title_bottom_right);
        }
    }
}
