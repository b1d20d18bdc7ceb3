/*
 * Owns one RGB_565 Android Bitmap and the size last requested for it. createBitmap and the sized
 * getImageBitmap recycle any existing bitmap before allocating a new one, so references handed out
 * earlier become unusable. The no-argument getter returns the current bitmap, and
 * getChangeScaleImageBitmap returns a vertically doubled copy for certain sizes. checkImageBitmap
 * test-encodes the bitmap to report whether encoding succeeds.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SVH264Bitmap {
    private static final String TAG = SVH264Bitmap.class.getSimpleName();

    private Bitmap	bitmap = null;
    /**
     * Both fields start at 1 and change only when a bitmap is allocated. They keep the last
     * requested size even after the bitmap is recycled elsewhere.
     */
    private int     gWidth = 1;
    private int     gHeight = 1;

    public void createBitmap (int width, int height) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        gWidth = width;
        gHeight = height;
    }

    public Bitmap getImageBitmap (int width, int height) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        gWidth = width;
        gHeight = height;
        return bitmap;
    }

    public Bitmap getImageBitmap () {
        // A bitmap recycled by other code is dropped here, so callers get null instead of a
        // recycled object.
        if (bitmap != null && bitmap.isRecycled()){
            bitmap = null;
        }
        return bitmap;
    }

    public boolean checkImageBitmap() {
        File    file = new File("/dev/null");
        boolean result;

        SVLog.debug(TAG,"checkImageBitmap() compress is Start!");
        result = false;
        try {
            FileOutputStream os = new FileOutputStream(file);
            boolean compressed;
            try {
                // The JPEG at quality 0 is written to /dev/null, which discards it. Only the
                // success flag from compress matters.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 0, os)) {
                    SVLog.debug(TAG,"checkImageBitmap() compress is OK!");
                    compressed = true;
                } else {
                    SVLog.debug(TAG,"checkImageBitmap() compress is NG!");
                    compressed = false;
                }
            } finally {
                os.close();
            }
            // the result counts only once the stream is closed
            result = compressed;
        } catch (FileNotFoundException e) {
            SVLog.debug(TAG,"checkImageBitmap() compress is FileNotFoundException!");
            e.printStackTrace();
        } catch (IOException e) {
            SVLog.debug(TAG,"checkImageBitmap() compress is IOException!");
            e.printStackTrace();
        }
        return result;
    }

    public int getWidth(){
        return gWidth;
    }

    public int getHeight(){
        return gHeight;
    }

    public Bitmap	getChangeScaleImageBitmap () {
        // Only 704x240 and 704x256 are rescaled, to 704x480 and 704x512, and the result is a new
        // bitmap. Every other size returns the stored bitmap itself.
        if (gWidth == 704 && (gHeight == 240 || gHeight == 256)) {
            int width = gWidth;
            int height = gHeight*2;
            Bitmap bitmap2;
            if (bitmap == null) {
                bitmap2 = bitmap;
            } else 	{
                bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap2;
        }
        else {
            return bitmap;
        }
    }



}
