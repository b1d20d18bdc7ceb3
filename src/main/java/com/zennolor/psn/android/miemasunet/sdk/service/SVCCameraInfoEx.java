/*
 * Builds an extended camera record from a server camera-info response and composes its global and
 * local access URLs. initWithCameraID is the entry point. It rejects an empty ID and works out PTZ
 * and H.264 support: from the server's support strings, or from a static per-model table for the
 * oldCamera category. It passes those flags and a computed status to the superclass, then copies
 * the remaining fields and builds both URLs last. For two categories the URL host is swapped for
 * an IPv4 address from a static two-generation cache, shared by all instances and guarded by one
 * lock. Clearing that cache takes a begin call followed by a finish call.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import android.os.NetworkOnMainThreadException;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataCameraInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The getters below return values set by initWithCameraID, or changed later by setAuth and the
 * update methods; before initialization they hold Java defaults.
 */
public class SVCCameraInfoEx extends SVCCameraInfo {

	private String authID;
	private String authPassword;
	private String macAddress;
	private String domainZone;
	private String subDomainName;
	/**
	 * True only when the server protocol string is exactly "https"; getURL uses it to choose the
	 * scheme.
	 */
	private boolean isHttps;
	/**
	 * Written into both URLs as given; no default port is substituted for zero.
	 */
	private int portNumber;
	private String category;
	private String product;
	private float			frameRate;
	private String			quarity;
	private boolean enableRecord;
	private boolean enableService;
	private boolean enableSensor;		//センサー
	private String globalURL;
	private String localURL;
	/**
	 * Joined with domainZone to form the localURL host, while subDomainName forms the globalURL
	 * host.
	 */
	private String subDomainNameLocal;
	private String parentCameraID;

	public String authID() {return this.authID;}
	public String authPassword() {return this.authPassword;}
	public String macAddress() {return this.macAddress;}
	public String domainZone() {return this.domainZone;}
	public String subDomainName() {return this.subDomainName;}
	public boolean isHttps() {return this.isHttps;}
	public int portNumber() {return this.portNumber;}
	public String category() {return this.category;}
	public String product() {return this.product;}
	public float	frameRate() {return this.frameRate;}
	public String	quarity() {return this.quarity;}
	public boolean enableRecord() {return this.enableRecord;}
	public boolean enableService() {return this.enableService;}
	public boolean enableSensor() {return this.enableSensor;}
	public String globalURL() {return this.globalURL;}
	public String localURL() {return this.localURL;}
	public String subDomainNameLocal() {return this.subDomainNameLocal;}
	public String parentCameraID() {return this.parentCameraID;}

	/**
	 * Recomputes the URL from the current fields. For categories that resolve to an IP, an
	 * uncached lookup on the main thread raises NetworkOnMainThreadException inside host2IP; it is
	 * caught there, so the URL keeps the host name instead.
	 */
	public void updateLocalUrl() {
		String url = getLocalURL();
		if (!url.isEmpty()) {
			localURL = url;
		}
	}

	public void updateGlobalUrl() {
		String url = getGlobalURL();
		if (!url.isEmpty()) {
			globalURL = url;
		}
	}

	/**
	 * Callers must pass a non-empty ID, or IllegalArgumentException is thrown before any field
	 * changes.
	 */
	public void initWithCameraID(String camera_id, SRVDataCameraInfo data){

		if (camera_id == null || camera_id.isEmpty()) {
			throw new IllegalArgumentException("cameraID is invalid.");
		}
        
		initOldCameraDic();

        boolean enablePTZ;
        // For oldCamera the model table decides, and a model missing from it yields false; other
        // categories need the server string to be exactly "support".
        if ("oldCamera".equals(data.mCategory())) {
            enablePTZ = isOldCameraPTZ(data.mProdClass());
        } else {
            enablePTZ = "support".equals(data.mPtzSupport());
        }

        boolean enableH264;
        if ("oldCamera".equals(data.mCategory())) {
            enableH264 = isOldCameraH264(data.mProdClass());
        } else {
            enableH264 = "support".equals(data.mH264Support());
        }

		// Status is computed first because the superclass call derives its live-only flag from it:
		// true for LiveOnly and LiveOnlyOldCamera, false for EventOnly and NotAvailable.
		SVCCameraStatus cameraStates = this.cameraStatus(data);

		// Recording reaches the superclass only when the service flag is set: with the service off
		// it is false even if mHasRecOpt is true, while enableRecord below keeps the raw server
		// value.
		super.initWithCameraID(camera_id, data.mName(), cameraStates, enablePTZ, enableH264, cameraStates == SVCCameraStatus.LiveOnly || cameraStates == SVCCameraStatus.LiveOnlyOldCamera,
				data.mServiceFlag() ? data.mHasRecOpt() : false,
				data.mRecMode());

		this.authID = data.mBasicId();
		this.authPassword = data.mBasicPassword();
		this.macAddress = data.mMac();
		this.domainZone = data.mDomainZone();
		this.subDomainName = data.mSubDomain();
		this.isHttps = "https".equals(data.mProtocol());
		this.portNumber = data.mPort();
		this.category = data.mCategory();
		this.frameRate = data.mFps();
		this.quarity = data.mQuarity();
		this.enableRecord = data.mHasRecOpt();
		this.enableService = data.mServiceFlag();
		this.enableSensor = data.mSensorFlag();
		this.product = data.mProdClass();
		this.subDomainNameLocal = data.mSubDomainLocal();
		this.parentCameraID = data.mParentCameraID();
		// URLs are built last because getURL reads the host, zone, port, protocol and category
		// fields assigned above; done earlier, they would be built from unset fields.
		this.globalURL = this.getGlobalURL();
		this.localURL = this.getLocalURL();
    }

	/**
	 * Builds a multi-line debug dump; indent_width spaces go before each field line and the
	 * closing line but not the opening one, so width 2 gives six spaces before each field name.
	 */
	@Override
	public String description(int indent_width) 
	{
		char[] charray = new char[indent_width];
		Arrays.fill(charray, ' ');
		String indent = new String(charray);

		String ret = String.format("<%s:\n", this.getClass().getName());
		ret += String.format("%s    cameraID = %s;\n", indent, this.cameraID());
		ret += String.format("%s    cameraName = %s;\n", indent, this.cameraName());
		ret += String.format("%s    cameraIDs = %s;\n", indent, this.cameraStatus().toString());
		ret += String.format("%s    enablePTZ = %s;\n", indent, UTLLogger.OUT_BOOL(this.enablePTZ()));
		ret += String.format("%s    enableH264 = %s;\n", indent, UTLLogger.OUT_BOOL(this.enableH264()));
		ret += String.format("%s    authID = %s;\n", indent, this.authID);
		ret += String.format("%s    authPassword = %s;\n", indent, this.authPassword);
		ret += String.format("%s    macAddress = %s;\n", indent, this.macAddress);
		ret += String.format("%s    domainZone = %s;\n", indent, this.domainZone);
		ret += String.format("%s    subDomainName = %s;\n", indent, this.subDomainName);
		ret += String.format("%s    isHttps = %s;\n", indent, UTLLogger.OUT_BOOL(this.isHttps));
		ret += String.format("%s    portNumber = %d;\n", indent, this.portNumber);
		ret += String.format("%s    category = %s;\n", indent, this.category);
		ret += String.format("%s    frameRate = %f;\n", indent, this.frameRate);
		ret += String.format("%s    quarity = %s;\n", indent, this.quarity);
		ret += String.format("%s    enableRecord = %s;\n", indent, UTLLogger.OUT_BOOL(this.enableRecord));
		ret += String.format("%s    enableService = %s;\n", indent, UTLLogger.OUT_BOOL(this.enableService));
		ret += String.format("%s    enableSensor = %s;\n", indent, UTLLogger.OUT_BOOL(this.enableSensor));
		ret += String.format("%s    recMode = %s;\n", indent, this.recMode());
		ret += String.format("%s>\n", indent);

		return ret;
	}

	/**
	 * Only cameras in the oldCamera category accept new credentials, and only when both values are
	 * non-null and non-empty; otherwise it logs a warning, returns false and keeps the old
	 * credentials. URLs are not rebuilt because they carry no credentials.
	 */
	public boolean setAuth(String user_id, String password) {

		if(!("oldCamera".equals(this.category))) {
			UTLLogger.W("category is not oldCamera but %s.",this.category);
			return false;
		}
		else if (user_id == null || user_id.isEmpty()) {
			UTLLogger.W("userID is null string.");
			return false;
		}
		else if (password == null || password.isEmpty()) {
			UTLLogger.W("password is null string.");
			return false;
		}
		this.authID = user_id;
		this.authPassword = password;

		return true;
	}

	/**
	 * The order of checks sets precedence: a disabled service gives NotAvailable even for
	 * event-only devices, and an oldCamera model on the event-only list gives EventOnly, not
	 * LiveOnlyOldCamera.
	 */
	private SVCCameraStatus cameraStatus(SRVDataCameraInfo data) {

		if (!data.mServiceFlag()) {
			return SVCCameraStatus.NotAvailable;
		} 
		else if (this.isEventOnly(data.mCategory(), data.mProdClass())) {
			return SVCCameraStatus.EventOnly;
		}
		else if ("oldCamera".equals(data.mCategory())) {
			return SVCCameraStatus.LiveOnlyOldCamera;
		}
		else {
			return SVCCameraStatus.LiveOnly;
		}
	}

	/**
	 * Three categories count as event-only whatever the model. For oldCamera, only an exact match
	 * against the fixed model list counts, and a null or empty model gives false, as does every
	 * other category.
	 */
	private boolean isEventOnly(String category, String prodClass) {

		//oldEncoder・router・recorderの場合は常にtrue
		if ("oldEncoder".equals(category) || "router".equals(category) || "recorder".equals(category)) {
			return true;
		}
			// categoryがoldCameraの場合はprodClassをチェック
		else if ("oldCamera".equals(category) && (prodClass != null && !prodClass.isEmpty())) {
			return ("BB-HCS301".equals(prodClass) ||
			"BB-HG2000".equals(prodClass) ||
			"BB-HGW501".equals(prodClass) ||
			"BB-HGW502".equals(prodClass) ||
			"BL-BR30".equals(prodClass) ||
			"KX-HGW".equals(prodClass) ||
		    "KX-HGW500".equals(prodClass) ||
			"KX-HGW501".equals(prodClass) ||
			"GP-MW115".equals(prodClass) ||
			"WJ-GXE500".equals(prodClass) ||
			"DG-GXE500".equals(prodClass));
		}
		else return false;
	}

	/**
	 * 比較に使用するKeyは機種(バージョン情報を含まない)に限定する.
	 */

	private static final Map<String, Capability> oldCameraDic = new HashMap<String, Capability>() {{
		// Each entry maps an exact model string to four flags; the key spelling "TILTE" must match
		// the lookups in isOldCameraPTZ, or get returns null for it.
		this.put("KX-CM20", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("KX-CM70", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-NWC150", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", false);
		}});
		this.put("BL-C1", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C10", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C11", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C20", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C30", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C31", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C111", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C131", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BL-C161", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("VL-CM210", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("VL-CM240", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("VL-CM260", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("VL-CD215", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", true);
		}});
		this.put("VL-CD235", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", true);
		}});
		this.put("VL-CD265", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", true);
		}});
		this.put("KX-HCM1", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("KX-HCM2", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM100", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM110", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM130", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("KX-HCM170", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("KX-HCM180", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", false);
		}});
		this.put("BB-HCM310", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM311", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM331", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM371", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCM381", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", false);
		}});
		this.put("BB-HCM403", new Capability() {{
			this.put("PAN",   false);  this.put("TILTE",  false);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-HCE481", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   true); this.put("H264", false);
		}});
		this.put("BB-HCM515", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("BB-C101", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});
		this.put("KX-HCM", new Capability() {{
			this.put("PAN",   true);  this.put("TILTE",  true);  this.put("ZOOM",   false); this.put("H264", false);
		}});

	}};

	/**
	 * A named subclass, so the table's double-brace initializers can build per-model flag maps.
	 */
	private static class Capability extends HashMap<String, Boolean>
	{
	}

	private void initOldCameraDic() {

	}

	/**
	 * True when any of pan, tilt or zoom is set: PAN true, TILTE true, ZOOM false yields true. An
	 * unknown model returns false before the debug log.
	 */
	private boolean isOldCameraPTZ(String prod_class) 
	{
		initOldCameraDic();
		Capability capability = oldCameraDic.get(prod_class);

		if (capability == null) return false;

		UTLLogger.D("%s PAN:%b, TILTE:%b, ZOOM:%b => %b",
				prod_class,
				capability.get("PAN"), 
				capability.get("TILTE"), 
				capability.get("ZOOM"),
				UTLLogger.OUT_BOOL(capability.get("PAN") || capability.get("TILTE") || capability.get("ZOOM")));

		return capability.get("PAN") || capability.get("TILTE") || capability.get("ZOOM");
	}

	/**
	 * Returns the model's H264 flag, or false when the model is not in the table.
	 */
	private boolean isOldCameraH264(String prod_class)
	{
		initOldCameraDic();
		Capability capability = oldCameraDic.get(prod_class);

		if (capability == null) return false;

		return capability.get("H264");
	}

	/**
	 * The host is subdomain, a dot, then zone: subdomain "a" with zone "b" gives "a.b"; getURL
	 * adds the scheme, port and path.
	 */
	public String getGlobalURL() {

		String url = "";
		String host = String.format("%s.%s", this.subDomainName, this.domainZone);
		url = this.getURL(this.isHttps, host, this.portNumber, this.category);
		return url;
	}

	public String getLocalURL() {

		String url = "";
		String host = String.format("%s.%s", this.subDomainNameLocal, this.domainZone);
		url = this.getURL(this.isHttps, host, this.portNumber, this.category);
		return url;
	}

	/**
	 * For the oldCamera category and one other, the host is replaced by its resolved IPv4 address
	 * when resolution yields one; otherwise the name stays.
	 */
	private String getURL(boolean is_https, String host, int port, String category)
	{
		String ip_address = "";

		if (category.equals("oldCamera") || category.equals("BB5"))
		{
			// IPアドレスを取得
			ip_address = SVCCameraInfoEx.host2IP(host, SVCAddress.V4);
		}

		// プロトコル
		String protocol = is_https ? "https" : "http";

		// 末尾に '/' を追加
		String setPath = "/";

		// URL 生成

		String host_tmp;
		if (ip_address.length() != 0){
			host_tmp = ip_address;
		}
		else{
			host_tmp = host;
		}
		return String.format(Locale.ROOT, "%s://%s:%d%s", protocol, host_tmp, port, setPath);
	}

// region host2IP

	// IPアドレス保持用変数
	private static Boolean				host2IP_cache_busy = new Boolean(false);
	/**
	 * Guards the busy flag and all four maps; every read and write of them in this class takes
	 * this lock.
	 */
	private static final Object			host2IP_cache_lock = new Object();
	/**
	 * Current generation of host-to-address results; host2IP writes new results only here.
	 */
	private static Map<String, String>	host2IP_cache_v4 = new HashMap<String, String>();
	private static Map<String, String>	host2IP_cache_v6 = new HashMap<String, String>();
	/**
	 * Previous generation, kept during a clear so lookups still hit old results until
	 * host2IP_cache_clear_finish drops them.
	 */
	private static Map<String, String>	host2IP_cache_v4_old = new HashMap<String, String>();
	private static Map<String, String>	host2IP_cache_v6_old = new HashMap<String, String>();

	/**
	 *  IPアドレスをクリアする
	 * @return 	true:クリアした/false:クリア中
	 */
	public static boolean host2IP_cache_clear_begin() {

		// Moves the current entries into the old maps and empties the current ones. If a clear is
		// already running it returns false and changes nothing, so each successful begin needs a
		// finish before another begin can succeed.
		synchronized (host2IP_cache_lock) {
			if (host2IP_cache_busy) return false;
			host2IP_cache_busy = true;
			host2IP_cache_v4_old.putAll(host2IP_cache_v4);
			host2IP_cache_v4.clear();
			host2IP_cache_v6_old.putAll(host2IP_cache_v6);
			host2IP_cache_v6.clear();
		}
		return true;
	}

	/**
	 * Drops the old generation and ends the clear; after this, hosts not re-resolved since begin
	 * miss the cache and trigger a lookup.
	 */
	public static void host2IP_cache_clear_finish() {

		synchronized (host2IP_cache_lock) {
			host2IP_cache_v4_old.clear();
			host2IP_cache_v6_old.clear();
			host2IP_cache_busy = false;
		}
	}

	/**
	 *  host2IP_cacheを元にホスト名からIPアドレスへの変換する
	 *  @param host		ホスト名
	 *  @param address	SVCAddress.V6:IPv6 SVCAddress.V4:IPv4
	 *  @return IPアドレス
	 */
	public static String host2IP(String host, SVCAddress address) {

		// The current map is checked before the old one, and a hit in either skips resolution. An
		// address value other than V4 or V6 skips the cache and ends with an empty string.
		String cache = null;
		if(address == SVCAddress.V4) {
			synchronized (host2IP_cache_lock) {
				cache = host2IP_cache_v4.get(host);
				if (cache == null) cache = host2IP_cache_v4_old.get(host);
			}
		}
		else if(address == SVCAddress.V6){
			synchronized (host2IP_cache_lock) {
				cache = host2IP_cache_v6.get(host);
				if (cache == null) cache = host2IP_cache_v6_old.get(host);
			}
		}

		if (cache != null) return cache;

		String addr_str = "";

		// Resolution runs outside the lock, so a slow lookup does not block other threads' cache
		// reads.
		try {
			// Takes the first address of the requested family in resolver order and caches it. If
			// none matches, the host is unknown, or the call runs on the main thread, it returns
			// an empty string and caches nothing, so the next call retries.
			InetAddress[] list = InetAddress.getAllByName(host);

			for (InetAddress host_addr : list) {

				if (address == SVCAddress.V4 && host_addr instanceof Inet4Address) {
					addr_str = ((Inet4Address) host_addr).getHostAddress();
					synchronized (host2IP_cache_lock) {
						host2IP_cache_v4.put(host, addr_str);
					}
					return addr_str;
				}
				if (address == SVCAddress.V6 && host_addr instanceof Inet6Address) {
					addr_str = ((Inet6Address) host_addr).getHostAddress();
					synchronized (host2IP_cache_lock) {
						host2IP_cache_v6.put(host, addr_str);
					}
					return addr_str;
				}
			}

		} catch (UnknownHostException e) {
			addr_str = "";
		} catch (NetworkOnMainThreadException e) {
			addr_str = "";
		}
		return addr_str;
	}
}
