/*
 * Provides the search panel that SvPlayDetailActivity places in a parent ViewGroup. The panel
 * searches a camera's SD recordings either from a single date-time (time search) or over a
 * start/end range (event search). The constructor seeds the dates from a per-camera cache in
 * initData, then initialize inflates the layout, binds the widgets and pushes the current state
 * into them. Picker edits go through openSearchView, finishChosingTime and setValues. The
 * title-bar button stores the dates and then either asks IPVMediaPlay for playback from the chosen
 * date or starts a record search. Search results come back through setDataSearch into a paged
 * list, and tapping a row starts SD playback of that record.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SVTimeZoneHelper;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraSearchDate;
import com.zennolor.psn.android.nwcam.model.EventSearchResultAdapter;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.NumberPicker;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlayResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordStream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for every button and row registered in initViews, and as the
 * item listener for the result list; onClick dispatches on the view id.
 */
public class SvPlaySearchView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvNoSearchResult;
    private TextView tvSearchTimeLine;
    private TextView tvSearchEventLine;
    private LinearLayout lnlStreamTypeSupport;
    private Dialog dialog;
    /**
     * Decides whether the stream-type row is shown; setValues and updateSupportStreams read it.
     */
    public boolean isSupportedDualStream = false;
    private SvPlayDetailActivity mActivity;
    private LinearLayout lnlSearchEvent;
    /**
     * Static, so it is shared by every instance; initData falls back to it as the search date when
     * the cache holds no complete range.
     */
    private static Date currentDate;
    private IPVMediaPlay mMediaPlay;
    private Camera mCameraInfo = null;
    private TextView tvDate;
    private TextView tvLabel;
    private TextView tvTime;
    private TextView tvDateTimeStart;
    private TextView tvDateTimeEnd;
    private TextView tvStreamType;
    /**
     * Overwritten in the constructor with the activity's current stream, and kept in step with the
     * activity by setSelectedStream.
     */
    public int selectedStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM1;
    private TextView tvSearchTime;
    private TextView tvSearchEvent;
    private LinearLayout lnlSearchTime;
    private LinearLayout lnlDataSearchExits;
    private LinearLayout lnlDataSearch;
    private LinearLayout lnlDateTimeStart;
    private LinearLayout lnlDateTimeEnd;
    private Button btnSearch;
    private Button btnGoSearch;
    private Button btnCancel;
    private LinearLayout lnlSetting;
    private LinearLayout searchView;
    private SVTimePicker timePicker;
    private SvDatePicker datePicker;

    private ImageButton btnFirst;
    private ImageButton btnLast;
    private ImageButton btnNext;
    private ImageButton btnPrev;

    private View view = null;
    public static final String VIDEO_ADAPTER = "VIDEO_ADAPTER";
    public static final int REQUEST_CODE = 101;
    public static final String SEARCH_DATE = "SEARCH_DATE";
    public static final String CAMERA_ID = "CAMERA_ID";
    public static final String IS_TIME_SEARCH = "IS_TIME_SEARCH";
    public static final String STREAM_TYPE = "STREAM_TYPE";
    /**
     * One hour in milliseconds (3,600,000); used as the default event-search span, ending now.
     */
    public static final long HOUR = 1 * 60 * 60 * 1000;
    boolean isLast;
    private ListView lvDataSearch;
    private Calendar searchDateCalendar;
    /**
     * True once show has attached the view. show checks it so the same view is not added twice,
     * and hide clears it.
     */
    private boolean isShow = false;
    private ViewGroup parent;
    CameraSearchDate mCameraSearchDate;

    private ArrayList<IPVSDRecordInformation> mDataSearch;
    /**
     * Set by the paging buttons and cleared when a new event search starts; getListVideoAdapter
     * returns mDataSearch only while it is true.
     */
    private boolean isChangePage = false;
    private IPVSDRecordInformation lastDateSearch = null;
    private Date endSearchDate;
    private Date startSearchDate;
    private TextView txtSearchTitle;
    /**
     * True while the picker panel is open; setValues reopens the panel when initialize rebuilds
     * the layout, so an open picker survives a rotation.
     */
    private boolean isShowSearchView = false;
    private boolean isSearchDateTimeStart = false;
    private boolean isSearchDateTimeEnd = false;
    /**
     * Starts false, so a new panel opens in event-search mode; clearResultSearch switches it to
     * time mode and the event tab switches it back.
     */
    private boolean isSearchTime = false;
    private Date searchDate;
    private IPVSDRecordInformation firstDateSearch = null;
    /**
     * True right after construction and false once a search has been issued; bindingSearchData
     * shows "no result" only after that.
     */
    private boolean mIsLoaded = false;
    /**
     * Set when a search or page request is sent and cleared by hide; exposed to the activity
     * through getIsSearchRet.
     */
    private boolean mIsSearchRet = false;
    private Button back;
    boolean isStartSearch;
    private boolean isSearch = false;
    /**
     * This and the two maps below are replaced with empty instances by clearDataSearch each time
     * the panel is shown or a new event search starts.
     */
    private List<String> listParamCache = new ArrayList<String>();
    private List<HashMap<String, IPVSDRecordInformation>> dataList = new ArrayList<HashMap<String, IPVSDRecordInformation>>();
    private HashMap<String, IPVSDRecordInformation> mTotalDataSearch;

    /**
     * Leaves every field at its default; view stays null, so only the full constructor produces a
     * usable panel.
     */
    public SvPlaySearchView() {
    }

    /**
     * The fields must be set before initData, because initData reads mCameraInfo and currentDate;
     * initData must run before initialize, because setValues formats the dates it fills in.
     */
    public SvPlaySearchView(SvPlayDetailActivity activity, IPVMediaPlay mediaPlay, Date date, Camera cameraInfo,
            boolean supportedDualStream) {
        this.mIsSearchRet = false;
        this.mIsLoaded = true;
        this.mActivity = activity;
        this.mMediaPlay = mediaPlay;
        this.mCameraInfo = cameraInfo;
        isSupportedDualStream = supportedDualStream;
        selectedStream = mActivity.getStream();
        currentDate = date;
        initData();
        initialize();
    }

    public boolean getIsSearchRet() {
        return mIsSearchRet;
    }

    public void setIsSearchRet(boolean isSearchRet) {
        this.mIsSearchRet = isSearchRet;
    }

    public View getView() {
        return view;
    }

    /**
     * Adds the view only if it is not already shown, because adding a view that already has a
     * parent throws on Android. Every call then closes any open picker and clears cached paging
     * data.
     */
    public void show(ViewGroup parent) {
        this.parent = parent;
        if (parent != null && !isShow()) {
            this.parent.addView(view);
        }
        closeSearchView();
        clearDataSearch();
        isShow = true;
    }

    /**
     * Runs its body through runOnUiThread, so it can be called from any thread; it dismisses the
     * progress dialog, detaches the view and resets both the search-result flag and the shown
     * flag.
     */
    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                if (parent != null) {
                    parent.removeView(view);
                }
                mIsSearchRet = false;
                isShow = false;
            }
        });
    }

    /**
     * Recreated by initViews each time the layout is rebuilt; finishAndBackToPlayer shows it
     * during a time search, and hideDialog dismisses it.
     */
    ProgressDialog mDialog = null;

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShowStatus(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShowSearchView() {
        return isShowSearchView;
    }

    /**
     * Order matters: the layout must exist before views are looked up, and the views must be bound
     * before setValues writes into them. Each call replaces view with a new inflated tree.
     */
    private void initialize() {
        initLayout();
        initViews();
        setValues();
    }

    /**
     * Portrait uses the portrait layout; any other orientation value uses the landscape layout.
     * The view is inflated with no root and is attached later by show.
     */
    private void initLayout() {
        LayoutInflater inflaterLayout = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int orientation = mActivity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflaterLayout.inflate(R.layout.activity_search_view_portrait, null, false);
        } else {
            view = inflaterLayout.inflate(R.layout.activity_search_view_lanscape, null, false);
        }
    }

    /**
     * The cache is keyed by the camera's host address. Cached dates are used only when all three
     * are non-null; otherwise the search date becomes currentDate and the range becomes the last
     * hour, for example an end of 10:30:00 gives a start of 09:30:00. These defaults go into
     * mCameraSearchDate, but they are not persisted until cacheSearchTime runs.
     */
    public void initData() {
        searchDateCalendar = GregorianCalendar.getInstance();
        mCameraSearchDate = SVSettingInfoManager.getInstance().getCameraSearchCacheDate(mCameraInfo.getHostAddress());

        if (mCameraSearchDate != null) {
            searchDate = mCameraSearchDate.getSearchDate();
            startSearchDate = mCameraSearchDate.getStartSearchDate();
            endSearchDate = mCameraSearchDate.getEndSearchDate();
        } else {
            mCameraSearchDate = new CameraSearchDate();
        }

        // Fall back to defaults (last hour) when no complete cached search range exists
        if (searchDate != null && startSearchDate != null && endSearchDate != null) {
            searchDateCalendar.setTime(searchDate);
        } else {
            searchDateCalendar.setTime(currentDate);
            searchDate = searchDateCalendar.getTime();
            endSearchDate = new Date(System.currentTimeMillis());
            startSearchDate = new Date(endSearchDate.getTime() - HOUR);
            mCameraSearchDate.setSearchDate(searchDate);
            mCameraSearchDate.setStartSearchDate(startSearchDate);
            mCameraSearchDate.setEndSearchDate(endSearchDate);
        }
    }

    /**
     * Reads the picker values before initialize, because the pickers are tied to the old view
     * tree; searchDateCalendar carries the value into the rebuilt layout. The read may also clamp
     * the value and show an out-of-range alert.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Date date = getSearchDateTimeData();
        searchDateCalendar = GregorianCalendar.getInstance();
        searchDateCalendar.setTime(date);
        initialize();
    }

    /**
     * Reads the date from the pickers and clamps it to the supported range, warning the user when out of range.
     */
    private Date getSearchDateTimeData() {
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, while
        // the date picker month is one-based (initViews passes MONTH + 1), hence the subtractions.
        Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth() - 1, datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());

        Date newDate;
        // Values earlier than the lower bound become the first day of 2008, and values later than
        // the upper bound become the last day of 2034; in both cases the picked time of day is
        // kept, an alert is shown, and the clamped value is returned without waiting for the
        // alert.
        if (date.before(new Date(2007 - 1900, 12 - 1, 31))) {
            newDate = new Date(2008 - 1900, 1 - 1, 1, timePicker.getHour(), timePicker.getMinute(),
                    timePicker.getSecond());
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                    mActivity.getString(R.string.error_search_message1),
                    mActivity.getString(R.string.OK), null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            return newDate;
        }
        else if (date.after(new Date(2035 - 1900, 1 - 1, 1))) {
            newDate = new Date(2034 - 1900, 12 - 1, 31, timePicker.getHour(), timePicker.getMinute(),
                    timePicker.getSecond());

            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                    mActivity.getString(R.string.error_search_message1),
                    mActivity.getString(R.string.OK), null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            return newDate;
        }
        return date;
    }

    /**
     * Looks up every widget in the current view and registers this object as click listener. The
     * progress dialog cannot be cancelled by the user. Pickers are only created here when still
     * null, starting from the current time; openSearchView later recreates them from
     * searchDateCalendar.
     */
    private void initViews() {
        tvSearchEventLine = (TextView) view.findViewById(R.id.search_by_event_line);
        tvSearchTimeLine = (TextView) view.findViewById(R.id.search_by_time_line);
        lnlSetting = (LinearLayout) view.findViewById(R.id.lnlSetting);

        tvSearchTime = (TextView) view.findViewById(R.id.search_by_time);
        tvSearchTime.setOnClickListener(this);
        tvSearchEvent = (TextView) view.findViewById(R.id.search_by_event);
        tvSearchEvent.setOnClickListener(this);

        lnlDataSearch = (LinearLayout) view.findViewById(R.id.lnlDataSearch);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvDateTimeEnd = (TextView) view.findViewById(R.id.tvDateTimeEnd);
        tvDateTimeStart = (TextView) view.findViewById(R.id.tvDateTimeStart);
        tvStreamType = (TextView) view.findViewById(R.id.tvStreamType);
        tvLabel = (TextView) view.findViewById(R.id.titlebar_title);

        lnlSearchEvent = (LinearLayout) view.findViewById(R.id.lnlSearchEvent);
        lnlSearchTime = (LinearLayout) view.findViewById(R.id.lnlSearchTime);
        lnlSearchTime.setOnClickListener(this);

        btnSearch = (Button) view.findViewById(R.id.titlebar_btn_right);
        btnSearch.setOnClickListener(this);
        btnSearch.setVisibility(View.VISIBLE);

        btnGoSearch = (Button) view.findViewById(R.id.search_view_button);
        btnGoSearch.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.setting_cancel_button);
        btnCancel.setOnClickListener(this);
        searchView = (LinearLayout) view.findViewById(R.id.search_view);
        lnlStreamTypeSupport = (LinearLayout) view.findViewById(R.id.lnlStreamSupportType);
        lnlStreamTypeSupport.setOnClickListener(this);
        lvDataSearch = (ListView) view.findViewById(R.id.lvDataSearch);
        tvNoSearchResult = (TextView) view.findViewById(R.id.tvNoSearchResult);
        btnFirst = (ImageButton) view.findViewById(R.id.btnFirst);
        btnFirst.setOnClickListener(this);

        btnLast = (ImageButton) view.findViewById(R.id.btnLast);
        btnLast.setOnClickListener(this);

        btnNext = (ImageButton) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        btnPrev = (ImageButton) view.findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(this);

        back = (Button) view.findViewById(R.id.back);
        back.setOnClickListener(this);

        lnlDataSearchExits = (LinearLayout) view.findViewById(R.id.lnlDataSearchExits);
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(mActivity.getResources().getString(R.string.loading_message));
        mDialog.setCancelable(false);

        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        if (timePicker == null) {
            // Calendar.HOUR is the 12-hour field (0 to 11), so the AM/PM field is passed
            // separately.
            timePicker = new SVTimePicker(mActivity, view, calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.AM_PM));
        }
        if (datePicker == null) {
            datePicker = new SvDatePicker(mActivity, view, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        lnlDateTimeStart = (LinearLayout) view.findViewById(R.id.lnlDateTimeStart);
        lnlDateTimeStart.setOnClickListener(this);
        lnlDateTimeEnd = (LinearLayout) view.findViewById(R.id.lnlDateTimeEnd);
        lnlDateTimeEnd.setOnClickListener(this);

        txtSearchTitle = (TextView) view.findViewById(R.id.txtSearchTitle);
    }

    /**
     * Uses the device's date pattern, so the order of day, month and year follows the phone
     * settings.
     */
    private String generateDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat(SvCommonUtils.getPatternDeviceDateFormat(mActivity));
        return sdf.format(searchDate);
    }

    /**
     * Uses a 24-hour clock and includes seconds, matching the seconds column that is visible only
     * in time search.
     */
    private String generateTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(searchDate);
    }

    /**
     * The start is always shown as date, tab and HH:mm. The end is compared with the start by
     * yyyyMMdd strings: if they fall on the same day, only HH:mm is shown. For example, a 09:30 to
     * 10:30 range on one day shows the end as "10:30". Seconds are never shown here.
     */
    private String generateDateTimeString(boolean isEnd) {
        String FormatFromPhoneSetting = SvCommonUtils.getPatternDeviceDateFormat(mActivity);
        if (isEnd) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            if (sdf.format(startSearchDate).equals(sdf.format(endSearchDate))) {
                sdf = new SimpleDateFormat("HH:mm");
                return sdf.format(endSearchDate);
            } else {
                sdf = new SimpleDateFormat(FormatFromPhoneSetting + " \t HH:mm");

                return sdf.format(endSearchDate);
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(FormatFromPhoneSetting + " \t HH:mm");
            return sdf.format(startSearchDate);
        }

    }

    /**
     * Reopens the picker if it was open before a rebuild, shows or hides the stream row, sets the
     * labels, and finally refreshes everything that depends on the mode and the data.
     */
    private void setValues() {
        if (isShowSearchView) {
            openSearchView();
        } else {
            closeSearchView();
        }

        if (isSupportedDualStream) {
            lnlStreamTypeSupport.setVisibility(View.VISIBLE);
        } else {
            lnlStreamTypeSupport.setVisibility(LinearLayout.GONE);
        }

        btnSearch.setText(mActivity.getResources().getString(R.string.search_button_label));

        tvLabel.setText(mActivity.getResources().getString(R.string.search_view_label));

        if (selectedStream == IPVSDRecordStream.SDRECORD_STREAM_STREAM1) {
            tvStreamType.setText(R.string.search_view_stream_type_1);
        } else {
            tvStreamType.setText(R.string.search_view_stream_type_2);
        }

        bindingData();
    }

    /**
     * The field is updated at once, and the visibility change is posted to the UI thread; the
     * Runnable reads the parameter, not the field.
     */
    public void updateSupportStreams(boolean isSupportedDualStream) {
        this.isSupportedDualStream = isSupportedDualStream;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isSupportedDualStream) {
                    lnlStreamTypeSupport.setVisibility(View.VISIBLE);
                } else {
                    lnlStreamTypeSupport.setVisibility(LinearLayout.GONE);
                }

            }
        });
    }

    /**
     * Order matters: searchByTimeOrEvent hides the results header in both modes, and
     * bindingSearchData runs last so it can show that header again when results exist.
     */
    private void bindingData() {
        setStatusSearch();
        searchByTimeOrEvent();
        configSearchEvent();
        bindingTextView();
        bindingSearchData();
    }

    private void bindingTextView() {
        if (isSearchTime) {
            tvDate.setText(generateDateString());
            tvTime.setText(generateTimeString());
        } else {
            tvDateTimeStart.setText(generateDateTimeString(false));
            tvDateTimeEnd.setText(generateDateTimeString(true));
        }
    }

    /**
     * In event mode, a start that is not before the end (for example 10:00 to 10:00, where
     * compareTo returns 0) strikes the end text through in red and disables search. Otherwise the
     * strike-through is removed and search is enabled. Time mode always allows search.
     */
    private void configSearchEvent() {
        if (!isSearchTime) {
            if (startSearchDate.compareTo(endSearchDate) >= 0) {
                tvDateTimeEnd.setPaintFlags(tvDateTimeEnd.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvDateTimeEnd.setTextColor(Color.RED);
                btnSearch.setEnabled(false);
            } else {
                // ANDing with ANTI_ALIAS_FLAG keeps only the anti-alias bit, which clears the
                // strike-through added above; theme modes other than light and black keep the
                // current text colour.
                tvDateTimeEnd.setPaintFlags(tvDateTimeEnd.getPaintFlags() & Paint.ANTI_ALIAS_FLAG);
                if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                    tvDateTimeEnd.setTextColor(mActivity.getResources().getColor(R.color.default_text_light));
                } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
                    tvDateTimeEnd.setTextColor(mActivity.getResources().getColor(R.color.default_text_dark));
                }
                btnSearch.setEnabled(true);
            }
        } else {
            btnSearch.setEnabled(true);
        }
    }

    /**
     * Callers must load searchDateCalendar first, because the pickers are rebuilt from it; the
     * onClick cases do this. The title follows the priority time, then start, then end.
     */
    private void openSearchView() {
        isShowSearchView = true;

        if (isSearchTime) {
            txtSearchTitle.setText(mActivity.getResources().getString(R.string.search_by_time));
        } else if (isSearchDateTimeStart) {
            txtSearchTitle.setText(mActivity.getResources().getString(R.string.search_view_start_time));
        } else if (isSearchDateTimeEnd) {
            txtSearchTitle.setText(mActivity.getResources().getString(R.string.search_view_end_time));
        }
        txtSearchTitle.setVisibility(View.VISIBLE);

        timePicker = new SVTimePicker(mActivity, view, searchDateCalendar.get(Calendar.HOUR),
                searchDateCalendar.get(Calendar.MINUTE), searchDateCalendar.get(Calendar.SECOND),
                searchDateCalendar.get(Calendar.AM_PM));
        // Seconds are only selectable when searching by time
        if (isSearchTime == false) {
            ((NumberPicker) view.findViewById(R.id.timepicker_second)).setVisibility(View.GONE);
            View secondLeft = view.findViewById(R.id.timepicker_second_left);
            View secondRight = view.findViewById(R.id.timepicker_second_right);
            timePicker.setSecond(0);
            secondLeft.setVisibility(View.GONE);
            secondRight.setVisibility(View.GONE);
        } else {
            ((NumberPicker) view.findViewById(R.id.timepicker_second)).setVisibility(View.VISIBLE);
            View secondLeft = view.findViewById(R.id.timepicker_second_left);
            View secondRight = view.findViewById(R.id.timepicker_second_right);
            secondLeft.setVisibility(View.VISIBLE);
            secondRight.setVisibility(View.VISIBLE);
        }
        datePicker = new SvDatePicker(mActivity, view, searchDateCalendar.get(Calendar.YEAR),
                searchDateCalendar.get(Calendar.MONTH) + 1, searchDateCalendar.get(Calendar.DAY_OF_MONTH));
        searchView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the settings area's space in the layout while the
        // picker covers it.
        lnlSetting.setVisibility(View.INVISIBLE);
    }

    /**
     * Only switches which panel is visible; the picker values are not read, so the stored dates
     * stay unchanged.
     */
    public void closeSearchView() {
        isShowSearchView = false;
        searchView.setVisibility(View.INVISIBLE);
        lnlSetting.setVisibility(View.VISIBLE);
    }

    /**
     * Gives both tabs the theme background, then highlights the active tab's text and shows its
     * underline. Theme modes other than light and black leave the tabs unchanged.
     */
    private void setStatusSearch() {
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            tvSearchTime.setBackgroundColor(mActivity.getResources().getColor(R.color.i_pro_white));
            tvSearchTime.setTextColor(mActivity.getResources().getColor(R.color.gray));
            tvSearchEvent.setBackgroundColor(mActivity.getResources().getColor(R.color.i_pro_white));
            tvSearchEvent.setTextColor(mActivity.getResources().getColor(R.color.gray));
            if (isSearchTime) {

                tvSearchTime.setTextColor(Color.BLACK);
                tvSearchEvent.setTextColor(mActivity.getResources().getColor(R.color.gray));
                tvSearchTimeLine.setVisibility(View.VISIBLE);
                tvSearchEventLine.setVisibility(View.INVISIBLE);
            } else {
                tvSearchTime.setTextColor(mActivity.getResources().getColor(R.color.gray));
                tvSearchEvent.setTextColor(Color.BLACK);
                tvSearchTimeLine.setVisibility(View.INVISIBLE);
                tvSearchEventLine.setVisibility(View.VISIBLE);
            }
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            tvSearchTime.setBackgroundColor(Color.BLACK);
            tvSearchTime.setTextColor(Color.WHITE);
            tvSearchEvent.setBackgroundColor(Color.BLACK);
            tvSearchEvent.setTextColor(Color.WHITE);
            if (isSearchTime) {

                tvSearchTime.setTextColor(Color.WHITE);
                tvSearchEvent.setTextColor(mActivity.getResources().getColor(R.color.gray));
                tvSearchTimeLine.setVisibility(View.VISIBLE);
                tvSearchEventLine.setVisibility(View.INVISIBLE);
            } else {
                tvSearchTime.setTextColor(mActivity.getResources().getColor(R.color.gray));
                tvSearchEvent.setTextColor(Color.WHITE);
                tvSearchTimeLine.setVisibility(View.INVISIBLE);
                tvSearchEventLine.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
            break;
        // Clearing both range flags means finishChosingTime, in time mode, writes the result to
        // searchDate.
        case R.id.lnlSearchTime:
            isSearchDateTimeStart = false;
            isSearchDateTimeEnd = false;
            searchDateCalendar.setTime(searchDate);
            openSearchView();
            break;
        // Does not change isSearchTime itself; it hands over to the activity's back handling.
        case R.id.search_by_time:
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
            break;
        case R.id.search_by_event:
            // A camera whose SD search type is 1 gets an alert and stays in its current mode;
            // every other camera switches to event search and rebinds.
            if (mCameraInfo.getCameraExInfo().getSdSearchType() == 1) {
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                        mActivity.getString(R.string.fail_type_old),
                        mActivity.getString(R.string.OK), null, false, null, null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                break;
            }

            isSearchTime = false;
            bindingData();
            break;
        // Hides the keyboard and closes the picker without reading it, which discards the edit.
        case R.id.setting_cancel_button:
            InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            closeSearchView();
            break;
        // Hides the keyboard, then commits the picker value to whichever date is being edited.
        case R.id.search_view_button:
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            finishChosingTime();

            break;
        // Resets the activity's timing offset before the request, then caches the dates and runs
        // the search for the current mode.
        case R.id.titlebar_btn_right:
            isStartSearch = true;
            mActivity.resetTimingOffset();
            finishAndBackToPlayer();
            break;
        case R.id.lnlStreamSupportType:
            chooseStreamType();
            break;

        // Each paging button sets isChangePage, so getListVideoAdapter uses the returned page as
        // it is, and sends its own page-control value to the SDK (first 3, last 0, next 1,
        // previous 2). Failures are only printed.
        case R.id.btnFirst:
            isChangePage = true;
            mIsSearchRet = true;
            try {
                mMediaPlay.searchSDRecordsPageControl(3);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            break;
        case R.id.btnLast:
            isChangePage = true;
            mIsSearchRet = true;
            try {
                mMediaPlay.searchSDRecordsPageControl(0);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            break;
        case R.id.btnNext:
            isChangePage = true;
            mIsSearchRet = true;
            try {
                mMediaPlay.searchSDRecordsPageControl(1);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            break;
        case R.id.btnPrev:
            isChangePage = true;
            mIsSearchRet = true;
            try {
                mMediaPlay.searchSDRecordsPageControl(2);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            break;

        // Loads the range start into the calendar so the rebuilt pickers open on it; the end case
        // below does the same with endSearchDate.
        case R.id.lnlDateTimeStart:
            isSearchDateTimeStart = true;
            isSearchDateTimeEnd = false;
            searchDateCalendar.setTime(startSearchDate);
            openSearchView();
            break;
        case R.id.lnlDateTimeEnd:
            isSearchDateTimeStart = false;
            isSearchDateTimeEnd = true;
            searchDateCalendar.setTime(endSearchDate);
            openSearchView();
            break;
        default:
            break;
        }
    }

    /**
     * Keeps this panel's stream and the activity's stream identical; the next search reads
     * selectedStream into its options.
     */
    private void setSelectedStream(int stream) {
        selectedStream = stream;
        mActivity.setStream(stream);
    }

    /**
     * Returns early while a dialog is already showing, so taps never stack two dialogs. The radio
     * buttons are not clickable, so the row click listeners alone change the selection. Each row
     * updates the label, field and activity, then dismisses the dialog. If selectedStream matches
     * neither stream, no radio button starts checked.
     */
    private void chooseStreamType() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stream_type_dialog);

        LinearLayout lnlStream1 = (LinearLayout) dialog.findViewById(R.id.lnlStream1);
        LinearLayout lnlStream2 = (LinearLayout) dialog.findViewById(R.id.lnlStream2);
        final RadioButton rdStream1 = (RadioButton) dialog.findViewById(R.id.rdStream1);
        final RadioButton rdStream2 = (RadioButton) dialog.findViewById(R.id.rdStream2);

        if (selectedStream == IPVSDRecordStream.SDRECORD_STREAM_STREAM1) {
            rdStream1.setChecked(true);
            rdStream2.setChecked(false);
        } else if (selectedStream == IPVSDRecordStream.SDRECORD_STREAM_STREAM2) {
            rdStream2.setChecked(true);
            rdStream1.setChecked(false);
        }

        rdStream1.setClickable(false);
        rdStream2.setClickable(false);
        lnlStream1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rdStream1.setChecked(true);
                rdStream2.setChecked(false);
                tvStreamType.setText(R.string.search_view_stream_type_1);
                setSelectedStream(IPVSDRecordStream.SDRECORD_STREAM_STREAM1);
                dialog.dismiss();
            }
        });
        lnlStream2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rdStream2.setChecked(true);
                rdStream1.setChecked(false);
                tvStreamType.setText(R.string.search_view_stream_type_2);
                setSelectedStream(IPVSDRecordStream.SDRECORD_STREAM_STREAM2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The mode flags choose the target: time mode writes searchDate, the start flag writes
     * startSearchDate, and any other case writes endSearchDate. Only time mode updates
     * searchDateCalendar here, because the range cases load it in onClick before the picker opens.
     * setValues then rebinds, which also checks the range again.
     */
    private void finishChosingTime() {
        if (isSearchTime) {
            searchDate = getSearchDateTimeData();
            searchDateCalendar.setTime(searchDate);
        } else if (isSearchDateTimeStart) {
            startSearchDate = getSearchDateTimeData();
        } else {
            endSearchDate = getSearchDateTimeData();
        }
        closeSearchView();
        setValues();
    }

    /**
     * Time mode shows only the single date row; event mode shows the range rows and the result
     * area. Both modes hide the results header, which bindingSearchData shows again when results
     * exist.
     */
    private void searchByTimeOrEvent() {
        if (isSearchTime) {
            lnlSearchEvent.setVisibility(View.GONE);
            lnlSearchTime.setVisibility(View.VISIBLE);
            lnlDataSearch.setVisibility(View.GONE);
            lnlDataSearchExits.setVisibility(View.GONE);
        } else {
            lnlSearchEvent.setVisibility(View.VISIBLE);
            lnlSearchTime.setVisibility(View.GONE);
            lnlDataSearch.setVisibility(View.VISIBLE);
            lnlDataSearchExits.setVisibility(View.GONE);
        }

    }

    private static final String NumberPicker = null;

    /**
     * Saves all three dates under the camera's host address, so the next panel built for the same
     * camera restores them in initData.
     */
    private void cacheSearchTime() {
        String key = mCameraInfo.getHostAddress();
        mCameraSearchDate.setSearchDate(searchDate);
        mCameraSearchDate.setStartSearchDate(startSearchDate);
        mCameraSearchDate.setEndSearchDate(endSearchDate);
        SVSettingInfoManager.getInstance().putCameraSearchCacheDate(key, mCameraSearchDate);
    }

    /**
     * Always caches the dates first. In time mode, searchDate is turned into an RTSP string and
     * then into the device's local time. The panel hides only after that conversion succeeds, and
     * then the activity is told the search time before playback is requested. On a failed
     * conversion the user sees an alert; on any exception the progress UI is cleared and the error
     * code is logged.
     */
    private void finishAndBackToPlayer() {
        cacheSearchTime();
        mIsLoaded = false;
        if (isSearchTime) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            mActivity.setProgressBarVisiblity(View.VISIBLE);
            if (mMediaPlay != null) {
                Date date = searchDate;
                IPVSDRecordOption option = new IPVSDRecordOption();
                option.sdrecStream = selectedStream;
                Date cameraDate;
                try {
                    cameraDate = mMediaPlay.dateForDeviceLocalTimeString(SVTimeZoneHelper
                            .getRTSPStringFromRealDate(date));
                    if (isShow) {
                        hide();
                    }
                    mActivity.setIsSearchDate(true);
                    mActivity.setSearchTime(cameraDate);
                    mMediaPlay.requestSDRecordFromDate(cameraDate, false, option);
                } catch (IPVException e) {

                    // Camera date conversion failed
                    if (e.getErrorCode() == IPVMediaPlayResult.ERROR_DATE_CONVERSION_FAILURE) {
                        hideDialog();
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                                mActivity.getString(R.string.date_conversion_error_msg),
                                mActivity.getString(R.string.OK), null, false, null, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                    hideDialog();
                    mActivity.setProgressBarVisiblity(View.GONE);

                    SVLog.log(TAG, "requestSDRecordFromDateのエラーコードは：" + e.getErrorCode());
                    SVLog.log(TAG, e.getMessage());
                }
            }
        } else {
            // The search button stays disabled until results come back through setDataSearch or the request throws;
            // bindingData then re-enables it via configSearchEvent.
            btnSearch.setEnabled(false);
            isChangePage = false;
            clearDataSearch();

            try {
                mIsSearchRet = true;
                IPVSDRecordOption option = new IPVSDRecordOption();
                option.sdrecStream = selectedStream;
                // clearDataSearch has already reset the paging caches. mIsSearchRet is set just
                // before the request, and results come back later through setDataSearch.
                mMediaPlay.searchSDRecordsFrom(2, startSearchDate, 11, endSearchDate, option, 0);
            } catch (IPVException e) {
                btnSearch.setEnabled(true);
                SVLog.log(TAG, "searchSDRecordsFromのエラーコードは：" + e.getErrorCode());
                SVLog.log(TAG, e.getMessage());
            }

        }
    }

    /**
     * Switches to time mode and refreshes the tabs, sections and text without the range check or
     * the list. Both Runnables go through runOnUiThread in order, so clearDataSearch's adapter
     * reset runs before mDataSearch is nulled and the result area is hidden.
     */
    public void clearResultSearch() {
        isSearchTime = true;
        setStatusSearch();
        searchByTimeOrEvent();
        clearDataSearch();
        bindingTextView();
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mDataSearch = null;
                lnlDataSearch.setVisibility(LinearLayout.GONE);

            }
        });
    }

    /**
     * Runs on the UI thread. It clears the search flag and all paging caches, and if results exist
     * it gives the list a new adapter built from the same mDataSearch.
     */
    private void clearDataSearch() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isSearch = false;
                listParamCache = new ArrayList<String>();
                dataList = new ArrayList<HashMap<String, IPVSDRecordInformation>>();
                mTotalDataSearch = new HashMap<String, IPVSDRecordInformation>();
                if (mDataSearch != null) {
                    EventSearchResultAdapter adapter = new EventSearchResultAdapter(mActivity,
                            mDataSearch);
                    lvDataSearch.setAdapter(adapter);

                }
            }
        });
    }

    /**
     * Works only in event mode. When results exist, the paging buttons are set and the list is
     * rebuilt with this object as row listener; an empty list shows "no result". With no data at
     * all, "no result" appears only after a search has been issued, so a new panel starts blank.
     */
    private void bindingSearchData() {
        if (mDataSearch != null && !isSearchTime) {
            if (mDataSearch.size() > 0) {
                trackingPagePosition(mDataSearch);
            }
            if (mDataSearch.size() > 0) {
                lnlDataSearchExits.setVisibility(View.VISIBLE);
                tvNoSearchResult.setVisibility(TextView.GONE);
                EventSearchResultAdapter adapter = new EventSearchResultAdapter(mActivity,
                        mDataSearch);
                lvDataSearch.setAdapter(adapter);
                lvDataSearch.setOnItemClickListener(this);
            } else {
                tvNoSearchResult.setVisibility(TextView.VISIBLE);
                lnlDataSearchExits.setVisibility(View.GONE);
            }
        } else if (!mIsLoaded && !isSearchTime) {
            if (mDataSearch == null || mDataSearch.size() < 1) {
                tvNoSearchResult.setVisibility(TextView.VISIBLE);
                lnlDataSearchExits.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Stores the list by reference and rebinds everything. The views are changed directly, not
     * through runOnUiThread, and Android only allows view changes from the UI thread.
     */
    public void setDataSearch(ArrayList<IPVSDRecordInformation> dataSearchList) {
        mDataSearch = dataSearchList;
        bindingData();
    }

    /**
     * Priority order: merged results sorted by start time, newest first; otherwise mDataSearch,
     * but only while paging; otherwise an empty list. Each branch yields a non-null list.
     */
    private ArrayList<IPVSDRecordInformation> getListVideoAdapter() {
        ArrayList<IPVSDRecordInformation> listVideo = null;

        if (mTotalDataSearch != null && mTotalDataSearch.size() > 0) {
            listVideo = new ArrayList<IPVSDRecordInformation>(mTotalDataSearch.values());
            // Newest records first
            Collections.sort(listVideo, new Comparator<IPVSDRecordInformation>() {

                @Override
                public int compare(IPVSDRecordInformation lhs, IPVSDRecordInformation rhs) {
                    return rhs.getDateTimeFrom().compareTo(lhs.getDateTimeFrom());
                }
            });
        } else if (mDataSearch != null) {
            if (isChangePage) {
                listVideo = mDataSearch;
            } else {
                listVideo = new ArrayList<IPVSDRecordInformation>();
            }
        } else {
            listVideo = new ArrayList<IPVSDRecordInformation>();
        }

        return listVideo;
    }

    /**
     * The position indexes mDataSearch directly, which matches the adapter that bindingSearchData
     * builds from the same list. The panel is hidden and the activity panel reset before the
     * record's from/to span is played; failures are only printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hide();
        mActivity.resetPanel();

        IPVSDRecordInformation recordInfo = mDataSearch.get(position);
        try {
            mActivity.setRecordInfo(recordInfo);
            mActivity.setProgressBarVisiblity(View.VISIBLE);
            mMediaPlay.startSDPlayWithRecord(recordInfo, recordInfo.getDateTimeFrom(), recordInfo.getDateTimeTo());
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * A full page (30 or more rows) first enables every paging button. First and previous are then
     * disabled when firstDateSearch starts within one second of the page's last row; for example,
     * a gap of -800 ms is within ±1000 and disables them. Last and next are disabled when
     * lastDateSearch is set. A partial page of 1 to 29 rows disables all four, and an empty list
     * changes nothing.
     */
    private void trackingPagePosition(ArrayList<IPVSDRecordInformation> data) {
        if (data != null) {
            int size = data.size();
            if (size >= DATA_PER_PAGE) {
                setButtonState(ControlSearchButtonState.DEFAULT);

                if (firstDateSearch != null) {
                    long epsilonFirst = SVTimeZoneHelper.getDateFromRTSPString(firstDateSearch.getDateStringFrom())
                            .getTime()
                            - SVTimeZoneHelper.getDateFromRTSPString(data.get(size - 1).getDateStringFrom()).getTime();
                    if (epsilonFirst <= 1000 && epsilonFirst >= -1000) {
                        setButtonState(ControlSearchButtonState.DISABLE_FIRST);
                    }
                }
                if (lastDateSearch != null) {
                    setButtonState(ControlSearchButtonState.DISABLE_LAST);
                }

            } else if (size < DATA_PER_PAGE && size > 0) {
                setButtonState(ControlSearchButtonState.DISABLE_ALL);
            }

        }
    }

    /**
     * DISABLE_FIRST and DISABLE_LAST only turn buttons off and never re-enable the others, so
     * trackingPagePosition applies DEFAULT before either of them.
     */
    private void setButtonState(ControlSearchButtonState status) {
        if (status == ControlSearchButtonState.DISABLE_LAST) {
            btnLast.setEnabled(false);
            btnNext.setEnabled(false);
        } else if (status == ControlSearchButtonState.DISABLE_FIRST) {
            btnFirst.setEnabled(false);
            btnPrev.setEnabled(false);
        } else if (status == ControlSearchButtonState.DISABLE_ALL) {
            btnLast.setEnabled(false);
            btnNext.setEnabled(false);
            btnFirst.setEnabled(false);
            btnPrev.setEnabled(false);
        } else {
            btnLast.setEnabled(true);
            btnNext.setEnabled(true);
            btnFirst.setEnabled(true);
            btnPrev.setEnabled(true);
        }
    }

    /**
     * Returns the start at index 0 and the end at index 1. Only the flagged dates are converted,
     * and each is cloned before being passed to the helper; unflagged entries are the caller's own
     * Date objects.
     */
    private Date[] convertDate(Date startDate, boolean convertStart, Date endDate, boolean convertEnd) {
        Date[] result = new Date[2];
        result[0] = startDate;
        result[1] = endDate;

        if (convertStart == true) {
            result[0] = SVTimeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate((Date) startDate.clone());
        }
        if (convertEnd == true) {
            result[1] = SVTimeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate((Date) endDate.clone());
        }
        return result;

    }

    /**
     * Log tag passed to SVLog in finishAndBackToPlayer.
     */
    public static final String TAG = "SvPlaySearchView";

    /**
     * States for setButtonState: DISABLE_LAST turns off last and next, DISABLE_FIRST turns off
     * first and previous, DISABLE_ALL turns off all four, and DEFAULT enables all four.
     */
    enum ControlSearchButtonState {
        DISABLE_LAST, DISABLE_FIRST, DEFAULT, DISABLE_ALL
    };

    /**
     * Page size threshold: trackingPagePosition treats 30 or more rows as a full page with more
     * available and fewer as the only page.
     */
    public final int DATA_PER_PAGE = 30;
    public static final int MAX_VIDEO = 30;
}
