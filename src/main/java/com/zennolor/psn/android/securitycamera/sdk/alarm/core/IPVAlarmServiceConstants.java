/*
 * Looks up push server connection settings by numeric id in a text block that is fetched once from
 * IPVCoreManager and then cached. The block is split into CRLF-separated key,value lines, and each
 * known key's value is stored in the slot for its id, so ids 1 to 9 map to list positions 0 to 8.
 * getConstantValueString and getConstantValueInteger both read through constantDataArray, which
 * fills the cache on first use and returns the same list after that.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * プッシュサーバー接続情報取得クラス<br>
 *
 */
public class IPVAlarmServiceConstants {

    /**
     * Ids are one-based and index the list at id - 1. They must stay between 1 and 9, the list
     * length built below.
     */
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_HOST             = 1;             // プッシュサーバーホスト
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_PORT             = 2;             // プッシュサーバーポート
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_SCHEME           = 3;             // プッシュサーバースキーム
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_USERNAME         = 4;             // プッシュサーバー接続ユーザー名
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_PASSNUMBER       = 5;             // プッシュサーバー接続パスワード
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_REQUEST_PATH     = 6;             // プッシュサーバー接続リクエストURLパス
    static final int    ALARM_SERVICE_CONSTANTS_THUMBNAIL_SCHEME        = 7;             // アラーム発生時要求画像プッシュサーバースキーム
    static final int    ALARM_SERVICE_CONSTANTS_THUMBNAIL_AVAILABLE_PATH   = 8;          // アラーム発生時要求画像プッシュサーバー要求URLパス
    static final int    ALARM_SERVICE_CONSTANTS_SERVER_PASSOWRD         = 9;             // プッシュサーバー接続パスワード

    // サーバー接続情報キャッシュ
    private static List<String>                     constantCache;

    // サービス定数
    private static List<String> constantDataArray() {
        List<String> keyArray;
        List<String> valueArray;

        // キャッシュが存在しない場合は、新たに取得を行う
        if (constantCache == null) {
            // Must be at least the largest id. Any slot with no key assigned below keeps its empty
            // value.
            int arrayLength = 9;

            keyArray = new ArrayList<>(Collections.nCopies(arrayLength, ""));
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_HOST - 1, "ASC_SHO");
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_PORT - 1, "ASC_SPO");
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_SCHEME - 1, "ASC_SSC");
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_USERNAME - 1, "ASC_SUS");
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_PASSOWRD - 1, "ASC_SPW");
            keyArray.set(ALARM_SERVICE_CONSTANTS_SERVER_REQUEST_PATH - 1, "ASC_SRP");
            keyArray.set(ALARM_SERVICE_CONSTANTS_THUMBNAIL_AVAILABLE_PATH - 1, "ASC_TAP");
            keyArray.set(ALARM_SERVICE_CONSTANTS_THUMBNAIL_SCHEME - 1, "ASC_TSC");

            valueArray = new ArrayList<>(Collections.nCopies(arrayLength, ""));

            String temporaryString = IPVCoreManager.getSharedInstance().CoreCustumGet(0);
            String[] temporaryArray = temporaryString.split("\r\n");
            for (String string : temporaryArray) {
                // A limit of 2 splits at the first comma only, so the line KEY,a,b gives the value
                // "a,b". Lines without a comma are skipped and unknown keys are ignored. When a
                // key appears twice, the later value overwrites the earlier one.
                String[] temporaryArray2 = string.split(",", 2);
                if (temporaryArray2.length == 2) {
                    String keyString = temporaryArray2[0];
                    String valueString = temporaryArray2[1];
                    int index = keyArray.indexOf(keyString);
                    if (index >= 0) {
                        valueArray.set(index, valueString);
                    }
                }
            }

            // The cache is assigned only after every line has been processed, so a caller never
            // gets a partly filled list from this method.
            constantCache = valueArray;
        }

        return constantCache;
    }

    /**
     * 認定情報文字列取得
     * @param stringId     取得する情報種別 (ALARM_SERVICE_CONSTANTS_*)
     */
    static String getConstantValueString(int stringId) {
        List<String> array = constantDataArray();

        // An out-of-range id returns null rather than throwing. An id whose key never appeared in
        // the text returns an empty string.
        if (stringId < 1 || array.size() < stringId) {
            return null;
        }
        return array.get(stringId - 1);
    }

    /**
     * 認定情報数値取得
     * @param integerId     取得する情報種別 (ALARM_SERVICE_CONSTANTS_*)
     */
    static int getConstantValueInteger(int integerId) {
        List<String> array = constantDataArray();

        // An out-of-range id, a missing value and non-numeric text all return 0, so a result of 0
        // cannot be told apart from a configured zero.
        if (integerId < 1 || array.size() < integerId) {
            return 0;
        }
        String numberString = array.get(integerId - 1);

        int value = 0;
        try {
            value = Integer.parseInt(numberString);
        } catch (NumberFormatException e) {
        }

        return value;
    }

}
