/*
 * Mirrors a camera's date and time settings in storage fields: the clock string, clock adjust,
 * display mode, date format, time zone and the summer-time rule. makeDataItemTable binds each
 * field to a device key and builds the matching UI items, and getInterface runs it lazily. On the
 * get path, onPhaseGetSettingDatas sets all three Enable flags back to true and the base class
 * fills the storages. onDataExchangeForGetSetting then splits the device's three-valued display
 * mode into an on/off value and a 24h/12h value, and onDataExchangeForSetSetting joins them again.
 * onPhaseSetSettingDatas clears the shared Enable flags for some groups, runs the base set, and
 * may run the get phase again.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting.model;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItemType;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingPrivilege;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 日時設定クラス実装
 */
public class IPVDeviceSettingImplCameraDate extends IPVDeviceSettingImpl {

	/**
	 * I/Fクラス
	 */
	private IPVDeviceSettingAssembly settingInterface = null;

	/**
	 * 日時
	 */
	private StringStorage dateTime = new StringStorage.Builder().build();
	/**
	 * 時刻の速度設定
	 */
	private IntegerStorage timeAdjust = new IntegerStorage.Builder().build();
	/**
	 * 日時の表示設定（0:OFF, 1:24h, 2:12h）
	 */
	private IntegerStorage timeDisp = new IntegerStorage.Builder().setInitialMinMax(0, 255).setResettable(false).build();
	/**
	 * タイムゾーン
	 */
	private IntegerStorage timeZone = new IntegerStorage.Builder().build();
	/**
	 * 時刻の表示形式
	 */
	private IntegerStorage dateFormat = new IntegerStorage.Builder().build();

	/**
	 * サマータイム
	 */
	private IntegerStorage summerTime = new IntegerStorage.Builder().build();
	/**
	 * The start and end rule of the summer-time period, each bound to one STIMES_* or STIMEE_* key
	 * in makeDataItemTable. The constructor gives all ten fields the same summerParamEnable.
	 */
	private IntegerStorage summerStartMon = new IntegerStorage.Builder().build();
	private IntegerStorage summerStartWeek = new IntegerStorage.Builder().build();
	private IntegerStorage summerStartDayOfWeek = new IntegerStorage.Builder().build();
	/**
	 * The UI offers hours 1 to 12 here. The separate AM/PM field holds 0 for am and 1 for pm.
	 */
	private IntegerStorage summerStartHour = new IntegerStorage.Builder().build();
	private IntegerStorage summerStartAmPm = new IntegerStorage.Builder().build();
	private IntegerStorage summerEndMon = new IntegerStorage.Builder().build();
	private IntegerStorage summerEndWeek = new IntegerStorage.Builder().build();
	private IntegerStorage summerEndDayOfWeek = new IntegerStorage.Builder().build();
	private IntegerStorage summerEndHour = new IntegerStorage.Builder().build();
	private IntegerStorage summerEndAmPm = new IntegerStorage.Builder().build();

	/**
	 * 設定項目の活性状態を保持し、当該状態を基にItemVisivilityの
	 * 計算を行う。
	 * InterfaceDataItemは当該Enableのセッターのみを保持する。
	 */
	private Storage.Enable dateTimeEnable = new Storage.Enable();
	/**
	 * Attached only to dateFormat. onPhaseSetSettingDatas clears it when timeDisp is 0.
	 */
	private Storage.Enable dateFormatEnable = new Storage.Enable();
	/**
	 * One instance is shared by all ten summer start and end storages, so a single setEnable call
	 * switches the whole group.
	 */
	private Storage.Enable summerParamEnable = new Storage.Enable();
	
	
	/**
	 * IPVDeviceSettingItem用
	 */
	private IntegerStorage dateTimeDisp = new IntegerStorage.Builder().build();
	/**
	 * IPVDeviceSettingItem用
	 */
	private IntegerStorage timeFormat =new IntegerStorage.Builder().build();

	
	/**
	 * 設定変更なしの場合にGetSettingを省略する為の処理
	 */
	private StringStorage dateTimeOriginal = new StringStorage.Builder().build();

	/**
	 * 時差リストの数
	 */
	private static final int TIMEZONE_COUNT = 74;

	/**
	 * コンストラクタ
	 * @param controller 機器設定の制御I/F
	 * @param settingIdentifier 機器設定の項目識別
	 */
	public IPVDeviceSettingImplCameraDate(IPVDeviceSettingController controller, int settingIdentifier) {
		super(controller, settingIdentifier);
		
		// Binding happens only here. After this the phase methods change only the Enable objects
		// and never call setEnable on a storage again.
		dateTime.setEnable(dateTimeEnable);
		
		dateFormat.setEnable(dateFormatEnable);

		// All ten summer rule storages get the same Enable instance. timeZone, summerTime,
		// timeAdjust and timeDisp get none.
		summerStartMon.setEnable(summerParamEnable);
		summerStartWeek.setEnable(summerParamEnable);
		summerStartDayOfWeek.setEnable(summerParamEnable);
		summerStartHour.setEnable(summerParamEnable);
		summerStartAmPm.setEnable(summerParamEnable);
		summerEndMon.setEnable(summerParamEnable);
		summerEndWeek.setEnable(summerParamEnable);
		summerEndDayOfWeek.setEnable(summerParamEnable);
		summerEndHour.setEnable(summerParamEnable);
		summerEndAmPm.setEnable(summerParamEnable);
		
	}

	@Override
	public IPVDeviceSetting getInterface() {

		// The tables and the assembly are built on the first call only. If getPrivilege returns
		// null, settingInterface stays null, and the next call runs makeDataItemTable again and
		// retries.
		if (settingInterface == null) {

			// Is/Empty配列が設定されるのと同時に機器設定の実体が生成されるので、
			// I/Fインスタンス生成前にテーブルを生成する
			makeDataItemTable();

			final IPVDeviceSettingPrivilege settingPrivilege = getPrivilege();

			if (settingPrivilege != null) {
				settingInterface = settingPrivilege.createDeviceSettingAssembly(getSettingController(),
						getSettingIdentifier(), this);
			}
		}

		// Returns null when no privilege was available to create the assembly.
		return settingInterface;
	}

	/**
	 * テーブル(Is/Empty配列)の生成
	 * 
	 * 属性InterfaceDataItemはテーブル生成後に外部から
	 * アクセスされる可能性を考慮し、その使用の直前に
	 * 生成する。その為、初期化フェーズで生成しない。
	 */
	private void makeDataItemTable() {

		// Device strings for TIMEDISP are mapped to timeDisp values: "off" to 0, "24" to 1 and
		// "12" to 2. These are the same three cases the switch in onDataExchangeForGetSetting
		// handles.
		List<CgiToEnumValue> cgiToEnumValues = Arrays.asList(new CgiToEnumValue[] {
				new CgiToEnumValue("off", 0), new CgiToEnumValue("24", 1),
				new CgiToEnumValue("12", 2) });

		// Binds each device key to its storage and wire type. TIMEADJUST is the only entry whose
		// second flag is false.
		setArraySettingDataItem(Arrays.asList(new SettingDataItem[] {
				settingDataItem("TIMEDATE", true, true, false).setStorage(dateTime, SettingDataItem.DataType_STRING),
				settingDataItem("TIMEADJUST", true, false, false).setStorage(timeAdjust, SettingDataItem.DataType_INT32),
				settingDataItem("TIMEDISP", true, true, false).setStorage(timeDisp, SettingDataItem.DataType_Enum).setArrayOfCgiToEnumValues(
						cgiToEnumValues, null),
				settingDataItem("TIMEFORMAT", true, true, false).setStorage(dateFormat, SettingDataItem.DataType_INT32),
				settingDataItem("TIMEZONE", true, true, false).setStorage(timeZone, SettingDataItem.DataType_INT32),
				settingDataItem("STIME", true, true, false).setStorage(summerTime, SettingDataItem.DataType_INT32),
				settingDataItem("STIMES_MON", true, true, false).setStorage(summerStartMon, SettingDataItem.DataType_INT32),
				settingDataItem("STIMES_WEEK", true, true, false).setStorage(summerStartWeek, SettingDataItem.DataType_INT32),
				settingDataItem("STIMES_DOTW", true, true, false).setStorage(summerStartDayOfWeek, SettingDataItem.DataType_INT32),
				settingDataItem("STIMES_HOUR", true, true, false).setStorage(summerStartHour, SettingDataItem.DataType_INT32),
				settingDataItem("STIMES_AMPM", true, true, false).setStorage(summerStartAmPm, SettingDataItem.DataType_INT32),
				settingDataItem("STIMEE_MON", true, true, false).setStorage(summerEndMon, SettingDataItem.DataType_INT32),
				settingDataItem("STIMEE_WEEK", true, true, false).setStorage(summerEndWeek, SettingDataItem.DataType_INT32),
				settingDataItem("STIMEE_DOTW", true, true, false).setStorage(summerEndDayOfWeek, SettingDataItem.DataType_INT32),
				settingDataItem("STIMEE_HOUR", true, true, false).setStorage(summerEndHour, SettingDataItem.DataType_INT32),
				settingDataItem("STIMEE_AMPM", true, true, false).setStorage(summerEndAmPm, SettingDataItem.DataType_INT32),

		}));

		/**
		 * 日時の設定項目の取得時更新項目
		 */
		final UpdateSettingItemHandler timeDateHandler = new UpdateSettingItemHandler() {

			@Override
			public int updateSettingItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem dataItem,
					IPVDeviceSettingItem settingItem) {

				final IPVDeviceSettingItem.Privilege settingPrivilege = getPrivilege()
						.settingItem(settingItem);

				int result = 0;

				boolean _nld; // needs layout

				int newVisibility;

				// Visibility of the clock text item is 0 while timeAdjust is 0 and 2 otherwise.
				if(timeAdjust.getValue() == 0){
					newVisibility = 0;
				}else{
					newVisibility = 2;
				}

				// The current visibility is checked first, so setItemVisibility and the result 4
				// happen only on a real change. For example, timeAdjust 3 with the visibility
				// already 2 returns 0.
				if (newVisibility != settingItem.getItemVisibility()) {

					settingPrivilege.setItemVisibility(newVisibility);
					_nld = true;
				}else{

					_nld = false;
				}

				if (_nld) {

					result = 4;
				}

				return result;
			}
		};

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(On/Off)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsOnOff = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("general.setting.selection.on", 0, 1),
				selectionValueItem("general.setting.selection.off", 0, 0) });

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(Time Format)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsTimeFormat = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.timeformat.24h", 0, 0),
				selectionValueItem("basic.timeformat.12h", 0, 1)});

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(Date Format)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsDateFormat = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.dateformat.ddmmyyyy", 0, 1),
				selectionValueItem("basic.dateformat.mmddyyyy", 0, 2),
				selectionValueItem("basic.dateformat.ddmmmyyyy", 0, 3),
				selectionValueItem("basic.dateformat.yyyymmdd", 0, 4),
				selectionValueItem("basic.dateformat.mmmddyyyy", 0, 5)});

		/**
		 * タイムフォーマット、日付表示設定の取得時更新項目
		 */
		final UpdateSettingItemHandler timeFormatHandler = new UpdateSettingItemHandler() {

			// Shared by the time-format item and the date-format item, so both follow the same
			// rule.
			@Override
			public int updateSettingItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem dataItem,
					IPVDeviceSettingItem settingItem) {

				final IPVDeviceSettingItem.Privilege settingPrivilege = getPrivilege()
						.settingItem(settingItem);

				int result = 0;

				boolean _nld; // needs layout

				int newVisibility;

				// Both items get visibility 0 only while dateTimeDisp is 1. For example, a device
				// timeDisp of 0 gives dateTimeDisp 0, and both items get 2.
				if(dateTimeDisp.getValue() == 1){
					newVisibility = 0;
				}else{
					newVisibility = 2;
				}

				if (newVisibility != settingItem.getItemVisibility()) {

					settingPrivilege.setItemVisibility(newVisibility);
					_nld = true;
				}else{

					_nld = false;
				}

				if (_nld) {

					result = 4;
				}

				return result;
			}
		};

		/**
		 * IPVDeviceSettingItem用
		 * タイムゾーンクラスを生成する
		 */
		SelectionItemsCreationHandler itemsTimeZone = new SelectionItemsCreationHandler() {

			// Builds the time-zone list anew on each call: 74 generated entries, two extra entries
			// inserted and one entry removed.
			@Override
			public List<IPVDeviceSettingSelectionValueItem> create(IPVDeviceSettingImpl settingImpl,
					InterfaceDataItem dataItem, String initialSelectionItemName) {

				ArrayList<IPVDeviceSettingSelectionValueItem> items = new ArrayList<IPVDeviceSettingSelectionValueItem>();

				// 一覧を生成
				String item;
				// The item value equals v, so each name and value match, for example item07 has
				// value 7.
				for (int v = 1; v <= TIMEZONE_COUNT; v++) {

					// Locale.ENGLISH with %02d always produces two-digit names such as
					// basic.timezone.item05, whatever the default locale is.
					item = String.format(Locale.ENGLISH,"basic.timezone.item%02d",v);
					items.add(selectionValueItem(item,0,v));
				}

				// Before this insert item15 sits at index 14. Inserting there grows the list from
				// 74 to 75 entries and shifts item15 through item74 up by one.
				insertItemBefore(items, selectionValueItem("basic.timezone.item75", 0, 75), "basic.timezone.item15");
				// The target is found by name, so the earlier shift does not matter: item49 is now
				// at index 49, item76 takes that slot, and the list has 76 entries.
				insertItemBefore(items, selectionValueItem("basic.timezone.item76", 0, 76), "basic.timezone.item49");
				// Removing item52 leaves 75 entries, and value 52 is no longer offered. The
				// helpers' boolean results are ignored, so a missing name leaves the list as it
				// was.
				removeItemWithName(items, "basic.timezone.item52");

				return items;
			}
			
			/**
			 * 指定の文字列を持つItemの直前のインデックスにアイテムを登録する。
			 * @param items 一覧のリスト
			 * @param insertItem 挿入するアイテム
			 * @param targetItem アイテムの文字列
			 * @return 登録した場合true
			 */
			private boolean insertItemBefore(ArrayList<IPVDeviceSettingSelectionValueItem> items,
					IPVDeviceSettingSelectionValueItem insertItem,String targetItem){

				// A linear search on the exact item name; the first match wins.
				int index = -1;
				for(int i=0;i<items.size();i++){

					if(items.get(i).getItemName().equals(targetItem)){
						index = i;
						break;
					}
				}

				// index stays -1 when no item has the name; the list is then untouched and false
				// is returned.
				if (index != -1) {
					// add(int, item) puts the new entry in the target's slot and pushes the target
					// one place later.
					items.add(index,insertItem);
					return true;
				}
				return false;
			}

			/**
			 * 指定のstringを名前にもつアイテムをリストから削除する。
			 * @param items 一覧のリスト
			 * @param targetItem アイテムの文字列
			 * @return 削除した場合true
			 */
			private boolean removeItemWithName(ArrayList<IPVDeviceSettingSelectionValueItem> items,String targetItem){

				// Same name search as insertItemBefore, followed by removal by position.
				int index = -1;
				for(int i=0;i<items.size();i++){

					if(items.get(i).getItemName().equals(targetItem)){
						index = i;
						break;
					}
				}

				// When the name is absent the list is left unchanged and false is returned.
				if (index != -1) {
					items.remove(index);
					return true;
				}
				return false;
			}
		};

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(Summer Time)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsTimeStime = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.summertime.out", 0, 0),
				selectionValueItem("basic.summertime.in", 0, 1),
				selectionValueItem("basic.summertime.auto", 0, 2) });


		/**
		 * サマータイムの取得時更新項目
		 */
		final UpdateSettingItemHandler timeStimeHandler = new UpdateSettingItemHandler() {

			@Override
			public int updateSettingItem(IPVDeviceSettingImpl settingImpl, InterfaceDataItem dataItem,
					IPVDeviceSettingItem settingItem) {

				final IPVDeviceSettingItem.Privilege settingPrivilege = getPrivilege()
						.settingItem(settingItem);

				int result = 0;

				boolean _nld; // needs layout

				int newVisibility;

				// Attached to all ten summer rule items. They get visibility 0 only while
				// summerTime is 2, the value of the basic.summertime.auto entry, and 2 otherwise.
				if(summerTime.getValue() == 2){
					newVisibility = 0;
				}else{
					newVisibility = 2;
				}

				if (newVisibility != settingItem.getItemVisibility()) {

					settingPrivilege.setItemVisibility(newVisibility);
					_nld = true;
				}else{

					_nld = false;
				}

				if (_nld) {

					result = 4;
				}

				return result;
			}
		};

		// The same handler builds the start and the end month lists: 12 entries named
		// basic.summer.mon.01 to 12, with values 1 to 12.
		final SelectionItemsCreationHandler itemsTimeSMon = new SelectionItemsCreationHandler() {
			@Override
			public List<IPVDeviceSettingSelectionValueItem> create(IPVDeviceSettingImpl settingImpl,
					InterfaceDataItem dataItem, String initialSelectionItemName) {

				ArrayList<IPVDeviceSettingSelectionValueItem> items = new ArrayList<IPVDeviceSettingSelectionValueItem>();

				// 一覧を生成
				String item;
				for (int v = 1; v <= 12; v++) {

					item = String.format(Locale.ENGLISH,"basic.summer.mon.%02d",v);
					items.add(selectionValueItem(item,0,v));
				}
				return items;
			}
		};

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(Summer Time)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsTimeSWeek = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.summer.week.1", 0, 1),
				selectionValueItem("basic.summer.week.2", 0, 2),
				selectionValueItem("basic.summer.week.3", 0, 3),
				selectionValueItem("basic.summer.week.4", 0, 4),
				selectionValueItem("basic.summer.week.last", 0, 5) });


		// Day-of-week values run from 0 (sun) to 6 (sat). In the week list above, 1 to 4 are
		// ordinal weeks and 5 is the entry named last.
		List<IPVDeviceSettingSelectionValueItem> itemsTimeSDoW = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.summer.dow.sun", 0, 0),
				selectionValueItem("basic.summer.dow.mon", 0, 1),
				selectionValueItem("basic.summer.dow.tue", 0, 2),
				selectionValueItem("basic.summer.dow.wed", 0, 3),
				selectionValueItem("basic.summer.dow.thu", 0, 4),
				selectionValueItem("basic.summer.dow.fri", 0, 5),
				selectionValueItem("basic.summer.dow.sat", 0, 6)});

		// Hour lists for start and end: basic.summer.hour.01 to 12 with values 1 to 12. AM or PM
		// is chosen through the separate two-entry list.
		final SelectionItemsCreationHandler itemsTimeSHour = new SelectionItemsCreationHandler() {
			@Override
			public List<IPVDeviceSettingSelectionValueItem> create(IPVDeviceSettingImpl settingImpl,
					InterfaceDataItem dataItem, String initialSelectionItemName) {

				ArrayList<IPVDeviceSettingSelectionValueItem> items = new ArrayList<IPVDeviceSettingSelectionValueItem>();

				// 一覧を生成
				String item;
				for (int v = 1; v <= 12; v++) {

					item = String.format(Locale.ENGLISH,"basic.summer.hour.%02d",v);
					items.add(selectionValueItem(item,0,v));
				}
				return items;
			}
		};

		/**
		 * IPVDeviceSettingSelectionValueItemテーブル(Summer Time)作成
		 */
		List<IPVDeviceSettingSelectionValueItem> itemsTimeSAmPm = Arrays.asList(new IPVDeviceSettingSelectionValueItem[] {
				selectionValueItem("basic.summer.ampm.am", 0, 0),
				selectionValueItem("basic.summer.ampm.pm", 0, 1)});



		// UI items in display order. The clock is a TEXT item. Display on/off and time format use
		// the derived dateTimeDisp and timeFormat storages, not timeDisp. timeAdjust has no item
		// and only drives the clock item's visibility. The time-zone and summer-time items have no
		// update handler.
		setArrayInterfaceDataItem(Arrays.asList(new InterfaceDataItem[] {
				settingInterfaceItem("basic.timedate", IPVDeviceSettingItemType.TEXT).setStorage(dateTime).setUpdateSettingItemHandler(timeDateHandler),
				settingInterfaceItem("basic.datetimedisp", IPVDeviceSettingItemType.SELECTION).setStorage(dateTimeDisp).setSelectionItemsArray(itemsOnOff),
				settingInterfaceItem("basic.timeformat", IPVDeviceSettingItemType.SELECTION).setStorage(timeFormat).setSelectionItemsArray(itemsTimeFormat).setUpdateSettingItemHandler(timeFormatHandler),
				settingInterfaceItem("basic.dateformat", IPVDeviceSettingItemType.SELECTION).setStorage(dateFormat).setSelectionItemsArray(itemsDateFormat).setUpdateSettingItemHandler(timeFormatHandler),
				settingInterfaceItem("basic.timezone", IPVDeviceSettingItemType.SELECTION).setStorage(timeZone).setSelectionItemsCreationHandler(itemsTimeZone),
				settingInterfaceItem("basic.summertime", IPVDeviceSettingItemType.SELECTION).setStorage(summerTime).setSelectionItemsArray(itemsTimeStime),
				settingInterfaceItem("basic.summer.start.mon", IPVDeviceSettingItemType.SELECTION).setStorage(summerStartMon).setSelectionItemsCreationHandler(itemsTimeSMon).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.start.week", IPVDeviceSettingItemType.SELECTION).setStorage(summerStartWeek).setSelectionItemsArray(itemsTimeSWeek).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.start.dotw", IPVDeviceSettingItemType.SELECTION).setStorage(summerStartDayOfWeek).setSelectionItemsArray(itemsTimeSDoW).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.start.hour", IPVDeviceSettingItemType.SELECTION).setStorage(summerStartHour).setSelectionItemsCreationHandler(itemsTimeSHour).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.start.ampm", IPVDeviceSettingItemType.SELECTION).setStorage(summerStartAmPm).setSelectionItemsArray(itemsTimeSAmPm).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.end.mon", IPVDeviceSettingItemType.SELECTION).setStorage(summerEndMon).setSelectionItemsCreationHandler(itemsTimeSMon).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.end.week", IPVDeviceSettingItemType.SELECTION).setStorage(summerEndWeek).setSelectionItemsArray(itemsTimeSWeek).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.end.dotw", IPVDeviceSettingItemType.SELECTION).setStorage(summerEndDayOfWeek).setSelectionItemsArray(itemsTimeSDoW).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.end.hour", IPVDeviceSettingItemType.SELECTION).setStorage(summerEndHour).setSelectionItemsCreationHandler(itemsTimeSHour).setUpdateSettingItemHandler(timeStimeHandler),
				settingInterfaceItem("basic.summer.end.ampm", IPVDeviceSettingItemType.SELECTION).setStorage(summerEndAmPm).setSelectionItemsArray(itemsTimeSAmPm).setUpdateSettingItemHandler(timeStimeHandler),

		}));



	}


	/**
	 * フェーズ：機器設定値の取得
	 * <p>
	 * 呼び出し直後に機器とのデータ交換。
	 */
	@Override
	protected int onPhaseGetSettingDatas() {

		//設定項目の活性状態を初期化する
		dateTimeEnable.setEnable(true);
		// All three flags are reset to true before every fetch. This undoes any clearing done by
		// onPhaseSetSettingDatas, so each fetch starts with every group enabled.
		dateFormatEnable.setEnable(true);
		summerParamEnable.setEnable(true);

		// The base class result is returned unchanged.
		return super.onPhaseGetSettingDatas();
	}

	/**
	 * データ交換：機器設定値の取得
	 * <p>
	 * onPhaseGetSettingDataを通して機器設定値を
	 * SharedStorage経由で取得した後に呼び出される。
	 * <p>
	 */
	@Override
	protected int onDataExchangeForGetSetting() {

		//設定値の変更監視用に格納
		dateTimeOriginal.setValue(dateTime.getValue());

		//日付と時刻の表示形式をFlagとする
		switch(timeDisp.getValue()){

		// dateTimeOriginal now holds the fetched clock for the change check in
		// onPhaseSetSettingDatas. For example, device "12" gives timeDisp 2, which gives
		// dateTimeDisp 1 and timeFormat 1. Any value outside 0 to 2 leaves both derived values as
		// they were.
		case 0:
			dateTimeDisp.setValue(0);
			timeFormat.setValue(0);
			break;
		case 1:
			dateTimeDisp.setValue(1);
			timeFormat.setValue(0);
			break;
		case 2:
			dateTimeDisp.setValue(1);
			timeFormat.setValue(1);
			break;
		default:
			break;
		}
		// Always returns 0, whatever timeDisp held.
		return 0;
	}

	/**
	 * データ交換：機器設定値の設定
	 * <p>
	 * onPhaseSetSettingDataを通して機器設定値を
	 * SharedStorage経由で設定した後に呼び出される。
	 * <p>
	 * 呼び出し時点ではSharedStorageの内容は更新済み、
	 * Request]Bodyは未生成の状態となる。
	 * このタイミングでクライアントから書き換え
	 * られたインターフェースデータを所定の値に変換する。
	 */
	@Override
	protected int onDataExchangeForSetSetting() {

		// The inverse of the get mapping. Display off gives 0 whatever timeFormat holds; on with
		// 24h (0) gives 1; on with 12h gives 2. For example, the get value 2 comes back as 2.
		if(dateTimeDisp.getValue() == 1){
			if(timeFormat.getValue() == 0){
				timeDisp.setValue(1);
			}else{
				timeDisp.setValue(2);
			}
		}else{
			timeDisp.setValue(0);
		}
		// Always returns 0; timeDisp is overwritten on every call.
		return 0;
	}

	/**
	 * フェーズ：機器設定値の設定
	 * <p>
	 * 呼び出し直後に機器とのデータ交換。
	 */
	@Override
	protected int onPhaseSetSettingDatas() {

		// The later checks can only set this to false. It ends true only when the clock changed,
		// timeDisp is not 0 and summerTime is 2.
		boolean reGetSetting = false;

		//日時
		if(dateTimeOriginal.getValue() != null && dateTime.getValue() != null
				&&dateTimeOriginal.getValue().equals(dateTime.getValue())){

			// The clock counts as unchanged only when both values are non-null and equal. A null
			// on either side counts as changed and keeps dateTimeEnable true.
			dateTimeEnable.setEnable(false);
			reGetSetting = false;

		}else{

			dateTimeEnable.setEnable(true);
			reGetSetting = true;
		}

		//タイム表示形式と時刻表示形式
		if(timeDisp.getValue() == 0){
			// A display mode of 0 clears the date-format flag and also clears reGetSetting.
			dateFormatEnable.setEnable(false);
			reGetSetting = false;

		}else{
			dateFormatEnable.setEnable(true);
		}

		//サマータイムの設定
		if(summerTime.getValue() != 2){
			// The summer rule group stays enabled only for summerTime 2, the same test
			// timeStimeHandler uses for visibility.
			summerParamEnable.setEnable(false);
			reGetSetting = false;

		}else{
			summerParamEnable.setEnable(true);
		}

		// The base set runs after all three flags are decided.
		final int result = super.onPhaseSetSettingDatas();

		// A non-zero base result is returned at once, and the get phase is skipped.
		if (result != 0) {

			return result;
		}

		// When all three conditions held, the method returns 0 without fetching. Otherwise it
		// falls through to onPhaseGetSettingDatas, which resets the flags to true and returns that
		// fetch's result. For example, an unchanged clock leads to the get phase.
		if (reGetSetting) {

			return result;
		}

		return onPhaseGetSettingDatas();
	}


}
