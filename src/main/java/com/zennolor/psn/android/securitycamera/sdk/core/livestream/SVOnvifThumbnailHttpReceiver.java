/*
 * Polls a camera's thumbnail image over HTTP about once a second and hands each decoded bitmap to
 * a listener. start() creates a Timer whose first tick comes after a random 0–100 ms delay. On its
 * first tick it looks up the thumbnail URI through SVOnvifController and caches it while
 * non-empty. Each tick then calls downloadImage. downloadImage sends a GET with an Authorization
 * header built from the shared per-host:port auth info, and retries once after a 401 whose
 * WWW-Authenticate challenge verifies. stop() cancels and drops the timer, so a later start()
 * builds a fresh one.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifHandle;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Live Thumbnail http receiver
 */
public class SVOnvifThumbnailHttpReceiver implements SVReceiver {

    /*---------------------------------------------------------------------------------------
    * Constants
    *--------------------------------------------------------------------------------------*/
    /** Class simple name at logs */
    final private String TAG = SVOnvifThumbnailHttpReceiver.class.getSimpleName();

    /**
     * All four values are milliseconds. The schedule call uses fixed-delay scheduling, so a slow
     * download postpones the next tick rather than overlapping it.
     */
    private static final int PERIODIC_DELAY = 1000;
    private static final int CONNECTION_TIMEOUT = 300;
    private static final int RESPONSE_TIMEOUT = 650;
    private static final int FIRST_DELAY = 100;

    /*---------------------------------------------------------------------------------------
    * Global variables
    *--------------------------------------------------------------------------------------*/
    //  SVAuth Info
    private String username, password;
    // Interface, to receive thumbnail image
    private LiveImageListener liveImageListener = null;
    // ONVIF device handle
    private SVOnvifHandle onvif;
    // Periodic timer
    private Timer periodicTimer;
    /**
     * Set by start() and cleared by stop(); it is only reported through isRunning().
     */
    private boolean running;
    // Thumbnail URI
    private String url;

    /**
     * Called on the Timer's background thread. The bitmap may be null and metaData is always null
     * from this receiver.
     */
    public interface LiveImageListener {
        void notifySetLiveImage(Bitmap bitmap, SVImageMetaData metaData);
    }

    public void setLiveImageListener(LiveImageListener listener) {
        liveImageListener = listener;
    }

    /*---------------------------------------------------------------------------------------
    * Constructor
    *--------------------------------------------------------------------------------------*/
    /**
     * Constructor
     * @param	cameraInfo		Camera and Offline member information
     */
    public SVOnvifThumbnailHttpReceiver(IPVCameraInfoEx cameraInfo, IPVMediaCoreConfig cameraConfig){
        username = cameraInfo.getUsername();
        password = cameraInfo.getPassword();
        onvif = cameraInfo.getOnvifDeviceHandle();
        periodicTimer = null;
        running = false;
        // An empty url means the thumbnail URI is not resolved yet; ticks keep asking for it until
        // it is non-empty.
        url = "";
    }



    /**
     * Set message helper (not used)
     * @param	helper
     */
    public void setMessageHelper(SVMessageHelper helper) {

    }


    @Override
    public void stop(boolean isAbnormalDisconnect) {
        SVLog.log(TAG, "??? stop");
        running = false;
        // Cancelling stops future ticks and purge drops the cancelled task; nulling the field lets
        // start() run again.
        if(periodicTimer != null){
            periodicTimer.cancel();
            periodicTimer.purge();
            periodicTimer = null;
        }
    }

    @Override
    public void start() {
        SVLog.log(TAG, "??? start");

        // Makes a repeated start() a no-op while a timer exists, so two pollers never run at once.
        if(periodicTimer != null){
            return;
        }

        running = true;

        periodicTimer = new Timer();
        periodicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Get Thumbnail Uri
                if(url.isEmpty() == true) {
                    url = SVOnvifController.getInstance().getThumbnailUri(onvif);
                }
                // If the URI is still empty, bitmap stays null and the listener is still notified
                // with null. A failed download instead returns without notifying.
                if(url.isEmpty() == false) {
                    // Download Thumbnail image
                    bitmap = downloadImage(url);
                    if (bitmap == null) {
                        return;
                    }
                }

                // Set thumbnail image
                if (liveImageListener != null) {
                    liveImageListener.notifySetLiveImage(bitmap, null);
                }
            }
        } , (long) (Math.random() * FIRST_DELAY), PERIODIC_DELAY);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Download thumbnail image
     * @param url
     * @return
     */
    private Bitmap downloadImage(String url) {
        // Get http response
        SVHttpResponse response = new SVHttpResponse();
        response.url = url;
        // Code 0 means no status received yet. Negative codes mark exceptions and are kept only in
        // this local object.
        response.code = 0;

        Bitmap bitmap = null;
        // A 401 response is retried once after the auth info is updated
        boolean retry = true;
        // The loop runs at most twice: the first pass has retry true, and every path sets it
        // false, so a second 401 ends the loop.
        boolean reconnect;

        HttpURLConnection connection = null;
        do {
            reconnect = false;
            try {
                SVLog.log(TAG, "###request url=" + url.toString());

                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                //Set Timeout
                connection.setReadTimeout(RESPONSE_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setRequestMethod("GET");

                //Set header
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Accept-Language", "en-us");

                // Check auth info
                String str_auth;
                // Locks the shared auth info so refreshing the client info and building the header
                // do not interleave with other connections. For a URL without an explicit port,
                // getPort() returns -1, so the lookup key becomes "host:-1".
                synchronized (SVSharedObjects.getSingletonObject().getAuthInfo())
                {
                    SVAuthInfo authObj = SVSharedObjects.getSingletonObject().getAuthInfo(connection.getURL().getHost() + ":" + connection.getURL().getPort());
                    if(null != authObj){
                        authObj.getClientAuthInfo().updateClinetInfo();                                                                                   // update client auth info
                        // The header is built from the URL's path and query plus the method, so it
                        // must come after setRequestMethod("GET").
                        str_auth = SVAuthHelper.generateAuthHeader(authObj, username, password, connection.getURL().getFile(), connection.getRequestMethod());    // generate auth header
                        connection.setRequestProperty("Authorization", str_auth);
                    }
                }

                // This is a JVM-wide system property, so it disables keep-alive for every
                // HttpURLConnection in the process, not just this one.
                System.setProperty("http.keepAlive", "false");

                //Connect
                connection.connect();
                //Set response code
                response.code = connection.getResponseCode();
                // Check auth info & Update auth info
                if(retry == true && response.code == 401) {
                    List keyList = (List) connection.getHeaderFields().get("WWW-Authenticate");
                    // When the challenge verifies for this host:port, the next pass finds updated
                    // auth info under the same key and sends a new Authorization header.
                    if((keyList != null) && (keyList.size() > 0) && SVAuthHelper.verifyAuthHeader((String[]) keyList.toArray(new String[keyList.size()]), connection.getURL().getHost() + ":" + connection.getURL().getPort(), false)) {
                        // Resetting the code skips the body read below. Because reconnect is set,
                        // the finally block does not disconnect a second time.
                        response.code = 0;
                        retry = false;
                        connection.disconnect();
                        reconnect = true;
                    }else{
                        retry = false;
                    }
                }else{
                    retry = false;
                }
                //Set body if code is OK
                if (response.code == 200) {
                    InputStream stream = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which the timer task
                    // treats as a failed download.
                    bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                // 200: OK, 401: Unauthorized
            }catch (FileNotFoundException fnfe){
                SVLog.log(TAG, "--> ex)file not found");
                response.code = -100;

            }
            catch (SocketTimeoutException ste){
                SVLog.log(TAG, "--> ex)socket timeout");
                response.code = -200;

            } catch (IOException ioe) {
                SVLog.log(TAG, "--> ex)io");
                response.code = -999;

            } catch (Exception ex) {
                SVLog.log(TAG, "--> ex)etc");
                response.code = -999;

            } finally{//Finally
                // A reconnecting pass has already disconnected, so only the final pass disconnects
                // here.
                if(!reconnect && connection!=null){
                    SVLog.log(TAG, "--> final");
                    connection.disconnect();
                }
            }
        } while (reconnect);

        // Null for any non-200 status, any exception or an undecodable body.
        return bitmap;
    }
}
