/*
 * Decodes an H.264 stream by pulling packets from an SVVideoDataBuffer on a Timer thread and
 * feeding them to a native SVVideoLibDecoder, which is given the SVYUVDataBuffer. SVVideoDecoder
 * owns at most one DecodeTask at a time. Each start or startTranscode stops the current task
 * before creating a fresh one, and the stats and tick getters return 0 when there is none. In the
 * start path the timer thread itself initializes and later terminates the native decoder, steered
 * by the volatile isRunning, isExecuting and libDecoderState flags. In the transcode path the
 * caller's thread initializes it, and the task must end through stopAbandon, via destory or
 * stopTranscode, to terminate it.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.os.Process;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class SVVideoDecoder {

    private static final String TAG = SVVideoDecoder.class.getSimpleName();
    /**
     * The single active task. It is null before the first start and after any stop, so every
     * delegating method checks it first.
     */
    private DecodeTask decodeTask;
    private SVVideoDataBuffer videoDataBuffer; // Reference to outside
    SVYUVDataBuffer yuvDataBuffer; // Reference to outside
    /**
     * stopTranscode publishes its latch here, weakly, just for the length of stopAbandon and stop()
     * and clears it afterwards.
     */
    WeakReference<CountDownLatch> stopH264DecoderLatch = null;

    public SVVideoDecoder(SVVideoDataBuffer videoDataBuffer, SVYUVDataBuffer yuvDataBuffer){
        this.videoDataBuffer = videoDataBuffer;
        this.yuvDataBuffer = yuvDataBuffer;
        decodeTask = null;
    }

    /// get DecodeTask Timer tick count
    /// @returns Timer tick count if a DecodeTask exists, otherwise 0
    public long getTickCount(){
        if (decodeTask != null){
            return decodeTask.getTickCount();
        }
        return 0;
    }

    /// set DecodeTask Timer tick count
    /// @param tickCount will be set as the tick count
    public void setTickCount(long tickCount){
        if (decodeTask != null){
            decodeTask.setTickCount(tickCount);
        }
    }

     public void stop() {

        SVLog.log(TAG,"stop decoder");
        SVLog.crudlog(TAG, "CRUD_STOP stop() start");
        if(decodeTask != null)
        {
         decodeTask.stop();
        }
        // Dropping the reference makes the tick and stats getters return 0 until the next start.
        decodeTask = null;
    }


    public void start(boolean isFast, boolean is716616, boolean live) {

       // decoderFlag defaults to false. It is passed to the SVVideoLibDecoder constructor.
       start(isFast, is716616, live, false);
    }

    public void start(boolean isFast, boolean is716616, boolean live, boolean decoderFlag) {
        // The previous task is stopped first so its timer thread stops pulling from the shared
        // video buffer before a new task starts pulling from it.
        if(decodeTask != null)
        {
            decodeTask.stop();
        }
        decodeTask = null;
        decodeTask = new DecodeTask(videoDataBuffer, yuvDataBuffer);

        decodeTask.start(isFast, is716616, live, decoderFlag);
    }

    public void startTranscode(boolean isFast, boolean is716616, boolean live, boolean yuvRotationFlg) {
        // Only the graceful stop is applied to an existing task here. The new task then
        // initializes its native decoder synchronously on this thread inside
        // DecodeTask.startTranscode.
        if(decodeTask != null)
        {
            decodeTask.stop();
        }
        decodeTask = null;
        decodeTask = new DecodeTask(videoDataBuffer, yuvDataBuffer);
        decodeTask.startTranscode(isFast, is716616, live, yuvRotationFlg);
    }

    /**
     * Abandons the decode task, if one is left, and releases its native decoder.
     */
    public void destory() {
    	SVLog.crudlog(TAG, "CRUD_D SVVideoDecoder#destory");
    	stopAbandon();
    }
    
    /**
     * Abandons the decode task and releases its native decoder on the calling thread.
     */
    private void stopAbandon() {
		 SVLog.crudlog(TAG, "CRUD_STOP stopAbandon() start");
     	// Unlike stop(), this terminates the native decoder on the calling thread, after waiting
     	// up to about a second for an in-flight decode.
     	if(decodeTask != null)
	     {
	       decodeTask.stopAbandon();
	      }
	      decodeTask = null;
     	   
	}
	  
	  /**
	   * stopAbandon releases the task's native decoder, which stop() alone does not do for a
	   * transcode task. The latch is visible only while stopAbandon and stop() run. It is held
	   * weakly and is not counted down here.
	   */
	  public void stopTranscode(CountDownLatch latchH264) {
		  SVLog.crudlog(TAG, "CRUD_STOP stopTranscode() start");
		  stopH264DecoderLatch = new WeakReference<CountDownLatch>(latchH264);
		  stopAbandon();
	     
		  // stopAbandon has already set decodeTask to null, so this call only logs and clears the
		  // field again.
		  stop();
		  
		  // clear the latch once stop has finished
		  stopH264DecoderLatch = null;
	}
   
    /**
     * Decoded-frame counters come straight from the native decoder, so they read 0 once the task
     * or its decoder has been released.
     */
    public int getStatDecodedCount(){
    	if(null != decodeTask){ 
    		return decodeTask.getStatDecodedCount();
    	}
    	return 0;
    } 
    
    public int getStatDecodedTotalCount(){
    	
    	if(null != decodeTask){ 
    		return decodeTask.getStatDecodedTotalCount();
    	}
    	return 0;
    	
    } 

    /// get Last decode error code
    /// @returns the decoder's last error, or 0 if there is no DecodeTask
    public long getStatDecodedLastError(){
        if(null != decodeTask){
            return decodeTask.getStatDecodedLastError();
        }
        return 0;
    }

    public int getStatDecodedErrorTotalCount(){

        if(null != decodeTask){
            return decodeTask.getStatDecodedErrorTotalCount();
        }
        return 0;

    }

    /**
     * Runs one decode session. A Timer thread calls decodeH264 repeatedly; each call takes one
     * packet, splits off any codec config bytes and pushes the parts to the native decoder. A
     * rejected packet is held for a retry on the next tick.
     */
    private static class DecodeTask {

        /**
         * UNINT means the timer thread has not yet initialized the decoder, RUN means it is
         * decoding, and TERMINATE means it has terminated the decoder. Only the start path moves
         * through these states, so a transcode task stays at UNINT.
         */
        private static final int LIB_DECODER_STATE_UNINT = 0;
        private static final int LIB_DECODER_STATE_RUN = 1;
        private static final int LIB_DECODER_STATE_TERMINATE = 2;
        private SVVideoDataBuffer videoDataBuffer; // Reference to outside (SVVideoDecoder)
        SVYUVDataBuffer yuvDataBuffer; // Reference to outside (SVVideoDecoder)
        private Timer pullerTimer;
        /**
         * Written by the timer thread and polled by stop(), hence volatile.
         */
        private volatile int libDecoderState = LIB_DECODER_STATE_UNINT;
        private SVVideoLibDecoder libDecoder;
        /**
         * isExecuting marks a step in progress inside initialize, decodeH264 or terminate, so that
         * ticks skip work and the stop methods can wait for it. isRunning is the request flag that
         * the stop methods clear and the timer thread acts on.
         */
        volatile boolean isExecuting = false;
        volatile boolean isRunning = false;
        /**
         * Reset to 0 by start and startTranscode. In this class it otherwise changes only through
         * setTickCount.
         */
        private long tickCount;
        /**
         * Counts consecutive pushPacket failures, shared by config and frame pushes. It is reset
         * to 0 on any success or after the buffer is reset.
         */
        private int trialDecode;

        /**
         * Packet whose push failed, kept to be retried on the next tick instead of popping a new
         * one. hold_isConfigSend records that its config part was already accepted, so a retry
         * pushes only the frame part.
         */
        private SVVideoPacket hold_Packet;
        private boolean hold_isConfigSend;

        public DecodeTask(SVVideoDataBuffer videoDataBuffer, SVYUVDataBuffer yuvDataBuffer){
            tickCount = 0;
            trialDecode = 0;
            this.videoDataBuffer = videoDataBuffer;
            this.yuvDataBuffer = yuvDataBuffer;
            libDecoderState = LIB_DECODER_STATE_UNINT;
        }

        /// get Timer tick count
        public long getTickCount(){
            return tickCount;
        }

        /// set Timer tick count
        public void setTickCount(long tickCount){
            this.tickCount = tickCount;
        }

        public void stop(){

            int stop_state_timerCheck;
            int wait_count = 100;

            // Clearing isRunning asks the timer thread to terminate the native decoder on its next
            // tick while the state is RUN.
            isRunning = false;
            stop_state_timerCheck = wait_count;

            // Waits up to 100 × 10 ms, about one second, for that termination. The timer must not
            // be cancelled before this loop, or the terminate branch would never run. A transcode
            // task never leaves UNINT, so this loop is skipped for it.
            while(libDecoderState == LIB_DECODER_STATE_RUN && stop_state_timerCheck > 0)
            {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stop_state_timerCheck--;
            }

            if(pullerTimer != null){
                pullerTimer.cancel();
                if (pullerTimer != null) {
                    pullerTimer.purge();
                }
                pullerTimer = null;
            }

            // A second wait of up to about one second, for a tick still inside decodeH264 or
            // terminate, because Timer.cancel does not interrupt a TimerTask that is already
            // running.
            stop_state_timerCheck = wait_count;
            while(isExecuting && stop_state_timerCheck > 0){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stop_state_timerCheck--;
            }

            // Dropping the held packet discards a pending retry rather than carrying it into a
            // later session.
            hold_Packet = null;
            hold_isConfigSend = false;
        }

        public void start(final boolean isFast, final boolean is716616, final boolean live, boolean decoderFlag){

            // A fresh DecodeTask starts with isRunning false, so this stop runs only if start is
            // called twice on the same task.
            if(isRunning){
                stop();
            }
            tickCount = 0;

            isRunning = true;
            isExecuting = false;

            // The decoder is only constructed here. Its initialize call is deferred to the first
            // timer tick, so it runs on the timer thread.
            libDecoder = new SVVideoLibDecoder(decoderFlag);

            pullerTimer = new Timer();
            // Fixed-delay schedule with no initial delay and a 1 ms period. Each tick does at most
            // an initialize, or one decodeH264 call followed by a terminate check.
            pullerTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    final int THREAD_PRIOTITY = Process.THREAD_PRIORITY_BACKGROUND; // Schedule Background priority
                    // The priority is set on every tick and applies to the Timer's own thread.
                    Process.setThreadPriority(THREAD_PRIOTITY);

                    try{
                        // UNINT and TERMINATE both fall through to the else branch, which
                        // initializes only while isRunning is set.
                        if(libDecoderState != LIB_DECODER_STATE_UNINT && libDecoderState != LIB_DECODER_STATE_TERMINATE) {
                            if(libDecoderState == LIB_DECODER_STATE_RUN){
                                if (isRunning && !isExecuting) {

                                    // Retrieve image data from buffer & request image decode (SDK Native Method)
                                    decodeH264(isFast);
                                }
                                // After a stop clears isRunning, the same thread that decodes also
                                // terminates, so terminate never overlaps a pushPacket. Setting
                                // the state to TERMINATE releases stop()'s first wait loop.
                                if (!isRunning && !isExecuting) {
                                    isExecuting = true;
                                    // Terminate the decoder once stopped
                                    libDecoder.terminate();
                                    libDecoder = null;
                                    isExecuting = false;
                                    libDecoderState = LIB_DECODER_STATE_TERMINATE;
                                }
                            }
                        }else if(isRunning && !isExecuting){
                            isExecuting = true;
                            // Decoder init (SDK Native Method)
                            libDecoder.initialize(yuvDataBuffer, is716616, live, SVVideoPacket.VideoCodec.H264);
                            isExecuting = false;
                            // RUN is set only after initialize returns, so decoding starts on the
                            // following tick.
                            libDecoderState = LIB_DECODER_STATE_RUN;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 0, 1);
        }

        private void decodeH264(boolean isFast){

            // Set before the isRunning check so that the stop methods' wait loops see a decode in
            // progress. The finally block clears it on every exit, including exceptions.
            isExecuting = true;

            try{

                if(!isRunning)
                {
                    isExecuting = false;
                    return; //return if the thread is not running already
                }

                SVVideoPacket packet = null;
                boolean isConfigSend = false;

                // A held packet takes priority over the buffer, so frames are pushed in the order
                // they were popped.
                if(hold_Packet == null)
                {
                    packet = videoDataBuffer.pop();
                    isConfigSend = false;
                }
                else
                {
                    packet = hold_Packet;
                    isConfigSend = hold_isConfigSend;
                    hold_Packet = null;
                }

                if(packet != null){

                    byte[] packetData_H264 = packet.getPacketData();
                    // configLength counts the leading bytes of the packet that carry decoder
                    // configuration. For example, 1000 bytes with configLength 30 push bytes 0–29
                    // as config, then bytes 30–999 (970 bytes) as the frame.
                    Integer configLength = packet.getConfigLength();
                    Integer counter = 0;

                    byte[] h264data = null;

                    // The config has not been accepted yet, so it is pushed first with the config
                    // flag set and with no GOP info.
                    if (configLength > 0 && !isConfigSend) {
                        byte[] configData = new byte[configLength];
                        for (int i = 0; i < configLength; i++) {
                            configData[i] = packetData_H264[i];
                        }
                        // DECODE: setting configs of H264
                        if (!libDecoder.pushPacket(configData, true, packet.getStart(), isFast, false, false, 0, packet.getVideoFormat(), packet.isFisheyeImage(), packet.getFisheyeInstallation(), packet.isReceiveSdrecStatus(), packet.getSdrecStatus1(), packet.getSdrecStatus2(), packet.getImageStyle())) {
                            // A rejected push keeps the packet for the next tick, up to 999 times
                            // in a row. On the next failure the whole video buffer is reset and
                            // this packet is dropped, because hold_Packet was already cleared when
                            // the packet was taken.
                            if (trialDecode < 999) {
                                hold_Packet = packet;
                                hold_isConfigSend = false;
                                trialDecode++;
                                isExecuting = false;
                                return;
                            }
                            videoDataBuffer.reset();
                            trialDecode = 0;
                            isExecuting = false;
                            return;
                        }
                        trialDecode = 0;
                        counter = packetData_H264.length - configLength;
                        h264data = new byte[counter];
                        for (int i = 0; i < counter; i++) {
                            h264data[i] = packetData_H264[i + configLength];
                        }
                    } else if (configLength > 0 && isConfigSend) {
                        counter = packetData_H264.length - configLength;
                        h264data = new byte[counter];
                        for (int i = 0; i < counter; i++) {
                            h264data[i] = packetData_H264[i + configLength];
                        }
                    } else {
                        // Without config bytes the packet's own array is pushed, with no copy.
                        h264data = packetData_H264;
                    }
                    // DECODE:
                    if (!libDecoder.pushPacket(h264data, false, packet.getStart(), isFast, packet.isGOPFirstFrame(), packet.isGOPLastFrame(), packet.getGOPFrameCount(), packet.getVideoFormat(), packet.isFisheyeImage(), packet.getFisheyeInstallation(), packet.isReceiveSdrecStatus(), packet.getSdrecStatus1(), packet.getSdrecStatus2(), packet.getImageStyle())) {
                        if (trialDecode < 999) {
                            hold_Packet = packet;
                            hold_isConfigSend = true;
                            trialDecode++;
                            isExecuting = false;
                            return;
                        }
                        videoDataBuffer.reset();
                        trialDecode = 0;
                    } else
                        trialDecode = 0;

                }else{
                    // DECODE: Waiting new message
                    libDecoder.pushPacket(null, false, false, isFast, false, false, 0, SVVideoPacket.VideoCodec.None, false, 0, false, 0, 0, 0); //Native Method
                }
            } finally {
                isExecuting = false;
            }
        }


        public void startTranscode(boolean isFast, boolean is716616, boolean live,  boolean yuvRotationMoveFlg){

            // Unlike start, this creates and initializes the native decoder on the caller's
            // thread, and libDecoderState stays UNINT. As a result, stop() alone neither waits for
            // the decoder nor terminates it.
            tickCount = 0;
            isRunning = true;
            isExecuting = false;

            // Create and initialize a new NativeDecoder
            libDecoder = new SVVideoLibDecoder(yuvRotationMoveFlg);
            libDecoder.initialize(yuvDataBuffer, is716616, live, SVVideoPacket.VideoCodec.H264);

            hold_Packet = null;
            hold_isConfigSend = false;

            if(pullerTimer != null)
            { pullerTimer.cancel(); }
            pullerTimer = new Timer();
            // Fixed-rate schedule with a 10 ms period. Each tick calls decodeH264 directly,
            // without the state machine used by start.
            pullerTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {

                    // The raised priority is applied only while the task is running, and it stays
                    // on the timer thread for later ticks.
                    if(isRunning){
                        // Raise H264 Decode Worker Thread Priority, in attempt of lowering decoder latency
                        int THREAD_PRIOTITY = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                        Process.setThreadPriority(THREAD_PRIOTITY);
                    }

                    try{
                        if (!isExecuting) {
                            // Retrieve image data from buffer & request image decode (SDK Native Method)
                            decodeH264(isFast);
                        }
                        else
                        {
                            SVLog.log(TAG,"startTranscode schedule isExecuting("+isExecuting+")");
                        }
                    } catch (Exception e){
                        SVLog.log(TAG,"startTranscode schedule exception " + e.getMessage());
                        e.printStackTrace();
                    }

                }
            }, 0, 10);
        }

        private void stopAbandon() {
            // Order matters: clear isRunning, cancel the timer, wait up to about one second for an
            // in-flight decode, and only then terminate the native decoder on this thread. This
            // keeps terminate away from a pushPacket that is seen running.
            isRunning = false;
            if (pullerTimer != null) {
                pullerTimer.cancel();
                pullerTimer = null;
            }

            int stop_state_timerCheck = 100;
            while (isExecuting && stop_state_timerCheck > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stop_state_timerCheck--;
            }

            if (null != libDecoder) {
                libDecoder.terminate();    //Native Method
                libDecoder = null;
            }
            hold_Packet = null;
            hold_isConfigSend = false;
        }

        /**
         * Runs stopAbandon and then stop. The latch argument is not read here.
         */
        public void stopTranscode(CountDownLatch latchH264) {
            SVLog.crudlog(TAG, "CRUD_STOP stopTranscode() start");
            stopAbandon();
            stop();
        }
        
        /**
         * Each stats getter returns 0 once stopAbandon or the timer thread has nulled libDecoder.
         */
        public int getStatDecodedCount(){
        	if(null != libDecoder){ 
        		return libDecoder.getStatDecodedCount();
        	}
        	return 0;
        } 
        
        public int getStatDecodedTotalCount(){
        	
        	if(null != libDecoder){ 
        		return libDecoder.getStatDecodedTotalCount();
        	}
        	return 0;
        	
        } 

        public long getStatDecodedLastError(){
            if(null != libDecoder){
                return libDecoder.getStatDecodedLastError();
            }
            return 0;
        }
        public int getStatDecodedErrorTotalCount(){

            if(null != libDecoder){
                return libDecoder.getStatDecodedErrorTotalCount();
            }
            return 0;

        }
    }
}
