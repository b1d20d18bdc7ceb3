/*
 * Keeps a process-wide registry of RTSP sessions keyed by a caller-supplied id and turns their
 * state changes into callbacks. create builds and registers an rtspSession, then subscribes to its
 * "state" key. start, stop, destroy and getErrorCode look the entry up by id and act on its
 * session. observeValueForKeyPath maps each state change to an h264LiveAppSessionEvent and passes
 * the user object given to create on to the single delegate set by event. The list and the
 * delegate are guarded by the instance lock, and only the instance from sharedLib gets its list
 * created, since init runs nowhere else.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.List;

public class h264Session implements LIVObservable.Observer {

    //--------------------------------------------------------------------------------------------------
    // Types
    //--------------------------------------------------------------------------------------------------
    public interface h264LiveAppSessionDelegate
    {
        /**
         * Called with the registry lock held; id is the session id, and user is the object given
         * to create, or null when the id is no longer registered.
         */
        public void sessionEvent(h264LiveAppSessionEvent evt, rtspSession rs, Object id, Object user);
    }

    /**
     * A non-static inner class, so each entry is tied to an h264Session instance.
     */
    public class SessionItem
    {
        public Object sessionId;
        public rtspSession session;
        public Object user;

        public SessionItem()
        {
            this.sessionId = null;
            this.session = null;
            this.user = null;
        }
    };

    //--------------------------------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------------------------------
    private static h264Session _adaptInstace = null;
    /**
     * Searched linearly in insertion order; each id has at most one entry, because addSession
     * reuses an existing one.
     */
    private List<SessionItem> SessionArray;
    /**
     * The single delegate for state events; while it is null, state changes are dropped.
     */
    private h264LiveAppSessionDelegate event;

    //--------------------------------------------------------------------------------------------------
    // h264Session.event(evt)
    //--------------------------------------------------------------------------------------------------
    synchronized public void event(h264LiveAppSessionDelegate evt)
    {
        this.event = evt;
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.sharedLib()
    //--------------------------------------------------------------------------------------------------
    public static h264Session sharedLib()
    {
        // The class-level lock ensures that construction and init happen only once, even when
        // several threads call this first.
        synchronized (h264Session.class)
        {
            if (_adaptInstace == null)
            {
                _adaptInstace = new h264Session();
                _adaptInstace.init();
            }
        }

        return _adaptInstace;
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.init()
    //--------------------------------------------------------------------------------------------------
    private void init()
    {
        this.SessionArray = new ArrayList<SessionItem>();
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.addSession
    //--------------------------------------------------------------------------------------------------
    private SessionItem addSession(rtspSession rtsp, Object sId)
    {
        synchronized (this)
        {
            // Registering an existing id again replaces its session but keeps the stored user
            // until the caller overwrites it.
            SessionItem o = searchSession(sId);

            if (o == null)
            {
                o = new SessionItem();
                o.sessionId = sId;
                this.SessionArray.add(o);
            }

            o.session = rtsp;
            return o;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.delSession
    //--------------------------------------------------------------------------------------------------
    private void delSession(Object sId)
    {
        synchronized (this)
        {
            SessionItem o = searchSession(sId);

            if (o != null)
            {
                // Clearing the fields before removal means the entry no longer holds the session
                // or the user object.
                o.session = null;
                o.user = null;
                o.sessionId = null;
                this.SessionArray.remove(o);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.searchSession
    //--------------------------------------------------------------------------------------------------
    private SessionItem searchSession(Object sId)
    {
        // This lock is reentrant for addSession, delSession and the observer, which already hold
        // it; ids match by equals, so equal but distinct id objects find the same entry.
        synchronized (this)
        {
            for (SessionItem o : this.SessionArray)
            {
                if (o.sessionId.equals(sId))
                {
                    return o;
                }
            }
            return null;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.Create
    //--------------------------------------------------------------------------------------------------
    public rtspSession create(
			Object sId, 
			Object user, 
			IoInterfaceDelegate eventsocket, 
			String url, 
			String authenticate)
	{
        // The session is configured and registered before the observer is added, so the first
        // state callback can already find the entry and its user.
        rtspSession one = new rtspSession();

        one.create(eventsocket, url, authenticate);
        one.sId(sId);
        // The user is set on the returned entry, replacing any earlier value for this id.
        addSession(one, sId).user = user;

        // sId is registered as the context, so it comes back as the sId argument of
        // observeValueForKeyPath.
        one.addObserver(this, "state", sId);
        return one;
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.Start()
    //--------------------------------------------------------------------------------------------------
    public void start(Object sId)
	{
        // Unknown ids and entries without a session are silently ignored.
        SessionItem o = searchSession(sId);

        if (o != null && o.session != null)
        {
            o.session.start();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.Stop()
    //--------------------------------------------------------------------------------------------------
    public void stop(Object sId)
	{
        SessionItem o = searchSession(sId);
        rtspSession one = (o != null) ? o.session : null;

        if (one != null)
        {
            one.stop();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.destroy()
    //--------------------------------------------------------------------------------------------------
    public void destroy(Object sId)
	{
        // Teardown runs in this order: clear the session's output pin, destroy the session, stop
        // observing it, then drop the entry; the entry is removed even if it had no session.
        SessionItem o = searchSession(sId);
        rtspSession rs = (o != null) ? o.session : null;

        if (rs != null)
        {
            rs.outpin(null);
            rs.destroy();
            rs.removeObserver(this, "state");
        }

        delSession(sId);
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.GetErrorCode()
    //--------------------------------------------------------------------------------------------------
    public int getErrorCode(Object sId)
	{
        SessionItem o = searchSession(sId);
        rtspSession one = (o != null) ? o.session : null;
        // Starts as the unknown-error code; only a missing entry or session yields NOT_FOUND
        // instead.
        int ret = h264LiveAppSessionErr.UNKOUWN_ERR;

        if (one != null)
        {
            // Each rtspSession error code maps to one public h264LiveAppSessionErr value.
            switch (one.error())
            {
                case rtspSession.H264_RTSP_NO_ERROR:
                    ret = h264LiveAppSessionErr.NO_ERROR;
                    break;
                case rtspSession.H264_RTSP_REMOTE_STOP:
                    ret = h264LiveAppSessionErr.REMOTE_STOP;
                    break;
				case rtspSession.H264_RTSP_LOCAL_STOP:
					ret = h264LiveAppSessionErr.LOCAL_STOP;
					break;
				case rtspSession.H264_RTSP_RETRY_OVER:
					ret = h264LiveAppSessionErr.RETRY_OVER;
					break;
				case rtspSession.H264_RTSP_NO_STREAM:
					ret = h264LiveAppSessionErr.NO_STREAM;
					break;
                case rtspSession.H264_RTSP_UNKNOWN_ERR:
                    ret = h264LiveAppSessionErr.UNKOUWN_ERR;
                    break;
				case rtspSession.H264_RTSP_CONNECT_TIMEOUT:
					ret = h264LiveAppSessionErr.CONNECT_TIMEOUT;
					break;
                case rtspSession.H264_RTSP_CONNECT_OTH_ERR:
                    ret = h264LiveAppSessionErr.CONNECT_OTH_ERR;
                    break;
                default:
                    // codes 400-599 are passed through; anything else stays 105
                    if (one.error()<400 || one.error()>=600)
                    {
                        UTLLogger.D("invalid error code %d", one.error());
                    }
                    else
                    {
                        ret = one.error();
                    }
                    break;
            }
        }
        else
        {
            ret = h264LiveAppSessionErr.NOT_FOUND;
        }
        return ret;
    }

    //--------------------------------------------------------------------------------------------------
    // h264Session.observeValueForKeyPath(keyPath, object, sId)
    //--------------------------------------------------------------------------------------------------
    @Override
    public void observeValueForKeyPath(String keyPath, Object object, Object sId)
	{
        // The cast relies on this observer being registered only on rtspSession objects, as create
        // does.
        rtspSession rs = (rtspSession)object;
        SessionItem o;
        Object foundId;

        // The delegate runs while the registry lock is held, so other threads' lookups, additions
        // and removals wait until it returns.
        synchronized (this)
        {
            if (this.event == null)
            {
                return;
            }

            if ("state".equals(keyPath))
            {
                // A session whose id is no longer registered still reports events, but with a null
                // user.
                o = searchSession(sId);

                if (o != null)
                {
                    foundId = o.user;
                }
                else
                {
                    foundId = null;
                }

                // States other than these five produce no callback.
                switch (rs.state())
                {
                case rtspSession.H264_RTSP_DISCONNECTED:
                    event.sessionEvent(h264LiveAppSessionEvent.DISCONNECED, rs, sId, foundId);
                    break;
                case rtspSession.H264_RTSP_CONNECTING:
                    event.sessionEvent(h264LiveAppSessionEvent.CONNECTING, rs, sId, foundId);
                    break;
                case rtspSession.H264_RTSP_STARTING:
                    event.sessionEvent(h264LiveAppSessionEvent.STARTING, rs, sId, foundId);
                    break;
                case rtspSession.H264_RTSP_STREAMING:
					event.sessionEvent(h264LiveAppSessionEvent.STREAMING, rs, sId, foundId);
                    break;
                case rtspSession.H264_RTSP_DISCONNECTING:
					event.sessionEvent(h264LiveAppSessionEvent.DISCONNECTING, rs, sId, foundId);
                    break;
				default:
					break;
                }
            }
        }
    }
}
