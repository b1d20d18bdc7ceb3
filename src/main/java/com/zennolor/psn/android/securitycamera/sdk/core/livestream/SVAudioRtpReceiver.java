/*
 * Forwards audio from incoming RTP packets to a listener, and also holds an H.264 path that
 * rebuilds NAL units from RTP payloads for a second delegate. inputRtp parses each packet through
 * SVRtpPacketObject and picks the codec by payload type. The NAL path starts in removeRtpHeader,
 * which fills rtpPayload, rtpPayloadLen and makerbit. rtpSinglePacket or rtpFuaPacket then build
 * the unit in nalBuffer, tracked by nalLen and nalBufferMax, and nalOut hands it to outpin.
 * FUAstate carries fragment state between packets, so FU-A fragments must be fed in order.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Arrays;

public class SVAudioRtpReceiver implements SVRtspSession.rtpInputDelegate{
	/** 受信した音声データのリスナー */
	private ReceivedAudioDataListener  listener;
	/**
     * rtp-marker-bit on?
     */
   boolean makerbit;
    /**
     * RTPペイロードポインタ
     */
    byte[] rtpPayload;
    /**
     * RTPペイロード Len
     */
    int rtpPayloadLen;
   
    /**
     * for FUA-NALU build
     */
    int nalLen;
    /**
     * Capacity of nalBuffer, set to its new length whenever the buffer is replaced; starts at 1500
     * * 100 = 150000 bytes.
     */
    int nalBufferMax;
    /**
     * Reused across calls: each unit is written from index 0, so a unit handed to outpin is
     * overwritten by later packets.
     */
    byte[] nalBuffer;
    /**
     * naluデータを受け取るデリゲート
     */
    public naluInputDelegate outpin;
    /**
     * fua状態ステータス
     */
    private static enum FUA_STATE {
        FUA_NOT_PROCESS,
        FUA_PROCESSING,
    }
    /**
     * FUA_PROCESSING holds only between a start fragment and its end fragment; rtpSinglePacket and
     * rtpInvalidPacket reset it.
     */
    FUA_STATE FUAstate;
	private static final int RTP_VERSION = 0x80;
	private static final int RTP_VMASK = 0xC0; /* v: 1100 0000 */
	private static final int RTP_PTMASK = 0x7F; /* pt: 0111 1111 */
	private static final int RTP_MBIT = (0x01 << 7); /* mbit: 1000 0000 */
	private static final int RTP_PBIT = (0x01 << 5); /* pbit: 0010 0000 */
	private static final int RTP_XBIT = (0x01 << 4); /* xbit: 0001 0000 */
	private static final int RTP_CCMASK = 0x0F; /* cc:  0000 1111 */
	private static final int NAL_TYPE_FUA = 28;
	private static final int NAL_TYPE_STAPA = 24;
	private static final int RTP_H264_FUA_MASK_E = 0x40;
	private static final int RTP_H264_FUA_MASK_S = 0x80;
    /**
     * Growth step: FU-A resizes add five of these units (7500 bytes) beyond the bytes needed.
     */
    private static final int NALU_BUFFER_UNIT = 1500;
    private static final int NALU_DEFAULT_CNT = 100;
    /**
     * The listener may be null; packets are then still parsed but their audio is dropped.
     */
    public SVAudioRtpReceiver ( ReceivedAudioDataListener listener ) {
		this.listener = listener;
        this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
        this.rtpPayload = null;
        this.rtpPayloadLen = 0;
        this.makerbit = false;
        this.nalBuffer = new byte[NALU_BUFFER_UNIT * NALU_DEFAULT_CNT];
        this.nalBufferMax = NALU_BUFFER_UNIT * NALU_DEFAULT_CNT;
		return ;
	}
	@Override
	public void inputRtp(byte[] inrtpPacket) {
		try{
			
			// Fields of the parsed packet are read only when rawPkt is non-null.
			SVRtpPacketObject rtp = new SVRtpPacketObject(inrtpPacket);
			if( rtp.rawPkt != null ){
				
				rtp.receiveTime = System.currentTimeMillis();
				// Payload type 97 goes out as G726, 99 as AAC and 0 as G711; any other type sends
				// null with Encord.None, so the listener still learns that a packet came.
				if( rtp.payloadType == 97 ){
					if( listener != null)listener.notifyReceivedAudioData(rtp.rtpPayload,SVAudioPacket.Encord.G726);
				}
				else if	( rtp.payloadType == 99 ) {
					// A payload shorter than 4 bytes makes copyOfRange throw, which the catch
					// below absorbs.
					byte[] subbuf = Arrays.copyOfRange(rtp.rtpPayload, 4, rtp.rtpPayload.length);   //skip 4byte AAC header
					if( listener != null)listener.notifyReceivedAudioData(subbuf,SVAudioPacket.Encord.AAC);
				}
				else if	( rtp.payloadType == 0 ){
					if( listener != null)listener.notifyReceivedAudioData(rtp.rtpPayload,SVAudioPacket.Encord.G711);
				}
				else{
					if( listener != null)listener.notifyReceivedAudioData(null,SVAudioPacket.Encord.None);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return;
	}



	/* for LIVESSTREAM NAL USE */
	/**
	 *  RTPヘッダの除去
	 *  marker-bit の有無判定
	 * @param rtpPacket
	 */
	private void removeRtpHeader(byte[] rtpPacket){
    	int rtpBasicHeaderLen = 12;
    	int headerExPos = 0;
    	int headerExLen = 0;

    	/* for corrupt packets : xbit */
    	if( (rtpPacket[0] & (RTP_XBIT)) != 0 ) {
    		headerExPos = 14; /* because, rtp-header position is packet[12]. */
    		// The & 0xFF00 and & 0x00FF masks undo the sign extension of Java's signed bytes.
    		headerExLen = ( (rtpPacket[headerExPos]<<8 & 0xFF00) + (rtpPacket[headerExPos + 1] & 0x00FF )+1 ) * 4  ;
    	}

    	// The top bit of the second header byte is the RTP marker; nalOut passes it on as
    	// pic_end_flag.
    	if( (rtpPacket[1] & 0x80) != 0 ){
    		makerbit = true;
    	}
    	else {
    		makerbit = false;
    	}
    	rtpPayload = Arrays.copyOfRange( rtpPacket,(rtpBasicHeaderLen + headerExLen), rtpPacket.length);
    	rtpPayloadLen = rtpPayload.length;
	}
	private void nalOut(){
		//nalout
    	if( this.outpin != null ){
    		// 必要に応じ、このデータでNAL-Paketを作成　後続のnaluInputにて処理して欲しい
    		this.outpin.naluInput(nalBuffer,nalLen,makerbit,null);
    	}
	}
    private void rtpInvalidPacket() {
    	this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
    }
    private void rtpSinglePacket() {
    	// The buffer only grows, and here it is sized exactly to the payload, without the spare
    	// units the FU-A branches add.
    	if( nalBufferMax < rtpPayloadLen ) {
    		this.nalBuffer = Arrays.copyOf(this.nalBuffer,rtpPayloadLen);
    		nalBufferMax = rtpPayloadLen;
    	}
    	System.arraycopy(rtpPayload, 0, nalBuffer, 0, rtpPayloadLen);
    	nalLen = rtpPayloadLen;
    	this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
    	//nalout
    	this.nalOut();
    }
    private void rtpFuaPacket() {
    	int fuReceptionLen = rtpPayloadLen;
    	/* RTPペイロード PayloadHeader : [0] AND 11110000 fixied "FU-A"*/
    	if(  ( rtpPayload[1] & RTP_H264_FUA_MASK_S )  != 0 ){
    		/* FUAの最初のパケット (NAL-dataには、NAL HEADER(1)が含まれない
    		 * 		NAL-header1(1)             <--- 元rtpdata[13]のNAL-header(復元)
    		 * 		NAL-header(2)              <--- ngから渡されたnalu
    		 * 		FU_Header(1)    
    		*/
    		/* 最初の一発目はバッファの内容にかかわらず処理するが、途中から処理になる場合は、
    		 * 最初の一発がない。－＞ buffを破棄の上に途中からの読み込み＞初回スタートもここで処理
    		 */
    		/* ステータスエラー  先頭がいきなり、途中はきたかんじ */
    		if( FUAstate != FUA_STATE.FUA_NOT_PROCESS ){
    			// A start while still assembling means the previous end fragment was lost; the
    			// partial unit is dropped by writing again from index 1.
    			UTLLogger.D("FUA-ERR: EndBit Not Found" );
    		}
    		/* start FUA */
    		/* NAL-Header([0]_)の0,1bitと、NAL-Type(1)　NAL-Tpe (rawdata[0],[1]から合成します) */
    		nalBuffer[0] = (byte) ((rtpPayload[0] & 0x60) | (rtpPayload[1] & 0x1f)) ;
    		/* RTP-PACKETより最初の2BYTE無視(HEADERの作成)  NALU_BUFFER_UNIT分の領域を再作成しておく */
    		fuReceptionLen = fuReceptionLen -2;
    		// The test still adds nalLen from the previous unit, so it can allocate more than
    		// needed but never less for this fragment.
    		if( nalBufferMax < nalLen + fuReceptionLen + 1 ) {
    			/* バッファのリサイズ NALU_BUFFER_UNIT 5個分まとめてリサイズ */
    			nalBuffer = Arrays.copyOf(nalBuffer,nalLen + fuReceptionLen + 1 + NALU_BUFFER_UNIT * 5);
    			nalBufferMax = nalLen + fuReceptionLen + 1 + NALU_BUFFER_UNIT * 5;
    		}
    		if( nalBuffer != null ){ /* ダミー DEBUG時に有効？ムダだな MEMORY ERROR 黙っていたら知りませんがな*/
    			System.arraycopy(rtpPayload, 2, this.nalBuffer, 1, fuReceptionLen);
    			nalLen = fuReceptionLen + 1;
    		}
    		else{
    			UTLLogger.D("realloc err");
    		}
 			FUAstate = FUA_STATE.FUA_PROCESSING;
		}
    	else if( ( rtpPayload[1] & RTP_H264_FUA_MASK_E )  == 0 ){
    		/* 途中のパケット開始が無いのに、途中処理はおかしい */
    		if( FUAstate == FUA_STATE.FUA_NOT_PROCESS ){
    			UTLLogger.D("FUA-ERR: startBit Not Found" );
    			return;
    		}
    		/* FUAはヘッダーが２バイトつくだけだから、ペイロードを継ぎ足す */
    		/* RTP-PACKETより最初の2BYTE(HEADERの作成を無視, 2 not AND BIT !!!) */
    		fuReceptionLen -= 2;
    		if( nalBufferMax < nalLen + fuReceptionLen ) { 
    			this.nalBuffer = Arrays.copyOf(this.nalBuffer, nalLen + fuReceptionLen + NALU_BUFFER_UNIT * 5);
        		nalBufferMax = nalLen + fuReceptionLen + NALU_BUFFER_UNIT * 5;
    		}
    		if( nalBuffer != null ){ /* ダミー DEBUG時に有効 save point*/
    			/* Packetを継ぎ足し */
    			System.arraycopy(rtpPayload, 2, this.nalBuffer, nalLen, fuReceptionLen);
    			nalLen = nalLen + fuReceptionLen;
    		}else{
    			UTLLogger.D("realloc err");
    		}
    	}
    	else {
    		/* 最後のfuaがきたのに、まだ最初のはこない。必要？*/
    		if( FUAstate == FUA_STATE.FUA_NOT_PROCESS ){
    			// An end fragment without a start is likewise logged and dropped, with nothing
    			// sent.
    			UTLLogger.D("FUA-ERR: startBit Not Found" );
    			return;
    		}
    		/* FUA最後のセット */
    		/* FUAはヘッダーが２バイトつくだけだから、ペイロードを継ぎ足す */
    		/* RTP-PACKETより最初の2BYTE(HEADERの作成を無視, 2 not AND BIT !!!) */
    		fuReceptionLen -= 2;
    		if( nalBufferMax < nalLen + fuReceptionLen ) {
    			this.nalBuffer = Arrays.copyOf(this.nalBuffer, nalLen + fuReceptionLen + NALU_BUFFER_UNIT * 5);
        		nalBufferMax = nalLen + fuReceptionLen + NALU_BUFFER_UNIT * 5;
    		}
    		if( nalBuffer != null ){ /* ダミー */
    			/* Packetを継ぎ足し*/
    			System.arraycopy(rtpPayload, 2, this.nalBuffer, nalLen, fuReceptionLen);
    			nalLen = nalLen + fuReceptionLen;
    		}else{
    			UTLLogger.D("realloc err");
    		}
    		// Only the end fragment completes a unit: the state returns to idle and the whole
    		// buffer goes out.
    		FUAstate = FUA_STATE.FUA_NOT_PROCESS;
    		//nalout
    		this.nalOut();
    	}

    }

    /**
     * H264のピクチャを使用しないヘッダ等NALUエントリポイント
     */
    public interface naluInputDelegate {
        /**
         * Only the first nalUnitLen bytes of nalUnit are valid, as the array is usually larger;
         * nalOut ignores the returned int.
         */
        public int naluInput(byte[] nalUnit,int nalUnitLen, boolean pic_end_flag, Object tag) ;
    }
    
	public interface ReceivedAudioDataListener{
		/**
		 * Any exception thrown here is caught and printed by inputRtp.
		 */
		public void notifyReceivedAudioData(byte[] audioPayload,SVAudioPacket.Encord type) throws Exception;
	}
}
