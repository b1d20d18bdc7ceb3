/*
 * Links a device's CGI parameters to user-facing setting items through two tables: data records (a
 * CGI key, a storage and conversion rules) and interface records (an item name, an item type, a
 * storage and handlers). A get request runs on a shared pool of four threads: it builds the
 * setting items once, fetches the keyed values into storages through the core CGI calls, and then
 * copies the storages into the items. A set request goes the other way: item values go into
 * storages, storages are turned into strings and sent, and the device's reply is parsed back into
 * the storages and shown in the items. Blocking wrappers built on a lock and a condition turn the
 * asynchronous CGI calls into plain calls, and each request ends by calling its completion handler
 * on the worker thread. A subclass supplies the interface, both tables, the item factory and the
 * privilege object before any request is sent.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting.model;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingButtonItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingCore;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingIntegerItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingItemType;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingPrivilege;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingTextItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A subclass must implement getInterface and fill the data table and the interface table. For an
 * assembly interface it must also set the item factory and the privilege object, because item
 * creation and item updates dereference both without null checks.
 */
public abstract class IPVDeviceSettingImpl {
	
	// ---------------------------------------------------------------------------------------
	// param of a setting item
	
	protected enum SettingResult {
		/**
		 * The codes are grouped by hundreds: 0 is success, the 100s are general errors, the 200s
		 * are per-value conversion errors, 300 is a storage and item type mismatch, and the 400s
		 * are table errors.
		 */
		SUCCESS(0),                                     // no error
		ERROR_NOT_SUPPORT(100),                         // operation not support
		ERROR_DEVICE_RESPONSE_FORMAT(101),              // device reponse format is unexpected
		ERROR_EMPTY(102),                               // empty operation
		
		ERROR_DATAITEM_FORMAT(200),                     // Json format for response of a device.
		ERROR_DATAITEM_FORMAT_NOT_INTEGER(201),         // The string value is not integer
		ERROR_DATAITEM_FORMAT_NOT_FLOAT(202),           // The string value is not floating point number
		ERROR_DATAITEM_INVALIDTYPE(203),                // Item type is invalid, Debug/Adoption time Error
		ERROR_DATAITEM_ENUM_VALUE_NOT_MATCH(204),       // Device response integer value has no associate value of interface item
		ERROR_DATAITEM_OPERATION_FORBIDDEN(205),        // Item can not operate due to enable flag

		ERROR_SETTING_ITEM_TYPE_NOT_MATCH(300),         // Setting item type and data item type are not compatible
		
		ERROR_DATA_TABLE_NOT_EXIST(400),                // Data table does not exist. This is adoption time error.
		ERROR_INTERFACE_TABLE_NOT_EXIST(401),           // Interface table does not exist. This is adoption time error.
		;
		
		/**
		 * Numeric value that is compared against the int results of the phase chain, so SUCCESS
		 * must stay 0 to match the checks against 0.
		 */
		private final int code;
		
		private SettingResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
	}
	
	/**
	 * record to model device setting items.
	 */
	protected static class Storage {
		
		/**
		 * A single Enable can be attached to several storages, so clearing it removes all of their
		 * keys from both the get and the set requests in one step.
		 */
		public static class Enable {
		    private boolean enable = true;
		    
		    public void setEnable(boolean enable) {
		        this.enable = enable;
		    }
		    
		    public boolean isEnable() {
		        return this.enable;
		    }
		}
		
		/**
		 * While this is null the storage counts as enabled.
		 */
		private Enable storageEnable = null;
		private boolean enable = true;
		
		public Storage() {
		}
		
		public void setEnable(Enable e) {
		    this.storageEnable = e;
		}
		
		/**
		 * cgiGetDataRequest and cgiSetDataRequest call this on every data record's storage and
		 * leave out each key whose storage reports false.
		 */
		public boolean isEnable() {
		    if (this.storageEnable != null)
		        return this.storageEnable.isEnable();
		    else
		        return true;
		}
	}
	
	/**
	 * integer storage record to model Integer and selection device setting items.
	 */
	protected static class IntegerStorage extends Storage {

		/**
		 * The setters are package-private. Any bound that is not set stays 0 and resettable stays
		 * false, so a builder used without setInitialMinMax produces a 0..0 range.
		 */
		public static class Builder {
			
			private boolean resettable;
			private int initialMin;
			private int initialMax;
			
			Builder setInitialMinMax(int initialMin, int initialMax) {
				this.initialMin = initialMin;
				this.initialMax = initialMax;
				return this;
			}
			
			Builder setResettable(boolean resettable) {
				this.resettable = resettable;
				return this;
			}
			
			/**
			 * The min and max given here are what makeSettingInterfaceItem passes to the integer
			 * item builder when the item is first created.
			 */
			IntegerStorage build() {
				return new IntegerStorage(initialMin, initialMax, resettable);
			}
		}
		
		/**
		 * Stays 0 until storeValue, applyInterfaceItem or updateInterfaceItem writes it, and 0 is
		 * what makeSetDataValue would send until then.
		 */
		private int value;
		private int min;
		private int max;
		private boolean resettable;
		/**
		 * Only setReset changes this flag; the constructor starts it at false.
		 */
		private boolean reset;
		
		public void setValue(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		}
		
		public void setMin(int min) {
			this.min = min;
		}
		
		public int getMin() {
			return this.min;
		}
		
		public void setMax(int max) {
			this.max = max;
		}
		
		public int getMax() {
			return this.max;
		}
		
		public void setReset(boolean reset) {
			this.reset = reset;
		}
		
		public boolean isReset() {
			return this.reset;
		}
		
		public boolean isResettable() {
			return this.resettable;
		}
		
		/**
		 * Private, so instances come only from Builder.build().
		 */
		private IntegerStorage(int min, int max, boolean resettable){
			this.min = min;
			this.max = max;
			this.resettable = resettable;
			this.reset = false;
		}
	}
	
	/**
	 * string storage record to model Text device operation.
	 */
	protected static class StringStorage extends Storage {

		/**
		 * The max length set here is handed to the text item builder when the text setting item is
		 * created.
		 */
		public static class Builder {
			
			private int maxLength = -1;	// undefined
			
			public Builder setMaxLength(int maxLength) {
				this.maxLength = maxLength;
				return this;
			}
			
			public StringStorage build() {
				return new StringStorage(this.maxLength);
			}
		}
		
		/**
		 * Null until a get response, a handler or applyInterfaceItem stores a string.
		 */
		private String value;
		
		private int maxLength;

		public void setValue(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
		
		public int getMaxLength() {
			return this.maxLength;
		}
		
		/**
		 * Package-private; instances are normally made through Builder, which starts the max
		 * length at -1.
		 */
		StringStorage(int maxLength) {
			this.maxLength = maxLength;
		}
	}
	
	// ---------------------------------------------------------------------------------------
	// record to maintain Get Data and Set Data operations
	protected static class SettingDataItem {
		
		/**
		 * INT32, INT16 and INT8 are handled alike by storeValue and makeSetDataValue: each is
		 * parsed as a full int with no narrowing, so "300" on an INT8 record is stored as 300.
		 * FLOAT and DOUBLE are rejected with ERROR_DATAITEM_INVALIDTYPE. A dataType left at its
		 * default of 0 means there is no built-in conversion, and the storage is not touched.
		 */
		public static final int DataType_Enum = 4;
		public static final int DataType_INT32 = 1;
		public static final int DataType_INT16 = 2;
		public static final int DataType_INT8 = 3;
		public static final int DataType_STRING = 5;
		public static final int DataType_FLOAT = 6;
		public static final int DataType_DOUBLE = 7;
		
		/**
		 * Key used in the CGI request and response maps. A null or empty key keeps the record out
		 * of both the get and the set requests. If two records share a key, the key list holds it
		 * twice while the lookup map keeps only the later record, so the later record is processed
		 * twice and the earlier one is never filled.
		 */
		String cgiKey;
		
		/**
		 * Decides whether the key joins a get request. processGetDataValue also checks it, so a
		 * value echoed back by a set request for a record with this flag false is reported as
		 * ERROR_DATAITEM_OPERATION_FORBIDDEN.
		 */
		boolean enableGetData;
		/**
		 * Decides whether the key joins a set request.
		 */
		boolean enableSetData;
		boolean enableGetRange;
		
		/// setting value is stored to this storage after getRequest().
		Storage storage;
		/**
		 * Selects the conversion branch in storeValue and makeSetDataValue; the values are the
		 * DataType_ constants above.
		 */
		int dataType;	// DataType_Enum, DataType_INT32, DataType_int16, DataType_int8, DataType_string, DataType_float, DataType_double
		
		// binding of integer value gotton from device to enum value which holds by interface item
		List<CgiToEnumValue> arrayOfCgiToEnumValues;
		
		// Null value is available in case that process is not supported.
		NotMatchHandler processNotMatchHandler;
		
		// following handlers are introduced to manage operation that cgi/callback may couple with specific device.
		// If they are null, standard operations are performed.
		ValueForKeyHandler valueForKeyHandler;		// call for getting value that to be sent to device
		/**
		 * When set, this replaces storeValue completely for incoming values, and its result
		 * becomes the per-key error when it is not SUCCESS.
		 */
		ParseGetDataValueHandler parseGetDataValueHandler;	// call for parsing value got from device
		
		public String getCgiKey() {
		    return this.cgiKey;
		}
		
		public boolean isEnableGetData() {
		    return this.enableGetData;
		}
		
		public boolean isEnableSetData() {
		    return this.enableSetData;
		}
		
		public boolean isEnableGetRange() {
		    return this.enableGetRange;
		}
		
		public Storage getStorage() {
		    return this.storage;
		}
		
		public int getDataType() {
		    return this.dataType;
		}
		
		public List<CgiToEnumValue> getArrayOfCgiToEnumValues() {
		    return this.arrayOfCgiToEnumValues;
		}
		
		public NotMatchHandler getProcessNotMatchHandler() {
		    return this.processNotMatchHandler;
		}
		
		public ValueForKeyHandler getValueForKeyHandler() {
		    return this.valueForKeyHandler;
		}
		
		public ParseGetDataValueHandler getParseGetDataValueHandler() {
		    return this.parseGetDataValueHandler;
		}
		
		public SettingDataItem() {

		}
		
		/**
		 * Each setter returns this, so a record is built in one chained expression that starts
		 * from settingDataItem(...).
		 */
		public SettingDataItem setCgi(String cgiKey, boolean enableGetData, boolean enableSetData, boolean enableGetRange) {
		    this.cgiKey = cgiKey;
		    this.enableGetData = enableGetData;
		    this.enableSetData = enableSetData;
		    this.enableGetRange = enableGetRange;
		    
		    return this;
		}
		
		/**
		 * For built-in conversion the storage class must fit the type: IntegerStorage for the
		 * integer and enum types, StringStorage for STRING. Any other pairing gives
		 * ERROR_SETTING_ITEM_TYPE_NOT_MATCH in both directions.
		 */
		public SettingDataItem setStorage(Storage storage, int dataType) {
		    this.storage = storage;
		    this.dataType = dataType;
		    
		    return this;
		}
		
		/**
		 * The list is searched in order in both directions, and the first match wins, on cgiValue
		 * when reading and on enumValue when writing. The handler is used only when reading.
		 */
		public SettingDataItem setArrayOfCgiToEnumValues(List<CgiToEnumValue> arrayOfCgiToEnumValues, NotMatchHandler processNotMatchHandler) {
		    this.arrayOfCgiToEnumValues = arrayOfCgiToEnumValues;
		    this.processNotMatchHandler = processNotMatchHandler;
		    
		    return this;
		}
		
		/**
		 * Either handler may be null; a null handler falls back to the built-in conversion for
		 * that direction.
		 */
		public SettingDataItem setDataHandlers(ValueForKeyHandler valueForKeyHandler, ParseGetDataValueHandler parseGetDataValueHandler) {
		    this.valueForKeyHandler = valueForKeyHandler;
		    this.parseGetDataValueHandler = parseGetDataValueHandler;
		    
		    return this;
		}
	}
	
	// ---------------------------------------------------------------------------------------
	// Values beyond device interface or values of three dimensional
	// For the value to be sent to device, the handler need to return the value from the setting interface item.
	protected static abstract class ValueForKeyHandler {
		/**
		 * Whatever string this returns is sent as the key's value and counts as SUCCESS; the
		 * record's dataType and storage are not consulted.
		 */
		public abstract String valueForKey(IPVDeviceSettingImpl impl, SettingDataItem dataItem, String key);
	}

	// For data from device, the handler need to set value to setting interface item correctly.
	protected static abstract class ParseGetDataValueHandler {
		/**
		 * Receives the response value with its backslashes already stripped, and must write it
		 * wherever the item expects it, since no storage write follows.
		 */
		public abstract SettingResult parseGetDataValue(IPVDeviceSettingImpl impl, SettingDataItem dataItem, String key, String value);
	}

	// ---------------------------------------------------------------------------------------
	// record to define interface item
	protected static class InterfaceDataItem {
		
		/**
		 * Records are matched to setting items and to fired items by equals on this name, and the
		 * first record with the name wins.
		 */
		String itemName;
		
		/// setting value is stored to this storage after getRequest().
		Storage storage;
		/**
		 * Compared with the IPVDeviceSettingItemType constants; a type that is none of TEXT,
		 * INTEGER, SELECTION or BUTTON makes item creation fail with ERROR_NOT_SUPPORT.
		 */
		int itemType;
		/**
		 * Passed unchanged to the item factory; the two-argument settingInterfaceItem helper uses
		 * 0.
		 */
		int itemVisibility;
		/**
		 * Takes precedence over the creation handler when both are set.
		 */
		List<IPVDeviceSettingSelectionValueItem> selectionItemArray;
		
		// following handlers are available only if selectionItemArray is null.
		SelectionItemsCreationHandler selectionItemsCreationHandler;

		// called by fireItemRequest()
		FireItemHandler fireItemHandler;
		
		// check or setting operation of item
		UpdateSelectionItemHandler updateSelectionItemHandler;
		/**
		 * Runs in updateInterfaceItem before the storage value is copied into the item, and again
		 * for every item in itemChangedAndIntegrityCheck. It has no getter and is read through the
		 * field.
		 */
		UpdateSettingItemHandler updateSettingItemHandler;
		
		public String getItemName() {
		    return this.itemName;
		}
		
		public int getItemType() {
		    return this.itemType;
		}
		
		public int getItemVisibility() {
		    return this.itemVisibility;
		}
		
		public Storage getStorage() {
		    return this.storage;
		}
		
		public List<IPVDeviceSettingSelectionValueItem> getSelectionItemArray() {
		    return this.selectionItemArray;
		}
		
		public SelectionItemsCreationHandler getSelectionItemsCreationHandler() {
		    return this.selectionItemsCreationHandler;
		}
		
		public FireItemHandler getFireItemHandler() {
		    return this.fireItemHandler;
		}
		
		public UpdateSelectionItemHandler getUpdateSelectionItemHandler() {
		    return this.updateSelectionItemHandler;
		}
		
		/**
		 * Chained setters, as on SettingDataItem; this one is what the settingInterfaceItem
		 * helpers call.
		 */
		public InterfaceDataItem setItem(String itemName, int itemType, int itemVisibility) {
		    this.itemName = itemName;
		    this.itemType = itemType;
		    this.itemVisibility = itemVisibility;
		    
		    return this;
		}
		
		/**
		 * For TEXT items this must be a StringStorage, and for INTEGER and SELECTION items an
		 * IntegerStorage. makeSettingInterfaceItem casts it without a check, and the apply and
		 * update paths return a type mismatch otherwise.
		 */
		public InterfaceDataItem setStorage(Storage storage) {
		    this.storage = storage;
		    
		    return this;
		}
		
		public InterfaceDataItem setSelectionItemsArray(List<IPVDeviceSettingSelectionValueItem> selectionArray) {
		    this.selectionItemArray = selectionArray;
		    
		    return this;
		}
		
		public InterfaceDataItem setSelectionItemsCreationHandler(SelectionItemsCreationHandler handler) {
		    this.selectionItemsCreationHandler = handler;
		    
		    return this;
		}
		
		public InterfaceDataItem setFireItemHandler(FireItemHandler handler) {
		    this.fireItemHandler = handler;
		    
		    return this;
		}
		
		public InterfaceDataItem setUpdateSelectionItemHandler(UpdateSelectionItemHandler handler) {
		    this.updateSelectionItemHandler = handler;
		    
		    return this;
		}
		
		public InterfaceDataItem setUpdateSettingItemHandler(UpdateSettingItemHandler handler) {
		    this.updateSettingItemHandler = handler;
		    
		    return this;
		}
	}

    // ---------------------------------------------------------------------------------------
	// handler/callback
	
	// Value returned by device response may not match to enumValue which defined by IPVDeviceSettingSelectionValueItem
	protected static abstract class NotMatchHandler {
		/**
		 * The returned int is stored as the enum value when the device string matches no entry in
		 * the table.
		 */
		public abstract int notMatch(SettingDataItem dataItem, String cgiValue);
	}
	
	// call for Button interface item
	protected static abstract class FireItemHandler {
		/**
		 * The returned code is passed unchanged to the completion handler of fireItemRequest.
		 */
		public abstract int fireItem(IPVDeviceSettingImpl dataModel, InterfaceDataItem interfaceItem, String cgiName);
	}

	// Setting value may be changed after setting item is produced or initialized.
	// If there may be impact on other item, a handler should be implemented in a model class of IPVDeviceSetting derived class.
	// This handler could also process code doing at the time specialized.
	protected static abstract class UpdateSelectionItemHandler {
		/**
		 * Called once for each selection value item of the selection. Its results are ORed
		 * together in itemChangedAndIntegrityCheck but not read in updateInterfaceItem.
		 */
		public abstract int updateSelectionItem(IPVDeviceSettingImpl impl, InterfaceDataItem dataItem, IPVDeviceSettingSelectionValueItem selectionItem);
	}

	// Setting value may be changed after setting item is produced or initialized.
	protected static abstract class UpdateSettingItemHandler {
		/**
		 * Its result is ORed into the return of itemChangedAndIntegrityCheck but not read by
		 * updateInterfaceItem.
		 */
		public abstract int updateSettingItem(IPVDeviceSettingImpl impl, InterfaceDataItem dataItem, IPVDeviceSettingItem item);
	}
	
	protected static abstract class SelectionItemsCreationHandler {
		/**
		 * Called once, when the selection setting item is built, and only if no static selection
		 * list is set; its list goes to the selection builder as is.
		 */
		public abstract List<IPVDeviceSettingSelectionValueItem> create(IPVDeviceSettingImpl impl, InterfaceDataItem dataItem, String cgiName);
	}

	// handlers for completion of request operation
	public abstract static class CompletionHandler {
		/**
		 * For the request methods this is called on a pool worker thread, not on the thread that
		 * sent the request.
		 */
		public abstract void completion(int resultCode);
	}

	/**
	 * Used by the CGI accessors; the map may be null, for example when a get or set has no per-key
	 * errors.
	 */
	protected abstract static class CompletionWithMapHandler<K,V> {
		public abstract void completion(Map<K, V> map, int resultCode);
	}

	protected abstract static class CompletionWithDataHandler<D> {
		public abstract void completion(D data, int resultCode);
	}

	// ---------------------------------------------------------------------------------------
	// member variables for IPVDeviceSettingImpl class
	
	/// for internal communication between settingController and dataModel
	private IPVDeviceSettingController settingController;
	protected IPVDeviceSettingController getSettingController() {
		return settingController;
	}
	private int settingIdentifier;
	protected int getSettingIdentifier() {
		return settingIdentifier;
	}

	// Values got by capability request
	private Map<String, String> mapGetCapability;
	protected Map<String, String> getGetCapability() {
		return mapGetCapability;
	}
	
	// Array to hold records of GETdata/SETdata operation of setting data item
	private List<SettingDataItem> arraySettingDataItem;
	/**
	 * Read and written by the get and set phases; when null, those phases succeed without
	 * contacting the device.
	 */
	protected List<SettingDataItem> getArraySettingDataItem() {
		return arraySettingDataItem;
	}
	protected void setArraySettingDataItem(List<SettingDataItem> arraySettingDataItem) {
		this.arraySettingDataItem = arraySettingDataItem;
	}
	
	// Array to hold interface item
	private List<InterfaceDataItem> arrayInterfaceDataItem;
	protected List<InterfaceDataItem> getArrayInterfaceDataItem() {
		return arrayInterfaceDataItem;
	}
	/**
	 * When null, the item creation phase fails with ERROR_DATA_TABLE_NOT_EXIST, and the update and
	 * apply phases do nothing.
	 */
	public void setArrayInterfaceDataItem(List<InterfaceDataItem> arrayInterfaceDataItem) {
		this.arrayInterfaceDataItem = arrayInterfaceDataItem;
	}
	
	// ---------------------------------------------------------------------------------------
	// shared queue for requests
	static ProcessQueue processQueue;
	/**
	 * Guards only the lazy creation of the shared queue.
	 */
	static Object classLock = new Object();
	
	/**
	 * The first caller creates a pool of four threads under classLock, so concurrent first
	 * requests still end up with a single pool, and later callers reuse it.
	 */
	private ProcessQueue getProcessQueue() {
		synchronized (classLock) 
		{
			if(processQueue == null) {
				processQueue = new ProcessQueue(4, 4);
			}
		}
		return processQueue;
	}
	
	// ---------------------------------------------------------------------------------------
	// factory and privilege interface
	private IPVDeviceSettingItem.ItemFactory itemFactory = null;
	public void setItemFactory(IPVDeviceSettingItem.ItemFactory itemFactory) {
		this.itemFactory = itemFactory;
	}
	public IPVDeviceSettingItem.ItemFactory getItemFactory() {
		return itemFactory;
	}

	/**
	 * Used to install items on the assembly and to write values through setValueInternal; it must
	 * be set before any request on an assembly interface.
	 */
	private IPVDeviceSettingPrivilege privilege = null;
	public void setPrivilege(IPVDeviceSettingPrivilege privilege) {
		this.privilege = privilege;
	}
	public IPVDeviceSettingPrivilege getPrivilege() {
		return this.privilege;
	}
	
	
	// ---------------------------------------------------------------------------------------
	//
	// superclass overriding part.
	//

	public IPVDeviceSettingImpl(IPVDeviceSettingController controller, int nSettingIdentifier) {
		// Only the target device is read from the controller, by the CGI accessors.
		settingController = controller;
		settingIdentifier = nSettingIdentifier;
	}
	
	/**
	 * Called several times during each phase; only when it returns an IPVDeviceSettingAssembly do
	 * the item creation, update and apply phases touch any items.
	 */
	public abstract IPVDeviceSetting getInterface();
	
	/*
	 * Data exchange hooks called before updating setting items and before sending setting data.
	 * Derived classes override them when needed.
	 * 
	 * return code  0 on success, otherwise an error code
	 */
	protected int onDataExchangeForGetSetting() { return 0; }
	/**
	 * In a set request this runs after validation and before the values are sent;
	 * onDataExchangeForGetSetting runs after both get and set data exchanges, just before items
	 * are refreshed.
	 */
	protected int onDataExchangeForSetSetting() { return 0; }

	// call handlers
	protected int onPhaseCreateSettingItems() {
		// Every table or creation error is collapsed into ERROR_INTERNAL here, so the caller
		// cannot tell which record failed.
		if(makeAllSettingInterfaceItems() != SettingResult.SUCCESS) {
			return IPVDeviceResult.ERROR_INTERNAL;
		}

		return 0;
	}

	/**
	 * A null data table counts as success, and so does a table with no enabled keys, because no
	 * device call is made.
	 */
	protected int onPhaseGetSettingDatas() {
		// getData action
		if(arraySettingDataItem != null) {
			return actionGetData(arraySettingDataItem);
		}
		else 
			return 0;
	}
	
	/**
	 * Default phase hooks that succeed without doing anything; a subclass overrides them to add
	 * range fetching or validation.
	 */
	protected int onPhaseGetRangeDatas() { return 0; }
	protected int onPhaseValidateSettingDatas() { return 0; }

	/**
	 * Pushes storage values into the assembly's current items; for an interface that is not an
	 * assembly it returns 0 and changes nothing.
	 */
	protected int onPhaseUpdateSettingItems() {
		if(arrayInterfaceDataItem != null) {
			IPVDeviceSetting iface = getInterface();
			if(iface instanceof IPVDeviceSettingAssembly) {
				IPVDeviceSettingAssembly assembly = (IPVDeviceSettingAssembly)iface;
				List<IPVDeviceSettingItem> items = assembly.getSettingItems();
				return actionUpdateSettingItems(items, arrayInterfaceDataItem);
			}
		}

		return 0;
	}

	/**
	 * Copies the assembly's current item values into their storages, which must happen before
	 * onPhaseSetSettingDatas reads those storages to build the values it sends.
	 */
	protected int onPhaseApplySettingItems() {
		if(arrayInterfaceDataItem != null) {
			IPVDeviceSetting iface = getInterface();
			if(iface instanceof IPVDeviceSettingAssembly) {
				IPVDeviceSettingAssembly assembly = (IPVDeviceSettingAssembly)iface;
				List<IPVDeviceSettingItem> items = assembly.getSettingItems();
				return actionApplySettingItems(items, arrayInterfaceDataItem);
			}

		}

		return 0;
	}

	/**
	 * Only the result code of the CGI exchange is returned; per-key conversion errors gathered by
	 * cgiSetDataRequest do not fail this phase.
	 */
	protected int onPhaseSetSettingDatas() {
		// setData action
		if(arraySettingDataItem != null) {
			return actionSetData(arraySettingDataItem);
		}
		else 
			return 0;
	}

    // ---------------------------------------------------------------------------------------
	/**
	 * Dispatch get data request, this may leads cgi communication with device(s).
	 * list for every items and its mapping
	 * 
	 * @param completion    the completion handler for this method. 
	 */
	public void sendGetDataRequest(final CompletionHandler completion) {

	    // Runs the get phases in a fixed order: create items if needed, fetch data, fetch ranges,
	    // subclass exchange, then update items. The first non-zero result stops the chain and
	    // becomes the completion code.
	    Callable<Integer> capableTask = new Callable<Integer>(){
	        
            @Override
            public Integer call() throws Exception {
                
                int nResult = SettingResult.SUCCESS.getCode();
                
                // setting items are created on first request
                if(getInterface() instanceof IPVDeviceSettingAssembly) {
                    
                    IPVDeviceSettingAssembly assembly = (IPVDeviceSettingAssembly)getInterface();
                    List<IPVDeviceSettingItem> settingItems = assembly.getSettingItems();
                    // Items are created only while the assembly holds none, so only the first
                    // successful request builds them and later requests reuse the same item
                    // objects.
                    if(settingItems == null  ||  settingItems.size() == 0) {
                        nResult = onPhaseCreateSettingItems();
                        
                        if(nResult != SettingResult.SUCCESS.getCode()) {
                            return nResult;
                        }
                    }
                }
                
                // phaseGetSettingDatas
                // getData action
                nResult = onPhaseGetSettingDatas();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }

                // phaseGetRangeDatas
                nResult = onPhaseGetRangeDatas();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }

                // derived class do the operation on this method call.
                nResult = onDataExchangeForGetSetting();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }

                // phaseUpdateSettingItems
                nResult = onPhaseUpdateSettingItems();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }

                return nResult;
            }
	    };
	    
	    ProcessQueue q = getProcessQueue();
        // done() runs on the worker thread once call() has ended, so get() returns at once. An
        // exception thrown by a phase is printed and reported as ERROR_SETTING_INTERNAL, while a
        // cancelled or interrupted task calls no completion at all.
        Future<?> task = new FutureTask<Integer>(capableTask)
        {
            @Override
            public void done ()
            {
                try {
                    Integer result = this.get();
                    completion.completion(result != null ? result.intValue() : IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (InterruptedException e) {
                    // no completion is reported
                }
                catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    cause.printStackTrace();
                    completion.completion(IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (CancellationException e)
                {
                    // no completion is reported
                }
            }
        };
        // Returns at once; the pool runs at most four requests at a time and queues any others in
        // an unbounded FIFO queue.
        q.execute(task);		
	}

	/**
	 * Dispatch set data request, this may leads cgi communication to device(s)
	 *
	 * @param completion    the completion handler for this method.
	 */
	public void sendSetSettingRequest(final CompletionHandler completion) {

        // Order matters: items are applied to storages first so the set phase reads fresh values,
        // and after sending, the get exchange and item update run so the items show the values the
        // device echoed back, which cgiSetDataRequest has parsed into the storages.
        Callable<Integer> capableTask = new Callable<Integer>(){
            
            @Override
            public Integer call() throws Exception {
                
                int nResult = SettingResult.SUCCESS.getCode();
                // to apply setting values to cgi stores
                nResult = onPhaseApplySettingItems();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }
                
                // phaseValidateSettingDatas
                nResult = onPhaseValidateSettingDatas();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }
                
                // derived class exchanges data before setting
                nResult = onDataExchangeForSetSetting();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }
                
                nResult = onPhaseSetSettingDatas();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }
                
                // derived class do the operation on this method call.
                nResult = onDataExchangeForGetSetting();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }
                
                // phaseUpdateSettingItems
                nResult = onPhaseUpdateSettingItems();
                if(nResult != SettingResult.SUCCESS.getCode()) {
                    return nResult;
                }

                return nResult;
            }
        };
        
        ProcessQueue q = getProcessQueue();
        Future<?> task = new FutureTask<Integer>(capableTask)
        {
            @Override
            public void done ()
            {
                try {
                    Integer result = this.get();
                    completion.completion(result != null ? result.intValue() : IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (InterruptedException e) {
                    // no completion is reported
                }
                catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    cause.printStackTrace();
                    completion.completion(IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (CancellationException e)
                {
                    // no completion is reported
                }
            }
        };
        q.execute(task);		
	}

	/**
	 * fire the item
	 *
	 * @param completion    the completion handler for this method.
	 */
	public void fireItemRequest(final IPVDeviceSettingItem item, final CompletionHandler completion) {

        // Finds the first interface record named like the item and runs its fire handler on a
        // worker thread. It returns ERROR_SETTING_INTERNAL if the table is null, no record
        // matches, or the first match has no handler, and break keeps later records with the same
        // name out of the search.
        Callable<Integer> capableTask = new Callable<Integer>(){
            
            @Override
            public Integer call() throws Exception {
                
                int nResult = IPVDeviceResult.ERROR_SETTING_INTERNAL;
                
                String settingItemName = item.getItemName();
                
                if(arrayInterfaceDataItem == null) {
                    return nResult;
                } 
                
                for(InterfaceDataItem interfaceDataItem : arrayInterfaceDataItem) {
                    if(interfaceDataItem.getItemName().equals(settingItemName)) {
                        if(interfaceDataItem.getFireItemHandler() != null) {
                            nResult = interfaceDataItem.getFireItemHandler().fireItem(
                                    IPVDeviceSettingImpl.this, interfaceDataItem, settingItemName);
                            return nResult;
                        }
                        break;
                    }
                }
                
                return nResult;
            }
        };
        
        ProcessQueue q = getProcessQueue();
        Future<?> task = new FutureTask<Integer>(capableTask)
        {
            @Override
            public void done ()
            {
                try {
                    Integer result = this.get();
                    completion.completion(result != null ? result.intValue() : IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (InterruptedException e) {
                    // no completion is reported
                }
                catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    cause.printStackTrace();
                    completion.completion(IPVDeviceResult.ERROR_SETTING_INTERNAL);
                }
                catch (CancellationException e)
                {
                    // no completion is reported
                }
            }
        };
        q.execute(task);        
	}

	//---------------------------------------------------------------------------------------
	/**
	 * Applies the named setting items to their storages, then invokes UpdateSettingItemHandler and
	 * UpdateSelectionItemHandler of every setting item.
	 * @param aryItemNames  List of item name that is target for operation
	 *
	 * @return    bitwise OR of the results of the update handlers
	 */
	public int itemChangedAndIntegrityCheck(List<String> aryItemNames) {

		// Runs on the caller's thread, not on the pool. When the interface is an assembly,
		// arrayInterfaceDataItem must already be set. The result is the bitwise OR of every
		// handler result, so handlers returning 1 and 2 give 3, and the result is 0 only when all
		// return 0 or none exist.
		int nRet = 0x00;

		// check current managed setting items and new specified items.
		IPVDeviceSetting settingInterface = getInterface();
		// For an interface that is not an assembly nothing is applied and 0 is returned.
		if(settingInterface != null  &&  settingInterface instanceof IPVDeviceSettingAssembly)
		{
			IPVDeviceSettingAssembly assembly = (IPVDeviceSettingAssembly)settingInterface;
			List<IPVDeviceSettingItem> assemblyItems = assembly.getSettingItems();

			// where item names refered to is contained?
			for(String itemName : aryItemNames) {

				IPVDeviceSettingItem foundSettingItem = null;
				InterfaceDataItem foundInterfaceDataItem = null;

				// search setting item
				for(IPVDeviceSettingItem settingItem : assemblyItems) {
					// Names that match no setting item or no interface record are skipped without
					// error.
					if(settingItem.getItemName().equals(itemName)) {
						foundSettingItem = settingItem;
						break;
					}
				}

				for(InterfaceDataItem interfaceDataItem : arrayInterfaceDataItem) {
					if(interfaceDataItem.getItemName().equals(itemName)) {
						foundInterfaceDataItem = interfaceDataItem;
						break;
					}
				}

				if(foundSettingItem != null  &&  foundInterfaceDataItem != null) {
					// Copies the changed item's current value into its storage so that the
					// handlers below can read it from there.
					applyInterfaceItem(foundSettingItem, foundInterfaceDataItem);
				}

			}

			// do updating property operation
			for(IPVDeviceSettingItem settingItem : assemblyItems) {

				InterfaceDataItem settingInterfaceDataItem = null;

				for(InterfaceDataItem dataItem : arrayInterfaceDataItem) {
					if(dataItem.getItemName().equals(settingItem.getItemName())) {
						settingInterfaceDataItem = dataItem;
						break;
					}
				}

				if(settingInterfaceDataItem != null) {
					if(settingInterfaceDataItem.updateSettingItemHandler != null) {
						nRet |= settingInterfaceDataItem.updateSettingItemHandler.updateSettingItem(this, settingInterfaceDataItem, settingItem);
					}

					if(settingItem instanceof IPVDeviceSettingSelectionItem) {
						IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem)settingItem;

						if(settingInterfaceDataItem.getUpdateSelectionItemHandler() != null) {
							// The selection item's value list is iterated directly, so it must not
							// be null when the record has a selection handler.
							for(IPVDeviceSettingSelectionValueItem selectionValueItem : selectionItem.getSelectionItems()) {
								nRet |= settingInterfaceDataItem.getUpdateSelectionItemHandler().updateSelectionItem(this, settingInterfaceDataItem, selectionValueItem);
							}
						}
					}				
				}
			}
		}

		return nRet;
	}
	
	//---------------------------------------------------------------------------------------
	// Adaptation Tables

	// CGI adaptation table
	
	/**
	 * image mode record of the adaptation table
	 */
	protected static class ImageModeInfo {

		/**
		 * Image mode information
		 *
		 * @param cgiName             name of CGI parameter
		 * @param capabilityName      name of capability key
		 * @param itemName            item name
		 * @param fullName            full name of mode
		 */
		public ImageModeInfo(String cgiName, String capabilityName, String itemName, String fullName) {
			this.cgiName = cgiName;
			this.capabilityName = capabilityName;
			this.itemName = itemName;
			this.fullName = fullName;
		}

		private String cgiName;
		public String getCgiName() {
			return cgiName;
		}

		private String capabilityName;
		public String getCapabilityName() {
			return capabilityName;
		}

		private String itemName;
		public String getItemName() {
			return itemName;
		}

		private String fullName;
		public String getFullName() {
			return fullName;
		}
	}

	/**
	 * for mapping from CGI parameter to interface
	 */
	protected static class CgiToEnumValue {
		/**
		 * Pairs one string the device uses with the int held in an IntegerStorage; storeValue maps
		 * strings to ints and makeSetDataValue maps ints back to strings.
		 */
		public CgiToEnumValue(String cgiValue, int enumValue) {
			this.cgiValue = cgiValue;
			this.enumValue = enumValue;
		}

		/**
		 * Public fields compared directly, with equals on cgiValue and == on enumValue.
		 */
		public String cgiValue;
		public int enumValue;
	}

	/**
	 * refer that imageMode Interface and cgiKey which is holded in adaptation table.
	 */
	protected static List<ImageModeInfo> arrayImageModeInfo_S7130 = 
		Arrays.asList(
				new ImageModeInfo("4", "2m_r16_9", "r16_9.30fps", "2m.r16_9.30fps.ntsc"),
				new ImageModeInfo("21", "2m_r16_9_25fp", "r16_9.25fps", "2m.r16_9.25fps.pal"),
				new ImageModeInfo("8", "3m_15fps", "r4_3.15fps", "3m.r4_3.15fps.ntsc"),
				new ImageModeInfo("24", "3m_12_5fps", "r4_3.12_5fps", "3m.r4_3.12_5fps.pal"),
				new ImageModeInfo("2", "1_3m", "r4_3.30fps", "1_3m.r4_3.30fps.ntsc"),
				new ImageModeInfo("20", "1_3m_25fps", "r4_3.25fps", "1_3m.r4_3.25fps.pal")
		);
	/**
	 * Maps a zero-based position in the six-entry table to its CGI name; -1 or 6 fall outside the
	 * range and return an empty string.
	 */
	protected String cgiNameWithImageModeIndex(int imageModeIndex) {
		
		final List<ImageModeInfo> infos = arrayImageModeInfo_S7130;
		if( 0 <= imageModeIndex && imageModeIndex < infos.size()) {
			return infos.get(imageModeIndex).getCgiName();
		}
		else
			return "";
	}
	/**
	 * Linear search that returns the first position whose CGI name equals the argument, or -1 when
	 * none does; a null argument never matches.
	 */
	protected int imageModeIndexWithCgiName( String cgiName ) {

		final List<ImageModeInfo> infos = arrayImageModeInfo_S7130;
		for(int nIndex = 0; nIndex < infos.size(); nIndex++ ) {
			if(infos.get(nIndex).cgiName.equals(cgiName)) {
				return nIndex;
			}
		}

		return -1;
	}
	/**
	 * Same range check as above, but returns null instead of an empty string.
	 */
	protected ImageModeInfo imageModeInfoWithImageModeIndex(int imageModeIndex) {
		final List<ImageModeInfo> infos = arrayImageModeInfo_S7130;
		if( 0 <= imageModeIndex && imageModeIndex < infos.size()) {
			return infos.get(imageModeIndex);
		}
		else
			return null;
	}

    // ---------------------------------------------------------------------------------------
	// CGI accessor
	
	void cgiGetCapability(final CompletionWithMapHandler<String, String> completion) {
		// Passes the core's map and result code straight to the completion, on whichever thread
		// the core calls back on.
		IPVDeviceSettingCore.getCapabilityData(settingController.getTargetDevice(), 
				new IPVDeviceSettingCore.CgiMappedResultHandler<String,String>() {

					@Override
					public void onResult(int resultCode, int operation,
							Map<String, String> values) {
						completion.completion(values, resultCode);
					}

				});
	}

	/**
	 * Sends a raw API string to the target device and passes the response text and code straight
	 * through.
	 */
	void cgiWithApi(String api, final CompletionWithDataHandler<String> completion) {
		IPVDeviceSettingCore.sendCgi(settingController.getTargetDevice(), 
				api, 
				new IPVDeviceSettingCore.CgiResultHandler() {

					@Override
					public void onResult(int resultCode, int operation, String result) {
						completion.completion(result, resultCode);
					}

				});
	}

	/**
	 * Collects the enabled keys, fetches them in one core call, and parses each returned value
	 * into its record. Every record's storage must be non-null here, since isEnable is called on
	 * it unconditionally.
	 */
	void cgiGetDataRequest(
			List<SettingDataItem> settingDataItemArray, 
			final CompletionWithMapHandler<String, SettingResult> completion) {

		// make table of key and setting item
		final List<String> arrayOfCgiKey = new ArrayList<String>();
		final Map<String, SettingDataItem> mapCgiKeyToSettingData = new HashMap<String, SettingDataItem>();	// for reverse loop up
		final Map<String, SettingResult> mapCgiKeyToError = new HashMap<String, SettingResult>();
		for(SettingDataItem dataItem : settingDataItemArray) {

			String key = dataItem.getCgiKey();
			boolean enableGetData = dataItem.isEnableGetData();
			boolean enable = dataItem.getStorage().isEnable();
			if(key != null  &&  key.length() > 0  &&  enableGetData  &&  enable  ) {
				arrayOfCgiKey.add(key);
				mapCgiKeyToSettingData.put(key, dataItem);
			}
		}

		// With no keys to fetch, the completion runs at once on the calling thread with SUCCESS
		// and a null map, and the device is never contacted.
		if(arrayOfCgiKey.size() == 0) {
			completion.completion(null, SettingResult.SUCCESS.getCode());
			return;
		}

		// now run getData
		IPVDeviceSettingCore.getGetData(settingController.getTargetDevice(), 
				arrayOfCgiKey, 
				new IPVDeviceSettingCore.CgiMappedResultHandler<String,String>() {

					@Override
					public void onResult(int resultCode, int operation,
							Map<String, String> values) {

						// A non-zero core result is passed on untouched and no values are parsed.
						int nResult = resultCode;
						// If error, do not any more of this.
						if(resultCode == 0) {

							// resolve values
							if(values != null) {

								for(String cgiKey: arrayOfCgiKey) {

									String value = values.get(cgiKey);
									// Keys that are missing from the response are skipped and do
									// not count as errors.
									if(value != null) {
										// data item dispatch
										value = value.replace("\\", ""); 
										SettingDataItem dataItem = mapCgiKeyToSettingData.get(cgiKey);
										SettingResult rc = processGetDataValue(value, dataItem);
										if(rc != SettingResult.SUCCESS) {
											mapCgiKeyToError.put(cgiKey, rc);
										}
									}
								}
							}
							else {
								// no values in a successful response
								nResult = IPVDeviceResult.ERROR_SETTING_DATA_RESPONSE;
							}
						}

						// The map is passed only when at least one key failed, and per-key
						// failures leave the overall code unchanged.
						completion.completion((mapCgiKeyToError.size() > 0)? mapCgiKeyToError: null, nResult);
					}
				});
	}

	/**
	 * Builds a string value for each enabled key, sends all of them in one core call, and parses
	 * the echoed values back into storages just like a get. Keys whose value cannot be built are
	 * left out of the request and recorded as errors.
	 */
	void cgiSetDataRequest(
			List<SettingDataItem> settingDataItemArray, 
			final CompletionWithMapHandler<String, SettingResult> completion) {

		// make table of key and setting item
		final List<String> arrayOfCgiKey = new ArrayList<String>();
		final Map<String, String> mapOfCgiKeyToValue = new HashMap<String, String>();
		final Map<String, SettingDataItem> mapCgiKeyToSettingData = new HashMap<String, SettingDataItem>();	// for reverse loop up
		final Map<String, SettingResult> mapCgiKeyToError = new HashMap<String, SettingResult>();
		for(SettingDataItem dataItem : settingDataItemArray) {

			String cgiKey = dataItem.getCgiKey();
			boolean enableSetData = dataItem.isEnableSetData();
			// As in the get request, a null storage on any record fails here before the key
			// filters are checked.
			boolean enable = dataItem.getStorage().isEnable();
			if(cgiKey != null  &&  cgiKey.length() > 0  &&  enableSetData  &&  enable) {

				arrayOfCgiKey.add(cgiKey);
				mapCgiKeyToSettingData.put(cgiKey, dataItem);
			}
		}

		// creation for values to send
		for(String cgiKey: arrayOfCgiKey) {

			SettingDataItem dataItem = mapCgiKeyToSettingData.get(cgiKey);
			SettingResultAndValue<String> rcvalue = makeSetDataValue(dataItem);
			if(rcvalue.getResult() == SettingResult.SUCCESS) {
				mapOfCgiKeyToValue.put(cgiKey, rcvalue.getValue());
			}
			else {
				// Error processing
				mapCgiKeyToError.put(cgiKey, rcvalue.getResult());
			}

		}

		// operation of cgi
		if(mapOfCgiKeyToValue.size() > 0) {
			// The key list used for parsing the reply still includes keys that could not be built;
			// they are parsed only if the reply happens to carry them.
			IPVDeviceSettingCore.sendSettingData(settingController.getTargetDevice(), 
					mapOfCgiKeyToValue, 
					new IPVDeviceSettingCore.CgiMappedResultHandler<String,String>() {

						@Override
						public void onResult(int resultCode, int operation,
								Map<String, String> values) {

							int nResult = resultCode;
							// If error, do not any more of this.
							if(resultCode == 0) {

								// resolve values
								if(values != null) {

									for(String cgiKey: arrayOfCgiKey) {

										String value = values.get(cgiKey);
										if(value != null) {
											// data item dispatch
											value = value.replace("\\", ""); 
											SettingDataItem dataItem = mapCgiKeyToSettingData.get(cgiKey);
											// The echoed value goes through the same path as a get
											// value, so a record with enableGetData false yields
											// ERROR_DATAITEM_OPERATION_FORBIDDEN in the error map.
											SettingResult rc = processGetDataValue(value, dataItem);
											if(rc != SettingResult.SUCCESS) {
												mapCgiKeyToError.put(cgiKey, rc);
											}
										}
									}
								}
								
								else {
									// no values in a successful response
									nResult = IPVDeviceResult.ERROR_SETTING_DATA_RESPONSE;
								}
							}

							completion.completion((mapCgiKeyToError.size() > 0)? mapCgiKeyToError: null, nResult);
						}
					});
		}
		else {
			// When no value could be built, the completion runs at once with SUCCESS and a null
			// map, and the device is not contacted.
			completion.completion(null, SettingResult.SUCCESS.getCode());
		}
	}

	/**
	 * Static helper that begins a chained SettingDataItem definition with its CGI key and flags.
	 */
	protected static SettingDataItem settingDataItem(String cgiKey, boolean enableGetData, boolean enableSetData, boolean enableGetRange) {
		SettingDataItem dataItem = new SettingDataItem();
		dataItem.setCgi(cgiKey, enableGetData, enableSetData, enableGetRange);
		return dataItem;
	}
	
	/**
	 * Uses visibility 0 for the new interface record.
	 */
	protected static InterfaceDataItem settingInterfaceItem(String itemName, int itemType) {
		InterfaceDataItem interfaceItem = new InterfaceDataItem();
		interfaceItem.setItem(itemName, itemType, 0);
		return interfaceItem;
	}
	
	protected static InterfaceDataItem settingInterfaceItem(String itemName, int itemType, int itemVisibility) {
		InterfaceDataItem interfaceItem = new InterfaceDataItem();
		interfaceItem.setItem(itemName, itemType, itemVisibility);
		return interfaceItem;
	}
	
	/**
	 * Uses the instance's item factory, so it is valid only after setItemFactory.
	 */
	protected IPVDeviceSettingSelectionValueItem selectionValueItem(String name, int value, int visibility) {
		IPVDeviceSettingSelectionValueItem selectionItem = getItemFactory().createSelectionValueItem(name, value, visibility);
		return selectionItem;
	}
	
	/**
	 * Stays null unless a subclass assigns it; equals on null is false, so until then no response
	 * value is treated as unsupported.
	 */
	protected static String NOT_SUPPORT_STRING; // use of "not support in device";
	
	/**
	 * Checks in this order: get allowed, not-support marker, custom parse handler, then the
	 * built-in store. A record with dataType 0 or a null storage yields SUCCESS without storing
	 * anything.
	 */
	private SettingResult processGetDataValue(String value, SettingDataItem dataItem) {
		SettingResult rc = SettingResult.SUCCESS;

		if(dataItem.enableGetData) {
			if (value.equals(NOT_SUPPORT_STRING)) {
				/* not support in camera */
				rc = SettingResult.ERROR_NOT_SUPPORT;
			} 
			else {
				String cgiKey = dataItem.cgiKey;
				Storage storage = dataItem.storage;
				int dataType = dataItem.dataType;

				// data item dispatch
				ParseGetDataValueHandler parseHandler = dataItem.getParseGetDataValueHandler();
				if(parseHandler != null) {
					rc = parseHandler.parseGetDataValue(this, dataItem, cgiKey, value);
				}
				else if(dataType != 0  &&  storage != null) {
					// storing data
					rc = storeValue(storage, value, dataItem);
				}
			}
		}
		else {
			rc = SettingResult.ERROR_DATAITEM_OPERATION_FORBIDDEN;
		}
		
		return rc;
	}

	/**
	 * Converts a response string into the storage by dataType. For integer types, "42" stores 42,
	 * while "abc", " 42" or "3000000000" fail to parse and store 0 with SUCCESS. For enums with
	 * the table [("on",1),("off",0)], "off" stores 0, and "auto" stores the not-match handler's
	 * result, or 0 without a handler. An enum record with no table also stores 0.
	 */
	protected static SettingResult storeValue(Storage storage, String value, SettingDataItem dataItem) {
		
		int castValue = 0;

		int dataType = dataItem.dataType;
		switch(dataType) {
			case SettingDataItem.DataType_INT32:
			case SettingDataItem.DataType_INT16:
			case SettingDataItem.DataType_INT8: {

					try {
						// Integer.valueOf accepts only an optional sign followed by decimal digits
						// within the int range.
						castValue = Integer.valueOf(value);
					} catch (NumberFormatException e) {
						// not a number, 0 is stored
					}
					
					if(storage instanceof IntegerStorage) {
						((IntegerStorage)storage).setValue(castValue);
					}
					else {
						return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
					}
				}
				break;

			case SettingDataItem.DataType_Enum: {

					if(dataItem.arrayOfCgiToEnumValues != null) {
						
						CgiToEnumValue foundItem = null;
						
						for(CgiToEnumValue item: dataItem.arrayOfCgiToEnumValues) {
							if(item.cgiValue.equals(value)) {
								foundItem = item;
								break;
							}
						}

						if(foundItem != null) {
							castValue = foundItem.enumValue;
						}
						else {
							// response not matched to converslion table
							if(dataItem.processNotMatchHandler != null) {
								castValue = dataItem.processNotMatchHandler.notMatch(dataItem, value);
							}
							else {
								// falls back to 0
								castValue = 0;
							}
						}
					}				
					
					if(storage instanceof IntegerStorage) {
						((IntegerStorage)storage).setValue(castValue);
					}
					else {
						return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
					}
				}
				break;

			case SettingDataItem.DataType_STRING: {
				
					if(storage instanceof StringStorage) {
						((StringStorage)storage).setValue(value);
					}
					else {
						return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
					}
				}
				break;

			case SettingDataItem.DataType_FLOAT:
			case SettingDataItem.DataType_DOUBLE:
			default:
				return SettingResult.ERROR_DATAITEM_INVALIDTYPE;
		}
		
		return SettingResult.SUCCESS;
	}
	
	/**
	 * Pairs a SettingResult with the produced value; the value may be null on error or when no
	 * conversion applied.
	 */
	protected static class SettingResultAndValue<V> {
		
		private SettingResult result;
		public SettingResult getResult() {return result;};
		
		V value;
		public V getValue() { return value;}

		public SettingResultAndValue(SettingResult rc, V v) {
			result = rc;
			value = v;

		}
	}
	
	/**
	 * Builds the string to send for one record, from the value handler if set or else from the
	 * storage by dataType. With the table [("on",1),("off",0)], a stored 1 gives "on" and a stored
	 * 5 gives ERROR_DATAITEM_ENUM_VALUE_NOT_MATCH. An enum record with no table, dataType 0 or a
	 * null storage gives SUCCESS with a null value.
	 */
	private SettingResultAndValue<String> makeSetDataValue(SettingDataItem dataItem) {
	
		String value = null;
		
		String cgiKey = dataItem.cgiKey;
		Storage storage = dataItem.storage;
		int dataType = dataItem.dataType;
		
		ValueForKeyHandler valueHanlder = dataItem.getValueForKeyHandler();
		
		if(valueHanlder != null) {
			value = valueHanlder.valueForKey(this, dataItem, cgiKey);
		}
		else if(dataType != 0  &&  storage != null) {
			
			switch(dataType) {
				case SettingDataItem.DataType_INT32:
				case SettingDataItem.DataType_INT16:
				case SettingDataItem.DataType_INT8: {
		
						if(storage instanceof IntegerStorage) {
							int castValue = ((IntegerStorage)storage).getValue();
							value = Integer.toString(castValue);
						}
						else {
							return new SettingResultAndValue<String>(SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH, null);
						}
					}
					break;
		
				case SettingDataItem.DataType_Enum: {
						
						if(storage instanceof IntegerStorage) {
							
							int castValue = ((IntegerStorage)storage).getValue();
							
							if(dataItem.arrayOfCgiToEnumValues != null) {
								
								CgiToEnumValue foundItem = null;
								
								for(CgiToEnumValue item: dataItem.arrayOfCgiToEnumValues) {
									if(item.enumValue == castValue) {
										foundItem = item;
										break;
									}
								}
		
								if(foundItem != null) {
									value = foundItem.cgiValue;
								}
								else {
									// value not matched to converslion table
									return new SettingResultAndValue<String>(SettingResult.ERROR_DATAITEM_ENUM_VALUE_NOT_MATCH, null);
								}
							}				
						}
						else {
							return new SettingResultAndValue<String>(SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH, null);
						}
					}
					break;
		
				case SettingDataItem.DataType_STRING: {
						
						if(storage instanceof StringStorage) {
							value = ((StringStorage)storage).getValue();
						}
						else {
							return new SettingResultAndValue<String>(SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH, null);
						}
					}
					break;
		
				case SettingDataItem.DataType_FLOAT:
				case SettingDataItem.DataType_DOUBLE:
				default:
					return new SettingResultAndValue<String>(SettingResult.ERROR_DATAITEM_INVALIDTYPE, null);
			}
		}
		
		return new SettingResultAndValue<String>(SettingResult.SUCCESS, value);
	}

    // ---------------------------------------------------------------------------------------
	// data, members, methods on generation data group.

	// process flow for creating IPVDeviceSettingItem holded by models based on IPVDeviceSettingAssembly
	protected SettingResult makeAllSettingInterfaceItems() {

		// prerequest of tables should be exist.
		if (arrayInterfaceDataItem == null) {
			return SettingResult.ERROR_DATA_TABLE_NOT_EXIST;
		}

		IPVDeviceSetting dataModel = getInterface();
		// For an interface that is not an assembly, the items are still built, which runs any
		// selection creation handlers, but none are kept.
		boolean isAssembly = (dataModel instanceof IPVDeviceSettingAssembly);
		List<IPVDeviceSettingItem> items = new ArrayList<IPVDeviceSettingItem>();
		
		// loop on interface table
		for (InterfaceDataItem interfaceDataItem : arrayInterfaceDataItem) {
		
			SettingResult rc = SettingResult.SUCCESS;

			IPVDeviceSettingItem settingItem = null;
			SettingResultAndValue<IPVDeviceSettingItem> rcAndItem = makeSettingInterfaceItem(interfaceDataItem);
			if(rcAndItem.result == SettingResult.SUCCESS  &&  rcAndItem.value != null) {

				settingItem = rcAndItem.value;
			}
			else {

				rc = SettingResult.ERROR_INTERFACE_TABLE_NOT_EXIST;
				return rc;
			}
			
			if(isAssembly) {
				// Each item is set up on the assembly before the whole list is installed;
				// privilege must be non-null here.
				privilege.settingAssembly((IPVDeviceSettingAssembly)getInterface()).setupItem(settingItem);
				items.add(settingItem);
			}
		}
		
		if (getInterface() instanceof IPVDeviceSettingAssembly) {
			privilege.settingAssembly((IPVDeviceSettingAssembly)getInterface()).setSettingItems(items);
		}

		return SettingResult.SUCCESS;
	}

	// item types: 0 text, 1 integer, 3 selection, 4 button
	private SettingResultAndValue<IPVDeviceSettingItem> makeSettingInterfaceItem(InterfaceDataItem interfaceDataItem) {
		
		IPVDeviceSettingItem settingItem = null;

		int type = interfaceDataItem.itemType;
		String itemName = interfaceDataItem.itemName;
		int visibility = interfaceDataItem.itemVisibility;
		
		if(type == IPVDeviceSettingItemType.TEXT) {

			IPVDeviceSettingTextItem.Builder textBuilder = (IPVDeviceSettingTextItem.Builder)itemFactory.getItemBuilder(itemName, 
					IPVDeviceSettingItemType.TEXT, visibility);
			StringStorage stringStorage = null;

		    stringStorage = (StringStorage)interfaceDataItem.getStorage();
		    textBuilder.setMaxLength(stringStorage.getMaxLength());
		    settingItem = textBuilder.build();
		}
		else if(type == IPVDeviceSettingItemType.INTEGER) {
			
			IPVDeviceSettingIntegerItem.Builder integerBuilder = (IPVDeviceSettingIntegerItem.Builder)itemFactory.getItemBuilder(itemName, 
					type, visibility);
			IntegerStorage integerStorage = null;

			integerStorage = (IntegerStorage)interfaceDataItem.getStorage();
			integerBuilder.setMaxValue(integerStorage.getMax());
			integerBuilder.setMinvalue(integerStorage.getMin());
			integerBuilder.setResettable(integerStorage.isResettable());
			settingItem = integerBuilder.build();
		}
		else if(type == IPVDeviceSettingItemType.SELECTION) {
			
			IPVDeviceSettingSelectionItem.Builder selectionBuilder = (IPVDeviceSettingSelectionItem.Builder)itemFactory.getItemBuilder(itemName,
					IPVDeviceSettingItemType.SELECTION, visibility);
			
			// make selection items
			List<IPVDeviceSettingSelectionValueItem> arraySelectionItem = null;
			// track down to determine way to make selection items.
			arraySelectionItem = interfaceDataItem.getSelectionItemArray();
			SelectionItemsCreationHandler selectionItemsCreationHandler = interfaceDataItem.getSelectionItemsCreationHandler();

			// A selection record with neither a static list nor a creation handler is built
			// without calling setSelectionItems.
			if(arraySelectionItem != null) {
				// compulsory static definition table
				selectionBuilder.setSelectionItems(arraySelectionItem);
			}
			else if(selectionItemsCreationHandler != null) {
				arraySelectionItem = selectionItemsCreationHandler.create(this, interfaceDataItem, itemName);
				selectionBuilder.setSelectionItems(arraySelectionItem);
			}
			
			settingItem = selectionBuilder.build();
		}
		else if(type == IPVDeviceSettingItemType.BUTTON) {
			
			IPVDeviceSettingButtonItem.Builder buttonItemBuilder = (IPVDeviceSettingButtonItem.Builder)itemFactory.getItemBuilder(itemName, IPVDeviceSettingItemType.BUTTON, visibility);
			settingItem = buttonItemBuilder.build();
		}

		// A null item means the type matched no branch, which is reported as ERROR_NOT_SUPPORT.
		if(settingItem != null) {
			return new SettingResultAndValue<IPVDeviceSettingItem>(SettingResult.SUCCESS, settingItem);
		}
		else {
			return new SettingResultAndValue<IPVDeviceSettingItem>(SettingResult.ERROR_NOT_SUPPORT, null);
		}
	}

	/**
	 * Copies a setting item's current value into its record's storage: text into a StringStorage,
	 * integer and selection values into an IntegerStorage. BUTTON records have no value and
	 * succeed without change, and unknown types return ERROR_DATAITEM_INVALIDTYPE.
	 */
	private SettingResult applyInterfaceItem(IPVDeviceSettingItem item, InterfaceDataItem interfaceDataItem) {
		
		int type = interfaceDataItem.itemType;

		if(type == IPVDeviceSettingItemType.TEXT) {
			if(item instanceof IPVDeviceSettingTextItem) {

				// get text item
				IPVDeviceSettingTextItem textItem = (IPVDeviceSettingTextItem)item;
				// get storage
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof StringStorage) {
					((StringStorage)storage).setValue(textItem.getValue());
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
			else {
				return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
			}
		}
		else if(type == IPVDeviceSettingItemType.INTEGER) {
			if(item instanceof IPVDeviceSettingIntegerItem) {

				// get integer item
				IPVDeviceSettingIntegerItem integerItem = (IPVDeviceSettingIntegerItem)item;
				// get storage
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof IntegerStorage) {
					((IntegerStorage)storage).setValue(integerItem.getValue());
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
		}
		else if(type == IPVDeviceSettingItemType.SELECTION) {
			if(item instanceof IPVDeviceSettingSelectionItem) {

				// get selection item
				IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem)item;
				// get storage
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof IntegerStorage) {
					((IntegerStorage)storage).setValue(selectionItem.getValue());
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
			else {
				return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
			}
		}
		else if(type == IPVDeviceSettingItemType.BUTTON) {
			// do nothing
		}
		else {
			return SettingResult.ERROR_DATAITEM_INVALIDTYPE;
		}

		return SettingResult.SUCCESS;
	}

	/**
	 * Copies a storage value into its setting item through the privilege object. The update
	 * handler runs first so it can adjust the storage or the item before the copy. A selection's
	 * per-value handler runs before the selection's value is set.
	 */
	private SettingResult updateInterfaceItem(IPVDeviceSettingItem item, InterfaceDataItem interfaceDataItem) {
		
		int type = interfaceDataItem.itemType;

		if(interfaceDataItem.updateSettingItemHandler != null) {
			interfaceDataItem.updateSettingItemHandler.updateSettingItem(this, interfaceDataItem, item);
		}

		if(type == IPVDeviceSettingItemType.TEXT) {
			if(item instanceof IPVDeviceSettingTextItem) {

				// get text item
				IPVDeviceSettingTextItem textItem = (IPVDeviceSettingTextItem)item;
				// get storage
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof StringStorage) {
					// set text value
					getPrivilege().textItem(textItem).setValueInternal(((StringStorage)storage).getValue());
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
			else {
				return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
			}
		}
		else if(type == IPVDeviceSettingItemType.INTEGER) {
			if(item instanceof IPVDeviceSettingIntegerItem) {

				// get integer item
				IPVDeviceSettingIntegerItem integerItem = (IPVDeviceSettingIntegerItem)item;
				// get storage
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof IntegerStorage) {
					// set value get by cgi
					getPrivilege().integerItem(integerItem).setValueInternal(((IntegerStorage)storage).getValue());
					// The check below is always true here, because the outer branch already
					// required an IntegerStorage.
					integerItem.getValue();
					// store the value held by the item back
					if (interfaceDataItem.getStorage() != null) {
						// Reading the item's value back into the storage keeps the storage equal
						// to whatever value the item holds after setValueInternal.
						if(storage instanceof IntegerStorage) {
							((IntegerStorage)storage).setValue(integerItem.getValue());
						}
						else {
							return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
						}
					}
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
			else {
				return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
			}
		}
		else if(type == IPVDeviceSettingItemType.SELECTION) {
			if(item instanceof IPVDeviceSettingSelectionItem) {

				// get selection item
				IPVDeviceSettingSelectionItem selectionItem = (IPVDeviceSettingSelectionItem)item;
				// update selection items
				if(interfaceDataItem.getUpdateSelectionItemHandler() != null  &&  selectionItem.getSelectionItems() != null) {
					for(IPVDeviceSettingSelectionValueItem selectionValueItem : selectionItem.getSelectionItems()) {
						interfaceDataItem.getUpdateSelectionItemHandler().updateSelectionItem(this, interfaceDataItem, selectionValueItem);
					}
				}
				Storage storage = interfaceDataItem.getStorage();
				if(storage instanceof IntegerStorage) {
					// set value get by cgi
					getPrivilege().selectionItem(selectionItem).setValueInternal(((IntegerStorage)storage).getValue());
				}
				else {
					return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
				}
			}
			else {
				return SettingResult.ERROR_SETTING_ITEM_TYPE_NOT_MATCH;
			}
		}
		else if(type == IPVDeviceSettingItemType.BUTTON) {
			// do nothing
		}
		else {
			return SettingResult.ERROR_DATAITEM_INVALIDTYPE;
		}

		return SettingResult.SUCCESS;
	}

	// update by getData
	protected int actionUpdateSettingItems(List<IPVDeviceSettingItem> settingItems, List<InterfaceDataItem> interfaceDataItems) {
		
		int nResult = 0;
		
		boolean ret = true;
		for(IPVDeviceSettingItem item: settingItems)
		{
			InterfaceDataItem interfaceDataItem = null;

			String itemName = item.getItemName();

			// interface item search
			for(InterfaceDataItem item_loop: interfaceDataItems) {
				if(item_loop.itemName.equals(itemName)) {
					interfaceDataItem = item_loop;
					break;
				}
			}

			if(interfaceDataItem != null) {
				SettingResult rc = updateInterfaceItem(item, interfaceDataItem);
				if(rc != SettingResult.SUCCESS) {
					ret = false;
					nResult = IPVDeviceResult.ERROR_SETTING_INTERNAL;
				}
			}
			else {
				ret = false;
				nResult = IPVDeviceResult.ERROR_SETTING_INTERNAL;
			}
			
			if(ret == false) {
				break;
			}
		}
		
		return nResult;
	}
	
	// apply from current setting item
	protected int actionApplySettingItems(List<IPVDeviceSettingItem> settingItems, List<InterfaceDataItem> interfaceDataItems) {
		
		int nResult = 0;
		
		for(IPVDeviceSettingItem item: settingItems)
		{
			InterfaceDataItem interfaceDataItem = null;

			String itemName = item.getItemName();
			
			// interface item search
			for(InterfaceDataItem item_loop: interfaceDataItems) {
				if(item_loop.itemName.equals(itemName)) {
					interfaceDataItem = item_loop;
					break;
				}
			}

			if(interfaceDataItem != null) {
				SettingResult rc = applyInterfaceItem(item, interfaceDataItem);
				if(rc != SettingResult.SUCCESS) {
					nResult = IPVDeviceResult.ERROR_SETTING_INTERNAL;
				}
			}
			else {
				nResult = IPVDeviceResult.ERROR_SETTING_INTERNAL;
			}
			
			if(nResult != 0) {
				break;
			}
		}
		
		return nResult;
	}

	// ---------------------------------------------------------------------------------------
	// synchronous wrappers of cgi accessors; they wait until the completion is called

	protected int actionGetCapability() {
		final boolean[] endFlag = { false };
		final Lock lock = new ReentrantLock();
		final Condition cond = lock.newCondition();
		final int[] actionResult = { 0 };

		cgiGetCapability(new CompletionWithMapHandler<String, String>() {
			@Override
			public void completion(Map<String, String> map, int resultCode) {
				mapGetCapability = map;
				// Only a non-zero code is recorded, so a callback reporting 0 leaves the result at
				// its initial 0.
				if(resultCode != 0) {
					actionResult[0] = resultCode;
				}
				lock.lock();
				// The flag is set under the same lock the waiter uses around its await, so the
				// waiter sees it at its next check.
				endFlag[0] = true;
				cond.signal();
				lock.unlock();
			}
		});

		while(!endFlag[0]) {
			lock.lock();
			try {
				cond.await(1, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			lock.unlock();
		}

		return actionResult[0];
	}

	/**
	 * Same blocking pattern as actionGetCapability; the response text is not kept, only the code.
	 */
	protected int actionSendCgi(String api) {
		final boolean[] endFlag = { false };
		final Lock lock = new ReentrantLock();
		final Condition cond = lock.newCondition();
		final int[] actionResult = { 0 };

		cgiWithApi(api, new CompletionWithDataHandler<String>() {
			@Override
			public void completion(String data, int resultCode) {
				if(resultCode != 0) {
					actionResult[0] = resultCode;
				}
				lock.lock();
				endFlag[0] = true;
				cond.signal();
				lock.unlock();
			}
		});

		while(!endFlag[0]) {
			lock.lock();
			try {
				cond.await(1, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			lock.unlock();
		}

		return actionResult[0];
	}

	/**
	 * Blocks until cgiGetDataRequest completes. If there were no keys, the callback has already
	 * run before the loop, and the loop never waits. The per-key error map is not read, so only
	 * the core result code fails the phase.
	 */
	protected int actionGetData(List<SettingDataItem> settingDataItems) {
		final boolean[] endFlag = { false };
		final Lock lock = new ReentrantLock();
		final Condition cond = lock.newCondition();
		final int[] actionResult = { 0 };

		cgiGetDataRequest(settingDataItems, new CompletionWithMapHandler<String, SettingResult>() {
			@Override
			public void completion(Map<String, SettingResult> map, int resultCode) {
				if(resultCode != 0) {
					actionResult[0] = resultCode;
				}
				lock.lock();
				endFlag[0] = true;
				cond.signal();
				lock.unlock();
			}
		});

		while(!endFlag[0]) {
			lock.lock();
			try {
				cond.await(1, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			lock.unlock();
		}

		return actionResult[0];
	}

	/**
	 * Blocks until cgiSetDataRequest completes; as with get, only the overall code is returned and
	 * the per-key error map is not read.
	 */
	protected int actionSetData(List<SettingDataItem> settingDataItems) {
		final boolean[] endFlag = { false };
		final Lock lock = new ReentrantLock();
		final Condition cond = lock.newCondition();
		final int[] actionResult = { 0 };

		cgiSetDataRequest(settingDataItems, new CompletionWithMapHandler<String, SettingResult>() {
			@Override
			public void completion(Map<String, SettingResult> map, int resultCode) {
				if(resultCode != 0) {
					actionResult[0] = resultCode;
				}
				lock.lock();
				endFlag[0] = true;
				cond.signal();
				lock.unlock();
			}
		});

		while(!endFlag[0]) {
			lock.lock();
			try {
				cond.await(1, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			lock.unlock();
		}

		return actionResult[0];
	}
	
	// ---------------------------------------------------------------------------------------
	// process queue
	static class ProcessQueue {

		private ThreadPoolExecutor executor = null;
		private BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>();
		
        public ProcessQueue(int corePoolSize, int maximumPoolSize) {

            // Four core and four maximum threads with a one-second keep-alive; with an unbounded
            // queue, threads beyond the core count would never be created anyway.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, poolWorkQueue);
            // Lets even core threads exit after one idle second, so an idle process holds no pool
            // threads; the next task starts a new one.
            executor.allowCoreThreadTimeOut(true); // idle core threads time out
		}

		/**
		 * The task must also be a Runnable, since it is cast before execution; the FutureTask
		 * subclasses built by the request methods are.
		 */
		Future<?> execute(Future<?> task) {

			executor.execute((Runnable)task);
			return task;
		}
		
		/**
		 * Cancelling one of the request tasks runs its done(), which catches CancellationException
		 * and calls no completion.
		 */
		boolean cancel(Future<?> task, boolean mayInterruptIfRunning) {
			return task.cancel(mayInterruptIfRunning);
		}
		
		/**
		 * Removes cancelled tasks that are still waiting in the queue so they no longer hold a
		 * place in it.
		 */
		void purge() {
			executor.purge();
		}
	}
}
