package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * 
 * IPVDeviceSettingSelectionValueItem is management class of a item in a setting.
 * 
 *
 */
public class IPVDeviceSettingSelectionValueItem {
	/**
	 * Fields that are not set stay null, 0 and 0. Each call to build() gives a new item.
	 */
	public static class Builder {
		String name;
		int visibility;
		int selectionIndex;
		public void setName(String name){
			this.name = name;
		}
		public void setVisibility(int visibility){
			this.visibility = visibility;
		}
		public void setSelectionIndex(int selectionIndex){
			this.selectionIndex = selectionIndex;
		}
		public IPVDeviceSettingSelectionValueItem build(){
			return new IPVDeviceSettingSelectionValueItem(name,visibility,selectionIndex);
		}
	}
	/**
	 * This is not a subclass of IPVDeviceSettingItem.Privilege, since this class is not an
	 * IPVDeviceSettingItem. Its create() builds an item without the builder.
	 */
	public static class Privilege  {
		private IPVDeviceSettingSelectionValueItem item;
		protected Privilege(){
			super();
		}
		Privilege(IPVDeviceSettingSelectionValueItem item)
		{
			this.item = item;
		}
		public void setItemVisibility(int itemVisibility)
		{
			item.itemVisibility  = itemVisibility;
		}
		public  IPVDeviceSettingSelectionValueItem create(String name,int visibility,int selectionIndex)
		{
			return new IPVDeviceSettingSelectionValueItem(name, visibility,selectionIndex);
		}
	}
	
	String itemName;
	int itemVisibility;
	/**
	 * IPVDeviceSettingSelectionItem.setValue compares against this value, which need not equal the
	 * item's position in the list.
	 */
	int selectionIndex;
	
	IPVDeviceSettingSelectionValueItem(String name,int visibility,int selectionIndex){
		itemName = name;
		itemVisibility= visibility;
		this.selectionIndex = selectionIndex;
	}
	
	/**
	 * getting name of the item 
	 * @return name of the item.
	 */
	public String getItemName()
	{
		return itemName;
	}
	/**
	 * getting visibility current state of the item.
	 * @return visibility current state of the item.
	 *<ul>
	 * <li>IPVDeviceSettingVisibility.VISIBLE</li>
	 * <li>IPVDeviceSettingVisibility.HIDDEN</li>
	 * <li>IPVDeviceSettingVisibility.GRAY</li>
	 *</ul> 
	 */
	public int getItemVisibility(){
		return itemVisibility;
	}
	
	/**
	 * getting selection value of this item
	 * @return Integer value of this item.
	 */
	public int getSelectionIndex(){
		return selectionIndex;
	}
	
}
