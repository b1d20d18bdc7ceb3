/*
 * Supplies the basic camera settings group: title, on-screen name display and two names, image
 * rotation, and the image mode it reads. On the first getInterface call it builds two tables that
 * share the same storage objects. The first maps device keys to storages and the second maps
 * interface items to those storages, so a fetched value is what the interface shows. IMG_MODE is
 * turned into an index by custom handlers. After a fetch, onDataExchangeForGetSetting derives
 * isR16_9 from that index, and the rotation selection handler reads the flag to hide the 90 and
 * 270 degree choices.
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
 * 基本設定のデバイス設定項目群を提供するクラス
 */
public class IPVDeviceSettingImplCameraBasic extends IPVDeviceSettingImpl {
	/**
	 * Cached assembly, null until a privilege exists. While it stays null, each getInterface call
	 * rebuilds both tables.
	 */
	private IPVDeviceSettingAssembly settingInterface = null;
	
	// 取得データ格納
	private StringStorage camTitle = new StringStorage.Builder().build();
	/**
	 * Each storage is passed to both a device data item and an interface item in
	 * makeDataItemTable, so the two sides read and write one value.
	 */
	private IntegerStorage osdDisp = new IntegerStorage.Builder().build();
	private StringStorage osdName1 = new StringStorage.Builder().build();
	private StringStorage osdName2 = new StringStorage.Builder().build();
	private IntegerStorage rotation = new IntegerStorage.Builder().build();
	private IntegerStorage imageMode = new IntegerStorage.Builder().build();
	private IntegerStorage dateTimeDisp = new IntegerStorage.Builder().build();
	
	// アプリ内制御変数
	boolean isR16_9 = false;
	
	/**
	 * 指定されたコントローラーに従ったデバイス設定項目群のインスタンスを生成する
	 * @param controller デバイス設定操作コントローラー
	 * @param identifier デバイス設定項目群に割り当てる識別子
	 */
	public IPVDeviceSettingImplCameraBasic(IPVDeviceSettingController controller, int identifier) {
		super(controller, identifier);
	}
	
	@Override
	public IPVDeviceSetting getInterface() {
		if (settingInterface == null) {
			// 設定データの対応表を生成
			makeDataItemTable();
			
			// privilageからインターフェース生成
			IPVDeviceSettingPrivilege privilege = getPrivilege();
			// Without a privilege no assembly is made and null is returned.
			if (privilege != null) {
				settingInterface = privilege.createDeviceSettingAssembly(getSettingController(), getSettingIdentifier(), this);
			}
		}
		return settingInterface;
	}
	
	/**
	 * Builds the device-side item table first and the interface table second, since both refer to
	 * the storages and selection lists created here.
	 */
	private void makeDataItemTable() {
		// 回転角度CGI名に対する変換表
		List<CgiToEnumValue> rotationCgiValues = Arrays.asList(
				new CgiToEnumValue("0", 0),
				new CgiToEnumValue("90", 1),
				new CgiToEnumValue("180", 2),
				new CgiToEnumValue("270", 3));

		// 画像モードインデックスからIMG_MODEのCGI名を得る
		ValueForKeyHandler imgModeValueForKeyHandler = new ValueForKeyHandler() {
			// Turns the stored image mode index back into its device name when the IMG_MODE key is
			// needed.
			@Override
			public String valueForKey(final IPVDeviceSettingImpl setting, final SettingDataItem item, final String key) {
				int imageModeIndex = imageMode.getValue();
				return cgiNameWithImageModeIndex(imageModeIndex);
			}
		};
		
		// IMG_MODEから画像モードインデックスを得る
		ParseGetDataValueHandler imgModeParseGetDataValueHandler = new ParseGetDataValueHandler() {
			@Override
			public SettingResult parseGetDataValue(final IPVDeviceSettingImpl setting, final SettingDataItem item, final String key, final String value) {
				int imageModeIndex = imageModeIndexWithCgiName(value);
				// A negative index means the device name was not recognised. The previous index is
				// then kept, and SUCCESS is still returned.
				if (0 <= imageModeIndex) {
					imageMode.setValue(imageModeIndex);
				}
				return SettingResult.SUCCESS;
			}
		};
		
		// 規定データ項目の構築
		setArraySettingDataItem(Arrays.asList(
				settingDataItem("CAMTITLE", true, true, false).setStorage(camTitle,
						5),
				settingDataItem("OSDNAMEDISP", true, true, false).setStorage(osdDisp, SettingDataItem.DataType_INT32),
				settingDataItem("OSDNAME", true, true, false).setStorage(osdName1,
						5),
				settingDataItem("OSDNAME2", true, true, false).setStorage(osdName2,
						5),
				settingDataItem("IMAGE_ROTATION", true, true, false).setStorage(rotation, SettingDataItem.DataType_Enum).setArrayOfCgiToEnumValues(
						rotationCgiValues, null),
				settingDataItem("IMG_MODE", true, false, false).setStorage(imageMode, SettingDataItem.DataType_INT32)
			.setDataHandlers(imgModeValueForKeyHandler, imgModeParseGetDataValueHandler)
		));
		
		// 選択肢群の作成
		List<IPVDeviceSettingSelectionValueItem> osdSelectionItems = Arrays.asList(
				selectionValueItem("general.setting.selection.on", 0, 1),
				selectionValueItem("general.setting.selection.off", 0, 0));
		// Selection values match the enum values in rotationCgiValues. For example, a device value
		// of "180" is stored as 2 and shown as basic.image.rotation.180.
		List<IPVDeviceSettingSelectionValueItem> rotationSelectionItems = Arrays.asList(
				selectionValueItem("basic.image.rotation.0", 0, 0),
				selectionValueItem("basic.image.rotation.90", 0, 1),
				selectionValueItem("basic.image.rotation.180", 0, 2),
				selectionValueItem("basic.image.rotation.270", 0, 3));
		
		UpdateSelectionItemHandler updateSelectionItemHandler = new UpdateSelectionItemHandler() {
			@Override
			public int updateSelectionItem(IPVDeviceSettingImpl setting, InterfaceDataItem item, IPVDeviceSettingSelectionValueItem selectionItem) {
				int result = 0;
				int currentVisibility = selectionItem.getItemVisibility();
				IPVDeviceSettingSelectionValueItem.Privilege privilege = getPrivilege().selectionValueItem(selectionItem);
				
				// 16:9以外では90度・270度の回転を非表示にする
				int shouldBeVisibility = 0;
				// Example: with isR16_9 false, the 90 and 270 items get visibility 2, while 0 and
				// 180 keep 0. With isR16_9 true, all four get 0.
				if (isR16_9 == false &&
						(selectionItem.getItemName().equals("basic.image.rotation.90") == true ||
						selectionItem.getItemName().equals("basic.image.rotation.270") == true)) {
					shouldBeVisibility = 2;
				}

				// 更新
				boolean isEdited = false;
				// Visibility is written only when it differs, so the handler returns 4 for a
				// change and 0 when nothing changed.
				if (shouldBeVisibility != currentVisibility) {
					privilege.setItemVisibility(shouldBeVisibility);
					isEdited = true;
				}
				
				if (isEdited == true) {
					result |= 4;
				}
				
				return result;
			}
		};
		
		// インターフェースデータ項目の構築
		setArrayInterfaceDataItem(Arrays.asList(
				settingInterfaceItem("basic.camTitle", IPVDeviceSettingItemType.TEXT).setStorage(camTitle),
				settingInterfaceItem("basic.osd.disp", IPVDeviceSettingItemType.SELECTION).setStorage(osdDisp).setSelectionItemsArray(osdSelectionItems),
				settingInterfaceItem("basic.osd.name", IPVDeviceSettingItemType.TEXT).setStorage(osdName1),
				settingInterfaceItem("basic.osd.name2", IPVDeviceSettingItemType.TEXT).setStorage(osdName2),
				settingInterfaceItem("basic.image.rotation", IPVDeviceSettingItemType.SELECTION).setStorage(rotation).setSelectionItemsArray(rotationSelectionItems)
			.setUpdateSelectionItemHandler(updateSelectionItemHandler)
		));
	}
	
	@Override
	protected int onDataExchangeForGetSetting() {
		
		// 取得した設定値を解析
		ImageModeInfo imageModeInfo = imageModeInfoWithImageModeIndex(imageMode.getValue());
		// If there is no info for the index, isR16_9 keeps the value it had after the previous
		// fetch.
		if (imageModeInfo != null) {
			String cgiName = imageModeInfo.getFullName();
			// A substring test on the full mode name sets the aspect flag.
			if (0 <= cgiName.indexOf("r16_9") ) {
				isR16_9 = true;
			} else {
				isR16_9 = false;
			}
		}
		
		return 0;
	}

	/**
	 * This group adds no validation of its own and always returns 0.
	 */
	@Override
	protected int onPhaseValidateSettingDatas() {
		return 0;
	}
}
