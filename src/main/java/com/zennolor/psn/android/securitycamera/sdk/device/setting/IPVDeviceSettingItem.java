/*
 * Base type for one item inside a device setting, holding its name, its type code and its
 * visibility code. ItemFactory maps a type code to the matching concrete item or builder.
 * Privilege lets package code change visibility. Subclass setValue methods validate input and then
 * call eventSuccessOrFail, which reports to an optional ItemListener.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingItem is abstract class of a item which consist in a setting.
 * 
 *
 */
public class IPVDeviceSettingItem {
	public static abstract class Builder{
		protected Builder(){
		}
	}
	public  static class Privilege{
		private IPVDeviceSettingItem item;
		protected Privilege(){
			super();
		}
		/**
		 * Only package code can create a Privilege bound to an item.
		 */
		Privilege(IPVDeviceSettingItem item)
		{
			this.item = item;
		}
		public void setItemVisibility(int itemVisibility)
		{
			// Writes the field directly, so no ItemListener callback fires for a visibility
			// change.
			item.itemVisibility  = itemVisibility;
		}
	}
	public  static class ItemFactory{
		ItemFactory(){
		}
		/**
		 * Only the TEXT, INTEGER, SELECTION and BUTTON codes produce an item. Any other code,
		 * FLOAT included, returns null, so callers must check the result.
		 */
		public  IPVDeviceSettingItem createItem(String name,int type,int visibility)
		{
			if(type == IPVDeviceSettingItemType.TEXT)
			{
				return new IPVDeviceSettingTextItem(name,visibility);
			}
			else if(type==IPVDeviceSettingItemType.INTEGER)
			{
				return new IPVDeviceSettingIntegerItem(name,visibility);
			}
			else if(type==IPVDeviceSettingItemType.SELECTION){
				return new IPVDeviceSettingSelectionItem(name,visibility);
			}else if(type == IPVDeviceSettingItemType.BUTTON)
			{
				return new IPVDeviceSettingButtonItem(name,visibility);
				
			}
			return null;
		}
		/**
		 * Uses the same mapping as createItem. The caller must cast the result to the concrete
		 * Builder to set limits and call build.
		 */
		public  Builder getItemBuilder(String name,int type,int visibility)
		{
			if(type == IPVDeviceSettingItemType.TEXT)
			{
				return new IPVDeviceSettingTextItem.Builder(name,visibility);
			}
			else if(type==IPVDeviceSettingItemType.INTEGER)
			{
				return new IPVDeviceSettingIntegerItem.Builder(name,visibility);
			}
			else if(type==IPVDeviceSettingItemType.SELECTION){
				return new IPVDeviceSettingSelectionItem.Builder(name,visibility);
			}else if(type == IPVDeviceSettingItemType.BUTTON)
			{
				return new IPVDeviceSettingButtonItem.Builder(name,visibility);
			}
			return null;
		}
		public  IPVDeviceSettingSelectionValueItem createSelectionValueItem(String name,int visibility,int selectionIndex)
		{
			IPVDeviceSettingSelectionValueItem.Builder selectionValueI = new IPVDeviceSettingSelectionValueItem.Builder();
			selectionValueI.setName(name);
			selectionValueI.setVisibility(visibility);
			selectionValueI.setSelectionIndex(selectionIndex);
			return selectionValueI.build();
		}
	}
	
	String itemName;
	int itemVisibility;
	int itemType;
	
	/**
	 * Callbacks raised from eventSuccessOrFail after a subclass validates a new value.
	 */
	interface ItemListener{
		public void notifyChanged(IPVDeviceSettingItem item);
		public void notifyFired(IPVDeviceSettingItem item);
		public void notifyValidationFail(IPVDeviceSettingItem item);
	}

	/**
	 * Stays null until setItemListener is called, and events raised before then are dropped.
	 */
	private ItemListener  itemListener =null;
	void setItemListener(ItemListener lister)
	{
		itemListener = lister;
	}
	protected ItemListener getItemListener()
	{
		return itemListener;
	}
	/**
	 * Leaves the name null, and leaves type and visibility at 0, the TEXT and VISIBLE codes.
	 */
	protected IPVDeviceSettingItem(){
	}
	
	protected IPVDeviceSettingItem(String name,int type,int visibility){
		itemName = name;
		itemVisibility= visibility;
		itemType = type;
	}
	
	/**
	 * A true argument means validation failed. For example, an integer item with a maximum of 10
	 * given 11 passes true and triggers notifyValidationFail. Given 5, it passes false and
	 * triggers notifyChanged.
	 */
	protected void  eventSuccessOrFail(boolean successOrNot)
	{
		if(itemListener!= null){
			if(successOrNot){
				itemListener.notifyValidationFail(this);
			}else{
				itemListener.notifyChanged(this);
			}
		}
		
	}
	
	/**
	 * getting name of the item 
	 * @return name of the item.
	 */
	public String getItemName(){
		return itemName;
	}
	
	/**
	 * getting type of the item.
	 * @return type of the item.
	 *<ul>
	 * <li>IPVDeviceSettingItemType.TEXT</li>
	 * <li>IPVDeviceSettingItemType.INTEGER</li>
	 * <li>IPVDeviceSettingItemType.FLOAT</li>
	 * <li>IPVDeviceSettingItemType.SELECTION</li>
	 * <li>IPVDeviceSettingItemType.BUTTON</li>
	 *</ul> 
	 */
	public int getItemType(){
		return itemType;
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
	
	
}
