/*
 * Splits the camera list into pages, and each page is a nested grid RecyclerView that shows up to
 * maxView cameras. updateLayoutSize works out the cell width, cell height and column count from
 * the display size and the orientation. setLiveListData sets the page count. onBindViewHolder
 * builds a new child adapter for each page, tells it whether it is the current page, and stores it
 * by page position so that finish() or finish(int) can stop it later. notifyLive changes the
 * current page and rebinds every page.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter that set multi layout switch for pager
 */
public class SvLiveMultiScreenParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = SvLiveMultiScreenParentAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Keyed by page position, so rebinding the same page replaces its entry.
     */
    private TreeMap<Integer, SvLiveMultiScreenChildAdapter> mChildAdapterMap = new TreeMap<Integer, SvLiveMultiScreenChildAdapter>();

    private List<Camera> mList;

    /**
     * After updateLayoutSize this holds the width of one grid cell, not the screen width.
     */
    private int width;

    /**
     * After updateLayoutSize this holds the height of one grid cell.
     */
    private int height;

    // number of cameras for view
    private int maxView;

    /**
     * Cached size of mList, used for page counts and for the size of the last page.
     */
    private int listSize;

    /**
     * Only the page at this index gets a true "current" flag when its child adapter is built.
     */
    private int mCurrentPagerIndex;

    private OnGoToLivePageListener onGoToLivePageListener;

    /**
     * Column count for each page's GridLayoutManager, set by orientation.
     */
    private int spanCount;

    private boolean isRecorder;

    private int totalPageCount;

    public SvLiveMultiScreenParentAdapter(Context context, int maxCameraNumberForView, boolean recorderFlag,
            OnGoToLivePageListener goToLivePageListener) {
        mContext = context;
        maxView = maxCameraNumberForView;
        onGoToLivePageListener = goToLivePageListener;
        isRecorder = recorderFlag;
        // Sizes are computed only here and in later explicit calls, so call updateLayoutSize again
        // after the orientation changes and before rebinding.
        updateLayoutSize();
    }

    // make resize to fit view, depending on orientation
    public void updateLayoutSize() {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        // The usable height leaves out the status bar and a further 40dp.
        height = outMetrics.heightPixels - SvCommonUtils.getStatusBarHeight()
                - SvCommonUtils.dp2px(40.0F);

        Configuration configuration = mContext.getResources().getConfiguration(); //get current screen
        // With maxView 4 in landscape, this gives 2 columns, a cell width of (w-20)/2 and a cell
        // height of h/2, which is a 2x2 grid. Portrait always uses 2 columns and maxView/2 rows.
        // For any other orientation value, width and height stay at full-screen values and
        // spanCount keeps its earlier value.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = maxView / 2;
            width = (width - 20) / (maxView / 2);
            height = height / 2;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 2;
            width = (width - 20) / 2;
            height = height / (maxView / 2);
        }
    }

    public void setLiveListData(List<Camera> list) {
        mList = list;
        listSize = mList.size();

        // calculate the number of pager to switch
        totalPageCount = getCountItem(listSize);
        notifyDataSetChanged();
    }

    /**
     * Ceiling division of number by maxView. With maxView 4: 8 gives 2, 9 gives 3, 3 gives 1, and
     * 0 gives 0 because 0 % 4 == 0, so an empty list shows no pages.
     */
    private int getCountItem(int number) {
        int count = 1;
        if (number % maxView == 0) {
            count = number / maxView;
        } else {
            if (maxView < number) {
                count = 1 + (number / maxView);
            } else {
                count = 1;
            }
        }
        return count;
    }

    /**
     * Rebinds all pages so the new index becomes the current page. The previous page's child
     * adapter is replaced with a non-current one.
     */
    public void notifyLive(int index, boolean landscapeFlag) {
        mCurrentPagerIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_multi_screen_rcv, viewGroup, false);
        return new SvLiveMultiScreenParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SvLiveMultiScreenParentViewHolder) {
            if (mList != null) {
                int totalLiveCameraForView = 0;
                // With maxView 4 and 10 cameras, pages 0 and 1 are full. Page 2 gets 4 - (12 - 10)
                // = 2, which is the same as listSize - maxView*position.
                if (listSize >= maxView * (position + 1)) {
                    totalLiveCameraForView = maxView; // maximum number of camera to one pager view
                } else {
                    totalLiveCameraForView =
                            maxView - ((maxView * (position + 1)) - listSize); // remaining number of cameras for last view
                }
                // Each page gets the full list together with its position and maxView, instead of
                // a pre-cut sublist.
                SvLiveMultiScreenChildAdapter childAdapter = new SvLiveMultiScreenChildAdapter(mContext, mList, width,
                        height, totalLiveCameraForView, position, maxView, mCurrentPagerIndex == position, isRecorder,
                        onGoToLivePageListener);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
                SvLiveMultiScreenParentViewHolder viewholder = (SvLiveMultiScreenParentViewHolder) holder;
                viewholder.rcv.setLayoutManager(gridLayoutManager);
                viewholder.rcv.setHasFixedSize(true);
                viewholder.rcv.setAdapter(childAdapter);
                mChildAdapterMap.put(position, childAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return totalPageCount;
    }

    /**
     * Stops every stored child adapter and removes it through the iterator, which avoids a
     * ConcurrentModificationException. Null entries stay in the map.
     */
    public void finish() {
        if (null != mChildAdapterMap) {
            Iterator<Map.Entry<Integer, SvLiveMultiScreenChildAdapter>> it = mChildAdapterMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, SvLiveMultiScreenChildAdapter> mapEntry = it.next();
                SvLiveMultiScreenChildAdapter adapter = mapEntry.getValue();
                if (null != adapter) {
                    adapter.finish();
                    it.remove();
                }
            }
        }
    }

    /**
     * Stops one page's adapter but leaves it in the map, so a later finish() calls finish on it
     * again.
     */
    public void finish(int index) {
        if (null != mChildAdapterMap && mChildAdapterMap.containsKey(Integer.valueOf(index))) {
            SvLiveMultiScreenChildAdapter adapter = mChildAdapterMap.get(Integer.valueOf(index));
            if (null != adapter) {
                adapter.finish();
            }
        }
    }

    /**
     * ViewHolder for SvLiveMultiScreenParentAdapter
     */
    public static class SvLiveMultiScreenParentViewHolder
            extends
                RecyclerView.ViewHolder {
        RecyclerView rcv;

        public SvLiveMultiScreenParentViewHolder(View view) {
            super(view);
            rcv = (RecyclerView) view.findViewById(R.id.multi_rcv);
        }
    }

    /**
     * Callback to go to live page
     */
    interface OnGoToLivePageListener {
        public void onGoToLivePage();
    }
}
