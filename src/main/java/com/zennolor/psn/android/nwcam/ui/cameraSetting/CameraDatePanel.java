/*
 * Runs the camera settings page for the device clock, date and time display formats, and
 * summer-time rules, on top of the setting-item list and layouts inherited from MainPanel. The
 * per-item overrides create or reuse one row per setting item, either in one portrait column or in
 * two landscape columns chosen by index parity, and attach one of the click listeners built in the
 * constructor. Each listener opens a dialog, writes the choice back into its setting item, and
 * rebuilds the list with isPopupClicked raised. Five consecutive summer-start items, and likewise
 * five summer-end items, collapse into one summary row fed by parallel label and value lists that
 * are emptied before each rebuild. The clock travels as a comma-separated yyyy,MM,dd,HH,mm,ss
 * string and is shown through the chosen date and time formatters. Saving through the title button
 * checks the summer-time rule, may stamp the phone's current time, then sends the settings to the
 * device.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.CheckBoxClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSelectionClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeTextClick;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.widget.MainSelectionView;
import com.zennolor.psn.android.nwcam.widget.MainTextView;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextViewLand;
import com.zennolor.psn.android.nwcam.widget.SummerDatePickerView;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingTextItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingVisibility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads mSettingItems, listView, isPopupClicked, isSettingTerminalTime, landLeftIndex,
 * landRightIndex and the port and land layouts from MainPanel, and overrides its per-item builders
 * so that date, time and summer-time items get the special rows and dialogs below.
 */
public class CameraDatePanel extends MainPanel {

    /**
     * onCreate stores the panel here, so the field points at the most recently created panel for
     * code that reaches it statically.
     */
    public static CameraDatePanel instance = null;
    private static final String TAG = CameraDatePanel.class.getSimpleName();
    /**
     * Mirrors the check box on the clock row. The checkBoxClick listener updates it, and
     * initTextItemView reapplies it to the row on every rebuild, so the tick survives the list
     * being rebuilt.
     */
    private boolean isCheckBoxChecked;
    private SettingItemTypeSelectionClick selectionClick;
    private CheckBoxClick checkBoxClick;

    /**
     * mStartDate and mEndDate hold the summary text of the start and end rows, not the numeric
     * values. The save button compares these strings, so two rules that produce the same text
     * count as equal.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * True when the selected summer-time mode's item name is basic.summertime.auto. It is set
     * while the rows are built and again by both summer-time mode listeners, and it gates the
     * start-equals-end check on save.
     */
    private boolean mIsAuto;

    /**
     * The date and time format listeners also rewrite the clock row's text with the newly chosen
     * formatter, so the change is visible before saving.
     */
    private SettingItemTypeSelectionClick selectionClickDateFormat;
    private SettingItemTypeSelectionClick selectionClickTimeFormat;
    /**
     * Listeners attached by the builders: the summer-time start and end summary rows, the clock
     * row, and the set-time-to-camera switch in portrait and landscape.
     */
    public SettingItemTypeSelectionClick selectionClickSummerTimeStart;
    public SettingItemTypeSelectionClick selectionClickSummerTimeEnd;
    public SettingItemTypeSelectionClick textClickTimeData;
    public SettingItemTypeSelectionClick selectionClickForTerminalTimeSetting;
    public SettingItemTypeSelectionClick selectionClickForTerminalTimeSettingLand;

    /**
     * Opens the summer-time mode dialog. After a choice it enables or disables the two summary
     * rows, using single-column positions in portrait and left/right column positions in
     * landscape.
     */
    public SettingItemTypeSelectionClick selectionClickIsSummerTime;
    public SettingItemTypeSelectionClick selectionClickIsSummerTimeLand;

    private Context mContext;

    /**
     * Values of the five summer-start items, in item order. Month, week and hour are stored
     * 1-based and day-of-week and am/pm 0-based, which is why the picker selections below subtract
     * 1 from only three of them.
     */
    ArrayList<Integer> summerTimeStartValue = new ArrayList<>();//month,week,dow,hour,ampm
    /**
     * Display labels of the currently selected value of each start item, in the same order as
     * summerTimeStartValue. The summary text reads them as 0, 1, 2, then 4 before 3, so am/pm
     * comes before the hour.
     */
    ArrayList<String> summerTimeStartName = new ArrayList<>();//month,week,dow,hour,ampm
    /**
     * Labels for every option of the matching start item. They fill the wheel pickers, and a
     * picker position is also an index into these lists when the summary text is composed.
     */
    ArrayList<String> summerTimeStartArrayMon = new ArrayList<>();//month
    ArrayList<String> summerTimeStartArrayWeek = new ArrayList<>();//week
    ArrayList<String> summerTimeStartArrayDow = new ArrayList<>();//dow
    ArrayList<String> summerTimeStartArrayHour = new ArrayList<>();//hour
    ArrayList<String> summerTimeStartArrayAmPm = new ArrayList<>();


    /**
     * The end-rule counterparts of the start lists, with the same ordering and the same 1-based
     * and 0-based value conventions.
     */
    ArrayList<Integer> summerTimeEndValue = new ArrayList<>();//month,week,dow,hour,ampm
    ArrayList<String> summerTimeEndName = new ArrayList<>();//month,week,dow,hour,ampm
    ArrayList<String> summerTimeEndArrayMon = new ArrayList<>();//month
    ArrayList<String> summerTimeEndArrayWeek = new ArrayList<>();//week
    ArrayList<String> summerTimeEndArrayDow = new ArrayList<>();//dow
    ArrayList<String> summerTimeEndArrayHour = new ArrayList<>();//hour
    ArrayList<String> summerTimeEndArrayAmPm = new ArrayList<>();

    /**
     * The five date formatters use Locale.ENGLISH, so month abbreviations and AM/PM markers are in
     * English whatever the device language. The MMM pattern in the last one prints an abbreviated
     * month, not a full month name.
     */
    DateFormat df_ddmmyyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);//DD/MM/YYYY
    DateFormat df_mmddyyyy = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);//MM/DD/YYYY
    DateFormat df_ddmmmyyyy = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);//DD/MMM/YYYY
    DateFormat df_yyyymmdd = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);//YYYY/MM/DD
    DateFormat df_mmmmddyyyy = new SimpleDateFormat("MMM/dd/yyyy", Locale.ENGLISH);//MMMM/DD/YYYY
    // format of the time value exchanged with the camera
    DateFormat df_camera = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.ENGLISH);
    /**
     * Both time patterns begin with a space, so a date formatter's output and a time formatter's
     * output can be joined directly into one "date time" string. For hour 14, minute 5, second 9,
     * the first prints " 14:05:09" and the second " 02:05:09 PM".
     */
    DateFormat df_24h = new SimpleDateFormat(" HH:mm:ss", Locale.ENGLISH);//24h
    DateFormat df_12h = new SimpleDateFormat(" hh:mm:ss a", Locale.ENGLISH);//12h

    /**
     * Formatters currently used for the clock row. They start as day/month/year and 24-hour, and
     * are replaced when a basic.dateformat or basic.timeformat item is built or changed.
     */
    private DateFormat currentDateFormat = df_ddmmyyyy;
    private DateFormat currentTimeFormat = df_24h;
    /**
     * The device time last parsed or chosen. The format branches call format on it, so they depend
     * on the clock row having been built first to set this field.
     */
    private Date timeDate;

    /**
     * Order matters: the layout for the current orientation must exist before rows are added to
     * it, and showCameraDatePanel comes last because it binds the title button. The method reads
     * mView without a null check, so setView must have been called before onCreate.
     */
    public void onCreate() {
        instance = this;
        // set content view
        initSettingItemsLayout(mContext.getResources().getConfiguration().orientation);
        // init device setting assembly instance
        initDeviceSettingAssembly();

        // get setting items value
        getSettingItemsValue();
        showCameraDatePanel();
    }

    @Override
    public void setMenuView(View view) {
        mMenuView = view;
    }

    @Override
    public void setSelfView(View view) {
        mSelfView = view;
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    /**
     * Builds every listener up front. mContext is assigned only at the end, which works because
     * the listeners read it only when clicked, never while the constructor runs.
     */
    public CameraDatePanel(Context context, IPVDeviceSettingAssembly dsa) {
        super(context, dsa);
        isCheckBoxChecked = false;
        // Keeps the tick state in a field rather than reading it from the row, because rows can be
        // rebuilt and initTextItemView restores the tick from this field.
        checkBoxClick = new CheckBoxClick() {

            @Override
            public void isCheckedChanged(boolean isChecked) {
                isCheckBoxChecked = isChecked;
            }
        };
        // Default listener for selection items without a dedicated handler. It offers the item's
        // own options and stores the chosen selection index as the item's value.
        selectionClick = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                // Click debounce shared through GlobalManager's last-click time. With the last tap
                // recorded at 5000 ms, a tap at 5600 ms is dropped, while a tap at 6100 ms passes
                // and becomes the new timestamp. Because the timestamp is global, a recent tap
                // anywhere else that records it also blocks this one.
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                // The view's index is the item's position in mSettingItems. The cast assumes that
                // position holds a selection item, and a text item there would throw
                // ClassCastException.
                final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());
                final ArrayList<IPVDeviceSettingSelectionValueItem> valueItems = item.getSelectionItems();

                // The current value is passed as the preselected choice. The chosen selection
                // index goes into both the view and the item, so the next rebuild shows the same
                // value.
                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext, selectionView.getTitle(),
                        valueItems, item.getValue(), true, new SingleChoiceDialogItemClick() {

                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem valueItem, int which) {
                                selectionView.setSelectionItem(valueItem.getSelectionIndex());
                                selectionView.setSelectionText(mContext.getString(getStringName(valueItem.getItemName())));
                                item.setValue(valueItem.getSelectionIndex());
                                // isPopupClicked is true only for the duration of the rebuild and
                                // is reset right after, so inherited code can distinguish a
                                // dialog-triggered rebuild from other rebuilds.
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                            }
                        });

            }
        };

        // Like the default selection listener, but it also switches currentDateFormat and rewrites
        // the clock row so the new format shows at once.
        selectionClickDateFormat = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());
                final ArrayList<IPVDeviceSettingSelectionValueItem> valueItems = item.getSelectionItems();

                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext, selectionView.getTitle(),
                        valueItems, item.getValue(), true, new SingleChoiceDialogItemClick() {

                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem valueItem, int which) {
                                selectionView.setSelectionItem(valueItem.getSelectionIndex());
                                selectionView.setSelectionText(mContext.getString(getStringName(valueItem.getItemName())));
                                item.setValue(valueItem.getSelectionIndex());
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                String nameValue = "";
                                switch (item.getValue()) {
                                    case 1:
                                        currentDateFormat = df_ddmmyyyy;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    case 2:
                                        currentDateFormat = df_mmddyyyy;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    case 3:
                                        currentDateFormat = df_ddmmmyyyy;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    case 4:
                                        currentDateFormat = df_yyyymmdd;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    case 5:
                                        currentDateFormat = df_mmmmddyyyy;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    default:
                                        break;
                                }
                                // The clock row is located by its item position, which maps to a
                                // view differently in each orientation: the same child position in
                                // the single portrait column, and a column plus row in landscape.
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    if (mSettingItems != null) {
                                        for (int i = 0; i < mSettingItems.size(); i++) {
                                            if (mSettingItems.get(i).getItemName()
                                                    .equals("basic.timedate")) {
                                                SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                                        .getChildAt(i);
                                                commonSelectionView.setSelectionText(nameValue);
                                            }
                                        }
                                    }
                                } else {
                                    if (mSettingItems != null) {
                                        for (int i = 0; i < mSettingItems.size(); i++) {
                                            if (mSettingItems.get(i).getItemName()
                                                    .equals("basic.timedate")) {
                                                SettingItemTypeSelectionViewLand commonSelectionView = null;
                                                // Landscape deals items alternately into two
                                                // columns, even positions left and odd positions
                                                // right, each at row i / 2. Position 0 is left row
                                                // 0, position 3 is right row 1 and position 4 is
                                                // left row 2.
                                                if (i % 2 == 0) {
                                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                                            .getChildAt(i / 2);

                                                } else {
                                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                                            .getChildAt(i / 2);
                                                }
                                                commonSelectionView.setSelectionText(nameValue);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        };

        // Time-format counterpart of the date-format listener. It swaps currentTimeFormat and
        // refreshes the clock row with the current date formatter.
        selectionClickTimeFormat = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());
                final ArrayList<IPVDeviceSettingSelectionValueItem> valueItems = item.getSelectionItems();

                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext, selectionView.getTitle(),
                        valueItems, item.getValue(), true, new SingleChoiceDialogItemClick() {

                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem valueItem, int which) {
                                selectionView.setSelectionItem(valueItem.getSelectionIndex());
                                selectionView.setSelectionText(mContext.getString(getStringName(valueItem.getItemName())));
                                item.setValue(valueItem.getSelectionIndex());
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                String nameValue = "";
                                // Value 0 selects 24-hour and value 1 selects 12-hour, so 14:05:09
                                // shows as " 14:05:09" or " 02:05:09 PM". Other values keep the
                                // previous formatter and blank the clock row's text.
                                switch (item.getValue()) {
                                    case 0:
                                        currentTimeFormat = df_24h;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    case 1:
                                        currentTimeFormat = df_12h;
                                        nameValue = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                                        break;
                                    default:
                                        break;
                                }
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    if (mSettingItems != null) {
                                        for (int i = 0; i < mSettingItems.size(); i++) {
                                            if (mSettingItems.get(i).getItemName()
                                                    .equals("basic.timedate")) {
                                                SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                                        .getChildAt(i);
                                                commonSelectionView.setSelectionText(nameValue);
                                            }
                                        }
                                    }
                                } else {
                                    if (mSettingItems != null) {
                                        for (int i = 0; i < mSettingItems.size(); i++) {
                                            if (mSettingItems.get(i).getItemName()
                                                    .equals("basic.timedate")) {
                                                SettingItemTypeSelectionViewLand commonSelectionView = null;
                                                if (i % 2 == 0) {
                                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                                            .getChildAt(i / 2);

                                                } else {
                                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                                            .getChildAt(i / 2);
                                                }
                                                commonSelectionView.setSelectionText(nameValue);
                                            }
                                        }
                                    }
                                }
                            }
                        });

            }
        };

        // Opens a five-wheel dialog for the summer-time start rule and writes each wheel back into
        // its own setting item.
        selectionClickSummerTimeStart = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                // The summary row carries the index of the last of five consecutive items, month,
                // week, day-of-week, hour and am/pm, so the other four are found by counting back.
                // With am/pm at index 9, the month item is at 5. The casts fail if that layout of
                // items changes.
                final IPVDeviceSettingSelectionItem settingItemSelection_month = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 4);
                final IPVDeviceSettingSelectionItem settingItemSelection_week = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 3);
                final IPVDeviceSettingSelectionItem settingItemSelection_dotw = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 2);
                final IPVDeviceSettingSelectionItem settingItemSelection_hour = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 1);
                final IPVDeviceSettingSelectionItem settingItemSelection_ampm = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());

                LayoutInflater inflate = LayoutInflater.from(mContext);
                // Both rule dialogs inflate the same summer_start_dialog layout. Only the titles
                // and the lists they are filled from differ.
                final View dialog_view = inflate.inflate(R.layout.summer_start_dialog, null);

                final SummerDatePickerView month_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.month_pv);
                final SummerDatePickerView week_count_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.week_count_pv);
                final SummerDatePickerView week_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.week_pv);
                final SummerDatePickerView am_pm_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.am_pm_pv);
                final SummerDatePickerView hour_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.hour_pv);

                // Each wheel receives a copy of its label list, so whatever the picker does with
                // its data does not change the lists used later to compose the summary text.
                ArrayList<String> monthItem = new ArrayList<>(summerTimeStartArrayMon);
                ArrayList<String> weekItem = new ArrayList<>(summerTimeStartArrayWeek);
                ArrayList<String> dowItem = new ArrayList<>(summerTimeStartArrayDow);
                ArrayList<String> ampmItem = new ArrayList<>(summerTimeStartArrayAmPm);
                ArrayList<String> hourItem = new ArrayList<>(summerTimeStartArrayHour);

                month_pv.setData(monthItem);
                // Wheel positions are 0-based. Month, week and hour subtract 1 from their 1-based
                // stored values, so month value 3 selects wheel row 2. Day-of-week and am/pm
                // values are used as they are.
                month_pv.setSelected(summerTimeStartValue.get(0) - 1);

                week_count_pv.setData(weekItem);
                week_count_pv.setSelected(summerTimeStartValue.get(1) - 1);

                week_pv.setData(dowItem);
                week_pv.setSelected(summerTimeStartValue.get(2));

                am_pm_pv.setData(ampmItem);
                am_pm_pv.setSelected(summerTimeStartValue.get(4));

                hour_pv.setData(hourItem);
                hour_pv.setSelected(summerTimeStartValue.get(3) - 1);

                // The second to last argument is passed as false. The OK listener commits the
                // wheels and the cancel listener only dismisses, so cancelling leaves the items
                // and lists untouched.
                final AlertDialog alertDialog = SvDialogUtils.getInstance().showCameraSettingDialog(mContext, mContext.getString(R.string.basic_summer_start),
                        mContext.getString(R.string.OK), mContext.getString(R.string.setting_cancel_button), false,
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Inverse of the selection mapping above: 1 is added back for
                                // month, week and hour, so wheel row 2 stores month value 3. The
                                // items, which are sent to the device, and summerTimeStartValue,
                                // which preselects the wheels next time, are updated together.
                                settingItemSelection_month.setValue(month_pv.getCurrentIndex() + 1);
                                settingItemSelection_week.setValue(week_count_pv.getCurrentIndex() + 1);
                                settingItemSelection_dotw.setValue(week_pv.getCurrentIndex());
                                settingItemSelection_hour.setValue(hour_pv.getCurrentIndex() + 1);
                                settingItemSelection_ampm.setValue(am_pm_pv.getCurrentIndex());
                                summerTimeStartValue.set(0, month_pv.getCurrentIndex() + 1);
                                summerTimeStartValue.set(1, week_count_pv.getCurrentIndex() + 1);
                                summerTimeStartValue.set(2, week_pv.getCurrentIndex());
                                summerTimeStartValue.set(3, hour_pv.getCurrentIndex() + 1);
                                summerTimeStartValue.set(4, am_pm_pv.getCurrentIndex());

                                // The summary concatenates month, week, day-of-week, a space,
                                // am/pm, hour and the unit string. am/pm precedes the hour here,
                                // the same order the builder uses.
                                selectionView.setSelectionText(
                                        summerTimeStartArrayMon.get(month_pv.getCurrentIndex())
                                                + summerTimeStartArrayWeek.get(week_count_pv.getCurrentIndex())
                                                + summerTimeStartArrayDow.get(week_pv.getCurrentIndex()) + " "
                                                + summerTimeStartArrayAmPm.get(am_pm_pv.getCurrentIndex())
                                                + summerTimeStartArrayHour.get(hour_pv.getCurrentIndex())
                                                + mContext.getString(R.string.basic_summer_time_unit));

                                // mStartDate is assigned from the wheel labels after the rebuild,
                                // so it ends up equal to the text just put on the row, whatever
                                // the rebuild left in it.
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                mStartDate =
                                        summerTimeStartArrayMon.get(month_pv.getCurrentIndex())
                                                + summerTimeStartArrayWeek.get(week_count_pv.getCurrentIndex())
                                                + summerTimeStartArrayDow.get(week_pv.getCurrentIndex()) + " "
                                                + summerTimeStartArrayAmPm.get(am_pm_pv.getCurrentIndex())
                                                + summerTimeStartArrayHour.get(hour_pv.getCurrentIndex())
                                                + mContext.getString(R.string.basic_summer_time_unit);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, dialog_view);

                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

            }
        };

        // Same flow as the start dialog but for the end rule. It reads and writes the
        // summerTimeEnd lists and records the text in mEndDate.
        selectionClickSummerTimeEnd = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                // Again the five end items are the summary row's index and the four positions
                // before it.
                final IPVDeviceSettingSelectionItem settingItemSelection_month = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 4);
                final IPVDeviceSettingSelectionItem settingItemSelection_week = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 3);
                final IPVDeviceSettingSelectionItem settingItemSelection_dotw = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 2);
                final IPVDeviceSettingSelectionItem settingItemSelection_hour = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex() - 1);
                final IPVDeviceSettingSelectionItem settingItemSelection_ampm = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());

                LayoutInflater inflate = LayoutInflater.from(mContext);
                // The end dialog reuses the start layout, so the wheel ids are identical.
                final View dialog_view = inflate.inflate(R.layout.summer_start_dialog, null);

                final SummerDatePickerView month_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.month_pv);
                final SummerDatePickerView week_count_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.week_count_pv);
                final SummerDatePickerView week_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.week_pv);
                final SummerDatePickerView am_pm_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.am_pm_pv);
                final SummerDatePickerView hour_pv = (SummerDatePickerView) dialog_view.findViewById(R.id.hour_pv);

                ArrayList<String> monthItem = new ArrayList<>(summerTimeEndArrayMon);
                ArrayList<String> weekItem = new ArrayList<>(summerTimeEndArrayWeek);
                ArrayList<String> dowItem = new ArrayList<>(summerTimeEndArrayDow);
                ArrayList<String> ampmItem = new ArrayList<>(summerTimeEndArrayAmPm);
                ArrayList<String> hourItem = new ArrayList<>(summerTimeEndArrayHour);

                // Same value-to-wheel mapping as the start dialog: subtract 1 for month, week and
                // hour.
                month_pv.setData(monthItem);
                month_pv.setSelected(summerTimeEndValue.get(0) - 1);

                week_count_pv.setData(weekItem);
                week_count_pv.setSelected(summerTimeEndValue.get(1) - 1);

                week_pv.setData(dowItem);
                week_pv.setSelected(summerTimeEndValue.get(2));

                am_pm_pv.setData(ampmItem);
                am_pm_pv.setSelected(summerTimeEndValue.get(4));

                hour_pv.setData(hourItem);
                hour_pv.setSelected(summerTimeEndValue.get(3) - 1);

                final AlertDialog alertDialog = SvDialogUtils.getInstance().showCameraSettingDialog(mContext, mContext.getString(R.string.basic_summer_end),
                        mContext.getString(R.string.OK), mContext.getString(R.string.setting_cancel_button), false,
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Wheel positions are converted back to stored values, with 1
                                // added for month, week and hour, and mirrored into
                                // summerTimeEndValue for the next opening.
                                settingItemSelection_month.setValue(month_pv.getCurrentIndex() + 1);
                                settingItemSelection_week.setValue(week_count_pv.getCurrentIndex() + 1);
                                settingItemSelection_dotw.setValue(week_pv.getCurrentIndex());
                                settingItemSelection_hour.setValue(hour_pv.getCurrentIndex() + 1);
                                settingItemSelection_ampm.setValue(am_pm_pv.getCurrentIndex());
                                summerTimeEndValue.set(0, month_pv.getCurrentIndex() + 1);
                                summerTimeEndValue.set(1, week_count_pv.getCurrentIndex() + 1);
                                summerTimeEndValue.set(2, week_pv.getCurrentIndex());
                                summerTimeEndValue.set(3, hour_pv.getCurrentIndex() + 1);
                                summerTimeEndValue.set(4, am_pm_pv.getCurrentIndex());

                                // The end summary is composed in the same order as the start
                                // summary, so when both rules pick the same options the two
                                // strings are equal, which is what the save check compares.
                                selectionView.setSelectionText(
                                        summerTimeEndArrayMon.get(month_pv.getCurrentIndex())
                                                + summerTimeEndArrayWeek.get(week_count_pv.getCurrentIndex())
                                                + summerTimeEndArrayDow.get(week_pv.getCurrentIndex()) + " "
                                                + summerTimeEndArrayAmPm.get(am_pm_pv.getCurrentIndex())
                                                + summerTimeEndArrayHour.get(hour_pv.getCurrentIndex())
                                                + mContext.getString(R.string.basic_summer_time_unit));

                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                // Set after the rebuild, so mEndDate matches the row text just
                                // shown.
                                mEndDate = summerTimeEndArrayMon.get(month_pv.getCurrentIndex())
                                        + summerTimeEndArrayWeek.get(week_count_pv.getCurrentIndex())
                                        + summerTimeEndArrayDow.get(week_pv.getCurrentIndex()) + " "
                                        + summerTimeEndArrayAmPm.get(am_pm_pv.getCurrentIndex())
                                        + summerTimeEndArrayHour.get(hour_pv.getCurrentIndex())
                                        + mContext.getString(R.string.basic_summer_time_unit);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, dialog_view);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        };

        // Opens the date and time pickers for the clock item. It is a selection-style listener
        // because the clock row is a selection view with a check box, even though the item is a
        // text item.
        textClickTimeData = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView textView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                // The clock item is a text item whose value must hold six comma-separated numeric
                // fields. With fewer fields, or a non-numeric field, the parsing below throws
                // inside the click.
                final IPVDeviceSettingTextItem textItemSelection = (IPVDeviceSettingTextItem) mSettingItems
                        .get(textView.getIndex());

                LayoutInflater inflate = LayoutInflater.from(mContext);
                View searchTimelineView = inflate.inflate(R.layout.search_dialog, null);

                Calendar mCalendar = GregorianCalendar.getInstance();
                // Field 1 is a 1-based month, so "03" becomes Calendar month 2. The remaining
                // fields go into Calendar unchanged as year, day, 24-hour hour, minute and second.
                String[] temp = textItemSelection.getValue().split(",");
                int sYear = Integer.parseInt(temp[0]);
                int sMonth = Integer.parseInt(temp[1]) - 1;
                int sDay = Integer.parseInt(temp[2]);
                int sHour = Integer.parseInt(temp[3]);
                int sMinute = Integer.parseInt(temp[4]);
                int sSecond = Integer.parseInt(temp[5]);
                mCalendar.set(sYear, sMonth, sDay, sHour, sMinute, sSecond);

                // The time picker receives Calendar.HOUR, the 12-hour field 0 to 11, plus AM_PM.
                // Hour 14 is therefore passed as 2 with AM_PM 1.
                final SVTimePicker mTimePicker_timeline = new SVTimePicker(mContext, searchTimelineView,
                        mCalendar.get(Calendar.HOUR), mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND),
                        mCalendar.get(Calendar.AM_PM));
                // Calendar months are 0-based, so 1 is added back for the date picker. The OK
                // handler subtracts 1 again when it rebuilds a Calendar.
                final SvDatePicker mDatePicker_timeline = new SvDatePicker(mContext, searchTimelineView,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE));
                final AlertDialog alertDialog = SvDialogUtils.getInstance().showCameraSettingDialog(mContext, mContext.getString(R.string.basic_timedate),
                        mContext.getString(R.string.OK), mContext.getString(R.string.setting_cancel_button), false,
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only years from 2013 through 2035 inclusive are accepted.
                                // Outside that range an error dialog appears and nothing is
                                // written, and no dismiss call is made on this branch.
                                if (mDatePicker_timeline.getYear() > 2035 || mDatePicker_timeline.getYear() < 2013) {
                                    AlertDialog errDailog = SvDialogUtils.getInstance().showDialog(mContext, "",
                                            mContext.getString(R.string.camera_setting_year_error), mContext.getString(R.string.OK), null, false, null, null);
                                    errDailog.show();
                                    SvDialogUtils.getInstance().setTextColorByTheme(errDailog);
                                } else {
                                    // Builds a fresh Calendar from the pickers, converting the
                                    // picker's month back to Calendar's 0-based month.
                                    Calendar mCalendar = GregorianCalendar.getInstance();
                                    mCalendar.set(mDatePicker_timeline.getYear(), mDatePicker_timeline.getMonth() - 1,
                                            mDatePicker_timeline.getDayOfMonth(), mTimePicker_timeline.getHour(),
                                            mTimePicker_timeline.getMinute(), mTimePicker_timeline.getSecond());
                            // The dialog is dismissed first, then the result is applied. The local
                            // Calendar stays usable after dismissal.
                            dialog.dismiss();

                        // The second call overrides the first, so the date formatter ends on the
                        // device's default zone. That matches the Calendar, which was filled from
                        // local fields, so the displayed date equals what was picked.
                        currentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        currentDateFormat.setTimeZone(TimeZone.getDefault());
                        // The picked time reaches the row, timeDate and the item only while the
                        // row's check box is ticked. With the box clear, the item keeps its old
                        // value, yet the dialog still closes and the list is rebuilt.
                        if (textView.getIsChecked()) {
							String osdTime = currentDateFormat.format(mCalendar.getTime()) + currentTimeFormat.format(mCalendar.getTime());
                            textView.setSelectionText(osdTime);
                                timeDate = mCalendar.getTime();
                                // The value is written back in df_camera's comma-separated form,
                                // the same form the parsers here read, so the next opening shows
                                // the new time.
                                String value = df_camera.format(mCalendar.getTime());
                                textItemSelection.setValue(value);
                            }

                            // The rebuild runs in both the ticked and unticked cases, bracketed by
                            // isPopupClicked like the other dialogs.
                            isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                            }
                        }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, searchTimelineView);

                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        };

        // Portrait on/off switch for setting the camera to the phone's time. Its choice lives in
        // the inherited isSettingTerminalTime flag rather than in any setting item.
        selectionClickForTerminalTimeSetting = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }

                // Position 0 is off and position 1 is on. The switch's selection item and the flag
                // both follow that order.
                final String[] valueItems = new String[] {
                        mContext.getString(R.string.general_setting_selection_off),
                        mContext.getString(R.string.general_setting_selection_on),

                };

                SvDialogUtils.getInstance().openSingleChoiceDialog(mContext, selectionView.getTitle(), null, valueItems,
                        selectionView.getSelectionItem(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                selectionView.setSelectionItem(which);
                                selectionView.setSelectionText(valueItems[which]);

                                // Any choice other than position 0 turns terminal time on. The
                                // save button then overwrites the clock item with the phone's
                                // current time.
                                isSettingTerminalTime = which == 0 ? false : true;

                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                // While terminal time is on, the clock row is disabled so a
                                // hand-picked time cannot be edited. In portrait the clock item's
                                // position i is used directly as its child position.
                                if (mSettingItems != null) {
                                    for (int i = 0; i < mSettingItems.size(); i++) {
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.timedate")) {
                                            SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                                    .getChildAt(i);
                                            if (isSettingTerminalTime) {
                                                commonSelectionView.setSelectionEnabled(false);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(true);
                                            }
                                        }
                                    }
                                }

                                dialog.dismiss();

                            }
                        });

            }
        };

        // Landscape twin of the terminal-time switch. It differs only in how the clock row is
        // found in the two columns.
        selectionClickForTerminalTimeSettingLand = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }

                final String[] valueItems = new String[] {
                        mContext.getString(R.string.general_setting_selection_off),
                        mContext.getString(R.string.general_setting_selection_on),

                };

                SvDialogUtils.getInstance().openSingleChoiceDialog(mContext, selectionView.getTitle(), null, valueItems,
                        selectionView.getSelectionItem(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                selectionView.setSelectionItem(which);
                                selectionView.setSelectionText(valueItems[which]);

                                isSettingTerminalTime = which == 0 ? false : true;

                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                if (mSettingItems != null) {
                                    for (int i = 0; i < mSettingItems.size(); i++) {
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.timedate")) {
                                            SettingItemTypeSelectionViewLand commonSelectionView = null;
                                            // Even item positions live in the left column and odd
                                            // ones in the right, at row i / 2, the same mapping
                                            // the format listeners use.
                                            if (i % 2 == 0) {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                                        .getChildAt(i / 2);

                                            } else {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                                        .getChildAt(i / 2);
                                            }
                                            if (isSettingTerminalTime) {
                                                commonSelectionView.setSelectionEnabled(false);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(true);
                                            }
                                        }
                                    }
                                }

                                dialog.dismiss();

                            }
                        });

            }
        };

        // Portrait listener for the summer-time mode item. After storing the choice it updates
        // mIsAuto and enables or disables the two summary rows.
        selectionClickIsSummerTime = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());
                final ArrayList<IPVDeviceSettingSelectionValueItem> valueItems = item.getSelectionItems();

                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext, selectionView.getTitle(),
                        valueItems, item.getValue(), true, new SingleChoiceDialogItemClick() {
                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem valueItem, int which) {
                                selectionView.setSelectionItem(valueItem.getSelectionIndex());
                                selectionView.setSelectionText(mContext.getString(getStringName(valueItem.getItemName())));
                                item.setValue(valueItem.getSelectionIndex());
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                // mIsAuto is decided by the chosen option's item name, not by its
                                // position. The enable step below, by contrast, goes by position.
                                if (TextUtils.equals(valueItem.getItemName(), "basic.summertime.auto")) {
                                    mIsAuto = true;
                                } else {
                                    mIsAuto = false;
                                }

                                // The summary rows are located through their am/pm items, which
                                // are the items that own those rows.
                                if (mSettingItems != null) {
                                    for (int i = 0; i < mSettingItems.size(); i++) {
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.summer.start.ampm")) {
                                            // In portrait, the start row for am/pm item i sits at
                                            // child i + 1 - 4: four preceding start items have no
                                            // row, plus one extra slot. Item 8 maps to child 5.
                                            // The end row subtracts 8, covering both groups of
                                            // four hidden items.
                                            SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                                    .getChildAt(i + 1 - 4);
                                            // Only the third option, position 2, enables the rule
                                            // rows. Every other option disables them.
                                            if (which == 2) {
                                                commonSelectionView.setSelectionEnabled(true);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(false);
                                            }
                                        }
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.summer.end.ampm")) {
                                            SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                                    .getChildAt(i + 1 - 8);
                                            if (which == 2) {
                                                commonSelectionView.setSelectionEnabled(true);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }).show();

            }

        };

        // Landscape twin of the summer-time mode listener. It shifts positions as in portrait,
        // then splits them into columns by parity.
        selectionClickIsSummerTimeLand = new SettingItemTypeSelectionClick() {

            @Override
            public void onClick(final MainSelectionView selectionView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
                        .get(selectionView.getIndex());
                final ArrayList<IPVDeviceSettingSelectionValueItem> valueItems = item.getSelectionItems();

                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext, selectionView.getTitle(),
                        valueItems, item.getValue(), true, new SingleChoiceDialogItemClick() {
                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem valueItem, int which) {
                                selectionView.setSelectionItem(valueItem.getSelectionIndex());
                                selectionView.setSelectionText(mContext.getString(getStringName(valueItem.getItemName())));
                                item.setValue(valueItem.getSelectionIndex());
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                if (TextUtils.equals(valueItem.getItemName(), "basic.summertime.auto")) {
                                    mIsAuto = true;
                                } else {
                                    mIsAuto = false;
                                }
                                if (mSettingItems != null) {
                                    for (int i = 0; i < mSettingItems.size(); i++) {
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.summer.start.ampm")) {
                                            SettingItemTypeSelectionViewLand commonSelectionView = null;
                                            // The shifted position i + 1 - 4 chooses the column:
                                            // even goes left and odd goes right, at row shifted /
                                            // 2. Am/pm item 8 gives 5, which is right column row
                                            // 2.
                                            if ((i + 1 - 4) % 2 == 0) {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                                        .getChildAt((i + 1 - 4) / 2);

                                            } else {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                                        .getChildAt((i + 1 - 4) / 2);
                                            }
                                            if (which == 2) {
                                                commonSelectionView.setSelectionEnabled(true);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(false);
                                            }
                                        }
                                        if (mSettingItems.get(i).getItemName()
                                                .equals("basic.summer.end.ampm")) {
                                            SettingItemTypeSelectionViewLand commonSelectionView = null;

                                            // The end row shifts by 8 before the same parity
                                            // split. Item 13 gives 6, which is left column row 3.
                                            if ((i + 1 - 8) % 2 == 0) {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                                        .getChildAt((i + 1 - 8) / 2);

                                            } else {
                                                commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                                        .getChildAt((i + 1 - 8) / 2);
                                            }
                                            if (which == 2) {
                                                commonSelectionView.setSelectionEnabled(true);
                                            } else {
                                                commonSelectionView.setSelectionEnabled(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }).show();

            }

        };
        mContext = context;
    }

    /**
     * Adds nothing to the inherited check and returns MainPanel's result unchanged.
     */
    @Override
    public boolean isSeted() {
        return super.isSeted();
    }

    /**
     * Every summer-time list is replaced with a new empty list before the inherited rebuild runs.
     * The builders only append and read fixed indexes 0 to 4, so leftovers from an earlier rebuild
     * would keep the old labels at those indexes and push new ones further back.
     */
    @Override
    protected void initSettingItemsValueAndAddView() {
        summerTimeStartValue = new ArrayList<>();
        summerTimeStartName = new ArrayList<>();
        summerTimeStartArrayMon = new ArrayList<>();
        summerTimeStartArrayWeek = new ArrayList<>();
        summerTimeStartArrayDow = new ArrayList<>();
        summerTimeStartArrayHour = new ArrayList<>();
        summerTimeStartArrayAmPm = new ArrayList<>();

        summerTimeEndValue = new ArrayList<>();
        summerTimeEndName = new ArrayList<>();
        summerTimeEndArrayMon = new ArrayList<>();
        summerTimeEndArrayWeek = new ArrayList<>();
        summerTimeEndArrayDow = new ArrayList<>();
        summerTimeEndArrayHour = new ArrayList<>();
        summerTimeEndArrayAmPm = new ArrayList<>();
        super.initSettingItemsValueAndAddView();
    }

    /**
     * Builds or refreshes one selection item's row. Summer-time items are gathered into the shared
     * lists, and a summary row is produced only when the last item of a group arrives. Every other
     * item gets its own row, and the date and time format items also refresh the clock row.
     */
    @Override
    protected void initSelectionItemView(IPVDeviceSettingSelectionItem settingItemSelection, List<IPVDeviceSettingSelectionValueItem> valueList,
                                         int index) {

        // mIsAuto is derived here from the option whose selection index equals the stored value,
        // so the save check is correct even before the mode dialog is opened.
        if (TextUtils.equals(settingItemSelection.getItemName(), "basic.summertime")) {
            for (int i = 0; i < valueList.size(); i++) {
                if (settingItemSelection.getValue() == valueList.get(i).getSelectionIndex()) {
                    if (TextUtils.equals(valueList.get(i).getItemName(), "basic.summertime.auto")) {
                        mIsAuto = true;
                    } else {
                        mIsAuto = false;
                    }
                }
            }
        }

        // The option matching the current value, whose name supplies the label. The summer-time
        // branches and the plain-row branch use it to resolve a display string.
        IPVDeviceSettingSelectionValueItem selectionValueItem = getSelectionValueItem(valueList,
                settingItemSelection.getValue());
        int resID;
        String nameValue;
        // Portrait branch: one column, where child positions follow item positions shifted by the
        // hidden summer items and the extra terminal-time row.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Each start item adds its current label and value to the shared lists, so by the time
            // the fifth item arrives, positions 0 to 4 hold all five in item order.
            if (settingItemSelection.getItemName().startsWith("basic.summer.start")) {
                ArrayList<IPVDeviceSettingSelectionValueItem> subItemsList = settingItemSelection.getSelectionItems();
                resID = getStringName(selectionValueItem.getItemName());
                summerTimeStartName.add(mContext.getString(resID));
                summerTimeStartValue.add(settingItemSelection.getValue());

                // The exact name picks which option list to fill. Any other name starting with
                // basic.summer.start, including the am/pm item, falls to default, which also
                // builds the summary row.
                switch (settingItemSelection.getItemName()) {
                    case "basic.summer.start.mon":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            // If resolving an option's label throws, the raw option name is added
                            // instead, so the wheels always get one entry per option and positions
                            // still line up with values.
                            try {
                                summerTimeStartArrayMon
                                        .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                            } catch (Exception ex) {
                                summerTimeStartArrayMon.add(subItemsList.get(i).getItemName());
                            }
                        }
                        break;
                    case "basic.summer.start.week":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            try {
                                summerTimeStartArrayWeek
                                        .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                            } catch (Exception ex) {
                                summerTimeStartArrayWeek.add(subItemsList.get(i).getItemName());
                            }
                        }
                        break;
                    case "basic.summer.start.dotw":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            try {
                                summerTimeStartArrayDow
                                        .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                            } catch (Exception ex) {
                                summerTimeStartArrayDow.add(subItemsList.get(i).getItemName());
                            }
                        }
                        break;
                    case "basic.summer.start.hour":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            try {
                                summerTimeStartArrayHour
                                        .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                            } catch (Exception ex) {
                                summerTimeStartArrayHour.add(subItemsList.get(i).getItemName());
                            }
                        }
                        break;

                    // Runs last in the group, so all four other start lists and the five labels
                    // are already filled when the summary text is composed.
                    default:
                        for (int i = 0; i < subItemsList.size(); i++) {
                            try {
                                summerTimeStartArrayAmPm
                                        .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                            } catch (Exception ex) {
                                summerTimeStartArrayAmPm.add(subItemsList.get(i).getItemName());
                            }
                        }

                        SettingItemTypeSelectionView settingItemTypeSelectionView = null;
                        // listView tracks indexes whose rows already exist. A known index reuses
                        // the existing view instead of creating a new one, so a rebuild updates
                        // rows in place.
                        if (!listView.contains(index)) {

                            settingItemTypeSelectionView = new SettingItemTypeSelectionView(mContext, null);
                            settingItemTypeSelectionView.setTitle(mContext.getString(R.string.basic_summer_start));
                            settingItemTypeSelectionView.setClickListener(selectionClickSummerTimeStart);
                        } else {
                            // Reuse position index - 4 + 1: four hidden start items are subtracted
                            // and one extra slot added. An am/pm index of 8 reuses child 5.
                            settingItemTypeSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                    .getChildAt(index - 4 + 1);
                        }
                        // A GRAY visibility disables the row. Every other visibility enables it.
                        if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                            settingItemTypeSelectionView.setSelectionEnabled(false);
                        } else {
                            settingItemTypeSelectionView.setSelectionEnabled(true);
                        }
                        // Labels are joined as month, week, day-of-week, space, am/pm, hour and
                        // unit, the same order the dialog uses, so mStartDate from here and from
                        // the dialog agree.
                        nameValue = summerTimeStartName.get(0) + summerTimeStartName.get(1)
                                + summerTimeStartName.get(2) + " " + summerTimeStartName.get(4)
                                + summerTimeStartName.get(3) + mContext.getString(R.string.basic_summer_time_unit);
                        settingItemTypeSelectionView.setSelectionText(nameValue);

                        mStartDate = nameValue;
                        settingItemTypeSelectionView.setIndex(index);
                        settingItemTypeSelectionView.setSelectionItem(settingItemSelection.getValue());
                        // addView receives the item's index, and the summary row also stores it as
                        // its own index, which is why the start dialog counts back four from it.
                        addView(mSettingItemsLayoutPort, settingItemTypeSelectionView, index);
                        break;
                }

            } else if (settingItemSelection.getItemName().startsWith("basic.summer.end")) {
                // End items follow the same gathering scheme as start items, filling the
                // summerTimeEnd lists.
                ArrayList<IPVDeviceSettingSelectionValueItem> subItemsList = settingItemSelection.getSelectionItems();
                resID = getStringName(selectionValueItem.getItemName());
                summerTimeEndName.add(mContext.getString(resID));
                summerTimeEndValue.add(settingItemSelection.getValue());

                // The end lists carry no fallback, so every option name must resolve to a string
                // here.
                switch (settingItemSelection.getItemName()) {
                    case "basic.summer.end.mon":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayMon
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.week":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayWeek
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.dotw":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayDow
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.hour":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayHour
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;

                    // Runs for the end am/pm item, or for any other name starting with
                    // basic.summer.end, and builds the end summary row.
                    default:
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayAmPm
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }

                        SettingItemTypeSelectionView settingItemTypeSelectionView = null;
                        if (!listView.contains(index)) {
                            settingItemTypeSelectionView = new SettingItemTypeSelectionView(mContext, null);
                            settingItemTypeSelectionView.setTitle(mContext.getString(R.string.basic_summer_end));
                            settingItemTypeSelectionView.setClickListener(selectionClickSummerTimeEnd);
                        } else {
                            // Reuse position index - 8 + 1 skips the four hidden start items and
                            // the four hidden end items. Am/pm index 13 reuses child 6.
                            settingItemTypeSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                    .getChildAt(index - 8 + 1);
                        }
                        if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                            settingItemTypeSelectionView.setSelectionEnabled(false);
                        } else {
                            settingItemTypeSelectionView.setSelectionEnabled(true);
                        }
                        // Composed in the same order as the start summary, so identical start and
                        // end choices give identical strings for the save check.
                        nameValue = summerTimeEndName.get(0) + summerTimeEndName.get(1) + summerTimeEndName.get(2)
                                + " " + summerTimeEndName.get(4) + summerTimeEndName.get(3)
                                + mContext.getString(R.string.basic_summer_time_unit);
                        mEndDate = nameValue;
                        settingItemTypeSelectionView.setSelectionText(nameValue);
                        settingItemTypeSelectionView.setIndex(index);
                        settingItemTypeSelectionView.setSelectionItem(settingItemSelection.getValue());
                        addView(mSettingItemsLayoutPort, settingItemTypeSelectionView, index);
                        break;
                }

            } else {
                // Every other selection item gets its own row. The listener depends on the name:
                // summer-time mode, date format, time format, or the generic listener.
                SettingItemTypeSelectionView settingItemTypeSelectionView = null;
                if (!listView.contains(index)) {

                    settingItemTypeSelectionView = new SettingItemTypeSelectionView(mContext, null);

                    resID = getStringName(settingItemSelection.getItemName());
                    settingItemTypeSelectionView.setTitle(mContext.getString(resID));
                    if (settingItemSelection.getItemName().equals("basic.summertime")) {
                        settingItemTypeSelectionView.setClickListener(selectionClickIsSummerTime);
                    } else if (settingItemSelection.getItemName().equals("basic.dateformat")) {
                        settingItemTypeSelectionView.setClickListener(selectionClickDateFormat);
                    } else if (settingItemSelection.getItemName().equals("basic.timeformat")) {
                        settingItemTypeSelectionView.setClickListener(selectionClickTimeFormat);
                    } else {
                        settingItemTypeSelectionView.setClickListener(selectionClick);
                    }
                } else {
                    // Plain rows sit one slot after their item position, because of the extra
                    // terminal-time row. Item 3 reuses child 4.
                    settingItemTypeSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                            .getChildAt(index + 1);
                }
                if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                    settingItemTypeSelectionView.setSelectionEnabled(false);
                } else {
                    settingItemTypeSelectionView.setSelectionEnabled(true);
                }
                resID = getStringName(selectionValueItem.getItemName());
                settingItemTypeSelectionView.setSelectionText(mContext.getString(resID));
                settingItemTypeSelectionView.setIndex(index);
                settingItemTypeSelectionView.setSelectionItem(settingItemSelection.getValue());
                addView(mSettingItemsLayoutPort, settingItemTypeSelectionView, index);


                // After the date format row is placed, the clock row is re-rendered with the
                // matching formatter. Value 4 prints year/month/day followed by the current time
                // format.
                if (settingItemSelection.getItemName().equals("basic.dateformat")) {
                    String nameValue1 = "";
                    switch (settingItemSelection.getValue()) {
                        case 1:
                            currentDateFormat = df_ddmmyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 2:
                            currentDateFormat = df_mmddyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 3:
                            currentDateFormat = df_ddmmmyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 4:
                            currentDateFormat = df_yyyymmdd;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 5:
                            currentDateFormat = df_mmmmddyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        default:
                            break;
                    }
                    // In portrait the clock row's child position equals its item position, unlike
                    // the plain rows, which sit one slot later.
                    if (mSettingItems != null) {
                        for (int i = 0; i < mSettingItems.size(); i++) {
                            if (mSettingItems.get(i).getItemName()
                                    .equals("basic.timedate")) {
                                SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                        .getChildAt(i);
                                commonSelectionView.setSelectionText(nameValue1);
                            }
                        }
                    }
                }
                // The time format row also re-renders the clock row: 0 selects 24-hour, 1 selects
                // 12-hour, and other values blank it.
                if (settingItemSelection.getItemName().equals("basic.timeformat")) {
                    String nameValue2 = "";
                    switch (settingItemSelection.getValue()) {
                        case 0:
                            currentTimeFormat = df_24h;
                            nameValue2 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 1:
                            currentTimeFormat = df_12h;
                            nameValue2 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        default:
                            break;
                    }
                    if (mSettingItems != null) {
                        for (int i = 0; i < mSettingItems.size(); i++) {
                            if (mSettingItems.get(i).getItemName()
                                    .equals("basic.timedate")) {
                                SettingItemTypeSelectionView commonSelectionView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                        .getChildAt(i);
                                commonSelectionView.setSelectionText(nameValue2);
                            }
                        }
                    }
                }

            }

        } else {
            // Landscape branch: the same gathering as portrait, but rows go to the left or right
            // column, and reused rows are taken in order from the landLeftIndex and landRightIndex
            // counters.
            if (settingItemSelection.getItemName().startsWith("basic.summer.start")) {
                ArrayList<IPVDeviceSettingSelectionValueItem> subItemsList = settingItemSelection.getSelectionItems();
                resID = getStringName(selectionValueItem.getItemName());
                summerTimeStartName.add(mContext.getString(resID));
                summerTimeStartValue.add(settingItemSelection.getValue());

                // Unlike the portrait start lists, these option labels have no fallback, so every
                // name must resolve.
                switch (settingItemSelection.getItemName()) {
                    case "basic.summer.start.mon":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeStartArrayMon
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.start.week":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeStartArrayWeek
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.start.dotw":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeStartArrayDow
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.start.hour":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeStartArrayHour
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;

                    default:
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeStartArrayAmPm
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }

                        // Built only when the start am/pm item arrives, after the other four start
                        // lists have been filled.
                        SettingItemTypeSelectionViewLand settingItemTypeSelectionView = null;
                        if (!listView.contains(index)) {

                            settingItemTypeSelectionView = new SettingItemTypeSelectionViewLand(mContext, null);
                            settingItemTypeSelectionView.setTitle(mContext.getString(R.string.basic_summer_start));
                            settingItemTypeSelectionView.setClickListener(selectionClickSummerTimeStart);
                        } else {
                            // The shifted position index - 4 + 1 picks the column, even for left
                            // and odd for right. The reused view is the next unread child of that
                            // column, and reading it advances that column's counter by one.
                            if ((index - 4 + 1) % 2 == 0) {
                                settingItemTypeSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                        .getChildAt(landLeftIndex);
                                landLeftIndex++;
                            } else {
                                settingItemTypeSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                        .getChildAt(landRightIndex);
                                landRightIndex++;
                            }
                        }

                        if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                            settingItemTypeSelectionView.setSelectionEnabled(false);
                        } else {
                            settingItemTypeSelectionView.setSelectionEnabled(true);
                        }
                        // Same label order as the portrait summary, so landscape and portrait
                        // produce the same start text.
                        nameValue = summerTimeStartName.get(0) + summerTimeStartName.get(1)
                                + summerTimeStartName.get(2) + " " + summerTimeStartName.get(4)
                                + summerTimeStartName.get(3) + mContext.getString(R.string.basic_summer_time_unit);
                        settingItemTypeSelectionView.setSelectionText(nameValue);

                        mStartDate = nameValue;
                        settingItemTypeSelectionView.setIndex(index);
                        settingItemTypeSelectionView.setSelectionItem(settingItemSelection.getValue());
                        // A new row is added to the same column the parity test chose for reuse,
                        // so the reuse path finds it in that column on the next rebuild.
                        if ((index - 4 + 1) % 2 == 0) {
                            addView(mSettingItemsLeftLayoutLand, settingItemTypeSelectionView, index);
                        } else {
                            addView(mSettingItemsRightLayoutLand, settingItemTypeSelectionView, index);
                        }
                        break;
                }

            } else if (settingItemSelection.getItemName().startsWith("basic.summer.end")) {
                // Landscape end rule, gathered the same way into the summerTimeEnd lists.
                ArrayList<IPVDeviceSettingSelectionValueItem> subItemsList = settingItemSelection.getSelectionItems();
                resID = getStringName(selectionValueItem.getItemName());
                summerTimeEndName.add(mContext.getString(resID));
                summerTimeEndValue.add(settingItemSelection.getValue());

                switch (settingItemSelection.getItemName()) {
                    case "basic.summer.end.mon":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayMon
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.week":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayWeek
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.dotw":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayDow
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;
                    case "basic.summer.end.hour":
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayHour
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }
                        break;

                    default:
                        for (int i = 0; i < subItemsList.size(); i++) {
                            summerTimeEndArrayAmPm
                                    .add(mContext.getString(getStringName(subItemsList.get(i).getItemName())));
                        }

                        SettingItemTypeSelectionViewLand settingItemTypeSelectionView = null;
                        if (!listView.contains(index)) {
                            settingItemTypeSelectionView = new SettingItemTypeSelectionViewLand(mContext, null);
                            settingItemTypeSelectionView.setTitle(mContext.getString(R.string.basic_summer_end));
                            settingItemTypeSelectionView.setClickListener(selectionClickSummerTimeEnd);
                        } else {
                            // Shifted by 8 to skip both groups of hidden items. Even goes left and
                            // odd goes right, and each reuse consumes the next child from that
                            // column's counter.
                            if ((index - 8 + 1) % 2 == 0) {
                                settingItemTypeSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                        .getChildAt(landLeftIndex);
                                landLeftIndex++;
                            } else {
                                settingItemTypeSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                        .getChildAt(landRightIndex);
                                landRightIndex++;
                            }
                        }
                        if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                            settingItemTypeSelectionView.setSelectionEnabled(false);
                        } else {
                            settingItemTypeSelectionView.setSelectionEnabled(true);
                        }
                        // End summary in the same order as the start summary, so the save
                        // comparison works in landscape too.
                        nameValue = summerTimeEndName.get(0) + summerTimeEndName.get(1) + summerTimeEndName.get(2)
                                + " " + summerTimeEndName.get(4) + summerTimeEndName.get(3)
                                + mContext.getString(R.string.basic_summer_time_unit);
                        mEndDate = nameValue;
                        settingItemTypeSelectionView.setSelectionText(nameValue);
                        settingItemTypeSelectionView.setIndex(index);
                        settingItemTypeSelectionView.setSelectionItem(settingItemSelection.getValue());

                        // The end row is placed in the column picked by the shifted parity,
                        // matching the reuse lookup above.
                        if ((index - 8 + 1) % 2 == 0) {
                            addView(mSettingItemsLeftLayoutLand, settingItemTypeSelectionView, index);
                        } else {
                            addView(mSettingItemsRightLayoutLand, settingItemTypeSelectionView, index);
                        }
                        break;
                }

            } else {
                // Plain landscape rows. The summer-time mode item gets the landscape mode
                // listener, while the format listeners are shared with portrait because they check
                // the orientation themselves.
                SettingItemTypeSelectionViewLand settingItemTypeSelectionViewLand = null;
                if (!listView.contains(index)) {

                    settingItemTypeSelectionViewLand = new SettingItemTypeSelectionViewLand(mContext, null);
                    resID = getStringName(settingItemSelection.getItemName());
                    settingItemTypeSelectionViewLand.setTitle(mContext.getString(resID));
                    if (settingItemSelection.getItemName().equals("basic.summertime")) {
                        settingItemTypeSelectionViewLand.setClickListener(selectionClickIsSummerTimeLand);
                    } else if (settingItemSelection.getItemName().equals("basic.dateformat")) {
                        settingItemTypeSelectionViewLand.setClickListener(selectionClickDateFormat);
                    } else if (settingItemSelection.getItemName().equals("basic.timeformat")) {
                        settingItemTypeSelectionViewLand.setClickListener(selectionClickTimeFormat);
                    } else {
                        settingItemTypeSelectionViewLand.setClickListener(selectionClick);
                    }
                } else {
                    // (index + 1) even goes left and odd goes right. If the clock item is item 0,
                    // it goes left and its terminal row right, so item 1 lands left under the
                    // clock row and item 2 right under the terminal row.
                    if ((index + 1) % 2 == 0) {
                        settingItemTypeSelectionViewLand = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                .getChildAt(landLeftIndex);
                        landLeftIndex++;
                    } else {
                        settingItemTypeSelectionViewLand = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                .getChildAt(landRightIndex);
                        landRightIndex++;
                    }
                }
                if (settingItemSelection.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                    settingItemTypeSelectionViewLand.setSelectionEnabled(false);
                } else {
                    settingItemTypeSelectionViewLand.setSelectionEnabled(true);
                }
                resID = getStringName(selectionValueItem.getItemName());
                settingItemTypeSelectionViewLand.setSelectionText(mContext.getString(resID));
                settingItemTypeSelectionViewLand.setIndex(index);
                settingItemTypeSelectionViewLand.setSelectionItem(settingItemSelection.getValue());
                // Same parity as the reuse branch, so each row keeps its column across rebuilds.
                if ((index + 1) % 2 == 0) {
                    addView(mSettingItemsLeftLayoutLand, settingItemTypeSelectionViewLand, index);
                } else {
                    addView(mSettingItemsRightLayoutLand, settingItemTypeSelectionViewLand, index);
                }


                // Landscape re-render of the clock row after the date format row. The clock item's
                // column comes from its own position, even for left and odd for right, at row i /
                // 2.
                if (settingItemSelection.getItemName().equals("basic.dateformat")) {
                    String nameValue1 = "";
                    switch (settingItemSelection.getValue()) {
                        case 1:
                            currentDateFormat = df_ddmmyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 2:
                            currentDateFormat = df_mmddyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 3:
                            currentDateFormat = df_ddmmmyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 4:
                            currentDateFormat = df_yyyymmdd;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 5:
                            currentDateFormat = df_mmmmddyyyy;
                            nameValue1 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        default:
                            break;
                    }
                    if (mSettingItems != null) {
                        for (int i = 0; i < mSettingItems.size(); i++) {
                            if (mSettingItems.get(i).getItemName()
                                    .equals("basic.timedate")) {
                                SettingItemTypeSelectionViewLand commonSelectionView = null;
                                if (i % 2 == 0) {
                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                            .getChildAt(i / 2);

                                } else {
                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                            .getChildAt(i / 2);
                                }
                                commonSelectionView.setSelectionText(nameValue1);
                            }
                        }
                    }
                }
                // Landscape re-render for the time format row, using the same column mapping as
                // the date format branch.
                if (settingItemSelection.getItemName().equals("basic.timeformat")) {
                    String nameValue2 = "";
                    switch (settingItemSelection.getValue()) {
                        case 0:
                            currentTimeFormat = df_24h;
                            nameValue2 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        case 1:
                            currentTimeFormat = df_12h;
                            nameValue2 = currentDateFormat.format(timeDate) + currentTimeFormat.format(timeDate);
                            break;
                        default:
                            break;
                    }
                    if (mSettingItems != null) {
                        for (int i = 0; i < mSettingItems.size(); i++) {
                            if (mSettingItems.get(i).getItemName()
                                    .equals("basic.timedate")) {
                                SettingItemTypeSelectionViewLand commonSelectionView = null;
                                if (i % 2 == 0) {
                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                            .getChildAt(i / 2);

                                } else {
                                    commonSelectionView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                            .getChildAt(i / 2);
                                }
                                commonSelectionView.setSelectionText(nameValue2);
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Builds or refreshes one text item's row. The clock item gets a tickable selection row plus a
     * new set-time-to-camera row after it. Other text items get an editable text row that opens
     * textClick's input dialog.
     */
    @Override
    protected void initTextItemView(IPVDeviceSettingTextItem settingItemText, final int index) {
        // update view when show
        int resID;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SettingItemTypeTextView settingItemTypeTextView = null;

            // The item is read from mSettingItems by index, and visibility from the
            // settingItemText argument. Both are expected to be the same item.
            final IPVDeviceSettingTextItem item = (IPVDeviceSettingTextItem) mSettingItems.get(index);
            // Only the item named basic.timedate gets the clock treatment. Every other text item
            // falls through to a plain text row.
            if (item.getItemName().equals("basic.timedate")) {
                {
                    SettingItemTypeSelectionView settingItemTypeTextViewTime = null;
                    if (!listView.contains(index)) {

                        settingItemTypeTextViewTime = new SettingItemTypeSelectionView(mContext, null);
                        resID = getStringName(item.getItemName());
                        settingItemTypeTextViewTime.setTitle(mContext.getString(resID));
                        settingItemTypeTextViewTime.setClickListener(textClickTimeData);
                        settingItemTypeTextViewTime.setCheckBoxClickListener(checkBoxClick);
                    } else {
                        // On reuse, the clock row is at child position index and the terminal
                        // switch at index + 1. The switch's text and selection are refreshed from
                        // isSettingTerminalTime.
                        settingItemTypeTextViewTime = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                .getChildAt(index);
                        SettingItemTypeSelectionView settingItemForTerminalTime = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                                .getChildAt(index + 1);
                        if (isSettingTerminalTime) {
                            settingItemTypeTextViewTime.setSelectionEnabled(false);
                            settingItemForTerminalTime.setSelectionText(mContext.getString(R.string.general_setting_selection_on));
                            settingItemForTerminalTime.setSelectionItem(1);
                        } else {
                            settingItemTypeTextViewTime.setSelectionEnabled(true);
                            settingItemForTerminalTime
                                    .setSelectionText(mContext.getString(R.string.general_setting_selection_off));
                            settingItemForTerminalTime.setSelectionItem(0);
                        }
                    }
                    // The check box is shown and restored from isCheckBoxChecked on every build,
                    // so the tick set by the user persists across rebuilds.
                    settingItemTypeTextViewTime.setCheckBoxVisible();
                    settingItemTypeTextViewTime.setCheckBoxChecked(isCheckBoxChecked);
                    settingItemTypeTextViewTime.setIndex(index);
                    // The GRAY check comes after the terminal-time handling, so here it decides
                    // whether the clock row is enabled. The isSettingTerminalTime block further
                    // down sets it again afterwards.
                    if (settingItemText.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                        settingItemTypeTextViewTime.setSelectionEnabled(false);
                    } else {
                        settingItemTypeTextViewTime.setSelectionEnabled(true);
                    }

                    // Same six-field parse as the clock dialog, with the 1-based month turned into
                    // Calendar's 0-based month.
                    String[] temp = item.getValue().split(",");
                    int sYear = Integer.parseInt(temp[0]);
                    int sMonth = Integer.parseInt(temp[1]) - 1;
                    int sDay = Integer.parseInt(temp[2]);
                    int sHour = Integer.parseInt(temp[3]);
                    int sMinute = Integer.parseInt(temp[4]);
                    int sSecond = Integer.parseInt(temp[5]);
                    Calendar mCalendar = GregorianCalendar.getInstance();
                    mCalendar.set(sYear, sMonth, sDay, sHour, sMinute, sSecond);
                    // The second call leaves the formatter on the device's default zone, the zone
                    // in which the Calendar was filled, so the displayed clock equals the device
                    // value.
                    currentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    currentDateFormat.setTimeZone(TimeZone.getDefault());
                    // timeDate is refreshed here on each build, and the date and time format
                    // branches format it when they re-render the clock row.
                    timeDate = mCalendar.getTime();
                    String nameValue = currentDateFormat.format(mCalendar.getTime())
                            + currentTimeFormat.format(mCalendar.getTime());
                    settingItemTypeTextViewTime.setSelectionText(nameValue);

                    addView(mSettingItemsLayoutPort, settingItemTypeTextViewTime, index);

                    // The terminal-time row is created new on every build rather than reused. It
                    // takes index 999, so its listener never uses the index to look up a setting
                    // item.
                    SettingItemTypeSelectionView settingItemTypeSelectionView = new SettingItemTypeSelectionView(
                            mContext, null);

                    settingItemTypeSelectionView.setTitle(mContext.getString(R.string.camera_setting_set_time_to_camera));
                    settingItemTypeSelectionView.setClickListener(selectionClickForTerminalTimeSetting);

                    // Runs after the GRAY check, so while terminal time is on the clock row stays
                    // disabled even if the item is not gray.
                    if (isSettingTerminalTime) {
                        settingItemTypeTextViewTime.setSelectionEnabled(false);
                        settingItemTypeSelectionView
                                .setSelectionText(mContext.getString(R.string.general_setting_selection_on));
                        settingItemTypeSelectionView.setSelectionItem(1);
                    } else {
                        settingItemTypeTextViewTime.setSelectionEnabled(true);
                        settingItemTypeSelectionView
                                .setSelectionText(mContext.getString(R.string.general_setting_selection_off));
                        settingItemTypeSelectionView.setSelectionItem(0);
                    }
                    settingItemTypeSelectionView.setIndex(999);
                    // The terminal switch is also greyed out when the clock item is gray.
                    if (settingItemText.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                        settingItemTypeSelectionView.setSelectionEnabled(false);
                    } else {
                        settingItemTypeSelectionView.setSelectionEnabled(true);
                    }
                    addView(mSettingItemsLayoutPort, settingItemTypeSelectionView, 999);
                }
            } else {
                // Ordinary text items use a plain input row whose listener, from textClick, edits
                // the item's value directly.
                if (!listView.contains(index)) {

                    settingItemTypeTextView = new SettingItemTypeTextView(mContext, null);

                    resID = getStringName(item.getItemName());
                    settingItemTypeTextView.setTitle(mContext.getString(resID));
                    settingItemTypeTextView.setClickListener(textClick());
                } else {
                    // As with plain selection rows, the reused child sits one slot after the item
                    // position.
                    settingItemTypeTextView = (SettingItemTypeTextView) mSettingItemsLayoutPort.getChildAt(index + 1);
                }
                settingItemTypeTextView.setIndex(index);
                settingItemTypeTextView.setInput(item.getValue());

                addView(mSettingItemsLayoutPort, settingItemTypeTextView, index);
            }

        } else {
            // Landscape text rows. The clock row and its terminal switch go to opposite columns,
            // and the shared counters are advanced as rows are consumed.
            SettingItemTypeTextViewLand settingItemTypeTextView = null;

            final IPVDeviceSettingTextItem item = (IPVDeviceSettingTextItem) mSettingItems.get(index);
            if (item.getItemName().equals("basic.timedate")) {
                {
                    SettingItemTypeSelectionViewLand settingItemTypeTextViewTime = null;
                    if (!listView.contains(index)) {

                        settingItemTypeTextViewTime = new SettingItemTypeSelectionViewLand(mContext, null);
                        try {
                            // If the clock title cannot be resolved, the raw item name is used as
                            // the title.
                            settingItemTypeTextViewTime.setTitle(mContext.getString(getStringName(item.getItemName())));
                        } catch (Exception ex) {
                            settingItemTypeTextViewTime.setTitle(item.getItemName());
                        }
                        settingItemTypeTextViewTime.setClickListener(textClickTimeData);
                        settingItemTypeTextViewTime.setCheckBoxClickListener(checkBoxClick);
                    } else {
                        // The clock row's column follows its own parity, even for left and odd for
                        // right. It is read at the current counter without advancing it, since the
                        // next lookup uses the same counter value.
                        if (index % 2 == 0) {
                            settingItemTypeTextViewTime = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                    .getChildAt(landLeftIndex);
                        } else {
                            settingItemTypeTextViewTime = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                    .getChildAt(landRightIndex);
                        }
                        SettingItemTypeSelectionViewLand settingItemForTerminalTime;

                        // The terminal switch is looked up in the column opposite the clock row,
                        // and the counter of the clock row's column advances once both have been
                        // read.
                        if (index % 2 == 0) {
                            settingItemForTerminalTime = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                                    .getChildAt(landLeftIndex);
                            landLeftIndex++;
                        } else {
                            settingItemForTerminalTime = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                                    .getChildAt(landRightIndex + 1);
                            landRightIndex++;
                        }
                        if (isSettingTerminalTime) {
                            settingItemTypeTextViewTime.setSelectionEnabled(false);
                            settingItemForTerminalTime.setSelectionText(mContext.getString(R.string.general_setting_selection_on));
                            settingItemForTerminalTime.setSelectionItem(1);
                        } else {
                            settingItemTypeTextViewTime.setSelectionEnabled(true);
                            settingItemForTerminalTime
                                    .setSelectionText(mContext.getString(R.string.general_setting_selection_off));
                            settingItemForTerminalTime.setSelectionItem(0);
                        }
                    }
                    settingItemTypeTextViewTime.setCheckBoxVisible();
                    settingItemTypeTextViewTime.setCheckBoxChecked(isCheckBoxChecked);
                    settingItemTypeTextViewTime.setIndex(index);
                    if (settingItemText.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                        settingItemTypeTextViewTime.setSelectionEnabled(false);
                    } else {
                        settingItemTypeTextViewTime.setSelectionEnabled(true);
                    }

                    String[] temp = item.getValue().split(",");
                    int sYear = Integer.parseInt(temp[0]);
                    int sMonth = Integer.parseInt(temp[1]) - 1;
                    int sDay = Integer.parseInt(temp[2]);
                    int sHour = Integer.parseInt(temp[3]);
                    int sMinute = Integer.parseInt(temp[4]);
                    int sSecond = Integer.parseInt(temp[5]);
                    Calendar mCalendar = GregorianCalendar.getInstance();
                    mCalendar.set(sYear, sMonth, sDay, sHour, sMinute, sSecond);

                    // timeDate is set before the timezone calls. Those calls affect only
                    // formatting, not the Date, so the order does not change the result.
                    timeDate = mCalendar.getTime();
                    currentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    currentDateFormat.setTimeZone(TimeZone.getDefault());
                    String nameValue = currentDateFormat.format(mCalendar.getTime())
                            + currentTimeFormat.format(mCalendar.getTime());
                    settingItemTypeTextViewTime.setSelectionText(nameValue);
                    // An even clock position goes to the left column and an odd one to the right,
                    // matching the reuse lookup.
                    if (index % 2 == 0) {
                        addView(mSettingItemsLeftLayoutLand, settingItemTypeTextViewTime, index);
                    } else {
                        addView(mSettingItemsRightLayoutLand, settingItemTypeTextViewTime, index);
                    }

                    SettingItemTypeSelectionViewLand settingItemTypeSelectionView = new SettingItemTypeSelectionViewLand(
                            mContext, null);

                    settingItemTypeSelectionView.setTitle(mContext.getString(R.string.camera_setting_set_time_to_camera));
                    settingItemTypeSelectionView.setClickListener(selectionClickForTerminalTimeSettingLand);

                    if (isSettingTerminalTime) {
                        settingItemTypeTextViewTime.setSelectionEnabled(false);
                        settingItemTypeSelectionView
                                .setSelectionText(mContext.getString(R.string.general_setting_selection_on));
                        settingItemTypeSelectionView.setSelectionItem(1);
                    } else {
                        settingItemTypeTextViewTime.setSelectionEnabled(true);
                        settingItemTypeSelectionView
                                .setSelectionText(mContext.getString(R.string.general_setting_selection_off));
                        settingItemTypeSelectionView.setSelectionItem(0);
                    }
                    settingItemTypeSelectionView.setIndex(999);
                    if (settingItemText.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                        settingItemTypeSelectionView.setSelectionEnabled(false);
                    } else {
                        settingItemTypeSelectionView.setSelectionEnabled(true);
                    }
                    // The terminal row goes to the opposite column, and that column's counter is
                    // advanced to account for the slot it takes.
                    if (index % 2 == 0) {
                        addView(mSettingItemsRightLayoutLand, settingItemTypeSelectionView, 999);
                        landRightIndex++;
                    } else {
                        addView(mSettingItemsLeftLayoutLand, settingItemTypeSelectionView, 999);
                        landLeftIndex++;
                    }
                }
            } else {
                // Plain landscape text rows use the (index + 1) parity of the other plain rows and
                // consume the column counters on reuse.
                if (!listView.contains(index)) {

                    settingItemTypeTextView = new SettingItemTypeTextViewLand(mContext, null);
                    try {
                        settingItemTypeTextView.setTitle(mContext.getString(getStringName(item.getItemName())));
                    } catch (Exception ex) {
                        settingItemTypeTextView.setTitle(item.getItemName());
                    }
                    settingItemTypeTextView.setClickListener(textClick());
                } else {
                    // Item 1 gives 2, even, so it is reused from the left column. Item 2 gives 3,
                    // odd, so it comes from the right column.
                    if ((index + 1) % 2 == 0) {
                        settingItemTypeTextView = (SettingItemTypeTextViewLand) mSettingItemsLeftLayoutLand
                                .getChildAt(landLeftIndex);
                        landLeftIndex++;
                    } else {
                        settingItemTypeTextView = (SettingItemTypeTextViewLand) mSettingItemsRightLayoutLand
                                .getChildAt(landRightIndex);
                        landRightIndex++;
                    }

                }
                settingItemTypeTextView.setIndex(index);
                settingItemTypeTextView.setInput(item.getValue());

                if ((index + 1) % 2 == 0) {
                    addView(mSettingItemsLeftLayoutLand, settingItemTypeTextView, index);
                } else {
                    addView(mSettingItemsRightLayoutLand, settingItemTypeTextView, index);
                }
            }

        }
    }

    /**
     * Returns a fresh listener on each call. Each plain text row gets its own instance, which
     * reads the item through the row's index at click time.
     */
    private SettingItemTypeTextClick textClick() {
        return new SettingItemTypeTextClick() {

            @Override
            public void onClick(final MainTextView textView) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                }
                // The cast requires the row's index to point at a text item. The dialog opens
                // pre-filled with the item's current value.
                final IPVDeviceSettingTextItem item = (IPVDeviceSettingTextItem) mSettingItems.get(textView.getIndex());
                LayoutInflater inflate = LayoutInflater.from(mContext);
                View dialog_view = inflate.inflate(R.layout.camera_setting_text_input, null);
                final EditText textInput = (EditText) dialog_view.findViewById(R.id.text_input);
                textInput.setText(item.getValue());
                // The title is built from a format resource with the item's label inserted. The
                // confirm label comes from R.string.notification_data_history_del_ok.
                SvDialogUtils.getInstance().showDialogInput(mContext, mContext.getString(R.string.camera_setting_text_input_title,
                        mContext.getString(getStringName(item.getItemName()))), dialog_view, null,
                        mContext.getString(R.string.notification_data_history_del_ok), null, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same text goes to both the row and the item, so the display
                                // and the value sent to the device agree before the rebuild.
                                textView.setInput(textInput.getText().toString());
                                item.setValue(textInput.getText().toString());
                                isPopupClicked = true;
                                initSettingItemsValueAndAddView();
                                isPopupClicked = false;
                                dialog.dismiss();
                            }
                        }, null).show();
            }
        };
    }


    /**
     * Swaps the menu for this panel's header, sets its title, and wires the title button that
     * saves the settings. The menu and header views are null-checked, but mView is not, so it must
     * have been set.
     */
    public void showCameraDatePanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.VISIBLE);
            ((TextView) mSelfView.findViewById(R.id.live_control_panel_status1_capture_only))
                    .setText(mContext.getString(R.string.camera_date_title));
        }
        // The button is made visible and its click listener set on each call, so calling this
        // again after a rotation rebinds the save action.
        mView.findViewById(R.id.iv_title_camera_setting).setVisibility(View.VISIBLE);

        (mView.findViewById(R.id.iv_title_camera_setting))
                .setOnClickListener(view -> {
                    // Save taps share the same 1000 ms global debounce as the dialogs.
                    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                        return;
                    } else {
                        GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                    }
                    // summer time start and end must differ when summer time is automatic
                    if (TextUtils.equals(mStartDate, mEndDate) && mIsAuto) {
                        // Both strings are summary texts, so this fires only when automatic mode
                        // is on and the two rules read the same. The dialog only dismisses, and
                        // nothing is sent to the device.
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mContext, null,
                                mContext.getString(R.string.camera_setting_summer_time_error),
                                mContext.getString(R.string.OK), null, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    } else {
                        // With terminal time on, the clock item is overwritten just before
                        // sending, so the device receives the phone's time at the moment of saving
                        // rather than any time picked earlier.
                        if (isSettingTerminalTime) {
                            if (mSettingItems != null) {
                                // The loop re-tests mSettingItems for null on each pass and
                                // rewrites every item named basic.timedate.
                                for (int i = 0; mSettingItems != null && i < mSettingItems.size(); i++) {
                                    if (mSettingItems.get(i).getItemName()
                                            .equals("basic.timedate")) {
                                        IPVDeviceSettingTextItem item = (IPVDeviceSettingTextItem) mSettingItems
                                                .get(i);
                                        Calendar calendar = Calendar.getInstance();
                                        // Uses the same yyyy,MM,dd,HH,mm,ss pattern and locale as
                                        // df_camera, so the stored value parses the same way as a
                                        // picked time.
                                        String timeNow = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.ENGLISH).format(calendar.getTime());
                                        item.setValue(timeNow);

                                    }
                                }
                            }
                        }
                        // Runs whenever the summer-time check passes, whether or not the clock
                        // item was stamped above.
                        setSettingToDevice_DeviceSettingAssembly();
                    }
                });

    }

    /**
     * Reverses the two visibility changes of showCameraDatePanel. The title button made visible
     * there is left as it is.
     */
    public void hideCameraDatePanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.VISIBLE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds for the new orientation in the same order as onCreate: layout first, then rows,
     * then header and save button. Device loading is skipped, so the current in-memory values and
     * summer-time lists are redrawn.
     */
    public void isConfigurationChanged(int orientation) {
        initSettingItemsLayout(orientation);
        initSettingItemsValueAndAddView();
        showCameraDatePanel();
    }
}
