/*
 * Shows notification history in the main activity in pages of 20, with first, previous, next and
 * last buttons. Loading runs through a Handler in two steps: LOADING shows the progress bar,
 * fetches the list from the settings manager and queues LOADED; LOADED builds a fresh adapter,
 * sets it on the list, sets the starting button states and hides the progress bar. The automatic
 * load runs once, on the first resume while a flag in a global singleton is unset; after that,
 * loads come only from the title bar refresh click. Page clicks move the adapter's page index and
 * enable or dim buttons through setButtonState. The fragment also restyles itself when the theme
 * changes.
 */
package com.zennolor.psn.android.nwcam.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SvOnTitleBarListener;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.List;

/**
 * notification data list fragment
 */
public class SVNotificationDataHistoryFragment extends Fragment implements SvOnTitleBarListener, View.OnClickListener, ThemeManager.OnThemeChangedListener {

    /**
     * Log tag for the refresh click.
     */
    private static final String TAG = SVNotificationDataHistoryFragment.class.getSimpleName();

    /**
     * LOADING
     */
    private final int LOADING = 0;

    /**
     * LOADED
     */
    private final int LOADED = 1;
    /**
     * SvMainActivity instance
     */
    private SvMainActivity mActivity;

    /**
     * ListView
     */
    private ListView      mNotificationListView;

    /**
     * Button: first page
     */
    private ImageButton mBtnFirst;

    /**
     * Button: last page
     */
    private ImageButton mBtnLast;

    /**
     * Button: next page
     */
    private ImageButton mBtnNext;

    /**
     * Button: previous page
     */
    private ImageButton mBtnPrev;

    /**
     * Adapter for ListView
     */
    private SVNotificationDataHistoryAdapter mHistoryListAdapter;

    /**
     * DataList about NotificationData
     */
    private List<NotificationData> mNotificationList;

    /**
     * Variable with Handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The list is fetched synchronously on the handler's thread during LOADING; the
            // adapter and list view are only touched in LOADED.
            switch ( msg.what ){
                case LOADING:
                    setProgressBarVisiblity(View.VISIBLE);
                    // retrieve notification data
                    mNotificationList = SVSettingInfoManager.getNotificationDataList();
                    // Queuing LOADED as its own message splits the load over two handler turns
                    // instead of finishing it in one.
                    mHandler.sendEmptyMessage(LOADED);
                    break;
                case LOADED:
                    // A new adapter starts on page 1, which matches the DISABLE_FIRST state set by
                    // trackingPagePosition.
                    mHistoryListAdapter = new SVNotificationDataHistoryAdapter(getContext(),mNotificationList);
                    mNotificationListView.setAdapter(mHistoryListAdapter);

                    trackingPagePosition();
                    setProgressBarVisiblity(View.GONE);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    /**
     * View
     */
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy so the theme manager keeps no listener
        // after the fragment is destroyed.
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_data_history, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity is set in onAttach, which runs before this callback.
        mActivity.setTitleBarClickListener(this);
        setTitleInfo();
    }

    @Override
    public void onThemeChanged(int theme) {
        // Restyles the fragment's view tree, then redraws visible rows so they pick up the new
        // theme.
        ThemeManager.getInstance().changeViewDefaultStyle(getView());
        if (mHistoryListAdapter != null) {
            mHistoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * change visibility for fragment
     *
     * @param hidden True if the fragment is now hidden, false if it is not visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity's title bar clicks are routed back to this fragment on every visibility
        // change, and the title is rebuilt only when it becomes visible.
        mActivity.setTitleBarClickListener(this);
        if (!hidden) {
            setTitleInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be SvMainActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (SvMainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // first loading
        if (!GlobalManager.getInstance().isNotFirstLoading()) {
            // The flag lives in a global singleton, so re-creating this fragment does not trigger
            // the automatic load again while the flag stays set.
            loadNotificationDataList();
            GlobalManager.getInstance().setNotFirstLoading(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Queued LOADING or LOADED messages are dropped so they cannot touch views after
        // destruction; with the handler nulled, loadNotificationDataList must not be called after
        // this point.
        if (mHandler != null) {
            mHandler.removeMessages(LOADING);
            mHandler.removeMessages(LOADED);
            mHandler = null;
        }
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
    }

    @Override
    public void onRefreshClick() {
        SVLog.log(TAG, "RefreshClick");
        // Reloads the full list, which also resets the view to page 1 through a new adapter.
        loadNotificationDataList();
    }

    @Override
    public void onChangeClick() {
    }

    @Override
    public void onSwitchClick() {
    }

    /**
     * initialize title bar
     */
    private void setTitleInfo() {
        // 1. set tab name
        ((SvMainActivity) getActivity()).setTitleText(getString(R.string.notification_data_history_title));
        // 2. set button "refresh" status
        ((SvMainActivity) getActivity()).setBtnRefreshStatus(false);
        // 3. set button "edit" status
        ((SvMainActivity) getActivity()).setBtnChangeStatus(false);
        // 4. set button "multi edit" status
        ((SvMainActivity) getActivity()).setBtnMultiStatus(false);
        // 5. Button "Setting"
        ((SvMainActivity) getActivity()).setBtnSwitchStatus(false);
        // 6. Button "NotificationDataHistory"
        ((SvMainActivity) getActivity()).setBtnAlarmHistoryStatus(true);
    }

    /**
     * initialize UI
     *
     * @param config root view
     */
    private void initView(View config) {
        mNotificationListView = config.findViewById(R.id.lv_notification_data_list);

        // Each page button routes its clicks to onClick below.
        mBtnFirst = (ImageButton) config.findViewById(R.id.page_first);
        mBtnFirst.setOnClickListener(this);

        mBtnLast = (ImageButton) config.findViewById(R.id.page_last);
        mBtnLast.setOnClickListener(this);

        mBtnNext = (ImageButton) config.findViewById(R.id.page_next);
        mBtnNext.setOnClickListener(this);

        mBtnPrev = (ImageButton) config.findViewById(R.id.page_prev);
        mBtnPrev.setOnClickListener(this);
    }

    /**
     * listener for button command
     *
     * @param view Button
     */
    @Override
    public void onClick(View view) {
        // Each case updates both the adapter's page and the buttons. The adapter is created by the
        // first LOADED message, so it must exist before any of these clicks are handled.
        switch (view.getId()) {
            case R.id.page_first:
                mHistoryListAdapter.setPageIndex(1);
                setButtonState(ControlPageButtonState.DISABLE_FIRST);
                break;

            case R.id.page_last:
                // With 45 items this jumps to page 3.
                mHistoryListAdapter.setPageIndex(mHistoryListAdapter.getPageCount());
                setButtonState(ControlPageButtonState.DISABLE_LAST);
                break;

            case R.id.page_next:
                // For example, from page 2 of 3, npi is 3; since 3 >= 3, next and last are
                // disabled. From page 1 of 3, npi is 2 and all buttons are enabled.
                int npi = (mHistoryListAdapter.getPageIndex() + 1);
                if (npi >= mHistoryListAdapter.getPageCount()) {
                    setButtonState(ControlPageButtonState.DISABLE_LAST);
                } else {
                    setButtonState(ControlPageButtonState.DEFAULT);
                }
                mHistoryListAdapter.setPageIndex(npi);
                break;

            case R.id.page_prev:
                // From page 2, ppi is 1; since 1 <= 1, first and previous are disabled. From page
                // 3, ppi is 2 and all buttons are enabled.
                int ppi = (mHistoryListAdapter.getPageIndex() - 1);
                if (ppi <= 1) {
                    setButtonState(ControlPageButtonState.DISABLE_FIRST);
                } else {
                    setButtonState(ControlPageButtonState.DEFAULT);
                }
                mHistoryListAdapter.setPageIndex(ppi);
                break;
        }
    }

    /**
     * load data about NotificationData
     */
    private void loadNotificationDataList() {
        // Every load goes through the handler as a LOADING message, so the rest of the work
        // happens in handleMessage.
        mHandler.sendEmptyMessage(LOADING);
    }

    /**
     * set button status
     */
    private void trackingPagePosition() {
        // A null list leaves the buttons unchanged. More than 20 items means more than one page,
        // so the view starts on page 1 with first and previous disabled. Between 1 and 20 items,
        // or none at all, there is at most one page, so all buttons are disabled.
        if (mNotificationList != null) {
            int totalCount = mNotificationList.size();
            if (totalCount > 20) {
                setButtonState(ControlPageButtonState.DISABLE_FIRST);
            } else if (totalCount <= 20 && totalCount > 0) {
                setButtonState(ControlPageButtonState.DISABLE_ALL);
            } else if (totalCount <= 0) {
                setButtonState(ControlPageButtonState.DISABLE_ALL);
            }
        }
    }

    /**
     * set UI status about page-button.
     *
     * @param state button status
     */
    private void setButtonState(ControlPageButtonState state) {
        // A disabled button is dimmed to alpha 0.7 and an enabled one is restored to 1.0. DEFAULT,
        // handled in the final else branch, enables all four buttons.
        if (state == ControlPageButtonState.DISABLE_LAST) {
            mBtnLast.setEnabled(false);
            mBtnLast.setAlpha(0.7f);

            mBtnNext.setEnabled(false);
            mBtnNext.setAlpha(0.7f);

            mBtnFirst.setEnabled(true);
            mBtnFirst.setAlpha(1.0f);

            mBtnPrev.setEnabled(true);
            mBtnPrev.setAlpha(1.0f);

        } else if (state == ControlPageButtonState.DISABLE_FIRST) {
            mBtnFirst.setEnabled(false);
            mBtnFirst.setAlpha(0.7f);

            mBtnPrev.setEnabled(false);
            mBtnPrev.setAlpha(0.7f);

            mBtnLast.setEnabled(true);
            mBtnLast.setAlpha(1.0f);

            mBtnNext.setEnabled(true);
            mBtnNext.setAlpha(1.0f);
        } else if (state == ControlPageButtonState.DISABLE_ALL) {
            mBtnLast.setEnabled(false);
            mBtnLast.setAlpha(0.7f);

            mBtnNext.setEnabled(false);
            mBtnNext.setAlpha(0.7f);

            mBtnFirst.setEnabled(false);
            mBtnFirst.setAlpha(0.7f);

            mBtnPrev.setEnabled(false);
            mBtnPrev.setAlpha(0.7f);

        } else {
            mBtnLast.setEnabled(true);
            mBtnNext.setEnabled(true);
            mBtnFirst.setEnabled(true);
            mBtnPrev.setEnabled(true);

            mBtnLast.setAlpha(1.0f);
            mBtnNext.setAlpha(1.0f);
            mBtnFirst.setAlpha(1.0f);
            mBtnPrev.setAlpha(1.0f);
        }
    }

    /**
     * set visible status about progress bar
     *
     * @param visibility status of progress bar
     */
    private void setProgressBarVisiblity(int visibility) {
        // The progress view is looked up by id each time, and its visibility is changed only when
        // it differs from the requested value.
        View view = mView.findViewById(R.id.progress_bar);
        if ((view != null) && ((view.getVisibility()) != visibility)) {
            LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.progress_bar);
            if (linearLayout != null) {
                linearLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * Enumeration: page button status
     */
    private enum ControlPageButtonState {
        /**
         * Each value names the buttons that setButtonState disables: DISABLE_LAST disables next
         * and last, DISABLE_FIRST disables first and previous, DISABLE_ALL disables all four, and
         * DEFAULT disables none.
         */
        DISABLE_LAST,
        DISABLE_FIRST,
        DEFAULT,
        DISABLE_ALL,
    }
}
