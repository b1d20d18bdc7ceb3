package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

/**
* Interface for live stream and audio receiver
*/
public interface SVReceiver {
	 /**
	  * The thumbnail receiver ignores this flag and can be started again after stop.
	  */
	 public abstract void stop(boolean isAbnormalDisconnect);
	 public abstract void start();
	 public abstract boolean isRunning();
}
