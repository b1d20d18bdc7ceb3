/*
 * A mutable reply record that the HTTP helpers' callbacks fill in field by field. Positive
 * constants are HTTP status values, RET_OK is 0, and the ERROR_ constants are negative codes.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

public class SVHttpResponse {
	public static final int RET_200_0K = 200;
	
	public static final int RET_204_0K = 204;
	
	public static final int RET_404_ERR = 404;
	
	public static final int RET_OK = 0;
	
	
	public static final int ERROR_FILE_NOT_FOUND = -100;
	
	public static final int ERROR_SOCKET_TIMEOUT = -200;
	
	public static final int ERROR_AUTHENTICATE = -300;
	
	public static final int ERROR_SSL = -400;
	
	public static final int ERROR_HTTP = -500;
	
	public static final int ERROR_NETWORK = -10;
	
	public static final int ERROR_OTHERS = -999;
	
	
	
	/**
	 * Defaults apply until a callback writes: empty strings, 0 for code and errorNo, and null
	 * arrays. An untouched response therefore has code equal to RET_OK.
	 */
	public String url = "";
	public int code = 0;
	public String[] result;
	public String msg = ""; 
	
	public String content = "";
	public int errorNo = 0;
	public String errorMsg = ""; 
	
	public byte[] byte_content = null;
	
	@Override
	public String toString(){
		return "{errorNo=" + errorNo + "errorMsg=" + errorMsg + "}";

	}
	
	/**
	 * Returns true only when content is non-null and, upper-cased, contains both "LENGTH=5" and
	 * "ANS=1", so "length=5&ans=1" matches but "ANS=1" alone does not. A null content logs a
	 * warning and returns false.
	 */
	public boolean alertIfOverUserLimitation(){

		if (content == null)
		{
			SVLog.debug("SVRtpOverHttpPushReceiverImp", "warning onPostConnect content=null");
			return false;
		}
		else
		{
			if ( content.toUpperCase().contains("LENGTH=5") && content.toUpperCase().contains("ANS=1") )
			{   			 				
				SVLog.debug("SVRtpOverHttpPushReceiverImp", "onPostConnect content contains ANS=1");				
			}
			else
			{
				return false;
			}
		}   		
		return true;
	}
}
