/*
 * Runs one camera media session on a background thread. Callers choose a stream setup with one of
 * the set* methods and then call start, stop and finish. The thread turns those requests into
 * create, start, stop and remove calls on a core media-play object. The loop walks a state
 * machine: boot-up, stop, start requested, started, stop requested and finished. It sleeps on one
 * shared lock and condition, which caller requests, PTZ and playback commands and the core's
 * start, stop and error reports all signal. Core callbacks update the cached stream details and
 * the running and error flags, and are passed to the caller's listener tagged with the sequence ID
 * of the start that launched the run.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import android.view.TextureView;
import android.widget.ImageView;

import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaPlayCore;
import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** SDK Media Play Control. */
public class IPVMediaPlayIo implements IPVMediaPlayCore.IPVMediaPlayCoreListener {
	/**
	 * Log tag used by every SVLog.debug call in this class.
	 */
	static final String TAG = IPVMediaPlayIo.class.getSimpleName();

	/** Event notify interface to a caller. */
	public interface IPVMediaPlayIoListener {
		/**
		 * Event of media play.
		 * @param event Event code
		 * @param camera_id camera ID
		 * @param p_seqId sequence ID
		 */
		void notifyMediaPlayEvent(final int event, final String camera_id, final String p_seqId);
		/**
		 * Update State.
		 * @param change Change type
		 * <table border="1" cellpadding="0" cellspacing="0">
		 * <tr>
		 *   <td>Value</td><td>Name</td><td>Parameter</td></tr>
		 * <tr>
		 *   <td>0x0001</td><td>CHANGE_STREAM_STATE</td><td>Media Stream State</td></tr>
		 * <tr>
		 *   <td>0x0002</td><td>CHANGE_STREAM_SIZE</td><td>Mediastream Size</td></tr>
		 * <tr>
		 *   <td>0x0004</td><td>CHANGE_VIDEO_CODEC</td><td>Video Codec</td></tr>
		 * <tr>
		 *   <td>0x0008</td><td>CHANGE_AUDIO_CODEC</td><td>Audio Codec</td></tr>
		 * <tr>
		 *   <td>0x0010</td><td>CHANGE_EXTENDED_INFORMATION</td><td>Extended Information</td></tr>
		 * <tr>
		 *   <td>0x0020</td><td>CHANGE_SD_STATUS</td><td>SDStatus</td></tr>
		 * <tr>
		 *   <td>0x1000000</td><td>CHANGE_VIEW</td><td>View Change</td></tr>
		 * <tr>
		 *   <td>0x2000000</td><td>CHANGE_TIMEZONE</td><td>Time Zone Change</td></tr>
		 * </table>
		 * To judge change，implement the following:<br />
		 * <table border="0">
		 *   <tr><td>(change & CHANGE_STREAM_STATE) != 0 : Media Stream State change</td></tr>
		 * </table>
		 * @param p_seqId sequence ID
		 */
		void notifyStreaming(final int change, final String p_seqId);
		/**
		 * Error or connection failure notification.
		 * @param result  Failure reason
		 * @param p_seqId sequence ID
		 */
		void notifyErrorStop(final int result, final String p_seqId);
		/**
		 * Download status change notification.
		 * @param status  download status
		 * @param filename download filename
		 * @param p_seqId sequence ID
		 */
		void notifyDownload(final int status, final String filename, final String p_seqId);
		/**
		 * Download progress notification.
		 * @param amount download amount
		 * @param rate download rate
		 * @param progress download progress
		 * @param p_seqId sequence ID
		 */
		void notifyDownloadProgress(final long amount, final int rate, final int progress, final String p_seqId);
	}

	// Internal state constant.
	/** Initialize state */
	private final static int STATE_INITIALIZED = 0;
	/** Boot-up state */
	private final static int STATE_BOOTUP = 1;
	/** Idle state */
	private final static int STATE_STOP = 2;
	/** Start request state */
	private final static int STATE_REQUEST_START = 3;
	/** Start state */
	private final static int STATE_START = 4;
	/** Stop request state */
	private final static int STATE_REQUEST_STOP = 5;
	/** Internal thread finished state */
	private final static int STATE_FINISHED = 6;
	// Service function request constant.
	/** None */
	private final static int REQEUST_NONE = 0;
	/**  Streaming start request */
	private final static int REQEUST_START = 1;
	/** Streaming stop request */
	private final static int REQEUST_STOP = 2;
	/** IO finish notification  */
	private final static int REQEUST_FINISH = 3;

	/**
	 * Core media-play object. It is created by request_start on the loop thread and handed back to
	 * IPVCoreManager by request_destroy, which does not clear this field. It is null until the
	 * first start and after loopExit. Caller threads call up() and down() on it only inside the
	 * object monitor.
	 */
	private IPVMediaPlayCore core;
	/**
	 * Caller's listener. While it is null, every core callback returns early, including
	 * notifyStreaming and notifyErrorStop, so isCoreRunning and isCoreError are not changed and a
	 * started run stays in the start-requested state until a stop or finish arrives.
	 */
	private IPVMediaPlayIoListener event;
	/**
	 * Stream setup used by the next start. Each set* method replaces it with a new object, so the
	 * last one called before start wins. notifyStreaming also reads it to tell recorder playback
	 * apart.
	 */
	private IPVMediaCoreConfig coreConfig;
	/**
	 * Pending request shared between caller threads and the loop thread, written under
	 * playCondLock. The loop resets START and STOP to NONE once it takes them. FINISH stays set,
	 * so later start and stop calls return at once.
	 */
	private int request;
	/**
	 * Current loop state. The caller thread sets it only in initWithCamera and loopStart; after
	 * that only the loop thread changes it.
	 */
	private int internalState;

	/**
	 * Guards request, both command holders and the core flags. playCond wakes the loop whenever
	 * any of them changes.
	 */
	private Lock playCondLock;
	private Condition playCond;
	/**
	 * Used only at boot-up. start() waits on bootupCond until the loop thread has moved from
	 * BOOTUP to STOP, and loopStop signals it so that finish() releases a waiting start().
	 */
	private Lock bootupCondLock;
	private Condition bootupCond;

	// internal flag
	private boolean listenerBlock;
	/**
	 * True from the core's first streaming report until its stop or error report. The loop uses it
	 * to leave the start-requested and stop-requested states.
	 */
	private boolean isCoreRunning;
	/**
	 * Set when core creation fails or the core reports an error; the start-requested state then
	 * removes the core and returns to STOP. The loop clears it each time it takes a start.
	 */
	private boolean isCoreError;
	/**
	 * Marks that a finish arrived while streaming, so the stop path ends in FINISHED instead of
	 * STOP.
	 */
	private boolean isFinishRequest;
	/**
	 * Sequence ID passed to the most recent start() call.
	 */
	private String i_seqId;
	/**
	 * Sequence ID of the run the loop actually started. It is copied from i_seqId when a start is
	 * taken and attached to every listener notification.
	 */
	private String e_seqId;

	// Camera PTZ information
	private class IPVMediaPlayIoCameraControl {
		/**
		 * Set by the public command methods and consumed by the loop only in STATE_START. The loop
		 * moves it to exec under the lock and dispatches after releasing the lock.
		 */
		public boolean request;
		public boolean exec;
		/**
		 * Bit flags that select the action. request_camera_control tests the PTZ, PRESET, SCREEN
		 * and SDREC bits in that order and runs only the first match.
		 */
		public int  ptzControl;
		public int  pan;
		public int  tilt;
		public int  zoom;
		public int  focus;
		public int	presetNumber;
		/**
		 * Screen PTZ corner points and resolution, filled only by cameraScreenPtz.
		 */
		public int	posx, posy, pos2x, pos2y, resolution;
		public IPVMediaPlayIoCameraControl() {
			clear();
		}
		/**
		 * Resets every field to zero or false after a command has been dispatched.
		 */
		public void clear() {
			this.request = false;
			this.exec = false;
			this.ptzControl = 0;
			this.pan = 0;
			this.tilt = 0;
			this.zoom = 0;
			this.focus = 0;
			this.presetNumber = 0;
			this.posx = 0;
			this.posy = 0;
			this.pos2x = 0;
			this.pos2y = 0;
			this.resolution = 0;
		}
	};
	/**
	 * Holds at most one pending camera command. A second call before the loop takes it overwrites
	 * the fields that call sets and leaves the others as they were.
	 */
	private IPVMediaPlayIoCameraControl cameraControl;

	// SD recorder playback information
	private class IPVMediaPlayIoPlayControl {
		public boolean request;
		public boolean exec;
		public int  control;
		/**
		 * Step count for recorder playback. clear() resets it to 1, not 0, and sdplayControl
		 * leaves it untouched.
		 */
		public int  step;
		public Date fromDate;
		public Date toDate;
		/**
		 * Selects core.sdplayControl when true and core.playControl when false in
		 * request_play_control.
		 */
		public boolean isSDPlay;
		public IPVMediaPlayIoPlayControl() {
			clear();
		}
		public void clear() {
			this.request = false;
			this.exec = false;
			this.isSDPlay = false;
			this.control = 0;
			this.step = 1;
			fromDate = null;
			toDate = null;
		}
	};
	/**
	 * Holds at most one pending playback command. When both holders are pending, the loop runs the
	 * camera command first and the playback command on a later pass.
	 */
	private IPVMediaPlayIoPlayControl playControl;

	/**
	 * Last nonzero mapped error code reported by the core.
	 */
	private int  playError;
	/**
	 * Camera ID passed to IPVCoreManager each time request_start creates a core.
	 */
	private String cameraId;
	/**
	 * Passed to IPVCoreManager along with cameraId when the core is created.
	 */
	private int shmnum;
	/**
	 * View kind last reported by the core. It decides which of imageView, textureView or
	 * deWarpView notifyStreaming refreshes; the other two keep their older values.
	 */
	private int viewType;
	private ImageView imageView;
	private TextureView textureView;
	private DeWarpSurfaceView deWarpView;
	/**
	 * Set by a recorder play delay event. The next notifyStreaming during recorder playback turns
	 * it into a state-change bit and clears it.
	 */
	private boolean isNxRecorderPlayDelayed = false;

	// Stream info
	private float  width;
	private float  height;
	private int  videoCodec;
	private int  audioCodec;
	private int  streamState;
	private int  playFastStep;
	/**
	 * Frame time read from the core when it flags a frame time change. The time zone fields below
	 * are refreshed at the same moment.
	 */
	private long frameTime;
	/**
	 * SD recording status values. notifyStreaming overwrites them only when the core's latest
	 * values differ.
	 */
	private int  sdrecStaus1 = 0;
	private int  sdrecStaus2 = 0;
	private int  fisheyeViewState = 0;
	private int  fisheyeInstallation = 0;
	private int  timeZoneDirection = 0;
	private int  timeZoneHour = 0;
	private int  timeZoneMinute = 0;
	private boolean isSummerTime = false;
	private int  imageStyle = 0;

	/**
	 * Start/Stop Thread
	 */
	private void loopStart() {
		// Acts only from STATE_INITIALIZED, so calling it again while the thread exists does
		// nothing. The state is set to BOOTUP and both locks are built before the thread starts,
		// so the thread's first pass sees BOOTUP and start() can already wait on bootupCond.
		if (internalState == STATE_INITIALIZED) {
			// Do IO initialize
			internalState = STATE_BOOTUP;
			request = REQEUST_NONE;
			playError = 0;
			listenerBlock = true;

			playCondLock = new ReentrantLock();
			playCond = playCondLock.newCondition();

			bootupCondLock = new ReentrantLock();
			bootupCond = bootupCondLock.newCondition();

			// The single loop thread for this instance; it ends when loop() returns.
			new Thread( new Runnable() {
				@Override
				public void run() {
					loop();
				} } ).start();
		}
	}

	/**
	 * Marks the FINISH request and wakes any start() parked in bootupWaiting. finish() calls it
	 * while holding playCondLock and signals playCond itself, so the loop also sees the request.
	 */
	private void loopStop() {
		request = REQEUST_FINISH;

		bootupCondLock.lock();
		try {
			bootupCond.signal();
		} finally {
			bootupCondLock.unlock();
		}
	}

	/**
	 * Used when the loop ends from STATE_STOP on a finish. It stops any core still referenced and
	 * drops the reference.
	 */
	private void loopExit() {
		if (core != null) {
			core.stop();
		}
		core = null;
	}

	/**
	 * Called by the loop thread on its first pass. The state check makes the move from BOOTUP to
	 * STOP and its signal happen once.
	 */
	private void bootupComplete() {
		bootupCondLock.lock();
		try {
			if (internalState == STATE_BOOTUP) {
				internalState = STATE_STOP;
				bootupCond.signal();
			}
		} 
		catch (final Exception e) {
		}
		finally {
			bootupCondLock.unlock();
		}
	}

	/**
	 * Blocks the caller until the loop thread has left BOOTUP, and skips the wait if boot-up is
	 * already done. It returns true once BOOTUP is left, and false if the wait ended while still
	 * in BOOTUP, for example after a finish signal or an interrupt.
	 */
	private boolean bootupWaiting() {
		bootupCondLock.lock();
		try {
			if (internalState == STATE_BOOTUP) {
				bootupCond.await();
			}
		} 
		catch (final InterruptedException e) {
		} 
		finally {
			bootupCondLock.unlock();
		}
		return (internalState == STATE_BOOTUP) ? false : true;
	}

	/**
	 * Builds a fresh core config for live viewing, copying only the settings each method uses.
	 * MJPEG through the recorder forces audio off. The camera stream route also copies the stream
	 * number and the automatic RTSP mode. Any other method throws ERROR_PARAMETER after coreConfig
	 * has already been replaced with the new, mostly unset object.
	 */
	public void setLiveConfig(final IPVLiveConfig config) throws IPVException {
		SVLog.debug(TAG, "call setLiveConfig (config:" + config);

		coreConfig = new IPVMediaCoreConfig();
		coreConfig.setMultiScreen(config.isMultiScreen());

		if (config.getMethod() == IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_LIVE_MJPEG_CAMERA);
			coreConfig.setLiveJpegFramerate(config.getJpegFramerate());
			coreConfig.setLiveJpegResolution(config.getJpegResolution());
			coreConfig.setAudioReceiveEnable(config.isAudioReceiveEnable());
		}
		else if (config.getMethod() == IPVLiveMethod.LIVE_METHOD_MJPEG_THROUGH_RECORDER) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_LIVE_MJPEG_THROUGH_RECORDER);
			coreConfig.setLiveJpegFramerate(config.getJpegFramerate());
			coreConfig.setLiveJpegResolution(config.getJpegResolution());
			coreConfig.setAudioReceiveEnable(false);
		}
		else if (config.getMethod() == IPVLiveMethod.LIVE_METHOD_STREAM_CAMERA) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_LIVE_RTP_OVER_RTSP_OVER_HTTP_CAMERA);
			coreConfig.setLiveStreamNumber(config.getStreamNo());
			coreConfig.setAudioReceiveEnable(config.isAudioReceiveEnable());
			coreConfig.setAutoRtspModeEnable(config.isAutoRtspModeEnable());
		}
		else if (config.getMethod() == IPVLiveMethod.LIVE_METHOD_STREAM_RECORDER) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_LIVE_HTTP_PUSH_STREAM_RECORDER);
			coreConfig.setAudioReceiveEnable(config.isAudioReceiveEnable());
		}
		else {
			throw new IPVException(IPVMediaPlayResult.ERROR_PARAMETER);
		}
	}

	/**
	 * Builds a fresh core config for recorder playback starting at the given date. NDR play maps
	 * the three NDR modes to recorder play types, and any other mode sets no play type. Transcode
	 * play copies bitrate, resolution and framerate and forces audio off. Any other method throws
	 * ERROR_PARAMETER after coreConfig has been replaced.
	 */
	public void setPlayConfig(final IPVPlayConfig config) throws IPVException {
		SVLog.debug(TAG, "call setPlayConfig (config:" + config);

		coreConfig = new IPVMediaCoreConfig();
		coreConfig.setPlayFromDate(config.getPlayFromDate());

		if (config.getMethod() == IPVPlayMethod.PLAY_METHOD_NDR_PLAY) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_PLAY_HTTP_PULL_RECORDER);
			
			if (config.getNdrMode() == IPVNdrPlayMode.NDR_PLAY_MODE_NORMAL) {
				coreConfig.setRecorderPlayType(IPVMediaCoreConfig.RECORDER_PLAY_TYPE_NORMAL);
			}
			else if (config.getNdrMode() == IPVNdrPlayMode.NDR_PLAY_MODE_IDR_ONLY) {
				coreConfig.setRecorderPlayType(IPVMediaCoreConfig.RECORDER_PLAY_TYPE_IDR_ONLY);
			}
			else if (config.getNdrMode() == IPVNdrPlayMode.NDR_PLAY_MODE_SUBSTREAM) {
				coreConfig.setRecorderPlayType(IPVMediaCoreConfig.RECORDER_PLAY_TYPE_SUBSTREAM);
			}
			coreConfig.setAudioReceiveEnable(config.isAudioReceiveEnable());
		}
		else if (config.getMethod() == IPVPlayMethod.PLAY_METHOD_TRANSCODE_PLAY) {
			coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_PLAY_HTTP_PUSH_TRANSCODE_RECORDER);
			coreConfig.setRecorderPlayType(IPVMediaCoreConfig.RECORDER_PLAY_TYPE_TRANSCODE);
			coreConfig.setTranscodeBitrate(config.getTrascodeBitrate());
			coreConfig.setTranscodeResolution(config.getTranscodeResolution());
			coreConfig.setTranscodeFramerate(config.getTranscodeFramerate());
			coreConfig.setAudioReceiveEnable(false);
		}
		else {
			throw new IPVException(IPVMediaPlayResult.ERROR_PARAMETER);
		}
	}
	
	/**
	 * Builds the config for playing a recording from the camera's SD card over the given play
	 * window, along with the record details the core needs.
	 */
	public void setSdPlayRecord(final IPVSDRecordInformation record, final IPVSdPlayConfig config)  throws IPVException {
		SVLog.debug(TAG, "call setSdPlayRecord (record " + record + " config:" + config);

		coreConfig = new IPVMediaCoreConfig();
		coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_SDPLAY_RTP_OVER_RTSP_OVER_HTTP_CAMERA);
		coreConfig.setRecordFromDate(record.getDateTimeFrom());
		coreConfig.setRecordToDate(record.getDateTimeTo());
		// H.264 unless the recording itself is H.265.
		int videoCode = IPVMediaVideoCodec.VIDEO_CODEC_H264;
		if (record.isRecordH265())
		{
			videoCode = IPVMediaVideoCodec.VIDEO_CODEC_H265;
		}
		coreConfig.setSdPlayVideoCodec(videoCode);
		// Stream 1 unless the record came from stream 2.
		coreConfig.setSdPlayStreamNumber(1);
		if (record.getSdrecStream() == IPVSDRecordStream.SDRECORD_STREAM_STREAM2) {
			coreConfig.setSdPlayStreamNumber(2);
		}
		
		coreConfig.setPlayFromDate(config.getPlayFromDate());
		coreConfig.setPlayToDate(config.getPlayToDate());

		// SD record data
		SVVideoAdapter data = new SVVideoAdapter();
		// Record details for the core. The rec format is 1 for H.265 recordings and 0 otherwise.
		data.setDateFrom(record.getDateTimeFrom());
		data.setDateTo(record.getDateTimeTo());
		data.setDataFromServer(record.getDateStringFrom());
		data.setDataToServer(record.getDateStringTo());
		data.setRecFormat((record.isRecordH265()) ? 1 : 0);
		data.setIsH265Camera(record.isCameraH265());
		// SDRECORD_TYPE_ALM records get "ALM", SDRECORD_TYPE_SCHMN records get "MN/SC", and any
		// other type gets an empty label.
		switch (record.getRecordType()) {
		case IPVSDRecordType.SDRECORD_TYPE_ALM:
			data.setEventType("ALM");
			break;
		case IPVSDRecordType.SDRECORD_TYPE_SCHMN:
			data.setEventType("MN/SC");
			break;
		default:
			data.setEventType("");
			break;
		}

		coreConfig.setSdRecordInformation(data);
	}

	/**
	 * Recorder download between two dates into a directory. Audio is switched on only for MP4
	 * files and otherwise left at the config's default.
	 */
	public void setDownloadConfig(final IPVDownloadConfig config) {
		SVLog.debug(TAG, "call setDownloadConfig (config:" + config);

		coreConfig = new IPVMediaCoreConfig();
		coreConfig.setPlayFromDate(config.getFromDate());
		coreConfig.setPlayToDate(config.getToDate());
		coreConfig.setDownloadDirectoryPath(config.getDownloadPath());

		if (config.getType() == IPVDownloadFileType.TYPE_MP4) {
			coreConfig.setAudioReceiveEnable(true);
		}
		coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_MP4DOWNLOAD_RECORDER);
	}

	/**
	 * SD card download. The record's raw start and alarm-type strings and its stream value are
	 * passed on unchanged.
	 */
	public void setSdDownload(final IPVSDRecordInformation record, final IPVSDDownloadConfig config) {
		SVLog.debug(TAG, "call setSdDownload (record " + record + " config:" + config);

		coreConfig = new IPVMediaCoreConfig();
		coreConfig.setSdRecStartString(record.getRawRecStart());
		coreConfig.setSdAlarmTypeString(record.getRawAlarmType());

		coreConfig.setDownloadDirectoryPath(config.getDownloadPath());
		coreConfig.setSdPlayStreamNumber(record.getSdrecStream());
		coreConfig.setStreamMethod(IPVMediaCoreConfig.STREAM_METHOD_SDMP4DOWNLOAD_CAMERA);
	}

	/**
	 * Core Control Method.
	 */
	private void request_start() {
		// Runs on the loop thread when a start is taken. It unblocks listener calls, creates the
		// core through IPVCoreManager and starts it with coreConfig. If creation fails, the caller
		// is told at once, and isCoreError makes the start-requested state fall back to STOP on
		// the next pass.
		SVLog.debug(TAG, "call request_start");
		listenerBlock = false;

		streamState = 0;

		try {
			core = IPVCoreManager.getSharedInstance().createMediaPlay(cameraId, shmnum, this);
		} 
		catch (final IPVException e) {
			event.notifyErrorStop(getMediaPlayResult(e.getErrorCode()), e_seqId);
			core = null;
			isCoreError = true;
			return;
		}

		// A stop or finish may have arrived while the core was being created, before stop() could
		// see this new core. In that case down() is applied to the new core here, before start.
		synchronized (this) {
			if (request == REQEUST_STOP || request == REQEUST_FINISH) {
				core.down();
			}
		}
		core.start(coreConfig);
	}

	/**
	 * Asks the core to stop. The loop then waits in STATE_REQUEST_STOP for isCoreRunning to drop,
	 * or for at most 100 ms.
	 */
	private void request_stop() {
		SVLog.debug(TAG, "call request_stop");
		if (core != null) {
			core.stop();
		}
	}

	/**
	 * Hands the core back to IPVCoreManager. A failure is reported to the listener with the
	 * current run's sequence ID.
	 */
	private void request_destroy() {
		SVLog.debug(TAG, "call request_destroy");
		try {
			IPVCoreManager.getSharedInstance().removeMediaPlay(core);
		} catch (final IPVException e) {
			event.notifyErrorStop(getMediaPlayResult(e.getErrorCode()), e_seqId);
		}
	}

	/**
	 * Runs on the loop thread in STATE_START without the lock held, after the loop has moved the
	 * request to exec.
	 */
	private void request_camera_control() {
		SVLog.debug(TAG, "call request_camera_control(cameraControl:" + cameraControl);

		if (cameraControl.exec) {
			if (cameraControl.ptzControl != 0) {
				// PTZ control
				if ((cameraControl.ptzControl & IPVMediaConfigLow._CAMERA_PTZ_TYPE_PTZ) != 0) {
					core.cameraPtz(
							cameraControl.ptzControl,
							cameraControl.pan, cameraControl.tilt, cameraControl.zoom, cameraControl.focus);
				}
				else if ((cameraControl.ptzControl & IPVMediaConfigLow._CAMERA_PTZ_TYPE_PRESET) != 0) {
					core.cameraPresetMove(cameraControl.presetNumber);
				}
				else if ((cameraControl.ptzControl & IPVMediaConfigLow._CAMERA_PTZ_TYPE_SCREEN) != 0) {
					core.cameraScreenPtz(cameraControl.ptzControl,
							cameraControl.posx, cameraControl.posy, cameraControl.pos2x, cameraControl.pos2y, cameraControl.resolution);
				}
				else if ((cameraControl.ptzControl & IPVMediaConfigLow._CAMERA_SDREC) != 0) {
					core.sdRecControl(cameraControl.ptzControl);
				}
			}
			cameraControl.clear();
		}
	}

	/**
	 * Runs on the loop thread in STATE_START without the lock. A control value of 0 sends nothing
	 * but still clears the holder.
	 */
	private void request_play_control() {
		SVLog.debug(TAG, "call request_play_control(playControl:" + playControl);

		if (playControl.exec) {
			if (playControl.control != 0) {
				if (playControl.isSDPlay == false) {
					core.playControl(playControl.control, playControl.step, playControl.fromDate);
				}
				else {
					core.sdplayControl(playControl.control, playControl.fromDate, playControl.toDate);
				}
			}
			playControl.clear();
		}
	}

	/**
	 * Core Callback Method.
	 */
	private void core_complete_start() {
		// Called from notifyStreaming on the first report of a run. Raising isCoreRunning and
		// signalling moves the loop from REQUEST_START to START.
		synchronized (this) {
			playCondLock.lock();
			try {
				isCoreRunning = true;
				playCond.signal();
			} finally {
				playCondLock.unlock();
			}
		}
	}

	/**
	 * Called when a running core reports a stop with code 0. It lets the loop complete a pending
	 * stop, or notice in STATE_START that the stream has ended.
	 */
	private void core_complete_stop() {
		synchronized (this) {
			synchronized (this) {
				playCondLock.lock();
				try {
					isCoreRunning = false;
					playCond.signal();
				} finally {
					playCondLock.unlock();
				}
			}
		}
	}

	/**
	 * Marks the run as failed and no longer running. In REQUEST_START this leads to removing the
	 * core and returning to STOP. In START and REQUEST_STOP it is handled like a stop.
	 */
	private void core_error() {
		synchronized (this) {
			synchronized (this) {
				playCondLock.lock();
				try {
					isCoreError = true;
					isCoreRunning = false;
					playCond.signal();
				} finally {
					playCondLock.unlock();
				}
			}
		}
	}

	/**
	 * Library Internal use Method.
	 */
	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public int getVideoCodec() {
		return videoCodec;
	}

	public int getAudioCodec() {
		return audioCodec;
	}

	public int getStreamState() {
		return streamState;
	}

	public int getPlayFastStep() {
		return playFastStep;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * Only the view matching viewType is current; the others hold whatever the core last reported
	 * for them.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	public TextureView getTextureView() {
		return textureView;
	}

	public DeWarpSurfaceView getDeWarpView() {
		return deWarpView;
	}

	public long getFrameTime() {
		return this.frameTime;
	}


	/**
	 * Sets the listener for all notifications. A null listener silences them and also keeps
	 * notifyStreaming and notifyErrorStop from updating run state.
	 */
	public void event(final IPVMediaPlayIoListener listener) {
		this.event = listener;
	}

	/**
	 * Initialization.
	 * @param cameraId1 camera ID
	 * @param shmnum1 shared memory number
	 */
	public void initWithCamera(final String cameraId1, final int shmnum1) {
		// Resets all run flags, command holders and cached stream info, then starts the loop
		// thread through loopStart.
		SVLog.debug(TAG, "call initWithCamera");

		this.cameraId = cameraId1;
		internalState = STATE_INITIALIZED;
		request = REQEUST_NONE;

		isCoreRunning = false;
		isCoreError = false;
		isFinishRequest = false;

		cameraControl = new IPVMediaPlayIoCameraControl();
		playControl = new IPVMediaPlayIoPlayControl();

		width = 0;
		height = 0;
		videoCodec = 0;
		audioCodec = 0;
		streamState = 0;
		shmnum = shmnum1;
		loopStart();
	}

	/**
	 * Start Streaming.
	 * Call setLiveConfig, setPlayConfig or setDownloadConfig before.
	 */
	public void start(final String p_seqId) {
		// Posts a start request for the loop thread; a pending FINISH or START makes it a no-op.
		// It holds the object monitor the whole time, including the boot-up wait, so concurrent
		// start and stop calls queue behind it.
		SVLog.debug(TAG, "call start (seqId " + p_seqId);

		synchronized (this) 
		{
			if (request == REQEUST_FINISH)
			{
				// call finish
				return;
			}

			if (request == REQEUST_START)
			{
				request = REQEUST_START;
				// Start already requested
				return;
			}

			i_seqId = p_seqId;
			// Holds back streaming and error reports until the loop runs request_start for this
			// run.
			listenerBlock = true;

			if (core != null) {
				core.up();
			}
			bootupWaiting();

			// request is set and signalled under playCondLock. The loop checks request under the
			// same lock before it awaits, so the signal cannot fall between that check and the
			// wait.
			playCondLock.lock();
			try {
				// Request to start the media play
				request = REQEUST_START;
				playCond.signal();
			} finally {
				playCondLock.unlock();
			}
		}
	}

	/**
	 *  Stop Streaming.
	 */
	public void stop() {
		// Posts a stop request and returns at once if a stop or finish is already pending. It
		// blocks listener calls and tells any existing core to go down before the loop handles the
		// request.
		SVLog.debug(TAG, "call stop");

		synchronized (this) {
			if (request == REQEUST_FINISH || request == REQEUST_STOP) {
				return;
			}
			
			listenerBlock = true;
			if (core != null) {
				core.down();
			}

			playCondLock.lock();
			try {
				// Request to stop the media play
				request = REQEUST_STOP;
				playCond.signal();
			} finally {
				playCondLock.unlock();
			}
		}
		
		// Wait briefly after requesting the stop
		try
		{
			// The 600 ms sleep runs after the monitor is released, so other start and stop calls
			// are not held up by it. An interrupt ends it early and is swallowed.
			Thread.sleep(600);
		}
		catch (	InterruptedException e)
		{
			
		}
	}

	/**
	 *  Finish Library IO.
	 */
	public void finish() {
		// Posts the finish request, returning at once if the loop has reached FINISHED. From STOP
		// the loop stops the core and exits. From REQUEST_START it removes the core. From START it
		// goes through the stop path first. A finish during a stop in progress is seen once the
		// loop is back in STOP.
		synchronized (this) {
			SVLog.debug(TAG, "call finish");

			synchronized (this) {
				if (internalState == STATE_FINISHED) {
					return;
				}
	
				// request is set while playCondLock is held, so the loop cannot check request and
				// then sleep without seeing it.
				playCondLock.lock();
				try {
					loopStop();
					// Request to finish the IO thread
					playCond.signal();
				} finally {
					playCondLock.unlock();
				}

			}

		}
	}

	/**
	 *  Camera PTZ Control.
	 *  @param ptzControl Camera Control ID
	 *  <table border="1" cellpadding="0" cellspacing="0">
	 *  <tr>
	 *    <td>Value</td><td>Field</td><td>Parameter</td></tr>
	 *  <tr>
	 *    <td>0x100</td><td>PTZ</td><td>Pan/Tilt/Zoom</td></tr>
	 *  <tr>
	 *    <td>0x200</td><td>PRESET</td><td>Preset Operation</td></tr>
	 *  <tr>
	 *    <td>0x400</td><td>SCREENPTZ</td><td>Screen PTZ Operation</td></tr>
	 *  <tr>
	 *    <td>0x1000</td><td>SD_RECORD</td><td>SD Recorded Function</td></tr>
	 *  </table>
	 *  @param pan PAN Operation
	 *  @param tilt TILT Operation
	 *  @param zoom ZOOM Operation
	 *  @param focus FOCUS Operation
	 */
	public void cameraPtz(int ptzControl, int pan, int tilt, int zoom, int focus) {
		// Queues a PTZ command. The loop sends it only in STATE_START; in other states it stays
		// pending.
		SVLog.debug(TAG, "call cameraPtz(control:" + ptzControl + " pan:" + pan + " tilt:" + tilt + " zoom:" + zoom + " focus:" + focus);

		playCondLock.lock();
		try {
			cameraControl.ptzControl	= ptzControl;
			cameraControl.pan	= pan;
			cameraControl.tilt	= tilt;
			cameraControl.zoom	= zoom;
			cameraControl.focus	= focus;
			cameraControl.request	= true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}

	/**
	 *  Preset Operation.
	 *  @param presetNumber Preset number
	 */
	public void cameraPresetMove(int presetNumber) {
		SVLog.debug(TAG, "call cameraPresetMove(number:" + presetNumber);

		playCondLock.lock();
		try {
			// Uses the fixed preset-move code. request_camera_control routes it by the type bits
			// this constant carries.
			cameraControl.ptzControl	= IPVMediaConfigLow.CAMERA_PTZ_PRESET_MOVE;
			cameraControl.presetNumber	= presetNumber;
			cameraControl.request	= true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}

	/**
	 *  Screen PTZ Operation.
	 *  @param ptzControl Camera Control ID
	 *  @param posx first x position
	 *  @param posy first y position
	 *  @param pos2x second x position
	 *  @param pos2y second y position
	 *  @param resolution Camera Resolution
	 */
	public void cameraScreenPtz(int ptzControl, int posx, int posy, int pos2x, int pos2y, int resolution) {
		SVLog.debug(TAG, "call cameraScreenPtz(control:" + ptzControl + " posx:" + posx + " posy:" +
				posy + " pos2x:" + pos2x + " pos2y:" + pos2y + " resolution:" + resolution);

		playCondLock.lock();
		try {
			cameraControl.ptzControl	= ptzControl;
			cameraControl.posx = posx;
			cameraControl.posy = posy;
			cameraControl.pos2x = pos2x;
			cameraControl.pos2y = pos2y;
			cameraControl.resolution = resolution;
			cameraControl.request	= true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}
	
	/**
	 *  Recorder Playback Control.
	 *  @param control Playback Control
	 *  @param step  Step
	 *  @param fromDate Playback time.
	 */
	public void playControl(int control, int step, Date fromDate) {
		// Queues a recorder playback command. step and fromDate are passed to core.playControl
		// unchanged.
		SVLog.debug(TAG, "call playControl(control:" + control + " step:" + step + " fromDate:" + fromDate);

		playCondLock.lock();
		try {
			playControl.control	= control;
			playControl.step	= step;
			playControl.fromDate= fromDate;
			playControl.isSDPlay	= false;
			playControl.request		= true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}
	
	/**
	 *  SD Playback Control
	 *  @param control Playback Control
	 *  @param fromDate Playback start time.
	 *  @param toDate Playback end time.
	 */

	public void sdplayControl(int control, Date fromDate, Date toDate) {
		// Queues an SD playback command over the given time window. The step field keeps its
		// previous value and is not used on this route.
		SVLog.debug(TAG, "call sdplayControl(control:" + control + " fromDate:" + fromDate + " toDate:" + toDate);

		playCondLock.lock();
		try {
			playControl.control = control;
			playControl.fromDate = fromDate;
			playControl.toDate = toDate;
			playControl.isSDPlay = true;
			playControl.request = true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}
	
	/**
	 * Applies directly to the current core from the caller thread, bypassing the loop. With no
	 * core yet, it does nothing.
	 */
	public void setDataEncryptionPassword(final String password) {
		SVLog.debug(TAG, "call setDataEncryptionPassword");
		
		if (core != null) {
			core.setDataEncryptionPassword(password);
		}
	}
	
	/**
	 *  SD Record Control.
	 *  @param cameraSDRecState Camera SD Recorder operation.
	 */

	public void sdRecControl(int cameraSDRecState) {
		// Queues an SD recording command in the camera holder. request_camera_control sends it
		// only if the value carries the SDREC bit and none of the bits checked before it.
		SVLog.debug(TAG, "call sdRecControl(cameraSDRecState:" + cameraSDRecState);

		playCondLock.lock();
		try {
			cameraControl.ptzControl	= cameraSDRecState;
			cameraControl.request	= true;

			playCond.signal();
		} finally {
			playCondLock.unlock();
		}
	}

	/**
	 * Background IO Thread.
	 */
	private void loop() {
		// Body of the IO thread. Each pass reads internalState and either acts and moves to
		// another state, or sleeps on playCond until a caller or core callback signals. The lock
		// is released before any core call, so core callbacks that take playCondLock can run while
		// the loop is inside the core.
		while (true) {
			SVLog.debug(TAG, "[loop] top (internalState:" + internalState +
					" request:" + request + " isCoreRunning:" + isCoreRunning +
					" isCoreError:" + isCoreError);
			switch (internalState) {
			case STATE_INITIALIZED:
				break;
			case STATE_FINISHED:
				return;
//-------------------------------------------
			case STATE_BOOTUP:
				bootupComplete();
				break;
//-------------------------------------------
			case STATE_STOP:
				// STATE_STOP is idle between runs. The lock is taken here and released in every
				// branch below.
				playCondLock.lock();
				if (request == REQEUST_START) {
					request = REQEUST_NONE;
					isCoreError = false;
					playCondLock.unlock();

					// Adopts the sequence ID of the start being taken; every listener call of this
					// run uses it.
					if (e_seqId == null || e_seqId.equals(i_seqId) == false) {
						e_seqId = i_seqId;
					}

					// START
					request_start();
					// The state is set after request_start returns. If creation failed,
					// isCoreError is already set and the next pass falls back to STOP.
					internalState = STATE_REQUEST_START;
				} 
				else if (request == REQEUST_STOP) {
					request = REQEUST_NONE;
					playCondLock.unlock();

					request_stop();
					internalState = STATE_REQUEST_STOP;
				} 
				else if (request == REQEUST_FINISH) {
					playCondLock.unlock();

					loopExit();
					// Finish thread.
					SVLog.debug(TAG, "[loop] exit (by request finish)");
					return;
				} 
				else {
					// NONE
					try {
						SVLog.debug(TAG, "[loop] await start (STATE:STOP)");
						// Sleeps until a start, stop, finish or command signal. The lock is
						// released during the wait and retaken before the finally block unlocks
						// it.
						playCond.await();
						SVLog.debug(TAG, "[loop] await end (STATE:STOP)");
					} 
					catch (final InterruptedException e) {
						SVLog.debug(TAG, "[loop] await interrupt end (STATE:STOP)");
						e.printStackTrace();
					} finally {
						playCondLock.unlock();
					}
				}
				break;
//------------------------------------------
			case STATE_REQUEST_START:
				// REQUEST_START waits for the core's first streaming report, an error, a stop or a
				// finish.
				playCondLock.lock();
				if (request == REQEUST_FINISH) {
					playCondLock.unlock();

					request_destroy();
					internalState = STATE_FINISHED;
					// Finish thread.
					return;
				} else {
					// A running core is checked before the error flag, and both before a pending
					// stop.
					if (isCoreRunning) {
						playCondLock.unlock();

						internalState = STATE_START;
						// Stream Control.
					} else if (isCoreError) {
						playCondLock.unlock();

						if (core != null) {
							// Removes the core only if creation succeeded; on a creation failure
							// core is null.
							request_destroy();
						}
						internalState = STATE_STOP;
						// Error Stop
					} else if (request == REQEUST_STOP) {
						request = REQEUST_NONE;
						playCondLock.unlock();

						request_stop();
						internalState = STATE_REQUEST_STOP;
					} else {
						try {
							SVLog.debug(TAG, "[loop] await start (STATE:REQUEST_START)");
							playCond.await();
							SVLog.debug(TAG, "[loop] await end (STATE:REQUEST_START)");
						} 
						catch (final InterruptedException e) {
							SVLog.debug(TAG, "[loop] await interrupt end (STATE:REQUEST_START)");
							e.printStackTrace();
						} finally {
							playCondLock.unlock();
						}
					}
				}
				break;
//----------------------------------
			case STATE_START:
				playCondLock.lock();
				// Stop and finish both go through the stop path. A stop request is cleared before the
				// lock is released, so it is handled once. A finish request is kept and marks the IO
				// to finish.
				if (request == REQEUST_STOP || request == REQEUST_FINISH) {
					if (request == REQEUST_FINISH) {
						isFinishRequest = true;
					} else {
						request = REQEUST_NONE;
					}
					playCondLock.unlock();

					request_stop();
					internalState = STATE_REQUEST_STOP;
				} else {
					// The core ended on its own through a stop or error report, so it is removed
					// and the loop waits for a new start.
					if (isCoreRunning == false) { // Stream already stopped
						playCondLock.unlock();

						request_destroy();
						internalState = STATE_STOP;
					} else {
						// Camera commands take priority over playback commands. Each is marked
						// exec under the lock and run after the lock is released.
						if (cameraControl.request) {
							cameraControl.request = false;
							cameraControl.exec = true;
							playCondLock.unlock();

							request_camera_control();
						} else if (playControl.request) {
							playControl.request = false;
							playControl.exec = true;
							playCondLock.unlock();

							request_play_control();
						} else { // NONE
							try {
								SVLog.debug(TAG, "[loop] await start (STATE:START)");
								playCond.await();
								SVLog.debug(TAG, "[loop] await end (STATE:START)");
							} 
							catch (final InterruptedException e) {
								SVLog.debug(TAG, "[loop] await interrupt end (STATE:START)");
								e.printStackTrace();
							} finally {
								playCondLock.unlock();
							}
						}
					}
				}
				break;
//-----------------------------------------------
			case STATE_REQUEST_STOP:
				// REQUEST_STOP waits for the core to confirm the stop requested by request_stop.
				playCondLock.lock();
				if (isCoreRunning == false) { // Stream already stopped
					// STOP COMPLETE
					playCondLock.unlock();

					request_destroy();
					if (isFinishRequest) {
						internalState = STATE_FINISHED;
					} else {
						internalState = STATE_STOP;
					}
				} else {
					try {
						// Waits at most 100 ms (100 * 1000000 ns) for the stop report. After that
						// the run is treated as stopped whether or not the core confirmed it.
						playCond.awaitNanos(100 * 1000000);
						isCoreRunning = false;

						if (isFinishRequest) {
							internalState = STATE_FINISHED;
						} else {
							internalState = STATE_STOP;
						}
					} 
					catch (final InterruptedException e) {
						e.printStackTrace();
					} finally {
						playCondLock.unlock();
					}
					if (internalState != STATE_REQUEST_STOP) {
						request_destroy();
					}
				}
				break;
			}
		}
	}

	/**
	 * Media Play Core Handler.
	 */
	@Override
	public void notifyStreaming(final float width, final float height, final int videoCodec, 
			final int audioCodec, final int streamState, final int playFastStep, final int lowChange) {
		// Core report of the current stream details. It compares them with the cached values to
		// build the change bits, caches the new values, and pulls extra data from the core for
		// each flagged lowChange bit. Example: if width goes from 0 to 1280 and nothing else
		// changes, only CORE_STREAM_CHANGE_RESOLUTION is set.
		SVLog.debug(TAG, "call notifyStreaming (width:" + width + 
				" height:" + height + " vCodec:" + videoCodec + " aCodec:" + audioCodec + " state:" + streamState + 
				" step:" + playFastStep + " lowChange:" + lowChange);
		int change = 0;
		// Returns before the cache and isCoreRunning are touched.
		if (event == null) {
			return ;
		}
		// Lib_internal update
		if (this.width != width || this.height != height) {
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_RESOLUTION;
		}
		if (this.videoCodec != videoCodec) {
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_FORMAT;
		}
		if (this.audioCodec != audioCodec) {
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_AUDIO_FORMAT;
		}
		if (this.streamState != streamState || this.playFastStep != playFastStep) {
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_STATE;
		}

		this.width = width;
		this.height = height;
		this.videoCodec = videoCodec;
		this.audioCodec = audioCodec;
		this.streamState = streamState;
		this.playFastStep = playFastStep;

		// Time zone data is read from the core together with the frame time.
		if ((lowChange & IPVMediaConfigLow.CORE_STREAM_CHANGE_FRAME_TIME) != 0) {
			// add time zone data
			frameTime = core.getFrameTime();

			timeZoneDirection = core.getTimeZoneDirection();
			timeZoneHour = core.getTimeZoneHour();
			timeZoneMinute = core.getTimeZoneMinute();
			isSummerTime = core.isSummerTime();

			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_FRAME_TIME;
		}

		if ((lowChange & IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_VIEW) != 0) {
			viewType = core.getViewType();
			if (viewType == IPVMediaConfigLow.VIEW_TYPE_IMAGE_VIEW) {
				imageView = core.getImageView();
			}
			else if (viewType == IPVMediaConfigLow.VIEW_TYPE_TEXTURE_VIEW) {
				textureView = core.getTextureView();
			}
			else if (viewType == IPVMediaConfigLow.VIEW_TYPE_DEWARP_VIEW) {
				deWarpView = core.getDeWarpView();
			}
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_VIDEO_VIEW;
		}

		// Check Recorder Play Delay
		if (coreConfig.getStreamMethod() == IPVMediaCoreConfig.STREAM_METHOD_PLAY_HTTP_PULL_RECORDER 
				|| coreConfig.getStreamMethod() == IPVMediaCoreConfig.STREAM_METHOD_PLAY_HTTP_PUSH_TRANSCODE_RECORDER) {
			// Recorder playback only. A delay event seen since the last report adds a state-change
			// bit once, and the flag is then cleared.
			if (isNxRecorderPlayDelayed) {
				change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_STATE;
			}
			isNxRecorderPlayDelayed = false;
		}
		
		// The SD bit is reported only when at least one of the two status values actually changed,
		// even if the core flagged it.
		if ((lowChange & IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE) != 0) {
			if (sdrecStaus1 != core.getLastSdrecStaus1() )
			{
				sdrecStaus1 = core.getLastSdrecStaus1();
				change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE;
			}
			
			if (sdrecStaus2 != core.getLastSdrecStaus2() )
			{
				sdrecStaus2 = core.getLastSdrecStaus2();
				change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_SDREC_STATE;
			}
		}
		
		if ((lowChange & IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE) != 0)
		{
			fisheyeViewState = core.getLastFisheyeViewState();
			fisheyeInstallation = core.getLastFisheyeInstallation();
			
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE;
		}

		// Image style is refreshed under the same fisheye bit.
		if ((lowChange & IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE) != 0)
		{
			imageStyle = core.getLastImageStyle();
			
			change |= IPVMediaConfigLow.CORE_STREAM_CHANGE_FISHEYE_STATE;
		}
		
		// The first report of a run marks the core as running, which moves the loop from
		// REQUEST_START to START.
		if (!isCoreRunning) {
			core_complete_start();
		}
		// listenerBlock suppresses only the caller notification, not the bookkeeping above.
		if (listenerBlock == false) {
			event.notifyStreaming(change, e_seqId);
		}
	}

	/**
	 * Core report that the stream stopped, with 0 for a normal stop or a core error code. While
	 * running, 0 completes the stop and any other code is an error. Before the core is running,
	 * any report counts as an error so the start-requested state gives up. Example: code 0
	 * arriving before the first streaming report still calls core_error.
	 */
	@Override
	public void notifyErrorStop(final int result) {
		SVLog.debug(TAG, "call notifyErrorStop (error:" + result);

		int error_code = getMediaPlayResult(result);

		if (event == null) {
			return;
		}

		if (isCoreRunning) {
			if (error_code == 0) {
				core_complete_stop();
			} else {
				playError = error_code;
				core_error();
			}
		} else {
			if (error_code != 0) {
				playError = error_code;
			}
			core_error();
		}

		// The mapped code is passed to the listener only while listener calls are not blocked.
		if (listenerBlock == false) {
			event.notifyErrorStop(error_code, e_seqId);
		}
	}


	/**
	 * Forwarded regardless of listenerBlock. The delay flag is set before the listener check, so
	 * it is recorded even with no listener.
	 */
	@Override
	public void notifyMediaPlayEvent(final int event_code, final String camera_id) {
		SVLog.debug(TAG, "call notifyMediaPlayEvent (event:" + event_code + " cameraId:" + camera_id);
		// Recorder play delay event
		if (event_code == IPVCoreError.NOTIFY_HDD_PLAY_DELAY) {
			isNxRecorderPlayDelayed = true;
		}

		int event_id = getMediaPlayResult(event_code);
		if (event == null) {
			return;
		}
		event.notifyMediaPlayEvent(event_id, camera_id, e_seqId);
	}

	/**
	 * Download status and progress reports pass through unchanged apart from the added sequence
	 * ID, and listenerBlock does not hold them back.
	 */
	@Override
	public void notifyDownload(final int status, final String filename) {
		SVLog.debug(TAG, "call notifyDownload (status:" + status + " filename:" + filename);
		if (event == null) {
			return;
		}
		event.notifyDownload(status, filename, e_seqId);
	}

	@Override
	public void notifyDownloadProgress(final long amount, final int rate, final int progress) {
		SVLog.debug(TAG, "call notifyDownloadProgress (progress:" + amount + " total:" + rate + " unit:" + progress);
		if (event == null) {
			return;
		}
		event.notifyDownloadProgress(amount, rate, progress, e_seqId);
	}

	/**
	 * SD recording statuses cached by notifyStreaming.
	 */
	public int getSdrecStaus1() {
		return sdrecStaus1;
	}

	public int getSdrecStaus2() {
		return sdrecStaus2;
	}

	/**
	 * Fisheye values cached by notifyStreaming when the core flags a fisheye change.
	 */
	public int getFisheyeViewState() {
		return fisheyeViewState;
	}

	public int getFisheyeInstallation() {
		return fisheyeInstallation;
	}

	/**
	 * Time zone values as last read alongside the frame time.
	 */
	public int getTimeZoneDirection() {
		return timeZoneDirection;
	}

	public int getTimeZoneHour() {
		return timeZoneHour;
	}

	public int getTimeZoneMinute() {
		return timeZoneMinute;
	}

	public boolean isSummerTime() {
		return isSummerTime;
	}

	public int getImageStyle() {
		return imageStyle;
	}

	/**
	 * Maps a core result code to the SDK result code.
	 */
	private int getMediaPlayResult(final int core_result) {
		// Translates a core result to the SDK code. 0 stays 0, each listed core constant maps to
		// the IPVMediaPlayResult value of the same name, and any code not listed becomes
		// ERROR_NETWORK_CONNECTION. It is used for errors, stop reasons and events alike.
		switch (core_result) {
		case 0:
			return 0;

		case IPVCoreError.ERROR_PARAMETER:
			return IPVMediaPlayResult.ERROR_PARAMETER;
		case IPVCoreError.ERROR_NETWORK_INVALID:
			return IPVMediaPlayResult.ERROR_NETWORK_INVALID;
		case IPVCoreError.ERROR_CERTIFICATE_FAIL_TRUSTED_CA:
			return IPVMediaPlayResult.ERROR_CERTIFICATE_FAIL_TRUSTED_CA;
		case IPVCoreError.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID:
			return IPVMediaPlayResult.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID;
		case IPVCoreError.ERROR_CERTIFICATE_HOSTNAME_MISMATCH:
			return IPVMediaPlayResult.ERROR_CERTIFICATE_HOSTNAME_MISMATCH;
		case IPVCoreError.ERROR_MAX_CONNECTION:
			return IPVMediaPlayResult.ERROR_MAX_CONNECTION;
		case IPVCoreError.ERROR_NOT_SUPPORT_VIDEO:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_VIDEO;
		case IPVCoreError.ERROR_NOT_SUPPORT_JPEG:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_JPEG;
		case IPVCoreError.ERROR_NOT_SUPPORT_MPEG:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_MPEG;
		case IPVCoreError.ERROR_NOT_SUPPORT_H264:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_H264;
		case IPVCoreError.ERROR_NOT_SUPPORT_H265:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_H265;
		case IPVCoreError.ERROR_NOT_SUPPORT_AUDIO:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_AUDIO;
		case IPVCoreError.ERROR_NOT_SUPPORT_G711:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_G711;
		case IPVCoreError.ERROR_NOT_SUPPORT_G726:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_G726;
		case IPVCoreError.ERROR_NOT_SUPPORT_AAC:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_AAC;
		case IPVCoreError.ERROR_DECODER_NOT_AVAILABLE_H264:
			return IPVMediaPlayResult.ERROR_DECODER_NOT_AVAILABLE_H264;
		case IPVCoreError.ERROR_DECODER_NOT_AVAILABLE_H265:
			return IPVMediaPlayResult.ERROR_DECODER_NOT_AVAILABLE_H265;
		case IPVCoreError.ERROR_NOT_SUPPORT_FORMAT:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_FORMAT;
		case IPVCoreError.NOTIFY_DECRYPT_SUCCESS:
			return IPVMediaPlayResult.NOTIFY_DECRYPT_SUCCESS;
		case IPVCoreError.NOTIFY_DECRYPT_FAILURE:
			return IPVMediaPlayResult.NOTIFY_DECRYPT_FAILURE;
		case IPVCoreError.NOTIFY_SDRECORD_STATUS_ON:
			return IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_ON;
		case IPVCoreError.NOTIFY_SDRECORD_STATUS_OFF:
			return IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_OFF;
		case IPVCoreError.NOTIFY_SDRECORD_STATUS_DISABLE:
			return IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_DISABLE;
		case IPVCoreError.NOTIFY_SDRECORD_RESULT_SUCCESS:
			return IPVMediaPlayResult.NOTIFY_SDRECORD_RESULT_SUCCESS;
		case IPVCoreError.NOTIFY_SDRECORD_RESULT_FAILED:
			return IPVMediaPlayResult.NOTIFY_SDRECORD_RESULT_FAILED;
		case IPVCoreError.WARNING_SDREC_FAIL_SDCARD_DISABLED:
			return IPVMediaPlayResult.WARNING_SDREC_FAIL_SDCARD_DISABLED;
		case IPVCoreError.WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL:
			return IPVMediaPlayResult.WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL;
		case IPVCoreError.WARNING_SDREC_FAIL_NOT_MANUAL:
			return IPVMediaPlayResult.WARNING_SDREC_FAIL_NOT_MANUAL;
		case IPVCoreError.WARNING_SDREC_FAIL_INVALID_FORMAT:
			return IPVMediaPlayResult.WARNING_SDREC_FAIL_INVALID_FORMAT;
		case IPVCoreError.ERROR_DEVICE_DISCONNECT:
			return IPVMediaPlayResult.ERROR_DEVICE_DISCONNECT;
		case IPVCoreError.ERROR_LIVE_NOT_TRANSMIT:
			return IPVMediaPlayResult.ERROR_LIVE_NOT_TRANSMIT;
		case IPVCoreError.ERROR_LIVE_MODE_NOT_RTSP:
			return IPVMediaPlayResult.ERROR_LIVE_MODE_NOT_RTSP;
		case IPVCoreError.NOTIFY_LIVE_MODE_CHANGE_RTSP:
			return IPVMediaPlayResult.NOTIFY_LIVE_MODE_CHANGE_RTSP;
		case IPVCoreError.ERROR_KEEP_ALIVE_RESP_NG:
			return IPVMediaPlayResult.ERROR_KEEP_ALIVE_RESP_NG;
		case IPVCoreError.ERROR_KEEP_ALIVE_SEND_FAIL:
			return IPVMediaPlayResult.ERROR_KEEP_ALIVE_SEND_FAIL;
		case IPVCoreError.NOTIFY_TRANSCODE_OVERFLOW:
			return IPVMediaPlayResult.NOTIFY_TRANSCODE_OVERFLOW;
		case IPVCoreError.WARNING_TRANSCODE_OVERFLOW:
			return IPVMediaPlayResult.WARNING_TRANSCODE_OVERFLOW;
		case IPVCoreError.CLEAR_TRANSCODE_OVERFLOW:
			return IPVMediaPlayResult.CLEAR_TRANSCODE_OVERFLOW;
		case IPVCoreError.NOTIFY_HDD_PLAY_DELAY:
			return IPVMediaPlayResult.NOTIFY_HDD_PLAY_DELAY;
		case IPVCoreError.ERROR_TRANSCODE_PLAY_NOT_AVAILABLE:
			return IPVMediaPlayResult.ERROR_TRANSCODE_PLAY_NOT_AVAILABLE;
		case IPVCoreError.ERROR_NO_RECORD:
			return IPVMediaPlayResult.ERROR_NO_RECORD;
		case IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY:
			return IPVMediaPlayResult.ERROR_NOT_SUPPORT_SDPLAY;
		case IPVCoreError.NOTIFY_DOWNLOAD_COMPLETE:
			return IPVMediaPlayResult.NOTIFY_DOWNLOAD_COMPLETE;
		case IPVCoreError.ERROR_DOWNLOAD_STOP:
			return IPVMediaPlayResult.ERROR_DOWNLOAD_STOP;
		case IPVCoreError.ERROR_INTERNAL:
			return IPVMediaPlayResult.ERROR_INTERNAL;

		default:
			return IPVMediaPlayResult.ERROR_NETWORK_CONNECTION;
		}
	}
}
