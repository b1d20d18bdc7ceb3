package com.zennolor.psn.android.securitycamera.sdk.device;

import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifHandle;

/**
 * Camera entry extended with connection data: address, port, SSL flags, credentials, SD search
 * protocol and the ONVIF handle.
 */
public class IPVCameraInfoEx extends IPVCameraInfo {
	// MAC address
	private String macAddress;

	// host address
	private String hostAddress;

	// port No
	private String portNo;

	// flag whether the device connects with SSL
	// true: SSL connect, false: Normal connect
	private boolean sslMode;

	// flag whether the device logs in with SSL
	// true: SSL log-in, false: Normal log-in
	private boolean sslLogin;

	// username
	private String username;

	// password
	private String password;

	// type of no support connect SD play
	public static final int SD_SEARCH_PROTOCOL_NONE = 0;
	// type of SD search A
	public static final int SD_SEARCH_PROTOCOL_TYPE_A = 1;
	// type of SD search B
	public static final int SD_SEARCH_PROTOCOL_TYPE_B = 2;
	// type of SD search old protocol
	public static final int SD_SEARCH_PROTOCOL_TYPE_OLD = 3;

	// SD Search support protocol
	private int sdSearchProtocol;

	// bookmark address
	private String bookmarkCamAddr;

	// ONVIF handle
	private SVOnvifHandle onvifDeviceHandle;

	/**
	 * The base constructor runs first and sets its own defaults. macAddress is not assigned here
	 * and stays null until setMacAddress is called.
	 */
	public IPVCameraInfoEx() {
		// host address
		hostAddress = "";

		// port No
		portNo = "";

		// flag whether the device connects with SSL
		// true: SSL connect, false: Normal connect
		sslMode = false;

		// flag whether the device logs in with SSL
		// true: SSL log-in, false: Normal log-in
		sslLogin = false;

		// username
		username = "";

		// password
		password = "";

		// SD Search support protocol
		sdSearchProtocol = IPVCameraInfoEx.SD_SEARCH_PROTOCOL_NONE;

		// bookmark address
		bookmarkCamAddr = "";

		// ONVIF handle
		onvifDeviceHandle = null;
	}

	/**
	 * Copies host, port, both SSL flags, credentials, search protocol and bookmark address from
	 * info. info must not be null.
	 */
	public IPVCameraInfoEx(IPVCameraInfoEx info) {
		// host address
		hostAddress = info.getHostAddress();

		// port No
		portNo = info.getPortNo();

		// flag whether the device connects with SSL
		// true: SSL connect, false: Normal connect
		sslMode = info.isSslMode();

		// flag whether the device logs in with SSL
		// true: SSL log-in, false: Normal log-in
		sslLogin = info.isSslLogin();

		// username
		username = info.getUsername();

		// password
		password = info.getPassword();

		// SD Search support protocol
		sdSearchProtocol = info.getSdSearchProtocol();

		// bookmark address
		bookmarkCamAddr = info.getBookmarkCamAddr();
	}

	/**
	 * get host address
	 *
	 * @return host address
	 */
	public String getHostAddress() {
		return hostAddress;
	}

	/**
	 * set host address
	 *
	 * @param hostAddress
	 */
	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	/**
	 * get port No
	 *
	 * @return port No
	 */
	public String getPortNo() {
		return portNo;
	}

	/**
	 * set port No
	 *
	 * @param portNo
	 */
	public void setPortNo(String portNo) {
		// The port is kept as text, "" by default.
		this.portNo = portNo;
	}

	/**
	 * get flag whether the device connects with SSL
	 *
	 * @return true: SSL connect, false: Normal connect
	 */
	public boolean isSslMode() {
		return sslMode;
	}

	/**
	 * set flag whether the device connects with SSL
	 *
	 * @param sslMode
	 *            true: SSL connect, false: Normal connect
	 */
	public void setSslMode(boolean sslMode) {
		this.sslMode = sslMode;
	}

	/**
	 * get flag whether the device logs in with SSL
	 *
	 * @return true: SSL log-in, false: Normal log-in
	 */
	public boolean isSslLogin() {
		return sslLogin;
	}

	/**
	 * set flag whether the device logs in with SSL
	 *
	 * @param sslLogin
	 *            true: SSL log-in, false: Normal log-in
	 */
	public void setSslLogin(boolean sslLogin) {
		this.sslLogin = sslLogin;
	}

	/**
	 * get username
	 *
	 * @return username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * set username
	 *
	 * @param username
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * get password
	 *
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * set password
	 *
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * get SD Search support protocol
	 *
	 * @return SD Search support protocol
	 */
	public int getSdSearchProtocol() {
		return sdSearchProtocol;
	}

	/**
	 * set SD Search support protocol
	 *
	 * @param sdSearchProtocol
	 *            SD Search support protocol
	 */
	public void setSdSearchProtocol(int sdSearchProtocol) {
		// Takes the SD_SEARCH_PROTOCOL_* numbering, not IPVCameraInfo.SDSEARCH_TYPE_*. The two
		// sets give OLD, A and B different numbers.
		this.sdSearchProtocol = sdSearchProtocol;
	}

	/**
	 * get bookmark address
	 *
	 * @return bookmark address
	 */
	public String getBookmarkCamAddr() {
		return bookmarkCamAddr;
	}

	/**
	 * set bookmark address
	 *
	 * @param bookmarkCamAddr
	 */
	public void setBookmarkCamAddr(String bookmarkCamAddr) {
		this.bookmarkCamAddr = bookmarkCamAddr;
	}

	/**
	 * get MAC address
	 *
	 * @return MAC address
	 */
	public String getMacAddress() {
		// null until set. IPVDeviceManager reports a null MAC as NOT_SUPPORT_STRING.
		return macAddress;
	}

	/**
	 * set MAC address
	 *
	 * @param macAddress
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * get ONVIF handle
	 *
	 * @return ONVIF handle
	 */
	public SVOnvifHandle getOnvifDeviceHandle() {
		return onvifDeviceHandle;
	}

	/**
	 * set ONVIF handle
	 *
	 * @param onvifDeviceHandle
	 */
	public void setOnvifDeviceHandle(SVOnvifHandle onvifDeviceHandle) {
		// Stored by reference; null by default.
		this.onvifDeviceHandle = onvifDeviceHandle;
	}
}
