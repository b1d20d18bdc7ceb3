/*
 * Converts a JSON object string into nested java.util maps and lists. parse builds the top-level
 * JSONObject and hands it to two mutually recursive serializeSub overloads: one walks object keys
 * into a HashMap, the other walks array indexes into an ArrayList. Nested objects become maps,
 * nested arrays become lists, and JSON null becomes the shared NULL sentinel.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 受信したJSONをパースするクラスです。
 * JSONの各種データは Mapに変換します。
 * 例：
 * JSON { "key1":"val1" } は Map<String, String> {"key1"="val1"} に変換します。<br />
 * JSON { "key1":{"key11":"val11"} は Map<String, Map<String, String>> {"key1"={"key11"="val11"}} に変換します。<br />
 * JSON { "key1":["val11", "val12"] } は Map<String, ArrayList<String>> {"key1"={"val11", "val12"}} に変換します。<br />
 */
public class SRVJSON {
    /**
     * 変換でNull設定を表現する為に使用します。<br />
     */
    static public final Object NULL = new Object();

    /**
     * 受信したJSONコマンドをMapデータにパースします。
     * JSONコマンド文字列を内部で
     * Map形式で保存する為の変換を行います。<br />
     * @param inJSONString 変換対象となるJSONコマンド文字列です。
     * @return パースにより変換されたMapデータ、もしくはパースにより
     * 失敗した旨を示すNullが返されます。
     */
    static public Map parse(String inJSONString) {
        Map ret = new HashMap<String, Object>();

        try {
            JSONObject obj = new JSONObject(inJSONString);
            // The string is logged only after it has parsed as an object, so rejected input is not
            // logged.
            UTLLogger.D("JSON \n%s\n", inJSONString);

            serializeSub(ret, obj);
        } catch (JSONException ex) {
            // Any JSONException from the constructor (for example input "[1]") or from the
            // recursion gives null instead of a partly filled map.
            ret = null;
        }

        return ret;
    }

    /**
     * 再帰的にMapを作成します。
     */
    static private void serializeSub(Map<String, Object> ioMap, JSONObject inObj) throws JSONException {
        Iterator iter = inObj.keys();
        while (iter.hasNext()) {
            String k = (String)iter.next();

            // Each nested value is converted depth-first, so no JSONObject or JSONArray is left in
            // the result.
            Object v = inObj.get(k);
            if (v instanceof JSONObject) {
                Map<String, Object> child = new HashMap<String, Object>();
                serializeSub(child, (JSONObject)v);
                ioMap.put(k, child);
            } else if (v instanceof JSONArray) {
                ArrayList<Object> array = new ArrayList();
                serializeSub(array, (JSONArray)v);
                ioMap.put(k, array);
            } else if (v == JSONObject.NULL) {
                // JSON null is matched by identity with JSONObject.NULL and stored as
                // SRVJSON.NULL. For example, {"a":null} gives a map where a maps to NULL, so
                // callers compare with == NULL.
                ioMap.put(k, NULL);
            } else {
                ioMap.put(k, v);
            }
        }
    }

    /**
     * 再帰的にリストを作成します。
     */
    static private void serializeSub(ArrayList<Object> ioArray, JSONArray inObj) throws JSONException {
        int c = inObj.length();
        // An empty array gives an empty list.
        for (int i=0; i<c; i++) {
            Object v = inObj.get(i);
            if (v instanceof JSONObject) {
                Map<String, Object> child = new HashMap<String, Object>();
                serializeSub(child, (JSONObject)v);
                ioArray.add(child);
            } else if (v instanceof JSONArray) {
                ArrayList<Object> array = new ArrayList();
                serializeSub(array, (JSONArray)v);
                ioArray.add(array);
            } else if (v == JSONObject.NULL) {
                // Uses the same sentinel as the object branch, so a list element is never
                // JSONObject.NULL.
                ioArray.add(NULL);
            } else {
                ioArray.add(v);
            }
        }
    }
}
