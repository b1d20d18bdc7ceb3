/*
 * Process-wide store of SDK state reached through one lazily created instance: Android context,
 * current device, per-uid authentication records, H.264 and H.265 decoder details, certificate
 * policy, per-player shared objects and two trust managers. The codec getters call
 * SVVideoLibDecoder's judge methods with this instance once, on the first read, and then return
 * whatever the fields hold. Certificate settings are copied in from IPVSdkManager by updatePolicy
 * and handed out as fresh copies. Player entries live in a map keyed by the player id as a decimal
 * string, created on first use.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.content.Context;
import android.media.MediaCodecInfo;

import com.zennolor.psn.android.securitycamera.sdk.core.model.ClientAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVDevice;
import com.zennolor.psn.android.securitycamera.sdk.core.model.ServerAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.HashMap;
import java.util.Hashtable;

import javax.net.ssl.X509TrustManager;

/**
 * Keep share information for IPV SDK
 */
public class SVSharedObjects {

	/**
	 * Static even though only instance accessors reach them; those accessors lock the singleton
	 * instance, which is the only one getSingletonObject creates.
	 */
	private static X509TrustManager defaultTm = null;
	private static X509TrustManager preInstallTm = null;

	private static final String TAG = SVSharedObjects.class.getSimpleName();

	private Context context;
	private SVDevice device;
	/**
	 * Starts null; setSeverAuthInfo, setClientAuthInfo and getServerAuthInfo use it without a null
	 * check, so setAuthInfo must supply a table first or they throw NullPointerException.
	 * Hashtable also rejects a null uid.
	 */
	private Hashtable<String, SVAuthInfo> authInfo;
	private String id = null;
	private int count = 0;
	private boolean h265Enable;
	private MediaCodecInfo infoCodecH265;
	private boolean h265initialized = false;
	private boolean h264Enable;
	private SVVideoLibDecoder.CodecSelectInfo infoCodecH264;
	private SVVideoLibDecoder.CodecSelectInfo infoSubCodecH264;
	private boolean h264initialized = false;
	private HashMap<String, SVPlayerSharedObjects> playerShareInfos = null;
	private SVCertificateSettingInfo certificateSetting = new SVCertificateSettingInfo();

	private SVSharedObjects() { }
	private static SVSharedObjects svSharedObjects = null;
	/**
	 * The static lock ensures that concurrent first calls still create only one instance.
	 */
	public static synchronized SVSharedObjects getSingletonObject() {
		if (svSharedObjects == null) {
			svSharedObjects = new SVSharedObjects();
		}
		return svSharedObjects;
	}
	/* Disabled the clone*/
	@Override
	public Object clone() throws CloneNotSupportedException{
		throw new  CloneNotSupportedException();
	}

	/*
	 * getter and setter for Context
	 */
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	/*
	 * getter and setter for SVDevice
	 */
	public SVDevice getDevice() {
		return this.device;
	}
	public void setDevice(SVDevice device) {
		// The log line runs only for a non-null device, but null is still stored, which clears the
		// current device.
		if(device != null){
			SVLog.log(SVSharedObjects.TAG, "setDevice " + device.toString());
		}
		this.device = device;
	}

	/*
	 * getter and setter for SVAuthInfo
	 */
	public SVAuthInfo getAuthInfo(String uid) {
		// Returns null both when no table has been set and when the uid has no record.
		if(this.authInfo != null && this.authInfo.containsKey(uid)){
			return this.authInfo.get(uid);
		}
		return null;
	}
	/**
	 * Returns the live table itself, so changes made through it affect the shared state.
	 */
	public Hashtable<String, SVAuthInfo> getAuthInfo(){
		return this.authInfo;
	}
	public void clearAuthInfo(String uid) {
		if(this.authInfo != null && this.authInfo.containsKey(uid)){
			this.authInfo.remove(uid);
		}
	}
	public void setAuthInfo(Hashtable<String, SVAuthInfo> authInfo) {
		this.authInfo = authInfo;
	}
	public void setSeverAuthInfo(String uid, ServerAuthInfo serverAuthInfo) {
		// The first call for a uid adds an empty SVAuthInfo record. For example,
		// setSeverAuthInfo("a", s) followed by setClientAuthInfo("a", c) leaves one record for "a"
		// holding both parts.
		if( authInfo.get(uid) == null) {
			authInfo.put(uid, new SVAuthInfo());
		}
		authInfo.get(uid).setServerAuthInfo(serverAuthInfo);
	}
	public void setClientAuthInfo(String uid, ClientAuthInfo clientAuthInfo) {
		if( authInfo.get(uid) == null) {
			authInfo.put(uid, new SVAuthInfo());
		}
		authInfo.get(uid).setClientAuthInfo(clientAuthInfo);
	}
	public ServerAuthInfo getServerAuthInfo(String uid) {
		return authInfo.get(uid) != null ? authInfo.get(uid).getServerAuthInfo() : null;
	}

	/*
	 * getter and setter for String id
	 */
	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/*
	 * getter and setter for int count
	 */
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	/*
	 * getter and setter for boolean h265Enable
	 */
	public boolean getH265Enable() {
		// getH265Enable and getH265CodecInfo share this flag, so whichever of them is read first
		// triggers the judge call. setH265Enable does not set the flag, so a value set before the
		// first read is followed by that call.
		if(!h265initialized){
			SVVideoLibDecoder.h265EnableJudge(this);
			h265initialized = true;
		}
		return this.h265Enable;
	}
	public void setH265Enable(boolean h265Enable) {
		this.h265Enable = h265Enable;
	}

	/*
	 * getter and setter for MediaCodecInfo infoCodecH265
	 */
	public MediaCodecInfo getH265CodecInfo() {
		if(!h265initialized){
			SVVideoLibDecoder.h265EnableJudge(this);
			h265initialized = true;
		}
		return infoCodecH265;
	}
	public void setH265CodecInfo(MediaCodecInfo infoCodecH265) {
		this.infoCodecH265 = infoCodecH265;
	}

	/*
	 * getter and setter for boolean h264Enable
	 */
	public boolean getH264Enable() {
		// The same one-time judge step applies to H.264 and is shared by getH264Enable,
		// getH264CodecInfo and getH264CodecInfoSub.
		if(!h264initialized){
			SVVideoLibDecoder.h264EnableJudge(this);
			h264initialized = true;
		}
		return this.h264Enable;
	}
	public void setH264Enable(boolean h264Enable) {
		this.h264Enable = h264Enable;
	}

	/*
	 * getter for CodecSelectInfo infoCodecH264
	 */
	public SVVideoLibDecoder.CodecSelectInfo getH264CodecInfo() {
		if(!h264initialized){
			SVVideoLibDecoder.h264EnableJudge(this);
			h264initialized = true;
		}
		return infoCodecH264;
	}
	
	/*
	 * getter for CodecSelectInfo infoSubCodecH264
	 */
	public SVVideoLibDecoder.CodecSelectInfo getH264CodecInfoSub() {
		if(!h264initialized){
			SVVideoLibDecoder.h264EnableJudge(this);
			h264initialized = true;
		}
		return infoSubCodecH264;
	}
	
	public void setH264CodecInfo(SVVideoLibDecoder.CodecSelectInfo infoCodecH264) {
		this.infoCodecH264 = infoCodecH264;
	}
	public void setH264CodecInfoSub(SVVideoLibDecoder.CodecSelectInfo infoSubCodecH264) {
		this.infoSubCodecH264 = infoSubCodecH264;
	}
	
	public void updatePolicy(){
		IPVSdkManager sdkManger = IPVSdkManager.sharedManager();
		// Both values are written under one lock so a reader never sees one of them updated
		// without the other. Until this method runs, the settings are those of a new
		// SVCertificateSettingInfo.
		synchronized(certificateSetting){
			certificateSetting.verifyCertificate = sdkManger.getVerifyCertificate();
			certificateSetting.certificatePolicyFlags = sdkManger.getCertificatePolicy();
		}
	}
	
	public SVCertificateSettingInfo getCertificateSetting(){
		// Hands back a new copy read under the same lock, so callers get a consistent pair and
		// cannot change the shared settings.
		SVCertificateSettingInfo setting = new SVCertificateSettingInfo();
		synchronized(certificateSetting){
			setting.verifyCertificate = certificateSetting.verifyCertificate;
			setting.certificatePolicyFlags = certificateSetting.certificatePolicyFlags;
		}
		return setting;
	}
	
	public void createPlayerShareInfo(int playerId){
		// Creates the map if needed. The block below locks this again, which is allowed because
		// Java monitors are reentrant.
		getPlayerShreInfos();
		String key = Integer.toString(playerId);
		synchronized(this){
			// A duplicate id keeps the existing entry: calling createPlayerShareInfo(3) twice
			// leaves one object under the key "3".
			if(playerShareInfos.containsKey(key)){
				return;
			}
			SVPlayerSharedObjects info = new SVPlayerSharedObjects();
			playerShareInfos.put(key, info);
		}
	}

	public void removePlayerShareInfo(int playerId){
		getPlayerShreInfos();
		String key = Integer.toString(playerId);
		synchronized(this){
			// Removing an id that was never created changes nothing.
			playerShareInfos.remove(key);
		}
	}
	
	public SVPlayerSharedObjects getPlayerShareInfo(int playerId){
		HashMap<String, SVPlayerSharedObjects> infos = getPlayerShreInfos();
		String key = Integer.toString(playerId);
		synchronized(this){
			// An id with no entry yields null; for example, getPlayerShareInfo(5) returns null
			// before createPlayerShareInfo(5) has run.
			if(infos.containsKey(key)){
				return infos.get(key);
			}
			return null;
		}
	}
	
	private HashMap<String, SVPlayerSharedObjects> getPlayerShreInfos(){
		synchronized(this){
			// The map is created lazily under the instance lock, so concurrent first callers share
			// one map.
			if(playerShareInfos == null){
				playerShareInfos = new HashMap<String, SVPlayerSharedObjects>();
			}
			return playerShareInfos;
		}
	}

	public X509TrustManager getDefaultTrustManager(){
		synchronized(this){
			return defaultTm;
		}
	}
	
	public void setDefaultTrustManager(X509TrustManager trustManager){
		synchronized(this){
			defaultTm = trustManager;
		}
	}
	
	public X509TrustManager getPreInstallTrustManager(){
		synchronized(this){
			return preInstallTm;
		}
	}
	
	public void setPreInstallTrustManager(X509TrustManager trustManager){
		synchronized(this){
			preInstallTm = trustManager;
		}
	}
}
