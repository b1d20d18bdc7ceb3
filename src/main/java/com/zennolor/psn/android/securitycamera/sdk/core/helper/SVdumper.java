/*
 * Writes raw byte arrays to a named file in the root of external storage, appending to any
 * existing content, or empties such a file. Both methods swallow errors, logging some of them, and
 * close the stream again in finally.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SVdumper {

    private static final String TAG = SVdumper.class.getSimpleName();

    public static void dumpByteArrayToFile(byte[] dump , String filename) {
        FileOutputStream fos = null;
        try {
            String extdir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(extdir + File.separator + filename);
            // Append mode, so repeated calls add up in one file until truncatedumpByteArrayToFile
            // empties it.
            fos = new FileOutputStream(f, true );

            fos.write(dump);
            fos.close();
     
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            SVLog.debug(TAG, "IOException : " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                }  catch (Exception e) {
                    
                }
            }
        }
    }
    public static void truncatedumpByteArrayToFile(String filename) {
        FileOutputStream fos = null;
        try {
            String extdir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(extdir + File.separator + filename);
            // Opening without append cuts the file to zero length, and it is closed with nothing
            // written.
            fos = new FileOutputStream(f, false );                         
             fos.close();
             SVLog.log(TAG, "truncate  :" + filename);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            SVLog.debug(TAG, "IOException : " + e);
        } catch (Exception e) {
            SVLog.debug(TAG, "Exception : " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
}
