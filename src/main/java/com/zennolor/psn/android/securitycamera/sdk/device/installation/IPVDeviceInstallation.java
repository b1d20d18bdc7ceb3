/*
 * Provisions a camera device in two independent ways. registerAdminUser opens a plain or TLS
 * socket to the stored device address and writes an HTTP POST to the registration CGI by hand on a
 * background thread. It parses the raw reply with getResponseHeaders and getContentData, maps it
 * to a result code and reports that code through the listener. getQrWithWifiInfo is static and
 * needs no instance: it serializes Wi-Fi settings into CRLF-separated lines, AES-CBC encrypts and
 * Base64-encodes them with a key and IV from core configuration, picks a QR version from the text
 * length and renders a 500 by 500 bitmap.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.installation;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceProcess;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.SVEncryptWrapper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.S_AES_CTX;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * デバイスの設定をするためのクラスです。<br>
 */

public class IPVDeviceInstallation {

	/**
	 * Ends each hand-built HTTP request line, separates the fields of the Wi-Fi QR payload, and is
	 * used to split the core configuration text in encryptData.
	 */
	private static final String CRLFS = "\r\n";

	private static final String TAG = IPVDeviceInstallation.class.getSimpleName();

	/**
	 * Written as the seventh line of the Wi-Fi payload; nothing in this class changes it from 0.
	 */
	private static int KITTING_FLG = 0;

	/**
	 * The first element is a base version and each later element is the inclusive upper bound of a
	 * text-length range. Ranges start at 1, and each one starts right after the previous bound;
	 * getQRVersion maps the Nth range to base + N - 1.
	 */
	private static final int[] qr_version_array_binary_l = {
		4, 78, 106, 134, 154, 192, 230
	};
	private static final int[] qr_version_array_binary_h = {
		7, 64, 84, 98, 119, 137, 155, 177, 194, 220, 250
	};

	/**
	 * Read only when a result is reported, so it may be set after registerAdminUser starts; while
	 * it is null the result is discarded.
	 */
	private IPVDeviceInstallationListener deviceInstallationListener;

	/**
	 * Supplies the address, the port and the TLS flag for registerAdminUser.
	 */
	private IPVDeviceInfo deviceInfo;

	private String username;

	private String password;


	/**
	 * デバイス情報を設定して，インスタンスを生成します。
	 * 
	 * @param deviceInfo デバイス情報を格納しているインスタンス。 装置に登録するユーザー情報を格納している。
	 */
	public IPVDeviceInstallation(IPVDeviceInfo deviceInfo) {
		super();
		this.deviceInfo = deviceInfo;
	}

	/**
	 * admin ユーザーを登録します。 
	 *
	 * @param  adminInfo 登録するadmin ユーザー情報
	 * @exception IPVException IPVException インストールできなかった場合
	 * @return なし
	 */
	public void registerAdminUser(final IPVDeviceAdminInfo adminInfo) throws IPVException {

		// The name and password are Base64-encoded with the platform default charset, so the form
		// body carries Base64 text rather than the raw values.
		String encodedAdminUser = Base64.encodeToString(adminInfo.getUser().getBytes(), Base64.NO_WRAP);
		String encodedAdminPassword = Base64.encodeToString(adminInfo.getPassword().getBytes(), Base64.NO_WRAP);
		// 1).login to device
		new Thread(new Runnable() {
			// The blocking socket work runs on its own thread; registerAdminUser returns at once
			// and the listener is called later from this thread.
			@Override
			public void run() {
				// 通信に失敗した場合の結果
				int result = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
				// result starts as the network error code, and every caught exception leaves it
				// unchanged, so any connection, read or TLS failure is reported as that code.
				Socket socket = null;
				BufferedReader rd = null;
				try {
					if (deviceInfo.isSsl()) {
						SVCertificationManager certificationManager = new SVCertificationManager();
						SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, new SVTrustManager[] {certificationManager.getTrustManager()}, new SecureRandom());
						SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(deviceInfo.getIpAddress(), deviceInfo.getPort());
						socket = sslSocket;
						// getSession drives the handshake; a failed handshake leaves the null
						// cipher suite, which is turned into an SSLHandshakeException and caught
						// as an IOException.
						SSLSession session = sslSocket.getSession();
						if ("SSL_NULL_WITH_NULL_NULL".equals(session.getCipherSuite())) {
							throw new SSLHandshakeException("error_handshake.");
						}
						// The session is checked against the IP address the socket was opened to.
						if (!certificationManager.getHostnameVerifier().verify(deviceInfo.getIpAddress(), session)) {
							throw new SSLHandshakeException("error_hostname_mismatch.");
						}
					} else {
						socket = new Socket(deviceInfo.getIpAddress(), deviceInfo.getPort());
					}
					// A read that waits more than 10 seconds throws, which ends the attempt with
					// the network error code.
					socket.setSoTimeout(10000);
					OutputStream output = socket.getOutputStream();
					// Auto-flush applies only to println, printf and format, so the explicit flush
					// after the body is what sends the buffered request.
					PrintWriter wr = new PrintWriter(output, true);
					InputStream in = socket.getInputStream();

					/* 2).login and connect to device   REG_ADMIN */
					String content = null;
					String context = "/cgi-bin/reg_admin";
					String method = "POST";

					String data = "name=" + encodedAdminUser + "&password=" + encodedAdminPassword + "&repassword="
							+ encodedAdminPassword;
					StringBuilder request = new StringBuilder();
					/* setup request */
					request.append(method).append(" ").append(context).append(" ").append("HTTP/1.1")
							.append(CRLFS);

					wr.write(request.toString());
					wr.write("Host: " + deviceInfo.getIpAddress() + CRLFS);
					wr.write("Connection: close" + CRLFS);
					wr.write("Content-Type: application/x-www-form-urlencoded" + CRLFS);
					// The Base64 values and field names are ASCII, so the character count equals
					// the number of bytes sent.
					wr.write("Content-Length: " + data.length() + CRLFS);
					wr.write(CRLFS);
					wr.write(data);
					wr.flush();
					/* parse response */
					rd = new BufferedReader(new InputStreamReader(in));
					// Element 0 is the status line, so the loop below starts at index 1 and parses
					// only the header lines.
					String[] response = getResponseHeaders(rd);
					Hashtable<String, String> headers = new Hashtable<String, String>();
					if (response.length > 0) {
						for (int i = 1; i < response.length; i++) {
							// Splitting on the first colon keeps colons inside values; lines
							// without a colon are skipped.
							String[] headerField = response[i].split(":", 2);
							if (2 <= headerField.length) {
								String key = headerField[0];
								String value = headerField[1].trim();
								SVLog.debug(TAG, "REG_ADMIN: response: header: key=" + key + " value:" + value);
								headers.put(key, value);
							}
						}
					}
					// Hashtable keys are case sensitive, so two spellings are tried. If both are
					// missing or the value is not numeric, dsize stays -1 and getContentData uses
					// its default size.
					String length = headers.get("Content-Length");
					if (length == null) {
						length = headers.get("Content-length");
					}
					int dsize = -1;
					if (length != null) {
						try {
							dsize = Integer.parseInt(length);
						} catch (NumberFormatException nex) {
						}
					}
					content = getContentData(rd, dsize);
					SVLog.debug(TAG, "REG_ADMIN: response: Content: " + content);

					// responce error check
					final String HTTP_ERROR_CODE_503 = "503";
					final String HTTP_SUCCESS_CODE_200 = "200";
					final String HTTP_SUCCESS_MSG_200 = "Completion of registration";
					final String HEADER_KEY_STATUS = "Status";
					
					// The outcome comes from a Status header, not from the HTTP status line; a
					// missing or non-numeric header leaves statuscode at 0.
					String headerStatus = headers.get(HEADER_KEY_STATUS);
					// 503 means already registered. 200 with a non-empty body containing the
					// completion message gives 0, and 200 with any other non-empty body gives the
					// parameter error. Everything else, including 200 with an empty body or no
					// Status header, gives not-supported.
					int statuscode = 0;
					if (headerStatus != null) {
						try {
							statuscode = Integer.parseInt(headerStatus);
						} catch (NumberFormatException nex) {
						}
					}
					
					// responseほど，タグの存在チェックをして，下記したエラー値を設定する。
					if (statuscode == Integer.parseInt(HTTP_ERROR_CODE_503)) {
						result = IPVDeviceResult.ERROR_ADMIN_ALREADY_REGISTERED;
					} else if (statuscode == Integer.parseInt(HTTP_SUCCESS_CODE_200)
							&& content != null && content.length() > 0) {
						if (content.contains(HTTP_SUCCESS_MSG_200)) {
							result = 0;
						} else {
							result = IPVDeviceResult.ERROR_PARAMETER;
						}
					} else {
						result = IPVDeviceResult.ERROR_ADMIN_NOT_SUPPORT;
					}
				} catch (SocketException sex) {
				} catch (IOException ex) {
				} catch (GeneralSecurityException gex) {
				} finally {
					// Both are closed before the result is reported, and close errors are ignored.
					if (rd != null) {
						try { rd.close(); } catch (IOException e) {}
					}
					if (socket != null) {
						try { socket.close(); } catch (IOException e) {}
					}
				}
				// Called after the finally block, so the listener hears of failures as well as
				// success.
				enventRegisterAdmin(result);
			}
		}).start();
	}

	/**
	 * HTTP レスポンスのヘッダーを取得する。
	 */
	private String[] getResponseHeaders(BufferedReader buffReader) {
		String line = "";
		ArrayList<String> hArys = new ArrayList<String>();
		try {
			// Stops at the first empty line, which ends the HTTP header block, or at end of
			// stream; the reader is then positioned at the body.
			while ((line = buffReader.readLine()) != null) {
				if (line == null || line.isEmpty()) {
					break;
				}
				hArys.add(line);
			}
		} catch (IOException e1) {
			// On a read error the lines collected so far are still returned.
			e1.printStackTrace();
		}
		return hArys.toArray(new String[hArys.size()]);
	}

	/**
	 * HTTP レスポンスのコンテント情報を取得する。
	 */
	private String getContentData(BufferedReader buffReader, int contentLength) {
		// Without a usable length, up to 2048 characters are read. Example: Content-Length 50
		// allocates 50 chars and reads until 50 are stored or the stream ends.
		if (contentLength <= 0) {
			contentLength = 2048; // length unknown
		}
		CharBuffer buffer = CharBuffer.allocate(contentLength);
		int size = 256;
		char[] charsRead = new char[size];
		int count = 0;
		while (buffer.hasRemaining() && count >= 0) {
			// Presetting -1 makes an IOException count as end of stream, which ends the loop.
			count = -1;
			try {
				count = buffReader.read(charsRead, 0, size);
			} catch (IOException e2) {
			}
			if (count > 0) {
				buffer.put(charsRead, 0, count);
			}
		}
		// CharBuffer.toString returns the characters from the position to the limit, so the
		// position is reset to 0 to start at the first character written.
		buffer.position(0);
		return buffer.toString();
	}

	private void enventRegisterAdmin(int result) {
		if (deviceInstallationListener != null) {
			// Passing the REGISTER_ADMIN code and this instance lets one listener tell which
			// operation and which installation finished.
			deviceInstallationListener.notifyInstallationResult(result, IPVDeviceInstallationOperation.REGISTER_ADMIN, this);
		}
	}

	/**
	 * デバイス情報を取得します。
	 */
	public IPVDeviceInfo getDeviceInfo() {
		return this.deviceInfo;
	}

	/**
	 * 処理終了通知を行うリスナーを登録します。
	 *
	 * @param deviceInstallationListener 処理終了通知イベントを受け取るリスナー
	 * @return なし
	 */
	public void setDeviceInstallationListener(IPVDeviceInstallationListener deviceInstallationListener) {
		this.deviceInstallationListener = deviceInstallationListener;
	}

	/**
	 * Wi-Fi 接続設定のQR コードを生成します。
	 *
	 * @param wifiSettingInfo 登録するWi-Fi 設定情報
	 * @exception IPVException UnknownError 下記以外の不明なエラーの場合
	 *            IPVException FormatError 入力値不備の場合
	 *            IPVException ErrorAPIExec 例外エラーの場合
	 * @return QR コードの画像
	 */
	public static Bitmap getQrWithWifiInfo(IPVWifiSettingInfo wifiSettingInfo) throws IPVException {

		// The L table and error-correction level L are used together, so the chosen version is the
		// one passed to the encoder at that level.
		int[] qr_version_array = qr_version_array_binary_l;
		ErrorCorrectionLevel errlevel = ErrorCorrectionLevel.L;

		/** Wi-Fi接続設定情報からQRコード文字列の生成 */
		String qrStr = generateWifiSetting(wifiSettingInfo);
		/** 文字列生成失敗 */
		if (qrStr == null) {
			// Missing or invalid settings are reported as a parameter error before any encryption.
			throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
		}
		/** Wi-Fi接続設定情報の暗号化 */
		String qrData =  encryptData(qrStr);
		/** 暗号化失敗 */
		if (qrData == null) {
			throw new IPVException(IPVDeviceResult.ERROR_QR_CODE);
		}
		SVLog.debug(TAG, "getQRData:"+qrData);
		
		// The version comes from the length of the Base64 text. Example: 100 characters falls in
		// the range 79 to 106 of the L table, giving version 5.
		int qrVersion = getQRVersion(qrData, qr_version_array);
		SVLog.debug(TAG, "getQRData:"+qrData);

		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.ERROR_CORRECTION, errlevel);
			hints.put(EncodeHintType.QR_VERSION, qrVersion);
			hints.put(EncodeHintType.MARGIN, 1);

			QRCodeWriter writer = new QRCodeWriter();
			// The bitmap and the stride of 500 in setPixels take the matrix to be 500 by 500.
			BitMatrix matrix = writer.encode(qrData, BarcodeFormat.QR_CODE, 500, 500, hints);
			Bitmap bmp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
			bmp.setPixels(createDot(matrix), 0, 500, 0, 0, 500, 500);
			
			return bmp;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while encoding or rendering becomes a QR-code error.
			throw new IPVException(IPVDeviceResult.ERROR_QR_CODE);
		}
	}

	/** Wi-Fi接続設定情報からQRコード文字列の生成 */
	private static String generateWifiSetting(IPVWifiSettingInfo wifiSettingInfo) {

		// Each failed check returns null, which the caller turns into a parameter error; the
		// lengths count UTF-16 chars.
		if (wifiSettingInfo == null) {
			return null;
		}
		/** 1-32文字 */
		if (wifiSettingInfo.getSsid() == null || wifiSettingInfo.getSsid().length() == 0 || wifiSettingInfo.getSsid().length() > 32) {
			return null;
		}
		/** 1-64文字 */
		if (wifiSettingInfo.getNetworkKey() == null || wifiSettingInfo.getNetworkKey().length() == 0 || wifiSettingInfo.getNetworkKey().length() > 64) {
			return null;
		}
		/** 固定IPの場合はIPアドレスとデフォルトゲートウェイが必須 */
		if (wifiSettingInfo.getConnectMode() == 0) {
			if (wifiSettingInfo.getIpAddress() == null || wifiSettingInfo.getIpAddress().length() == 0 || wifiSettingInfo.getDefaultGateway() == null || wifiSettingInfo.getDefaultGateway().length() == 0) {
				return null;
			}
		}
		// The payload is ten CRLF-terminated lines: 001, SSID, key, network mode, encrypt mode,
		// connect mode, kitting flag, IP address, subnet mask and gateway.
		StringBuilder builder = new StringBuilder();
		builder.append("001");
		builder.append(CRLFS);
		builder.append(wifiSettingInfo.getSsid());
		builder.append(CRLFS);
		builder.append(wifiSettingInfo.getNetworkKey());
		builder.append(CRLFS);

		/** -1 は未指定 */
		if (wifiSettingInfo.getNetworkMode() != -1) {
			builder.append(wifiSettingInfo.getNetworkMode());
		} else {
			builder.append("");
		}

		builder.append(CRLFS);

		if (wifiSettingInfo.getEncryptMode() != -1) {
			builder.append(wifiSettingInfo.getEncryptMode());
		} else {
			builder.append("");
		}

		builder.append(CRLFS);

		if (wifiSettingInfo.getConnectMode() != -1) {
			builder.append(wifiSettingInfo.getConnectMode());
		} else {
			builder.append("");
		}

		builder.append(CRLFS);
		builder.append(KITTING_FLG);
		builder.append(CRLFS);

		builder.append(wifiSettingInfo.getIpAddress());
		builder.append(CRLFS);

		builder.append(wifiSettingInfo.getSubnetMask());
		builder.append(CRLFS);

		builder.append(wifiSettingInfo.getDefaultGateway());
		builder.append(CRLFS);

		return builder.toString();
	}

	/** Wi-Fi接続設定情報の暗号化 */
	private static String encryptData(String qrStr) {

		// This is the byte count in the default charset, which can exceed the character count for
		// non-ASCII text.
		int info_size = qrStr.getBytes().length;
		// Adds 1 to 16 bytes, making the total a multiple of the 16-byte CBC block. Example: 37
		// bytes gives padding 11 and a 48-byte buffer, while 32 bytes gets a full extra block.
		int paddingsize = 16 - (info_size % 16);

		SVLog.debug("##########", "##########encryptData data size:" + info_size);
		SVLog.debug("##########", "##########encryptData paddingSize:" + paddingsize);

		// prepare key and initial vector
		String qrk = null;
		String qri = null;
		// The configuration text is CRLF-separated name,value lines in which QR_K and QR_I hold
		// the key and IV as hex; a later duplicate line overrides an earlier one.
		String qrKI = IPVCoreManager.getSharedInstance().CoreCustumGet(0);

		String[] stringArray = qrKI.split(CRLFS);

		/* type=value */
		for (String s : stringArray) {

			// Splitting on the first comma keeps commas inside values; lines without a comma are
			// ignored.
			String[] inputStr = s.split(",", 2);
			if (inputStr.length == 2) {

				String coreConfigItemStr = inputStr[0];
				String coreConfigContent = inputStr[1];

				if (coreConfigItemStr.equals("QR_K")) {
					qrk = coreConfigContent;

				} else if (coreConfigItemStr.equals("QR_I")) {
					qri = coreConfigContent;
				}
			}

		}

		byte[] key = IPVDeviceProcess.hexStringToByteArray(qrk);
		byte[] iv = IPVDeviceProcess.hexStringToByteArray(qri);

		ByteBuffer buffer = ByteBuffer.allocate(info_size + paddingsize);
		buffer.put(qrStr.getBytes());
		byte[] padding = new byte[paddingsize];
		Arrays.fill(padding, (byte) 16);
		buffer.put(padding);

		ByteBuffer encryptBuffer = ByteBuffer.allocate(info_size + paddingsize);
		/* data encrypt */
		S_AES_CTX ctx = new S_AES_CTX();
		// The key size is passed in bits, 256 here.
		SVEncryptWrapper.s_aes_setkey(ctx, key, 32 * 8);
		// The ciphertext is written into encryptBuffer's backing array, which is the same size as
		// the padded input.
		SVEncryptWrapper.s_aes_cbc_encrypt(ctx, iv, encryptBuffer.array(), buffer.array(), buffer.array().length);
		return Base64.encodeToString(encryptBuffer.array(), Base64.NO_WRAP);

	}

	/**
	 * Returns the version for the range that holds the text length. Lengths past the last bound
	 * get base + table length - 1, so 231 characters gives 10 with the L table. An empty string or
	 * a table with fewer than three elements gives 0.
	 */
	private static int getQRVersion(String qrString, int[] htable) {
		int version = 0;
		int datalen = 0 ;
		if (null != qrString)
			datalen = qrString.length();
		if (htable.length > 2) {
			int verBase = htable[0];
			int left = 0;
			int right;
			int arrayPos = 0;

			for (left = 1, arrayPos = 1; arrayPos < htable.length; ++arrayPos, left = right + 1) {
				right = htable[arrayPos];
				if (left <= datalen && datalen <= right) {
					// Found.
					version = verBase + arrayPos - 1;
					break;
				}
			}

			// Reached only when no range matched, with left now one past the last bound.
			if (version == 0) {
				/* Over range. */
				if (left <= datalen)
					version = verBase + htable.length - 1;
			}
		}
		return version;
	}

	/**
	 * Maps set modules to opaque black and clear ones to opaque white, in the row-major order
	 * setPixels reads.
	 */
	private static int[] createDot(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixs = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixs[offset + x] = 0xff000000;
				} else {
					pixs[offset + x] = 0xffffffff;
				}
			}
		}
		return pixs;
	}

}
