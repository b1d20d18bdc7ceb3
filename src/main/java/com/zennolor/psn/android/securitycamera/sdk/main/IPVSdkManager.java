package com.zennolor.psn.android.securitycamera.sdk.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The SDK manager class. The initialize of SDK needs to be performed first using this class.
 * 
 */
public class IPVSdkManager {

	private final static String TAG = IPVSdkManager.class.getSimpleName();

	public static final boolean PACKAGE_CHINA = false;
	private static IPVSdkManager sdkManagerObjects;
	// Key handed to the core together with the custom data (placeholder value)
	private static int[] customKey = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	private boolean verifyCertificate = true;
	private int certificatePolicy = 7;
    
	/**
	 * Constructor.
	 */
	private IPVSdkManager() {
	}
	
	/**
	 * Getter of internal SDK manager object
	 * 
	 * @return SDK manager object
	 */
	public static IPVSdkManager sharedManager() {
		// The instance is created on first use. isSdkManagerExist() reports whether that has
		// happened yet.
		if (sdkManagerObjects == null) {
			sdkManagerObjects = new IPVSdkManager();
		}
		return sdkManagerObjects;
	}
	
	/**
	 *  Used for clone of the SDK manager object.　<b>Note:</b>Do not use this method.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Refusing clones keeps the instance from sharedManager() the only one.
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Utility method. Minimum value for record search date.
	 * 
	 * @return Date minimum value for record search
	 */
	public static Date searchDateRangeMin() {
    	Calendar calendar = GregorianCalendar.getInstance();
		// Calendar months are zero-based, so 0 means January. This gives midnight on the first day
		// of that year in the default time zone. set() leaves the milliseconds of the current time
		// in place.
		calendar.set(2008, 0, 1, 0, 0, 0);		
		Date ret = calendar.getTime();
		return new Date(ret.getTime());
	}
	
	/**
	 * Utility method. Maximum value for record search date. 
	 * 
	 * @return Date maximum value for record search
	 */
	public static Date searchDateRangeMax() {
    	Calendar calendar = GregorianCalendar.getInstance();
		// Month 11 means December. The result is midnight at the start of the last day, not the
		// end of that day.
		calendar.set(2034, 11, 31, 0, 0, 0);		
		Date ret = calendar.getTime();
		return new Date(ret.getTime());
	}

	/**
	 * Getting a content of the verify the validity of certificate.
	 * 
	 * @return	Verify the validity of certificate
	 */
	public boolean getVerifyCertificate() {
		return verifyCertificate;
	}

	/**
	 * Setting method of the verify the validity of certificate.
	 * <br><b>Note:</b>
	 * <br>The default of verify the validity of certificate is true.
	 * @param verify
	 * <ul>
	 * <li>false : Do not verify the validity of certificate.</li>
	 * <li>true: Verify the validity of certificate (default).</li>
	 * </ul>
	 */
	public void setVerifyCertificate(boolean verify) {
		this.verifyCertificate = verify;
		
		// The core is notified after every change. Assigning the field alone would not reach it.
		onPolicyUpdate();
	}
	
	/**
	 * Getting method of the rule of the verify the validity of certificate.
	 * 
	 * @return	Certificate policy
	 */
	public int getCertificatePolicy() {
		return certificatePolicy;
	}
	
	/**
	 * Setting method of the rule that verify the validity of certificate.
	 * <br><b>Note:</b>
	 * <br>The default value is 7.
	 * @param value Certificate policy
	 */
	public void setCertificatePolicy(int value) {
		certificatePolicy = value;
		
		onPolicyUpdate();
	}
	
	private void onPolicyUpdate() {
		IPVCoreManager.getSharedInstance().updateGlobalPolicy();
	}

	public static boolean isSdkManagerExist() {
		return sdkManagerObjects != null;
	}
	
	/**
	 * Initialize a SDK. This method is effective in the memory alone at the initial startup.
	 * 
	 * @param context Context object specified when application is initiliazed
	 * @throws IPVException
	 */
    public void initialize(Context context) throws IPVException {
		SVSharedObjects.getSingletonObject().setContext(context);
		SVSharedObjects.getSingletonObject().getH264Enable();
		SVSharedObjects.getSingletonObject().getH265Enable();
		
		setupCustomData(context);
	}
    
    public void doBackgroundNotification() throws IPVException {
    	IPVCoreManager.getSharedInstance().doBackgroundNotification();
    }
    
    public void doForegroundNotification() throws IPVException {
    	// The default trust manager is cleared before the core handles the return to the
    	// foreground.
    	SVSharedObjects.getSingletonObject().setDefaultTrustManager(null);
    	IPVCoreManager.getSharedInstance().doForegroundNotification();
    }
    
    private void setupCustomData(Context context) { 	
    	// Each int is narrowed to a byte, so any value above 0xFF keeps only its low 8 bits.
    	int length = customKey.length;
    	byte[] key = new byte[length];
    	for (int i = 0; i < length; i++) {
    		key[i] = (byte)customKey[i];
    	}
    	
    	// This is null when the asset cannot be read or is empty. It is passed to the core
    	// unchanged.
    	byte[] data = sdkCustomData(context);
    	IPVCoreManager.getSharedInstance().CoreCustomStore(0, data, key);
    }
    
    /**
     * Reads the asset as Base64 text and decodes it. Returns null if the asset cannot be opened or
     * has no content.
     */
    private byte[] sdkCustomData(Context context) {
    	InputStream is = null;
		String customData = null;
		try {
			AssetManager mgr = context.getResources().getAssets();
			is = mgr.open("ipvdat.dat");
			
			byte[] buffer = new byte[1024];
			StringBuilder builder = new StringBuilder();
			int result;
		    while ((result = is.read(buffer)) != -1) {  
		    	// Base64 text is single-byte, so decoding each 1024-byte chunk on its own does not
		    	// split characters.
		    	builder.append(new String(buffer, 0, result));
		    	customData = builder.toString();
		    } 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		     try {
		         if (is != null) {
		        	 // A failure to close is ignored. Data already read is still decoded.
		        	 is.close();
		         }
		     } catch (IOException e) {
		     }
		}
		
		if (customData != null) {
			// Android's Base64.decode throws IllegalArgumentException if the text is not valid
			// Base64.
			return Base64.decode(customData, Base64.DEFAULT);
		}
		else {
			return null;
		}
    }
}
