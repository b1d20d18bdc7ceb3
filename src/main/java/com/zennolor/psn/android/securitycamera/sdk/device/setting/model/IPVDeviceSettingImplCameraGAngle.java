/*
 * Holds the camera's gyro-angle settings. Three integer values are bound to the CGI keys
 * G_ALMANGLE_LED, G_INIT_PITCH and G_INIT_ROLL, and a separate display flag is handled on its own.
 * getInterface builds the data-item tables once and asks the privilege object for an assembly over
 * this instance. The GUI selections share the same storage objects as the CGI items, so choosing
 * an option writes straight into the value that is later sent. Two buttons send set_g_almangle to
 * set or reset the initial position, and on save the LED value is sent, then the display value,
 * then settings are read back.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting.model;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItemType;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingPrivilege;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.Arrays;
import java.util.List;

/**
 * 本体設定(ジャイロ角度)の設定データアイテムです。
 *
 */
public class IPVDeviceSettingImplCameraGAngle extends IPVDeviceSettingImpl {
	/**
	 * Created lazily by getInterface. It stays null if getPrivilege returns null, so a later call
	 * builds the tables again and retries.
	 */
	private IPVDeviceSettingAssembly settingInterface = null;

	// カメラCGIの値の保持
	private IntegerStorage led = new IntegerStorage.Builder().build();
	/**
	 * Not bound to any CGI key in makeDataItemTable. It is reset to 0 when the interface is built
	 * and is sent as g_almangle_display on save.
	 */
	private IntegerStorage display = new IntegerStorage.Builder().build();

	/**
	 * Pitch and roll are bound to CGI items but have no GUI item of their own. They serve only to
	 * decide the visibility of the display and delete items.
	 */
	private IntegerStorage init_pitch = new IntegerStorage.Builder().build();
	private IntegerStorage init_roll = new IntegerStorage.Builder().build();

	/**
	 * コンストラクタ
	 * @param controller コントローラ
	 * @param identifier 設定識別子
	 */
	public IPVDeviceSettingImplCameraGAngle(IPVDeviceSettingController controller, int identifier) {
		super(controller, identifier);
	}

	/**
	 * 設定インターフェースの取得
	 * @return 設定インターフェース
	 */
	@Override
	public IPVDeviceSetting getInterface() {
		if (settingInterface == null) {
			makeDataItemTable();
			IPVDeviceSettingPrivilege privilege = getPrivilege();
			if (privilege != null) {
				settingInterface = privilege.createDeviceSettingAssembly(getSettingController(), getSettingIdentifier(),this);
			}
			// Runs only in the same call that builds the tables, so the display choice starts at 0
			// each time the interface is first created.
			display.setValue(0);
		}
		return settingInterface;
	}

	// デバイスに送受信するCGI関係のデータ構造を作成する
	private void makeDataItemTable() {
		// CGIデータアイテム設定
		List<SettingDataItem> settingdataitems = Arrays.asList(
				settingDataItem("G_ALMANGLE_LED", true, false, false).setStorage(led, SettingDataItem.DataType_INT32),
				settingDataItem("G_INIT_PITCH", true, false, false).setStorage(init_pitch, SettingDataItem.DataType_INT32),
				settingDataItem("G_INIT_ROLL", true, false, false).setStorage(init_roll, SettingDataItem.DataType_INT32)
				);
		setArraySettingDataItem(settingdataitems);

		// 選択肢データアイテム(表示名, 設定値)の設定
		List<IPVDeviceSettingSelectionValueItem> selectionitems_on_off = Arrays.asList(
				selectionValueItem("general.setting.selection.on", 0, 1),
				selectionValueItem("general.setting.selection.off", 0, 0)
				);

		// Shared by both button items and dispatched on the item name. A button given this handler
		// under any other name gets ERROR_SETTING_INTERNAL.
		FireItemHandler fire_item_handler =  new FireItemHandler() {

			@Override
			public int fireItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem interfaceItem, String itemName) {
				if (itemName.equals("gyro.angle.angleset")) {
					// 初期角度の設定
				    return doFireAlmAngle(true);

				} else if (itemName.equals("gyro.angle.angledelete")) {
					// 初期角度の解除
				    return doFireAlmAngle(false);

				} else {
			        return  IPVDeviceResult.ERROR_SETTING_INTERNAL;
				}
			}
		};

		UpdateSettingItemHandler update_setting_item_handler =  new UpdateSettingItemHandler() {

			@Override
			public int updateSettingItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem interfaceItem, IPVDeviceSettingItem settingItem) {

				// Shared by the display selection and the delete button, so both get visibility 2
				// when pitch and roll are both 0, and 0 otherwise. For example, pitch 0 and roll 5
				// gives 0.
				IPVDeviceSettingItem.Privilege privilege_setting_item = getPrivilege().settingItem(settingItem);
				boolean is_changed = false;

				// 初期角度が未設定の場合は非表示
				int visibility;
				if (init_pitch.getValue() == 0 && init_roll.getValue() == 0) {
				    visibility = 2;
				} else {
				    visibility = 0;
				}

				if (visibility != settingItem.getItemVisibility()) {
					privilege_setting_item.setItemVisibility(visibility);
					is_changed = true;
				}

				// Returns 4 only when the visibility actually changed. A repeated update with
				// unchanged pitch and roll returns 0.
				return is_changed ? 4
									: 0;
			}
		};

		// 各項目の設定
		// GUIデータアイテム設定
		List<InterfaceDataItem> interfaceItems = Arrays.asList(
				settingInterfaceItem("gyro.angle.display", IPVDeviceSettingItemType.SELECTION).setStorage(display).setSelectionItemsArray(selectionitems_on_off).setUpdateSettingItemHandler(update_setting_item_handler),
				settingInterfaceItem("gyro.angle.angleset", IPVDeviceSettingItemType.BUTTON).setFireItemHandler(fire_item_handler),
				settingInterfaceItem("gyro.angle.angledelete", IPVDeviceSettingItemType.BUTTON).setFireItemHandler(fire_item_handler).setUpdateSettingItemHandler(update_setting_item_handler),
				settingInterfaceItem("gyro.angle.led", IPVDeviceSettingItemType.SELECTION).setStorage(led).setSelectionItemsArray(selectionitems_on_off)
				);
		setArrayInterfaceDataItem(interfaceItems);
	}

	// カメラCGIの実行
	private int doFireAlmAngle(boolean is_start) {
		// Sends only the initial-position command, set or reset, without touching the stored
		// values. The result code of actionSendCgi goes back to the button.
		return actionSendCgi("/cgi-bin/set_g_almangle?" + (is_start ? "initial_posi=set" : "initial_posi=reset"));
	}

	// 設定値の送信処理
	@Override
	protected int onPhaseSetSettingDatas() {
		int result;

		// The save stops at the first non-zero result, so if the LED request fails the display
		// value is never sent.
		result = actionSendCgi("/cgi-bin/set_g_almangle?g_almangle_led=" + led.getValue());
		if (result != 0) {
			return result;
		}
		result = actionSendCgi("/cgi-bin/set_g_almangle?g_almangle_display=" + display.getValue());
		if (result != 0) {
			return result;
		}

		// Reached only when both sends returned 0. The result of reading the settings becomes the
		// result of the save.
		return onPhaseGetSettingDatas();
	}
}
