/*
 * Builds an image-adjustment panel with four seek bars for the brightness, agc, aperture and dnr
 * values of an IPVCameraImageSetting, plus selection rows taken from the device setting items held
 * by MainPanel. Seek bar moves, reset taps and dialog choices write into the setting object and
 * send it to the device. Each result comes back through mCameraImageListener, which re-reads the
 * device and then refreshes the bars on the main thread. All three input handlers share one
 * last-click timestamp in GlobalManager, so they also throttle one another. onCreate must run
 * first: it builds the layouts, registers the listener and only then requests values.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSeekBarChange;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSeekBarResetClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSelectionClick;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.widget.MainSeekBarView;
import com.zennolor.psn.android.nwcam.widget.MainSelectionView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSeekBarView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSeekBarViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionViewLand;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingListner;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingVisibility;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.List;

public class ImageAdjustPanel extends MainPanel {
    
    private static final String TAG = ImageAdjustPanel.class.getSimpleName();
    
    
    /**
     * Opens a scrolling single-choice dialog for a selection row. The row's getIndex() is used as
     * a position in mSettingItems, so it must be the item position set in initSettingItemsView,
     * not the row's child position, which is four higher.
     */
    private SettingItemTypeSelectionClick selectionClick = new SettingItemTypeSelectionClick() {
        
        @Override
        public void onClick(final MainSelectionView selectionView) {
            // ignore clicks that follow the previous one within one second
            if (SystemClock.elapsedRealtime() - GlobalManager
                    .getInstance().getLastClickTime() < 1000) {
                return ;
            }
            // The timestamp is stored before any work is done. A click that gets past the check
            // blocks every other control in this panel for the next 1000 ms, including seek bars
            // and reset buttons.
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
            // The cast assumes that each selection row's index points at an
            // IPVDeviceSettingSelectionItem; any other item type at that position throws
            // ClassCastException.
            final IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem)mSettingItems.get(selectionView.getIndex());
            final ArrayList<IPVDeviceSettingSelectionValueItem> selectionItems = selectionItem.getSelectionItems();
            // The item's current value is passed so the dialog can preselect it. Nothing is sent
            // to the device unless the user picks an entry.
            SvDialogUtils.getInstance().showScrollSingleChoiceDialog(
                    mContext, selectionView.getTitle(), selectionItems, selectionItem.getValue(), true,
                    new SingleChoiceDialogItemClick() {
                        
                        @Override
                        public void onClick(IPVDeviceSettingSelectionValueItem selectionValueItem, int selectionValueIndex) {
                            
                            // The row is updated from the picked entry's selection index, not from
                            // selectionValueIndex, so the shown value matches what gets stored in
                            // the item below.
                            selectionView.setSelectionItem(selectionValueItem.getSelectionIndex());
                            selectionView.setSelectionText(mContext.getString(getStringName(selectionValueItem.getItemName())));
                            
                            // The item value has to be written before the send, because the send
                            // below reads the assembly that holds this item.
                            selectionItem.setValue(selectionValueItem.getSelectionIndex());
                             
                            // Sends the whole assembly rather than mCammeraImage, so selection
                            // rows and seek bars reach the device by different routes.
                            setSettingToDevice_DeviceSettingAssembly();
                        }
                    });
        }
    };
    
    
    /**
     * Writes a moved seek bar's value into mCammeraImage and sends it. A change that arrives
     * within 1000 ms of the last click is dropped before anything is written, so the bar can show
     * a value the setting object never received.
     */
    private SettingItemTypeSeekBarChange onSeekBarChangeListener = new SettingItemTypeSeekBarChange() {

        @Override
        public void onChange(MainSeekBarView mainSeeBarView) {
            
            if (SystemClock.elapsedRealtime() - GlobalManager
                    .getInstance().getLastClickTime() < 1000) {
                return ;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
            // The bar index picks the setter and must match the indexes given in
            // initOldCameraImageView: 0 brightness, 1 agc, 2 aperture, 3 dnr. Any other index
            // writes nothing, but the send below still runs.
            switch(mainSeeBarView.getIndex()) {
            case 0:
                mCammeraImage.setBrightness(mainSeeBarView.getSeekbarValue());
                break;
            case 1:
                mCammeraImage.setAgc(mainSeeBarView.getSeekbarValue());
                break;
            case 2:
                mCammeraImage.setAperture(mainSeeBarView.getSeekbarValue());
                break;
            case 3:
                mCammeraImage.setDnr(mainSeeBarView.getSeekbarValue());
                break;
            default:
                break;
            }
            try {
                SVLog.log(TAG, "index:" + mainSeeBarView.getIndex());
                SVLog.log(TAG, "value:" + mainSeeBarView.getSeekbarValue());
                // The outcome arrives in notifySetSetting, which re-reads the device and then
                // refreshes the bars. After a send failure the device is re-read here instead.
                mCammeraImage.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
                try {
                    mCammeraImage.getSettingFromDevice();
                } catch (IPVException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    
    
    /**
     * Asks the device to reset one of the four values by raising the matching reset flag on
     * mCammeraImage and sending. The new value is shown only after the notifyGetSetting refresh.
     */
    private SettingItemTypeSeekBarResetClick resetClick = new SettingItemTypeSeekBarResetClick() {

        @Override
        public void onClick(MainSeekBarView mainSeeBarView) {
        	
        	if (SystemClock.elapsedRealtime() - GlobalManager
                    .getInstance().getLastClickTime() < 1000) {
                return ;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
            
            // Uses the same index mapping as the seek bar change handler, so bar 2 raises the
            // aperture reset flag.
            switch(mainSeeBarView.getIndex()) {
            case 0:
                mCammeraImage.setResetBrightness(true);
                break;
            case 1:
                mCammeraImage.setResetAgc(true);
                break;
            case 2:
                mCammeraImage.setResetAperture(true);
                break;
            case 3:
                mCammeraImage.setResetDnr(true);
                break;
            default:
                break;
            }
            try {
                SVLog.log(TAG, "index:" + mainSeeBarView.getIndex());
                SVLog.log(TAG, "value:" + mainSeeBarView.getSeekbarValue());
                mCammeraImage.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
                // On a failed send all four flags are cleared, not just the one raised, so no
                // reset request stays pending on the object for a later send. The device is then
                // re-read so the bars show its real state.
                mCammeraImage.setResetBrightness(false);
                mCammeraImage.setResetAgc(false);
                mCammeraImage.setResetAperture(false);
                mCammeraImage.setResetDnr(false);
                try {
                    mCammeraImage.getSettingFromDevice();
                } catch (IPVException ex) {
                    ex.printStackTrace();
                }
            }
        }       
    };
    
    
    /**
     * Holds only the portrait bar created last, the dnr bar with index 3. The other bars are
     * reached through the layout's children.
     */
    private SettingItemTypeSeekBarView mSettingItemTypeSeekBarView;
    
    
    /**
     * Like the portrait field, this keeps only the last landscape bar created.
     */
    private SettingItemTypeSeekBarViewLand mSettingItemTypeSeekBarViewLand;

    /**
     * Used for resources, the current orientation and the dialog, so it must be a context that can
     * show dialogs.
     */
    private Context mContext;
        
    /**
     * The assembly goes to MainPanel. The camera image setting is stored in the inherited
     * mCammeraImage field, which every handler and the refresh read.
     */
    public ImageAdjustPanel(Context context, IPVCameraImageSetting cammeraImage, final IPVDeviceSettingAssembly assembly) {
        super(context, assembly);
        mContext = context;
        this.mCammeraImage = cammeraImage;
    }
    
    /**
     * The order matters. The layouts must exist before the bars are added to them, and the
     * listener must be registered before getSettingItemsValue asks for values, or the reply would
     * not refresh this panel.
     */
    public void onCreate() {
        super.initSettingItemsLayout(mContext.getResources().getConfiguration().orientation);
        initOldCameraImageView(mContext.getResources().getConfiguration().orientation);
        initDeviceSettingAssembly();
        getSettingItemsValue();
        showImageAdjustPanel();
    }
    
    /**
     * Creates the four seek bars for the given orientation and attaches the shared change and
     * reset listeners. Each bar's setIndex value must equal the one used in the handler switches.
     * The titles come from the resources camera_brightness, camera_max_gain,
     * camera_sharpness_level and camera_digital_noise_reduction, in index order.
     */
    private void initOldCameraImageView(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	        mSettingItemTypeSeekBarView = new SettingItemTypeSeekBarView(mContext, null);
	        mSettingItemTypeSeekBarView.setTitle(mContext.getResources().getString(R.string.camera_brightness));
	        mSettingItemTypeSeekBarView.setIndex(0);
	        mSettingItemTypeSeekBarView.setSeekBarChangeListener(onSeekBarChangeListener);
	        mSettingItemTypeSeekBarView.setResetClickListener(resetClick);
	        // In portrait all four bars go into one layout at positions 0 to 3, which is why
	        // selection rows start at position 4.
	        addView(mSettingItemsLayoutPort, mSettingItemTypeSeekBarView, 0);
	        
	        mSettingItemTypeSeekBarView = new SettingItemTypeSeekBarView(mContext, null);
	        mSettingItemTypeSeekBarView.setTitle(mContext.getResources().getString(R.string.camera_max_gain));
	        mSettingItemTypeSeekBarView.setIndex(1);
	        mSettingItemTypeSeekBarView.setSeekBarChangeListener(onSeekBarChangeListener);
	        mSettingItemTypeSeekBarView.setResetClickListener(resetClick);
	        addView(mSettingItemsLayoutPort, mSettingItemTypeSeekBarView, 1);
	        
	        mSettingItemTypeSeekBarView = new SettingItemTypeSeekBarView(mContext, null);
	        mSettingItemTypeSeekBarView.setTitle(mContext.getResources().getString(R.string.camera_sharpness_level));
	        mSettingItemTypeSeekBarView.setIndex(2);
	        mSettingItemTypeSeekBarView.setSeekBarChangeListener(onSeekBarChangeListener);
	        mSettingItemTypeSeekBarView.setResetClickListener(resetClick);
	        addView(mSettingItemsLayoutPort, mSettingItemTypeSeekBarView, 2);
	        
	        mSettingItemTypeSeekBarView = new SettingItemTypeSeekBarView(mContext, null);
	        mSettingItemTypeSeekBarView.setTitle(mContext.getResources().getString(R.string.camera_digital_noise_reduction));
	        mSettingItemTypeSeekBarView.setIndex(3);
	        mSettingItemTypeSeekBarView.setSeekBarChangeListener(onSeekBarChangeListener);
	        mSettingItemTypeSeekBarView.setResetClickListener(resetClick);
	        addView(mSettingItemsLayoutPort, mSettingItemTypeSeekBarView, 3);
        } else {
        	mSettingItemTypeSeekBarViewLand = new SettingItemTypeSeekBarViewLand(mContext, null);
        	mSettingItemTypeSeekBarViewLand.setTitle(mContext.getResources().getString(R.string.camera_brightness));
        	mSettingItemTypeSeekBarViewLand.setIndex(0);
        	mSettingItemTypeSeekBarViewLand.setSeekBarChangeListener(onSeekBarChangeListener);
        	mSettingItemTypeSeekBarViewLand.setResetClickListener(resetClick);
        	// In landscape bars 0 and 2 go into the left column and bars 1 and 3 into the right,
        	// which matches the even-left, odd-right rule used for selection rows.
        	addView(mSettingItemsLeftLayoutLand, mSettingItemTypeSeekBarViewLand, 0);

        	mSettingItemTypeSeekBarViewLand = new SettingItemTypeSeekBarViewLand(mContext, null);
        	mSettingItemTypeSeekBarViewLand.setTitle(mContext.getResources().getString(R.string.camera_max_gain));
        	mSettingItemTypeSeekBarViewLand.setIndex(1);
        	mSettingItemTypeSeekBarViewLand.setSeekBarChangeListener(onSeekBarChangeListener);
        	mSettingItemTypeSeekBarViewLand.setResetClickListener(resetClick);
        	addView(mSettingItemsRightLayoutLand, mSettingItemTypeSeekBarViewLand, 1);

        	mSettingItemTypeSeekBarViewLand = new SettingItemTypeSeekBarViewLand(mContext, null);
        	mSettingItemTypeSeekBarViewLand.setTitle(mContext.getResources().getString(R.string.camera_sharpness_level));
        	mSettingItemTypeSeekBarViewLand.setIndex(2);
        	mSettingItemTypeSeekBarViewLand.setSeekBarChangeListener(onSeekBarChangeListener);
        	mSettingItemTypeSeekBarViewLand.setResetClickListener(resetClick);
        	addView(mSettingItemsLeftLayoutLand, mSettingItemTypeSeekBarViewLand, 2);

        	mSettingItemTypeSeekBarViewLand = new SettingItemTypeSeekBarViewLand(mContext, null);
        	mSettingItemTypeSeekBarViewLand.setTitle(mContext.getResources().getString(R.string.camera_digital_noise_reduction));
        	mSettingItemTypeSeekBarViewLand.setIndex(3);
        	mSettingItemTypeSeekBarViewLand.setSeekBarChangeListener(onSeekBarChangeListener);
        	mSettingItemTypeSeekBarViewLand.setResetClickListener(resetClick);
        	addView(mSettingItemsRightLayoutLand, mSettingItemTypeSeekBarViewLand, 3);
        }
    }
    
    /**
     * Called per selection item with its position in selectionItemsSize. It builds or reuses a
     * row, shows the current value's name and applies the item's visibility. For example, item 1
     * in portrait gets index 1 and child position 5.
     */
    @Override
    protected void initSelectionItemView(IPVDeviceSettingSelectionItem selectionItem, List<IPVDeviceSettingSelectionValueItem> valueItems, int selectionItemsSize) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            
            // selection views follow the four seek bar views
            SettingItemTypeSelectionView selectionView = null;
            // If listView already holds key selectionItemsSize + 4, the row was built on an
            // earlier pass and is reused, so its title and click listener are set only once.
            if (!listView.contains(selectionItemsSize + 4)) {
                selectionView = new SettingItemTypeSelectionView(mContext, null);
                selectionView.setIndex(selectionItemsSize);
                selectionView.setTitle(mContext.getString(getStringName(selectionItem.getItemName())));
                selectionView.setClickListener(selectionClick);
            } else {
                // Reuse in portrait depends on the child position equalling selectionItemsSize +
                // 4, which holds only while the four bars stay at positions 0 to 3.
                selectionView = (SettingItemTypeSelectionView)mSettingItemsLayoutPort.getChildAt(selectionItemsSize + 4);
            }
            
            // getSelectionValueItem must find an entry for the item's current value. Its name is
            // mapped to a string resource id through getStringName.
            int valueNameId = getStringName(getSelectionValueItem(valueItems, selectionItem.getValue()).getItemName());
            selectionView.setSelectionItem(selectionItem.getValue());
            selectionView.setSelectionText(mContext.getString(valueNameId));
            
            selectionView.setVisibility(View.VISIBLE);
            // Visibility and enabled state are reset first on each pass. A reused row that was
            // grayed or hidden before then shows the item's current state.
            selectionView.setEnabled(true);
            if (selectionItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
                selectionView.setEnabled(false);
            }
            
            if (selectionItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
                selectionView.setVisibility(View.GONE);
            }
            
            // The key selectionItemsSize + 4 keeps row keys clear of the seek bar keys 0 to 3.
            addView(mSettingItemsLayoutPort, selectionView, selectionItemsSize + 4);
            
        } else {
        	// In landscape a HIDDEN item gets no row at all, where portrait builds the row and
        	// sets it to GONE.
        	if (selectionItem.getItemVisibility() != IPVDeviceSettingVisibility.HIDDEN) {
	        	SettingItemTypeSelectionViewLand selectionViewLand = null;
	            if (!listView.contains(selectionItemsSize + 4)) {
	            	selectionViewLand = new SettingItemTypeSelectionViewLand(mContext, null);
	            	selectionViewLand.setIndex(selectionItemsSize);
	            	selectionViewLand.setTitle(mContext.getString(getStringName(selectionItem.getItemName())));
	            	selectionViewLand.setClickListener(selectionClick);
	            } else {
	            	// Reused landscape rows are taken in order from each column with landLeftIndex
	            	// and landRightIndex. Both counters only increase here, so they must be set
	            	// back before a new pass, or getChildAt would run past the rows.
	            	if (selectionItemsSize % 2 == 0) {
	            		selectionViewLand = (SettingItemTypeSelectionViewLand)mSettingItemsLeftLayoutLand.getChildAt(landLeftIndex);
	            		landLeftIndex++;
	                } else {
	                	selectionViewLand = (SettingItemTypeSelectionViewLand)mSettingItemsRightLayoutLand.getChildAt(landRightIndex);
	                	landRightIndex++;
	                }
	            }
	            
	            int valueNameId = getStringName(getSelectionValueItem(valueItems, selectionItem.getValue()).getItemName());
	            selectionViewLand.setSelectionItem(selectionItem.getValue());
	            selectionViewLand.setSelectionText(mContext.getString(valueNameId));
	            
	            selectionViewLand.setVisibility(View.VISIBLE);
	            selectionViewLand.setEnabled(true);
	            if (selectionItem.getItemVisibility() == IPVDeviceSettingVisibility.GRAY) {
	            	selectionViewLand.setEnabled(false);
	            }
	            
	            if (selectionItem.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN) {
	            	selectionViewLand.setVisibility(View.GONE);
	            }
	            
	            // even indexes go to the left column, odd ones to the right
	            if (selectionItemsSize % 2 == 0) {
	            	addView(mSettingItemsLeftLayoutLand, selectionViewLand, selectionItemsSize + 4);
	            } else {
	            	addView(mSettingItemsRightLayoutLand, selectionViewLand, selectionItemsSize + 4);
	            }
        	}
        }
    }
    
    /**
     * Receives the device replies for mCammeraImage. A finished set triggers a new get, and a
     * finished get refreshes the seek bars, so every successful change ends in a redraw from
     * device values.
     */
    private IPVDeviceSettingListner mCameraImageListener = new IPVDeviceSettingListner(){

        @Override
        public void notifySetSetting(IPVDeviceSetting setting, int result) {
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09notifySetSetting result:" + result);
            try {
                mCammeraImage.getSettingFromDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void notifyGetSetting(final IPVDeviceSetting setting, int result) {
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09notifyGetSetting result:" + result);
            // The refresh touches views, so it is posted to the main thread as Android requires,
            // whatever thread delivers this callback.
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                
                @Override
                public void run() {
                    // Only replies for the camera image setting refresh the bars. Other setting
                    // types on the same listener are ignored.
                    if (setting instanceof IPVCameraImageSetting) {
                        updateSettingItemsValue();
                    }
                }
            });
            
        }

        @Override
        public void notifySettingOperation(IPVDeviceSetting setting, int operation, String param, int result) {
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09\u3000\u8a2d\u5b9a\u64cd\u4f5c\u901a\u77e5 notifySettingOperation operation:" + operation);
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09\u3000\u8a2d\u5b9a\u64cd\u4f5c\u901a\u77e5 notifySettingOperation param:" + param);
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09\u3000\u8a2d\u5b9a\u64cd\u4f5c\u901a\u77e5 notifySettingOperation result:" + result);
        }

        @Override
        public void notifyValidateSetting(IPVDeviceSetting setting, int result, int update) {
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09\u3000\u8a2d\u5b9a\u691c\u8a3c\u901a\u77e5 notifyValidateSetting result:" + result);
            SVLog.log(TAG, "\u753b\u8cea\u8abf\u6574\uff08\u65e7\uff09\u3000\u8a2d\u5b9a\u691c\u8a3c\u901a\u77e5 notifyValidateSetting update:" + update);
            
        }
        
    };

    /**
     * The listener is set on mCammeraImage before the MainPanel setup runs, so any read started
     * during that setup reports back here.
     */
    @Override
    protected void initDeviceSettingAssembly() {
        mCammeraImage.setListner(mCameraImageListener);
        super.initDeviceSettingAssembly();
    }
    
    @Override
    protected void getSettingItemsValue() {
        // A failed read is ignored without logging. The MainPanel value step still runs, and the
        // bars keep the state they had.
        try {
            mCammeraImage.getSettingFromDevice();
        } catch (IPVException e) {
        }
        super.getSettingItemsValue();
    }
    
    /**
     * Refreshes the seek bars from the values cached in mCammeraImage, without a device request.
     * Bars are matched by type and getIndex, not by child position, so selection rows are skipped.
     * For example, a maximum brightness of 10 and a brightness of 4 set bar 0's maximum to 10 and
     * its position to 4.
     */
    private void updateSettingItemsValue() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < mSettingItemsLayoutPort.getChildCount(); i++) {
                View view = mSettingItemsLayoutPort.getChildAt(i);
                if (view instanceof SettingItemTypeSeekBarView) {
                    SettingItemTypeSeekBarView v = (SettingItemTypeSeekBarView) view;
                    switch(v.getIndex()) {
                    case 0:
                        if (mCammeraImage != null) {
                            // If the value, maximum or minimum is VALUE_IS_NOT_ACQUIRED_YET, the bar is
                            // disabled. Otherwise only the maximum and current value are applied;
                            // the minimum is checked here but never passed to the view.
                            if (mCammeraImage.getBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMaxBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMinBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                                v.setEnabled(false);
                            } else {
                                v.setIndicatorSeekBarEnabled(true);
                                v.setSeekbarMax(mCammeraImage.getMaxBrightness());
                                v.setSeekbarDefProcess(mCammeraImage.getBrightness());
                            }
                        } else {
                            // With no camera image setting present, each bar is disabled instead
                            // of being left with stale values.
                            v.setEnabled(false);
                        }
                        break;
                    case 1:
                        if (mCammeraImage != null) {
                            if (mCammeraImage.getAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMaxAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMinAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                                v.setEnabled(false);
                            } else {
                                v.setIndicatorSeekBarEnabled(true);
                                v.setSeekbarMax(mCammeraImage.getMaxAgc());
                                v.setSeekbarDefProcess(mCammeraImage.getAgc());
                            }
                        } else {
                            v.setEnabled(false);
                        }
                        break;
                    case 2:
                        if (mCammeraImage != null) {
                            if (mCammeraImage.getAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMaxAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMinAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                                v.setEnabled(false);
                            } else {
                                v.setIndicatorSeekBarEnabled(true);
                                v.setSeekbarMax(mCammeraImage.getMaxAperture());
                                v.setSeekbarDefProcess(mCammeraImage.getAperture());
                            }
                        } else {
                            v.setEnabled(false);
                        }
                        break;
                    case 3:
                        if (mCammeraImage != null) {
                            if (mCammeraImage.getDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMaxDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
                                    || mCammeraImage.getMinDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                                v.setEnabled(false);
                            } else {
                                v.setIndicatorSeekBarEnabled(true);
                                v.setSeekbarMax(mCammeraImage.getMaxDnr());
                                v.setSeekbarDefProcess(mCammeraImage.getDnr());
                            }
                        } else {
                            v.setEnabled(false);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        } else {
        	// In landscape the bars are split over two columns, so both are scanned with the same
        	// per-index logic. A bar in either column is found whatever its position.
        	for (int i = 0; i < mSettingItemsLeftLayoutLand.getChildCount(); i++) {
        		View view = mSettingItemsLeftLayoutLand.getChildAt(i);
        		if (view instanceof SettingItemTypeSeekBarViewLand) {
        			SettingItemTypeSeekBarViewLand v = (SettingItemTypeSeekBarViewLand) view;
        			switch(v.getIndex()) {
        			case 0:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxBrightness());
        						v.setSeekbarDefProcess(mCammeraImage.getBrightness());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 1:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxAgc());
        						v.setSeekbarDefProcess(mCammeraImage.getAgc());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 2:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxAperture());
        						v.setSeekbarDefProcess(mCammeraImage.getAperture());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 3:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxDnr());
        						v.setSeekbarDefProcess(mCammeraImage.getDnr());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        				default:
        					break;
        			}
        		}
        	}
        	
        	for (int i = 0; i < mSettingItemsRightLayoutLand.getChildCount(); i++) {
        		View view = mSettingItemsRightLayoutLand.getChildAt(i);
        		if (view instanceof SettingItemTypeSeekBarViewLand) {
        			SettingItemTypeSeekBarViewLand v = (SettingItemTypeSeekBarViewLand) view;
        			switch(v.getIndex()) {
        			case 0:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxBrightness());
        						v.setSeekbarDefProcess(mCammeraImage.getBrightness());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 1:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxAgc());
        						v.setSeekbarDefProcess(mCammeraImage.getAgc());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 2:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxAperture());
        						v.setSeekbarDefProcess(mCammeraImage.getAperture());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        			case 3:
        				if (mCammeraImage != null) {
        					if (mCammeraImage.getDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMaxDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET
        							|| mCammeraImage.getMinDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
        						v.setEnabled(false);
        					} else {
        						v.setIndicatorSeekBarEnabled(true);
        						v.setSeekbarMax(mCammeraImage.getMaxDnr());
        						v.setSeekbarDefProcess(mCammeraImage.getDnr());
        					}
        				} else {
        					v.setEnabled(false);
        				}
        				break;
        				default:
        					break;
        			}
        		}
        	}
        }
    }
    
    /**
     * Swaps the inherited menu view out for this panel and sets the shared status title text.
     * Either view may be null, in which case that step is skipped.
     */
    public void showImageAdjustPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.VISIBLE);
            // The title TextView is looked up inside mSelfView by id each time it is shown, so the
            // layout must contain that id.
            TextView title = (TextView)mSelfView.findViewById(R.id.live_control_panel_status1_capture_only);
            title.setText(mContext.getString(R.string.camera_image_adjust_title));
        }
        
    }
    
    /**
     * Does the reverse of showImageAdjustPanel, but leaves the title text as it was.
     */
    public void hideImageAdjustPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.VISIBLE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Rebuilds the panel for a new orientation: new layouts, new bars, then a refresh from the
     * cached values, with no device read. Only after that are the selection rows rebuilt by
     * MainPanel and the panel shown.
     */
    public void isConfigurationChanged(int orientation){
        initSettingItemsLayout(orientation);
        initOldCameraImageView(orientation);
        // The bars have to exist before this refresh, so initOldCameraImageView must stay above
        // it. Otherwise the refresh finds no bars to fill.
        updateSettingItemsValue();
        initSettingItemsValueAndAddView();
        showImageAdjustPanel();
    }
    
}
