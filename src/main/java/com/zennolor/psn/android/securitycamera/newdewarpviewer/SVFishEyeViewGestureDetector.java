package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.view.GestureDetector;

/**
 * 処理を持たないジェスチャーリスナーです。
 */
public class SVFishEyeViewGestureDetector extends GestureDetector.SimpleOnGestureListener{

}
