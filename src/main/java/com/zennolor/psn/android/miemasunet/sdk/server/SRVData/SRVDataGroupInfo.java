/*
 * Holds one camera group read from a Map: its layout, its name and the ordered IDs of its cameras.
 * initWithGroupInfo fills the fields, DumpInfo logs them with the IDs as a bracketed list, and
 * dealloc clears all three.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Map;

/** グループ情報構造体  */
public class SRVDataGroupInfo {
    /** レイアウト  */
    private String    mLayout;
    /** グループ名  */
    private String    mGroupName;
    /** カメラIDの配列 */
    private String[]  mCameraIDs;

    /** レイアウト */
    public String mLayout() {
        return( mLayout );
    }
    /** カメラIDの配列 */
    public String[] mCameraIDs() {
        // Returns the internal array itself, so changes a caller makes to its elements are seen by
        // this object.
        return( mCameraIDs );
    }
    /** グループ名 */
    public String mGroupName() {
        return( mGroupName );
    }

    /** 構造体の初期化
     @param[in]    data    設定したい情報の入っている Map  */
    public void initWithGroupInfo(Map data ) {
        // A key mapped to null gives null, but a present value that is not a String makes the cast
        // throw ClassCastException.
        if( data.containsKey("layout") ) {
            mLayout = (String) data.get( "layout" );
        } else {
            mLayout = null;
        }

        if( data.containsKey("name") ) {
            mGroupName = (String) data.get( "name" );
        } else {
            mGroupName = null;
        }

        // カメラID一覧
        if( data.containsKey("cameraId") ) {
            // Skipped when cameraId is absent, so mCameraIDs keeps its earlier value. Otherwise
            // the value must be an ArrayList of Strings, or the casts throw; a null value throws
            // NullPointerException at size(). The elements are copied in order into a new array,
            // and an empty list gives a zero-length array, not null.
            ArrayList al = (ArrayList)data.get( "cameraId" );
            int num = al.size();
            mCameraIDs = new String[num];
            for( int idx=0; idx<num; idx++ ) {
                mCameraIDs[idx] = (String)al.get(idx);
            }
        }
    }

    /** 下位クラス管理の情報の解放  */
    public void dealloc() {
        mLayout = null;
        mGroupName = null;
        mCameraIDs = null;
    }

    /** 情報のダンプ  */
    public void DumpInfo() {
        // ログはダンプの真似事
        if( mGroupName==null ) {
            UTLLogger.E("               GroupName: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               GroupName: %s",mGroupName);
        }
        if( mLayout==null ) {
            UTLLogger.E("               Layout: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Layout: %s",mLayout);
        }
        if( mCameraIDs==null ) {
            UTLLogger.E("               CameraIDs: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            int    num;
            int    idx;
            String msg;
            num = mCameraIDs.length;
            // Builds one multi-line message so that the whole list goes into a single log entry,
            // e.g. two IDs give an opening line, two indented ID lines and a closing bracket.
            msg = "               CameraID:[\n";
            for( idx = 0; idx < num; idx++ ) {
                msg += String.format("                  ID:%s\n",mCameraIDs[idx]);
            }
            msg += "               ]";
            UTLLogger.I(msg);
        }
    }
}
