/*
 * Lists cameras with a title, a name, a thumbnail and an error line. Thumbnails are cached on each
 * Camera. When a thumbnail is missing or recycled, it is requested from the recorder manager (type
 * 1) or the camera manager (others with an ex id). A successful result is re-encoded as JPEG at
 * quality 50 and stored. A failure stores the shared errorImage, and this adapter recognises that
 * image by reference to show the connection error text. Views are updated from the callbacks on
 * the main thread, and theme colours are applied on each bind.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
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
 * Adapter for PlayActivity List
 */
public class SvPlayListAdapter extends RecyclerView.Adapter<SvPlayListAdapter.SvPlayListViewHolder> {
    private static final String TAG = SvPlayListAdapter.class.getSimpleName();
    private Context mContext;
    private List<Camera> mList;
    private OnPlayListItemClickListener mListener;
    /**
     * JPEG quality from 0 to 100 passed to Bitmap.compress in compressThumbnail.
     */
    private int mThumbnailQuality = 50;
    /**
     * A single shared instance, because thumbnails are compared to it with == rather than by
     * content.
     */
    private final Bitmap errorImage;

    public SvPlayListAdapter(Context context, OnPlayListItemClickListener listener) {
        mContext = context;
        mListener = listener;
        errorImage = SvCommonUtils.errorImage(context);
    }

    public void setPlayListData(List<Camera> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public SvPlayListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_play_list, viewGroup, false);
        return new SvPlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SvPlayListViewHolder viewHolder, int i) {
        // Uses the holder's adapter position rather than the bind parameter i.
        int position = viewHolder.getAdapterPosition();
        Camera camera = mList.get(position);
        // camera type 1 is a camera connected to a recorder
        boolean isRecorderCamera = camera.getType() == 1;
        // Reset first because the holder may be recycled, and the thumbnail may only arrive later
        // by callback.
        viewHolder.thumbnail.setImageResource(R.drawable.list);
        viewHolder.error.setText("");
        // set camera title
        if (isRecorderCamera) {
            CameraExInfo cameraExInfo = camera.getCameraExInfo();
            if (cameraExInfo != null) {
                // Recorder cameras are titled by their index in the recorder, other cameras by
                // list position + 1. If the recorder info is null, the title is not set here.
                viewHolder.title.setText(mContext.getString(R.string.camera_title, cameraExInfo.getCameraIndexInRecord()));
            }
        } else {
            viewHolder.title.setText(mContext.getString(R.string.camera_title, position + 1));
        }
        // set camera name
        viewHolder.detail.setText(camera.getTitle());
        Bitmap thumbnail = camera.getThumbnail();
        if (thumbnail != null && !thumbnail.isRecycled()) {
            viewHolder.thumbnail.setImageBitmap(thumbnail);
            // Reference comparison: only the shared errorImage counts as a failure.
            if (thumbnail == errorImage) {
                viewHolder.error.setText(mContext.getString(R.string.error_connect));
            } else {
                viewHolder.error.setText("");
            }
        } else {
            if (isRecorderCamera) {
                SvDeviceRecorderManager.getInstance(mContext).requestThumbnailForRecorderCamera(camera, (cameraExId, bitmap, requestResult) -> {
                    // Results for any other camera id are ignored.
                    if (camera.getCameraExId().equals(cameraExId)) {
                        // requestResult 0 with a usable bitmap counts as success. Anything else
                        // stores errorImage, so that the next bind does not request again.
                        if (requestResult == 0 && bitmap != null && !bitmap.isRecycled()) {
                            bitmap = compressThumbnail(bitmap);
                            camera.setThumbnail(bitmap);
                        } else {
                            camera.setThumbnail(errorImage);
                        }
                        // The cached result is read back and applied on the main thread, so all
                        // view updates happen there.
                        SvThreadPoolUtils.mainThread().execute(() -> {
                            if (camera.getThumbnail() != errorImage) {
                                viewHolder.thumbnail.setImageBitmap(camera.getThumbnail());
                                viewHolder.error.setText("");
                            } else {
                                viewHolder.thumbnail.setImageBitmap(errorImage);
                                viewHolder.error.setText(mContext.getString(R.string.error_connect));
                            }
                        });
                    }
                });
            } else {
                // A request is made only when the camera has an ex id.
                if (!TextUtils.isEmpty(camera.getCameraExId())) {
                    SvDeviceCameraManager.getInstance().requestThumbnailForCamera(camera, (cameraExId, bitmap, requestResult) -> {
                        if (camera.getCameraExId().equals(cameraExId)) {
                            if (requestResult == 0 && bitmap != null && !bitmap.isRecycled()) {
                                bitmap = compressThumbnail(bitmap);
                                camera.setThumbnail(bitmap);
                            } else {
                                camera.setThumbnail(errorImage);
                            }
                            SvThreadPoolUtils.mainThread().execute(() -> {
                                if (camera.getThumbnail() != errorImage) {
                                    viewHolder.thumbnail.setImageBitmap(camera.getThumbnail());
                                    viewHolder.error.setText("");
                                } else {
                                    viewHolder.thumbnail.setImageBitmap(errorImage);
                                    viewHolder.error.setText(mContext.getString(R.string.error_connect));
                                }
                            });
                        }
                    });
                } else {
                    // With no id, the error is shown only when the manager allows thumbnail
                    // requests and its live flag is off. Otherwise the default list image stays.
                    if (SvDeviceCameraManager.getInstance().getCanRequestThumb() && !SvDeviceCameraManager.getInstance().getshowLiveFlag()) {
                        camera.setThumbnail(errorImage);
                        viewHolder.thumbnail.setImageBitmap(errorImage);
                        viewHolder.error.setText(mContext.getString(R.string.error_connect));
                    }
                }
            }
        }
        // The position is captured at bind time and passed to the listener on click.
        viewHolder.itemView.setOnClickListener(new SvClick(v -> {
            mListener.onItemClick(position);
        }));
        setViewColorByTheme(viewHolder);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never reused across positions.
        return position;
    }

    /**
     * Replaces every cached thumbnail with the non-active image. When that image is non-null and
     * not recycled, later binds show it and make no new request.
     */
    public void notifyInitState() {
        if (mList != null) {
            for (Camera camera : mList) {
                camera.setThumbnail(SvCommonUtils.nonActiveImage(mContext));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for SvPlayListAdapter
     */
    public class SvPlayListViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView detail;
        TextView error;

        public SvPlayListViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_play_list_item_img);
            title = (TextView) view.findViewById(R.id.tv_play_list_item_title);
            detail = (TextView) view.findViewById(R.id.tv_play_list_item_detail);
            error = (TextView) view.findViewById(R.id.tv_play_list_item_error);
        }
    }

    /**
     * Callback when item click
     */
    public interface OnPlayListItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Re-encodes to JPEG at mThumbnailQuality, decodes the bytes into a new bitmap and recycles
     * the input. Callers must therefore use the returned bitmap. If an exception occurs, the input
     * bitmap is returned instead.
     */
    private Bitmap compressThumbnail(Bitmap bitmap) {
        Bitmap result = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, mThumbnailQuality, stream);
            byte[] byteArray = stream.toByteArray();

            result = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            bitmap.recycle();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = bitmap;
        }
        return result;
    }

    private void setViewColorByTheme(SvPlayListViewHolder holder) {
        // theme mode 0: light, 1: dark
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.detail.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.error.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_light));
            holder.thumbnail.setBackground(ContextCompat.getDrawable(mContext, R.drawable.thumnail_border_black));
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.detail.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.error.setTextColor(ContextCompat.getColor(mContext, R.color.default_camera_list_text_dark));
            holder.thumbnail.setBackground(ContextCompat.getDrawable(mContext, R.drawable.thumnail_border));
        }

    }
}
