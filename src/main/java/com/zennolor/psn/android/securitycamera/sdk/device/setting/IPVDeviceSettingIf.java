package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

/**
 * Public interface of setting list 
 * 
 *
 */
public interface IPVDeviceSettingIf {
	/**
	 * setting for callback object to SDK
	 * @param listner call back object of delegator class 
	 */
    public void setListner(IPVDeviceSettingListner listner);
    /**
     * getting identification value of setting
     * @return identification value  
     */
    public int getSettingIdentifier();
    /**
     * post the setting update request to server 
     * @exception IPVException settings can't be found on device 
     */
    public void getSettingFromDevice() throws IPVException;
    /**
     * setting configuration to server 
     * checking the correctness of a setting ,when the correctness is invalid ,can't update to remote
     * In this case,the update information can't propagate to other end.
     * @exception IPVException if the validation is failed ,a exception will be issued.
     */
    public void setSettingToDevice() throws IPVException;
}
