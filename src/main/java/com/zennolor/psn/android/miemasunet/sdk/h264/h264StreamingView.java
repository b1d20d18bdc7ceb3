/*
 * Keeps a process-wide registry that pairs each caller-supplied id with a VideoCodec that draws to
 * a SurfaceTexture and an h264RtpReceiver that feeds it NAL units. create builds both, wires the
 * receiver's outpin to the decoder and subscribes to the decoder's "state" key. getRtpInputPin
 * hands out the receiver so that RTP packets for the id can be pushed into it. start, stop and
 * destory act on the decoder found by id. observeValueForKeyPath turns decoder state changes into
 * h264LiveAppStreamingEvent callbacks on the single delegate, carrying the user object from
 * create. The list and the delegate are guarded by the instance lock, and only sharedLib creates
 * the list.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.List;

public class h264StreamingView implements LIVObservable.Observer {

    private static h264StreamingView _adaptInstance = null;

    /**
     * One entry per id, holding the decoder, its RTP receiver and the caller's user object.
     */
    private static class DecoderItem
    {
        Object DecId;
        VideoCodec Decoder;
        h264RtpReceiver rtp;
        Object user;

    }

    /**
     * The single delegate for decoder events; while it is null, events are dropped.
     */
    private h264LiveAppStreamingViewDelegate event;
    private List<DecoderItem> DecoderArray;
    private Surface mSurface;

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.event(evt)
    //--------------------------------------------------------------------------------------------------
    synchronized public void event(h264LiveAppStreamingViewDelegate evt)
    {
        this.event = evt;
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.sharedLib()
    //--------------------------------------------------------------------------------------------------
    static public h264StreamingView sharedLib()
    {
        // The class-level lock ensures that the instance and its list are created only once.
        synchronized (h264StreamingView.class)
        {
            if (_adaptInstance == null)
            {
                _adaptInstance = new h264StreamingView();
                _adaptInstance.DecoderArray = new ArrayList<DecoderItem>();
            }
        }

        return _adaptInstance;
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.addDecoder(dec, sId)
    //--------------------------------------------------------------------------------------------------
    private DecoderItem addDecoder(VideoCodec dec, Object sId)
    {
        DecoderItem o;

        synchronized (this)
        {
            // Reusing an id replaces the decoder but keeps the old rtp and user until create
            // overwrites them.
            o = searchDecoder(sId);

            if (o == null)
            {
                o = new DecoderItem();
                o.DecId = sId;
                DecoderArray.add(o);
            }

            o.Decoder = dec;
        }

        UTLLogger.D("dec: %d", this.DecoderArray.size());
        return o;
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.delDecoder(dec, sId)
    //--------------------------------------------------------------------------------------------------
    private void delDecoder(VideoCodec dec, Object sId)
    {
        DecoderItem o;

        synchronized (this)
        {
            o = searchDecoder(sId);
            if (o == null)
            {
                return;
            }
            // An entry is removed only while it still holds this exact decoder, so a decoder
            // created later under the same id is not removed by an older destory.
            if (o.Decoder != dec)
            {
                return;
            }

            o.Decoder = null;
            o.DecId = null;
            o.user = null;
            o.rtp = null;
            DecoderArray.remove(o);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.searchDecoder(sId)
    //--------------------------------------------------------------------------------------------------
    private DecoderItem searchDecoder(Object sId)
    {
        synchronized (this)
        {
            // Matches ids by equals; the lock is reentrant for callers that already hold it.
            for (DecoderItem o : DecoderArray)
            {
                if (o.DecId.equals(sId))
                {
                    return o;
                }
            }
            return null;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.create(sId, videoLayer, user)
    //--------------------------------------------------------------------------------------------------
    public VideoCodec create(Object sId, SurfaceTexture videoLayer, Object user)
    {
        // The decoder draws to the given SurfaceTexture and receives NAL units from the receiver
        // created next to it.
        VideoCodec dec = new VideoCodec(videoLayer);
        h264RtpReceiver rtp = new h264RtpReceiver();
        DecoderItem o;

        o = this.addDecoder(dec, sId);
        o.rtp = rtp;
        o.user = user;

        // From here on, every NAL unit the receiver completes goes to this decoder's naluInput.
        rtp.outpin = dec;
        // The observer is added last, after the entry holds its user, so the decoder's state
        // callbacks can find the user.
        dec.addObserver(this, "state", sId);
        return dec;
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.start(sId)
    //--------------------------------------------------------------------------------------------------
    public void start(Object sId)
    {
        DecoderItem o = searchDecoder(sId);

        if (o != null)
        {
            o.Decoder.start();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.stop(sId)
    //--------------------------------------------------------------------------------------------------
    public void stop(Object sId)
    {
        DecoderItem o = searchDecoder(sId);

        if (o != null)
        {
            // Resets the decoder but leaves the entry and its receiver registered; only destory
            // removes them.
            o.Decoder.reset();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.destory(sId)
    //--------------------------------------------------------------------------------------------------
    public void destory(Object sId)
    {
        DecoderItem o = searchDecoder(sId);
        VideoCodec dec;

        if (o == null)
        {
            return;
        }
        dec = o.Decoder;

        // The observer is removed before stop, so state changes caused by stopping are not
        // reported through this object.
        dec.removeObserver(this, "state");
        dec.stop();

        this.delDecoder(dec, sId);
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.getRtpInputPin(sId)
    //--------------------------------------------------------------------------------------------------
    public h264RtpReceiver getRtpInputPin(Object sId)
    {
        // Callers push RTP packets for this id into the returned receiver; null means the id is
        // not registered.
        DecoderItem o = searchDecoder(sId);

        if (o != null)
        {
            return o.rtp;
        }
        else
        {
            return null;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.getLayer(sId)
    //--------------------------------------------------------------------------------------------------
    public SurfaceTexture getLayer(Object sId)
    {
        DecoderItem o = searchDecoder(sId);
        SurfaceTexture layer;

        if (o != null)
        {
            layer = o.Decoder.videoLayer;
        }
        else
        {
            layer = null;
        }
        return layer;
    }

    //--------------------------------------------------------------------------------------------------
    // h264StreamingView.observeValueForKeyPath(keyPath, object, sId)
    //--------------------------------------------------------------------------------------------------
    @Override
    public void observeValueForKeyPath(String keyPath, Object object, Object sId)
    {
        // The cast relies on this observer being registered only on VideoCodec objects, as create
        // does.
        VideoCodec dec = (VideoCodec)object;
        DecoderItem o;
        Object user;

        synchronized (this)
        {
            o = searchDecoder(sId);

            if (o != null)
            {
                user = o.user;
            }
            else
            {
                user = null;
            }

            // Events are suppressed when no delegate is set or the id has no user, which includes
            // entries created with a null user.
            if (this.event == null || user == null)
            {
                return;
            }

            if ("state".equals(keyPath))
            {
                // Each of these five decoder states maps to one event, and any other state
                // produces no callback; the delegate runs with the registry lock held.
                if (dec.state() == VideoCodec.DecoderState.RUNNING)
                {
                    this.event.decoderEvent(h264LiveAppStreamingEvent.STREAMING, dec, sId, user);
                }
                else if (dec.state() == VideoCodec.DecoderState.STOP)
                {
                    this.event.decoderEvent(h264LiveAppStreamingEvent.STOP, dec, sId, user);
                }
                else if (dec.state() == VideoCodec.DecoderState.ERR)
                {
                    this.event.decoderEvent(h264LiveAppStreamingEvent.ERROR, dec, sId, user);
                }
                else if (dec.state() == VideoCodec.DecoderState.NO_SUPPORT)
                {
                    this.event.decoderEvent(h264LiveAppStreamingEvent.NO_SUPPORT, dec, sId, user);
                }
                else if (dec.state() == VideoCodec.DecoderState.FAILURE)
                {
                    this.event.decoderEvent(h264LiveAppStreamingEvent.FAILURE, dec, sId, user);
                }
            }
        }
    }

    /**
     * Receives each reported decoder state change together with the id given to create and its
     * stored user, which is never null here.
     */
    public interface h264LiveAppStreamingViewDelegate
    {
        public void decoderEvent(h264LiveAppStreamingEvent evt, VideoCodec dec, Object sessionID, Object user);
    }
}
