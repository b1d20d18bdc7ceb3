package com.zennolor.psn.android.securitycamera;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The class a RenderScript build of the script {@code yuv2rgb} generates, with the members
 * SVYUVConverter uses: the globals gW, gH, gStride, gSliceHeight, gSliceHeightUV and gYUV, and
 * the kernels YUV2RGB565_I420, YUV2RGB565_NV12 and YUV2RGB565_TILE64x32. The kernels are written
 * here in Java; they read gYUV, convert every pixel and fill the output allocation.
 *
 * Input (gYUV, one byte per sample): the luma plane, gStride bytes per row and gSliceHeight rows,
 * then the chroma at gStride * gSliceHeight:
 * <ul>
 * <li>I420: the U plane (gStride / 2 per row), then the V plane gStride * gSliceHeightUV / 4
 * bytes after U;</li>
 * <li>NV12: U and V interleaved, gStride bytes per row;</li>
 * <li>TILE64x32: NV12 in 64x32 tiles (2048 bytes each) in the Z-flipped tile order of the
 * tiled decoder output, chroma tiles addressed from gStride * gSliceHeight.</li>
 * </ul>
 * Output (two bytes per pixel, gW x gH): RGB565, little-endian, as Bitmap.Config.RGB_565 holds
 * it. Colours use ITU-R BT.601 with video range (Y 16..235).
 */
public class ScriptC_yuv2rgb {

    private static final int FORMAT_I420 = 1;
    private static final int FORMAT_NV12 = 3;
    private static final int FORMAT_TILE_64x32 = 4;

    private static final int TILE_WIDTH = 64;
    private static final int TILE_HEIGHT = 32;
    private static final int TILE_SIZE = TILE_WIDTH * TILE_HEIGHT;

    private final RenderScript rs;
    private int gW;
    private int gH;
    private int gStride;
    private int gSliceHeight;
    private int gSliceHeightUV;
    private Allocation gYUV;

    public ScriptC_yuv2rgb(RenderScript rs) {
        this.rs = rs;
    }

    public void set_gW(int v) {
        gW = v;
    }

    public void set_gH(int v) {
        gH = v;
    }

    public void set_gStride(int v) {
        gStride = v;
    }

    public void set_gSliceHeight(int v) {
        gSliceHeight = v;
    }

    public void set_gSliceHeightUV(int v) {
        gSliceHeightUV = v;
    }

    public void set_gYUV(Allocation v) {
        gYUV = v;
    }

    public void forEach_YUV2RGB565_I420(Allocation aout) {
        run(FORMAT_I420, aout);
    }

    public void forEach_YUV2RGB565_NV12(Allocation aout) {
        run(FORMAT_NV12, aout);
    }

    public void forEach_YUV2RGB565_TILE64x32(Allocation aout) {
        run(FORMAT_TILE_64x32, aout);
    }

    /**
     * Nothing is held besides the references.
     */
    public void destroy() {
        gYUV = null;
    }

    private void run(int format, Allocation aout) {
        byte[] in = new byte[gYUV.getBytesSize()];
        gYUV.copyTo(in);
        byte[] out = new byte[gW * gH * 2];
        convert(format, in, out);
        aout.copyFrom(out);
    }

    /**
     * Converts one frame laid out as the globals describe into RGB565 bytes.
     */
    void convert(int format, byte[] yuv, byte[] out) {
        if (format == FORMAT_TILE_64x32) {
            convertTiled(yuv, out);
            return;
        }
        int uvBase = gStride * gSliceHeight;
        int vBase = uvBase + gStride * gSliceHeightUV / 4;
        int halfStride = gStride / 2;
        for (int row = 0; row < gH; row++) {
            int yRow = row * gStride;
            int cRow = row / 2;
            for (int col = 0; col < gW; col++) {
                int y = sample(yuv, yRow + col);
                int u;
                int v;
                if (format == FORMAT_I420) {
                    u = sample(yuv, uvBase + cRow * halfStride + col / 2);
                    v = sample(yuv, vBase + cRow * halfStride + col / 2);
                } else {
                    int c = uvBase + cRow * gStride + (col & ~1);
                    u = sample(yuv, c);
                    v = sample(yuv, c + 1);
                }
                put565(out, row * gW + col, y, u, v);
            }
        }
    }

    /**
     * 64x32 tiled NV12: the frame is first untiled into plain NV12 rows, then converted.
     */
    private void convertTiled(byte[] yuv, byte[] out) {
        int width = gW;
        int height = gH;
        byte[] luma = new byte[width * height];
        byte[] chroma = new byte[width * ((height + 1) / 2)];
        int tileW = (width - 1) / TILE_WIDTH + 1;
        int tileWAlign = (tileW + 1) & ~1;
        int tileHLuma = (height - 1) / TILE_HEIGHT + 1;
        int tileHChroma = (height / 2 - 1) / TILE_HEIGHT + 1;
        int lumaSize = gStride * gSliceHeight;

        for (int ty = 0; ty < tileHLuma; ty++) {
            int tileHeight = Math.min(TILE_HEIGHT, height - ty * TILE_HEIGHT);
            for (int tx = 0; tx < tileW; tx++) {
                int tileWidth = Math.min(TILE_WIDTH, width - tx * TILE_WIDTH);
                int srcLuma = tilePos(tx, ty, tileWAlign, tileHLuma) * TILE_SIZE;
                int srcChroma = lumaSize + tilePos(tx, ty / 2, tileWAlign, tileHChroma) * TILE_SIZE;
                if ((ty & 1) != 0) {
                    srcChroma += TILE_SIZE / 2;
                }
                int lumaRow = ty * TILE_HEIGHT;
                int chromaRow = ty * TILE_HEIGHT / 2;
                int x0 = tx * TILE_WIDTH;
                for (int r = 0; r < tileHeight; r += 2) {
                    copy(yuv, srcLuma, luma, (lumaRow + r) * width + x0, tileWidth);
                    srcLuma += TILE_WIDTH;
                    if (r + 1 < tileHeight) {
                        copy(yuv, srcLuma, luma, (lumaRow + r + 1) * width + x0, tileWidth);
                    }
                    srcLuma += TILE_WIDTH;
                    copy(yuv, srcChroma, chroma, (chromaRow + r / 2) * width + x0, tileWidth);
                    srcChroma += TILE_WIDTH;
                }
            }
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row / 2) * width + (col & ~1);
                put565(out, row * width + col, luma[row * width + col] & 0xFF,
                        chroma[c] & 0xFF, (c + 1 < chroma.length) ? (chroma[c + 1] & 0xFF) : 128);
            }
        }
    }

    /**
     * Index of tile (x, y) in the tiled plane: tiles come in Z-flipped groups of four, two rows
     * at a time; w is the tile count per row (even), h the tile rows of the plane.
     */
    private static int tilePos(int x, int y, int w, int h) {
        int flim = x + (y & ~1) * w;
        if ((y & 1) != 0) {
            flim += (x & ~3) + 2;
        } else if ((h & 1) == 0 || y != (h - 1)) {
            flim += (x + 2) & ~3;
        }
        return flim;
    }

    private static void copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        int n = Math.min(len, Math.min(src.length - srcPos, dst.length - dstPos));
        if (n > 0 && srcPos >= 0) {
            System.arraycopy(src, srcPos, dst, dstPos, n);
        }
    }

    private static int sample(byte[] a, int i) {
        return (i >= 0 && i < a.length) ? (a[i] & 0xFF) : 128;
    }

    private static void put565(byte[] out, int pixel, int y, int u, int v) {
        int c = y - 16;
        int d = u - 128;
        int e = v - 128;
        int r = clamp((298 * c + 409 * e + 128) >> 8);
        int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((298 * c + 516 * d + 128) >> 8);
        int rgb = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
        out[pixel * 2] = (byte) rgb;
        out[pixel * 2 + 1] = (byte) (rgb >> 8);
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }
}
