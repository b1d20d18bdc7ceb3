/*
 * Builds and maintains the list of setting rows for one camera setting group and keeps them in
 * step with the device. Items from the setting assembly are drawn as text, selection or button
 * rows. Portrait uses one column; landscape splits rows by even and odd item index into two
 * columns. Later passes reuse the row views already added instead of adding new ones. Device
 * replies come through one listener: a successful set or operation triggers a fresh read, and a
 * read or validation result redraws the rows on the main thread. Row clicks open input or choice
 * dialogs, write the value into the item, then either send the group at once or only redraw, while
 * validation messages appear as chained dialogs.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeDoubleButtonClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSelectionClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSingleButtonClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeTextClick;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailAdapter;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.widget.MainDoubleButtonView;
import com.zennolor.psn.android.nwcam.widget.MainSelectionView;
import com.zennolor.psn.android.nwcam.widget.MainSingleButtonView;
import com.zennolor.psn.android.nwcam.widget.MainTextView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSingleButtonView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSingleButtonViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextViewLand;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingButtonItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingFloatItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingIdentifier;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingIntegerItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingListner;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingTextItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingVisibility;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Holds the assembly, the row containers and the bookkeeping that maps item indices to row views.
 * setSelfView must be called before the layout methods, because they look up the containers inside
 * that view.
 */
public class MainPanel {
    private static final String TAG = MainPanel.class.getSimpleName();
    public View mMenuView;
    public View mView;
    /**
     * Root view searched by initSettingItemsLayout for the row containers. If it is still null at
     * that point, findViewById throws.
     */
    public View mSelfView;

    /**
     * Item indices whose row views have been added, in the order they were added. A later pass for
     * the same index reuses the view instead of adding a duplicate. In portrait, the position of
     * an index in this list equals the row's child position in the container.
     */
    protected List<Integer> listView;
    private Context mContext;
    protected IPVDeviceSettingAssembly mDeviceSettingAssembly;
    protected ArrayList<IPVDeviceSettingItem> mSettingItems;
    protected LinearLayout mSettingItemsLayoutPort;
    protected LinearLayout mSettingItemsLeftLayoutLand;
    protected LinearLayout mSettingItemsRightLayoutLand;

    /**
     * Next child position to reuse in the left and right landscape columns. Both are reset at the
     * start of each render pass and advance by one each time an existing row is taken from that
     * column.
     */
    protected int landLeftIndex = -1;
    protected int landRightIndex = -1;

    /**
     * If this is true when the next set succeeds, the live stream is restarted and the progress
     * dialog is timed for 15 seconds instead of 1. The flag is cleared before the restart begins.
     */
    protected boolean isReStartLive = false;
    /**
     * One string per setting item, in the same order as mSettingItems. saveOldSettingValue fills
     * it and isSeted compares against it.
     */
    protected ArrayList<String> mOldSettingItems;
    /**
     * Progress dialog shown after a successful set. showTimerDialog will not open a second one
     * while this one is still showing.
     */
    protected AlertDialog mDialog;
    /**
     * Timer that dismisses mDialog. showTimerDialog replaces it each time a dialog is opened, and
     * closeTimerAndDialog cancels it early.
     */
    protected Timer mTimer;
    /**
     * True only while initSettingItemsValueAndAddView runs after a popup choice or text entry in a
     * group that is not sent at once. Code reached during that call can tell a user-driven redraw
     * from a device-driven one.
     */
    protected boolean isPopupClicked = false;
    /**
     * These live-view fields are stored by setLiveConfig and are read or updated here only by
     * reStartLive.
     */
    protected IPVLiveConfig mLiveConfig;
    protected SvLiveDetailAdapter mLiveDetailAdapter;
    protected IPVMediaPlay mMediaPlay;
    protected String mCameraExId;
    protected boolean mFishEyeResolution;
    protected boolean mDeviceEnable;
    /**
     * Sent by setSettingToDevice_CameraImageSetting. That method does nothing while this field is
     * null.
     */
    protected IPVCameraImageSetting mCammeraImage;

    /**
     * Only stores the context and assembly. No listener is registered and no view is touched until
     * the init methods run.
     */
    public MainPanel(Context mContext, IPVDeviceSettingAssembly mDeviceSettingAssembly) {
        this.mContext = mContext;
        this.mDeviceSettingAssembly = mDeviceSettingAssembly;
        listView = new ArrayList<Integer>();
    }

    /**
     * Supplies the player, config, adapter and camera id that reStartLive uses. reStartLive
     * dereferences mMediaPlay and mLiveDetailAdapter, so this must be called before a set can
     * trigger a restart.
     */
    public void setLiveConfig(IPVMediaPlay mMediaPlay, IPVLiveConfig mLiveConfig, SvLiveDetailAdapter mLiveDetailAdapter, String mCameraExId, boolean mDeviceEnable, boolean mFishEyeResolution) {
        this. mMediaPlay = mMediaPlay;
        this.mLiveConfig = mLiveConfig;
        this.mLiveDetailAdapter = mLiveDetailAdapter;
        this.mCameraExId = mCameraExId;
        this.mDeviceEnable = mDeviceEnable;
        this.mFishEyeResolution = mFishEyeResolution;
    }

    /**
     * Get the string resource id for a setting name
     *
     * @param name Resource name
     * @return Id of the string resource
     */
    protected int getStringName(String name) {
        try {
            // Setting names use '.' and '-', which resource names cannot contain. For example,
            // "basic.osd-name" becomes "basic_osd_name" before the lookup. getIdentifier returns 0
            // when no such string exists, and callers then pass that 0 to getString.
            name = name.replaceAll("[.-]", "_");
            return mContext.getResources().getIdentifier(name, "string",
                    mContext.getPackageName());
        } catch (Exception e) {
            // Reached when the name is null and replaceAll throws. The id of the generic error
            // title is returned instead.
            return mContext.getResources().getIdentifier("error_title", "string",
                    mContext.getPackageName());
        }
    }

    /**
     * get text of Selection Item
     *
     * @param mSettingItem Settings item
     * @return Text of the selected value
     */
    protected String getStringNameBySettingSelectionItem(IPVDeviceSettingSelectionItem mSettingItem) {
        try {
            String selection = "";
            // Scans every choice without stopping early, so if several share the item's value, the
            // last one wins. If none matches, selection stays empty.
            for (IPVDeviceSettingSelectionValueItem mValueItem : mSettingItem.getSelectionItems()) {
                if (mValueItem.getSelectionIndex() == mSettingItem.getValue()) {
                    selection = mValueItem.getItemName();
                }
            }
            selection = selection.replaceAll("[.-]", "_");
            int resId = mContext.getResources().getIdentifier(selection, "string",
                    mContext.getPackageName());
            // An empty or unknown name gives id 0, and getString(0) throws
            // Resources.NotFoundException. That lands in the catch below and yields the error
            // title text.
            return mContext.getString(resId);
        } catch (Exception e) {
            return mContext.getString(mContext.getResources().getIdentifier("error_title", "string", mContext.getPackageName()));
        }
    }

    /**
     * AddView
     * Adds the view only if no view has been added for this index yet
     */
    protected void addView(LinearLayout container, View mView, int index) {
        // One view per item index. Calling this again for an index that is already recorded adds
        // nothing, which is what lets render passes be repeated.
        if (!listView.contains(index)) {
            container.addView(mView);
            listView.add(index);
        }
    }

    public void setMenuView(View menuView) {
        this.mMenuView = menuView;
    }

    public void setSelfView(View selfView) {
        this.mSelfView = selfView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

    /**
     * Picks the containers for the given orientation, then clears rows and indices through
     * removeView so the next render pass creates every row fresh. mSelfView must already be set.
     */
    protected void initSettingItemsLayout(int type) {
        if (type == Configuration.ORIENTATION_PORTRAIT) {
            mSettingItemsLayoutPort = (LinearLayout) mSelfView.findViewById(R.id.item);
        } else {
            mSettingItemsLeftLayoutLand = (LinearLayout) mSelfView.findViewById(R.id.item_left);
            mSettingItemsRightLayoutLand = (LinearLayout) mSelfView.findViewById(R.id.item_right);
        }
        // removeView decides which containers to clear from the current configuration, not from
        // type. The two should agree, or the containers just found are left untouched.
        removeView();
    }

    protected void initDeviceSettingAssembly() {
        // Registered before any read, since every device result, including the first read, reaches
        // this class only through this listener.
        mDeviceSettingAssembly.setListner(mDeviceSettingListener);
        mSettingItems = mDeviceSettingAssembly.getSettingItems();
    }

    protected void getSettingItemsValue() {
        try {
            // A failure to start the read is swallowed. No reply comes, and the rows keep whatever
            // values they already show.
            mDeviceSettingAssembly.getSettingFromDevice();
        } catch (IPVException e) {
        }
    }

    protected void initSettingItemsValueAndAddView() {
        if (mSettingItems != null) {
            // For the image-adjust group, reuse in landscape starts at child 2 of each column, so
            // the first two children of each column are never treated as item rows.
            if (mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE_ADJUST) {
                landLeftIndex = 2;
                landRightIndex = 2;
            } else {
                landLeftIndex = 0;
                landRightIndex = 0;
            }
            // item types: 0 text, 3 selection, 4 button
            for (int i = 0; i < mSettingItems.size(); i++) {
                IPVDeviceSettingItem mItem = mSettingItems.get(i);
                // Item types other than these three get no row, but their index still counts. For
                // items 0 text, 1 integer and 2 text, both text rows land in the left column
                // because the column is chosen by index parity.
                if (mItem.getItemType() == 0) {
                    initTextItemView((IPVDeviceSettingTextItem) mItem, i);
                } else if (mItem.getItemType() == 3) {
                    IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem) mItem;
                    initSelectionItemView(selectionItem, selectionItem.getSelectionItems(), i);
                } else if (mItem.getItemType() == 4) {
                    initButtonItemView((IPVDeviceSettingButtonItem) mItem, i);
                }
            }
        }
    }

    /**
     * Creates a text row on the first pass for index i, or finds the existing one, then applies
     * the current value and visibility. The portrait and landscape branches do the same work
     * against different containers.
     */
    protected void initTextItemView(IPVDeviceSettingTextItem mItem, int i) {
        SettingItemTypeTextView mItemTextPort;
        SettingItemTypeTextViewLand mItemTextLand;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A new row gets its title and click listener only once. Later passes reuse the row,
            // so the title is not reloaded.
            if (!listView.contains(i)) {
                mItemTextPort = new SettingItemTypeTextView(mContext, null);
                mItemTextPort.setTitle(mContext.getString(getStringName(mItem.getItemName())));
                mItemTextPort.setClickListener(textClick());
            } else {
                // The child position of item i is its place in listView, which records items in
                // the order their views were added to this layout.
                mItemTextPort = (SettingItemTypeTextView) mSettingItemsLayoutPort
                        .getChildAt(listView.indexOf(i));
            }
            // Reapplied on every pass, so a reused row picks up the item's new value and state.
            mItemTextPort.setIndex(i);
            mItemTextPort.setInput(mItem.getValue());
            // Visible and enabled are reset first, so a row that was grayed or hidden on an
            // earlier pass is restored when its item no longer has that visibility.
            mItemTextPort.setVisibility(View.VISIBLE);
            mItemTextPort.setTextEnabled(true);
            // visibility 2: not active, 1: not applicable
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemTextPort.setTextEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemTextPort.setVisibility(View.GONE);
            }
            // For a reused row, addView finds i already recorded and adds nothing.
            addView(mSettingItemsLayoutPort, mItemTextPort, i);
        } else {
            if (!listView.contains(i)) {
                mItemTextLand = new SettingItemTypeTextViewLand(mContext, null);
                mItemTextLand.setTitle(mContext.getString(getStringName(mItem.getItemName())));
                mItemTextLand.setClickListener(textClick());
            } else {
                // Reuse walks each column in order. Starting from 0, items 0, 1, 2, 3 take left
                // child 0, right child 0, left child 1 and right child 1. This only lines up when
                // the same items are visited in the same order as when the rows were added.
                if (i % 2 == 0) {
                    mItemTextLand = (SettingItemTypeTextViewLand) mSettingItemsLeftLayoutLand
                            .getChildAt(landLeftIndex);
                    landLeftIndex++;
                } else {
                    mItemTextLand = (SettingItemTypeTextViewLand) mSettingItemsRightLayoutLand
                            .getChildAt(landRightIndex);
                    landRightIndex++;
                }
            }
            mItemTextLand.setIndex(i);
            mItemTextLand.setInput(mItem.getValue());
            mItemTextLand.setVisibility(View.VISIBLE);
            mItemTextLand.setTextEnabled(true);
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemTextLand.setTextEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemTextLand.setVisibility(View.GONE);
            }
            // Even indices go to the left column and odd ones to the right, matching how rows are
            // looked up on reuse.
            if (i % 2 == 0) {
                addView(mSettingItemsLeftLayoutLand, mItemTextLand, i);
            } else {
                addView(mSettingItemsRightLayoutLand, mItemTextLand, i);
            }
        }
    }

    /**
     * Same create-or-reuse flow as initTextItemView, but the row shows the display text of the
     * chosen value. childs is the item's list of choices.
     */
    protected void initSelectionItemView(IPVDeviceSettingSelectionItem mItem, List<IPVDeviceSettingSelectionValueItem> childs, int i) {
        SettingItemTypeSelectionView mItemSelectionPort;
        SettingItemTypeSelectionViewLand mItemSelectionLand;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!listView.contains(i)) {
                mItemSelectionPort = new SettingItemTypeSelectionView(mContext, null);
                // The row keeps the item index so selectionClick can find the item again through
                // mSettingItems.
                mItemSelectionPort.setIndex(i);
                mItemSelectionPort.setTitle(mContext.getString(getStringName(mItem
                        .getItemName())));
                mItemSelectionPort.setClickListener(selectionClick());
            } else {
                mItemSelectionPort = (SettingItemTypeSelectionView) mSettingItemsLayoutPort
                        .getChildAt(listView.indexOf(i));
            }
            // Finds the choice whose selection index equals the item's value. That is the choice's
            // own index, not its position in the list.
            IPVDeviceSettingSelectionValueItem mValueItem = getSelectionValueItem(
                    childs, mItem.getValue());
            int resId = getStringName(mValueItem.getItemName());
            mItemSelectionPort.setSelectionItem(mItem.getValue());
            // The displayed text is the string resource named by the choice, with '.' and '-'
            // mapped as in getStringName.
            mItemSelectionPort.setSelectionText(mContext.getString(resId));
            mItemSelectionPort.setVisibility(View.VISIBLE);
            mItemSelectionPort.setSelectionEnabled(true);
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemSelectionPort.setSelectionEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemSelectionPort.setVisibility(View.GONE);
            }
            // Only rows created on this pass are added. Rows that were reused are already in the
            // layout.
            addView(mSettingItemsLayoutPort, mItemSelectionPort, i);
        } else {
            if (!listView.contains(i)) {
                mItemSelectionLand = new SettingItemTypeSelectionViewLand(mContext, null);
                mItemSelectionLand.setIndex(i);
                mItemSelectionLand.setTitle(mContext.getString(getStringName(mItem
                        .getItemName())));
                mItemSelectionLand.setClickListener(selectionClick());
            } else {
                if (i % 2 == 0) {
                    mItemSelectionLand = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand
                            .getChildAt(landLeftIndex);
                    landLeftIndex++;
                } else {
                    mItemSelectionLand = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand
                            .getChildAt(landRightIndex);
                    landRightIndex++;
                }
            }
            IPVDeviceSettingSelectionValueItem mValueItem = getSelectionValueItem(
                    childs, mItem.getValue());
            int resId = getStringName(mValueItem.getItemName());
            mItemSelectionLand.setSelectionItem(mItem.getValue());
            mItemSelectionLand.setSelectionText(mContext.getString(resId));
            mItemSelectionLand.setVisibility(View.VISIBLE);
            mItemSelectionLand.setSelectionEnabled(true);
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemSelectionLand.setSelectionEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemSelectionLand.setVisibility(View.GONE);
            }
            if (i % 2 == 0) {
                addView(mSettingItemsLeftLayoutLand, mItemSelectionLand, i);
            } else {
                addView(mSettingItemsRightLayoutLand, mItemSelectionLand, i);
            }
        }
    }

    /**
     * Same create-or-reuse flow for button items. A button row carries no item value, only its
     * enabled and visible state.
     */
    protected void initButtonItemView(IPVDeviceSettingButtonItem mItem, int i) {
        SettingItemTypeSingleButtonView mItemSingleButtonPort;
        SettingItemTypeSingleButtonViewLand mItemSingleButtonLand;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!listView.contains(i)) {
                mItemSingleButtonPort = new SettingItemTypeSingleButtonView(
                        mContext, null);
                mItemSingleButtonPort.setIndex(i);
                mItemSingleButtonPort.setTitle(mContext.getString(getStringName(mItem
                        .getItemName())));
                // Every button row gets the same button text from a single resource, whatever the
                // item.
                mItemSingleButtonPort.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
                mItemSingleButtonPort
                        .setOnClickListener(singleButtonClick());
            } else {
                mItemSingleButtonPort = (SettingItemTypeSingleButtonView) mSettingItemsLayoutPort.getChildAt(listView.indexOf(i));
            }
            mItemSingleButtonPort.setVisibility(View.VISIBLE);
            mItemSingleButtonPort.setButtonEnabled(true);
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemSingleButtonPort.setButtonEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemSingleButtonPort.setVisibility(View.GONE);
            }
            // The row value is set back to 0 on every pass, for new and reused rows alike.
            mItemSingleButtonPort.setValue(0);
            addView(mSettingItemsLayoutPort, mItemSingleButtonPort, i);
        } else {
            if (!listView.contains(i)) {
                mItemSingleButtonLand = new SettingItemTypeSingleButtonViewLand(
                        mContext, null);
                mItemSingleButtonLand.setIndex(i);
                mItemSingleButtonLand.setTitle(mContext.getString(getStringName(mItem
                        .getItemName())));
                mItemSingleButtonLand.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
                mItemSingleButtonLand
                        .setOnClickListener(singleButtonClick());
            } else {
                if (i % 2 == 0) {
                    mItemSingleButtonLand = (SettingItemTypeSingleButtonViewLand) mSettingItemsLeftLayoutLand
                            .getChildAt(landLeftIndex);
                    landLeftIndex++;
                } else {
                    mItemSingleButtonLand = (SettingItemTypeSingleButtonViewLand) mSettingItemsRightLayoutLand
                            .getChildAt(landRightIndex);
                    landRightIndex++;
                }
            }
            mItemSingleButtonLand.setVisibility(View.VISIBLE);
            mItemSingleButtonLand.setButtonEnabled(true);
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                mItemSingleButtonLand.setButtonEnabled(false);
            }
            if (mItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                mItemSingleButtonLand.setVisibility(View.GONE);
            }
            mItemSingleButtonLand.setValue(0);
            if (i % 2 == 0) {
                addView(mSettingItemsLeftLayoutLand, mItemSingleButtonLand, i);
            } else {
                addView(mSettingItemsRightLayoutLand, mItemSingleButtonLand, i);
            }
        }
    }

    /**
     * True for the three image and angle groups. For these, a popup choice or text entry is sent
     * to the device immediately; for all other groups it only redraws the rows.
     */
    private boolean isSetToDevice() {
        return mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE
                || mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE_ADJUST
                || mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_GANGLE;
    }

    /**
     * The device setting listener
     */
    private IPVDeviceSettingListner mDeviceSettingListener = new IPVDeviceSettingListner() {

        // Each callback logs its arguments and forwards to a protected receive method. Reacting to
        // a result means overriding that method, not this listener.
        @Override
        public void notifyValidateSetting(IPVDeviceSetting setting, int result, int complete) {
            SVLog.log(TAG, "設定検証通知 notifyValidateSetting result:" + result);
            SVLog.log(TAG, "設定検証通知 notifyValidateSetting update:" + complete);
            // complete is passed on unchanged. receiveValidateSetting checks it together with
            // result.
            receiveValidateSetting(setting, result, complete);
        }

        @Override
        public void notifySetSetting(IPVDeviceSetting setting, int result) {
            SVLog.log(TAG, "notifySetSetting result:" + result);
            receiveSetSetting(setting, result);
        }

        @Override
        public void notifyGetSetting(IPVDeviceSetting setting, int result) {
            SVLog.log(TAG, "notifyGetSetting result:" + result);
            receiveGetSetting(setting, result);
        }

        @Override
        public void notifySettingOperation(IPVDeviceSetting setting, int operation, String option, int result) {
            SVLog.log(TAG, "設定操作通知 notifySettingOperation operation:" + operation);
            SVLog.log(TAG, "設定操作通知 notifySettingOperation param:" + option);
            SVLog.log(TAG, "設定操作通知 notifySettingOperation result:" + result);
            receiveSettingOperation(setting, operation, option, result);
        }
    };

    /**
     * Handles the outcome of sending settings. Validation errors and warnings become dialogs.
     * Success shows a timed progress dialog for some groups and re-reads. Any other result closes
     * that dialog and reports failure. Results from anything other than an assembly are ignored.
     */
    protected void receiveSetSetting(IPVDeviceSetting setting, int result) {
        if (setting instanceof IPVDeviceSettingAssembly) {
            // The reported assembly replaces the stored one, so later calls and clicks act on it.
            mDeviceSettingAssembly = (IPVDeviceSettingAssembly) setting;
            // validation failed
            if (result == IPVDeviceResult.ERROR_SETTING_VALIDATION) {
                // Clearing the ignore flag means the next send reports warnings again instead of
                // passing them silently.
                setting.setIgnoreWarning(false);
                String[] validations = serialValidationMsg(setting
                        .getValidationMessages());
                if (validations != null) {
                    showValidationMsgDialog(true, validations, 0);
                }
            // validation warning
            } else if (result == IPVDeviceResult.WARNING_SETTING_VALIDATION) {
                // After the user accepted a warning, the ignore flag is set and the resend's
                // warning result shows nothing.
                if (!setting.isIgnoreWarning()) {
                    String[] validations = serialValidationMsg(setting
                            .getValidationMessages());
                    if (validations != null) {
                        showValidationMsgDialog(false, validations, 0);
                    }
                }
            } else if (result == 0) {
                setting.setIgnoreWarning(false);
                try {
                    // Reset on each successful set.
                    isSettingTerminalTime = false;
                    // Only these three groups show the progress dialog on success. The others go
                    // straight to the re-read.
                    if (mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_BASIC
                            || mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_VIDEO_STREAMS
                            || mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_DATE) {
                    	 if (isReStartLive) {
                             isReStartLive = false;
                             // Dialog work is posted to the main thread. reStartLive then runs on
                             // the current thread without waiting for the dialog.
                             SvThreadPoolUtils.mainThread().execute(new Runnable() {
                                 public void run() {
                                     showTimerDialog(15000L);
                                 }
                             });
                             reStartLive();
                         }else{
                             SvThreadPoolUtils.mainThread().execute(new Runnable() {
                                 public void run() {
                                     showTimerDialog(1000L);
                                 }
                             });
                         }
                    }
                    // The re-read runs for every group that succeeds. Its reply comes back through
                    // notifyGetSetting and redraws the rows with the device's stored values.
                    mDeviceSettingAssembly.getSettingFromDevice();
                } catch (IPVException e) {
                }
            } else {
                setting.setIgnoreWarning(false);
                SvThreadPoolUtils.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog from an earlier success is closed first, so it does
                        // not stay over the failure message.
                        closeTimerAndDialog();
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(mContext,
                                null, mContext.getString(R.string.camera_setting_failed),
                                mContext.getString(R.string.OK),
                                null, false, null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });
            }
        }
    }

    /**
     * Only a successful read is acted on. The items are re-fetched and the rows redrawn on the
     * main thread because the work touches views.
     */
    protected void receiveGetSetting(IPVDeviceSetting setting, int result) {
        if (result == 0) {
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (setting instanceof IPVDeviceSettingAssembly) {
                        mDeviceSettingAssembly = (IPVDeviceSettingAssembly) setting;
                        mSettingItems = mDeviceSettingAssembly.getSettingItems();
                        if(mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_BASIC
                        		|| mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_DATE
                        		|| mDeviceSettingAssembly.getSettingIdentifier() == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_VIDEO_STREAMS){
                        	// For these three groups, every successful read overwrites the
                        	// snapshot. isSeted therefore compares against the values most
                        	// recently read from the device.
                        	saveOldSettingValue();
                        }
                        // Rows created earlier are reused, so this pass updates values and states
                        // in place.
                        initSettingItemsValueAndAddView();
                    }
                }
            });
        }
    }

    /**
     * After a successful operation, such as a fired button, settings are read again so the rows
     * reflect its effect through notifyGetSetting. Failed operations and read errors change
     * nothing.
     */
    protected void receiveSettingOperation(IPVDeviceSetting setting,
                                           int operation, String param, int result) {
        try {
            if (result == 0) {
                if (setting instanceof IPVDeviceSettingAssembly) {
                    mDeviceSettingAssembly = (IPVDeviceSettingAssembly) setting;
                    mDeviceSettingAssembly.getSettingFromDevice();
                }
            }
        } catch (IPVException e) {
        }
    }

    /**
     * Whether or not validation completed with result 1, the item list is fetched again and the
     * rows are redrawn on the main thread. Visibility and enabled states from the validation
     * therefore show up.
     */
    protected void receiveValidateSetting(IPVDeviceSetting setting, int result, int complete) {
        if (result == 1
                && complete == 1) {
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (setting instanceof IPVDeviceSettingAssembly) {
                        mDeviceSettingAssembly = (IPVDeviceSettingAssembly) setting;
                        mSettingItems = mDeviceSettingAssembly.getSettingItems();
                        initSettingItemsValueAndAddView();
                    }
                }
            });
        } else {
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (setting instanceof IPVDeviceSettingAssembly) {
                        mDeviceSettingAssembly = (IPVDeviceSettingAssembly) setting;
                        mSettingItems = mDeviceSettingAssembly.getSettingItems();
                        initSettingItemsValueAndAddView();
                    }
                }
            });
        }
    }

    protected boolean isSettingTerminalTime = false;

    /**
     * Returns a new listener for each selection row. The row's stored index is how the listener
     * finds its item.
     */
    private SettingItemTypeSelectionClick selectionClick() {
        return new SettingItemTypeSelectionClick() {
            @Override
            public void onClick(final MainSelectionView selection) {
                // The last-click time is shared through GlobalManager by every click handler here.
                // If one click is accepted at 5000 ms, a click on any row at 5600 ms is dropped,
                // and one at 6000 ms is accepted because the difference is not below 1000.
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000L) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                // The row index was set when the row was created, so it is the item's position in
                // mSettingItems. This assumes the list keeps the same order after later reads.
                final IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem) mSettingItems.get(selection.getIndex());
                ArrayList<IPVDeviceSettingSelectionValueItem> selectItems = selectionItem.getSelectionItems();

                // The dialog receives the current value so it can mark the current choice.
                SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext,
                        selection.getTitle(), selectItems,
                        selectionItem.getValue(), true,
                        new SingleChoiceDialogItemClick() {
                            @Override
                            public void onClick(IPVDeviceSettingSelectionValueItem selectItem, int index) {
                                // The row and the item are both updated before anything is sent,
                                // so a send uses the new value and the row shows it without
                                // waiting for the device.
                                selection.setSelectionItem(selectItem.getSelectionIndex());
                                selection.setSelectionText(mContext.getString(getStringName(selectItem.getItemName())));
                                selectionItem.setValue(selectItem.getSelectionIndex());
                                if(isSetToDevice()){
                                    setSettingToDevice_DeviceSettingAssembly();
                                }else{
                                    // For groups that are not sent at once, the rows are redrawn
                                    // so items whose visibility depends on this choice update. The
                                    // change stays local to the item.
                                    isPopupClicked = true;
                                    initSettingItemsValueAndAddView();
                                    isPopupClicked = false;
                                }
                            }
                        }

                );
            }
        };
    };

    /**
     * Opens an input dialog preloaded with the item's value. Input filters depend on the setting
     * name. OK writes the text back to the row and item, then sends or redraws as selectionClick
     * does.
     */
    private SettingItemTypeTextClick textClick() {
        return new SettingItemTypeTextClick() {

            @Override
            public void onClick(final MainTextView text) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000L) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                final IPVDeviceSettingTextItem textItem = (IPVDeviceSettingTextItem) mSettingItems.get(text.getIndex());

                LayoutInflater factory = LayoutInflater.from(mContext);
                final View dialogInput = factory.inflate(
                        R.layout.camera_setting_text_input, null);
                final EditText textInput = (EditText) dialogInput
                        .findViewById(R.id.text_input);

                // The camera title allows at most 20 characters and rejects '"' and '&'.
                if (textItem.getItemName().equals("basic.camTitle")) {
                    InputFilter filter = new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start,
                                                   int end, Spanned dest, int dstart, int dend) {
                            // The whole inserted chunk is compared, so a single typed '"' or '&'
                            // is dropped. Returning null keeps the chunk unchanged.
                            if (source.toString().equals("\"") || source.toString().equals("&")) {
                                return "";
                            }
                            return null;
                        }
                    };

                    // setFilters replaces any filters the field had. The length filter runs after
                    // the character filter.
                    textInput.setFilters(new InputFilter[]
                            {filter, new InputFilter.LengthFilter(20)});
                }

                // Both display name fields allow at most 40 characters drawn from the sets tested
                // below.
                if (textItem.getItemName().equals("basic.osd.name")
                        || textItem.getItemName().equals("basic.osd.name2")) {
                    InputFilter filter = new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start,
                                                   int end, Spanned dest, int dstart, int dend) {
                            // These three ranges are the common CJK ideographs, hiragana and
                            // katakana. A chunk is kept whole if any one of its characters matches
                            // any allowed set.
                            if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(source).find()) {
                                return null;
                            }
                            if (Pattern.compile("[\\u3040-\\u309F]").matcher(source).find()) {
                                return null;
                            }
                            if (Pattern.compile("[\\u30A0-\\u30FF]").matcher(source).find()) {
                                return null;
                            }
                            // ASCII letters and digits.
                            if (Pattern.compile("[A-Za-z0-9]").matcher(source).find()) {
                                return null;
                            }

                            // Listed ASCII punctuation and its fullwidth forms. Inside the
                            // brackets, ",-." is a range from ',' to '.', which covers exactly
                            // those three characters.
                            if (Pattern.compile("[!\\\"#$%&'()*+,-./:;=?！＂＃＄％＆＇（）＊＋，－．／：；＝？]").matcher(source).find()) {
                                return null;
                            }

                            // Fullwidth digits, lowercase and uppercase letters.
                            if (Pattern.compile("[\\uFF10-\\uFF19\\uFF41-\\uFF5A\\uFF21-\\uFF3A]").matcher(source).find()) {
                                return null;
                            }

                            // A chunk with no allowed character at all is dropped.
                            return "";
                        }
                    };

                    textInput.setFilters(new InputFilter[]
                            {filter, new InputFilter.LengthFilter(40)});
                }

                // Set after the filters, so the loaded value also passes through them. A stored
                // value longer than the limit is shortened in the field.
                textInput.setText(textItem.getValue());
                // The title is a format string filled with the setting's display name. The
                // negative button has no listener.
                SvDialogUtils.getInstance().showDialogInput(
                        mContext,
                        mContext.getString(
                                R.string.camera_setting_text_input_title,
                                mContext.getString(getStringName(textItem.getItemName()))),
                        dialogInput,
                        null,
                        mContext.getString(R.string.notification_data_history_del_ok),
                        null, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is taken from the field when OK is pressed, so only text that
                        // passed the filters is stored.
                        text.setInput(textInput.getText().toString());
                        textItem.setValue(textInput.getText().toString());
                        if (isSetToDevice()) {
                            setSettingToDevice_DeviceSettingAssembly();
                        } else {
                            isPopupClicked = true;
                            initSettingItemsValueAndAddView();
                            isPopupClicked = false;
                        }
                        dialog.dismiss();
                    }
                },
                        null
                ).show();
            }

        };
    }

    /**
     * Builds a listener for two-button rows. Each button fires the button item at its own index,
     * with the same shared one-second debounce. Fire errors are swallowed.
     */
    private SettingItemTypeDoubleButtonClick doubleButtonClick() {
        return new SettingItemTypeDoubleButtonClick() {
            @Override
            public void onDeleteClick(MainDoubleButtonView doubleButton) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000L) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mSettingItems.get(doubleButton.getDeleteIndex());
                try {
                    buttonItem.fire();
                } catch (IPVException e) {
                }
            }

            @Override
            public void onExecutionClick(MainDoubleButtonView doubleButton) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000L) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mSettingItems.get(doubleButton.getExecutionIndex());
                try {
                    buttonItem.fire();
                } catch (IPVException e) {
                }
            }
        };
    }

    /**
     * Fires the button item behind a single-button row after the shared debounce check. The
     * outcome arrives through notifySettingOperation, where a success triggers a re-read.
     */
    private SettingItemTypeSingleButtonClick singleButtonClick() {
        return new SettingItemTypeSingleButtonClick() {
            @Override
            public void onClick(MainSingleButtonView singleButton) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000L) {
                    return;
                } else {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                }
                IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mSettingItems.get(singleButton.getIndex());
                try {
                    buttonItem.fire();
                } catch (IPVException e) {
                }
            }
        };
    }

    /**
     * Send the current settings to the device
     */
    protected void setSettingToDevice_DeviceSettingAssembly() {
        // Sends every value of the current assembly. A null assembly or a send error does nothing
        // here; any result is reported through notifySetSetting.
        if (mDeviceSettingAssembly != null) {
            try {
                mDeviceSettingAssembly.setSettingToDevice();
            } catch (IPVException e) {
            }
        }
    }

    /**
     * Same pattern for the image setting object. Nothing is sent while it is null.
     */
    protected void setSettingToDevice_CameraImageSetting() {
        if (mCammeraImage != null) {
            try {
                mCammeraImage.setSettingToDevice();
            } catch (IPVException e) {
            }
        }
    }

    /**
     * Remove all item views of the current orientation
     */
    public void removeView() {
        // The index list is cleared even when no container exists yet, so the next pass creates
        // every row again.
        if (listView != null) {
            listView.clear();
        }
        // Only the containers for the current orientation are emptied. Rows held in the other
        // orientation's containers remain.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mSettingItemsLayoutPort != null) {
                mSettingItemsLayoutPort.removeAllViews();
            }
        } else {
            if (mSettingItemsLeftLayoutLand != null) {
                mSettingItemsLeftLayoutLand.removeAllViews();
            }
            if (mSettingItemsRightLayoutLand != null) {
                mSettingItemsRightLayoutLand.removeAllViews();
            }
        }
    }

    /**
     * get value item for a selection index
     */
    protected IPVDeviceSettingSelectionValueItem getSelectionValueItem(
            List<IPVDeviceSettingSelectionValueItem> childs, int index) {
        // Returns the first choice with the given selection index, or null when none has it.
        for (IPVDeviceSettingSelectionValueItem item : childs) {
            if (index == item.getSelectionIndex()) {
                return item;
            }
        }
        return null;
    }

    /**
     * get list position for a selection index
     */
    protected int getSelectionValueIndex(
            List<IPVDeviceSettingSelectionValueItem> childs, int index) {
        // Returns the list position rather than the choice. For choices with indices 5, 7, 9 and
        // index 7 the result is 1. When nothing matches, the result is 0, the first position.
        for (int i = 0; i < childs.size(); i++) {
            if (index == childs.get(i).getSelectionIndex()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * serial validation msg
     */
    protected String[] serialValidationMsg(List<String> messageArray) {
        // Returns null for a null list. Callers skip the dialog in that case.
        String validation[] = null;
        if (messageArray != null) {
            validation = new String[messageArray.size()];
            for (int i = 0; i < messageArray.size(); i++) {
                String message = messageArray.get(i);
                // Each message holds comma-separated resource names. "a.b,,c-d" splits into "a.b",
                // "" and "c-d"; the empty part is skipped and the rest give "text of a_b\ntext of
                // c_d\n".
                String[] validationMessages = message.split(",");
                String validationMessage = "";
                for (String msg : validationMessages) {
                    if (!TextUtils.isEmpty(msg)) {
                        int resId = getStringName(msg);
                        validationMessage = validationMessage + mContext.getString(resId) + "\n";
                    }
                }
                // A message that produces no text leaves its slot null, so the array keeps one
                // slot per message.
                if (!TextUtils.isEmpty(validationMessage)) {
                    validation[i] = validationMessage;
                }
            }
        }
        return validation;
    }

    /**
     * show validation messages one after another
     */
    protected void showValidationMsgDialog(boolean okOnly,
                                           final String[] message, final int msgIndex) {
        // Shows message msgIndex and chains to the next only after the user answers, so messages
        // appear one at a time. An empty array or an index past the end ends the chain.
        if (message.length > 0 && msgIndex < message.length) {
            final String msg = message[msgIndex];
            if (okOnly) {
                SvThreadPoolUtils.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(mContext,
                                null, msg, mContext.getString(R.string.OK),
                                null, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // In OK-only mode, each dismissal opens the next message
                                        // until all have been shown.
                                        showValidationMsgDialog(true, message,
                                                msgIndex + 1);
                                    }
                                }, null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });
            } else {
                SvThreadPoolUtils.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(mContext,
                                null, msg,
                                mContext.getString(
                                        R.string.setting_dialog_yes),
                                mContext.getString(
                                        R.string.setting_dialog_no),
                                false, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            // Yes accepts the warning. The ignore flag is set and
                                            // the same settings are sent again, which ends the
                                            // chain even if more warnings remain.
                                            mDeviceSettingAssembly.setIgnoreWarning(true);
                                            mDeviceSettingAssembly.setSettingToDevice();
                                        } catch (IPVException e) {
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // No moves to the next warning. With three warnings and No
                                        // each time, indices 0, 1 and 2 are shown and index 3
                                        // stops.
                                        showValidationMsgDialog(false,
                                                message, msgIndex + 1);
                                    }
                                });
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });
            }
        }
    }

    /**
     * Records each item's value as a string, in list order, replacing any earlier snapshot.
     * Unknown item types add no entry.
     */
    private void saveOldSettingValue() {
        if (mSettingItems != null) {
            mOldSettingItems = new ArrayList<String>();
            // item types: 0 text, 3 selection, 4 button, 1 integer, 2 float
            for (int i = 0; i < mSettingItems.size(); i++) {
                IPVDeviceSettingItem mItem = mSettingItems.get(i);
                if (mItem.getItemType() == 0) {
                    IPVDeviceSettingTextItem textItem = (IPVDeviceSettingTextItem) mItem;
                    mOldSettingItems.add(textItem.getValue());
                } else if (mItem.getItemType() == 3) {
                    IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem) mItem;
                    mOldSettingItems.add(String.valueOf(selectionItem.getValue()));
                } else if (mItem.getItemType() == 4) {
                    IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mItem;
                    // Button items have no value. The empty placeholder keeps entry positions
                    // aligned with item positions.
                    mOldSettingItems.add("");
                } else if (mItem.getItemType() == 1) {
                    IPVDeviceSettingIntegerItem buttonItem = (IPVDeviceSettingIntegerItem) mItem;
                    mOldSettingItems.add(String.valueOf(buttonItem.getValue()));
                } else if (mItem.getItemType() == 2) {
                    IPVDeviceSettingFloatItem buttonItem = (IPVDeviceSettingFloatItem) mItem;
                    mOldSettingItems.add(String.valueOf(buttonItem.getValue()));
                }
            }
        }
    }

    /**
     * Returns false as soon as a text, selection, integer or float item's current value, turned
     * into a string, differs from its snapshot entry. It returns true when nothing differs or when
     * either list is null.
     */
    public boolean isSeted() {
        boolean isSeted = true;
        if (mSettingItems != null && mOldSettingItems != null) {
            if (mSettingItems.size() != mOldSettingItems.size()) {
                return isSeted;
            }

            for (int i = 0; i < mSettingItems.size(); i++) {
                IPVDeviceSettingItem mItem = mSettingItems.get(i);
                String oldItem = mOldSettingItems.get(i);
                // Snapshot entries are compared by position, so item i is checked against entry i.
                if (mItem.getItemType() == 0) {
                    IPVDeviceSettingTextItem textItem = (IPVDeviceSettingTextItem) mItem;
                    if (!TextUtils.equals(textItem.getValue(), oldItem)) {
                        return false;
                    }
                } else if (mItem.getItemType() == 3) {
                    IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem) mItem;
                    if (!TextUtils.equals(String.valueOf(selectionItem.getValue()), oldItem)) {
                        return false;
                    }
                } else if (mItem.getItemType() == 4) {
                    // Button items are not compared.
                    IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mItem;
                } else if (mItem.getItemType() == 1) {
                    IPVDeviceSettingIntegerItem buttonItem = (IPVDeviceSettingIntegerItem) mItem;
                    if (!TextUtils.equals(String.valueOf(buttonItem.getValue()), oldItem)) {
                        return false;
                    }
                } else if (mItem.getItemType() == 2) {
                    IPVDeviceSettingFloatItem buttonItem = (IPVDeviceSettingFloatItem) mItem;
                    if (!TextUtils.equals(String.valueOf(buttonItem.getValue()), oldItem)) {
                        return false;
                    }
                }
            }
        }
        return isSeted;
    }

    /**
     * Stops the player, then restarts live view with the stored camera id and config, marking the
     * device enabled. An empty id or any exception falls through to the error path.
     */
    private void reStartLive() {
        String cameraId = "";
        try {
            mMediaPlay.stop();
            cameraId = mCameraExId;
            // The return keeps the successful path from reaching the error handling below.
            if (!TextUtils.isEmpty(cameraId)) {
                mDeviceEnable = true;
                mMediaPlay.setCameraId(cameraId);
                mMediaPlay.startLiveWithConfig(mLiveConfig);
                mFishEyeResolution = true;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the id is empty or the restart threw. The device is marked disabled, and
        // the adapter and dialog work is posted to the main thread.
        mDeviceEnable = false;
        String title = mContext.getString(R.string.error_dialog_title);
        String message = mContext
                .getString(R.string.error_connect_message);
        SvThreadPoolUtils.mainThread().execute(() -> {
            // The image type set here and the fisheye flag are changed together with showing the
            // connection error.
            mLiveDetailAdapter.setImgType(1);
            mFishEyeResolution = false;
            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(mContext, title, message,
            mContext.getString(R.string.OK), null, false, null, null);
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
        });
    }

    /**
     * Opens a message dialog with no buttons and closes it after time milliseconds. The 1000 and
     * 15000 ms values come from receiveSetSetting.
     */
    private void showTimerDialog(long time) {
        // While a progress dialog is still showing, a new request is ignored and the running timer
        // keeps its original delay.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = SvDialogUtils.getInstance().showDialog(mContext, null, mContext.getString(R.string.camera_setting_changing_msg), null, null, false, null, null);
        mDialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(mDialog);
        // A fresh timer is created per dialog because a cancelled Timer cannot schedule again.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            // Runs once on the timer's own thread. Cancelling afterwards ends that thread.
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }
        }, time);
    }

    /**
     * Cancels a pending dismissal and closes the progress dialog at once. Either may be null if no
     * dialog was shown yet.
     */
    private void closeTimerAndDialog() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


}
