/*
 * Maps the camera's image-adjust CGI values to three GUI selections: light control,
 * black-and-white and auto adjust. ALCELC and BW are converted between CGI strings and integers
 * through lookup tables, and AUTO_ADJUST is a plain integer. IMG_MODE is parsed into an image-mode
 * index only so the code can tell whether the mode name contains pal. Light control is kept apart
 * from alcelc: after a read, onDataExchangeForGetSetting copies alcelc into lightControl and
 * derives isPal, and before a write, onDataExchangeForSetSetting copies it back. While isPal is
 * true, the 60Hz light-control choice gets visibility 1.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting.model;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItemType;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingPrivilege;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.Arrays;
import java.util.List;

/**
 * 本体設定(画像調整)の設定データアイテムです。
 *
 */
public class IPVDeviceSettingImplCameraImageAdjust extends IPVDeviceSettingImpl {
	// 設定インターフェース
	private IPVDeviceSettingAssembly settingInterface = null;

	// カメラCGIの値の保持
	private IntegerStorage alcelc = new IntegerStorage.Builder().build();
	/**
	 * Bound directly to its GUI item, so the chosen value is the stored enum value. The GUI offers
	 * only 3 and 0, while a read of auto maps to 2.
	 */
	private IntegerStorage bw = new IntegerStorage.Builder().build();
	private IntegerStorage autoAdjust = new IntegerStorage.Builder().build();
	/**
	 * Holds the image-mode index parsed from IMG_MODE. Its only use here is to derive isPal.
	 */
	private IntegerStorage imageMode = new IntegerStorage.Builder().build();

	// 派生値の保持
	private boolean isPal = false;

	// アプリの項目の保持
	private IntegerStorage lightControl = new IntegerStorage.Builder().build();

	/**
	 * @param controller コントローラー
	 * @param identifier 設定識別子
	 */
	public IPVDeviceSettingImplCameraImageAdjust(IPVDeviceSettingController controller, int identifier) {
		super(controller, identifier);
	}

	/**
	 * 設定インターフェースの取得
	 * @return 設定インターフェース
	 */
	@Override
	public IPVDeviceSetting getInterface() {
		// Tables are built only while no assembly exists. If getPrivilege returns null, the next
		// call rebuilds them.
		if (settingInterface == null) {
			makeDataItemTable();
			IPVDeviceSettingPrivilege privilege = getPrivilege();
			if (privilege != null) {
				settingInterface = privilege.createDeviceSettingAssembly(getSettingController(), getSettingIdentifier(),this);
			}
		}
		return settingInterface;
	}

	// デバイスに送受信するCGI関係のデータ構造を作成する
	private void makeDataItemTable() {
		// 変換テーブルの作成
		List<CgiToEnumValue> alcelc_values = Arrays.asList(
					new CgiToEnumValue("flickeress", 1),
					new CgiToEnumValue("flickeress_60", 3),
					new CgiToEnumValue("elc", 4)
					);
		// Maps CGI strings to integers: off is 0, auto is 2 and auto1 is 3.
		List<CgiToEnumValue> bw_values = Arrays.asList(
					new CgiToEnumValue("off", 0),
					new CgiToEnumValue("auto", 2),
	 				new CgiToEnumValue("auto1", 3)
					);

		// 取得データとアプリの内部形式との変換ルール設定
		ParseGetDataValueHandler parse_get_data_value_handler = new  ParseGetDataValueHandler() {
			// The key is ignored. A mode name that is not found gives a negative index and leaves
			// imageMode unchanged, yet SUCCESS is still returned.
			@Override
			public SettingResult parseGetDataValue(IPVDeviceSettingImpl settingImpl, SettingDataItem item, String key, String value) {
				// 画像モードのパース
				int image_mode = imageModeIndexWithCgiName(value);

				if (0 <= image_mode) {
					imageMode.setValue(image_mode);
				}

				return SettingResult.SUCCESS;
			}
		};

		// CGIデータアイテム設定
		List<SettingDataItem> settingdataitems = Arrays.asList(
				settingDataItem("ALCELC", true, true, false).setStorage(alcelc, SettingDataItem.DataType_Enum).setArrayOfCgiToEnumValues(alcelc_values, null),
				settingDataItem("BW", true, true, false).setStorage(bw, SettingDataItem.DataType_Enum).setArrayOfCgiToEnumValues(bw_values, null),
				settingDataItem("AUTO_ADJUST", true, true, false).setStorage(autoAdjust, SettingDataItem.DataType_INT32),
				settingDataItem("IMG_MODE", true, false, false).setStorage(imageMode, SettingDataItem.DataType_INT32).setDataHandlers(null, parse_get_data_value_handler)		// 画像モードはGET限定
				);
		setArraySettingDataItem(settingdataitems);

		// 選択肢データアイテム(表示名, 設定値)の設定
		List<IPVDeviceSettingSelectionValueItem> selectionitems_light_control = Arrays.asList(
				selectionValueItem("video.image_adjust.lightcontrol.flickeress_50hz", 0, 1),
				selectionValueItem("video.image_adjust.lightcontrol.flickeress_60hz", 0, 3),
				selectionValueItem("video.image_adjust.lightcontrol.elc", 0, 4)
				);
		List<IPVDeviceSettingSelectionValueItem> selectionitems_on_off = Arrays.asList(
				selectionValueItem("general.setting.selection.on", 0, 1),
				selectionValueItem("general.setting.selection.off", 0, 0)
				);
		List<IPVDeviceSettingSelectionValueItem> selectionitems_bw = Arrays.asList(
				selectionValueItem("video.image_adjust.bw.auto", 0, 3),
				selectionValueItem("video.image_adjust.bw.off", 0, 0)
				);

		UpdateSelectionItemHandler update_selection_item_handler =  new UpdateSelectionItemHandler() {

			// Runs for each light-control choice. Only the 60Hz choice gets visibility 1, and only
			// while isPal is true; every other case gets 0. It returns 4 when a choice's
			// visibility changed and 0 otherwise.
			@Override
			public int updateSelectionItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem interfaceItem, IPVDeviceSettingSelectionValueItem selectionItem) {

				IPVDeviceSettingSelectionValueItem.Privilege privilege_selection_value_item = getPrivilege().selectionValueItem(selectionItem);
				boolean is_changed = false;

				// 50/60Hzのグレーアウト対応
				int visibility;
				if (selectionItem.getItemName().equals("video.image_adjust.lightcontrol.flickeress_60hz") && isPal == true) {
				    visibility = 1;
				} else {
				    visibility = 0;
				}

				if (visibility != selectionItem.getItemVisibility()) {
					privilege_selection_value_item.setItemVisibility(visibility);
					is_changed = true;
				}

				return is_changed ? 4
									: 0;
			}
		};


		// 各項目の設定
		// GUIデータアイテム設定
		List<InterfaceDataItem> interfaceItems = Arrays.asList(
				settingInterfaceItem("video.image_adjust.lightcontrolmode", IPVDeviceSettingItemType.SELECTION).setStorage(lightControl).setSelectionItemsArray(selectionitems_light_control).setUpdateSelectionItemHandler(update_selection_item_handler),
				settingInterfaceItem("video.image_adjust.bw", IPVDeviceSettingItemType.SELECTION).setStorage(bw).setSelectionItemsArray(selectionitems_bw),
				settingInterfaceItem("video.image_adjust.auto_adjust", IPVDeviceSettingItemType.SELECTION).setStorage(autoAdjust).setSelectionItemsArray(selectionitems_on_off)
				);

		setArrayInterfaceDataItem(interfaceItems);
	}

	// 設定値の取得後の処理
	@Override
	protected int onDataExchangeForGetSetting() {
		// Values 0 to 4, except 2, are copied to lightControl. For example, a read of elc gives 4
		// and selects the ELC choice. A value of 2, 5 or more, or a negative value leaves
		// lightControl as it was.
		if (0 <= alcelc.getValue() && alcelc.getValue() <= 4) {
			if (alcelc.getValue() != 2) {
				lightControl.setValue(alcelc.getValue());
			}
		}
		else if (5 <= alcelc.getValue()) {		//5(both)
		}

		// 50/60Hzのグレーアウト対応
		ImageModeInfo imageModeInfo = imageModeInfoWithImageModeIndex(imageMode.getValue());
		// When the index has no mode info, isPal keeps its previous value. Otherwise isPal is true
		// exactly when the full name contains pal.
		if (imageModeInfo != null) {
			if (imageModeInfo.getFullName().indexOf("pal") >= 0) {
				isPal = true;
			} else {
				isPal = false;
			}
		}

		return 0;
	}

	// 設定値の転送前処理
	@Override
	protected int onDataExchangeForSetSetting() {
		// alcelc is overwritten unconditionally. A value of 2 or 5 read earlier is therefore
		// replaced by whatever lightControl holds.
		alcelc.setValue(lightControl.getValue());

		return 0;
	}
}
