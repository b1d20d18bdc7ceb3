package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * IPVDeviceSettingSelectionItem is management class of a item in a setting.
 * 
 *
 */
public class IPVDeviceSettingSelectionItem extends IPVDeviceSettingItem{
	/**
	 * build() copies the given list, so later changes to the caller's list do not reach the item.
	 * setSelectionItems must be called first, since copying a null list throws
	 * NullPointerException.
	 */
	public static class Builder  extends IPVDeviceSettingItem.Builder{
		private String name;
		private int visibility;
		private List<IPVDeviceSettingSelectionValueItem> selectionItems;
		Builder(String name,int visibility)
		{
			this.name           = name;
			this.visibility     = visibility;
		}
		public void  setSelectionItems(List<IPVDeviceSettingSelectionValueItem> items)
		{
			selectionItems=items;
		}
		public IPVDeviceSettingSelectionItem build(){
			IPVDeviceSettingSelectionItem item = new IPVDeviceSettingSelectionItem(name,visibility);
			item.selectionItems = new  ArrayList<IPVDeviceSettingSelectionValueItem>(selectionItems);
			for(IPVDeviceSettingSelectionValueItem selectionItem:item.selectionItems)
			{
				if(selectionItem.selectionIndex > item.maxSelectionIndex)
				{
					item.maxSelectionIndex = selectionItem.selectionIndex;
				}
			}
			return item;
		}	
	}
	public static class Privilege extends IPVDeviceSettingItem.Privilege{
		private IPVDeviceSettingSelectionItem item;
		protected Privilege(){
			super();
		}
		Privilege(IPVDeviceSettingSelectionItem item)
		{
			super(item);
			this.item = item;
		}
		/**
		 * Stores the value without checking it against the selection items and without a listener
		 * event.
		 */
		public void setValueInternal(int value){
			item.value = value;
		}
	}
	/*
	 * maximum index of selection items in this configuration
	 */
	int maxSelectionIndex;
	/*
	 * Array of selection items. For your information, the identifier of selection item is started from 0.
	 */
	ArrayList<IPVDeviceSettingSelectionValueItem> selectionItems;
	/*
	 * Value of current selection identifier.
	 */
	int value;
	
	IPVDeviceSettingSelectionItem(String name,int visibility)
	{
		super(name,IPVDeviceSettingItemType.SELECTION,visibility);
	}
	
	/**
	 * getting  maximum of item values.
	 * @return maximum amount of this item of values .when more great value than this value modified .the modify is failed.
	 */
	public int getMaxSelectionIndex(){
		return maxSelectionIndex;
	}
	/**
	 * getting  selection value of this item currently.
	 * @return selection value.
	 */
	public int getValue(){
		return value;
	}
	
	/**
	 * setting a selection value.when a given selection value is invalid,modifying action is failed. 
	 * @param value is integer value for requesting update.
	 */
	public void setValue(int value){
		// Matches each entry's selectionIndex, not its position in the list. For example, entries
		// with indexes 0, 2 and 5 accept 2 and reject 1. An empty list rejects every value.
		boolean find = false;
		for(IPVDeviceSettingSelectionValueItem selectionItem:selectionItems)
		{
			if(selectionItem.selectionIndex == value)
			{
				find = true;
				break;
			}
		}
		if(find)
		{
			this.value = value;
		}
		this.eventSuccessOrFail(!find);
	}
	
	/**
	 * getting the selection items of this item.
	 * @return  ArrayList<IPVDeviceSettingSelectionValueItem>
	 */
	public ArrayList<IPVDeviceSettingSelectionValueItem> getSelectionItems(){
		// Returns the item's own list, so changing it alters which values setValue accepts.
		return selectionItems;
	}
}
