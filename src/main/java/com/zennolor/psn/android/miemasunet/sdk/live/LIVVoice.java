/*
 * Runs one voice session with a network camera through NWCInterface. initWithMetaData must run
 * first, since it builds the interface and registers this object as its delegate. start() replaces
 * the LIVAudioPlay and asks for a uid; didVoiceUid checks the returned mode values and requests
 * voice start, and didGetFirstVoiceStart sends one keep-alive. stop() and finish() send a
 * voice-stop only if a uid was accepted, then stop and flush the player. mApiLock serializes
 * start, stop and finish, while mVoiceSequenceLock guards mPlayRequest, mUid and the player
 * against the delegate callbacks.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCDataCameraInfo;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCError;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCInterface;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

public class LIVVoice implements NWCInterface.NWCInterfaceDelegate {
	
	// camera
	private String mCameraId;
	/**
	 * Sends every voice request; its results come back through the delegate methods below.
	 */
	private NWCInterface mcInterface;
	private NWCDataCameraInfo mCameraInfo;
	private boolean mLocalConnect;
	// voice start param
	private boolean maEnable;
	private int audioEncoding;
	private int maBitrate;
	/**
	 * Set only after didVoiceUid accepts the parameters; while non-null, stopping must send a
	 * voice-stop request.
	 */
	private String mUid;
	private String mAuthInfo = "";
	// audio-play
	private LIVAudioPlay mAudioPlay;	
	// voice play sts
	private boolean mPlayRequest;
	/**
	 * start() does nothing until setStsVoice(true) is called.
	 */
	private boolean mStatusVoice;

	//------------------------------------------------------
	// locker (voice sequence)
	private final Object mApiLock;
	/**
	 * start() takes mApiLock and then this lock, while the callbacks take only this lock.
	 */
	private final Object mVoiceSequenceLock;
	//------------------------------------------------------
	
	
	public LIVAudioPlay getmAudioPlay() {
		return mAudioPlay;
	}
	
	public void setmLocalConnect(boolean isLocal) {
		mLocalConnect = isLocal;
	}
	
	public boolean getmLocalConnect() {
		return mLocalConnect;
	}
	
	public void setStsVoice(boolean voice) {
		mStatusVoice = voice;
	}
	
	public boolean getStsVoice() {
		return mStatusVoice;
	}
	
	public LIVVoice() {
		mPlayRequest = false;
		mVoiceSequenceLock = new Object();
		mApiLock = new Object();
		mAudioPlay = null;
	}
	
	/**
	 * Resets mLocalConnect to false and mStatusVoice to false, so setmLocalConnect and setStsVoice
	 * must be called after this.
	 */
	public void initWithMetaData(Map metaData, String cameraId) {
		mCameraId = cameraId;
		mLocalConnect = false;
        // create mCameraInfo
        mCameraInfo = new NWCDataCameraInfo();
        mCameraInfo.initWithCameraInfo(metaData);
        // create mcInterface
        mcInterface = new NWCInterface();
        mcInterface.initWithCameraInfo(mCameraInfo);
        mcInterface.delegate(this);
        // Variations
        reset();
        mAudioPlay = null;
        mStatusVoice = false;
	}
	
	public void start() {
		if (mStatusVoice) {
			UTLLogger.I("[" + mCameraId + "][API-VOICE] start");
		}
		// Execution API Lock
		boolean needStart = false;
		LIVAudioPlay audioPlay = null;
		synchronized (mApiLock) {
			// state check lock
			synchronized (mVoiceSequenceLock) {
				if (mStatusVoice) {
					// sequence start
					mPlayRequest = true;
					// variation
					if (mAudioPlay != null) {
						// Stops the previous player before it is replaced, so two players never
						// run at once.
						mAudioPlay.stop();
					}
					mAudioPlay = new LIVAudioPlay();
					audioPlay = mAudioPlay;
					needStart = true;
				}
			}//[lock]
			// connection
			if (needStart && audioPlay != null) {
				_start(audioPlay);
			}
		}//[lock:API]
	}//start
	
	private void _start(LIVAudioPlay audioPlay) {
		if (audioPlay != null) {
			// Skips a player that is no longer the current one.
			if (audioPlay != mAudioPlay) {
				return;
			}
			// audio start
			audioPlay.stop();
			audioPlay.flush();
			audioPlay.start();
			// sequence start
			reset();
			UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] REQ UID");
			mcInterface.startVoiceUid(mLocalConnect);
		}
	}//_start
	
	public void stop() {
		if (mPlayRequest) {
			UTLLogger.I("[" + mCameraId + "][API-VOICE] stop");
		}
		// Execution API Lock
		synchronized (mApiLock) {
			// Leaves mAudioPlay in place; a later start() replaces it.
			_stop(mAudioPlay);
		}//[lock:API]
	}//stop
	
	public void finish() {
		if (mPlayRequest) {
			UTLLogger.I("[" + mCameraId + "][API-VOICE] finish");
		}
		// Execution API Lock
		synchronized (mApiLock) {
			// change mAudioPlay
			LIVAudioPlay audioPlay = mAudioPlay;
			// Cleared before _stop, so a late didVoiceUid finds no player and cancels.
			mAudioPlay = null;
			// connection
			_stop(audioPlay);
		}//[lock:API]
	}//finish
	
	private void _stop(LIVAudioPlay audioPlay) {
		// state check lock
		String uid = null;
		boolean needStop = false;
		synchronized (mVoiceSequenceLock) {
			// A stop request is needed only once a uid was accepted; if the session is cancelled
			// before that, only local audio is stopped.
			if (mPlayRequest && mUid != null && audioPlay != null) {
				uid = mUid;
				needStop = true;
			}
			// Cleared in every case, so late callbacks see no pending play request.
			mPlayRequest = false;
			mUid = null;
		}//[lock]
		// voice stop request
		if (needStop) {
			UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] REQ VOICE-STOP");
			// Passes mAuthInfo before the reset below clears it.
			mcInterface.startVoiceStop(uid, mLocalConnect, mAuthInfo);
			// reset
            reset();
		}
		// audio stop
		if (audioPlay != null) {
			audioPlay.stop();
			audioPlay.flush();
		}
	}//_stop
	
	/**
	 * Leaves mPlayRequest and mAudioPlay untouched.
	 */
	private void reset() {
		mUid = null;
		maEnable = false;
		audioEncoding = 0;
		maBitrate = 0;
		mAuthInfo = "";
	}
	
	/**
	 * Reads mUid without a lock; does nothing before a uid is accepted or after a stop.
	 */
	public void voiceKeep() {
		String uid = mUid;
		if (uid != null) {
			mcInterface.startKeepAlive(uid, mLocalConnect);
		}
	}

	/**
	 * Needs the mode fields that didVoiceUid stores just before calling this. Example: uid "12",
	 * maEnable true, encoding 0 and bitrate 32 gives true. Bitrate 64, uid "-3" or uid "abc" each
	 * give false. An empty uid passes the number check.
	 */
	private boolean voiceUidParamCheck(String uid) {
		if (uid == null) {
			return false;
		}
		if (uid.length() != 0) {
			try {
				int num = Integer.parseInt(uid);
				if (num < 0) {
					return false;
				}
			}catch(NumberFormatException e) {
				return false;
			}
		}
		if (maEnable == true && audioEncoding == 0 && (16 == maBitrate || 32 == maBitrate)) {
			
		} else {
			return false;
		}
		return true;
	}
	
	//************************************************************
	// DELEGATE
	//************************************************************
	@Override
	public void didConnectWithLocaladdress(boolean onoff) {
		// NOP
	}
	
	@Override
	public void didCompleteJpeg() {
		// NOP
	}

	@Override
	public void didGetFirstJpegdWithSize(UISize size) {
		// NOP
	}

	@Override
	public void onJpegSize(int length, long time) {
		// NOP
	}

	/**
	 * Only logs; the sequence state is left as it is.
	 */
	@Override
	public void occurAuthenticationErrorInClass(NWCErrorClass errorClass) {
		UTLLogger.E("[" + mCameraId + "][SEQ-VOICE] SEQ-STOP (AUTHENTICATION-ERROR)");
		UTLLogger.E("[%s] VOICE cameraIf auth err %d", mCameraId, errorClass.get());
	}

	@Override
	public void occurConnectionError(Exception e, NWCErrorClass errorClass) {
		// The code stays 0 unless the exception is an NWCError.
		int code = 0;
		if (e instanceof NWCError) {
			code = ((NWCError)e).code;
		}
		UTLLogger.E("[" + mCameraId + "][SEQ-VOICE] SEQ-STOP (CONNECTION-ERROR)");
		switch (errorClass) {
		case VoiceStart:
			// For VoiceStart, codes 404 and -999 get no detailed log; the other classes skip only
			// -999.
			if (code != 404 && code != -999) {
				UTLLogger.E("[%s] VOICE cameraIf err:[%d] %s", mCameraId, (long) code, e.toString());
			}
			break;
		default:
			if (code != -999) {
				UTLLogger.E("[%s][%d] VOICE cameraIf err:[%d] %s", mCameraId, errorClass.get(), code, e.toString());
			}
			break;
		}
	}

	@Override
	public void occurResponseError(Exception e, NWCErrorClass errorClass) {
		UTLLogger.E("[" + mCameraId + "][SEQ-VOICE] SEQ-STOP(HTTP-RESPONSE-ERROR)");
		UTLLogger.E("[%s] VOICE cameraIf auth err %d", mCameraId, errorClass.get());
	}

	@Override
	public void didCompleteControlPan() {
		// NOP
	}

	@Override
	public void didCompleteControlTilt() {
		// NOP
	}

	@Override
	public void didCompleteControlZoom() {
		// NOP
	}

	@Override
	public void didCompleteMoveClickPosition() {
		// NOP
	}

	@Override
	public void didCompleteMoveHomePosition() {
		// NOP
	}

	@Override
	public void didCompleteVoiceUid() {
		// NOP
	}

	/**
	 * Stores the mode values even when the session is cancelled, but requests voice start only
	 * while a play is still requested, the check passes and a player exists.
	 */
	@Override
	public void didVoiceUid(String uid, boolean modeAEnable, int modeAEncoding, int modeABitrate, String authInfo) {
		// state check lock
		synchronized (mVoiceSequenceLock) {
			maEnable = modeAEnable;
			audioEncoding = modeAEncoding;
			maBitrate = modeABitrate;
			mAuthInfo = authInfo;
			// param check
			if (mPlayRequest && voiceUidParamCheck(uid) && mAudioPlay != null) {
				// Set before the request, so a stop() from here on sends a voice-stop.
				mUid = uid;
				UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] UID-> REQ VOICE-START");
				// Connect
				mcInterface.startVoiceStart(mUid, maBitrate, mAudioPlay, mLocalConnect, mAuthInfo);
			} else {
				UTLLogger.E("[" + mCameraId + "][SEQ-VOICE] UID-> SEQ-STOP (cancel) ");
			}
		}//[lock]
	}

	@Override
	public void didCompleteVoiceStart() {
		// Logged as a failed stream; the session state is not changed.
		UTLLogger.E("[" + mCameraId + "][SEQ-VOICE] SEQ-STOP (stream failed. Read=-1) ");
	}

	/**
	 * Sends a single keep-alive when the first voice data starts; later keep-alives come from
	 * voiceKeep().
	 */
	@Override
	public void didGetFirstVoiceStart() {
		// state check lock
		boolean needKeepAlive = false;
		String uid = null;
		synchronized (mVoiceSequenceLock) {
			if (mPlayRequest && mUid != null) {
				uid = mUid;
				needKeepAlive = true;
			}
		}//[lock]
		// Keep-ALIVE
		if (needKeepAlive) {
			UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] REQ KEEP-ALIVE");
			mcInterface.startKeepAlive(uid, mLocalConnect);
		}
	}

	@Override
	public void didCompleteVoiceKeepAlive() {
		UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] SEND KEEP-ALIVE-PACKET");
	}

	@Override
	public void didCompleteVoiceStop() {
		UTLLogger.W("[" + mCameraId + "][SEQ-VOICE] VOICE-STOP COMPLETE");
	}
}
