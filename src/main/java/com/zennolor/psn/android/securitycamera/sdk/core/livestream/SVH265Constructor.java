package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SVH265Constructor {
	private final String TAG = SVH265Constructor.class.getSimpleName();

	private ArrayList<SVRtpPacketObject> bufferDataFrame = new ArrayList<SVRtpPacketObject>();
	private int sequenceNo = 0;
	private FragmentIsCompletedListener listener;
	private int counter = 0;
	private int decCounter = 0;
	private long receiveDate = 0;

	private long interval = 0;
	private SVH264DataBuffer.H264Data h265Data;

	/* Fish-eye image information */
	public boolean isFisheyeImage = false;
	public int fisheyeInstallation = 0;

	/* SD record status information */
	public boolean isReceiveSdrecStatus = false;
	public int sdrecStatus1 = 0;
	public int sdrecStatus2 = 0;

	/* Image style information */
	private int imageStyle = 0;

	// Defined temporary data area (2MB)
    private ByteBuffer tempData = ByteBuffer.allocate(2048000);
    // Defined H.265 Data Buffer
	private SVH264DataBuffer h265DataBuffer = new SVH264DataBuffer();

	/**
	 * Set listener.
	 * @param listener FragmentIsCompletedListener
	 */
	public void setFragmentIsCompletedListener(FragmentIsCompletedListener listener){
		this.listener = listener;
	}

	/**
	 * get h265 data buffer
	 * @return H264DataBuffer object
	 */
	public SVH264DataBuffer getH265DataBuffer() {
	    return h265DataBuffer;
    }

	/**
	 * A SVRtpPacketObject object is added the packet to bufferDataFrame.
	 * @param pkt The packet to add.
	 * @param isFlush set true if it want to convert immediately
	 */
	public void pushPacket(final SVRtpPacketObject pkt, boolean isFlush) {
		if(pkt != null && pkt.rawPkt != null){
			if(bufferDataFrame.size() > 0){

				final SVRtpPacketObject lastPkt = bufferDataFrame.get(bufferDataFrame.size()-1);
				// A new packet after a marker packet closes the previous frame. The new packet is
				// then appended as the first packet of the next frame.
				if(lastPkt != null && lastPkt.marker == 1){
					StringBuffer buffer = new StringBuffer( );
					buffer.append("[pushPacket] ")
					.append(" lenght:" +pkt.size)
					.append(" start:" +pkt.startFlag)
					.append(" end:" + pkt.endFlag)
					.append(" nal_type:" + pkt.nalType)
					.append(" actual_nal_type:" + pkt.actualNalType)
					.append(" seqNum:" +pkt.seqNumber);

					SVLog.log(TAG,buffer .toString());

					// Returns false on a null packet, and then the buffer is kept and the new
					// packet is appended to it.
					if(constructH265Packet(isFlush)){
						resetRTPData();
					}
				}
			}
			bufferDataFrame.add(pkt);
		}
		else{
			SVLog.log(TAG, "[loop] counter:"+counter+" IS NULL *******");
		}
	}

	/**
	 * Judge forcibly if it's a case of remaining data in bufferDataFrame.
	 * @param isFlush set true if it want to convert immediately
	 */
	public void pushRemainingPacket(boolean isFlush) {
		if(bufferDataFrame.size() > 0) {
			if (constructH265Packet(isFlush)) {
				resetRTPData();
			}
		}
	}

	/**
	 * A SVRtpPacketObject object is added the packet to bufferDataFrame.
	 * Construct the data for rendering when added the end packet of a frame.
	 */
	public void pushLivePacket(final SVRtpPacketObject pkt) {
		if(pkt != null && pkt.rawPkt != null){
			if(bufferDataFrame.size() > 0){

				final SVRtpPacketObject lastPkt = bufferDataFrame.get(bufferDataFrame.size()-1);
				if(lastPkt != null && lastPkt.marker == 1){
					if(constructH265Packet(true)){
						resetRTPData();
					}
				}
			}
			bufferDataFrame.add(pkt);
		}
		else{
			SVLog.log(TAG, "[loop] counter:"+counter+" IS NULL *******");
		}
	}

	/**
	 * Convert packets added to the bufferDataFrame into a H.265 data fragment.
	 * @param isFlush set true if it want to convert immediately
	 * @return true if conversion is completed
	 */
	private boolean constructH265Packet(boolean isFlush) {
		long complete_date = 0;
		if(bufferDataFrame.size() == 0)
			return false;

		tempData.clear();

		SVLog.log(TAG,"[constructH265Packet] is started size:"+bufferDataFrame.size());

		boolean isIdrFrame = false;
		int completedDataSize = 0;
		boolean isFragmentStarted = false;
        int completeParamCount = 0;
		boolean isFragmentEnded = false;
		int prevSeqNoOfFragment = -2;
		boolean isIgnored = false;

		for (int i = 0; i < bufferDataFrame.size(); i++) {
			final  SVRtpPacketObject pkt = bufferDataFrame.get(i);
			if(pkt == null || pkt.rawPkt == null){
				return false;
			}

			if(pkt.receiveTime > 0){
				SVLog.log(TAG, "constructH265Packet() native receiveTime=" + pkt.receiveTime);
			}

			int nalType = pkt.nalType;
			int actualNALType = pkt.actualNalType;
			int rtpSeqNo = pkt.seqNumber;

			// After sequence number 65535 the expected next number wraps to 0, so the previous
			// number is set to -1.
			if (prevSeqNoOfFragment == 65535){ // when seq no is FFFF, reset prevSeqNoOfFragment with zero
				prevSeqNoOfFragment = -1;
			}else if(prevSeqNoOfFragment == -2){
				prevSeqNoOfFragment = rtpSeqNo-1;
			}

			SVLog.log(TAG + "[constructH265Packet]"," i:"+i+" lenght:" +pkt.size + " start:"+pkt.startFlag + " end:"+pkt.endFlag + " rtpTimestamp:" + pkt.timeStamp + " nal_type:"+ nalType + " actual_nal_type:"+ actualNALType + " prevSeqNoOfFragment:"+ prevSeqNoOfFragment + " wrongSeq:false seqNum:"+rtpSeqNo);

			// If sequence number is different to previous
			if( prevSeqNoOfFragment+1 != rtpSeqNo){
				isIgnored = true;
				break;
			}

			/* Fish-eye image information */
			if (pkt.isFisheyeImage) {
				isFisheyeImage = true;
				fisheyeInstallation = pkt.fisheyeInstallation;
			}

			/* SD record status information */
			if (pkt.isReceiveSdrecStatus) {
				isReceiveSdrecStatus = true;
				sdrecStatus1 = pkt.sdrecStatus1;
				sdrecStatus2 = pkt.sdrecStatus2;
			}

			/* Image style information */
			if (pkt.imageStyle != 0) {
				imageStyle = pkt.imageStyle;
			}

			// This type adds no bytes. It only supplies the receive time for the frame and cancels
			// any open fragment run.
			if (nalType == 0x23) {
                complete_date = pkt.receiveTime;
                isFragmentStarted = false;
                isFragmentEnded = false;
            } else if (SVRTP_MEDIA_HEVC != nalType) {
                // single NAL unit: only parameter sets, IDR / TRAIL slices and types 0x24-0x28 are accepted
                if (nalType != 0x20 && nalType != 0x21 && nalType != 0x22) {
                    if (nalType != SVRTP_FRAME_HEVC_IDR && nalType != SVRTP_FRAME_HEVC_TRAIL) {
                        if (nalType != 0x24 && nalType != 0x25 && nalType != 0x26 && nalType != 0x27 && nalType != 0x28) {
                            isIgnored = true;
                            break;
                        }
                    } else if (nalType == SVRTP_FRAME_HEVC_IDR) {
                        isIdrFrame = true;
                    }
                }

                if (!fitsInTempData(pkt, pkt.getHeaderLength(), pkt.size, 3)) {
                    isIgnored = true;
                    break;
                }

                tempData.put(new byte[]{0, 0, 1});
                completedDataSize += 3;
                completedDataSize += pkt.size;
                // Counts the bytes of parameter-set units (VPS, SPS, PPS), including their 3-byte
                // start codes.
                if (nalType == 0x20 || nalType == 0x21 || nalType == 0x22) {
                    completeParamCount += pkt.size + 3;
                }
                tempData.put(pkt.rawPkt, pkt.getHeaderLength(), pkt.size);
            } else {

                // The fragment payload skips 3 bytes, the 2-byte payload header and the 1-byte
                // fragment header. A starting fragment also writes 5 extra bytes: the 3-byte start
                // code plus the rebuilt 2-byte header.
                if (!fitsInTempData(pkt, pkt.getHeaderLength() + 3, pkt.size - 3, pkt.startFlag == 1 ? 5 : 0)) {
                    isIgnored = true;
                    break;
                }

                if (pkt.startFlag == 1) {
                    tempData.put(new byte[]{0, 0, 1});
                    completedDataSize += 3;
                    completedDataSize += 2;
                    // recreate origin nal header bytes from the fragment's payload header and the actual nal type
                    byte[] nu_header = {
                            pkt.rawPkt[pkt.getHeaderLength()],
                            pkt.rawPkt[pkt.getHeaderLength() + 1]};
                    // Rebuilds the two-byte NAL header from the fragment's payload header. The
                    // mask 0x81 keeps the top bit and the lowest layer-id bit, and the real type
                    // goes into bits 1-6. For example, actualNALType 19 becomes 0x26, OR-ed with
                    // the kept bits.
                    nu_header[0] = (byte) ((nu_header[0] & 0x81) | (actualNALType << 1));
                    tempData.put(nu_header);
                    if (actualNALType == 0x20 || actualNALType == 0x21 || actualNALType == 0x22) {
                        completeParamCount += 5;
                    }
                    isFragmentStarted = true;
                    isFragmentEnded = false;
                }

                // A continuation fragment with no start fragment before it invalidates the frame.
                if (!isFragmentStarted) {
                    isIgnored = true;
                    break;
                }

                completedDataSize += pkt.size - 3;
                tempData.put(pkt.rawPkt,
                        pkt.getHeaderLength() + 3,
                        pkt.size - 3); // header start code offset 3
                if (actualNALType == 0x20 || actualNALType == 0x21 || actualNALType == 0x22) {
                    completeParamCount += pkt.size - 3;
                }

                // End Flagメンバを見てFUの終わりを検出する
                if (pkt.endFlag == 1) {
                    isFragmentEnded = true;
                }
            }

            // Look for the end of the image frame, and if found, set whether it is an intra frame with flag
            if ((actualNALType == SVRTP_FRAME_HEVC_IDR || actualNALType == SVRTP_FRAME_HEVC_TRAIL)
                    && isFragmentStarted == isFragmentEnded) {
                if (actualNALType == SVRTP_FRAME_HEVC_IDR) {
                    isIdrFrame = true;
                }
                isFragmentStarted = false;
                isFragmentEnded = false;
            }

            prevSeqNoOfFragment = rtpSeqNo;
        }

        // Returns true without notifying, so callers still clear the buffer. Without flush, a
        // frame with no IDR slice is discarded.
        if (!isFlush && !isIdrFrame) { // if flush is false and no key frame present
            return true;  // do not reset rtp bufferdata and return
        }

        if (isIgnored) {
                SVLog.log(TAG + "[constructH265Packet]", " IS IGNORED #################");
                tempData.clear();
        } else {
            	fragmentIsCompleted_h265(isIdrFrame, completeParamCount, completedDataSize, complete_date);
        }

        return true;
    }

	/**
	 * Check that a payload range lies inside the packet and fits into the temporary data area.
	 * @param pkt The packet holding the payload
	 * @param offset Start of the payload in the packet
	 * @param length Length of the payload
	 * @param extra Number of additional bytes written with the payload
	 * @return true if the payload can be copied
	 */
	private boolean fitsInTempData(SVRtpPacketObject pkt, int offset, int length, int extra) {
		// Written as a subtraction so that offset + length cannot overflow int.
		if (offset < 0 || length < 0 || offset > pkt.rawPkt.length - length) {
			return false;
		}
		// The long cast keeps length + extra from overflowing near Integer.MAX_VALUE.
		return tempData.remaining() >= (long) length + extra;
	}

	/**
	 * A notification to the listener when H.265 data fragment is completed.
	 * @param isIdrFrame Set true if IDR frame
	 * @param paramCount Size of parameter
	 * @param complete_size Size of fragment data
	 * @param complete_date Receive date and time of fragment data
	 */
	private void fragmentIsCompleted_h265(boolean isIdrFrame, int paramCount, int complete_size, long complete_date) {
		if(complete_size != 0){

            // Copy the complete fragment to the destination data area and reuse the buffer
            byte[] dst = new byte[complete_size];
            // Rewinds to position 0 so the bytes just written are read back. complete_size equals
            // the bytes put, e.g. 3 + size per single NAL unit, or 5 + (size - 3) for a starting
            // fragment.
            tempData.clear();

            try {
				tempData.get(dst, 0, complete_size);
			} catch (Exception e) {
				// If the read fails, dst stays zero-filled and is still delivered.
				e.printStackTrace();
				SVLog.log(TAG + ":fragmentIsCompleted:error", "complete size:" + complete_size);

            }
			// Interval is 0 while receiveDate is 0.
			if(receiveDate == 0){
				interval = 0;
			}
			else{
				interval = complete_date - receiveDate;
			}

            try {
                SVVideoPacket tmp_frameData = new SVVideoPacket(dst, interval, paramCount, isIdrFrame,
						SVVideoPacket.VideoCodec.H265);
                /* Fish-eye image information */
                tmp_frameData.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
                /* SD record status information */
                tmp_frameData.setReceiveSdrecStatus(isReceiveSdrecStatus, sdrecStatus1, sdrecStatus2);
                /* Image style information */
                tmp_frameData.setImageStyle(imageStyle);

                if (listener != null) {
                    listener.onFragmentIsCompleted(tmp_frameData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiveDate = complete_date;

            // reset Fish-eye image information
            isFisheyeImage = false;
            fisheyeInstallation = 0;

            /* reset SD record status information */
            isReceiveSdrecStatus = false;
            sdrecStatus1 = 0;
            sdrecStatus2 = 0;

			SVLog.log(TAG + ":fragmentIsCompleted","complete size:"+complete_size+" interval:"+interval+" sequenceNo:"+sequenceNo);
			// Only used in the log line above.
			sequenceNo++;
		}
	}

	/**
	 * Reset the data of bufferDataFrame.
	 */
	public void resetRTPData(){
		for (int i = 0; i < bufferDataFrame.size(); i++) {
			// Null entries and entries without data are skipped, then the list is emptied.
			if(bufferDataFrame != null && bufferDataFrame.get(i) != null && bufferDataFrame.get(i).rawPkt != null){
				bufferDataFrame.get(i).rawPkt = null;
			}
		}
		bufferDataFrame.clear();
	}

	/**
	 * @return false
	 */
	protected boolean isRTP() {
		return false;
	}

	/**
	 * It is a listener which is notified when conversion of H.265 data fragment is completed.
	 */
	public interface FragmentIsCompletedListener {
		public void onFragmentIsCompleted(SVVideoPacket payload) throws Exception;
	}

	private static final int SVRTP_MEDIA_HEVC = 49;
	private static final int SVRTP_FRAME_HEVC_IDR = 19;
	private static final int SVRTP_FRAME_HEVC_TRAIL = 1;

}
