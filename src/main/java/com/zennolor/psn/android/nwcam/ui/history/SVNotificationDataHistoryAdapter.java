/*
 * Serves one page of a notification list at a time to a list view, with 20 rows per page and pages
 * numbered from 1. The page count is fixed from the list size in the constructor. setPageIndex
 * changes the current page and redraws; getCount, getItem and getView all map a row position to
 * (page - 1) * 20 + position in the full list. Each row shows the formatted time, the device name
 * with an optional channel suffix, and the message text.
 */
package com.zennolor.psn.android.nwcam.ui.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.NotificationData;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * notification data list adapter
 */
public class SVNotificationDataHistoryAdapter extends BaseAdapter {

    LayoutInflater inflater;

    List<NotificationData> mData;

    Context mContext;

    private int mPageCount;
    /**
     * Page size of 20; the fragment's button logic uses the same threshold of 20 when deciding
     * whether there is more than one page.
     */
    private int mPageSize = 20;
    private int mPageIndex = 1;
    private int mTotalCount;

    public SVNotificationDataHistoryAdapter(Context context, List<NotificationData> data) {
        mData = data;
        // The list must be non-null here because size() is called on it; the total and page count
        // are not recalculated if the list changes later.
        mTotalCount = mData.size();
        // Example: 45 items gives ceil(45 / 20.0) = 3 pages; 0 items gives 0 pages.
        mPageCount = (int) Math.ceil(((double) mTotalCount) / ((double) mPageSize));

        mContext = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count for the current page. With 7 items it is always 7. With 45 items, page 1 gives
        // 20 (45 is not below 20) and page 3 gives 45 - 40 = 5 (45 < 60). With exactly 40 items,
        // page 2 gives 20.
        if (mTotalCount < mPageSize) {
            return mTotalCount;
        } else if (mTotalCount < mPageIndex * mPageSize) {
            return mTotalCount - (mPageIndex - 1) * mPageSize;
        } else {
            return mPageSize;
        }
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i + ((mPageIndex - 1) * mPageSize));
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Converts the on-screen position to an index in the full list; for example, page 2,
        // position 3 becomes 23.
        position = position + (((mPageIndex - 1) * mPageSize));

        NotificationData data = mData.get(position);

        ViewHolder vh;
        if (view == null) {
            // A row layout is inflated only when no recycled view is offered; its three text views
            // are cached in a holder stored as the view's tag and read back on reuse.
            view = inflater.inflate(R.layout.notification_data_history_item, null, false);
            vh = new ViewHolder();
            vh.tvDateTime = view.findViewById(R.id.notification_date_time);
            vh.tvDeviceName = view.findViewById(R.id.notification_device_name);
            vh.tvMessage = view.findViewById(R.id.notification_message);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        vh.tvDateTime.setText(format.format(data.getDateTime()));
        // An empty channel or "0" shows the bare name; any other channel appends it, for example
        // name plus " ch2".
        if (TextUtils.isEmpty(data.getCh()) || TextUtils.equals("0", data.getCh())) {
            vh.tvDeviceName.setText(data.getName());
        } else {
            vh.tvDeviceName.setText(data.getName() + " ch" + data.getCh());
        }
        vh.tvMessage.setText(data.getMessasge());
        return view;
    }

    /**
     * set current page No.
     *
     * @param mPageIndex page No.
     */
    public void setPageIndex(int mPageIndex) {
        // The value is stored as given, so callers must keep it between 1 and the page count;
        // getView indexes the list directly from it.
        this.mPageIndex = mPageIndex;

        notifyDataSetChanged();
    }

    /**
     * get current page No.
     *
     * @return page No.
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * get total page number
     *
     * @return page number
     */
    public int getPageCount() {
        return mPageCount;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        TextView tvDateTime;
        TextView tvDeviceName;
        TextView tvMessage;
    }
}
