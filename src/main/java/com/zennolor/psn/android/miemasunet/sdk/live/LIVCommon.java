/*
 * Declares the callback interface through which a listener is told, per camera id, of streaming
 * and of a stop on error.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVCommon {
   public interface LIVLowDelegate {
      void onStreaming(String cameraId);
      void onErrorStop(String cameraId);
   }
}
