package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;

import java.util.LinkedList;

/**
 * Plays 16-bit PCM (SVPcmData) through an AudioTrack.
 *
 * The feeder (SVAudioHttpReceiver, SVCameraLiveReceiver through SVLiveController) hands over data
 * while {@link #isBufferEmpty()} is true, then calls {@link #startAudio()} once. A playback thread
 * takes the queued data and writes it to the AudioTrack, blocking while the track is full, so the
 * queue here stays short and the feeder keeps its own backlog. The track follows the sample rate
 * and channel count of the data and is rebuilt when they change. {@link #cleanUp()} stops and
 * releases everything; the object is not used again after it.
 */
public class SVAudioPlay {
    private static final String TAG = SVAudioPlay.class.getSimpleName();

    private final LinkedList<SVPcmData> queue = new LinkedList<SVPcmData>();
    private volatile boolean started = false;
    private volatile boolean running = false;
    private Thread playThread = null;

    private AudioTrack audioTrack = null;
    private int trackSampleRate = 0;
    private int trackChannels = 0;

    /**
     * Queues one block of PCM. Null data or a block without bytes is ignored.
     */
    public void putAudioData(SVPcmData data) {
        if (data == null || data.getPcmData() == null || data.getPcmData().length == 0) {
            return;
        }
        synchronized (queue) {
            queue.add(data);
            queue.notifyAll();
        }
    }

    /**
     * @return true when no PCM waits to be written to the track
     */
    public boolean isBufferEmpty() {
        synchronized (queue) {
            return queue.isEmpty();
        }
    }

    /**
     * @return true from startAudio until cleanUp
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Starts playback of the queued and future data. A second call does nothing.
     */
    public synchronized void startAudio() {
        if (started) {
            return;
        }
        started = true;
        running = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        }, "SVAudioPlay");
        playThread.start();
    }

    /**
     * Stops playback, drops the queued data and releases the AudioTrack.
     */
    public void cleanUp() {
        Thread t;
        synchronized (this) {
            running = false;
            started = false;
            t = playThread;
            playThread = null;
        }
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
        }
        pauseTrack();
        if (t != null) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        releaseTrack();
    }

    private void playLoop() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        while (running) {
            SVPcmData data;
            synchronized (queue) {
                while (running && queue.isEmpty()) {
                    try {
                        queue.wait(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                data = queue.peek();
            }
            AudioTrack track = prepareTrack(data.getSampleRate(), data.getChannelsPerFrame());
            byte[] pcm = data.getPcmData();
            if (track != null) {
                int off = 0;
                while (running && off < pcm.length) {
                    int n = track.write(pcm, off, pcm.length - off);
                    if (n <= 0) {
                        break;
                    }
                    off += n;
                }
            }
            // Removed only once written, so isBufferEmpty turns true when the track has taken it.
            synchronized (queue) {
                if (!queue.isEmpty() && queue.peek() == data) {
                    queue.poll();
                }
            }
        }
    }

    private synchronized AudioTrack prepareTrack(int sampleRate, int channels) {
        if (!running) {
            return null;
        }
        if (audioTrack != null && trackSampleRate == sampleRate && trackChannels == channels) {
            return audioTrack;
        }
        releaseTrackLocked();
        int channelMask = (channels >= 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            SVLog.log(TAG, "unsupported PCM format rate=" + sampleRate + " channels=" + channels);
            return null;
        }
        try {
            AudioTrack track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelMask)
                            .build())
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .setBufferSizeInBytes(minSize * 2)
                    .build();
            track.play();
            audioTrack = track;
            trackSampleRate = sampleRate;
            trackChannels = channels;
            return track;
        } catch (Exception e) {
            SVLog.log(TAG, "AudioTrack failed: " + e);
            return null;
        }
    }

    /** Pausing makes a blocked write return, so the playback thread can end. */
    private synchronized void pauseTrack() {
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
            } catch (IllegalStateException e) {
                // not playing
            }
        }
    }

    private synchronized void releaseTrack() {
        releaseTrackLocked();
    }

    private void releaseTrackLocked() {
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
            } catch (IllegalStateException e) {
                // not playing
            }
            audioTrack.release();
            audioTrack = null;
        }
        trackSampleRate = 0;
        trackChannels = 0;
    }
}
