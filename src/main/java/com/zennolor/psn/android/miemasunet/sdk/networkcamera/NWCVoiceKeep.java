/*
 * Keeps an iPro camera voice session alive by sending a keep_alive CGI request on a Timer and
 * reporting each outcome to an NWCVoiceKeepDelegate. startKeepAlive resolves the camera URL and
 * CGI type, then starts the timer. stopKeepAlive cancels the timer, disconnects and resets
 * mCgiStatus. Each tick runs sendCGIiProKeepAlive on the Timer thread, which marks the round as
 * SEND and calls connect. The URLSession override turns the result into an error callback or a
 * message to mVoiceHandler, and that handler reports completion on its own looper thread.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.os.Handler;
import android.os.Message;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class NWCVoiceKeep extends NWCBase
{
	private NWCVoiceKeepDelegate mDelegate;



	private String mRequestURL = "";

	/**
	 * Set on the Timer thread just before each request and posted by URLSession to mVoiceHandler;
	 * only SEND_iProKeepAlive leads to didCompleteVoiceKeepAlive.
	 */
	private CgiStatus mCgiStatus = CgiStatus.None;
	private NWCCgiType mCgiType = null;

	/**
	 * Used as both the first delay and the period in milliseconds: with 30000 the first keep_alive
	 * goes out 30 s after startKeepAlive and then every 30 s.
	 */
	private int mCgiiProKeepAliveTimerInterVal = 30000;
	private Timer mCgiiProKeepAliveTimer = null;

	private String miProUid = "";

	private Object mObjLock = new Object();




	public enum CgiStatus
	{
		None(-1),

		SEND_iProKeepAlive(1000),
		RES_iProKeepAlive(1001)
		;
		private final int mStatus;
		private CgiStatus(int i_status)
		{
			mStatus = i_status;
		}

		public int getInt()
		{
			return mStatus;
		}

		public static CgiStatus getType(int i_status)
		{
			for(CgiStatus item : values())
			{
				if(item.getInt() == i_status)
				{
					return item;
				}
			}
			return None;
		}
	}

	public interface NWCVoiceKeepDelegate
	{

		void didCompleteVoiceKeepAlive();

		void occurConnectionError(Exception e,NWCErrorClass i_class);

		void occurAuthenticationErrorInClass(NWCErrorClass i_class);
	}
	public void delegate(NWCVoiceKeepDelegate i_delegate)
	{
		mDelegate = i_delegate;
	}

	@Override
	public NWCVoiceKeep initWithCameraInfo(NWCDataCameraInfo i_cameraInfo)
	{
		super.initWithCameraInfo(i_cameraInfo);
		return this;
	}


	@Override
	protected void finalize() throws Throwable
	{
		stopKeepAlive();
		super.finalize();
	}



	/**
	 * Camera info must be set and no connection may be open. For BB it returns true but schedules
	 * nothing, so only iPro gets periodic requests.
	 */
	public boolean startKeepAlive(String i_uid,boolean i_useLocalConnect)
	{
		if( null == mCameraInfo() )
		{
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}

		if(true == isConnect())
		{
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return false;
		}
		mRequestURL = getCameraURL(i_useLocalConnect);
		mCgiType = cgiType(NWCCgiCommand.Voice);
		if( mCgiType == NWCCgiType.BB)
		{
		}
		else if( mCgiType == NWCCgiType.Ipro)
		{
			if(null == i_uid || 0 >= i_uid.length())
			{
				UTLLogger.E("【エラー】あってはならないエラー[3]");
				return false;
			}
			miProUid = i_uid;
			startTimerCgiiProKeepAlive();
		}
		else
		{
			UTLLogger.E("【エラー】あってはならないエラー[2]");
			return false;
		}

		return true;
	}

	/**
	 * Only iPro started a timer, so BB just disconnects; resetting mCgiStatus to None makes
	 * mVoiceHandler ignore a reply that arrives after the stop.
	 */
	public void stopKeepAlive()
	{
		if( mCgiType == NWCCgiType.Ipro)
		{
			stopTimerCgiiProKeepAlive();
		}
		disconnect();
		mCgiStatus = CgiStatus.None;
	}


	/**
	 * 401 is tested before the generic status check so it reaches occurAuthenticationErrorInClass;
	 * any other failing status is fed back through this method as an exception and ends in
	 * occurConnectionError.
	 */
	@Override
	protected void URLSession(int i_httpStatus,String i_response,InputStream i_inputStream,Exception i_e)
	{
		if(i_e != null)
		{
			if(null != mDelegate)
			{
				mDelegate.occurConnectionError(i_e, NWCErrorClass.VoiceKeep);
			}
		}
		else
		{
			if(401 == i_httpStatus)
			{
				if(null != mDelegate)
				{
					mDelegate.occurAuthenticationErrorInClass(NWCErrorClass.VoiceKeep);
				}
			}
			else if(null != getHttpStatusErrorWithURLResponse(i_httpStatus))
			{
				URLSession(-1,null,null,getHttpStatusErrorWithURLResponse(i_httpStatus));
			}
			else
			{
				if(false == isConnect())
				{
					if(null != mDelegate)
					{
						mDelegate.occurConnectionError(new NWCError(-1), NWCErrorClass.VoiceKeep);
					}
				}
				else
				{
					mVoiceHandler.sendEmptyMessage(mCgiStatus.getInt());
				}
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object, not on the network or Timer thread.
	 */
	final Handler mVoiceHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(CgiStatus.getType(msg.what).equals(CgiStatus.SEND_iProKeepAlive))
			{
				mCgiStatus = CgiStatus.RES_iProKeepAlive;
				mDelegate.didCompleteVoiceKeepAlive();

			}
		}
	};

	private void sendCGIiProKeepAlive()
	{
		String url = "";

		url += mRequestURL;
		url += "cgi-bin/keep_alive?mode=audio&protocol=http";

		url += "&UID=";
		url += miProUid;

		url += "&stream=1";

		mCgiStatus = CgiStatus.SEND_iProKeepAlive;
		connect(url);
	}

	/**
	 * Any previous timer is cancelled first so repeated starts leave only one timer sending.
	 */
	private void startTimerCgiiProKeepAlive()
	{
		stopTimerCgiiProKeepAlive();
		mCgiiProKeepAliveTimer = new Timer();

		TimerTask Task = new TimerTask()
		{
			@Override
			public void run()
			{
				sendCGIiProKeepAlive();
			}
		};
		mCgiiProKeepAliveTimer.schedule(Task, mCgiiProKeepAliveTimerInterVal, mCgiiProKeepAliveTimerInterVal);
	}

	private void stopTimerCgiiProKeepAlive()
	{
		if(null != mCgiiProKeepAliveTimer)
		{
			mCgiiProKeepAliveTimer.cancel();
		}
		// Clearing the field lets the next start create a new Timer, since a cancelled Timer
		// cannot be scheduled again.
		mCgiiProKeepAliveTimer = null;
	}


}
