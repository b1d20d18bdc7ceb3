package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingIntegerItem is the monitor class of a interger setting item.
 * 
 *
 */
public class IPVDeviceSettingIntegerItem extends IPVDeviceSettingItem{
	/**
	 * Limits stay 0 when setMaxValue and setMinvalue are not called. A built item then accepts
	 * only 0.
	 */
	public static class Builder  extends IPVDeviceSettingItem.Builder{
		
		private String name;
		private int visibility;
		private int maxvalue;
		private int minvalue;
		private boolean resettable;
		
		@SuppressWarnings("unused")
		private  Builder(){
			super();
		}
		Builder(String name,int visibility){
			super();
			this.name     = name;
			this.visibility = visibility;
		}
		public void setMaxValue(int maxvalue){
			this.maxvalue = maxvalue;
		}
		public void setMinvalue(int minvalue){
			this.minvalue = minvalue;
		}
		public void setResettable(boolean resettable){
			this.resettable = resettable;
		}
		public IPVDeviceSettingIntegerItem build(){
			IPVDeviceSettingIntegerItem item = new IPVDeviceSettingIntegerItem(name,visibility);
			item.maxValue = maxvalue;
			item.minValue = minvalue;
			item.resetTable = resettable;
			return item;
		}
	}
	public static class Privilege extends IPVDeviceSettingItem.Privilege{
		private IPVDeviceSettingIntegerItem item;
		protected Privilege(){
			super();
		}
		Privilege(IPVDeviceSettingIntegerItem item)
		{
			super(item);
			this.item = item;
		}
		/**
		 * Bypasses setValue, so there is no limit check and no listener event.
		 */
		public void setValueInternal(int value){
			item.value = value;
		}
	}
	int minValue;
	int maxValue;
	int value;
	boolean resetTable;
	boolean reset;
	
	IPVDeviceSettingIntegerItem(String name,int visibility)
	{
		super(name,IPVDeviceSettingItemType.INTEGER,visibility);
	}
	
	/**
	 * getting minimum of item values. when 
	 * @return minimum amount of this item of values .when more less value than this value modified .the modify is failed.
	 */
	public int getMinValue(){
		return minValue;
	}
	
	/**
	 * getting maximum of item values. when 
	 * @return maximum amount of this item of values .when more great value than this value modified .the modify is failed.
	 */
	public int getMaxValue(){
		return maxValue;
	}
	
	/**
	 * getting integer value of this item currently.
	 * @return integer value.
	 */
	public int getValue(){
		return value;
	}
	
	/**
	 * setting integer value of this item
	 * @param value is integer value for requesting update.(limit the range of this value from minimum value to maximum value)
	 */
	public void setValue(int value){
		// successOrNot set to true means the value is rejected. With min 1 and max 10, 11 is
		// refused and the old value stays.
		boolean successOrNot = false;
		int maxValue = this.getMaxValue();
		int minValue = this.getMinValue();
		// -1203030100 marks an unset limit
		if(minValue!= IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET)
		{
			if(value < minValue){
				successOrNot = true;
			}
		}
		if(maxValue!= IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET)
		{
			if(value > maxValue){
				successOrNot=true;
			}
		}
		if(successOrNot == false)
        {
		    this.value = value;
        }
		// The listener hears notifyValidationFail on rejection and notifyChanged on acceptance.
		this.eventSuccessOrFail(successOrNot);
	}
	
	/**
	 * checking whether value of this item is able to to recover to initial value after changed.
	 * @return
	 * <ul>
	 * <li>true:the value will be reset to initial value after changed to server</li>
	 * <li>false:vice versa</li>
	 * </ul>
	 */
	public boolean isResettable(){
		return resetTable;
	}
	/*
	 * checking wether value will be changed. 
	 */
	public boolean isReset()
	{
		return reset;
	}
	public void setReset(boolean reset){
		this.reset = reset;
	}
}
