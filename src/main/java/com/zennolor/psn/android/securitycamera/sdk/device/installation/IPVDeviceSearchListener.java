package com.zennolor.psn.android.securitycamera.sdk.device.installation;

import java.util.ArrayList;

/**
* This is an interface for callback of IPVSDeviceSerach class.<br>
* You must implement this interface in the class in which you operate the search.<br>
* You can receive a result as this interface is implemented.<br>
* If an error occurred in search or no device was found, the device-list is null.<br>
*/
public interface IPVDeviceSearchListener 
{
	/**
	 * This method use to notify search result to listener.
	 * @param devices search device list. 
	 * @param resultCode result code of search request.
	 */
	public void notifySearchCameraResult( ArrayList<IPVDeviceInfo> devices, int resultCode );
}
