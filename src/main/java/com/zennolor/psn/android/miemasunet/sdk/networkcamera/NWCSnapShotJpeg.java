/*
 * Shows periodic still JPEG snapshots from a network camera in an ImageView. startSjpegInImageView
 * builds a snapshot CGI URL and schedules a Timer that calls connect every 1000/framerate ms, but
 * only when mIsReceive shows that the previous request has finished. The overridden URLSession
 * callback handles errors and status, then the private URLSession(InputStream) cuts one JPEG out
 * of the response by its FFD8/FFD9 markers and posts the bitmap to the view. stopSjpeg cancels the
 * timer, disconnects and clears the view, which the read loop also treats as a stop signal.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class NWCSnapShotJpeg extends NWCBase {

    public interface NWCSnapShotJpegDelegate {
    	public void didCompleteJpeg();
    	public void didGetFirstJpegdWithSize(UISize size);
    	public void onJpegSize(int size,long framecnt);
    	public void occurConnectionError(Exception error, NWCErrorClass errorClass);
    	public void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
    }

    // Delegates
	private NWCSnapShotJpegDelegate mDelegate;
    private Timer mTimer;
    private ImageView mImageView;
	/**
	 * Gate between timer ticks and requests: the tick clears it before connect, and the response
	 * callback sets it again, so requests never overlap.
	 */
	private boolean mIsReceive =  true;
    /**
     * Counts frames since the last start and persists across requests, so didGetFirstJpegdWithSize
     * fires once per start, not once per snapshot.
     */
    private long framecnt = 0;

    public void delegate(NWCSnapShotJpegDelegate delegate) {
    	this.mDelegate = delegate;
    }
    
    @Override
    public NWCSnapShotJpeg initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
    	super.initWithCameraInfo(cameraInfo);
    	mImageView = null;
    	mDelegate = null;
    	return this;
    }

    protected void finalize() throws Throwable {
    	super.finalize();

    	if( mTimer != null )
    	{
    		mTimer.cancel();
    	}
    	
    	framecnt = 0;
    }

    /**
     * Only _320x240 is accepted. The other checks match the motion stream, and each failure logs
     * and returns false.
     */
    public boolean startSjpegInImageView(ImageView imageView, boolean is_https, boolean one_shot, NWCResolution reso,  float framerate, NWCQuality qval) {

    
        String AddressSuffix, Quality, Resolution;
        
        if (mCameraInfo() == null){
        	UTLLogger.E("【エラー】あってはならないエラー[0]");
            return false;
        }
        if( isConnect() ){
        	UTLLogger.E("【エラー】あってはならないエラー[1]");
            return false;
        }
        if (imageView == null){
        	UTLLogger.E("【エラー】あってはならないエラー[2]");
            return false;
        }
        
        mImageView = imageView;
        mIsReceive = true; //排他処理
        
        switch (reso) {
            case _320x240:
                Resolution = "320x240";
                break;
            default:
            	UTLLogger.E("【エラー】あってはならないエラー[3]");
                return false;
        }
        
        switch (qval) {
            case Motion:
                Quality = "Motion";
                break;
            case Standard:
                Quality = "Standard";
                break;
            case Clarity:
                Quality = "Clarity";
                break;
            default:
                Quality = "Standard";
        }
        
        
        // The period is in ms, so 2 fps gives 500 and 0.5 gives 2000; a rate above 1000 or below
        // zero gives a period that Timer.schedule rejects.
        int interval = (int) (1000.0f/framerate);
        
        String url = "";
        url = url + getCameraURL(is_https);
        
        NWCCgiType type = cgiType(NWCCgiCommand.SnapShotJpeg);
        // A BB example is base + "SnapshotJPEG?Resolution=320x240&Quality=Clarity"; the Ipro form
        // always requests 320 and sends no quality, and pacing comes from the timer.
        if (type == NWCCgiType.BB) {
                AddressSuffix = String.format("SnapshotJPEG?Resolution=");
                url = url + AddressSuffix + Resolution;
                AddressSuffix = String.format("&Quality=");
                url = url+ AddressSuffix + Quality;
        } else if (type == NWCCgiType.Ipro) {
                AddressSuffix = String.format("cgi-bin/camera?resolution=");
                url = url + AddressSuffix + "320";
        } else {
            	UTLLogger.E("【エラー】あってはならないエラー[4]");
                return false;
        }
		
        
		
        mTimer = new Timer();
        framecnt = 0;
        final String timerURL = url;
        // The first tick runs at once, and ticks that find mIsReceive false are skipped, so the
        // actual rate can be lower than requested.
        mTimer.schedule(new TimerTask(){
            @Override
            public void run() {         
                if(mIsReceive) {
                    mIsReceive = false;
                    connect(timerURL);
                }   
            }
        }, 0, interval);
        
        return true;
        
    }
    


    /**
     * Cancels the timer first so no new request starts, then disconnects and resets the view and
     * count.
     */
    public void stopSjpeg() {
       
        if( mTimer != null )
		{
            mTimer.cancel();
        }
        mTimer = null;

        disconnect();
        mImageView = null;
        framecnt = 0;
    }


    /**
     * Reads the response in 4096-byte chunks until one frame is posted, the stream ends or the
     * view is cleared, and returns an IOException raised while still connected, otherwise null.
     */
    private Exception URLSession(InputStream is) {
        boolean startSearching = true;
        byte[] tmpbuff = new byte[0];
        byte[] sckbuff = new byte[4096];
        boolean sckReadFlag = true;

        
        while (startSearching && this.isConnect())
        {
            try 
			{
            	Bitmap bmp;
                int jpegEndIndex = Integer.MAX_VALUE;
                int jpegStartIndex = Integer.MAX_VALUE;
                
                if (mImageView == null){
                	// A null ImageView means stopSjpeg() has been called.
                	this.disconnect();
                	break;
                }

                if (sckReadFlag){
                    int len = tmpbuff.length;
                    int readlen = is.read(sckbuff);
                    
                    if( !this.isConnect() )
					{
						break;
					}
					
					// A zero-byte read or end of stream ends this response without disconnecting.
					if (readlen <= 0)
					{
						break;
					}
                    
                    tmpbuff = Arrays.copyOf(tmpbuff, len + readlen);
                    System.arraycopy(sckbuff, 0, tmpbuff, len, readlen);
                    sckReadFlag = false;
					
                }
                
                int len = tmpbuff.length;
                // search " FFD8" & " FFD9"
                for (int k = 0, lenm1 = len - 1; k < lenm1; ++k)
                {
                    // MAX_VALUE indices mean not found; FF D8 sets the start, then FF D9 sets the
                    // end just past it.
                    if( len < jpegStartIndex )
					{
						if( tmpbuff[k] == (byte) 0xFF && tmpbuff[k + 1] == (byte) 0xD8 )
						{
							jpegStartIndex = k;
						}
					}
					else if( len < jpegEndIndex )
					{
						if( (tmpbuff[k] == (byte) 0xFF) && (tmpbuff[k + 1] == (byte) 0xD9) )
						{
							jpegEndIndex = k+2;
							break;
						}
					}
					else
					{
						break;
					}
                }
				
                // Fails until both markers are buffered, which triggers another read and a rescan
                // from index 0.
                if (jpegStartIndex <= jpegEndIndex && jpegEndIndex <= tmpbuff.length)
				{
					bmp = BitmapFactory.decodeByteArray(tmpbuff, jpegStartIndex, jpegEndIndex-jpegStartIndex);
					
					final Bitmap tbmp = bmp;
                    if (bmp != null)
					{
						//didGetFirstJpegdWithSize Delegate called
						if( framecnt == 0 )
						{
							if (mDelegate != null) {
								mDelegate.didGetFirstJpegdWithSize(new UISize(bmp.getWidth(), bmp.getHeight()));
							}
						}
                        
                        framecnt++;
                        
						//OnJpegSize Delegate called
                        if(mDelegate != null)
                            mDelegate.onJpegSize(jpegEndIndex-jpegStartIndex,framecnt);
						
                        // Only one bitmap is posted per response, after which the loop ends; with
                        // a detached view, the bitmap is recycled and scanning goes on.
                        synchronized (this)
                        {   
                            final ImageView iv = mImageView;
							if( (iv != null) && (iv.getHandler() != null) )
							{
								iv.post(
									new Runnable()
									{
										public void run()
										{
											// Shows the bitmap only if the view was not replaced
											// or cleared before this ran on the UI thread.
											if( (mImageView == iv) )
											{
												iv.setImageBitmap(tbmp);
											}
											else
											{
												tbmp.recycle();
											}
										}
									}
								);
								
								startSearching = false; //Exit loop
							}
							else
							{
								tbmp.recycle();
							}
						}
						
                    }
                    
                    //update Buffer
                    if ( tmpbuff.length > jpegEndIndex )
					{
                        // Drops the consumed frame and keeps any bytes after it.
                        tmpbuff = Arrays.copyOfRange(tmpbuff, jpegEndIndex, tmpbuff.length);
                    }
                    else
					{
                        tmpbuff = new byte[0];
                    }
                }
				else
				{
					sckReadFlag = true;
				}
            } 
            catch (IOException e) 
			{
				// After a disconnect, the exception comes from stopping and ends the loop quietly.
				if( this.isConnect() )
				{
					return e;
				}
				else
				{
					break;
				}
            }
        }
        return null;
    }
    

    /**
     * Sets mIsReceive on an error, on a 401 and after reading, so the next tick can connect; other
     * failing statuses are re-entered as errors.
     */
    @Override
    protected void URLSession(int status, String url, InputStream is,Exception error) {
        
		if (error != null) 
		{
            mIsReceive = true;
            if (mDelegate != null)
                mDelegate.occurConnectionError(error, NWCErrorClass.SnapShotJpeg);
        }
        else if (status == 401) 
		{
            mIsReceive = true;
            if (mDelegate != null)
                mDelegate.occurAuthenticationErrorInClass(NWCErrorClass.SnapShotJpeg);
        }
        else if (getHttpStatusErrorWithURLResponse(status) != null) 
		{
            URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(status));
        }
        else
		{
			if( !this.isConnect() )
			{
				if (mDelegate != null)
					mDelegate.occurConnectionError(new NWCError(-1), NWCErrorClass.SnapShotJpeg);
			}
			else
			{
				Exception result_ex;
				
				result_ex = URLSession(is);
				
				mIsReceive = true;
				
				if( result_ex != null )
				{
					URLSession(-1, null, null, result_ex);
				}
			}
        }
    }
}
