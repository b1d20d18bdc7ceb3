package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * 
 * IPVDeviceSettingTextItem is management class of a item in a setting.
 * 
 *
 */
public class IPVDeviceSettingTextItem extends IPVDeviceSettingItem{
	public static class Builder extends IPVDeviceSettingItem.Builder{
		
		private String name;
		private int visibility;
		private int maxLength;
		
		@SuppressWarnings("unused")
		private  Builder(){
			super();
		}
		Builder(String name,int visibility){
			super();
			this.name     = name;
			this.visibility = visibility;
			// Used as the limit when setMaxLength is never called.
			this.maxLength = 255;
		}
		public void setMaxLength(int maxLength){
			this.maxLength = maxLength;
		}
		public IPVDeviceSettingTextItem build(){
			IPVDeviceSettingTextItem item = new IPVDeviceSettingTextItem(name,visibility);
			item.maxLength = this.maxLength;
			return item;
		}
	}
	public static class Privilege extends IPVDeviceSettingItem.Privilege{
		private IPVDeviceSettingTextItem item;
		protected Privilege(){
			super();
		}
		Privilege(IPVDeviceSettingTextItem item)
		{
			super(item);
			this.item = item;
		}
		/**
		 * Writes the string directly, skipping the length check and the listener event.
		 */
		public void setValueInternal(String value){
			item.value = value;
		}
	}
	int maxLength;
	String value;
	
	private IPVDeviceSettingTextItem(){
		
	}
	IPVDeviceSettingTextItem(String name,int visibility)
	{
		super(name,IPVDeviceSettingItemType.TEXT,visibility);
	}
	
	/**
	 * getting maximum amount of characters of a string. when a length of a string is more than maximum modifying the value of a string is failed.
	 * @return maximum amount of characters of a string.
	 */
	public int getMaxLength(){
		return maxLength;
	}
	
	/**
	 * getting string value of this item currently.
	 * @return string value.
	 */
	public String getValue(){
		return value;
	}
	
	/**
     * 
     * setting string value of this item
     * @param value is string value for requesting update.(its length is limited to the maximum length)
     */
	public void setValue(String value){
		// invoked set to true means rejection. A negative maxLength turns the check off. With 255,
		// a 256-character string is refused and the old value kept. While the check is on, a null
		// value throws NullPointerException.
		boolean invoked = false;
		int maxLength = this.getMaxLength();
		if(maxLength >= 0){
			if(value.length()>maxLength)
			{
				invoked=true;	
			}	
		}
		if(invoked == false)
		{
			this.value = value;
		}
		this.eventSuccessOrFail(invoked);
	}
	
	

}
