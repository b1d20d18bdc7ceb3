/*
 * Plays 16-bit mono PCM audio pushed in by the caller through an AudioTrack. The audio is held in
 * a byte ring buffer and fed to the track by a dedicated playback thread in 320-sample frames.
 * stream() appends data, start() and stop() turn output on and off, and flush() empties the
 * buffer; each goes through getInstance(), which rebuilds the inner player when the sampling rate
 * or maximum buffer time changes. The player starts its thread only after enough audio has
 * accumulated, fades the first frame in and the last frame out with half Hann windows, pads the
 * end with silent frames and can mute the stream. A ReentrantLock guards the play state and thread
 * handoff, a separate monitor guards the ring buffer, and stop waits on a background thread for
 * playback to finish.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ＜概要＞<br>
 * 音声再生クラス
 */
public class LIVAudioPlay {
    private static final String TAG = LIVAudioPlay.class.getSimpleName();

    /**
     * サンプリングレート
     */
    public int mSamplingRate = 8000;

    /**
     * 音声再生リングバッファに溜めるバッファサイズ
     */
    public int mBuffDelay = 800;

    /**
     * 音声再生リングバッファの最大サイズ
     */
    public int mBuffDelayMax = 1600;

    /**
     * ミュート
     */
    public boolean mMute = false;

    /**
     * 再生遅延
     */
    public int mPlayDelay = 0;

    /**
     * ログ出力
     */
    public boolean mLogOut = false;

    /**
     * Created lazily by getInstance() and replaced whenever mSamplingRate or mBuffDelayMax no
     * longer match the values it was built with.
     */
    private PLAY_buffer mPlayBuffer = null;
    /**
     * Single listener handed to the player by start() and stop(); it lets the player poll mMute
     * each frame, push its current backlog into mPlayDelay and read mLogOut when starting.
     */
    private final PLAY_buffer_listner mListner = new PLAY_buffer_listner() {
        @Override
        public boolean onMuteState() {
            // Polled by the playback thread once per full frame, so a change to mMute takes effect
            // on the next 320-sample frame.
            return mMute;
        }

        @Override
        public void onUpdateDelay() {
            // Guards the case where no player exists yet; otherwise the backlog is copied in
            // milliseconds, and it reads 0 while a flush is pending.
            if (null == mPlayBuffer)
                return;
            mPlayDelay = mPlayBuffer.getDlay();
        }

        @Override
        public boolean LogOut_checkOnStart() {
            // Read only by activate(true), so toggling mLogOut later has no effect until the next
            // start.
            return mLogOut;
        }
    };

    /**
     * PLAY_BUFFERクラスのインスタンス
     * @return
     */
    private PLAY_buffer getInstance() {
        // mBuffDelay is not part of this check, so changing only the start delay keeps the
        // existing player and its old start threshold.
        if (null == mPlayBuffer || mPlayBuffer.i_samplingRate != mSamplingRate || mPlayBuffer.i_maxMsec != mBuffDelayMax) {
            if (mLogOut)
                Log.w(TAG, "create PLAY_BUFFER: RATE " + mSamplingRate + "BUF " + mBuffDelay + " MAX " + mBuffDelayMax);
            int bufinit = mBuffDelay;
            if (mPlayBuffer != null) {
                // The old player is deactivated so its playback thread winds down through its
                // finishing thread; the new player starts inactive and needs start() before its
                // thread can run.
                mPlayBuffer.activate(false, mListner);
            }
            // Example: with the defaults of 8000 Hz, 1600 ms and 800 ms, the new player holds a
            // 25600-byte ring and starts playing once 12800 bytes are buffered.
            mPlayBuffer = new PLAY_buffer(mSamplingRate, mBuffDelayMax, bufinit);
        }
        return mPlayBuffer;
    }

    /**
     * 音声再生開始
     */
    public void start() {
        // Enables playback and starts the thread at once if enough data is already buffered;
        // calling it while already active only refreshes the logging flag.
        getInstance().activate(true, mListner);
    }

    /**
     * 音声再生停止
     */
    public void stop() {
        // Returns without waiting; a background thread requests a fade-out on the next frame and
        // waits for the playback thread to go idle.
        getInstance().activate(false, mListner);
    }

    /**
     * 音声再生
     * @param data 音声データ
     * @param len 音声サイズ
     */
    public void stream(byte[] data, int len) {
        // len bytes of 16-bit mono samples, low byte first, at mSamplingRate; the call may also
        // start the playback thread once the start threshold is reached.
        getInstance().setRingBufferFromUser(data, len);
    }

    /**
     * バッファ初期化
     */
    public void flush() {
        // Takes effect only after stop(). If the thread is already idle, the buffer is cleared at
        // once; otherwise the clear is deferred until the next stream() or start().
        getInstance().flush();
    }

    /**
     * 音声再生インターフェイス
     */
    interface PLAY_buffer_listner {

        /**
         * ミュート
         * @return true:ミュートON
         */
        boolean onMuteState();

        /**
         * 滞留データサイズ算出
         */
        void onUpdateDelay();

        /**
         * ログ出力
         * @return 現状の状態
         */
        boolean LogOut_checkOnStart();
    }

    /**
     * 音声再生処理
     */
    private class PLAY_buffer {

        /**
         * 320 samples per frame, which is 640 bytes or 40 ms at 8000 Hz; every write to the
         * AudioTrack is one such frame.
         */
        private final int m_FrameSample = 320; // SAMPLE
        /**
         * Kept so getInstance() can tell whether this player still matches the outer settings.
         */
        private int i_maxMsec = 0;
        private int i_samplingRate = 0;
        private int i_delayMsec = 0;
        /**
         * Set once the thread has produced a frame; it tells the thread's exit path whether the
         * AudioTrack holds data to flush.
         */
        boolean m_playflag = false;
        /**
         * True between activate(true) and activate(false); the playback thread can only be started
         * while it is set.
         */
        private boolean m_audioActive = false;

        /**
         * Created and released by the playback thread; other threads only pause it.
         */
        AudioTrack mAudioTrack = null;

        private int m_playSampleMax = 0;
        /**
         * Byte capacity at two bytes per sample, e.g. 12800 samples give 25600 bytes.
         */
        private int m_ringBuffSize = 0;
        private byte[] m_ringBuffer = null;
        private byte[] m_frame = null;
        /**
         * All-zero frame copied over m_frame to emit silence.
         */
        private byte[] mSilent = null;

        private int m_frameSize = 0; // BYTE
        /**
         * Number of silent frames to append after a fade-out, taken from updateFrameLatency().
         */
        private int m_silentCount = 0;
        /**
         * m_MuteFlag is the mute request read from the listener each frame; m_MuteState is whether
         * output is currently muted, so the two differ only on the frame where muting starts or
         * ends.
         */
        private boolean m_MuteState = false;
        private boolean m_MuteFlag = false;
        /**
         * Write and read positions in m_ringBuffer; both wrap to 0 after m_posMax, and
         * m_playDataSize is the byte count between them.
         */
        private int m_nextWritePos = 0;
        private int m_nextReadPos = 0;
        private int m_posMax = 0;
        private int m_startThreshSize = 0;
        /**
         * Bytes buffered but not yet played; it drives the capacity check, the start threshold and
         * the delay reported to the listener.
         */
        private int m_playDataSize = 0;

        /**
         * Monitor for the ring buffer and frame flags, held by the feeding caller and by the
         * playback thread for each frame.
         */
        private final Object mBufferOperation = new Object();
        /**
         * Guards mState, mThreadLoop, mPlayThread and the finish handshake; mFinish is signalled
         * when the thread goes idle after deactivation, or when a restart cancels the wait.
         */
        private final Lock mStateLock = new ReentrantLock();
        private final Condition mFinish = mStateLock.newCondition();

        private PlayState mState = PlayState.IDLE; // 再生状態
        /**
         * Set by flush() while a thread is still running and consumed by the next
         * setRingBufferFromUser() or activate(true).
         */
        private boolean mFlashRequest = false; // フラッシュ要求

        private Thread mPlayThread = null;
        /**
         * Only used to give each new playback thread a distinct name.
         */
        private int mPlayThreadNum = 0;
        /**
         * Set together with m_nextStopRequest when data arrives during playback while the ring is
         * full, so the buffer is reset after the final frame.
         */
        private boolean m_OverRun = false;
        /**
         * Makes the next frame the last one and blocks new data until that frame has been
         * produced.
         */
        private boolean m_nextStopRequest = false;
        /**
         * m_firstFrameFlag selects a fade-in for the next frame; m_normalFrameFlag is true while
         * faded-in audio is flowing, and only then does a stop or mute fade the frame out.
         */
        private boolean m_firstFrameFlag = false;
        private boolean m_normalFrameFlag = false;

        /**
         * Set once the final frame has been produced; after that the thread only emits the
         * remaining m_stopSequence silent frames.
         */
        private boolean m_nextFrameStop = false;
        /**
         * Silent frames still to emit after the final frame; it is zeroed when the end is already
         * silent because of mute.
         */
        private int m_stopSequence = 0;
        private float[] m_WindowCofUp = null;
        private float[] m_WindowCofDown = null;
        private PLAY_buffer_listner mListner = null;
        /**
         * Listener handed to activate(false); a non-null value also marks that a finishing thread
         * is pending, which lets activate(true) cancel it.
         */
        private PLAY_buffer_listner mListnerFinish = null;
        private boolean mLogout = false;

        /**
         * Copied by the playback thread each time it enters its loop; clearing it does not
         * interrupt the inner write loop, which runs until the buffer drains or a write fails.
         */
        private boolean mThreadLoop = false;
        /**
         * Stall detection: the thread adds one frame size per frame to mPlayTotalSizeFromStart,
         * and setRingBufferFromUser compares it with the latched value and counts the bytes fed
         * while it has not moved in mPlayStopCounter.
         */
        private int mPlayTotalSizeFromStart = 0;
        private int mPlayTotalSizeFromStartLatch = 0;
        private int mPlayStopCounter = 0;

        /**
         * スレッド
         */
        final Runnable mPlayProc = new Runnable() {
            @Override
            public void run() {
                boolean bLoop;

                // Cleared so the shutdown flush happens only if this run actually produced a
                // frame.
                m_playflag = false;

                if (mLogout) Log.w(TAG, "AudioPlayThread START State:" + mState + " LOOP:" + mThreadLoop);
                do {
                    mStateLock.lock();
                    // Only a thread launched by startAudioPlayThread finds STANDBY; in any other
                    // state it has nothing to play and falls through to the exit path.
                    if (PlayState.STANDBY == mState) {
                        if (mLogout) Log.w(TAG, "AudioPlayThread LOOP-IN:" + mState + " LOOP:" + mThreadLoop);
                        mState = PlayState.PLAY;
                        if (mLogout) Log.w(TAG, "**** STATE: " + mState);

                        m_nextFrameStop = false;
                        bLoop = mThreadLoop;

                        // The track is built in streaming mode with the minimum buffer size, so
                        // the blocking write() paces the loop below to the playback rate.
                        if (bLoop || mAudioTrack == null) {
                            int minBuff = AudioTrack.getMinBufferSize(i_samplingRate, AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT);
                            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, LIVAudioPlay.this.mSamplingRate,
                                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuff,
                                    AudioTrack.MODE_STREAM);
                            mAudioTrack.play();
                        }
                    } else {
                        // すでにスレッド(リソース)が開放されてる
                        bLoop = false;
                        if (mLogout) Log.e(TAG, "AudioPlayThread Exit State:" + mState);
                    }

                    // The lock is released for the whole write loop so that producers and the
                    // finishing thread can proceed while write() blocks.
                    mStateLock.unlock();

                    // bLoop is not re-read inside, so the loop ends only when
                    // playAudioTrackFromRingBuffer() has nothing left to emit or a write falls
                    // short.
                    while (bLoop) {
                        if (!playAudioTrackFromRingBuffer()) {
                            if (mLogout) Log.w(TAG, "playAudioTrackFromRingBuffer: END");
                            break;
                        }
                        m_playflag = true;

                        // A short write ends playback; the exit path below then stops and flushes
                        // the track.
                        if (mAudioTrack.write(m_frame, 0, m_frameSize) != m_frameSize) {
                            Log.w(TAG, "AudioTrack write error");
                            break;
                        }
                        if (mLogout)
                            Log.w(TAG, "PLAYIO " + m_frameSize + " byte (PLAYBUF: " + m_playDataSize + ") DELAY: " + getDelaySec(m_playDataSize) + " msec");
                    }

                    if (mLogout) Log.w(TAG, "AudioPlayThread LOOP-OUT:" + mState + " LOOP:" + mThreadLoop);

                    mStateLock.lock();
                    // In this state the thread loops again, provided mThreadLoop is still set,
                    // instead of going idle.
                    if (PlayState.STANDBY == mState || mAudioTrack == null) {
                        // standby to play
                        if (mLogout) Log.w(TAG, "AudioPlayThread resume State:" + mState);
                        bLoop = mThreadLoop;
                    } else {
                        // Going IDLE lets startAudioPlayThread launch a new thread and lets the
                        // finishing thread treat playback as done.
                        mState = PlayState.IDLE;
                        if (mLogout) Log.w(TAG, "**** STATE: " + mState);

                        // Errors from stop and flush are ignored so the thread always reaches the
                        // release below.
                        try {
                            mAudioTrack.stop();
                        } catch (Exception ex) {

                        }
                        if (m_playflag) {
                            m_playflag = false;
                            try {
                                mAudioTrack.flush();
                            } catch (Exception ex) {

                            }
                        }
                        bLoop = false;

                        // Signals only after deactivation, waking the finishing thread that waits
                        // up to 500 ms in mFinishProc.
                        if (!m_audioActive) {
                            if (mLogout) Log.w(TAG, "*** stop signal ***");
                            mFinish.signal();
                        }
                        if (mLogout)
                            Log.w(TAG, "AudioPlayThread Exit State:" + mState);
                    }
                    mStateLock.unlock();
                } while (bLoop);

                // Released outside the lock; the next run of this Runnable builds a new track.
                if (mAudioTrack != null) {
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                if (mLogout)
                    Log.w(TAG, "AudioPlayThread END  State:" + mState + "LOOP:" + mThreadLoop);
            }
        };

        /**
         * スレッド終了
         */
        final Runnable mFinishProc = new Runnable() {

            @Override
            public void run() {
                // At most two passes: the first timeout pauses the track and retries once; a
                // second timeout gives up without joining the thread.
                int cnt = 2;
                boolean bRet = false;
                boolean bLoop = true;
                Thread tDleteWaitObject = null;

                do {
                    --cnt;
                    mStateLock.lock();
                    bRet = false;

                    // If activate(true) ran before this thread got the lock, the shutdown is
                    // abandoned.
                    if (!m_audioActive) {
                        // Requests a fade-out on the next frame, so the playback loop drains, goes
                        // idle and signals mFinish.
                        m_nextStopRequest = true;
                        mThreadLoop = false;
                        if (mState != PlayState.IDLE) {
                            long ret;
                            try {
                                if (mLogout) Log.w(TAG, "PlayBuff-close-waiting...");
                                // Waits up to 500 ms; awaitNanos releases mStateLock meanwhile, so
                                // the playback thread can take it to go idle.
                                ret = mFinish.awaitNanos(500000000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ret = -1;
                            }

                            // A negative result means the wait timed out, or that it was
                            // interrupted and mapped to -1.
                            if (0 > ret) {
                                if (bLoop && mAudioTrack != null) {
                                    // タイムアウトでaudioTrack pause
                                    mAudioTrack.pause();
                                    bLoop = false;
                                    bRet = true;
                                }
                            } else if (mListnerFinish != null) {
                                if (mLogout) Log.w(TAG, "PlayBuff-close-done...");
                                mListnerFinish = null;
                                tDleteWaitObject = mPlayThread;
                                mPlayThread = null;
                            } else if (mThreadLoop) {
                                // 再開された場合
                                if (mLogout) Log.e(TAG, "PlayBuff-close-cancel....");
                            } else {
                                if (mLogout) Log.w(TAG, "PlayBuff-close-done...");
                                tDleteWaitObject = mPlayThread;
                                mPlayThread = null;
                            }
                        } else {
                            if (mLogout) Log.e(TAG, "PlayBuff-close-cancel.. State already IDLE");
                            // The thread is already idle and only needs joining.
                            tDleteWaitObject = mPlayThread;
                            mPlayThread = null;
                        }
                    } else {
                        // 再開された場合
                        if (mLogout) Log.e(TAG, "PlayBuff-close-cancel.. Thread-Reuse...");
                    }
                    // Clearing the marker on every pass that will not retry lets a later
                    // activate(false) start a new finishing thread.
                    if (bRet == false) {
                        mListnerFinish = null;
                    }
                    mStateLock.unlock();
                } while (bRet && cnt > 0);

                // Joined after releasing the lock; joining also waits for the track release at the
                // end of mPlayProc.
                if (tDleteWaitObject != null) {
                    try {
                        tDleteWaitObject.join();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        /**
         * Converts a byte count of 16-bit mono samples to seconds: 12800 bytes at 8000 Hz is 12800
         * / 16000 = 0.8 s.
         */
        private float getDelaySec(int buffSize) {
            return (float) buffSize / (float) (i_samplingRate * 2);
        }

        /**
         * Reports the backlog in whole milliseconds, and 0 while a flush is pending because that
         * data will be dropped.
         */
        public int getDlay() {
            if (mFlashRequest)
                return 0;

            return (int) Math.floor(getDelaySec(m_playDataSize) * 1000);
        }

        private void silentFrame(byte[] frame, int frame_size) {
            if (m_stopSequence != 0)
                Log.w(TAG, "**SILENT FRAME...: " + m_stopSequence);
            // mSilent is never written, so this copies zeros.
            System.arraycopy(mSilent, 0, frame, 0, frame_size);
        }

        private void normalFame(byte[] dstbuf, int dstpos, byte[] srcbuff,
                                int srcpos, int size) {
            // Plain copy, used both for unchanged frames and for storing incoming data in the
            // ring.
            System.arraycopy(srcbuff, srcpos, dstbuf, dstpos, size);
        }

        private void firstFame(byte[] dstbuf, int dstpos, byte[] srcbuff,
                               int srcpos, int size, int srcCnt) {

            if (dstpos == 0)
                Log.w(TAG, "**FIRST FRAME PROCESSING");

            // Applies the rising half of the Hann window. Bytes are read in pairs as 16-bit
            // samples, low byte first, and srcCnt is the sample's index in the window, so a frame
            // split at the ring end continues from oldBuf / 2.
            int lval = 0;

            boolean first = true;
            for (int i = 0; i < size; i++) {
                int val = srcbuff[srcpos] & 0xFF;
                srcpos++;

                if (first) {
                    first = false;
                    lval = val;
                } else {
                    // The high byte is sign-extended through the short cast before the low byte is
                    // added, giving the signed sample; e.g. bytes 0x00, 0x80 become -32768, which
                    // is then scaled by the window and truncated back to 16 bits.
                    val = (short) Math.floor((lval + ((short) (val << 8))) * m_WindowCofUp[srcCnt]);

                    // Written back low byte first, matching the input order.
                    dstbuf[dstpos] = (byte) (val & 0x00FF);
                    dstpos++;
                    dstbuf[dstpos] = (byte) (val >> 8);
                    dstpos++;
                    srcCnt++;
                    first = true;
                }
            }
        }

        private void lastFame(byte[] dstbuf, int dstpos, byte[] srcbuff,
                              int srcpos, int size, int srcCnt) {

            if (dstpos == 0)
                Log.w(TAG, "**LAST  FRAME PROCESSING (LATENCY:" + (int) Math.floor(getDelaySec(m_silentCount * m_frameSize) * 1000) + " msec)");

            // Same decoding as firstFame but with the falling half window, so the frame fades from
            // full level towards zero.
            int lval = 0;

            boolean first = true;
            for (int i = 0; i < size; i++) {
                int val = srcbuff[srcpos] & 0xFF;
                srcpos++;

                if (first) {
                    first = false;
                    lval = val;
                } else {
                    val = (short) Math.floor((lval + ((short) (val << 8))) * m_WindowCofDown[srcCnt]);

                    dstbuf[dstpos] = (byte) (val & 0x00FF);
                    dstpos++;
                    dstbuf[dstpos] = (byte) (val >> 8);
                    dstpos++;
                    srcCnt++;
                    first = true;
                }
            }
        }

        /**
         * 後処理
         * @throws Throwable
         */
        @Override
        public void finalize() throws Throwable {
            // Joins the playback thread, if any, when the player is collected.
            stopAudioPlayThread();
            super.finalize();
        }

        private int updateFrameLatency() {
            // ミニマムバッファサイズより算出
            // ８以上の場合は８とする
            int wMax = 8;
            // Counts how many 640-byte frames span the AudioTrack minimum buffer, rounding up and
            // capping at 8; that many silent frames follow a fade-out. E.g. a minimum buffer of
            // 1500 bytes gives ceil(1500 / 640) = 3.
            float lsec = getDelaySec(AudioTrack.getMinBufferSize(i_samplingRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT));
            int lMax = (int) Math.ceil(lsec / getDelaySec(m_frameSize));

            return (wMax > lMax) ? lMax : wMax;
        }

        /**
         * コンストラクタ
         * @param samplingRate サンプリングレート(8000)
         * @param maxMsec 最大リングバッファ時間(1600msec)
         * @param delayMsec バッファデータ時間(800msec)
         */
        public PLAY_buffer(int samplingRate, int maxMsec, int delayMsec) {

            if (mLogout) Log.w(TAG, "**** NEW PLAY BUFFER");
            i_samplingRate = samplingRate;
            i_maxMsec = maxMsec;
            i_delayMsec = delayMsec;

            m_audioActive = false;

            // Example at 8000 Hz and 1600 ms: 12800 samples, so a 25600-byte ring with m_posMax at
            // 25599.
            m_playSampleMax = ((maxMsec * i_samplingRate) / 1000);
            m_ringBuffSize = m_playSampleMax * 2;
            m_playDataSize = 0;

            m_posMax = m_ringBuffSize - 1;
            m_nextWritePos = 0;
            m_nextReadPos = 0;

            // 800 ms at 8000 Hz gives 6400 samples, so 12800 bytes must be buffered before
            // playback may start.
            m_startThreshSize = ((i_samplingRate * delayMsec) / 1000) * 2;
            m_ringBuffer = new byte[m_ringBuffSize];
            m_frameSize = m_FrameSample * 2;
            m_frame = new byte[m_frameSize];
            mSilent = new byte[m_frameSize];

            // The arrays are frame-byte sized, but only the first m_FrameSample entries are
            // filled, one per sample.
            m_WindowCofUp = new float[m_frameSize];
            m_WindowCofDown = new float[m_frameSize];
            for (int i = 0; i < m_FrameSample; i++) {
                // Hanning窓( = 0.5 - 0.5*cos(2*Pi*x / N) )
                m_WindowCofUp[i] = (float) (0.5 - Math.cos((2.0 * Math.PI * (double) i) / (double) m_frameSize) * 0.5);
                // Up rises from 0 at i = 0 to just under 1. Down is the second half of the same
                // window and falls from 1 at i = 0 toward 0. At i = 160 of 320, Up is 0.5 -
                // 0.5*cos(pi/2) = 0.5.
                m_WindowCofDown[i] = (float) (0.5 - Math.cos((2.0 * Math.PI * (double) (i + m_FrameSample)) / (double) m_frameSize) * 0.5);
            }
        }

        /**
         * 音声再生バッファ更新
         * @param bytes 音声データ
         * @param size 音声データサイズ
         */
        public void setRingBufferFromUser(byte[] bytes, int size) {
            int oldBuf = 0;
            boolean audioStop = false;
            synchronized (mBufferOperation) {
                mStateLock.lock();
                // A flush deferred by flush() is applied before new data is stored.
                if (mFlashRequest) {
                    mFlashRequest = false;
                    buffReset();
                }
                if (mState != PlayState.IDLE) {
                    // 再生エラーの場合は、AudioTrackを再生成
                    if (mPlayTotalSizeFromStartLatch != mPlayTotalSizeFromStart) {
                        mPlayTotalSizeFromStartLatch = mPlayTotalSizeFromStart;
                        mPlayStopCounter = 0;
                    } else if (getDelaySec(mPlayStopCounter += size) > 5) {
                        audioStop = true;
                        mPlayStopCounter = 0;
                    }
                }
                mStateLock.unlock();
            }

            // Recovery runs outside both locks: the track is paused, the caller waits for the
            // playback thread to end, and the buffer is then cleared.
            if (audioStop) {
                Log.e(TAG, "**DEVICE ERROR (RECOVERY-START)");
                if (mAudioTrack != null) {
                    mAudioTrack.pause();
                }
                stopAudioPlayThread();
            }
            synchronized (mBufferOperation) {
                if (audioStop) {
                    buffReset();
                }

                // While a final frame is pending, new data is dropped.
                if (!m_nextStopRequest) {
                    // Overflow check: e.g. 25000 bytes buffered in a 25600-byte ring cannot take
                    // another 640.
                    if (m_ringBuffSize < (m_playDataSize + size)) {
                        // 想定外の再生バッファオーバーフロー
                        if (mLogout) Log.w(TAG, "BUF OVER " + m_ringBuffSize + " > " + m_playDataSize + " + " + size);

                        // 次の３２０XN回で停止させ、停止後に処理する
                        mStateLock.lock();
                        // During playback the chunk is dropped and the next frame becomes the
                        // last, with the buffer reset after it.
                        if (mState != PlayState.IDLE) {
                            m_nextStopRequest = true;
                            m_OverRun = true;
                        }
                        mStateLock.unlock();

                        // With no thread running, the ring restarts with just this chunk,
                        // truncated to the capacity if larger.
                        if (!m_nextStopRequest) {
                            if (mLogout) Log.w(TAG, "RESET PLAY BUFFER....");
                            if (size > m_ringBuffSize) {
                                size = m_ringBuffSize;
                            }
                            normalFame(m_ringBuffer, 0, bytes, 0, size);
                            m_nextReadPos = 0;
                            m_playDataSize = size;
                            m_nextWritePos = size;
                            m_firstFrameFlag = true;
                            m_normalFrameFlag = false;
                            if (mListner != null) {
                                mListner.onUpdateDelay();
                            }
                        }
                    } else {
                        // Writing into an empty buffer makes the next frame fade in.
                        if (m_playDataSize == 0) {
                            m_firstFrameFlag = true;
                        }

                        // Splits a chunk that crosses the ring end: with a 25600-byte ring, write
                        // position 25000 and 1000 bytes, 600 go at the end and 400 at the start,
                        // leaving the write position at 400.
                        if (m_nextWritePos + size > m_posMax) {
                            oldBuf = (m_posMax - m_nextWritePos) + 1;
                        } else {
                            oldBuf = size;
                        }

                        normalFame(m_ringBuffer, m_nextWritePos, bytes, 0,
                                oldBuf);
                        if (size == oldBuf) {
                            m_nextWritePos += size;
                            // Filling exactly to the end wraps the write position to 0.
                            if (m_nextWritePos > m_posMax) {
                                m_nextWritePos = 0;
                            }
                        } else {
                            normalFame(m_ringBuffer, 0, bytes, oldBuf,
                                    size - oldBuf);
                            m_nextWritePos = (size - oldBuf);
                        }

                        m_playDataSize += size;

                        if (mListner != null) {
                            mListner.onUpdateDelay();
                        }
                    }
                }
            }

            // Read without a lock; startAudioPlayThread itself does nothing unless the player is
            // active and idle with enough data.
            if (!m_nextStopRequest) {
                startAudioPlayThread();
            }
        }

        /**
         * バッファ初期化
         */
        public void flush() {
            // Acts only after deactivation; while active the call has no effect.
            mStateLock.lock();
            if (!m_audioActive) {
                // リトライ以外からのコール
                if (mState == PlayState.IDLE) {
                    buffReset();
                } else {
                    // 後でフラッシュする
                    mFlashRequest = true;
                }
            }
            mStateLock.unlock();
        }

        /**
         * オーディオ再生
         * @return
         */
        private boolean playAudioTrackFromRingBuffer() {
            // Returns false when the thread should stop; otherwise m_frame holds the next frame to
            // write.
            boolean bStop = true;
            int oldBuf = 0;
            int mutePrevCnt = 0;

            // Each call, silent tail frames included, advances the counter that
            // setRingBufferFromUser uses to detect a stall.
            synchronized (mBufferOperation) {

                // 再生スレッドロジックの破綻確認
                mPlayTotalSizeFromStart += m_frameSize;

                // A full frame is needed and the previous frame must not have been the last;
                // otherwise only the silent tail is emitted.
                if (m_playDataSize >= m_frameSize && m_nextFrameStop == false) {

                    // Fewer than two frames buffered makes this the last one. E.g. with 1000
                    // bytes, 360 remain after this frame and stay buffered until more data
                    // arrives.
                    bStop = m_playDataSize < m_frameSize * 2;

                    // 最小起動バッファ容量で、再生処理を行う。
                    if (mListner != null)
                        m_MuteFlag = mListner.onMuteState();

                    // A last frame or requested stop fades this frame out only if audio was
                    // flowing, and sets the silent tail length from the track buffer size.
                    if (!bStop && m_nextStopRequest == false) {
                        // 再生継続
                    } else {
                        // 次フレームの完了で終了
                        if (m_normalFrameFlag) {
                            m_silentCount = updateFrameLatency();
                            m_stopSequence = m_silentCount;
                            mutePrevCnt = 1;
                        } else {
                            mutePrevCnt = 0;
                        }
                        m_nextFrameStop = true;
                    }

                    boolean bSilentFlag = false;

                    // Mute start: a first frame goes straight to silence, and a flowing stream
                    // fades this frame out. Otherwise the frame is copied and then overwritten by
                    // silence below.
                    if (m_MuteFlag == true && m_MuteState == false) {
                        // ミュート開始(無音に変える)
                        if (m_firstFrameFlag) {
                            // 初回フレームの場合は直接無音に変える
                            m_stopSequence = 0;
                            bSilentFlag = true;
                        } else if (m_normalFrameFlag) {
                            // 次回は無音
                            bSilentFlag = false;
                            mutePrevCnt = 1;
                        } else {
                            bSilentFlag = false;
                        }
                        m_MuteState = true;
                    } else if (m_MuteFlag == false && m_MuteState == true) {
                        // ミュート解除(スルーに変える)
                        if (m_nextFrameStop == false) {
                            // Unmute: the next frame fades in, unless this is the final frame,
                            // which stays silent with no silent tail.
                            m_MuteState = false;
                            bSilentFlag = false;
                            m_firstFrameFlag = true;
                        } else {
                            // 次回終了の場合は、MUTE解除せず、
                            // 最終フレームを無音とする
                            m_stopSequence = 0;
                            bSilentFlag = true;
                        }
                    } else if (m_MuteFlag == false) {
                        bSilentFlag = false;
                    } else {
                        // Still muted: the ring data is consumed but not played.
                        bSilentFlag = true;
                        m_stopSequence = 0;
                    }

                    // oldBuf is the contiguous byte count before the ring end. E.g. read position
                    // 25280 in a 25600-byte ring gives 320 bytes, and the other 320 come from the
                    // start with window index 160.
                    if (m_frameSize > (m_posMax - m_nextReadPos) + 1) {
                        oldBuf = m_posMax - m_nextReadPos + 1;
                    } else {
                        oldBuf = m_frameSize;
                    }

                    // A fade-out takes precedence over a fade-in, which takes precedence over a
                    // plain copy.
                    if (bSilentFlag == false) {
                        if (mutePrevCnt != 0) {
                            // フェードアウトで再生する
                            m_normalFrameFlag = false;
                            lastFame(m_frame, 0, m_ringBuffer, m_nextReadPos, oldBuf, 0);
                        } else if (m_firstFrameFlag) {
                            m_normalFrameFlag = true;
                            firstFame(m_frame, 0, m_ringBuffer, m_nextReadPos, oldBuf, 0);
                        } else {
                            if (m_normalFrameFlag == false) {
                                Log.w(TAG, "**NORMAL FRAME");
                            }
                            normalFame(m_frame, 0, m_ringBuffer, m_nextReadPos, oldBuf);
                        }
                    }

                    // The read position advances by a full frame even for silent frames, so muted
                    // audio is discarded.
                    if (m_frameSize == oldBuf) {
                        m_nextReadPos += oldBuf;
                        if (m_nextReadPos > m_posMax) {
                            m_nextReadPos = 0;
                        }
                    } else {
                        if (bSilentFlag == false) {
                            if (mutePrevCnt != 0) {
                                lastFame(m_frame, oldBuf, m_ringBuffer, 0,
                                        m_frameSize - oldBuf, oldBuf / 2);
                            } else if (m_firstFrameFlag) {
                                firstFame(m_frame, oldBuf, m_ringBuffer, 0,
                                        m_frameSize - oldBuf, oldBuf / 2);
                            } else {
                                normalFame(m_frame, oldBuf, m_ringBuffer, 0,
                                        m_frameSize - oldBuf);
                            }
                        }
                        m_nextReadPos = (m_frameSize - oldBuf);
                    }

                    m_playDataSize -= m_frameSize;

                    if (mListner != null) {
                        mListner.onUpdateDelay();
                    }

                    // While muted, the copied frame is overwritten with silence, except for a
                    // fade-out frame.
                    if (mutePrevCnt == 0 && m_MuteState == true) {
                        silentFrame(m_frame, m_frameSize);
                    }

                    // The stop request is consumed here; after an overrun the whole buffer is
                    // dropped.
                    if (m_nextStopRequest) {
                        if (m_OverRun) {
                            buffReset();
                        }
                        m_nextStopRequest = false;
                    }
                    // After a final frame, the next run starts with a fade-in.
                    if (m_nextFrameStop == false) {
                        m_firstFrameFlag = false;
                    } else {
                        m_firstFrameFlag = true;
                    }
                } else {

                    // Past the final frame, m_stopSequence silent frames are emitted, then false
                    // is returned to end playback.
                    if (!m_nextFrameStop || m_stopSequence <= 0) {
                        return false;
                    }

                    silentFrame(m_frame, m_frameSize);
                    --m_stopSequence;
                }
            }
            return true;
        }

        private void buffReset() {
            // Empties the ring, reports a zero backlog, makes the next frame fade in and clears
            // any overrun.
            if (mLogout) Log.w(TAG, "RESET");
            m_playDataSize = 0;
            m_nextReadPos = 0;
            m_nextWritePos = 0;
            if (mListner != null) {
                mListner.onUpdateDelay();
            }
            m_firstFrameFlag = true;
            m_OverRun = false;
        }

        private void startAudioPlayThread() {
            // An inactive player never starts a thread, so data fed before start() only
            // accumulates.
            if (!m_audioActive)
                return;

            mStateLock.lock();
            // Only one playback thread runs: nothing happens while the state is STANDBY or PLAY.
            if (mState != PlayState.IDLE) {
                // 実行中
            } else if (m_playDataSize >= m_startThreshSize) {
                // スレッド起動条件成立
                if (mPlayThread != null) {
                    // The lock is released while joining because the previous thread takes it on
                    // its way out.
                    mStateLock.unlock();
                    try {
                        mPlayThread.join();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mStateLock.lock();
                }
                // STANDBY is set before the start so the new thread sees it and moves to PLAY.
                mState = PlayState.STANDBY;
                if (mLogout) Log.w(TAG, "**** STATE: " + mState);

                mPlayThread = new Thread(mPlayProc, "playThread[" + mPlayThreadNum + "]");
                mPlayThreadNum++;
                mThreadLoop = true;
                // The stall counters restart with each thread.
                mPlayTotalSizeFromStart = 0;
                mPlayTotalSizeFromStartLatch = 0;

                mPlayStopCounter = 0;

                mPlayThread.setPriority(Thread.MAX_PRIORITY);
                mPlayThread.start();
            } else {
                // スレッド起動条件不成立
                if (mLogout)
                    Log.w(TAG, "startAudioPlayThread: Waiting..." + m_playDataSize + " < " + m_startThreshSize);
            }
            mStateLock.unlock();
        }

        private void stopAudioPlayThread() {
            // Clearing mThreadLoop keeps the thread from looping again; join still waits for its
            // write loop to drain the buffer or fail.
            if (mPlayThread != null) {
                mThreadLoop = false;
                if (mLogout) Log.e(TAG, "stopAudioPlayThread: [" + mPlayThread.getName() + "]");
                try {
                    mPlayThread.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mPlayThread = null;
                // Clears any pending stop so that new data is accepted again.
                m_nextStopRequest = false;
            }
        }

        /**
         * 起動
         * @param grant true、起動、false、停止
         * @param listener コールバック
         */
        public synchronized void activate(boolean grant, PLAY_buffer_listner listener) {
            // grant true enables playback; false disables it and hands shutdown to a background
            // thread running mFinishProc.
            if (grant) {
                mLogout = (listener != null && listener.LogOut_checkOnStart());
                if (mLogout) Log.e(TAG, "**** START ****");
                // Repeated starts are ignored apart from the logging flag.
                if (!m_audioActive) {
                    mStateLock.lock();
                    if (mFlashRequest) {
                        mFlashRequest = false;
                        buffReset();
                    }
                    mThreadLoop = true;
                    m_audioActive = true;

                    m_OverRun = false;
                    m_firstFrameFlag = true;
                    m_nextFrameStop = false;
                    m_nextStopRequest = false;
                    m_stopSequence = 0;
                    // A stop still waiting for the thread is cancelled: clearing the marker and
                    // signalling makes mFinishProc see a restart.
                    if (mListnerFinish != null) {
                        // 再度起動された場合: 終了待ちを停止
                        mListnerFinish = null;
                        if (mLogout) Log.w(TAG, "*** cancel signal ***");
                        mFinish.signal();
                    }
                    // The listener is stored only on the start that activates and is dropped on
                    // stop, so mute and delay callbacks stop while inactive.
                    mListner = listener;
                    mStateLock.unlock();

                    startAudioPlayThread();
                }
            } else {
                if (mLogout) Log.e(TAG, "**** STOP ****");
                mStateLock.lock();
                if (m_audioActive) {
                    m_audioActive = false;
                    mListner = null;

                    // A non-null mListnerFinish means a finishing thread is already pending, so no
                    // second one is started.
                    if (mListnerFinish == null) {
                        mListnerFinish = listener;
                        if (mLogout) Log.w(TAG, "close-waiting on BG-thread");
                        // Returns at once; the finishing thread requests the fade-out and waits
                        // for the playback thread.
                        new Thread(mFinishProc).start();
                    }
                }
                mStateLock.unlock();
            }
        }
    }

    public enum PlayState {
        /**
         * IDLE: no thread is playing; STANDBY: a thread has been started but has not yet claimed
         * the state; PLAY: the thread is writing frames.
         */
        IDLE(1, "idle"),
        STANDBY(2, "standby"), // standby
        PLAY(3, "playing"); // play

        final int mId;
        final String mString;

        PlayState(int id, String str) {
            this.mId = id;
            this.mString = str;
        }

    }
}
