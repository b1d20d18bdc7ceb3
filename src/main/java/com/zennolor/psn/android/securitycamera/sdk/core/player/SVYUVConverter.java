/*
 * Converts a YUV frame held in a byte array into a two-bytes-per-pixel image using a RenderScript
 * kernel. The constructors only record the geometry and a weak reference to the shared Context.
 * initialize must then build the RenderScript context, the script and the input and output
 * allocations, or convert returns null; terminate destroys them. All three methods run under
 * lockRS, so a convert cannot overlap an initialize or a terminate.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.content.Context;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSDriverException;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.zennolor.psn.android.securitycamera.ScriptC_yuv2rgb;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.lang.ref.WeakReference;

public class SVYUVConverter {

    /**
     * Only I420 and TILE_64x32 select their own kernels in convert. YV12, NV12 and any other value
     * use the NV12 kernel.
     */
    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_YV12 = 2;
    public static final int FORMAT_NV12 = 3;
    public static final int FORMAT_TILE_64x32 = 4; // 64x32 tile

    private int width;
    private int height;
    /**
     * These three values define the input layout: stride bytes per row, with sliceHeight rows plus
     * sliceHeightUV / 2 further rows, as sized in initialize and passed to the script.
     */
    private int stride;
    private int sliceHeight;
    private int sliceHeightUV;
    private RenderScript renderScript = null;
    private ScriptC_yuv2rgb scriptC_yuv2rgb = null;
    private Allocation allocIn = null;
    private Allocation allocOut = null;
    /**
     * Set only after initialize succeeds and cleared first in terminate. convert returns null
     * while it is false.
     */
    private boolean initialized = false;
    private Object lockRS = null;
    WeakReference<Context> wrContext = null;

    /**
     * This form sets stride to width, and sliceHeight and sliceHeightUV to height. The Context
     * is held weakly, so if it has been collected before initialize, RenderScript.create receives
     * null.
     */
    public SVYUVConverter(int width, int height) {
        final SVSharedObjects sharedObjects = SVSharedObjects.getSingletonObject();
        Context context = sharedObjects.getContext();
        wrContext = new WeakReference<Context>(context);

        this.width = width;
        this.height = height;
        this.stride = this.width;
        this.sliceHeight = this.height;
        this.sliceHeightUV = this.height;
        this.initialized = false;
        this.lockRS = new Object();
    }

    public SVYUVConverter(int width, int height, int stride, int sliceHeight, int sliceHeightUV) {
        final SVSharedObjects sharedObjects = SVSharedObjects.getSingletonObject();
        Context context = sharedObjects.getContext();
        wrContext = new WeakReference<Context>(context);

        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.sliceHeightUV = sliceHeightUV;
        this.initialized = false;
        this.lockRS = new Object();
    }

    public boolean initialize() {

        synchronized (lockRS) {
            try {
                renderScript = RenderScript.create(wrContext.get());
                scriptC_yuv2rgb = new ScriptC_yuv2rgb(renderScript);

                Type.Builder typeBuilderIn = new Type.Builder(renderScript, Element.U8(renderScript));
                Type.Builder typeBuilderOut = new Type.Builder(renderScript, Element.U8_2(renderScript));

                typeBuilderIn.setX(stride);
                // The input row count is sliceHeight + sliceHeightUV / 2, using integer division.
                // For example, stride 1920, sliceHeight 1088 and sliceHeightUV 1088 give 1088 +
                // 544 = 1632 rows, or 3,133,440 bytes.
                typeBuilderIn.setY(sliceHeight + sliceHeightUV / 2);

                allocIn = Allocation.createTyped(renderScript, typeBuilderIn.create(), Allocation.USAGE_SCRIPT);

                typeBuilderOut.setX(width);
                typeBuilderOut.setY(height);

                allocOut = Allocation.createTyped(renderScript, typeBuilderOut.create(), Allocation.USAGE_SCRIPT);

                scriptC_yuv2rgb.set_gW(width);
                scriptC_yuv2rgb.set_gH(height);
                scriptC_yuv2rgb.set_gStride(stride);
                scriptC_yuv2rgb.set_gSliceHeight(sliceHeight);
                scriptC_yuv2rgb.set_gSliceHeightUV(sliceHeightUV);

            } catch (RSDriverException e) {
                e.printStackTrace();
                return false;
            } catch (RSInvalidStateException e) {
                e.printStackTrace();
                return false;
            }

            initialized = true;

            return true;
        }
    }

    public boolean terminate() {

        synchronized (lockRS) {

            // Cleared before destroying, so a later convert returns null even if a destroy throws
            // and false is returned.
            initialized = false;

            try {
                // Each object is null-checked because terminate may follow a failed initialize or
                // run a second time.
                if (null != allocIn) {
                    allocIn.destroy();
                }
                if (null != allocOut) {
                    allocOut.destroy();
                }
                if (null != scriptC_yuv2rgb) {
                    scriptC_yuv2rgb.destroy();
                }
                if (null != renderScript) {
                    renderScript.destroy();
                }

                allocIn = null;
                allocOut = null;
                scriptC_yuv2rgb = null;
                renderScript = null;
            } catch (RSDriverException e) {
                e.printStackTrace();
                return false;
            } catch (RSInvalidStateException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    public byte[] convert(int format, byte[] yuvImage) {

        // A null image returns before the lock is taken and before any measurement log.
        if (yuvImage == null) {
            return null;
        }
        SVLog.measure("HEVC", "--Start--");
        byte[] image = null;

        synchronized (lockRS) {
            if (!initialized) {
                return null;
            }

            try {
                // The input array is copied into the input allocation, whose size was fixed by
                // stride and the slice heights at initialize.
                allocIn.copyFrom(yuvImage);
                scriptC_yuv2rgb.set_gYUV(allocIn);
                if (format == FORMAT_I420) {
                    scriptC_yuv2rgb.forEach_YUV2RGB565_I420(allocOut);
                } else if (format == FORMAT_TILE_64x32) {
                    scriptC_yuv2rgb.forEach_YUV2RGB565_TILE64x32(allocOut);
                } else {
                    scriptC_yuv2rgb.forEach_YUV2RGB565_NV12(allocOut);
                }

                // The output holds two bytes per pixel, matching the U8_2 elements; for example,
                // 1280×720 gives 1,843,200 bytes. A new array is returned on every call.
                image = new byte[width * height * 2];
                allocOut.copyTo(image);
            } catch (RSDriverException e) {
                e.printStackTrace();
                return null;
            } catch (RSInvalidStateException e) {
                e.printStackTrace();
                return null;
            }
        }
        SVLog.measure("HEVC", "--End--");
        return image;
    }

}
