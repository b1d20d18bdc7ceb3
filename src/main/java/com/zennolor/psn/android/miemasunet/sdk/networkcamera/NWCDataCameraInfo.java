/*
 * Holds one camera's settings, filled from a key-value map by initWithCameraInfo and then read
 * through accessors that share the field names. Each key is accepted only with the expected Java
 * type. A missing or mistyped value falls back to a default: an empty string for basicId and
 * basicPassword, 0 for fps, false for the flags, 80 for port, "Clarity" for quality, and null for
 * the other strings. The tilt and zoom controls compare the ptzSupport value with "support", and
 * DumpInfo logs every field for diagnosis.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

public class NWCDataCameraInfo
{
	/**
	 * Until initWithCameraInfo runs, every field keeps its Java default of null, 0, 0.0 or false.
	 */
	private String mBasicId;
	private String mBasicPassword;
	private String mCategory;
	private String mDomainZone;
	private float mFps;
	private String mH264Support;
	private boolean mHasRecOpt;
	private String mMac;
	private String mName;
	private int mPort;
	private String mProdClass;
	private String mProtocol;
	/**
	 * The tilt and zoom controls compare this with exactly "support" using a case-sensitive
	 * equals, and any other value makes them refuse the command.
	 */
	private String mPtzSupport;
	/**
	 * Filled from the "quality" key despite the field's spelling, and never null or empty after
	 * initWithCameraInfo.
	 */
	private String mQuarity;
	private boolean mSensorFlag;
	private boolean mServiceFlag;
	private String mSubDomain;
	private String mGlobalURL;
	private String mLocalURL;

	public String mBasicId()
	{
		return mBasicId;
	}

	public String mBasicPassword()
	{
		return mBasicPassword;
	}

	public String mCategory()
	{
		return mCategory;
	}

	public String mDomainZone()
	{
		return mDomainZone;
	}

	public float mFps()
	{
		return mFps;
	}

	public String mH264Support()
	{
		return mH264Support;
	}

	public boolean mHasRecOpt()
	{
		return mHasRecOpt;
	}

	public String mMac()
	{
		return mMac;
	}

	public String mName()
	{
		return mName;
	}

	public int mPort()
	{
		return mPort;
	}

	public String mProdClass()
	{
		return mProdClass;
	}

	public String mProtocol()
	{
		return mProtocol;
	}

	public String mPtzSupport()
	{
		return mPtzSupport;
	}

	public String mQuarity()
	{
		return mQuarity;
	}

	public boolean mSensorFlag()
	{
		return mSensorFlag;
	}

	public boolean mServiceFlag()
	{
		return mServiceFlag;
	}

	public String mSubDomain()
	{
		return mSubDomain;
	}

	public String mGlobalURL()
	{
		return mGlobalURL;
	}

	public String mLocalURL()
	{
		return mLocalURL;
	}

	/**
	 * The map must not be null, because its get is called without a check. Keys are
	 * case-sensitive, such as "basicId" and "globalUrl", and keys not listed here are ignored.
	 * Returns this, so creation and initialization can be chained.
	 */
	public NWCDataCameraInfo initWithCameraInfo(Map paramDictionary)
	{
		Object basicId = paramDictionary.get("basicId");
		if ((basicId instanceof String))
			mBasicId = ((String)basicId);
		else {
			// Empty rather than null, unlike most string fields here, so the credentials are never
			// null after this call.
			mBasicId = "";
		}

		Object basicPassword = paramDictionary.get("basicPassword");
		if ((basicPassword instanceof String))
			mBasicPassword = ((String)basicPassword);
		else {
			mBasicPassword = "";
		}

		Object category = paramDictionary.get("category");
		if ((category instanceof String))
			mCategory = ((String)category);
		else {
			mCategory = null;
		}

		Object domainZone = paramDictionary.get("domainZone");
		if ((domainZone instanceof String))
			mDomainZone = ((String)domainZone);
		else {
			mDomainZone = null;
		}

		Object fps = paramDictionary.get("fps");
		// Accepts a Number directly, or any other object through its toString text. For example,
		// 15 and "15" both give 15.0, while "abc" keeps 0.0 and logs the value's class and text.
		if (fps != null) {
			if ((fps instanceof Number))
				mFps = ((Number)fps).floatValue();
			else {
				// Set before parsing, so a failed parse leaves 0.0 instead of a value from an
				// earlier call.
				mFps = 0.0F;
				try
				{
					String fpsStr = fps.toString();
					mFps = Float.parseFloat(fpsStr);
				} catch (NumberFormatException e) {
					UTLLogger.E("JSON FPS 取得エラー (%s  / %s)", new Object[] { String.valueOf(fps.getClass().getName()), String.valueOf(fps.toString()) } );
				}
			}
		}
		else {
			mFps = 0.0F;
		}

		Object h264Support = paramDictionary.get("h264Support");
		if ((h264Support instanceof String))
			mH264Support = ((String)h264Support);
		else {
			mH264Support = null;
		}

		Object hasRecOpt = paramDictionary.get("hasRecOpt");
		if ((hasRecOpt instanceof Boolean))
			mHasRecOpt = ((Boolean)hasRecOpt).booleanValue();
		else {
			mHasRecOpt = false;
		}

		Object mac = paramDictionary.get("mac");
		if ((mac instanceof String))
			mMac = ((String)mac);
		else {
			mMac = null;
		}

		Object name = paramDictionary.get("name");
		if ((name instanceof String))
			mName = ((String)name);
		else {
			mName = null;
		}

		// Reset first so a value from an earlier call never survives. Only a Number counts, so the
		// string "8080" falls back exactly like a missing key.
		mPort = 0;
		Object port = paramDictionary.get("port");
		if ((port instanceof Number))
			mPort = ((Number)port).intValue();
		// Any value outside 1 to 65535 becomes 80: 8080 stays, while 0, -1 and 70000 become 80.
		// intValue truncates, so 8080.9 gives 8080.
		if ((mPort <= 0) || (mPort > 65535)) {
			mPort = 80;
		}

		Object prodClass = paramDictionary.get("prodClass");
		if ((prodClass instanceof String))
			mProdClass = ((String)prodClass);
		else {
			mProdClass = null;
		}

		Object protocol = paramDictionary.get("protocol");
		if ((protocol instanceof String))
			mProtocol = ((String)protocol);
		else {
			mProtocol = null;
		}

		Object ptzSupport = paramDictionary.get("ptzSupport");
		if ((ptzSupport instanceof String))
			mPtzSupport = ((String)ptzSupport);
		else {
			mPtzSupport = null;
		}

		// Reset for the same reason as mPort; both a null value and an empty string end up as
		// "Clarity".
		mQuarity = null;
		Object quality = paramDictionary.get("quality");
		if ((quality instanceof String))
			mQuarity = ((String)quality);
		if ((mQuarity == null) || (mQuarity.isEmpty()))
			mQuarity = "Clarity";
		Object sensorFlag = paramDictionary.get("sensorFlag");
		if ((sensorFlag instanceof Boolean))
			mSensorFlag = ((Boolean)sensorFlag).booleanValue();
		else {
			mSensorFlag = false;
		}

		Object serviceFlag = paramDictionary.get("serviceFlag");
		if ((serviceFlag instanceof Boolean))
			mServiceFlag = ((Boolean)serviceFlag).booleanValue();
		else {
			mServiceFlag = false;
		}

		Object subDomain = paramDictionary.get("subDomain");
		if ((subDomain instanceof String))
			mSubDomain = ((String)subDomain);
		else {
			mSubDomain = null;
		}

		Object globalUrl = paramDictionary.get("globalUrl");
		if ((globalUrl instanceof String))
			mGlobalURL = ((String)globalUrl);
		else {
			mGlobalURL = null;
		}

		Object localUrl = paramDictionary.get("localUrl");
		if ((localUrl instanceof String))
			mLocalURL = ((String)localUrl);
		else {
			mLocalURL = null;
		}

		return this;
	}

	/**
	 * Drops the string references, while the primitive fields keep their values.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();

		mBasicId = null;
		mBasicPassword = null;
		mCategory = null;
		mDomainZone = null;
		mH264Support = null;
		mMac = null;
		mName = null;
		mProdClass = null;
		mProtocol = null;
		mPtzSupport = null;
		mQuarity = null;
		mSubDomain = null;
		mGlobalURL = null;
		mLocalURL = null;
	}

	/**
	 * Logs each field and uses a not-set message for absent ones. initWithCameraInfo never leaves
	 * basicId, basicPassword or quality null, nor port 0, so those messages appear only if this
	 * runs before initialization. Fps is reported as not set whenever it is 0.0, whether it was
	 * missing, unparseable or really 0. The password is always masked, and the booleans are always
	 * printed as true or false.
	 */
	public void DumpInfo()
	{
		if (mBasicId() == null)
			UTLLogger.E("               BasicId: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               BasicId: %s", new Object[] { String.valueOf(mBasicId()) });
		}
		if (mBasicPassword() == null)
			UTLLogger.E("               BasicPassword: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			// パスワードはログに出さない
			UTLLogger.E("               BasicPassword: %s", new Object[] { "********" });
		}
		if (mCategory() == null)
			UTLLogger.E("               Category: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Category: %s", new Object[] { String.valueOf(mCategory()) });
		}
		if (mDomainZone() == null)
			UTLLogger.E("               DomainZone: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               DomainZone: %s", new Object[] { String.valueOf(mDomainZone()) });
		}
		if (mFps() == 0.0F)
			UTLLogger.E("               Fps: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Fps: %f", new Object[] { Float.valueOf(mFps()) });
		}
		if (mH264Support() == null)
			UTLLogger.E("               H264Support 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               H264Support: %s", new Object[] { String.valueOf(mH264Support()) });
		}
		if (mHasRecOpt())
			UTLLogger.E("               HasRecOpt: true");
		else {
			UTLLogger.E("               HasRecOpt: false");
		}
		if (mMac() == null)
			UTLLogger.E("               MAC: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               MAC: %s", new Object[] { String.valueOf(mMac()) });
		}
		if (mName() == null)
			UTLLogger.E("               Name: 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Name: %s", new Object[] { String.valueOf(mName()) });
		}
		if (mPort() == 0)
			UTLLogger.E("               Port 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Port: %d", new Object[] { Integer.valueOf(mPort()) });
		}
		if (mProdClass() == null)
			UTLLogger.E("               ProdClass 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               ProdClass: %s", new Object[] { String.valueOf(mProdClass()) });
		}
		if (mProtocol() == null)
			UTLLogger.E("               Protocol 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Protocol: %s", new Object[] { String.valueOf(mProtocol()) });
		}
		if (mPtzSupport() == null)
			UTLLogger.E("               PtzSupport 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               PtzSupport: %s", new Object[] { String.valueOf(mPtzSupport()) });
		}
		if (mQuarity() == null)
			UTLLogger.E("               Quarity 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               Quarity: %s", new Object[] { String.valueOf(mQuarity()) });
		}
		if (mSensorFlag())
			UTLLogger.E("               SensorFlag: true");
		else {
			UTLLogger.E("               SensorFlag: false");
		}
		if (mServiceFlag())
			UTLLogger.E("               ServiceFlag: true");
		else {
			UTLLogger.E("               ServiceFlag: false");
		}
		if (mSubDomain() == null)
			UTLLogger.E("               SubDomain 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               SubDomain: %s", new Object[] { String.valueOf(mSubDomain()) });
		}
		if (mGlobalURL() == null)
			UTLLogger.E("               mGlobalURL 仕様書と違って設定されていませ～～～～～ん！！");
		else {
			UTLLogger.E("               mGlobalURL: %s", new Object[] { String.valueOf(mGlobalURL()) });
		}
		if (mLocalURL() == null)
			UTLLogger.E("               mLocalURL 仕様書と違って設定されていませ～～～～～ん！！");
		else
			UTLLogger.E("               mLocalURL: %s", new Object[] { String.valueOf(mLocalURL()) });
	}
}
