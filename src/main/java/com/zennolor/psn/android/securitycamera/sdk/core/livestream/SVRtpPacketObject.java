/*
 * Parses one RTP packet held in a byte array into public fields. calculateSize reads the fixed
 * header first and must run before everything else, because it sets the extension bit, CSRC count
 * and payload type. The constructor then measures the optional header extension. Depending on
 * payload type, it reads NAL unit type and fragment start/end bits, or copies the payload of the
 * audio types into rtpPayload. Extension contents become either a JPEG marker copy or entries
 * decoded by updateExtensionInfo. Every offset is checked against packetLimit, the smaller of
 * maxlen and the array length.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.Arrays;

public class SVRtpPacketObject {
	private final String TAG = SVRtpPacketObject.class.getSimpleName();
	public static final int INVALID_SEQ_NUMBER = -2;

	public int version = 2;
	private int extension;
	/**
	 * Only the length is used; it holds the CSRC count from the low 4 bits of byte 0, giving a
	 * header length of 12 + 4 × count.
	 */
	public long csrcArray[];
	public int seqNumber;
	public long timeStamp;
	public int payloadType;
	public int isEncrypted;
	public int marker;
	public int startFlag;
	public int endFlag;
	public int nalType;
	public int actualNalType;
	public long receiveTime;
	public int frameTime;
	public byte[] rawPkt;

	/**
	 * Payload bytes: maxSize − 12 − 4 × CSRC count, minus the extension length when one fits.
	 */
	public int size = 0;
	public int maxSize = 0;

	/**
	 * Includes the extension's own 4-byte header; it stays 0 when there is no extension or it
	 * would overrun the limit.
	 */
	public int extentensionLen = 0;
	public int extensionType = 0;
	public byte[] rtpPayload	= null;
	public int rtpPayloadLen	= 0;

	// -- H264 Fisheye parameters
	public boolean isFisheyeImage = false;
	public int fisheyeInstallation = 0;	// [0:Hanging, 1:Hanging tilt, 2:Standing, 3:Standing tilt]
	public boolean isReceiveSdrecStatus = false;
	public int sdrecStatus1 = 0; // Row v2
	public int sdrecStatus2 = 0; // Column v1

	public int imageStyle = 0;  // 0: Normal 1: Fisheye 2: Double(right/left) 3: Double(top/bottom) 4:PTZ 5:DiamondView
	public byte[] jpegAddMarker = null;



	public SVRtpPacketObject(byte[] data) {
		this(data, data.length);
	}

	public SVRtpPacketObject(byte[] data, int maxlen) {
		this.maxSize = maxlen;
		this.rawPkt = data;
		// set size
		calculateSize();
		//set header length
		int headerLen = calculateHeaderLength();
		int limit = packetLimit();

		if (extension == 1 && headerLen + 4 <= limit) {
			// Example: headerLen 12 and a length word of 2 give len = 4 + 2 × 4 = 12, so size
			// drops by 12.
			int len = 4 + bytesToUIntInt(data, headerLen + 2)*4; // calculate extension length
			if (headerLen + len <= limit) {
				extentensionLen = len;
				size -= extentensionLen;
				extensionType = bytesToUIntInt(data, headerLen);
			}
		}

		switch (payloadType) {
		case 96: //H264
		case 98:
			if (headerLen + extentensionLen < limit) {
				// Reads the first payload byte after the header and extension.
				nalType = SVCommonHelper.checkNALUType(data[headerLen + extentensionLen]);
				actualNalType = nalType;
				// CHECK FOR FU TYPE ...
				if (((nalType == 28) || (nalType == 29)) && (headerLen + extentensionLen + 1 < limit)) {
					int[] startendBit = new int[3];
					actualNalType = SVCommonHelper.checkFUHeader(data[headerLen + extentensionLen + 1], startendBit);
					startFlag = startendBit[0];
					endFlag = startendBit[1];
				}
			}
			break;
		case 99:
		case 97:
		case 0: //PCMU
			// removeRtpHeader recomputes the header from the whole array and ignores maxlen.
			removeRtpHeader(data);
			break;
		case 101:
			if (headerLen + extentensionLen + 2 <= limit) {
				// The 16-bit NAL header keeps its type in bits 9–14. Example: bytes 0x62 0x01 give
				// 0x6201 >> 9 = 49.
				nalType = (bytesToUIntInt(data, headerLen + extentensionLen)>>9)&0x3F;
				actualNalType = nalType;
				if (nalType == 49 && (headerLen + extentensionLen + 3 <= limit)) {
					// For type 49 the third byte holds the real type in its low 6 bits, the start
					// flag in bit 7 and the end flag in bit 6.
					actualNalType = data[headerLen + extentensionLen + 2] & 0x3F;
					startFlag = (data[headerLen + extentensionLen + 2] & 0x80)>>7;
					endFlag = (data[headerLen + extentensionLen + 2] & 0x40)>>6;
				}
			}
			break;
		default:
			break;
		}

		if (extentensionLen > 0) {

			if ((extensionType == 0xFFD8) || (extensionType == 0xFFFF)) {	// JPEG additional marker
				if ((payloadType == 26)) {	// JPEG
					// The marker bytes follow the 4-byte extension header, so their count is the
					// extension length minus 4.
					int markerLen = extentensionLen - 4;
					if (markerLen > 0) {
						jpegAddMarker = new byte[markerLen];
						System.arraycopy(data, headerLen+4, jpegAddMarker, 0, markerLen);
					}
				}
			} else {
				updateExtensionInfo();
			}
		}
	}

	private void updateExtensionInfo() {
		int extId;
		int extLen;
		int limit = packetLimit();

		// Entries start after the 4-byte extension header and each begins with a 16-bit id and a
		// 16-bit span. Example: an entry at 16 with span 8 puts the next entry at 24. Stopping on
		// a non-positive span prevents an endless loop.
		for (int n=(calculateHeaderLength()+4); n<(extentensionLen+calculateHeaderLength()); n+=extLen) {
			if (n + 4 > limit) {
				break;
			}
			extId = bytesToUIntInt(rawPkt, n);
			extLen = bytesToUIntInt(rawPkt, n + 2);
			if (extLen <= 0) {
				break;
			}
			// Id 0x0011 needs a 4-byte value (n + 8). Every other id is read only if 2 value bytes
			// fit (n + 6).
			if (extId == 0x0011) {
				if (n + 8 <= limit) {
					receiveTime = bytesToUIntLong(rawPkt, n + 4);
				}
			} else if (n + 6 > limit) {
				break;
			} else if (extId == 0x0012) {
				frameTime = bytesToUIntInt(rawPkt, n + 4);
			} else if (extId == 0x0026) {
				isEncrypted = bytesToUIntInt(rawPkt, n + 4);
			} else if (extId == 0x0018) { // H264 - Fisheye and Double
				// Bits 2–3 of the first value byte pick the style. Example: 0x05 has bits 2–3 =
				// 0x4 (double) and bits 0–1 = 1, so imageStyle is 3.
				if ((rawPkt[n+4] & 0xC) == 0x0) {
					isFisheyeImage = true;
				} else {
					isFisheyeImage = false;
				}
				if (isFisheyeImage == true) {	// Fisheye
					fisheyeInstallation = (int) (rawPkt[n+4] & 0x3);
					imageStyle = 1;
				} else if ((rawPkt[n+4] & 0xC) == 0x4) {	// Double/h
					if ((rawPkt[n+4] & 0x3) == 0x1) {
						imageStyle = 3;
					} else {
						imageStyle = 2;
					}
				} else if ((rawPkt[n+4] & 0xC) == 0x8) { // PTZ
					if (((rawPkt[n+4] & 0x3) == 0x1) && ((rawPkt[n+5] & 0x80) == 0x80)) {
						imageStyle = 5;
					} else {
						imageStyle = 4;
					}
				}
			} else if (extId == 0x001E) {	// SD recording status
				isReceiveSdrecStatus = true;
				// The bytes are signed in Java, so values above 0x7F halve to negative numbers.
				sdrecStatus1 = rawPkt[n+4]/2;
				sdrecStatus2 = rawPkt[n+5]/2;
			}
		}
	}

	/**
	 * Offset of the first payload byte.
	 */
	public int getHeaderLength() {
		return (calculateHeaderLength() + extentensionLen);
	}

	private int packetLimit() {
		if (rawPkt == null) {
			return 0;
		}
		// Clamping at 0 keeps a negative maxlen from producing a negative bound.
		return Math.max(0, Math.min(maxSize, rawPkt.length));
	}

	private void sliceFirstLine(){
		version = (rawPkt[0] & 0xC0) >>> 6;
		csrcArray = new long[rawPkt[0] & 0xF];
		seqNumber = bytesToUIntInt(rawPkt, 2);

		//check for RTP extension
		extension = (rawPkt[0] & 0x10) >>> 4;
	}

	private void sliceTimeStamp(){
		timeStamp       = bytesToUIntLong(rawPkt, 4);
	}

	private int calculateHeaderLength(){
		return (12 + getCsrcCount() * 4);
	}

	private int getCsrcCount(){
		return (csrcArray != null) ? csrcArray.length : 0;
	}

	private void calculateSize(){
		if(rawPkt == null) return;

		// If maxSize is below 12 the method returns early, leaving version 2, payload type 0 and
		// no extension.
		int packetLength = maxSize - 12;
		if(!(packetLength >= 0)) {
			SVLog.log(TAG, "[parsePacketToNAL] Packet too small to be sliced");
			return;
		}

		sliceFirstLine();

		marker          = (rawPkt[1] & 0x80) >> 7;
		payloadType 	= rawPkt[1] & 0x7F;

		if(version == 2){

			sliceTimeStamp();

			if(packetLength > 4 && getCsrcCount() > 0){
				packetLength = packetLength - csrcArray.length * 4;
			}

			if(packetLength > 0) {
				size = packetLength;
			}else {
				SVLog.log(TAG, "[parsePacketToNAL] Packet too small to be sliced");
			}
		}else{
			SVLog.log(TAG, "[parsePacketToNAL] Packet is not version 2, giving up.");
		}
	}

	/**
	 * Reads two bytes big-endian as an unsigned value from 0 to 65535. Example: 0x01 0x02 gives
	 * 258.
	 */
	public static int bytesToUIntInt(byte[] buf, int pos){
		int val = 0;
		int shift = 0;
		for(int i = 1; i >= 0; i--, shift += 8){
			val |= ((long) (buf[pos + i] & 0xFF)) << shift;
		}
		return val;
	}

	/**
	 * Reads four bytes big-endian into a long, so values of 2^31 and above stay positive.
	 */
	public static long bytesToUIntLong(byte[] buf, int pos){
		long val = 0;
		int shift = 0;
		for(int i = 3; i >= 0; i--, shift += 8){
			val |= ((long) (buf[pos + i] & 0xFF)) << shift;
		}
		return val;
	}

	public boolean IsStapA() {
		// NAL type 24 is an H.264 STAP-A aggregation packet.
		return nalType == 24;
	}

	private void removeRtpHeader(byte[] data) {
		int headerLength = 12;
		if (data.length > 15 && (data[0] & 0x10) != 0) {
			// The extension length word sits at bytes 14–15. Example: a length of 1 gives 12 + (1
			// + 1) × 4 = 20 header bytes.
			headerLength += (((data[14]<<8) & 0xFF00)+(data[15] & 0xFF) + 1) * 4;
		}
		// Clamping keeps copyOfRange inside the array, so an oversized header yields an empty
		// payload.
		headerLength = Math.min(headerLength, data.length);
		rtpPayload = Arrays.copyOfRange(data, headerLength, data.length);
		rtpPayloadLen = rtpPayload.length;
	}
}
