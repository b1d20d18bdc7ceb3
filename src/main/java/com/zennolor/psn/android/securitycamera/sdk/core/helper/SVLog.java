/*
 * Wraps android.util.Log.d behind static switches, so debug, audio and measurement output can be
 * switched on at run time. Each method writes only when its own flag is true.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.util.Log;

public class SVLog {
    public static boolean DEBUG = false;
    public static boolean AUDIO_LOG = false;
    public static boolean MEASUREMENT_LOG = false;
    /**
     * These two are private constants, so crudlog and transchunklog can be enabled only by
     * changing the code, not through a setter.
     */
    private static final boolean TRANSCODE_CHUNK_LOG = false;
    private static final boolean TRANSCODE_DEBUG_HTTP_LOG = false;
    public static final String TRICK = "trickMode";

    public static void log( String tag, String msg ){
        if( DEBUG ){
            Log.d( tag, msg );
        }
    }

    /**
     * debug and log both read this same flag, so one call controls both.
     */
    public static void setDebugFlag( boolean debugflag){
        DEBUG = debugflag;
    }

    public static final void debug( String tag, String msg ){
        if( DEBUG ) {
            Log.d( tag, msg );
        }
    }

    public static void measure( String tag, String msg ){
        if( MEASUREMENT_LOG ) {
            Log.d( tag, msg );
        }
    }

    public static void audioLog( String tag, String msg ){
        if( AUDIO_LOG ){
            Log.d( tag, msg );
        }
    }

    public static void crudlog( String tag, String msg ){
        if( TRANSCODE_DEBUG_HTTP_LOG ){
            Log.d( tag, msg );
        }
    }

    public static void transchunklog( String tag, String msg ){
        if( TRANSCODE_CHUNK_LOG ){
            Log.d( tag, msg );
        }
    }

    public static void translog( String tag, String msg ){
    }
}
