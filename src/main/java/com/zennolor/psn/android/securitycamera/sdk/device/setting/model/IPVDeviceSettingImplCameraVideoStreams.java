/*
 * Exposes the camera's image mode as a single selection whose choices come from
 * arrayImageModeInfo_S7130, with each choice's value being its list index. IMG_MODE is converted
 * in both directions: the value-for-key handler turns the stored index into its CGI name, and the
 * parse handler turns a CGI name that was read back into an index. After each read the index is
 * saved as imageModeOriginal. Validation then compares that saved index with the new one and
 * builds a warning listing the effects of the change. Validation reads settingInterface directly,
 * so getInterface must have created the assembly first.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting.model;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItemType;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingPrivilege;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本体設定(画像モード)の設定データアイテムです。
 *
 */
public class IPVDeviceSettingImplCameraVideoStreams extends IPVDeviceSettingImpl {
	// 設定インターフェース
	private IPVDeviceSettingAssembly settingInterface = null;

	// カメラCGIの値の保持
	private IntegerStorage imageMode = new IntegerStorage.Builder().build();		// image_mode

	// 画像モードの適用前の値(現在値)
	private int imageModeOriginal;

	/**
	 * コンストラクタ
	 * @param controller コントローラ
	 * @param identifier 設定識別子
	 */
	public IPVDeviceSettingImplCameraVideoStreams(IPVDeviceSettingController controller, int identifier) {
		super(controller, identifier);
	}

	/**
	 * 設定インターフェースの取得
	 * @return 設定インターフェース
	 */
	@Override
	public IPVDeviceSetting getInterface() {
		// Built only while no assembly exists; a null privilege leaves it null and the next call
		// retries.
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
		ValueForKeyHandler value_for_key_handler =  new ValueForKeyHandler() {
			@Override
			public String valueForKey(IPVDeviceSettingImpl settingImpl, SettingDataItem item, String key) {
				// The stored index is sent as its CGI name rather than as a number.
				int image_mode = imageMode.getValue();
				return cgiNameWithImageModeIndex(image_mode);
			}
		};

		// 取得データとアプリの内部形式との変換ルール設定
		ParseGetDataValueHandler parse_get_data_value_handler = new  ParseGetDataValueHandler() {
			@Override
			public SettingResult parseGetDataValue(IPVDeviceSettingImpl settingImpl, SettingDataItem item, String key, String value) {
				// 画像モードのパース
				int image_mode = imageModeIndexWithCgiName(value);

				// A name that is not found gives a negative index, which keeps the previous index
				// while still reporting SUCCESS.
				if (0 <= image_mode) {
					imageMode.setValue(image_mode);
				}

				return SettingResult.SUCCESS;
			}
		};

		// CGIデータアイテム設定
		List<SettingDataItem> settingdataitems = Arrays.asList(
				settingDataItem("IMG_MODE" /* image_mode */, true, true, false).setStorage(imageMode, SettingDataItem.DataType_INT32).setDataHandlers(value_for_key_handler, parse_get_data_value_handler)
				);

		setArraySettingDataItem(settingdataitems);

		// 選択肢データアイテム(表示名, 設定値)の設定
		SelectionItemsCreationHandler selection_items_creation_handler = new SelectionItemsCreationHandler() {
			@Override
			public List<IPVDeviceSettingSelectionValueItem> create(IPVDeviceSettingImpl settingImpl,
					InterfaceDataItem interfaceItem, String itemName) {
				// 選択肢セットの作成
				List<ImageModeInfo> arrayImageModeInfo = arrayImageModeInfo_S7130;

				ArrayList<IPVDeviceSettingSelectionValueItem> selectionitems = new ArrayList<IPVDeviceSettingSelectionValueItem>();

				// Choice i carries value i, so the selection value is an index into the same list
				// that validation uses. For example, the third entry gets value 2 and the label
				// image.mode. followed by its item name.
				for (int i = 0; i < arrayImageModeInfo.size(); i++) {
					String localized_name = "image.mode." + arrayImageModeInfo.get(i).getItemName();

					selectionitems.add(selectionValueItem(localized_name, 0, i));
				}

				return selectionitems;
			}
		};

		// 各項目の設定
		// GUIデータアイテム設定
		List<InterfaceDataItem> interfaceItems = Arrays.asList(
				settingInterfaceItem("video.image.mode", IPVDeviceSettingItemType.SELECTION).setStorage(imageMode).setSelectionItemsCreationHandler(selection_items_creation_handler)
				);

		setArrayInterfaceDataItem(interfaceItems);
	}

	// 設定値の取得後の処理
	@Override
	protected int onDataExchangeForGetSetting() {
		// 比較用に適用前の画像モードを保持
		imageModeOriginal = imageMode.getValue();

		return 0;
	}

	/**
	 * 画像モードが60FPS/50FPSモードであるかの判定
	 * @param name 判定対象の名称
	 * @return 60FPS/50FPSモードの場合はtrue
	 */
	private static boolean is60fps50fpsMode(String name) {
		// Matches .60fps or .50fps anywhere in the name.
		boolean flag = name.indexOf(".60fps") >= 0;
		if (flag) {
			return true;
		}
		flag = name.indexOf(".50fps") >= 0;
		if (flag) {
			return true;
		}
		return false;
	}

	/**
	 * 画像モードが4:3モードであるかの判定
	 * @param name 判定対象の名称
	 * @return 4:3モードの場合はtrue
	 */
	private static boolean isR4_3Mode(String name) {
		// 4:3
		return name.indexOf("r4_3") >= 0;
	}

	/**
	 * 画像モードが4:3かつ低FPSモードであるかの判定
	 * @param name 判定対象の名称
	 * @return 4:3かつ低FPSモードの場合はtrue
	 */
	private static boolean isR4_3_LowFpsMode(String name) {
		// True only for names that contain r4_3 and also either .15fps or 12_5fps.
		boolean flag = name.indexOf("r4_3") >= 0;
		if (flag) {
			if ((name.indexOf(".15fps") >= 0) || (name.indexOf("12_5fps") >= 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 画像モードが大きく変更された場合の判定
	 * @return 警告が無い場合は0, 警告がある場合は-1202032202
	 */
	@Override
	protected int onPhaseValidateSettingDatas() {
		// 画像モードの検査
		boolean check_image_mode = false;
		ArrayList<String> validation_messages = new ArrayList<String>();

		// 警告を無視するか
		boolean is_ignore_warning = settingInterface.isIgnoreWarning();

		// No checks run when warnings are set to be ignored or when the index has not changed
		// since the last read.
		if (!is_ignore_warning && (imageModeOriginal != imageMode.getValue())) {
			List<ImageModeInfo> arrayImageModeInfo = arrayImageModeInfo_S7130;

			String name_original = (imageModeOriginal < arrayImageModeInfo.size()) ? arrayImageModeInfo.get(imageModeOriginal).getFullName() : null;
			String name_new = (imageMode.getValue() < arrayImageModeInfo.size()) ? arrayImageModeInfo.get(imageMode.getValue()).getFullName() : null;
			StringBuilder validation_message = new StringBuilder();

			// 各画像モードに対し、警告を表示するかどうかの判断を行う
			// 60/50FPSの変更
			if (!is60fps50fpsMode(name_original) && is60fps50fpsMode(name_new)) {
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.sub.stream2-4_framerate_10fps_8_3fps");
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.sub.image_rotation_off");
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.function.disable.60fps_50fps");
			}
			// 4:3の変更
			if (!isR4_3Mode(name_original) && isR4_3Mode(name_new)) {
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.sub.areaset.prvzone_vmdarea");
			}

			// The 4:3 area key is added for a change in either direction, and at most once,
			// because the two conditions exclude each other.
			if (isR4_3Mode(name_original) && !isR4_3Mode(name_new)) {
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.sub.areaset.prvzone_vmdarea");
			}

			// 4:3+低FPSの変更
			if (!isR4_3_LowFpsMode(name_original) && isR4_3_LowFpsMode(name_new)) {
				validation_message.append(',');
				validation_message.append("validation.image_mode.change.function.disable.aspect_r4_3");
			}

			if (validation_message.length() > 0) {
				// 警告メッセージを追加
				check_image_mode = true;

				// All keys go into one string: the header key followed by the comma-joined keys,
				// for example validation.warning.image_mode.change,keyA,keyB.
				validation_messages.add("validation.warning.image_mode.change" + validation_message.toString());
			}
		}

		if (check_image_mode) {
			// The messages are stored on the assembly before WARNING_SETTING_VALIDATION is
			// returned. When no rule matched, nothing is stored and 0 is returned.
			getPrivilege().settingAssembly(settingInterface).setValidationMessges(validation_messages);

			return IPVDeviceResult.WARNING_SETTING_VALIDATION;
		}

		return 0;
	}
}
