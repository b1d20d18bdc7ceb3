package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * 
 * IPVDeviceSettingFloatItem is management class of a item in a setting.
 * 
 *
 */
public class IPVDeviceSettingFloatItem extends IPVDeviceSettingItem{
	/**
	 * Builds a float item from a name, visibility and limits. The private no-argument constructor
	 * means name and visibility must always be supplied.
	 */
	public static class Builder extends IPVDeviceSettingItem.Builder{
		
		private String name;
		private int visibility;
		private float maxvalue;
		private float minvalue;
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
		public void setMaxValue(float maxvalue){
			this.maxvalue = maxvalue;
		}
		public void setMinvalue(float minvalue){
			this.minvalue = minvalue;
		}
		public void setResettable(boolean resettable){
			this.resettable = resettable;
		}
		/**
		 * The two limits and the resettable flag are copied onto the item. Its value and reset
		 * flag start at 0.0f and false.
		 */
		public IPVDeviceSettingFloatItem build(){
			IPVDeviceSettingFloatItem item = new IPVDeviceSettingFloatItem(name,visibility);
			item.maxValue = maxvalue;
			item.minValue = minvalue;
			item.resetTable = resettable;
			return item;
		}
	}
	public static class Privilege extends IPVDeviceSettingItem.Privilege{
		private IPVDeviceSettingFloatItem item;
		protected Privilege(){
			super();
		}
		Privilege(IPVDeviceSettingFloatItem item)
		{
			super(item);
			this.item = item;
		}
		/**
		 * Writes the value directly, with no range check and no listener call.
		 */
		public void setValueInternal(float value){
			item.value = value;
		}
	}
	float minValue;
	float maxValue;
	float value;
	boolean resetTable;
	boolean reset;
	IPVDeviceSettingFloatItem(String name,int visibility)
	{
		super(name,IPVDeviceSettingItemType.FLOAT,visibility);
	}
	
	/**
	 * getting a min value of this item
	 * @return minimum of this item of values. 
	 */
	public float getMinValue(){
		return minValue;
	}
	/**
	 * getting a maximum value of this item.
	 * @return maximum of this item of values.
	 */
	public float getMaxValue(){
		return maxValue;
	}
    /**
     * getting float value of this item currently.
     * @return float value.
     */
	public float getValue(){
		return value;
	}
	/**
	 * Unlike the integer item, this stores any value without comparing it to the limits, and it
	 * notifies no listener.
	 */
	public void setValue(float value){
		this.value = value;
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
