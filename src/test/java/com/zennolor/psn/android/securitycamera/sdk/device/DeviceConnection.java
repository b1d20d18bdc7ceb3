/*
 * Lets device tests connect through IPVDeviceManager and wait for the result without threads of
 * their own. The listener only writes into the public fields: the connected device, the error code
 * of a failed connect, and the thumbnails. connect starts a connection and waits on await. await
 * pumps the Robolectric main looper so that callbacks posted to it run, until the condition holds
 * or 30 seconds pass.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * An IPVDeviceManager that connects one device: its listener notes the connected device, the error
 * code of a failed connect and the thumbnails (guarded by the list).
 */
public final class DeviceConnection {
    public final AtomicReference<IPVDevice> connected = new AtomicReference<>();
    /**
     * Holds the last connect error code; 0 means none has been seen.
     */
    public final AtomicInteger failed = new AtomicInteger();
    /**
     * Appended from the listener while tests may read it, so every use should lock the list.
     */
    public final List<Bitmap> thumbnails = new ArrayList<>();
    public final IPVDeviceManager manager;

    public DeviceConnection(String name) throws IPVException {
        manager = new IPVDeviceManager(name, new IPVDeviceManager.IPVDeviceManagerListener() {
            @Override
            public void notifyConnectDevice(IPVDeviceManager m, IPVDevice device) {
                connected.set(device);
            }

            @Override
            public void notifyDisconnectDevice(IPVDeviceManager m, IPVDevice device, int errorCode) {
            }

            @Override
            public void notifyFailToConnectDevice(IPVDeviceManager m, IPVDevice device, int errorCode) {
                // A failure reported with error code 0 would leave this at 0 and would not end
                // connect's wait.
                failed.set(errorCode);
            }

            @Override
            public void notifyReceiveThumbnail(IPVDeviceManager m, IPVDevice device, String cameraId, Bitmap thumbnail,
                                               int errorCode) {
                synchronized (thumbnails) {
                    thumbnails.add(thumbnail);
                }
            }

            @Override
            public void notifyDeviceInformationUpdate(IPVDeviceManager m, IPVDevice device) {
            }
        });
    }

    /** Connects the device and waits until it is connected or failed to. */
    public IPVDevice connect(String name, IPVDeviceConfig config) throws IPVException, InterruptedException {
        IPVDevice device = manager.deviceWithName(name, config);
        device.connect();
        // Returns the device once it is connected or has failed, or after the 30 s limit with
        // neither; callers check connected and failed to tell which.
        await(() -> connected.get() != null || failed.get() != 0);
        return device;
    }

    /** Runs the main looper until done, for 30 seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Returns silently after the 30-second limit without throwing, so callers must assert the
        // outcome themselves.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main-looper tasks queued so far, which is where the manager's callbacks are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
