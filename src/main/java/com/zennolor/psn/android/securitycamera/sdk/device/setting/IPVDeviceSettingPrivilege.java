package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImpl;

/**
 * IPVDeviceSettingPrivilege provide the creation and modification services of device settings.
 * 
 *
 */
public class IPVDeviceSettingPrivilege {
	/**
	 * Package-private, so only code in this package can obtain the grants below.
	 */
	IPVDeviceSettingPrivilege(){
	}
	/**
	 * create a new IPVDeviceSettingAssembly
	 * @param delegator delegator
	 * @param identifier setting identifier
	 * @param impl implementation of  IPVDeviceSettingAssembly method
	 * @return new IPVDeviceSettingAssembly
	 */
	public IPVDeviceSettingAssembly createDeviceSettingAssembly(IPVDeviceSettingController  delegator,int identifier,IPVDeviceSettingImpl impl){
        IPVDeviceSettingAssembly  item = new IPVDeviceSettingAssembly(delegator,identifier);
        // impl is assigned after construction, so the assembly has no impl while its constructor
        // runs.
        item.impl = impl;
        return item;
    }
	/**
	 * create a new Privilege of a new IPVDeviceSettingAssembly 
	 * @param item IPVDeviceSettingAssembly be controlled
	 * @return Privilege of IPVDeviceSettingAssembly
	 */
	public IPVDeviceSettingAssembly.Privilege settingAssembly(IPVDeviceSettingAssembly item)
	{
		// Each call returns a new Privilege around the same object. A Privilege carries only that
		// reference, so several may coexist and act on one item.
		return new IPVDeviceSettingAssembly.Privilege(item);
	}
	
	/**
     * create a new Privilege of a new IPVDeviceSettingItem 
     * @param item IPVDeviceSettingItem be controlled
     * @return Privilege of IPVDeviceSettingItem
     */
    public IPVDeviceSettingItem.Privilege  settingItem(IPVDeviceSettingItem item){
        // A base Privilege only changes visibility. Use the typed methods below to write values.
        return new IPVDeviceSettingItem.Privilege(item);
    }
    
    /**
     * create a new Privilege of a new IPVDeviceSettingTextItem
     * @param item IPVDeviceSettingTextItem be controlled
     * @return Privilege of IPVDeviceSettingTextItem
     */
    public IPVDeviceSettingTextItem.Privilege textItem(IPVDeviceSettingTextItem item){
        return new IPVDeviceSettingTextItem.Privilege(item);
    }
    
    /**
     * create a new Privilege of  IPVDeviceSettingIntegerItem
     * @param item  IPVDeviceSettingIntegerItem be controlled
     * @return Privilege of IPVDeviceSettingIntegerItem
     */
    public IPVDeviceSettingIntegerItem.Privilege integerItem(IPVDeviceSettingIntegerItem item){
        // The returned Privilege writes the value with no min/max check and no listener event.
        return new IPVDeviceSettingIntegerItem.Privilege(item);
    }
    
    /**
     * create a new Privilege of IPVDeviceSettingFloatItem
     * @param item IPVDeviceSettingFloatItem be controlled
     * @return Privilege of IPVDeviceSettingFloatItem
     */
    public IPVDeviceSettingFloatItem.Privilege floatItem(IPVDeviceSettingFloatItem item){
        return new IPVDeviceSettingFloatItem.Privilege(item);
    }
    
    /**
     * create a new Privilege of IPVDeviceSettingSelectionItem
     * @param item IPVDeviceSettingSelectionItem be controlled
     * @return Privilege of IPVDeviceSettingSelectionItem
     */
    public IPVDeviceSettingSelectionItem.Privilege selectionItem(IPVDeviceSettingSelectionItem item){
        return new IPVDeviceSettingSelectionItem.Privilege(item);
    }
    
    /**
     * create a new Privilege of IPVDeviceSettingSelectionValueItem
     * @param item IPVDeviceSettingSelectionValueItem be controlled
     * @return Privilege of IPVDeviceSettingSelectionValueItem
     */
    public IPVDeviceSettingSelectionValueItem.Privilege selectionValueItem(IPVDeviceSettingSelectionValueItem item){
        return new IPVDeviceSettingSelectionValueItem.Privilege(item);
    }
}
