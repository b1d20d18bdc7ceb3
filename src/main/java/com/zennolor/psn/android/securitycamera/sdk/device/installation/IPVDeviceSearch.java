/*
 * Finds cameras on the local Wi-Fi network by broadcasting a UDP lookup packet and collecting the
 * replies. startSearchCameraInfo starts a thread that holds a multicast lock and binds port 10669.
 * The thread sends the packet built by createLookupCmd to the address from getBroadcastAddress on
 * port 10670, may resend it on a timer, and polls for replies until the search time runs out or
 * shutdown clears the waiting flag. Each reply is parsed by receiveInformCmd into an
 * IPVDeviceInfo, and replies from an already listed MAC are dropped. The list, or an error code,
 * goes to the listener from that thread.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.installation;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * This class gathers in detection of SC camera on LAN.<br>
 * This class is to execute search (in background) and to return <br>
 * result to the listener by specifying listener.<br>
 *
 */
public class IPVDeviceSearch {
	
	private static final String TAG = IPVDeviceSearch.class.getSimpleName();
	
	/**
	 * Receive timeout in milliseconds; it keeps each loop pass short so the waiting flag, the
	 * deadline and the resend schedule are rechecked about every 100 ms.
	 */
	private static final int SOCK_TIMEOUT = 100;
	/**
	 * Cleared by shutdown to end the receive loop, and set again at the start of each search.
	 */
	boolean waiting = true;
	
	/**
	 * Replies shorter than this are rejected, and their tagged fields start at this offset.
	 */
	private static final int CMD_HEADER_SIZE = 48;
	/**
	 * Size of both the 2-byte key and the 2-byte length that open each tagged field of a reply.
	 */
	private static final int CMD_DATAHEAD_SIZE = 2;
	private static final int CMD_CHECKSUM_SIZE = 2;
	private static final int CMD_ENDCODE_SIZE = 2;
	
	/**
	 * Command code written into the lookup packet; a reply must carry CMD_INFORM at bytes 4 and 5
	 * to be parsed.
	 */
	private static final byte[] CMD_LOOKUP = new byte[] { 0x0, 0x0d };
	private static final byte[] CMD_INFORM = new byte[] { 0x0, 0x0e };
	
	/**
	 * Field keys: the lookup packet lists them all, and receiveInformCmd matches reply fields
	 * against them.
	 */
	private static final byte[] CODE_IP_ADDRESS = new byte[] { 0x0, 0x20 };
	private static final byte[] CODE_PORT_NO = new byte[] { 0x0, 0x25 };
	private static final byte[] CODE_HTTPS_ENABLE = new byte[] { 0x0, 0x28 };
	private static final byte[] CODE_IP_ADDRESS_PSS = new byte[] { 0x0, (byte)0xa0 };
	private static final byte[] CODE_IPV4_CONFIG = new byte[] { 0x0, (byte)0xa6 };
	private static final byte[] CODE_CAMERA_NAME = new byte[] { 0x0, (byte)0xa7 };
	private static final byte[] CODE_CAMERA_MODEL = new byte[] { 0x0, (byte)0xa8 };
	private static final byte[] CODE_DEVICE_MODEL = new byte[] { 0x0, (byte)0xc0 };
	private static final byte[] CODE_DATA_END = new byte[] { (byte)0xff, (byte)0xff };
	
	WifiManager wifi;
	/**
	 * Created and acquired by each search thread, then released in its finally block or by
	 * shutdown.
	 */
	WifiManager.MulticastLock lock;
	private IPVDeviceSearchListener listener = null;
	
	//timeout in millis.
	private int searchTime = 4000;
	/**
	 * Total number of lookup packets per search, the first one included.
	 */
	private int searchRequestCount = 2;
	/**
	 * Milliseconds between lookup packets; it is read at each send, so a change also affects a
	 * running search.
	 */
	private int searchRequestInterval = 2000;
	
	/**
	 * The IPVDeviceSerach constructor gathers in an initialization of class.
	 */
	public IPVDeviceSearch() {
		// The shared object's context must be set before this constructor runs.
		wifi = (WifiManager) SVSharedObjects.getSingletonObject().getContext()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}
	
	/*
	 * 検索リクエストを送信し検出を行う。
	 * 
	 * Send lookup cmd broadcast.
	 * Receive inform cmd from device.
	 */
	public void startSearchCameraInfo() {
		SVLog.debug(TAG, "searchCameraInfo start");
		waiting = true;
		// The method returns at once; the result arrives later through the listener, which is
		// called on this thread.
		Thread t = new Thread()
		{
		  public void run()
		  {
			  ArrayList<IPVDeviceInfo> foundDevices =	new ArrayList<IPVDeviceInfo>();
				long searchLimitTime = System.currentTimeMillis();
				int searchInterval = searchTime;
				waiting = true;
				
				int sendCount = searchRequestCount;
				InetAddress broadcastAddress = getBroadcastAddress();
				SocketAddress addr = null;
				
				// When the network is down and a listener is set, the error is reported and the
				// search ends; with no listener the search goes on anyway.
				if(SVCommonHelper.isNetworkEnable() == 0)
				{
					SVLog.log(TAG, "network invalid!!");
					if( listener!= null)
					{
						// network off-line
						listener.notifySearchCameraResult(null, IPVDeviceResult.ERROR_SEARCH_CAMERA_RESULT);
						return;
					}
				}
				
				// Not reference counted, so a single release frees the lock however often it was
				// acquired.
				lock = wifi.createMulticastLock("lock");
				lock.setReferenceCounted(false);
				lock.acquire();
				
				boolean isError = false;
				DatagramSocket sock = null;
				try {
					// Created unbound so that address reuse can be set before binding to port
					// 10669, where replies arrive.
					sock = new DatagramSocket(null);
					sock.setReuseAddress(true);
					addr =  new InetSocketAddress(10669);
					sock.bind(addr);
					
					SVLog.debug(TAG, "searchCameraInfo lookup cmd send start");
					sock.setBroadcast(true);
					byte[] sendCmd = createLookupCmd();
					DatagramPacket send = new DatagramPacket(sendCmd,	sendCmd.length, broadcastAddress, 10670);
					SVLog.debug(TAG,	"searchCameraInfo lookup cmd send:" + Arrays.toString(sendCmd));
					sock.send(send);
					
					searchLimitTime = System.currentTimeMillis() + searchTime;
					long nextSendTime = System.currentTimeMillis() + searchRequestInterval;
					int nowSendCount = 1;
							
					// With the defaults (4000 ms, 2 requests, 2000 ms), the lookup goes out at
					// about 0 ms and 2000 ms, and replies are collected until about 4000 ms after
					// the first send.
					while (waiting && System.currentTimeMillis() < searchLimitTime) {
						
						try {
							// A fresh buffer for each receive, so bytes from an earlier, longer
							// reply never reach the parser.
							byte[] buf = new byte[512];
							DatagramPacket packet = new DatagramPacket(buf,
									buf.length);
							sock.setSoTimeout(SOCK_TIMEOUT);
							sock.receive(packet);
							int length = packet.getLength();
							SVLog.debug(TAG, "searchCameraInfo packet:"
									+ Arrays.toString(buf));
							IPVDeviceInfo info = receiveInformCmd(buf);
							if(null != info)
							{
								// Devices are keyed by MAC address, so the first reply from each
								// MAC is the one kept.
								boolean isExistSameMacaddr = false;
								String infoMacaddr = info.getDeviceMacAddress();
								if(null != infoMacaddr)
								{
									for(IPVDeviceInfo deviceInfo : foundDevices)
									{
										String listMacaddr = deviceInfo.getDeviceMacAddress();
										if(null != listMacaddr && infoMacaddr.equals(listMacaddr))
										{
											isExistSameMacaddr = true;
											break;
										}
									}
								}
								if(!isExistSameMacaddr)
								{
									foundDevices.add(info);
								}
							}
						} catch(IOException e) {
							// receive timed out; keep waiting
						}
						
						// With a count of 1 or less, no resend happens.
						if (nowSendCount < sendCount) {
					
							if (nextSendTime <= System.currentTimeMillis()) {
								
								try {
									send = new DatagramPacket(sendCmd,	sendCmd.length, broadcastAddress, 10670);
									SVLog.debug(TAG,	"searchCameraInfo lookup cmd send:" + Arrays.toString(sendCmd));
									sock.send(send);
								} catch (IOException e) {
									// resend failure is ignored
								}
								
								// The next send is scheduled from the actual send time, so each
								// gap is at least the interval.
								nextSendTime = System.currentTimeMillis() + searchRequestInterval;

								nowSendCount++;
							}
						}
					}

				} catch (Exception e) {
					// Failures while binding, setting up or making the first send end the search
					// as an error; IOExceptions inside the loop are absorbed instead.
					isError = true;
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, so the port and the lock are freed before
					// the listener is called.
					if (sock != null) {
						sock.close();
					}
					if (lock != null) {
						lock.release();
					}
					lock = null;
				}
				
				// An error gives a null list with ERROR_SEARCH_CAMERA_RESULT, no device gives a
				// null list with code 0, and otherwise the list comes with code 0.
				if( listener!=null ){
					if( isError ){
						// network off-line
						listener.notifySearchCameraResult( null, IPVDeviceResult.ERROR_SEARCH_CAMERA_RESULT );
					}else{
						if( foundDevices.size()==0 ){
							//no device found.
							listener.notifySearchCameraResult( null, 0 );
						}else{
							listener.notifySearchCameraResult( foundDevices, 0 );
						}
					}
				}

		  }
		};
		t.start();
		
	}

	/*
	 * This Method get board cast addrress.
	 */
	private InetAddress getBroadcastAddress() {

		DhcpInfo dhcp = wifi.getDhcpInfo();

		int broadcast = (dhcp.ipAddress & dhcp.netmask)
				| (~dhcp.netmask);
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {

			// The low byte of the int becomes the first octet of the address.
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		try {
			return InetAddress.getByAddress(quads);
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Null only when getByAddress throws.
		return null;
	}

	/*
	 * This method create lookup cmd.
	 */
	private byte[] createLookupCmd() {
		// Only CMD_LOOKUP, the four IP bytes, the eight field keys and the end code are written,
		// because every other array put here is empty; that makes 24 bytes, the checksum brings it
		// to 26, and the rest of the 72 bytes stay zero and are sent too.
		ByteBuffer body = ByteBuffer.allocate(72);
		byte[] wifiState = new byte[] {};
		byte[] bssid = new byte[] {};
		byte[] result = new byte[] {};
		byte[] category = new byte[] {};
		byte[] networkCnt = new byte[] {};
		
		WifiInfo info = wifi.getConnectionInfo();
		int ipAddress = info.getIpAddress();
		@SuppressWarnings("unused")
		String mac = info.getMacAddress();
		// putInt writes big-endian, so the most significant byte of the int from getIpAddress
		// comes first.
		byte[] ip = ByteBuffer.allocate(4).putInt(ipAddress).array();

		byte[] macAddress = new byte[] {};
		byte[] encrypt = new byte[] {};
		byte[] wirelessLan = new byte[] {};
		result = new byte[] {};
		category = new byte[] {};
		networkCnt = new byte[] {};

		body.put(macAddress);
		body.put(encrypt);
		body.put(CMD_LOOKUP);
		body.put(wirelessLan);
		body.put(result);
		body.put(ip);

		body.put(category);
		body.put(networkCnt);
		body.put(wifiState);
		body.put(bssid);

		body.put(CODE_IP_ADDRESS);
		body.put(CODE_PORT_NO);
		body.put(CODE_HTTPS_ENABLE);
		body.put(CODE_IP_ADDRESS_PSS);
		body.put(CODE_IPV4_CONFIG);
		body.put(CODE_CAMERA_NAME);
		body.put(CODE_CAMERA_MODEL);
		
		body.put(CODE_DEVICE_MODEL);
		body.put(CODE_DATA_END);
		// The sum covers the whole array at this point; the trailing zeros add nothing to it.
		body.put(getCheckSum(body.array()));
		return body.array();
	}

	/*
	 * This method calculate check summ.
	 */
	private byte[] getCheckSum(byte[] target) {
		ByteBuffer buf = ByteBuffer.allocate(CMD_CHECKSUM_SIZE);
		int checksum = 0;

		// Sums the bytes as unsigned values, adds one, and keeps the low 16 bits big-endian; the
		// fixed lookup bytes sum to 1485, so with IP bytes summing to 0 the result is 1486,
		// written as 0x05 0xCE.
		for (byte b : target) {
			checksum += (b & 0x000000FF);
		}
		checksum++;

		buf.put((byte) ((checksum & 0x0000FF00) >> 8));
		buf.put((byte) (checksum & 0x000000FF));

		return buf.array();
	}
	
	/*
	 * This method receive inform cmd and return parse data.
	 */
	private IPVDeviceInfo receiveInformCmd(byte[] receiveCmd) {

		
		// Device type stays 0 unless a 2-byte device model field is seen.
		IPVDeviceInfo info = new IPVDeviceInfo();
		info.setDeviceType(0);
		
		if(null == receiveCmd ||  receiveCmd.length<CMD_HEADER_SIZE)
		{
			return null;
		}
		
		int size = CMD_HEADER_SIZE;
		int port;
		byte httpsEnable = 0x00;
		
		byte checkedCmd[] = new byte[CMD_DATAHEAD_SIZE];
		System.arraycopy(receiveCmd, 4, checkedCmd, 0, 2);
		
		if( !Arrays.equals(CMD_INFORM, checkedCmd ))
		{
			return null;
		}
		
		byte[] macBuf = new byte[6];
		// Bytes 6 to 11 become twelve lowercase hex digits without separators: 0A 1B 2C 3D 4E 5F
		// gives 0a1b2c3d4e5f, the string the search uses to drop duplicates.
		System.arraycopy(receiveCmd, 6, macBuf, 0, 6);
		StringBuilder sb = new StringBuilder();
		for(int i=0 ; i< 6 ;++i)
		{
			sb.append(String.format(Locale.ENGLISH,"%02x", (macBuf[i]&0xff)));
		}
		info.setDeviceMacAddress(sb.toString());
		
		//admin state
		byte[] adminBuf = new byte[1];
		System.arraycopy(receiveCmd, 37, adminBuf, 0, 1);
		info.setAdminState(adminBuf[0]);

		//ip version
		byte ipVersion = receiveCmd[36];
		// Byte 36 above is a signed byte, so the values 0x80 to 0xFF also count as below 1 in the
		// config field check.
		boolean isHttpsChecked = false;
		// Fields run as a 2-byte key, a 2-byte length and then the data; the walk stops when fewer
		// than five bytes remain or a field would run past the array.
		while (size + 4 < receiveCmd.length) {

			//pass data head
			byte[] dataHead;
			int keyStart, dataStart, dataEnd;
			keyStart = size;
			size = size + CMD_DATAHEAD_SIZE;
			
			//get size
			byte[] lengthHead;
			int length;
			
			dataHead = new byte[2];
			lengthHead = new byte[4];
			
			System.arraycopy(receiveCmd, keyStart, dataHead, 0, 2);
			keyStart = size;
			size = size + CMD_DATAHEAD_SIZE;
			// The length fills the low two bytes of a zeroed 4-byte buffer, so getInt yields 0 to
			// 65535 and never a negative value.
			System.arraycopy(receiveCmd, keyStart, lengthHead, 2, 2);
			ByteBuffer bb = ByteBuffer.wrap(lengthHead);
			length = bb.getInt();
			
			//get data
			byte[] data;
			
			dataStart = size;
			dataEnd = dataStart + length;
			size = size + length;
			
			// A field running past the array ends parsing, and the fields read so far are kept.
			if( dataEnd <= receiveCmd.length ){
				
				// A known key is used only when its length matches; with any other length it is
				// skipped like an unknown key. For example, C0 A8 01 14 becomes 192.168.1.20.
				if (Arrays.equals(CODE_IP_ADDRESS, dataHead) && length == 4) {
				
					data = new byte[4];
					
					System.arraycopy(receiveCmd, dataStart, data, 0, 4);
					
					StringBuilder ipSb= new StringBuilder();
					ipSb.append(String.valueOf((int)data[0]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[1]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[2]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[3]&0xff));
					
					info.setIpAddress(ipSb.toString());
					
				} else if (Arrays.equals(CODE_PORT_NO, dataHead) && length == 2) {
					// Widened the same way as the length, so 1F 90 gives port 8080.
					data = new byte[4];
					System.arraycopy(receiveCmd, dataStart, data, 2, 2);
					bb = ByteBuffer.wrap(data);
					port = bb.getInt();
					
					info.setPort(port);
				} else if (Arrays.equals(CODE_HTTPS_ENABLE, dataHead) && length == 1)
				{
					data = new byte[1];
					
					System.arraycopy(receiveCmd, dataStart, data, 0, 1);
					
					if (data[0] == 0x01)
					{
						
						info.setSsl(true);
					
					} else {
						
						info.setSsl(false);
					}
					
				} else if (Arrays.equals(CODE_IP_ADDRESS_PSS, dataHead) && length == 4) {
			
					// Also stored as the IP address, so whichever of the two IP fields comes later
					// in the reply wins.
					data = new byte[4];
					
					System.arraycopy(receiveCmd, dataStart, data, 0, 4);
					
					StringBuilder ipSb= new StringBuilder();
					ipSb.append(String.valueOf((int)data[0]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[1]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[2]&0xff));
					ipSb.append(".");
					ipSb.append(String.valueOf((int)data[3]&0xff));
					
					info.setIpAddress(ipSb.toString());
					
				} else if(Arrays.equals(CODE_IPV4_CONFIG, dataHead) && length == 1)
				{		
					data = new byte[1];
					
					System.arraycopy(receiveCmd, dataStart, data, 0, 1);
					// For version 1 or higher, bit 0x04 sets SSL at once; for lower versions the
					// byte is kept until a device model field arrives.
					if(ipVersion >= 1)
					{
						int config = data[0]&0x00000004;
						if (config == 0x04)
						{
							info.setSsl(true);
						}else {
							info.setSsl(false);
						}
					}else{
						
						httpsEnable = data[0];
						
					}
					isHttpsChecked = true;
					
				} else if( Arrays.equals(CODE_CAMERA_NAME, dataHead ) && length <= 0x10 ){
					// The name is the bytes before the first zero, decoded with the default
					// charset: 43 61 6D 31 00 gives Cam1.
					data = new byte[0x10];
					System.arraycopy(receiveCmd, dataStart, data, 0, length);
					
					int i = 0;
					for( i = 0 ; i < length ; i ++ ){
						if ( data[i] == 0x00 ){
							break;
						}
					}
					// no terminator found: empty name
					if ( i >= length ){
						i = 0;
					}
					
					info.setName( new String( data, 0, i) );
				} else if( Arrays.equals(CODE_CAMERA_MODEL, dataHead ) && length <= 0x10 ){
					// Same rule as the name: up to 16 bytes, cut at the first zero.
					data = new byte[0x10];
					System.arraycopy(receiveCmd, dataStart, data, 0, length);
					
					int i = 0;
					for( i = 0 ; i < length ; i ++ ){
						if ( data[i] == 0x00 ){
							break;
						}
					}
					// no terminator found: empty model
					if ( i >= length ){
						i = 0;
					}
					
					info.setModel( new String( data, 0, i) );
				}else if ((Arrays.equals(CODE_DEVICE_MODEL, dataHead)) && (length == 2)) {

					info.setDeviceType(1);
					
					if( isHttpsChecked )
					{
						// Bit 0x04 of the stored byte, which is still 0 if the config field went
						// down the version 1 branch.
						int config = httpsEnable&0x00000004;
						if (config == 0x04)
						{
							info.setSsl(true);
						}else {
							info.setSsl(false);
						}
					}
					
				}
			}
			else
			{
				break;
			}
		}

		return info;
	}
	
	/**
	 * This method execute to release resource of this class.
	 */
	public void shutdown() {
		// Stops a running loop within about one receive timeout, but wifi is cleared, so a later
		// start on this instance fails.
		if (lock != null) {
			lock.release();
		}
		waiting = false;
		wifi = null;
	}
	
	/**
	 * This method is to get search time about search request.<br>
	 * @return search time about search request.<br>
	 */
	public int getSearchTime() {
		return searchTime;
	}

	/**
	 * This method is to set search time about search request.<br>
	 * @param searchTime search time about search request.<br>
	 */
	public void setSearchTime(int searchTime) {
		// Read by the search thread after its first send, in milliseconds.
		this.searchTime = searchTime;
	}
	
	/**
	 * This method is to get search request count of search request. <br>
	 * @return search request count of search request.<br>
	 */
	public int getSearchRequestCount() {
		return searchRequestCount;
	}

	/**
	 * This method is to set search request count of search request. <br>
	 * @param searchRequestCount search request count of search request.
	 *  The default number is 2 times. <br>
	 */
	public void setSearchRequestCount(int searchRequestCount) {
		// Read once at the start of each search thread.
		this.searchRequestCount = searchRequestCount;
	}

	/**
	 * This method is to get interval time about search request.<br>
	 * @return search interval time about search request.<br>
	 */
	public int getSearchRequestInterval() {
		return searchRequestInterval;
	}

	/**
	 * This method is to set interval time about search request.<br>
	 * @param searchRequestInterval search request interval time.<br>
	 *  You can specify it as millisecond. <br>
	 */
	public void setSearchRequestInterval(int searchRequestInterval) {
		this.searchRequestInterval = searchRequestInterval;
	}

	/**
	 * This method is to set listener of request result.<br>
	 * @param listener listener object of result receiver.<br>
	 */
	public void setListener(IPVDeviceSearchListener listener) {
		// Without a listener, a search still runs but its result is dropped.
		this.listener = listener;
	}
	
	
}
