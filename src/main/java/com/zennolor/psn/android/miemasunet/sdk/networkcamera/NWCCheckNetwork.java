/*
 * Checks whether a camera answers at its local or global address and, for most cameras, whether
 * the device that answers is the expected one. checkConnectWithLocalAddress picks a probe URL by
 * camera category and CGI type, stores the address choice in mIsLocal and starts the request. The
 * response comes back through URLSession, which either reports success at once or reads the body,
 * takes the v1 value from a script tag, decodes it into a MAC string and compares that with the
 * camera info. Every outcome reaches the delegate tagged with mIsLocal.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.util.Base64;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ホストに接続できるかチェックするクラス
 * 
 */
public class NWCCheckNetwork extends NWCBase {
	
	public interface NWCCheckNetworkDelegate {
		void didConnectWithLocaladdress(boolean isLocal);
		void occurConnectionError(Exception error, boolean isLocal);
		void occurAuthenticationErrorWithLocal(boolean isLocal);
	}
	/**
	 * Address choice of the running check, passed back in every delegate callback.
	 */
	private boolean mIsLocal;
	/**
	 * When true, a successful response must carry a MAC that matches the camera info; old-category
	 * cameras clear it for one response.
	 */
	private boolean mDoCheckMacAddress;
	private NWCCheckNetworkDelegate delegate;
	/**
	 * delagateを設定します。　delagateはNWCCheckNetworkDelegateをimplementしている必要があります。
	 * @param delegate
	 */
	public void delegate(NWCCheckNetworkDelegate delegate) {
		this.delegate = delegate;
	}
	/**
	 * 初期化メソッド
	 * @param cameraInfo
	 * @return
	 */
	public NWCCheckNetwork initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
		super.initWithCameraInfo(cameraInfo);
		mIsLocal = false;
		// Init clears the delegate, so delegate() must be called after initWithCameraInfo or no
		// result is reported.
		this.delegate = null;
        mDoCheckMacAddress = true;
		return this;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		delegate = null;
	}
	/**
	 * 接続できるかチェックする処理。　非同期処理です。
	 * @param isLocal
	 * @return
	 */
	public boolean checkConnectWithLocalAddress(boolean isLocal) {
		// Returns false without a request when no camera info is set; true only means a request
		// was started, and the result arrives through the delegate.
		if (mCameraInfo() == null) {
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}
		this.mIsLocal = isLocal;
		String urlString = new String();
		urlString += getCameraURL(isLocal);
		NWCCgiType cgiType = cgiType(NWCCgiCommand.CheckNetwork);
		
		// Old-category cameras get a plain root request and skip the MAC check; other cameras use
		// the SSO path of their CGI type, and any other CGI type returns false.
		if ("oldCamera".equals(mCameraInfo().mCategory())) {
            mDoCheckMacAddress = false;
			urlString += "/";
		} else
            if (cgiType == NWCCgiType.BB) {
                mDoCheckMacAddress = true;
                urlString += "CgiSso?path=sso&auth=sso";
            } else if (cgiType == NWCCgiType.Ipro) {
                mDoCheckMacAddress = true;
                urlString += "cgi-bin/CgiSso?path=sso&auth=sso";
            } else {
                UTLLogger.E("【エラー】あってはならないエラー[1]");
                return false;
            }
		connect(urlString);
		return true;
	}


	/**
	 * 接続チェックを中止する。
	 * @param isLocal
	 */
	public void stopCheckConnectWithLocalAddress(boolean isLocal) {
		disconnect();
	}
	/**
	 * A transport error, an HTTP status error or lost connectivity ends in occurConnectionError, a
	 * 401 ends in occurAuthenticationErrorWithLocal, and anything else takes the success path.
	 */
	protected void URLSession(int responseCode, String headerFiled, InputStream inputStream, Exception error) {
    	if (error != null) {
    		if (this.delegate != null) {
    			this.delegate.occurConnectionError(error, mIsLocal);
    		}

    	} else if (responseCode == 401) {
    	    mDoCheckMacAddress = true;
    		if (this.delegate != null) {
    			this.delegate.occurAuthenticationErrorWithLocal(mIsLocal);
    		}
    	} else if (getHttpStatusErrorWithURLResponse(responseCode) != null) {
    		// Re-enters with the status error as the exception, so the first branch reports it.
    		URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(responseCode));
    	} else if (!isConnect()) { // 通信不可
    		URLSession(-1, null, null, new NWCError(-1));
    	} else {
            // When no MAC check is wanted, success is reported and the flag is restored, so later
            // responses are checked again.
            if (!mDoCheckMacAddress) {
                if (this.delegate != null) {
                    this.delegate.didConnectWithLocaladdress(mIsLocal);
                }
                mDoCheckMacAddress = true;
                return;
            }
    		// Lines are joined without their line breaks, and a read failure is reported as a
    		// connection error.
    		BufferedReader in = null;
    		StringBuilder strings = new StringBuilder();
    		try {
    			in = new BufferedReader(new InputStreamReader(inputStream));
    			String aLine;
    			while ((aLine = in.readLine()) != null) {
    				strings.append(aLine);
    			}
    		} catch (IOException e) {
    			URLSession(-1, null, null, e);
    			return;
    		} finally {
    			if (in != null) {
    				try {
    					in.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    		parseCgiSso(strings.toString());
    	}
    }
	
	private void parseCgiSso(String html) {
		html = html.replace("\n", "");
		html = html.replace("\r", "");
		// Captures the v1 query value from the first script tag that has a src attribute, ending
		// at &, a quote or >; for src="a.js?v1=QUJD&x=1" group 2 is QUJD.
		String pattern = "(<script.*?src=.*?v1=)(.*?)(&.*?>|\".*?>|>)";
    	Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(html);
		if (m.find()) {
			String text = m.group(2);
			try {
				text = URLDecoder.decode(text, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}
			// URLDecoder turns + into a space, so spaces are changed back to the + that Base64
			// uses.
			text = text.replace(" ", "+");
			// At most 24 Base64 characters are kept, which decode to at most 18 bytes.
			if (text.length() > 24) {
				// keep only 24 characters
				text = text.substring(0, 24); 
			}
			checkBase64MacAddress(text);
		} else {
			// When no v1 value is found, an empty string goes through the same check.
			checkBase64MacAddress("");
		}
	}
	
	private void parser(String responce) {
		checkBase64MacAddress(responce);
	}

	/**
	 * Success is reported only when the decoded address is non-empty and exactly equals
	 * mCameraInfo().mMac(); otherwise a 404 NWCError with a reason suffix is sent through
	 * URLSession.
	 */
	private void checkBase64MacAddress(String macAddress) {
		String macAddressFromeResponce = decodeBase64AndDecryptMac(macAddress);
		if (macAddressFromeResponce.length() <= 0) {
			NWCError error = new NWCError(404, getHttpStatusErrorWithURLResponse(404).getMessage() + "(responnce-mac-address is empty)");
			URLSession(-1, null, null, error);
		} else if (!macAddressFromeResponce.toString().equals(mCameraInfo().mMac())) {
			NWCError error = new NWCError(404, getHttpStatusErrorWithURLResponse(404).getMessage() + "(illegal camera mac address)");
			URLSession(-1, null, null, error);
		} else {
			if (this.delegate != null) {
				this.delegate.didConnectWithLocaladdress(mIsLocal);
			}
		}
	}


	/**
	 * Maps each decoded byte listed in the switch to one character in 0-9 or A-F, and skips
	 * unlisted bytes. Text that Base64 rejects returns a fixed non-empty marker, which goes to the
	 * address comparison.
	 */
	private String decodeBase64AndDecryptMac(String responce) {
		byte[] base64Enc;
		try {
		base64Enc = Base64.decode(responce, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return "xxx";
		}
		StringBuilder result = new StringBuilder();
		for (byte enc : base64Enc) {
			switch (enc) {
			case  -26: 
				result.append('0');
				break;
			case  -25: 
				result.append('1');
				break;
			case  -28: 
				result.append('2');
				break;
			case  -27: 
				result.append('3');
				break;
			case  -30: 
				result.append('4');
				break;
			case  -29: 
				result.append('5');
				break;
			case  -32: 
				result.append('6');
				break;
			case  -31: 
				result.append('7');
				break;
			case  -18: 
				result.append('8');
				break;
			case  -17: 
				result.append('9');
				break;
			case -110: 
				result.append('D');
				break;
			case -109:
				result.append('E');
				break;
			case -108: 
				result.append('B');
				break;
			case -107: 
				result.append('C');
				break;
			case -105:
				result.append('A');
				break;
			case  -112:
				result.append('F');
				break;
			}
		}
		return result.toString();
	}
	

}
