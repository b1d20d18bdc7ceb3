/*
 * Adapter for the camera list. Each row shows a number, the camera's title and a thumbnail.
 * Thumbnails are cached on each Camera. When one is missing or recycled, binding the row asks the
 * recorder manager (type 1) or the camera manager for one. The result is JPEG-compressed, stored
 * on the camera, and shown through the main thread. A single errorImage bitmap serves as the
 * failure marker and is compared by reference to decide whether to show the connection-error text.
 * notifyInitState swaps every thumbnail for the non-active image. Text and border colours follow
 * the current theme on each bind.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ItemLiveListBinding;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SvClick;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 相机列表用的Adapter
 */

public class SvLiveListAdapter extends RecyclerView.Adapter<SvLiveListAdapter.SvLiveListViewHolder> {
    private static final String TAG = SvLiveListAdapter.class.getSimpleName();
    private List<Camera> mList;
    private Context mContext;
    /**
     * JPEG quality (0 to 100) used by compressThumbnail; 50 trades detail for a smaller bitmap.
     */
    private int mThumbnailQuality = 50;

    private OnLiveListItemClickListener mListener;
    /**
     * Built once per adapter. Cameras that failed hold this exact instance, which is what the
     * identity checks with != and == rely on.
     */
    private final Bitmap errorImage;

    public interface OnLiveListItemClickListener {
        void onItemClick(int position, String name);
    }

    public SvLiveListAdapter(Context context, OnLiveListItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.errorImage = SvCommonUtils.errorImage(context);
    }

    public void setLiveListData(List<Camera> mCameraList) {
        mList = mCameraList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SvLiveListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemLiveListBinding binding = ItemLiveListBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new SvLiveListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SvLiveListViewHolder holder, int position) {
        int currentPosition = holder.getAdapterPosition();
        Camera camera = mList.get(currentPosition);

        // Type 1 marks a recorder camera, which changes both the numbering and which manager
        // supplies the thumbnail.
        boolean isRecorder = camera.getType() == 1;
        // Holders are reused, so the image and error text are reset before anything else fills
        // them.
        holder.binding.ivLiveListItemImg.setImageResource(R.drawable.list);
        holder.binding.tvLiveListItemError.setText("");
        if (isRecorder) {
            //录像机
            CameraExInfo cameraExInfo = camera.getCameraExInfo();
            if (cameraExInfo != null) {
                // Recorder cameras are numbered by their index inside the recorder. Without ex
                // info, the title is not set here.
                holder.binding.tvLiveListItemTitle.setText(mContext.getString(R.string.camera_title, cameraExInfo.getCameraIndexInRecord()));
            }
        } else {
            //普通相机
            holder.binding.tvLiveListItemTitle.setText(mContext.getString(R.string.camera_title, (currentPosition + 1)));
        }
        holder.binding.tvLiveListItemDetail.setText(camera.getTitle());

        Bitmap thumb = camera.getThumbnail();
        // A recycled bitmap cannot be drawn, so it is treated as missing and a new thumbnail is
        // requested.
        if (thumb != null && !thumb.isRecycled()) {
            holder.binding.ivLiveListItemImg.setImageBitmap(thumb);
            // This is a reference comparison, so only the shared errorImage instance triggers the
            // error text, not some other bitmap that looks the same.
            if (thumb == errorImage) {
                //无缩略图的异常状态
                holder.binding.tvLiveListItemError.setText(mContext.getString(R.string.error_connect));
            } else {
                holder.binding.tvLiveListItemError.setText("");
            }
        } else { //缩略图不存在
            if (isRecorder) {
                //录像机
                SvDeviceRecorderManager.getInstance(mContext).requestThumbnailForRecorderCamera(
                        camera, (cameraId, thumbnail, errorCode) -> {
                            // The reply is used only if its id matches the camera captured at bind
                            // time; replies for any other camera are ignored.
                            if (camera.getCameraExId().equals(cameraId)) {
                                if (errorCode == 0
                                        && thumbnail != null && !thumbnail.isRecycled()) {
                                    // The compressed copy is stored, and compressThumbnail
                                    // recycles the bitmap it received.
                                    camera.setThumbnail(compressThumbnail(thumbnail));
                                } else {
                                    camera.setThumbnail(errorImage);// 缩略图出错
                                }

                                // The callback's thread is not guaranteed, so views are touched
                                // only on the main thread. The thumbnail is read again there, so
                                // the UI shows whatever the camera holds at that moment.
                                SvThreadPoolUtils.mainThread().execute(() -> {
                                    if (camera.getThumbnail() != errorImage) {
                                        holder.binding.ivLiveListItemImg.setImageBitmap(camera.getThumbnail());
                                        holder.binding.tvLiveListItemError.setText("");
                                    } else {
                                        // 缩略图出错
                                        holder.binding.ivLiveListItemImg.setImageBitmap(errorImage);
                                        holder.binding.tvLiveListItemError.setText(mContext.getString(R.string.error_connect));
                                    }
                                });
                            }
                        });
            } else {
                // The camera manager is asked only when there is an ex id, since the reply is
                // matched by calling equals on that id.
                if (!TextUtils.isEmpty(camera.getCameraExId())) {
                    // 普通相机 缩略图
                    SvDeviceCameraManager.getInstance().requestThumbnailForCamera(camera, (cameraExId, thumbnail, errorCode) -> {
                        if (camera.getCameraExId().equals(cameraExId)) {
                            if (errorCode == 0
                                    && thumbnail != null && !thumbnail.isRecycled()) {
                                camera.setThumbnail(compressThumbnail(thumbnail));
                            } else {
                                camera.setThumbnail(errorImage);// 缩略图出错
                            }
                            SvThreadPoolUtils.mainThread().execute(() -> {
                                if (camera.getThumbnail() != errorImage) {
                                    holder.binding.ivLiveListItemImg.setImageBitmap(camera.getThumbnail());
                                    holder.binding.tvLiveListItemError.setText("");
                                } else {
                                    // 缩略图出错
                                    holder.binding.ivLiveListItemImg.setImageBitmap(errorImage);
                                    holder.binding.tvLiveListItemError.setText(mContext.getString(R.string.error_connect));
                                }
                            });
                        }
                    });
                } else {
                    // Without an ex id, the error image is set only when thumbnails can be
                    // requested and the live flag is off. Otherwise the default list image stays,
                    // nothing is stored, and the next bind checks again.
                    if (SvDeviceCameraManager.getInstance().getCanRequestThumb() &&
                            !SvDeviceCameraManager.getInstance().getshowLiveFlag()) {
                        camera.setThumbnail(errorImage);// 缩略图出错
                        holder.binding.ivLiveListItemImg.setImageBitmap(errorImage);
                        holder.binding.tvLiveListItemError.setText(mContext.getString(R.string.error_connect));
                    }
                }
            }
        }

        // The click reports the position and title captured at bind time.
        holder.itemView.setOnClickListener(new SvClick(view -> mListener.onItemClick(currentPosition, camera.getTitle())));

        setViewColorByTheme(holder);
    }

    /**
     * 对缩略图进行压缩
     */
    private Bitmap compressThumbnail(Bitmap thumb) {
        // The bitmap is encoded to JPEG at mThumbnailQuality and decoded back, giving a new,
        // lossier bitmap. The input is recycled only after the decode. If an exception is thrown,
        // the input bitmap is returned instead.
        Bitmap thumbnail;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, mThumbnailQuality, baos);
            byte[] data = baos.toByteArray();
            thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
            thumb.recycle();
            baos.close();
        } catch (Exception e) {
            thumbnail = thumb;
            e.printStackTrace();
        }
        return thumbnail;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The non-active image is neither recycled nor errorImage, so the next bind shows it directly,
     * without a request and without error text.
     */
    public void notifyInitState() {
        if (mList != null) {
            for (Camera c : mList) {
                c.setThumbnail(SvCommonUtils.nonActiveImage(mContext));
            }
        }
        notifyDataSetChanged();
    }

    public static class SvLiveListViewHolder extends RecyclerView.ViewHolder {
        ItemLiveListBinding binding;

        public SvLiveListViewHolder(ItemLiveListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * 根据主题 设置item的样式颜色
     */
    private void setViewColorByTheme(SvLiveListViewHolder holder) {
        // Only the light and black modes are handled; any other mode leaves the colours the row
        // already had.
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            holder.binding.tvLiveListItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.binding.tvLiveListItemDetail.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.binding.tvLiveListItemError.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.binding.llLiveListItemDivide.setBackgroundResource(R.color.default_divider_light);
            holder.binding.ivLiveListItemImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.thumnail_border_black));
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            holder.binding.tvLiveListItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.binding.tvLiveListItemDetail.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.binding.tvLiveListItemError.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.binding.llLiveListItemDivide.setBackgroundResource(R.color.default_divider_dark);
            holder.binding.ivLiveListItemImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.thumnail_border));
        }
    }

}
