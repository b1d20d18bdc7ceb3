/*
 * Builds and refreshes the rows of a device settings panel from a setting assembly, and pushes
 * user edits back to the device. Rows form one column in portrait, or two alternating columns in
 * landscape. Each overridden init method turns a selection, button or text item into a row: it
 * creates a new view when the item's index is not yet in listView, and otherwise fetches the
 * existing child and refreshes its state. The angle-set and angle-delete button items are merged
 * into one double-button row, and offset_port or offset_land counts that merged row so later item
 * indices still map to child positions. All click handlers share a one-second debounce held in
 * GlobalManager, act on the mSettingItems entry at the view's stored index, and send value changes
 * with setSettingToDevice_DeviceSettingAssembly.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeDoubleButtonClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSelectionClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSingleButtonClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeTextClick;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.widget.MainDoubleButtonView;
import com.zennolor.psn.android.nwcam.widget.MainSelectionView;
import com.zennolor.psn.android.nwcam.widget.MainSingleButtonView;
import com.zennolor.psn.android.nwcam.widget.MainTextView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeDoubleButtonView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeDoubleButtonViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSelectionViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSingleButtonView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeSingleButtonViewLand;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextView;
import com.zennolor.psn.android.nwcam.widget.SettingItemTypeTextViewLand;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingButtonItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingTextItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingVisibility;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inherits the row layouts, listView, mSettingItems, the landscape column counters and the helper
 * methods used below from MainPanel. It overrides how each kind of item becomes a row.
 */
public class CameraGanglePanel extends MainPanel {

	/** LogCat Tag */
	private static final String TAG = CameraGanglePanel.class.getSimpleName();


	/**
	 * Shared portrait row holding both the angle-set and angle-delete buttons. Whichever of those
	 * two items comes first creates it. It is cleared on orientation change so it is rebuilt for
	 * the new layout.
	 */
	private SettingItemTypeDoubleButtonView mDoubleButtonPort;
	/**
	 * Landscape counterpart of mDoubleButtonPort, with the same lifecycle.
	 */
	private SettingItemTypeDoubleButtonViewLand mDoubleButtonLand;
	private Context mContext;
	/**
	 * Turns true once the shared double-button row is attached to a layout. After that, the other
	 * angle item records its index in listView instead of attaching the row.
	 */
	private boolean isAngleLoginAdded = false;
	/**
	 * Number of merged rows in the portrait column, so a portrait item at index i is looked up as
	 * child i - offset_port. Example: once the double row has been added, an item at index 5 is
	 * read from child 4.
	 */
	private int offset_port = 0;
	/**
	 * Same count for landscape. It is subtracted from the index before the parity test that picks
	 * the left or right column.
	 */
	private int offset_land = 0;
	public CameraGanglePanel(Context context,IPVDeviceSettingAssembly assembly) {
		super(context,assembly);
		this.mContext = context;
		// Starts with no shared row attached, so the first angle button item seen will attach it.
		this.isAngleLoginAdded = false;
	}
	public void onCreate(){
	    // Offsets are cleared before the layout is set up, so child lookups start from the raw
	    // item index.
	    offset_port = 0;
	    offset_land = 0;
	    // The layout is chosen from the current screen orientation before the assembly is
	    // prepared, its values read and the panel shown.
	    initSettingItemsLayout(mContext.getResources().getConfiguration().orientation);
    	initDeviceSettingAssembly();
		getSettingItemsValue();
		showGanglePanel();
	}
	/**
	 * gyro.angle.display becomes a single toggle button whose value is the selection index of the
	 * current value. Every other selection item becomes a row that opens a single-choice dialog
	 * when clicked.
	 */
	@Override
	protected void initSelectionItemView(IPVDeviceSettingSelectionItem item,List<IPVDeviceSettingSelectionValueItem> selectionValues,int index) {
		if("gyro.angle.display".equals(item.getItemName())){
			if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				SettingItemTypeSingleButtonView sView = null;
				// An index absent from listView means no row exists yet, so a new view is built
				// with its title, button text and click handler. Otherwise the existing child is
				// reused.
				if(!listView.contains(index)){
					sView = new SettingItemTypeSingleButtonView(mContext, null);
					sView.setIndex(index);
					sView.setTitle(mContext.getString(getStringName(item.getItemName())));	
					sView.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
					sView.setOnClickListener(singleButtonClickWithAngleDisplay);
				}else{
					// Maps the item index to its child position by removing the merged rows
					// counted in offset_port.
					sView = (SettingItemTypeSingleButtonView) mSettingItemsLayoutPort.getChildAt(index - offset_port);
				}
				// Visible and enabled are restored first because a reused view may still carry
				// GRAY or HIDDEN from an earlier pass. Then GRAY disables the button and HIDDEN
				// removes the row from the layout flow.
				sView.setVisibility(View.VISIBLE);
				sView.setButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					sView.setButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					sView.setVisibility(View.GONE);
				}
				// getSelectionValueItem finds the entry matching the item's current value, and
				// that entry's selection index becomes the button state.
				sView.setValue(getSelectionValueItem(selectionValues, item.getValue()).getSelectionIndex());
				addView(mSettingItemsLayoutPort, sView,index);
			}else{
				SettingItemTypeSingleButtonViewLand sView = null;
				if(!listView.contains(index)){
					sView = new SettingItemTypeSingleButtonViewLand(mContext, null);
					sView.setIndex(index);
					sView.setTitle(mContext.getString(getStringName(item.getItemName())));	
					sView.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
					sView.setOnClickListener(singleButtonClickWithAngleDisplay);
				}else{
					// On a refresh, the next child of the column chosen by index parity is taken,
					// and landLeftIndex or landRightIndex is advanced so the following item in
					// that column gets the next child.
					if(index%2==0){
						sView = (SettingItemTypeSingleButtonViewLand) mSettingItemsLeftLayoutLand.getChildAt(landLeftIndex);
						landLeftIndex++;
					}else{
						sView = (SettingItemTypeSingleButtonViewLand) mSettingItemsRightLayoutLand.getChildAt(landRightIndex);
						landRightIndex++;
					}
				}
				sView.setVisibility(View.VISIBLE);
				sView.setButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					sView.setButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					sView.setVisibility(View.GONE);
				}
				sView.setValue(getSelectionValueItem(selectionValues, item.getValue()).getSelectionIndex());
				// Even indices go to the left column and odd ones to the right, matching the
				// lookup above.
				if(index%2==0){
					addView(mSettingItemsLeftLayoutLand, sView,index);
				}else{
					addView(mSettingItemsRightLayoutLand, sView,index);
				}
			}
		}else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			SettingItemTypeSelectionView sView = null;
			if (!listView.contains(index)) {
				sView = new SettingItemTypeSelectionView(mContext, null);
				sView.setIndex(index);
				sView.setTitle(mContext.getString(getStringName(item.getItemName())));
				sView.setClickListener(selectionClick());			
			} else {
				sView = (SettingItemTypeSelectionView) mSettingItemsLayoutPort.getChildAt(index - offset_port);
			}
			// The label comes from the string resource named after the matching value item, while
			// the view also stores the raw value.
			int stringId = getStringName(getSelectionValueItem(selectionValues, item.getValue()).getItemName());
			sView.setSelectionItem(item.getValue());
			sView.setSelectionText(mContext.getString(stringId));
			sView.setVisibility(View.VISIBLE);
			sView.setSelectionEnabled(true);
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
				sView.setSelectionEnabled(false);
			}
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
				sView.setVisibility(View.GONE);
			}
			addView(mSettingItemsLayoutPort, sView,index);
		}else{
			SettingItemTypeSelectionViewLand sView = null;
			if (!listView.contains(index)) {
				sView = new SettingItemTypeSelectionViewLand(mContext, null);
				sView.setIndex(index);
				sView.setTitle(mContext.getString(getStringName(item.getItemName())));
				sView.setClickListener(selectionClick());
			} else {
				// Parity is taken after removing the merged rows. With offset_land 1, an item at
				// index 5 gives (5 - 1) % 2 = 0 and is read from the left column.
				if((index - offset_land)%2==0){
					sView = (SettingItemTypeSelectionViewLand) mSettingItemsLeftLayoutLand.getChildAt(landLeftIndex);
					landLeftIndex++;
				}else{
					sView = (SettingItemTypeSelectionViewLand) mSettingItemsRightLayoutLand.getChildAt(landRightIndex);
					landRightIndex++;
				}
			}
			int stringId = getStringName(getSelectionValueItem(selectionValues, item.getValue()).getItemName());
			sView.setSelectionItem(item.getValue());
			sView.setSelectionText(mContext.getString(stringId));
			sView.setVisibility(View.VISIBLE);
			sView.setSelectionEnabled(true);
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
				sView.setSelectionEnabled(false);
			}
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
				sView.setVisibility(View.GONE);
			}				
			// Uses the same parity as the lookup above, so a newly created row lands in the column
			// where later refresh passes will look for it.
			if((index - offset_land)%2==0){
				addView(mSettingItemsLeftLayoutLand, sView,index);
			}else{
				addView(mSettingItemsRightLayoutLand, sView,index);
			}
		}
	}
	
	@Override
	protected void initButtonItemView(IPVDeviceSettingButtonItem item, int index) {
		// gyro.angle.angleset and gyro.angle.angledelete fill the execution and delete halves of
		// one shared row, and each half remembers its own item index for the click handler. Any
		// other button item becomes a single-button row that fires its item.
		if("gyro.angle.angleset".equals(item.getItemName()) ||"gyro.angle.angledelete".equals(item.getItemName())){
			if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// The row's title and handler are set once, when it is first created in this
				// orientation.
				if(mDoubleButtonPort == null){
					mDoubleButtonPort = new SettingItemTypeDoubleButtonView(mContext, null);
					mDoubleButtonPort.setTitle(mContext.getString(R.string.gyro_angle_angle_title));
					mDoubleButtonPort.setOnClickListener(doubleButtonClickWithAngleLogin);
				}
				if("gyro.angle.angleset".equals(item.getItemName())){
					// Stores which mSettingItems entry onExecutionClick will fire.
					mDoubleButtonPort.setExecutionIndex(index);
					mDoubleButtonPort.setExecutionButtonText(mContext.getString(getStringName(item.getItemName())));
					mDoubleButtonPort.setExecutionButtonVisible(View.VISIBLE);
					mDoubleButtonPort.setExecutionButtonEnabled(true);
					if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
						mDoubleButtonPort.setExecutionButtonEnabled(false);
					}
					if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
						mDoubleButtonPort.setExecutionButtonVisible(View.GONE);
					}
				}else if("gyro.angle.angledelete".equals(item.getItemName())){
					// Stores which mSettingItems entry onDeleteClick will fire.
					mDoubleButtonPort.setDeleteIndex(index);
					mDoubleButtonPort.setDeleteButtonText(mContext.getString(getStringName(item.getItemName())));
					mDoubleButtonPort.setDeleteButtonVisible(View.VISIBLE);
					mDoubleButtonPort.setDeleteButtonEnabled(true);
					if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
						mDoubleButtonPort.setDeleteButtonEnabled(false);
					}
					if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
						mDoubleButtonPort.setDeleteButtonVisible(View.GONE);
					}
				}
				// both angle buttons share one row; only the first one adds it
				if(!listView.contains(index)){
					if(!isAngleLoginAdded){
						// Counting the merged row here makes later lookups subtract one, since two
						// items now share one child.
						offset_port++;
						addView(mSettingItemsLayoutPort,mDoubleButtonPort, index);
						isAngleLoginAdded = true;
					}else{
						// Recording the second index in listView marks it as handled, so later
						// passes do not attach a row for it.
						listView.add(index);
					}
				}
		}else{
			if(mDoubleButtonLand == null){
				mDoubleButtonLand = new SettingItemTypeDoubleButtonViewLand(mContext, null);
				mDoubleButtonLand.setTitle(mContext.getString(R.string.gyro_angle_angle_title));
				mDoubleButtonLand.setOnClickListener(doubleButtonClickWithAngleLogin);
			}
			if("gyro.angle.angleset".equals(item.getItemName())){
				mDoubleButtonLand.setExecutionIndex(index);
				mDoubleButtonLand.setExecutionButtonText(mContext.getString(getStringName(item.getItemName())));
				mDoubleButtonLand.setExecutionButtonVisible(View.VISIBLE);
				mDoubleButtonLand.setExecutionButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					mDoubleButtonLand.setExecutionButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					mDoubleButtonLand.setExecutionButtonVisible(View.GONE);
				}
			}else if("gyro.angle.angledelete".equals(item.getItemName())){
				mDoubleButtonLand.setDeleteIndex(index);
				mDoubleButtonLand.setDeleteButtonText(mContext.getString(getStringName(item.getItemName())));
				mDoubleButtonLand.setDeleteButtonVisible(View.VISIBLE);
				mDoubleButtonLand.setDeleteButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					mDoubleButtonLand.setDeleteButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					mDoubleButtonLand.setDeleteButtonVisible(View.GONE);
				}
			}
			if(!listView.contains(index)){
				if(!isAngleLoginAdded){
					offset_land++;
					// The column for the shared row is chosen by the raw index of whichever angle
					// item attaches it.
					if(index%2==0){
						addView(mSettingItemsLeftLayoutLand, mDoubleButtonLand,index);
					}else{
						addView(mSettingItemsRightLayoutLand, mDoubleButtonLand,index);
					}
					isAngleLoginAdded = true;
				}else{
					listView.add(index);
				}
			}
		}
		}else{
			if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				SettingItemTypeSingleButtonView sView = null;
				if(!listView.contains(index)){
					sView = new SettingItemTypeSingleButtonView(mContext, null);
					sView.setIndex(index);
					sView.setTitle(mContext.getString(getStringName(item.getItemName())));	
					sView.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
					// singleButtonClick() creates a separate listener for each row; it looks up
					// its item by the view's index at click time.
					sView.setOnClickListener(singleButtonClick());
				}else{
					sView = (SettingItemTypeSingleButtonView) mSettingItemsLayoutPort.getChildAt(index - offset_port);
				}
				sView.setVisibility(View.VISIBLE);
				sView.setButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					sView.setButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					sView.setVisibility(View.GONE);
				}
				// Plain button rows are set to value 0 on every pass, whatever the item holds.
				sView.setValue(0);
				addView(mSettingItemsLayoutPort, sView,index);
			}else{
				SettingItemTypeSingleButtonViewLand sView = null;
				if(!listView.contains(index)){
					sView = new SettingItemTypeSingleButtonViewLand(mContext, null);
					sView.setIndex(index);
					sView.setTitle(mContext.getString(getStringName(item.getItemName())));	
					sView.setButtonText(mContext.getString(R.string.gyro_angle_display_choise));
					sView.setOnClickListener(singleButtonClick());
				}else{
					// Unlike the angle display row, parity here is taken on index - offset_land,
					// like the selection and text rows.
					if((index - offset_land)%2==0){
						sView = (SettingItemTypeSingleButtonViewLand) mSettingItemsLeftLayoutLand.getChildAt(landLeftIndex);
						landLeftIndex++;
					}else{
						sView = (SettingItemTypeSingleButtonViewLand) mSettingItemsRightLayoutLand.getChildAt(landRightIndex);
						landRightIndex++;
					}
				}
				sView.setVisibility(View.VISIBLE);
				sView.setButtonEnabled(true);
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
					sView.setButtonEnabled(false);
				}
				if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
					sView.setVisibility(View.GONE);
				}
				sView.setValue(0);
				if((index - offset_land)%2==0){
					addView(mSettingItemsLeftLayoutLand, sView,index);
				}else{
					addView(mSettingItemsRightLayoutLand, sView,index);
				}
			}
		}
	}

	@Override
	protected void initTextItemView(IPVDeviceSettingTextItem item, int index) {
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			SettingItemTypeTextView tView = null;
			if (!listView.contains(index)) {
				tView = new SettingItemTypeTextView(mContext, null);
				tView.setTitle(mContext.getString(getStringName(item.getItemName())));
				tView.setClickListener(textClick());
			} else {
				tView = (SettingItemTypeTextView) mSettingItemsLayoutPort.getChildAt(index - offset_port);
			}
			// The index is set on both new and reused views, so a reused text row always points at
			// the item of the current pass.
			tView.setIndex(index);
			tView.setInput(item.getValue());
			tView.setVisibility(View.VISIBLE);
			tView.setTextEnabled(true);
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
				tView.setTextEnabled(false);
			}
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
				tView.setVisibility(View.GONE);
			}
			addView(mSettingItemsLayoutPort, tView,index);
		}else{
			SettingItemTypeTextViewLand tView = null;
			if (!listView.contains(index)) {
				tView = new SettingItemTypeTextViewLand(mContext, null);
				tView.setTitle(mContext.getString(getStringName(item.getItemName())));
				tView.setClickListener(textClick());
			} else {
				if((index - offset_land)%2==0){
					tView = (SettingItemTypeTextViewLand) mSettingItemsLeftLayoutLand.getChildAt(landLeftIndex);
					landLeftIndex++;
				}else{
					tView = (SettingItemTypeTextViewLand) mSettingItemsRightLayoutLand.getChildAt(landRightIndex);
					landRightIndex++;
				}
			}
			tView.setIndex(index);
			tView.setInput(item.getValue());
			tView.setVisibility(View.VISIBLE);
			tView.setTextEnabled(true);
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.GRAY){
				tView.setTextEnabled(false);
			}
			if(item.getItemVisibility() == IPVDeviceSettingVisibility.HIDDEN){
				tView.setVisibility(View.GONE);
			}				
			if((index - offset_land)%2==0){
				addView(mSettingItemsLeftLayoutLand, tView,index);
			}else{
				addView(mSettingItemsRightLayoutLand, tView,index);
			}
		}
	}
	
	/**
	 * Fires the button item at the view's stored index. The last-click time lives in GlobalManager
	 * and is shared by every handler here, so a guarded tap 400 ms after any other guarded tap is
	 * dropped. The new time is stored before fire is called.
	 */
	private SettingItemTypeSingleButtonClick singleButtonClick(){
		return new SettingItemTypeSingleButtonClick() {
			@Override
			public void onClick(MainSingleButtonView buttonView) {
			    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
			        return;
			    }
		        GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
				IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem)mSettingItems.get(buttonView.getIndex());

				try {
					buttonItem.fire();
				} catch (IPVException e) {

				}

			}
		};
	}
	
	/**
	 * Toggle handler for the gyro.angle.display row: it moves the item to another selection value
	 * and sends the assembly to the device.
	 */
	private SettingItemTypeSingleButtonClick singleButtonClickWithAngleDisplay = new SettingItemTypeSingleButtonClick() {

		@Override
		public void onClick(MainSingleButtonView buttonView) {
		    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
                return;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
            IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems.get(buttonView.getIndex());
            ArrayList<IPVDeviceSettingSelectionValueItem> selectionItems = item.getSelectionItems();

            // switch to the first selection that differs from the current one
            for (int i = 0; i < selectionItems.size(); i++) {
                // With selection indices 0 and 1 and a current value of 1, i = 0 differs, so the
                // value becomes 0, and the next click picks 1. With 0, 1 and 2, a value of 0 goes
                // to 1 and a value of 1 or 2 goes back to 0. An empty list changes nothing, but
                // the assembly is still sent.
                if (item.getValue() != selectionItems.get(i).getSelectionIndex()) {
                    item.setValue(selectionItems.get(i).getSelectionIndex());
                    buttonView.setValue(selectionItems.get(i).getSelectionIndex());
                    break;
                }
            }
            setSettingToDevice_DeviceSettingAssembly();
		}
	};
	
	/**
	 * Shared by the portrait and landscape double-button rows. Each half fires the button item
	 * whose index it was given in initButtonItemView.
	 */
	private SettingItemTypeDoubleButtonClick doubleButtonClickWithAngleLogin = new SettingItemTypeDoubleButtonClick() {

		@Override
		public void onExecutionClick(MainDoubleButtonView buttonView) {
		    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
                return;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
			IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mSettingItems.get(buttonView.getExecutionIndex());

			try {
				buttonItem.fire();
			} catch (IPVException e) {

			}
		}

		@Override
		public void onDeleteClick(MainDoubleButtonView buttonView) {
		    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
                return;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
			IPVDeviceSettingButtonItem buttonItem = (IPVDeviceSettingButtonItem) mSettingItems.get(buttonView.getDeleteIndex());

			try {
				buttonItem.fire();
			} catch (IPVException e) {

			}
		}
	};
	
	
	/**
	 * Opens a scrolling single-choice dialog that lists the item's selection values with the
	 * current value marked. The item is looked up when clicked, not when the row was built.
	 */
	private SettingItemTypeSelectionClick selectionClick(){
		return new SettingItemTypeSelectionClick() {

			@Override
			public void onClick(final MainSelectionView selectionView) {
			    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
			        return;
			    }
		        GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
				final IPVDeviceSettingSelectionItem item = (IPVDeviceSettingSelectionItem) mSettingItems
						.get(selectionView.getIndex());
				ArrayList<IPVDeviceSettingSelectionValueItem> selectionItems = item.getSelectionItems();
				SvDialogUtils.getInstance().showScrollSingleChoiceDialog(mContext,selectionView.getTitle(),selectionItems,
						item.getValue(), true,
						new SingleChoiceDialogItemClick() {

							@Override
							public void onClick(IPVDeviceSettingSelectionValueItem selectionValueItem, int which) {
								// On a pick, the row's stored value and label are updated, then
								// the item, and only after that is the assembly sent, so the
								// device receives the new value.
								selectionView.setSelectionItem(selectionValueItem.getSelectionIndex());
								selectionView.setSelectionText(mContext.getString(getStringName(selectionValueItem.getItemName())));	
								item.setValue(selectionValueItem.getSelectionIndex());
					            setSettingToDevice_DeviceSettingAssembly();
							}
						});
			}
		};
	}
	
	/**
	 * Opens a text input dialog prefilled with the item's value, with per-item filters on what can
	 * be typed. OK writes the text to the row and the item before sending the assembly.
	 */
	private SettingItemTypeTextClick textClick(){
		return new SettingItemTypeTextClick() {

			@Override
			public void onClick(final MainTextView textView) {
			    if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000){
			        return;
			    }
		        GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
				final IPVDeviceSettingTextItem item = (IPVDeviceSettingTextItem) mSettingItems.get(textView.getIndex());

				LayoutInflater factory = LayoutInflater.from(mContext);
				View view = factory.inflate(R.layout.camera_setting_text_input,null);
				final EditText et = (EditText) view.findViewById(R.id.text_input);
				if (item.getItemName().equals("basic.camTitle")) {
					InputFilter filter = new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source,int start, 
								int end, Spanned dest, int dstart, int dend) {
							// Under the InputFilter contract, returning "" drops the inserted
							// chunk and null keeps it. Here a chunk is dropped only when it is
							// exactly one double quote or ampersand.
							if (source.toString().equals("\"") || source.toString().equals("&")) {
								return "";
							}
							return null;
					    }
					};
					// The character filter runs before the length filter, which caps the camera
					// title at 20 characters.
					et.setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(20) });
				}
				if(item.getItemName().equals("basic.osd.name") || item.getItemName().equals("basic.osd.name2") ){
					InputFilter filter = new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source,int start, 
								int end, Spanned dest, int dstart, int dend) {
							boolean isChinese;
							boolean isJapaneseHiragana;
							boolean isJapaneseKatakana;
							boolean isAlphanumeric;
							boolean isSymbol;
							boolean isFullAlphaNumber;

							// Each check uses find(), so a chunk is kept whole if any one of its
							// characters falls in a listed class: CJK ideographs, hiragana,
							// katakana, ASCII letters and digits, the listed half- and full-width
							// symbols, or full-width digits and letters. Example: "a" is kept,
							// while a lone space matches none and returns "", so it is dropped.
							Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
							Matcher matcher = pattern.matcher(source);
							isChinese = matcher.find();
							if (isChinese) {
								return null;
							}

							pattern = Pattern.compile("[\\u3040-\\u309F]");
							matcher = pattern.matcher(source);
							isJapaneseHiragana = matcher.find();
							if (isJapaneseHiragana) {
								return null;
							}

							pattern = Pattern.compile("[\\u30A0-\\u30FF]");
							matcher = pattern.matcher(source);
							isJapaneseKatakana = matcher.find();
							if (isJapaneseKatakana) {
								return null;
							}

							pattern = Pattern.compile("[A-Za-z0-9]");
							matcher = pattern.matcher(source);
							isAlphanumeric = matcher.find();
							if (isAlphanumeric) {
								return null;
							}

							pattern = Pattern.compile("[!\\\"#$%&'()*+,-./:;=?！＂＃＄％＆＇（）＊＋，－．／：；＝？]");
							matcher = pattern.matcher(source);
							isSymbol = matcher.find();
							if (isSymbol) {
								return null;
							}
							
							pattern = Pattern.compile("[\\uFF10-\\uFF19\\uFF41-\\uFF5A\\uFF21-\\uFF3A]");
							matcher = pattern.matcher(source);
							isFullAlphaNumber = matcher.find();
							if (isFullAlphaNumber) {
								return null;
							}
							return "";
					    }
					};
					// OSD names are capped at 40 characters after the character filter.
					et.setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(40) });
				}
				// The filters are installed first, so setText also passes the stored value through
				// them. A stored camera title longer than 20 characters therefore appears cut in
				// the field.
				et.setText(item.getValue());
				// Only the confirm button has a listener; the dialog is not cancelable, as passed
				// by the false argument.
				SvDialogUtils.getInstance().showDialogInput(
						mContext,
						mContext.getString(R.string.camera_setting_text_input_title,
								mContext.getString(getStringName(item.getItemName()))), 
								view,
								null, 
								mContext.getString(R.string.notification_data_history_del_ok),
								null, false,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The row and the item receive the same text before the
										// assembly is sent, and the dialog is dismissed after
										// that.
										textView.setInput(et.getText().toString());
										item.setValue(et.getText().toString());
							            setSettingToDevice_DeviceSettingAssembly();
										dialog.dismiss();
									}
								}, null).show();
			}
		};
	}

	/**
	 * Swaps the menu view for this panel's view and sets its title. Each view is touched only when
	 * it is not null.
	 */
	public void showGanglePanel(){
		/** hide control view */
		if (mMenuView != null) {
			mMenuView.setVisibility(View.GONE);
		}

		if (mSelfView != null) {
			mSelfView.setVisibility(View.VISIBLE);
			TextView title = (TextView)mSelfView.findViewById(R.id.live_control_panel_status1_capture_only);
			title.setText(mContext.getString(R.string.camera_gangle_title));
		}
	}
	
	/**
	 * Reverses showGanglePanel: the menu view is shown again and this panel's view is removed from
	 * the layout flow.
	 */
	public void hideGanglePanel(){
		/** show control view */
		if (mMenuView != null) {
			mMenuView.setVisibility(View.VISIBLE);
		}

		if (mSelfView != null) {
			mSelfView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the rows for a new orientation. The offsets, the attached flag and both
	 * double-button rows are cleared first, because the old shared row belongs to the previous
	 * orientation's layout and the merged-row counts must start again from zero.
	 */
	public void isConfigurationChanged(int orientation){
		offset_port = 0;
		offset_land = 0;
		this.isAngleLoginAdded = false;
		this.mDoubleButtonPort = null;
		this.mDoubleButtonLand = null;
		initSettingItemsLayout(orientation);
		initSettingItemsValueAndAddView();
		showGanglePanel();
	}
}
