/*
 * Streams one-way audio from a network camera, decodes it with the native G726DecodeIF routine and
 * feeds the PCM to a LIVAudioPlay. startVoiceStart sends the BB or iPro request for the CGI type.
 * The URLSession override posts a first-data message to mVoiceHandler, then blocks while
 * readBBData or readiProData parse the multipart body with read and pass audio bytes to
 * g726Decode. stopVoiceStart sets mStopFlag, which ends the read loops and silences their errors.
 * A stream that ends by itself is reported as a connection error and then, on the handler thread,
 * as didCompleteVoiceStart.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.os.Handler;
import android.os.Message;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVAudioPlay;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NWCVoiceStart extends NWCBase
{
	/**
	 * G726DecodeIF needs this library; if it cannot be loaded, class initialisation fails with
	 * UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("miemasu");
	}



	private NWCVoiceStartDelegate mDelegate;



	private String mRequestURL = "";

	private CgiStatus mCgiStatus = CgiStatus.None;
	private NWCCgiType mCgiType = null;

	private String miProUid = "";
	private int miBitRate = 0;

	private LIVAudioPlay mLivAudioPlay = null;
	/**
	 * Set by stopVoiceStart on another thread and polled by every read loop; while it is true,
	 * exceptions raised during reading are dropped instead of reported.
	 */
	protected boolean mStopFlag = false;

	private Object mObjLock = new Object();

	private String mAuthInfo = "";
	private boolean mDidFirstDataGet = false;

	/**
	 * Set by URLSession after a "Stream End" failure and checked by the STREAM_END handler;
	 * startVoiceStart and stopVoiceStart clear it, so a stop made before the handler runs
	 * suppresses didCompleteVoiceStart.
	 */
	private boolean mCritical =  false;

	public enum CgiStatus
	{
		None(-1),

		SEND_BBNphAudio(2000),
		RES_BBNphAudio(2001),

		SEND_iProConnectStart(2002),
		RES_iProConnectStart(2003),



		STREAM_END(-2)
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

	public interface NWCVoiceStartDelegate
	{

		void didGetFirstVoiceStart();
		/**
		 * 終わり
		 */
		void didCompleteVoiceStart();

		void occurConnectionError(Exception e,NWCErrorClass i_class);

		void occurAuthenticationErrorInClass(NWCErrorClass i_class);
	}
	public void delegate(NWCVoiceStartDelegate i_delegate)
	{
		mDelegate = i_delegate;
	}

	@Override
	public NWCVoiceStart initWithCameraInfo(NWCDataCameraInfo i_cameraInfo)
	{
		super.initWithCameraInfo(i_cameraInfo);
		mDidFirstDataGet = false;
		return this;
	}


	@Override
	protected void finalize() throws Throwable
	{
		stopVoiceStart();
		super.finalize();
	}



	/**
	 * Nothing is sent unless camera info exists, no connection is open, a player is given and, for
	 * iPro, the uid is non-empty. g726Decode produces samples only when i_bitRate is 32 or 16.
	 */
	public boolean startVoiceStart(String i_uid,int i_bitRate,LIVAudioPlay i_livAudioPlay,boolean i_useLocalConnect,String i_authInfo)
	{
		mCritical = false;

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
		// Cleared before the request goes out; a flag left over from an earlier stop would
		// otherwise end the read loops at once.
		mStopFlag = false;
		mAuthInfo = i_authInfo;
		if(null == i_livAudioPlay)
		{
			UTLLogger.E("【エラー】あってはならないエラー[4]");
			return false;
		}
		if( mCgiType == NWCCgiType.BB)
		{
			sendCgiBBNphAudio();
		}
		else if( mCgiType == NWCCgiType.Ipro)
		{
			if(null == i_uid || 0 >= i_uid.length())
			{
				UTLLogger.E("【エラー】あってはならないエラー[3]");
				return false;
			}
			miProUid = i_uid;
			sendCgiiProConnectStart();
		}
		else
		{
			UTLLogger.E("【エラー】あってはならないエラー[2]");
			return false;
		}

		miBitRate = i_bitRate;

		mLivAudioPlay = i_livAudioPlay;


		return true;
	}

	/**
	 * Does not wait for the reading thread: the loops see the flag or the dropped connection and
	 * return, and whatever they throw is dropped.
	 */
	public void stopVoiceStart()
	{
		mStopFlag = true;
		mCritical = false;
		disconnect();
	}

	private void sendCgiBBNphAudio()
	{
		String url = "";

		url += mRequestURL;
		url += "nphAudio";

		connect(url);
	}

	private void sendCgiiProConnectStart()
	{
		String url = "";

		url += mRequestURL;
		url += "cgi-bin/audio?connect=start&protocol=http&mode=in";

		url += "&UID=";
		url += miProUid;

		url += "&stream=1";

		connect(url,true,mAuthInfo);
	}


	@Override
	protected void URLSession(int i_httpStatus,String i_response,InputStream i_inputStream,Exception i_e)
	{
		if(i_e != null)
		{
			if(null != mDelegate)
			{
				mDelegate.occurConnectionError(i_e, NWCErrorClass.VoiceStart);
			}
		}
		else
		{
			if(401 == i_httpStatus)
			{
				if(null != mDelegate)
				{
					mDelegate.occurAuthenticationErrorInClass(NWCErrorClass.VoiceStart);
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
						mDelegate.occurConnectionError(new NWCError(-1), NWCErrorClass.VoiceStart);
					}
				}
				else
				{
						// The first-data message is posted before any audio is read, so
						// didGetFirstVoiceStart fires when the response arrives, not when sound is
						// decoded.
						try
						{
							if(true == mCgiType.equals( NWCCgiType.BB) )
							{
								mVoiceHandler.sendEmptyMessage(CgiStatus.SEND_BBNphAudio.getInt());
								readBBData(i_inputStream);
							}
							else if(true == mCgiType.equals( NWCCgiType.Ipro))
							{
								mVoiceHandler.sendEmptyMessage(CgiStatus.SEND_iProConnectStart.getInt());
								readiProData(i_inputStream);
							}
							else
							{
								UTLLogger.E("【エラー】カメラの音声取得に失敗しました[4]");
							}
						}
						catch (Exception e)
						{
							// Every read failure is first reported as occurConnectionError. Only
							// the "Stream End" message thrown by read or the chunk loops also
							// queues STREAM_END, which leads to didCompleteVoiceStart.
							URLSession(-1,null,null,e);
							if ((null != e.getMessage()) && (e.getMessage().equals("Stream End")))
							{
								mCritical = true;
								mVoiceHandler.sendEmptyMessage(CgiStatus.STREAM_END.getInt());
							}
						}
				}
			}
		}
	}







	/**
	 * Looks for a BB part header: a --myboundary line, a Content-type: audio/ line (this exact
	 * case) and an empty line, and restarts at any mismatch. After that it never returns to header
	 * parsing. It decodes each chunk of up to 4096 bytes as it arrives, until disconnect, stop or
	 * end of stream.
	 */
	protected void readBBData(InputStream i_inputStream) throws Exception
	{
		synchronized (mObjLock)
		{
			try
			{
				if (null == i_inputStream)
				{
					throw new Exception("inputStream設定なし");
				}

				BufferedInputStream inputStream = new BufferedInputStream(i_inputStream);
				ByteArrayOutputStream streamPcm = new ByteArrayOutputStream();

				boolean gyroMode = true;
				byte[] data;
				while (true == isConnect() && true != mStopFlag)
				{
					data = read(inputStream);
					String line = new String(data, "UTF-8");
					// String.matches tests the whole line, so the boundary line must be exactly
					// --myboundary.
					if (false == line.matches("^--myboundary"))
					{
						continue;
					}

					data = read(inputStream);
					line = new String(data, "UTF-8");
					if (false == line.matches("^Content-type: audio/.+"))
					{
						continue;
					}

					data = read(inputStream);
					line = new String(data, "UTF-8");

					if (0 < line.length())
					{
						continue;
					}

					byte[] buffer = new byte[4096];


					while (true == isConnect() && true != mStopFlag)
					{

						int length = inputStream.read(buffer, 0, buffer.length);
						if(length == -1)
						{
							throw new IOException("Stream End");
						}

						streamPcm.write(buffer, 0, length);

						byte[] streamPcmBuffer = streamPcm.toByteArray();

						// The decoder gets 1 for the first chunk only and 0 afterwards.
						g726Decode(streamPcmBuffer, (short)(gyroMode ? 1 : 0));

						streamPcm.reset();

						gyroMode = false;

					}
				}

			}
			catch(Exception e)
			{
				if(false == mStopFlag)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Reads one part per pass: --myboundary, Content-Type: audio/, Content-Length, an empty line,
	 * then one identifier byte that must be 0x00, then the coded audio.
	 */
	protected void readiProData(InputStream i_inputStream) throws Exception
	{
		synchronized (mObjLock)
		{
			try
			{
				if (null == i_inputStream)
				{
					throw new Exception("inputStream設定なし");
				}

				BufferedInputStream inputStream = new BufferedInputStream(i_inputStream);
				ByteArrayOutputStream streamPcm = new ByteArrayOutputStream();

				boolean gyroMode = true;

				byte[] data;
				byte[] identifier = new byte[1];

				while (true == isConnect() && true != mStopFlag)
				{
					data = read(inputStream);
					String line = new String(data, "UTF-8");
					if (false == line.matches("^--myboundary"))
					{
						continue;
					}

					data = read(inputStream);
					line = new String(data, "UTF-8");
					if (false == line.matches("^Content-Type: audio/.+"))
					{
						continue;
					}

					data = read(inputStream);
					line = new String(data, "UTF-8");
					if (false == line.matches("^Content-Length:[\\s|\\d]+"))
					{
						continue;
					}

					Matcher matcher = Pattern.compile("^Content-Length:([\\s|\\d]+)", Pattern.MULTILINE).matcher(line);
					if (false == matcher.find())
					{
						continue;
					}
					int contentLength = Integer.parseInt(matcher.group(1).trim());

					data = read(inputStream);
					line = new String(data, "UTF-8");

					if (0 < line.length())
					{
						continue;
					}

					int identifierLength = inputStream.read(identifier, 0, identifier.length);

					if(identifierLength <= 0)
					{
						continue;
					}

					// A rejected part's body is left in the stream, so the outer loop reads
					// through it line by line until the next boundary.
					if (0x00 != identifier[0])
					{
						UTLLogger.E("【エラー】iProカメラの異常音声データを受信[5]");
						continue;
					}
					// The identifier byte counts toward Content-Length: a value of 161 gives a
					// pcmLength of 160 bytes.
					int pcmLength = contentLength - identifierLength;
					if (pcmLength < 0)
					{
						continue;
					}

					byte[] buffer = new byte[4096];

					// Read until the whole audio payload of this part has arrived
					while (true == isConnect() && true != mStopFlag)
					{
						// Each read is capped at the bytes this part still lacks, so the next
						// part's headers stay in the stream; with pcmLength 0 the read asks for 0
						// bytes and the loop breaks at once.
						int length = inputStream.read(buffer, 0, Math.min(buffer.length, pcmLength - streamPcm.size()));
						if(length == -1)
						{
							throw new IOException("Stream End");
						}
						streamPcm.write(buffer, 0, length);

						if(streamPcm.size() >= pcmLength)
						{
							break;
						}


					}

					byte[] streamPcmBuffer = streamPcm.toByteArray();

					g726Decode(streamPcmBuffer, (short)(gyroMode ? 1 : 0));

					streamPcm.reset();

					gyroMode = false;

				}
			}
			catch(Exception e)
			{
				if(false == mStopFlag)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Returns one line without its CRLF; a 0x0D not followed by 0x0A is dropped and the next byte
	 * kept. End of stream throws "Stream End", the message URLSession looks for. A stop or
	 * disconnect mid-line returns the partial line.
	 */
	protected byte[] read(BufferedInputStream i_inputStream) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			while ((true == isConnect()) && (true != mStopFlag))
			{
				int b = i_inputStream.read();
				if (b == -1)
				{
					throw new IOException("Stream End");
				}
				if (b == 0x0D)
				{
					b = i_inputStream.read();
					if (b == 0x0A)
					{
						break;
					}
					else
					{
						outputStream.write(b);
					}
				}
				else
				{
					outputStream.write(b);
				}
			}

		}
		catch (IOException e)
		{
			throw e;
		}

		return outputStream.toByteArray();
	}









	/**
	 * Unpacks each coded byte into one short per code, and pcm gets two bytes per code. At 32 a
	 * byte holds two 4-bit codes, at 16 four 2-bit codes. So 160 input bytes give 320 codes and
	 * 640 pcm bytes at 32, or 640 codes and 1280 bytes at 16. Any other rate leaves pcmLength 0,
	 * so empty buffers are passed on.
	 */
	private void g726Decode(byte[] g726,short gyro)
	{
		
		long g726DataLength = g726.length;
		long pcmLength = 0;
		int bitsPerSample = 0;

		if(32 == miBitRate)
		{
			pcmLength = (g726DataLength * 2);
			bitsPerSample = 4;
		}
		else if(16 == miBitRate)
		{
			pcmLength = (g726DataLength * 4);
			bitsPerSample = 2;
		}
		else
		{

			UTLLogger.E("【エラー】あってはならないエラー(ビットレートが異常:%d)",miBitRate);
		}

		short[] g726buffer = new short[(int)pcmLength];

		byte[] pcm = new byte[(int)pcmLength * 2];

		if(mCgiType == NWCCgiType.BB)
		{
			for(int i = 0 ; i < g726DataLength; ++i)
			{
				int index = (i * 2);
				// BB puts the low nibble first; masking before the shift keeps each code in 0 to
				// 15 despite Java's signed bytes.
				g726buffer[index + 1] = (short)((short)(g726[i] & 0xF0) >> 4);
				g726buffer[index]     = (short)((short)g726[i] & 0x0F);
			}
		}
		else if(mCgiType == NWCCgiType.Ipro)
		{
			if(32 == miBitRate)
			{
				for(int i = 0 ; i < g726DataLength; ++i)
				{
					int index = (i * 2);
					// iPro at 32 takes the high nibble first.
					g726buffer[index]     = (short)((short)(g726[i] & 0xF0) >> 4);
					g726buffer[index + 1] = (short)((short)g726[i] & 0x0F);
				}
			}
			else
			{
				for(int i = 0 ; i < g726DataLength; ++i)
				{
					int index = (i * 4);
					// Four 2-bit codes per byte, highest bits first, filling the four-times-longer
					// buffer.
					g726buffer[index]     = (short)((short)(g726[i] & 0xC0) >> 6);
					g726buffer[index + 1] = (short)((short)(g726[i] & 0x30) >> 4);
					g726buffer[index + 2] = (short)((short)(g726[i] & 0x0C) >> 2);
					g726buffer[index + 3] = (short)(g726[i] & 0x03);
				}

			}

		}
		else
		{
			UTLLogger.E("【エラー】あってはならないエラー(CGIタイプが異常:%d)",mCgiType);
		}

		G726DecodeIF(g726buffer, pcm, pcmLength, (short)bitsPerSample, gyro);

		if(null != mLivAudioPlay)
		{
			mLivAudioPlay.stream(pcm,pcm.length);
		}
	}












	private static native void G726DecodeIF(short[] g726,byte[] pcm,long pcmLength,short bitsPerSample,short gyro);

	/**
	 * Built with the no-argument constructor, so delegate callbacks run on the looper of the
	 * thread that created this object, not on the reading thread.
	 */
	final Handler mVoiceHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CgiStatus state = CgiStatus.getType(msg.what);
			if(state.equals(CgiStatus.SEND_BBNphAudio))
			{
				mCgiStatus = CgiStatus.RES_BBNphAudio;
				mDelegate.didGetFirstVoiceStart();

			}
			else if(state.equals(CgiStatus.SEND_iProConnectStart))
			{
				mCgiStatus = CgiStatus.RES_iProConnectStart;
				mDelegate.didGetFirstVoiceStart();
			}
			else if (state.equals(CgiStatus.STREAM_END))
			{
				// Checked at delivery time because stopVoiceStart may have cleared mCritical after
				// STREAM_END was queued.
				if(mCritical)
				{

					disconnect();
					UTLLogger.E("StreamEnd Exception " + " connection::" + isConnect());
					mDelegate.didCompleteVoiceStart();
				}
			}
		}
	};



}
