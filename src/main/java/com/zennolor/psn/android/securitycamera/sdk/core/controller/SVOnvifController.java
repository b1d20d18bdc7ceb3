/*
 * Wraps the native zepro_onvif library as a single shared instance. create finds a local IPv4
 * address and initialises the native side with it; addDevice, which calls create when needed,
 * registers a device and returns an SVOnvifHandle around the native value, also kept in the static
 * handleArray. The query and move methods lock on the handle, skip the native call when the
 * handle's enable flag is set, and otherwise pass a numeric info or move key to native code.
 * destroy removes all listed devices and, if it was initialised, shuts the native side down, while
 * removeDevice drops one device.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SVOnvifController {

    /**
     * Values for getFaultCode; NVC_FAULT_NOENTRY is also what the Java side returns for a handle
     * whose enable flag is set.
     */
    public static final int NVC_FAULT_AUTHENTICATE = 401;
    public static final int NVC_FAULT_NORESPONSE   = 0;
    public static final int NVC_FAULT_TRUSTED_CA    = 2011;
    public static final int NVC_FAULT_CERT_EXPIRED  = 2012;
    public static final int NVC_FAULT_CERT_HOSTNAME = 2013;
    public static final int NVC_FAULT_NOENTRY      = -99;
    public static final int NVC_FAULT_NOPROTO      = -2;
    public static final int NVC_FAULT_CONNECT      = -10;
    public static final int NVC_FAULT_TIMEOUT      = -11;

    /**
     * Info keys for the string queries; getStreamUri passes its key through unchanged, so callers
     * choose it.
     */
    public static final int NVC_PRAM_HARDWARE          = 0;
    public static final int NVC_URI_SINGLE_STREAM        = 0x01;
    public static final int NVC_URI_SNAPSHOT             = 0x32;
    public static final int NVC_URI_MULTI_STREAM        = 0x3c;

    public static final int NVC_LIST_CODEC            = 0x63;

    /**
     * Info keys for the numeric queries made through getDeviceInfoInt.
     */
    public static final int NVC_PARAM_FAULTCODE            = 0x03e8;
    public static final int NVC_PARAM_NUM_H26x              = 0x03f2;
    public static final int NVC_PARAM_NUM_H265             = 0x03f3;
    public static final int NVC_PARAM_NUM_MJPEG            = 0x03f4;

    public static final int NVC_PARAM_SUPPORTED_PTZ          = 0x044c;

    public static final int NVC_CODEC_MJPEG        = 1;
    public static final int NVC_CODEC_H264         = 3;
    public static final int NVC_CODEC_H265         = 4;

    /**
     * Move kinds for nvcMoveDevice; each move method fills the params it needs and passes 0 for
     * the rest.
     */
    public static final int NVC_MOVE_PTZ         = 0x01;
    public static final int NVC_MOVE_FOCUS       = 0x02;
    public static final int NVC_MOVE_PRESET      = 0x03;
    public static final int NVC_MOVE_ZOOMRESET  = 0x04;

    /**
     * The constructor is private, so getInstance is the only way to reach this object.
     */
    private static final SVOnvifController INSTANCE = new SVOnvifController();

    /**
     * Static and shared: create makes it, addDevice adds to it, removeDevice removes from it, and
     * destroy empties it and sets it back to null.
     */
    private static List<SVOnvifHandle> handleArray = null;

    private final String TAG = SVOnvifController.class.getSimpleName();

    /**
     * A non-null value means the native library was initialised. create uses it as its gate, and
     * destroy uses it to decide whether to tear down the library.
     */
    private String ownAddr = null;

    static {
        // Runs when the class is first loaded, so the native methods are linked before any call; a
        // missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("zepro_onvif");
    }

    private SVOnvifController() {
    }

    public static SVOnvifController getInstance() {
        return INSTANCE;
    }

    /**
     * addDevice treats 0 from nvcAddDevice as failure; any other value becomes the handle value
     * passed to the remaining calls.
     */
    private static native int nvcInit(String ownAddr);

    private static native void nvcDestroy();

    private static native long nvcAddDevice(String ipv4, String user, String passwd, int timeout, SVOnvifHttp netHttp);

    private static native void nvcRemoveDevice(long handle);

    private static native int nvcUpdateDevice(long handle);

    private static native String nvcGetDeviceInfoString(long handle, int info);
    private static native long nvcGetDeviceInfoInt(long handle, int info);

    private static native void nvcMoveDevice(long handle, int move, int param1, int param2, int param3);


    /**
     * Keeps the last non-loopback IPv4 address found across all interfaces, not the first. If none
     * is found, native init is skipped but the handle list is still created, so addDevice works
     * and will try create again on its next call.
     */
    public synchronized void create() {
        SVLog.debug(TAG, "??? create");

        if (ownAddr != null) {
            return;
        }
        try {
            Enumeration<NetworkInterface> nwInterface
                    = NetworkInterface.getNetworkInterfaces();

            while (nwInterface.hasMoreElements()) {
                NetworkInterface nis = nwInterface.nextElement();

                Enumeration<InetAddress> nias = nis.getInetAddresses();
                while (nias.hasMoreElements()) {
                    InetAddress ia = nias.nextElement();
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        ownAddr = ia.getHostAddress();
                        SVLog.debug(TAG, "own " + ownAddr + " (" + nis.getDisplayName() + ")");
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but an address found before it is still used for init.
            e.printStackTrace();
        }

        if (ownAddr != null) {
            nvcInit( ownAddr );
        }

        if (handleArray == null) {
            handleArray = new ArrayList<SVOnvifHandle>();
        }

    }

    /**
     * Frees every listed device on the native side, holding each handle's lock so no query on it
     * runs mid-removal, then shuts the library down only if create initialised it. Returns at once
     * if create never ran, leaving ownAddr unchanged.
     */
    public synchronized void destroy() {
        SVLog.debug(TAG, "??? destroy");
        if (handleArray == null) {
            return;
        }

        for (SVOnvifHandle handle : handleArray) {
            synchronized (handle) {
                nvcRemoveDevice( handle.getHandleValue() );
            }
        }
        handleArray.clear();
        handleArray = null;

        if (ownAddr != null) {
            nvcDestroy();
        }

        ownAddr = null;
    }

    /**
     * Calls create when needed, which guarantees the list exists before the add. Returns null when
     * the native side gives 0, and that case is not stored.
     */
    public synchronized SVOnvifHandle addDevice(String ipv4, String user, String password, int timeout) {

        SVLog.debug(TAG, "??? addDevice: " + ipv4 + ", " + user + ", " + timeout );
        if (ownAddr == null) {
            create();
        }
        // A new SVOnvifHttp for each device carries the credentials into the native call.
        SVOnvifHttp netHttp = new SVOnvifHttp( user, password );

        long dev = nvcAddDevice( ipv4, user, password, timeout, netHttp );

        SVOnvifHandle handle = null;

        if( dev != 0 ){
            handle = new SVOnvifHandle( dev );
            handleArray.add( handle );
        }

        SVLog.debug(TAG, "??? handle count: " + handleArray.size() );

        return handle;
    }

    /**
     * Does nothing while the handle's enable flag is set or after destroy; otherwise it drops the
     * handle from the list and frees it natively, with both the controller lock and the handle
     * lock held.
     */
    public synchronized void removeDevice(SVOnvifHandle handle) {
        synchronized (handle) {

            if(handle.isEnable() || handleArray == null){
                return;
            }
            handleArray.remove( handle );
            nvcRemoveDevice( handle.getHandleValue() );
        }
    }

    /**
     * Locks only the handle, not the controller, so calls for different devices can overlap; with
     * the flag set it returns NVC_FAULT_NOENTRY without a native call.
     */
    public int updateDevice(SVOnvifHandle handle) {
        synchronized (handle) {
            if(handle.isEnable()){
                return NVC_FAULT_NOENTRY;
            }
            return nvcUpdateDevice( handle.getHandleValue() );
        }
    }

    /**
     * Gives an empty string when the flag is set.
     */
    private String getDeviceInfoString(SVOnvifHandle handle, int info) {
        synchronized (handle) {
            if(handle.isEnable()){
                return "";
            }
            return nvcGetDeviceInfoString( handle.getHandleValue(), info );
        }
    }

    /**
     * With the flag set, a fault-code query gives NVC_FAULT_NOENTRY (-99) and any other key gives
     * -1.
     */
    private long getDeviceInfoInt(SVOnvifHandle handle, int info) {
        synchronized (handle) {
            if(handle.isEnable()){
                if( info == NVC_PARAM_FAULTCODE ){
                    return NVC_FAULT_NOENTRY;
                }
                return -1;
            }
            return nvcGetDeviceInfoInt( handle.getHandleValue(), info );
        }
    }

    public String getTitle(SVOnvifHandle handle) {
        return getDeviceInfoString(handle, NVC_PRAM_HARDWARE);
    }
    public String getThumbnailUri(SVOnvifHandle handle) {
        return getDeviceInfoString(handle, NVC_URI_SNAPSHOT);
    }
    public String getStreamUri(SVOnvifHandle handle, int uri) {
        return getDeviceInfoString(handle, uri);
    }
    public String getJpegStreamUri(SVOnvifHandle handle) {
        return getDeviceInfoString(handle, NVC_URI_MULTI_STREAM);
    }

    public String getListCodec(SVOnvifHandle handle) {
        return getDeviceInfoString(handle, NVC_LIST_CODEC );
    }
    public int getFaultCode(SVOnvifHandle handle) {
        return (int)getDeviceInfoInt(handle, NVC_PARAM_FAULTCODE );
    }
    public int getNumOfH26x(SVOnvifHandle handle) {
        return (int)getDeviceInfoInt(handle, NVC_PARAM_NUM_H26x );
    }
    public int getNumOfH265(SVOnvifHandle handle) {
        return (int)getDeviceInfoInt(handle, NVC_PARAM_NUM_H265 );
    }
    public int getNumOfMjpeg(SVOnvifHandle handle) {
        return (int)getDeviceInfoInt(handle, NVC_PARAM_NUM_MJPEG );
    }

    /**
     * idx is passed straight through as the info key, and the long result is narrowed to int.
     */
    public int getStreamCodecType(SVOnvifHandle handle, int idx) {
        return (int)getDeviceInfoInt(handle, idx );
    }

    /**
     * Returns the full long, without the int narrowing the other numeric getters apply.
     */
    public long supportedPtz(SVOnvifHandle handle) {
        return getDeviceInfoInt( handle, NVC_PARAM_SUPPORTED_PTZ );
    }

    /**
     * Tilt speed is sent negated, so tiltspd 3 reaches the native side as -3; pan and zoom pass
     * through unchanged.
     */
    public void movePtz(SVOnvifHandle handle, int panspd, int tiltspd, int zoomspd) {
        synchronized (handle) {
            if(handle.isEnable()){
                return;
            }
            nvcMoveDevice(handle.getHandleValue(), NVC_MOVE_PTZ, panspd, -tiltspd, zoomspd);
        }
    }

    public void moveFocus(SVOnvifHandle handle, int focusspd) {
        synchronized (handle) {
            if(handle.isEnable()){
                return;
            }
            nvcMoveDevice(handle.getHandleValue(), NVC_MOVE_FOCUS, focusspd, 0, 0);
        }
    }

    /**
     * presetId goes in the first param, and the other two are 0.
     */
    public void movePreset(SVOnvifHandle handle, int presetId) {
        synchronized (handle) {
            if (handle.isEnable()) {
                return;
            }
            nvcMoveDevice(handle.getHandleValue(), NVC_MOVE_PRESET, presetId, 0, 0);
        }
    }

    public void moveZoomReset(SVOnvifHandle handle) {
        synchronized (handle) {
            if (handle.isEnable()) {
                return;
            }
            nvcMoveDevice(handle.getHandleValue(), NVC_MOVE_ZOOMRESET, 0, 0, 0);
        }
    }
}
