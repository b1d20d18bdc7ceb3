/*
 * Streams Motion JPEG from a network camera into an ImageView. startMjpegInImageView checks its
 * preconditions, builds a CGI URL in the form the camera's CGI type expects, and calls connect.
 * The overridden URLSession callback sorts out errors and HTTP status, then passes the stream to
 * the private URLSession(InputStream). That method cuts JPEGs out of the bytes by their FFD8/FFD9
 * markers, decodes them and posts each bitmap to the view's UI thread. mImageView also works as
 * the stop signal: stopMjpeg disconnects and nulls it, and the read loop quits when it finds null.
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
import java.util.Locale;

public class NWCMotionJpeg extends NWCBase {


    /**
     * Callbacks are called directly from the stream-reading code, not posted to the view's thread.
     */
    public interface NWCMotionJpegDelegate {
    	public void didCompleteJpeg();
    	public void didGetFirstJpegdWithSize(UISize size);
    	public void onJpegSize(int size, long framecnt);
    	public void occurConnectionError(Exception error, NWCErrorClass errorClass);
    	public void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
    }

    /**
     * Target for decoded frames and also a stop flag: stopMjpeg sets it to null, and the read loop
     * disconnects when it sees null.
     */
    private ImageView mImageView;
    /**
     * When true, the read loop ends after the first decoded frame, which is still displayed.
     */
    private boolean mIsOneShot;
    // Delegates
    private NWCMotionJpegDelegate delegate;


    public void delegate(NWCMotionJpegDelegate delegate) {
    	this.delegate = delegate;
    }
    
    /**
     * Clears the view, the one-shot flag and the delegate, then returns this for chaining, so a
     * delegate set before this call is lost.
     */
    @Override
    public NWCMotionJpeg initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
    	super.initWithCameraInfo(cameraInfo);
    	mImageView = null;
    	mIsOneShot = false;
    	delegate = null;
    	return this;
    }

    protected void finalize() throws Throwable {
    	super.finalize();
    	this.mImageView = null;
    }
    
    /**
     * Logs and returns false when camera info is missing, a connection is already open, the view
     * is null, the resolution is unmapped or the CGI type is neither BB nor Ipro; otherwise it
     * connects and returns true.
     */
    public boolean startMjpegInImageView(ImageView imageView, boolean is_https, boolean isOneshot, NWCResolution reso, float framerate, NWCQuality qval) {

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
        mIsOneShot = isOneshot;
        
        switch (reso) {
            case _192x144:
                Resolution = "192x144";
                break;
            case _320x240:
                Resolution = "320x240";
                break;
            case _320x180:
                Resolution = "320x180";
                break;
            case _640x480:
                Resolution = "640x480";
                break;
            case _640x360:
                Resolution = "640x360";
                break;
            case _800x600:
                Resolution = "800x600";
                break;
            case _1280x720:
                Resolution = "1280x720";
                break;
            case _1280x960:
                Resolution = "1280x960";
                break;
            case _1280x1024:
                Resolution = "1280x1024";
                break;
            case _2048x1536:
                Resolution = "2048x1536";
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
        
       
        String fstr;
        // Rates below 1 keep one decimal, so 0.5 gives "0.5"; other rates are truncated, so 15.7
        // gives "15". Locale.US keeps the dot separator.
        if (framerate < 1.0f) {
            fstr = String.format(Locale.US, "%.1f",framerate);
        } else {
            fstr = String.format(Locale.US, "%d",(int)(framerate));
        }
        String url = new String();

        url = url + getCameraURL(is_https);
        
        NWCCgiType type = cgiType(NWCCgiCommand.MotionJpeg);
        // A BB example is base + "nphMotionJpeg?Resolution=640x480&Quality=Standard&Framerate=15";
        // the Ipro form sends no quality.
        if (type == NWCCgiType.BB) {
                AddressSuffix = String.format("nphMotionJpeg?Resolution=");
                url = url + AddressSuffix + Resolution;
                AddressSuffix = String.format("&Quality=");
                url = url+ AddressSuffix + Quality;
                AddressSuffix = String.format("&Framerate=");
                url = url+ AddressSuffix + fstr;
        } else if (type == NWCCgiType.Ipro) {
                AddressSuffix = String.format("cgi-bin/mjpeg?resolution=");
                url = url + AddressSuffix + Resolution;
                AddressSuffix = String.format("&framerate=");
                url = url+ AddressSuffix + fstr;
        } else {
            	UTLLogger.E("【エラー】あってはならないエラー[4]");
                return false;
        }
        
        connect(url);
  
        return true;
    }

    /**
     * Disconnects, then clears the view; the read loop checks both, and frames posted after this
     * are recycled rather than shown.
     */
    public void stopMjpeg(){
        disconnect();
        mImageView = null;
    }


    
    /**
     * Returns an IOException raised while still connected, or null when the loop ends by stop, end
     * of stream, one-shot or a disconnect-caused exception.
     */
    private Exception URLSession(InputStream is) {
        boolean startSearching = true;
        byte[] tmpbuff = new byte[0];
        byte[] sckbuff = new byte[4096];
        boolean sckReadFlag = true;
        long framecnt = 0;
        
        while (startSearching && this.isConnect()) 
		{
            try 
			{
            	Bitmap bmp;
                // MAX_VALUE means not found: it exceeds any buffer length, so the len < index
                // tests below mean the marker is still missing.
                int jpegEndIndex = Integer.MAX_VALUE;
                int jpegStartIndex = Integer.MAX_VALUE;
                
                if (mImageView == null){
                	// A null ImageView means stopMjpeg() has been called.
                	UTLLogger.D("(id4662) ImageView=null -> disconnect.");
                	this.disconnect();
                	break;
                }
				
                // The flag stays false after a frame is cut out, so leftover bytes are scanned for
                // another frame before the next read.
                if (sckReadFlag)
				{
                    int len = tmpbuff.length;
                    int readlen = is.read(sckbuff);
                    
					if( !this.isConnect() )
					{
						break;
					}
					
					// End of stream ends the loop. A read with no bytes loops back so the connection
					// and view checks run again.
					if (readlen < 0)
					{
						this.disconnect();
						break;
					}
					if (readlen == 0)
					{
						continue;
					}
                    
                    tmpbuff = Arrays.copyOf(tmpbuff, len + readlen);
                    System.arraycopy(sckbuff, 0, tmpbuff, len, readlen);
                    sckReadFlag = false;
					
                }
                
                int len = tmpbuff.length;
                // search " FFD8" & " FFD9"
                for (int k = 0, lenm1 = len - 1; k < lenm1; ++k) 
				{
                    // Finds FF D8 first, then FF D9 after it, with the end just past it; for
                    // example, markers at 2 and 7 give start 2, end 9, a 7-byte JPEG.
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
                
                // Fails while either marker is missing, so more bytes are appended and the whole
                // buffer is rescanned.
                if (jpegStartIndex <= jpegEndIndex && jpegEndIndex <= tmpbuff.length)
				{
					bmp = BitmapFactory.decodeByteArray(tmpbuff, jpegStartIndex, jpegEndIndex-jpegStartIndex);
					
					final Bitmap tbmp = bmp;
					
                    // A failed decode skips display and callbacks, but the bad frame is still
                    // trimmed off below.
                    if (bmp != null)
					{
                        // On the first frame, the view is cleared, the size is reported, and
                        // one-shot ends the loop once this frame has been posted.
                        if (framecnt == 0) {
                            final ImageView iv = mImageView;

                            if (isConnect())
							{
								if( (iv != null) && (iv.getHandler() != null) )
								{
									iv.post(new Runnable()
									{
										public void run()
										{
											iv.setImageDrawable(null);
										}
									});
								}
							}
							
                            //didGetFirstJpegdWithSize Delegate called
                            if (delegate != null)
                                delegate.didGetFirstJpegdWithSize(new UISize(bmp.getWidth(), bmp.getHeight()));
                            
                            if (mIsOneShot) {
                            	startSearching = false;
                            }
                        }
                     
                        framecnt++;
                        //OnJpegSize Delegate called
                        if (delegate != null)
                            delegate.onJpegSize(jpegEndIndex-jpegStartIndex, framecnt);
                       
                        // Reads the view once, so the post and the later check use the same
                        // instance; a view with no Handler is detached, so the bitmap is recycled
                        // at once.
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
											// Runs on the UI thread; if the stream stopped or the
											// view changed meanwhile, the bitmap is recycled
											// instead of shown.
											if( isConnect() && (mImageView == iv) )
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
							}
							else
							{
								tbmp.recycle();
							}
						}
                    }
                    
					
                    //update Buffer
                    if (tmpbuff.length > jpegEndIndex)
					{
                        // Keeps the bytes after the frame; a 10-byte buffer with end 9 keeps one
                        // byte.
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
                // While still connected, the exception is a real failure; after a disconnect, it
                // is the expected result of stopping.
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
     * An error goes to occurConnectionError and a 401 to occurAuthenticationErrorInClass. Other
     * failing statuses, and exceptions from reading, are re-entered as errors, while a clean read
     * end calls didCompleteJpeg.
     */
    @Override
    protected void URLSession(int status, String url, InputStream is,Exception error){
        
    	if (error != null) {
            if (delegate != null)
                delegate.occurConnectionError(error, NWCErrorClass.MotionJpeg);
            return;
        }
        else if (status == 401) {
            if (delegate != null)
                delegate.occurAuthenticationErrorInClass(NWCErrorClass.MotionJpeg);
            return;
        }
        else if (getHttpStatusErrorWithURLResponse(status) != null) {
            URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(status));
            return;
        }
    
        if( !this.isConnect() )
        {
            if (delegate != null)
                delegate.occurConnectionError(new NWCError(-1), NWCErrorClass.MotionJpeg);
        }
        else
        {
            Exception result_ex;
            
            result_ex = URLSession(is);

            if( result_ex != null )
            {
                URLSession(-1, null, null, result_ex);
            }
            else
            {
                if (delegate != null)
                	delegate.didCompleteJpeg();
            }
        }   
    }
}
