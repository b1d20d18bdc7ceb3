package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 *IPVDeviceSettingListner is the interface for propagating events.
 * 
 * 
 *
 */
public interface IPVDeviceSettingListner {
    
	/**
	 * task for propagating ,when a result of operation of getSetting() is issued
	 * @param item identifier of a setting 
	 * @param result represent the result of the propagated operation .
	 * <ul>
	 * <li>IPVResultCode.FAILED</li>
	 * <li>IPVResultCode.SUCCESS</li>
	 * <li>IPVResultCode.UNKNOWN</li>
	 * </ul> 
	 */
    public void notifyGetSetting(IPVDeviceSetting item,int result);
    
    /**
     * task for propagating ,when a result of operation of setSetting() is issued
     * @param item identifier of a setting 
     * @param result represent the result of the propagated operation .
     * <ul>
     * <li>IPVResultCode.FAILED</li>
     * <li>IPVResultCode.SUCCESS</li>
     * <li>IPVResultCode.UNKNOWN</li>
     * </ul> 
     */
    public void notifySetSetting(IPVDeviceSetting item,int result);
    
    /**
     * task for propagating ,validation result when setValue of a item is invoked. 
     * @param item identifier of a setting
     * @param itemIndexId index identifier of a item in a setting
     * <ul>
     * <li>IPVDeviceSettingValidateResult.ACCEPTED</li>
     * <li>IPVDeviceSettingValidateResult.INVALID</li>
     * <li>IPVDeviceSettingValidateResult.INTEGRITY_FAILED</li>
     * </ul> 
     * @param result the result of checking value
     * 
     */
    public void notifyValidateSetting(IPVDeviceSetting item,int itemIndexId,int result);
    
     /**
      * operation result  with specific items
      * @param item  category of settings 
      * @param result result of this operation
      * 
      * <ul>
	  * <li>IPVResultCode.FAILED</li>
	  * <li>IPVResultCode.SUCCESS</li>
	  * <li>IPVResultCode.REQUIRING_ADMIN</li>
	  * <li>IPVResultCode.UNKNOWN</li>
	  * </ul> 
      * 
      * @param title title of that operation
      * @param operation  operation type .
      * <ul>
      * <li>IPVDeviceSettingOperation.BUTTON_ACTION</li>
      * </ul> 
      */
    public void notifySettingOperation(IPVDeviceSetting item,int result,String title,int operation);
}
