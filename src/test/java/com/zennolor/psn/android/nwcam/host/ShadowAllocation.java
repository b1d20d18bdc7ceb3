package com.zennolor.psn.android.nwcam.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host shadow of {@link Allocation}: the platform keeps an allocation's bytes in the native RenderScript driver,
 * which Robolectric's runtime does not carry (its data calls do nothing, so {@code copyTo} reads back zeros). This
 * one keeps them in memory for the byte copies the YUV converter makes; the platform's checks of element and array
 * size still run first. Use with {@code @Config(shadows = ShadowAllocation.class)}.
 */
@Implements(Allocation.class)
public class ShadowAllocation {
    @RealObject private Allocation realAllocation;
    private byte[] data;

    /** The allocation's bytes, zeros when nothing was written yet. */
    private byte[] data() {
        if (data == null) {
            data = new byte[realAllocation.getBytesSize()];
        }
        return data;
    }

    @Implementation
    protected void copyFrom(byte[] d) {
        reflector(AllocationReflector.class, realAllocation).copyFrom(d);
        // as the platform: the first getBytesSize() bytes of the array
        System.arraycopy(d, 0, data(), 0, data().length);
    }

    @Implementation
    protected void copyTo(byte[] d) {
        reflector(AllocationReflector.class, realAllocation).copyTo(d);
        System.arraycopy(data(), 0, d, 0, data().length);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Direct
        void copyFrom(byte[] d);

        @Direct
        void copyTo(byte[] d);
    }
}
