/*
 * Takes video RTP packets from the session and parses each into an SVRtpPacketObject. It stamps
 * the arrival time and routes each packet by payload type to the H.264, H.265 or MJPEG
 * constructor, reporting an error through messageHelper for a disabled or unknown type. H.264 and
 * H.265 are gated per packet by flags in the SVSharedObjects singleton. The class also keeps FU-A
 * reassembly state: payloads stripped of their RTP header are copied or appended into nalBuffer,
 * and each finished NAL unit goes to outpin with the marker bit as its end-of-message flag.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.util.Arrays;

public class SVVideoRtpReceiver
		implements SVRtspSession.rtpInputDelegate {

	private enum FUA_STATE {
		FUA_NOT_PROCESS,
		FUA_PROCESSING
	}

	private static final int RTP_VMASK = 0xC0;
	private static final int RTP_PBIT = 0x20;
	private static final int RTP_XBIT = 0x10;
	private static final int RTP_CCMASK = 0x0F;
	private static final int RTP_MBIT = 0x80;
	private static final int RTP_PTMASK = 0x7F;
	private static final int RTP_VERSION = 0x80;
	private static final int NALU_DEFAULT_CNT = 100;
	/**
	 * 100 * 15 = 1500, so the initial NAL buffer is 100 * 1500 = 150000 bytes.
	 */
	private static final int NALU_BUFFER_UNIT = (NALU_DEFAULT_CNT * 15);

	private static final int RTP_H264_FUA_MASK_S = 0x80;
	private static final int RTP_H264_FUA_MASK_E = 0x40;

	private static final int NAL_TYPE_STAPA = 0x18;
	private static final int NAL_TYPE_FUA = 0x1C;
	byte[] rtpPayload;
	int rtpPayloadLen;

	boolean makerbit;
	public naluInputDelegate outpin;
	public boolean isFullFrame = true;

	/**
	 * FUA_PROCESSING means a start fragment was taken and nalBuffer holds a partial NAL unit
	 * awaiting middle or end fragments.
	 */
	FUA_STATE FUAstate;

	byte[] nalBuffer;
	int nalLen;
	int nalBufferMax;
	private SVH264Constructor h264Constructor;
	private SVH265Constructor h265Constructor;
	private SVMJpegConstructor mJpegConstructor;
	private SVMessageHelper messageHelper;

	public interface naluInputDelegate {
		public int naluInput(byte[] nal, int nalLen, boolean set_eom,
				Object obj);
	}
	public SVVideoRtpReceiver(SVH264Constructor h264Constructor,
						 SVH265Constructor h265Constructor,
						 SVMJpegConstructor mJpegConstructor,
						 SVMessageHelper messageHelper) {
		this.h264Constructor = h264Constructor;
		this.h265Constructor = h265Constructor;
		this.mJpegConstructor = mJpegConstructor;
		this.messageHelper = messageHelper;

		FUAstate = FUA_STATE.FUA_NOT_PROCESS;
		rtpPayload = null;
		rtpPayloadLen = 0;
		makerbit = false;
		nalBuffer = new byte[NALU_DEFAULT_CNT * NALU_BUFFER_UNIT];
		nalBufferMax = NALU_DEFAULT_CNT * NALU_BUFFER_UNIT;
	}

	@Override
	public void inputRtp(byte[] rtpPacket) {
		try {
			SVRtpPacketObject packet = new SVRtpPacketObject(rtpPacket);

			// A packet whose rawPkt is null is dropped without any message.
			if (packet.rawPkt != null) {
				packet.receiveTime = System.currentTimeMillis();
				if (packet.payloadType == 98)
				{
					if (SVSharedObjects.getSingletonObject().getH264Enable()) {
						if (h264Constructor != null) {
							h264Constructor.pushPacket(packet, isFullFrame);
						}
					} else {
						if (messageHelper != null) {
							messageHelper.setErrorMessage(10);
						}
					}
				} else if (packet.payloadType == 101) {
					if (SVSharedObjects.getSingletonObject().getH265Enable()) {
						if (h265Constructor != null) {
							h265Constructor.pushPacket(packet, isFullFrame);
						}
					} else {
						if (messageHelper != null) {
							messageHelper.setErrorMessage(7);
						}
					}
				} else if (packet.payloadType == 26) {
					if (mJpegConstructor != null) {
						mJpegConstructor.pushPacket(packet);
					}
				} else {
					if (messageHelper != null) {
						messageHelper.setErrorMessage(5);
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from parsing or the constructors are printed and swallowed, so a bad
			// packet is skipped and nothing propagates back into the session's dispatch.
			e.printStackTrace();
		}
	}

	private void removeRtpHeader(byte[] rtpPacket) {
		int pos = 0;

		/* Marker bit */
		if ((rtpPacket[1] & RTP_MBIT) != 0) {
			makerbit = true;
		} else {
			makerbit = false;
		}

		pos = 12;

		// The extension length counts 32-bit words after its 4-byte header, hence the added one: a
		// length of 2 moves the payload start from 12 to 12 + 3 * 4 = 24.
		if ((rtpPacket[0] & RTP_XBIT) != 0) { // エクステンションが存在する場合
			int len = ((rtpPacket[pos + 2] << 8) & 0xFF00)
					+ (rtpPacket[pos + 3] & 0x00FF);
			len++;
			pos += (len * 4);
		}
		rtpPayload = Arrays.copyOfRange(rtpPacket, pos, rtpPacket.length);
		rtpPayloadLen = rtpPayload.length;
	}

	private void nalOut() {
		if (outpin != null) {
			outpin.naluInput(nalBuffer, nalLen, makerbit, null);
		}
	}

	private void rtpInvalidPacket() {
		FUAstate = FUA_STATE.FUA_NOT_PROCESS;
	}

	private void rtpSinglePacket() {
		// The buffer grows to exactly the payload length only when too small; a single NAL unit
		// replaces the buffer contents and ends any unfinished fragment sequence.
		if (nalBufferMax < rtpPayloadLen) {
			nalBuffer = Arrays.copyOf(nalBuffer, rtpPayloadLen);
			nalBufferMax = rtpPayloadLen;
		}

		System.arraycopy(rtpPayload, 0, nalBuffer, 0, rtpPayloadLen);
		nalLen = rtpPayloadLen;

		FUAstate = FUA_STATE.FUA_NOT_PROCESS;

		nalOut(); /* nal unit input */
	}

	private void rtpFuaPacket() {
		int nalLen2 = 0;
		int len = rtpPayloadLen;

		// Payload byte 0 is the FU indicator and byte 1 the FU header, hence 2 bytes skipped from
		// every fragment. A new start discards any unfinished unit after logging the missing end.
		if ((rtpPayload[1] & RTP_H264_FUA_MASK_S) != 0) {
			if (FUAstate != FUA_STATE.FUA_NOT_PROCESS) {
				UTLLogger.D("FUA-ERR: EndBit Not Found");
			}

			// Rebuilds the NAL header from the indicator's NRI bits and the header's type bits,
			// e.g. indicator 0x7C and header 0x85 give 0x60 | 0x05 = 0x65.
			nalBuffer[0] = (byte) ((rtpPayload[0] & 0x60) | (rtpPayload[1] & 0x1F));
			len -= 2;
			nalLen2 = nalLen;

			/* realloc */
			if (nalBufferMax < (nalLen2 + len + 1)) {
				// Growth adds 7500 spare bytes so following fragments usually fit without another
				// copy.
				nalBuffer = Arrays
						.copyOf(nalBuffer, nalLen2 + len + 1 + 7500);
				nalBufferMax = nalLen2 + len + 1 + 7500;
			}

			if (nalBuffer != null) {
				System.arraycopy(rtpPayload, 2, nalBuffer, 1, len);
				nalLen = len + 1;
			} else {
				UTLLogger.D("realloc err");
			}
			FUAstate = FUA_STATE.FUA_PROCESSING;
		} else {
			if ((rtpPayload[1] & RTP_H264_FUA_MASK_E) != 0) {
				// A middle or end fragment with no start in progress is dropped.
				if (FUAstate == FUA_STATE.FUA_NOT_PROCESS) {
					UTLLogger.D("FUA-ERR: startBit Not Found");
					return;
				}

				nalLen2 = nalLen;
				len -= 2;

				/* realloc */
				if (nalBufferMax < (len + nalLen2)) {
					nalBuffer = Arrays.copyOf(nalBuffer, len + nalLen2
							+ 7500);
					nalBufferMax = len + nalLen2 + 7500;
				}

				if (nalBuffer != null) {
					System.arraycopy(rtpPayload, 2, nalBuffer, nalLen2, len);
					nalLen += len;
				} else {
					UTLLogger.D("realloc err");
				}
				FUAstate = FUA_STATE.FUA_NOT_PROCESS;
				// Only the end fragment emits the assembled unit, after the state is reset.
				nalOut();
			} else {
				if (FUAstate == FUA_STATE.FUA_NOT_PROCESS) {
					UTLLogger.D("FUA-ERR: startBit Not Found");
					return;
				}

				nalLen2 = nalLen;
				len -= 2;

				/* realloc */
				if (nalBufferMax < (nalLen2 + len)) {
					nalBuffer = Arrays.copyOf(nalBuffer, nalLen2 + len
							+ 7500);
					nalBufferMax = nalLen2 + len + 7500;
				}

				if (nalBuffer != null) {
					System.arraycopy(rtpPayload, 2, nalBuffer, nalLen2, len);
					nalLen += len;
				} else {
					UTLLogger.D("realloc err");
				}
			}
		}
	}
}
