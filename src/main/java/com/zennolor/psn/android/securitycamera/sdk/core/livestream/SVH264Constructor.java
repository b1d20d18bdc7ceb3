/*
 * Reassembles RTP-carried H.264 NAL units into Annex B style frames, where each unit is prefixed
 * with a 00 00 00 01 start code. Packets collect in bufferDataFrame through pushPacket,
 * pushLivePacket or pushRemainingPacket. Each push method then calls constructH264Packet, which
 * walks the list in order, builds the frame in the shared tempData buffer, and detects sequence
 * gaps and oversized payloads. It stops at the first complete slice. fragmentIsCompleted then
 * either stores the frame in h264DataBuffer (buffered mode) or hands an SVVideoPacket to the
 * listener (live mode). The fisheye, SD recording and image style fields are gathered from packets
 * during assembly, copied into the output, and reset once the frame has been delivered or dropped.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SVH264Constructor {
    private final String TAG = SVH264Constructor.class.getSimpleName();

    /**
     * Receives frames in live mode and when isRTP is true; while it is null those frames are
     * discarded, but the metadata is still reset.
     */
    private FragmentIsCompletedListener listener;
    /**
     * Holds the packets of the access unit being collected, in arrival order; it is emptied by
     * resetRTPData after each construct call that returns true.
     */
    private ArrayList<SVRtpPacketObject> bufferDataFrame = new ArrayList<>();

    /**
     * Only appears in a log message; nothing in this class changes it from 0.
     */
    private int sequenceNo = 0;
    /**
     * Incremented once per constructH264Packet call and used only in log text.
     */
    int counter = 0;
    /**
     * Counts frames since the last key frame: an IDR slice sets it to 1 and each non-IDR slice
     * adds 1, which gates live delivery in constructH264Packet.
     */
    private int decCounter = 0;

    /**
     * Receive time of the previous frame handed to the listener; 0 until the first one, and used
     * to derive interval.
     */
    private long receiveDate = 0;
    private long interval = 0;

    // Image information
    public boolean isFisheyeImage = false;
    /**
     * The metadata fields below are overwritten by any packet that carries them and reset after
     * each frame.
     */
    public int fisheyeInstallation = 0;

    // SD recording status
    public boolean isReceiveSdrecStatus = false;
    public int sdrecStatus1 = 0;
    public int sdrecStatus2 = 0;

    /**
     * Only a nonzero packet value overwrites it, so the last nonzero style seen in the frame wins.
     */
    private int imageStyle = 0;

    /**
     * Scratch area where the current frame is assembled; it is cleared and reused on every call,
     * and isPayloadInBounds keeps writes within its capacity.
     */
    private ByteBuffer tempData = ByteBuffer.allocate(1024*1024); //1Mb
    /**
     * Carries the frame object from creation to storage; it is set to null once the frame is
     * stored or dropped.
     */
    private SVH264DataBuffer.H264Data h264Data;

    private SVH264DataBuffer h264DataBuffer = new SVH264DataBuffer();

    public SVH264Constructor() {
    }

    public void setFragmentIsCompletedListener(FragmentIsCompletedListener l) {
        this.listener = l;
    }

    /**
     * Consumers pull the buffered-mode frames from here with read().
     */
    public SVH264DataBuffer getH264DataBuffer() {
        return h264DataBuffer;
    }

    /**
     * An exception thrown by the callback is caught in fragmentIsCompleted, printed, and the frame
     * is dropped.
     */
    public interface  FragmentIsCompletedListener {
        void onFragmentIsCompleted(SVVideoPacket packet) throws Exception;
    }

    /**
     * Adds the packet first, then assembles when that same packet carries the marker bit. Example:
     * seq 10, 11 and 12 (marker) build one frame from all three on the third call. A false result
     * leaves the list intact, so it keeps growing until the next marker.
     */
    public void pushPacket(SVRtpPacketObject rtpPkt, boolean isPlayCommand) {

        if (rtpPkt == null || rtpPkt.rawPkt == null) {
            SVLog.log(TAG, "[loop] counter:"+counter+" IS NULL *******");
        } else {
            bufferDataFrame.add(rtpPkt);

            if (bufferDataFrame.size() > 0) {
                SVRtpPacketObject obj = bufferDataFrame.get(bufferDataFrame.size() - 1);

                if (obj != null && obj.marker == 1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("[pushPacket] ");
                    sb.append(" lenght:" + rtpPkt.size);
                    sb.append(" start:" + rtpPkt.startFlag);
                    sb.append(" end:" + rtpPkt.endFlag);
                    sb.append(" nal_type:" + rtpPkt.nalType);
                    sb.append(" actual_nal_type:" + rtpPkt.actualNalType);
                    sb.append(" seqNum:" + rtpPkt.seqNumber);
                    SVLog.log(TAG, sb.toString());

                    // bufFlg true sends the result to h264DataBuffer rather than the listener.
                    if (constructH264Packet(true, isPlayCommand)) {
                        resetRTPData();
                    }
                }
            }
        }
    }

    /**
     * Flushes whatever is still buffered, such as a trailing run of packets that never got a
     * marker.
     */
    public void pushRemainingPacket(boolean isPlayCommand) {
        if (bufferDataFrame.size() > 0) {
            if (constructH264Packet(true, isPlayCommand)) {
                resetRTPData();
            }
        }
    }

    /**
     * Flushes before adding, so a frame is built only when the packet after the marker arrives.
     * Example: 10, 11, 12 (marker), then 13 builds from 10–12, resets, and leaves 13 as the start
     * of the next list.
     */
    public void pushLivePacket(SVRtpPacketObject rtpPkt, boolean isPlayCommand) {
        if (rtpPkt == null || rtpPkt.rawPkt == null) {
            SVLog.log(TAG, "[loop] counter:"+counter+" IS NULL *******");
        } else {
            if (bufferDataFrame.size() > 0) {
                SVRtpPacketObject obj = bufferDataFrame.get(bufferDataFrame.size() - 1);

                if (obj != null && obj.marker == 1) {
                    if (constructH264Packet(false, isPlayCommand)) {
                        resetRTPData();
                    }
                }
            }

            bufferDataFrame.add(rtpPkt);
        }
    }

    /**
     * Returns true when the list should be discarded: the frame was delivered, a gap or bad
     * payload was hit, or the frame was not a key frame outside a play command. Returns false when
     * nothing was built, so the packets are kept.
     */
    private boolean constructH264Packet(boolean bufFlg, boolean isPlayCommand) {
        counter++;
        boolean fragmentHasCompleted = false;
        boolean isKeyFrame = false;

        int start = 0;
        int end = 0;
        int maxSequence = bufferDataFrame.size() + 0;
        // lengthAud and lengthAvcC count AUD bytes and SPS/PPS bytes, start codes included;
        // together they form the config size passed on with the frame.
        int lengthAud = 0; //for access unit delimiters
        int lengthAvcC = 0; //for sps and pps

        byte[] frameData = new byte[0];

        // Resets the position to 0 so assembly starts at the front of the scratch buffer.
        tempData.clear();
        if (bufferDataFrame.size() == 0) {
            return false;
        }

        // These two bytes are compared with the second byte of a saved AUD payload when choosing a
        // slice header byte.
        byte[] tempByte1 = {(byte)0x50};
        byte[] tempByte2 = {(byte)0x30};

        // -2 means no previous packet, so the first packet can never count as a gap.
        int prevSeqNumberOfFragment = -2;
        // Set by a gap or invalid payload and cleared only by an AUD; while set, slice and FU
        // packets are skipped and the method ends by returning true without delivering anything.
        boolean ignoreFlag = false;

        int recentPayloadType = 0;
        int i = 0;
        int frameDataLength = 0;
        byte[] bytesTemp = null;
        // This local shadows the field; it is only set from an AUD when bufFlg is false, otherwise
        // it stays 0.
        long receiveDate = 0;

        for (i = 0; i < maxSequence; i++) {
            SVRtpPacketObject obj = bufferDataFrame.get(i);

            // Check for null object
            if (isRTP() && (obj == null || obj.rawPkt == null)) {
                return false;
            }

            int nal_type = obj.nalType;
            int actual_nal_type = obj.actualNalType;
            int seqNum = obj.seqNumber;

            // Handles sequence wrap: after 65535 the next expected number is 0, and prev = -1
            // makes prev + 1 equal 0.
            if(prevSeqNumberOfFragment == 65535){
                SVLog.log(TAG, "prevSeqNoOfFragment 65535 --> -1");
                prevSeqNumberOfFragment = -1;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("[constructH264Packet] [psnsw] i:" + i + " lenght:" + obj.size + " start:" + obj.startFlag + " end:" + obj.endFlag + " nal_type:" + nal_type + " actual_nal_type:" + actual_nal_type + " seqNum:" + seqNum + " prevSeqNoOfFragment:" + prevSeqNumberOfFragment);
            SVLog.log(TAG, sb.toString());

            // Detection of dropped packets
            if ((prevSeqNumberOfFragment + 1) != seqNum && prevSeqNumberOfFragment != -2) {
                // Example: prev 11 and seq 13 discards everything assembled so far, and prev
                // becomes 13 so that 14 is accepted.
                ignoreFlag = true;
                SVLog.log(TAG, "[constructH264Packet] ignore!!!!! i:" + i + " lenght:" + obj.size + " start:" + obj.startFlag + " end:" + obj.endFlag + " nal_type:" + nal_type + " actual_nal_type:" + actual_nal_type + " seqNum:" + seqNum + " prevSeqNoOfFragment:" + prevSeqNumberOfFragment);

                tempData.clear();
                if (!isRTP()) {
                    lengthAud = 0;
                    lengthAvcC = 0;
                }
                frameDataLength = 0;
                start = 0;
                end = 0;

                prevSeqNumberOfFragment = seqNum;
                continue;
            }

            // Packets whose payload does not fit the packet or the frame buffer are dropped
            if (!isPayloadInBounds(obj, nal_type)) {
                ignoreFlag = true;
                SVLog.log(TAG, "[constructH264Packet] invalid payload i:" + i + " lenght:" + obj.size + " nal_type:" + nal_type + " seqNum:" + seqNum);

                tempData.clear();
                if (!isRTP()) {
                    lengthAud = 0;
                    lengthAvcC = 0;
                }
                frameDataLength = 0;
                start = 0;
                end = 0;

                prevSeqNumberOfFragment = seqNum;
                continue;
            }

            // Fisheye image, SD recording status, image style
            if(obj.isFisheyeImage) {
                isFisheyeImage = true;
                fisheyeInstallation = obj.fisheyeInstallation;
            }
            if(obj.isReceiveSdrecStatus) {
                isReceiveSdrecStatus = true;
                sdrecStatus1 = obj.sdrecStatus1;
                sdrecStatus2 = obj.sdrecStatus2;
            }
            if(obj.imageStyle != 0) {
                imageStyle = obj.imageStyle;
            }

            // An AUD (type 9) restarts assembly from scratch and clears ignoreFlag, so it
            // resynchronises after a gap. Its payload is kept in bytesTemp for header selection.
            // Example: a 2-byte payload sets frameDataLength to 6 and adds 6 to lengthAud, which
            // accumulates rather than resets.
            if (nal_type == 9) {
                tempData.clear();
                tempData.put(new byte[]{0x00, 0x00, 0x00, 0x01});
                bytesTemp = new byte[obj.size];
                System.arraycopy(obj.rawPkt, obj.getHeaderLength(), bytesTemp, 0, obj.size);

                frameDataLength = 4;

                frameDataLength += obj.size;
                tempData.put(ByteBuffer.wrap(bytesTemp));

                lengthAud += obj.size + 4;

                if (!bufFlg) receiveDate = obj.receiveTime;

                ignoreFlag = false;
                start = 0;
                end = 0;

            } else if (nal_type == 28 || nal_type == 29) {
                if (ignoreFlag) {
                    SVLog.debug(TAG, "nal_type=" + nal_type + " ignoreFlag=true");
                    continue;
                }

                if (obj.startFlag == 1) {
                    SVLog.debug(TAG, "constructH264Packet nal_type=" + nal_type + " obj.startFlag=" + obj.startFlag);
                    tempData.put(new byte[]{0x00, 0x00, 0x00, 0x01});
                    // The 5 counts the start code plus the header byte written for this fragment.
                    if (actual_nal_type == 7 || actual_nal_type == 8) lengthAvcC += 5;
                    frameDataLength += 4;

                    // Rebuild the NAL header from the FU indicator's F/NRI bits and the actual type
                    byte nal = (byte) (actual_nal_type & 0x1F);
                    // Keeps the top three bits of the FU indicator and ORs in the real type.
                    // Example: indicator 0x7C with type 5 gives 0x60 | 0x05 = 0x65.
                    byte f_nri_type = (byte) (obj.rawPkt[obj.getHeaderLength()] & 0xE0);
                    nal = (byte) (f_nri_type | nal);
                    frameDataLength++;
                    // Lets the check below detect whether any header byte was written for this
                    // NAL.
                    int nalHeaderPos = tempData.position();
                    // bytesTemp holds the payload of an AUD seen earlier in this buffer. When one
                    // exists, a slice header byte is picked from fixed values keyed on its second byte
                    // instead of the rebuilt nal; a NAL left without a header byte gets the rebuilt nal.
                    if (bytesTemp == null) {
                        if (actual_nal_type == 5) {
                            tempData.put(new byte[]{nal});
                        } else if (actual_nal_type == 1) {
                            tempData.put(new byte[]{nal});
                        }
                    } else {
                        if (actual_nal_type == 5) {
                            tempData.put(new byte[]{(byte) 0x25});
                        } else if (actual_nal_type == 1) {
                            byte[] sqData = new byte[1];
                            if (bytesTemp.length > 1) {
                                System.arraycopy(bytesTemp, 1, sqData, 0, 1);
                            }
                            byte[] sqDataT = sqData;
                            System.arraycopy(sqData, 0, sqDataT, 0, 1);

                            // Comparing the hex strings is the same as comparing the two byte
                            // values; when neither matches, nothing is written here.
                            if (Integer.toHexString((int) sqData[0] & 0xFF).equals(Integer.toHexString((int) tempByte1[0] & 0xFF))) {
                                tempData.put(new byte[]{(byte) 0x01});
                            } else if (Integer.toHexString((int) sqData[0] & 0xFF).equals(Integer.toHexString((int) tempByte2[0] & 0xFF))) {
                                tempData.put(new byte[]{(byte) 0x21});
                            }
                        }
                    }
                    if (tempData.position() == nalHeaderPos) {
                        tempData.put(new byte[]{nal});
                    }
                    // A slice counts as complete when start equals end, either 1 == 1 (both start
                    // and end fragments seen) or 0 == 0 (an unfragmented NAL).
                    start = 1;
                }
                // Example: a 1400-byte fragment contributes 1398 bytes, skipping its two FU bytes.
                frameDataLength += obj.size - 2;
                tempData.put(obj.rawPkt, obj.getHeaderLength() + 2, obj.size - 2);
                if (actual_nal_type == 7 || actual_nal_type == 8) {
                    lengthAvcC += obj.size - 2;
                }
                if (obj.endFlag == 1) {
                    end = 1;
                }
            } else if (nal_type == 24) {
                SVLog.log(TAG, "[constructH264Packet] STAP-A nal_type=" + nal_type);
                byte[] stapData = new byte[obj.size];
                System.arraycopy(obj.rawPkt, obj.getHeaderLength(), stapData, 0, obj.size);
                SVLog.log(TAG, "[constructH264Packet] STAP-A [0]" + String.format("0x%X", stapData[0]));
                SVLog.log(TAG, "[constructH264Packet] STAP-A [1]" + String.format("0x%X", stapData[1]));
            } else if (nal_type == 1) {
                SVLog.log(TAG, "constructH264Packet psnsw nal_type:1 non-IDR picture");

                if (ignoreFlag) {
                    continue;
                }

                tempData.put(new byte[] { 0x00, 0x00, 0x00, 0x01 });
                frameDataLength += 4;

                ByteBuffer nalData = ByteBuffer.wrap(obj.rawPkt, obj.getHeaderLength(), obj.size);
                frameDataLength += obj.size;
                tempData.put(nalData);
            } else {
                if (ignoreFlag) {
                    continue;
                }

                tempData.put(new byte[] { 0x00, 0x00, 0x00, 0x01 });
                frameDataLength += 4;

                frameDataLength += obj.size;
                tempData.put(obj.rawPkt, obj.getHeaderLength(), obj.size);

                if (actual_nal_type == 7 || actual_nal_type == 8) {
                    lengthAvcC += obj.size + 4;
                }

            }

            // Stops at the first complete IDR or non-IDR slice; tempData.clear() rewinds the
            // buffer so get() copies the first frameDataLength bytes. Any packets after this one
            // are never examined.
            if((actual_nal_type == 5 || actual_nal_type == 1)  && start == end  && !ignoreFlag){
                fragmentHasCompleted = true;
                recentPayloadType = obj.payloadType;
                frameData = new byte[frameDataLength];
                tempData.clear();
                tempData.get(frameData,0, frameDataLength);
                if(actual_nal_type==5){ //key frame
                    isKeyFrame = true;
                    decCounter = 1;
                }else{
                    decCounter++;
                }
                break;

            }
            prevSeqNumberOfFragment = seqNum;
        }

        // Any unresolved gap discards the list without delivering a frame.
        if( ignoreFlag) {
            return true;
        } else if (!isPlayCommand && !isKeyFrame) {
            // If it is not the play command itself, only key frames are notified to the Listener
            return true;
        }

        // No slice was completed, so the packets stay buffered for the next call.
        if( !fragmentHasCompleted ){
            SVLog.log(TAG, "[constructH264Packet] IS IGNORED #################");
            return false;
        }

        // Example: AUD 6, SPS 10 + 4 and PPS 4 + 4 give 6 + 22 = 28; with no SPS/PPS the config
        // size is 0.
        lengthAvcC = lengthAvcC > 0 ? lengthAud + lengthAvcC : 0;
        // Buffered mode always delivers. Live mode delivers only while decCounter is 200 or less,
        // i.e. a key frame plus 199 following frames, and then nothing until the next IDR.
        if (bufFlg || (decCounter <= 200)) fragmentIsCompleted(frameData, isKeyFrame, lengthAvcC, bufFlg, receiveDate, recentPayloadType);
        return true;
    }

    /**
     * Returns false here; a subclass overriding it to true adds null checks, keeps the length
     * counters through gaps, skips H264Data, and sends interval 0.
     */
    protected boolean isRTP() {
        return false;
    }

    /**
     * Requires at least 2 bytes for STAP-A/FU packets, a payload lying inside rawPkt, and room for
     * it plus 5 bytes of start code and header. An AUD is checked against full capacity because it
     * clears the buffer first. Example: with 1000 bytes remaining, a 996-byte payload is rejected.
     */
    private boolean isPayloadInBounds(SVRtpPacketObject obj, int nalType) {
        int offset = obj.getHeaderLength();
        int minSize = (nalType == 24 || nalType == 28 || nalType == 29) ? 2 : 0;
        int space = nalType == 9 ? tempData.capacity() : tempData.remaining();
        return obj.size >= minSize && offset >= 0 && offset <= obj.rawPkt.length - obj.size
                && obj.size <= space - 5;
    }

    /**
     * Drops each packet's rawPkt reference before clearing the list, so pushed packet objects lose
     * their bytes once processed.
     */
    public void resetRTPData(){
        for(int i = 0; i < bufferDataFrame.size(); i++){
            if(bufferDataFrame!=null && bufferDataFrame.get(i) !=null && bufferDataFrame.get(i).rawPkt!=null){
                bufferDataFrame.get(i).rawPkt = null;
            }
        }
        bufferDataFrame.clear();
    }

    /**
     * start is the key-frame flag; isBufFlg picks buffered storage over listener delivery.
     */
    private void fragmentIsCompleted(byte[] frameData ,boolean start, int lengthAvcC, boolean isBufFlg, long receiveDate, int recentPayloadType) {
        if (!isRTP()) {
            h264Data = new SVH264DataBuffer.H264Data(frameData ,start, lengthAvcC);
            h264Data.isFisheyeImage = isFisheyeImage;
            h264Data.fisheyeInstallation = fisheyeInstallation;
            h264Data.isReceiveSdrecStatus = isReceiveSdrecStatus;
            h264Data.sdrecStatus1 = sdrecStatus1;
            h264Data.sdrecStatus2 = sdrecStatus2;
            h264Data.imageStyle = imageStyle;
        }
        // Retries until the frame has been stored or handed to the listener
        while (true) {
            boolean waiting = false;
            try {
                // While h264DataBuffer is full, the loop sleeps 10 ms and retries, live frames
                // included. waiting keeps the finally block from resetting the metadata between
                // retries.
                if(!h264DataBuffer.bufferFull()) {

                    if (!isRTP()) {
                        if (isBufFlg) {
                            // store rechecks fullness under its lock; a false result loops again.
                            if (h264DataBuffer.store(h264Data)) {
                                SVLog.log(TAG, "fragmentIsCompleted::: sequenceNo:" + sequenceNo + " start:" + start + " isPlay:" + isBufFlg);
                                return;
                            }
                        } else {
                            // Determine the output interval
                            if (this.receiveDate == 0) {
                                interval = 0;
                            } else {
                                // Example: previous receive time 1000 and current 1033 give an
                                // interval of 33, in receiveTime units.
                                interval = receiveDate - this.receiveDate;
                            }
                            if (listener != null) {
                                // Payload type 98 maps to H264; any other value maps to H265.
                                SVVideoPacket.VideoCodec type = recentPayloadType == 98 ? SVVideoPacket.VideoCodec.H264 : SVVideoPacket.VideoCodec.H265;
                                SVVideoPacket videoPacket = new SVVideoPacket(frameData, interval, lengthAvcC, start, type);
                                videoPacket.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
                                videoPacket.setReceiveSdrecStatus(isReceiveSdrecStatus, sdrecStatus1, sdrecStatus2);
                                videoPacket.setImageStyle(imageStyle);
                                listener.onFragmentIsCompleted(videoPacket);
                            }
                            // receiveDate = 前回データの受信日時
                            // Save the receiving date and time of this data as the previous data
                            this.receiveDate = receiveDate;
                            return;
                        }
                    } else {
                        if(listener!=null) {
                            SVVideoPacket.VideoCodec type = recentPayloadType == 98 ? SVVideoPacket.VideoCodec.H264 : SVVideoPacket.VideoCodec.H265;
                            SVVideoPacket videoPacket = new SVVideoPacket(frameData, 0, lengthAvcC, start, type);
                            videoPacket.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
                            videoPacket.setReceiveSdrecStatus(isReceiveSdrecStatus, sdrecStatus1, sdrecStatus2);
                            videoPacket.setImageStyle(imageStyle);
                            listener.onFragmentIsCompleted(videoPacket);
                        }
                        this.receiveDate = receiveDate;
                        return;
                    }

                } else {
                    waiting = true;
                    try {
                        java.lang.Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            } catch(Exception e) {
                // An exception from the listener or the store ends the attempt; the frame is
                // dropped and the finally block still resets the metadata.
                e.printStackTrace();
                return;
            } finally {
                // Runs when the frame has been stored, handed over or dropped, and clears the
                // per-frame metadata, so a later frame carries only flags its own packets set.
                if (!waiting) {
                    if (!isRTP()) {
                        h264Data = null;
                    }
                    isFisheyeImage = false;
                    fisheyeInstallation = 0;
                    isReceiveSdrecStatus = false;
                    sdrecStatus1 = 0;
                    sdrecStatus2 = 0;
                    imageStyle = 0;
                }
            }
        }
    }

}
