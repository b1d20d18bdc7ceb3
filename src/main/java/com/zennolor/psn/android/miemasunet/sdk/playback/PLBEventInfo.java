/*
 * Builds one displayable playback event record from raw fields. initWithEventType sorts a type
 * string into a PLBEventType, picks a label from the static sensorTypeName table, converts the
 * timestamp to a Date through PLBCommon, and stores the results for the read-only accessors. The
 * table is shared by every instance and is only read after class loading. A new instance holds
 * null in every field until initWithEventType runs, so that call must come before the accessors
 * are used. Any lookup that finds nothing leaves a single space as the label, never null.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.HashMap;

public class PLBEventInfo {


    /**
     * Accepted values of the type argument of initWithEventType; the comparison is exact and
     * case-sensitive, so "Sensor" falls through to Other.
     */
    public static final String PLB_EVENT_TYPE_SENSOR = "sensor";
    public static final String PLB_EVENT_TYPE_ALERT = "alert";
    public static final String PLB_EVENT_TYPE_CONNECTION = "connection";
    /**
     * Accepted values of the state argument for connection events, each mapped to one of the two
     * localize keys below.
     */
    public static final String PLB_EVENT_CONNECTION_STOP = "stop";
    public static final String PLB_EVENT_CONNECTION_RESTART = "restart";
    /**
     * Keys into sensorTypeName that the connection branch uses for the restart and stop labels.
     */
    public static final String PLB_EVENT_KEY_FOR_LOCALIZE_RESTART = "CONNECT_RESTART";
    public static final String PLB_EVENT_KEY_FOR_LOCALIZE_STOP = "CONNECT_STOP";
    // Display names keyed by "<device>_<alarm id>" plus the connection state keys
    private static HashMap<String, String> sensorTypeName = new HashMap<String, String>() {
        {
            // Double-brace initialization fills the map once when the class loads. Keys must match
            // the formatted key exactly, including letter case and leading zeros: device
            // "recorder" with alarm id "0A" builds "recorder_0A" and misses the "recorder_A"
            // entry.
            put("BB5_4", "動作検知");
            put("BB5_40", "接点（アラーム1）");
            put("BB5_20", "接点（アラーム2）");
            put("BB5_ffffff", "その他");
            put("BB7_4", "動作検知");
            put("BB7_10", "音検知");
            put("BB7_8", "ショック検知");
            put("BB7_40", "接点（アラーム1）");
            put("BB7_20", "接点（アラーム2）");
            put("BB7_ffffff", "その他");
            // Some ids share one label, such as 20 and 23; each key still maps to exactly one
            // label, so the repeats do not conflict.
            put("IPRO_1", "SDメモリーカードフル");
            put("IPRO_2", "SDメモリーカード\n認識できず");
            put("IPRO_3", "SDメモリーカード\n残容量通知（2%）");
            put("IPRO_4", "SDメモリーカード\n残容量通知（5%）");
            put("IPRO_5", "SDメモリーカード\n残容量通知（10%）");
            put("IPRO_6", "SDメモリーカード\n残容量通知（20%）");
            put("IPRO_7", "SDメモリーカード\n残容量通知（50%）");
            put("IPRO_20", "端子1");
            put("IPRO_21", "端子2");
            put("IPRO_22", "端子3");
            put("IPRO_23", "端子1");
            put("IPRO_24", "端子2");
            put("IPRO_25", "端子3");
            put("IPRO_26", "コマンドアラーム");
            put("IPRO_27", "自動追尾アラーム\n（エリア無し）");
            put("IPRO_32", "侵入検知アラーム");
            put("IPRO_33", "滞留検知アラーム");
            put("IPRO_34", "方向検知アラーム");
            put("IPRO_35", "物体検知アラーム");
            put("IPRO_36", "妨害検知アラーム");
            put("IPRO_37", "ラインクロス検知アラーム");
            put("IPRO_40", "動作検知アラーム\nエリア1");
            put("IPRO_41", "動作検知アラーム\nエリア2");
            put("IPRO_42", "動作検知アラーム\nエリア3");
            put("IPRO_43", "動作検知アラーム\nエリア4");
            put("IPRO_50", "自動追尾アラーム\nエリア1");
            put("IPRO_51", "自動追尾アラーム\nエリア2");
            put("IPRO_52", "自動追尾アラーム\nエリア3");
            put("IPRO_53", "自動追尾アラーム\nエリア4");
            put("IPRO_54", "自動追尾アラーム\nエリア5");
            put("IPRO_55", "自動追尾アラーム\nエリア6");
            put("IPRO_56", "自動追尾アラーム\nエリア7");
            put("IPRO_57", "自動追尾アラーム\nエリア8");
            put("IPRO_60", "人感センサーアラーム");
            put("IPRO_61", "音検知アラーム");
            put("IPRO_70", "ビデオロス（Ch1）");
            put("IPRO_71", "ビデオロス（Ch2）");
            put("IPRO_72", "ビデオロス（Ch3）");
            put("IPRO_73", "ビデオロス（Ch4）");
            put("IPRO_74", "ビデオロス復帰（Ch1）");
            put("IPRO_75", "ビデオロス復帰（Ch2）");
            put("IPRO_76", "ビデオロス復帰（Ch3）");
            put("IPRO_77", "ビデオロス復帰（Ch4）");
            put("IPRO_80", "カメラサイトアラーム\n（Ch1）");
            put("IPRO_81", "カメラサイトアラーム\n（Ch2）");
            put("IPRO_82", "カメラサイトアラーム\n（Ch3）");
            put("IPRO_83", "カメラサイトアラーム\n（Ch4）");
            put("IPRO_9A", "ワイパー交換目安通知");
            put("IPRO_9B", "ハードウェア異常通知");
            put("IPRO_ffffff", "その他");
            put("recorder_0", "カメラサイトアラーム");
            put("recorder_1", "端子アラーム");
            put("recorder_2", "コマンドアラーム");
            put("recorder_3", "カメラサイトアラーム");
            put("recorder_4", "緊急録画");
            put("recorder_5", "VMDアラーム");
            put("recorder_6", "妨害検知アラーム");
            put("recorder_7", "カメラ端子アラーム");
            put("recorder_8", "動き検知アラーム");
            put("recorder_9", "置き去り\b／持ち去り\nアラーム");
            put("recorder_A", "滞留検知アラーム");
            put("recorder_B", "方向検知アラーム");
            put("recorder_C", "顔照合アラーム");
            put("recorder_F", "通常領域HDDの\n残容量警告");
            put("recorder_10", "通常領域HDDの\n残容量警告（FULL）");
            put("recorder_11", "イベント領域HDDの\n残容量警告");
            put("recorder_12", "イベント領域HDDの\n残容量警告（FULL）");
            put("recorder_13", "コピー領域HDDの\n残容量警告");
            put("recorder_14", "コピー領域HDDの\n残容量警告（FULL）");
            put("recorder_15", "コピー領域へのコピー\nエラー");
            put("recorder_16", "改ざん検出");
            put("recorder_19", "コピーメディアフル");
            put("recorder_1B", "録画データエラー");
            put("recorder_20", "SMART警告");
            put("recorder_21", "HDD稼働時間警告");
            put("recorder_22", "自動リンク外し");
            put("recorder_23", "RAID5 1ダウン");
            put("recorder_24", "RAID5 2ダウン");
            put("recorder_25", "RAID5 復旧失敗");
            put("recorder_29", "シングルフォーマット\n失敗");
            put("recorder_2C", "HDD取り外し警告");
            put("recorder_2D", "RAID5 復旧開始");
            put("recorder_2E", "RAID5 復旧完了");
            put("recorder_30", "停電検出");
            put("recorder_31", "停電復旧");
            put("recorder_32", "ファン異常");
            put("recorder_33", "温度異常");
            put("recorder_34", "ビデオロス発生");
            put("recorder_35", "ビデオロス復旧");
            put("recorder_40", "NWカメラ障害発生");
            put("recorder_41", "NWカメラ障害全復旧");
            put("recorder_42", "ネットワークリンク\n外れエラー");
            put("recorder_43", "DHCPエラー");
            put("recorder_50", "SDメモリーカード異常");
            put("recorder_51", "カメラへのSDメモリー\nカード書き込み開始\n要求に失敗");
            put("recorder_52", "カメラへのSDメモリー\nカード書き込み終了\n要求に失敗");
            put("recorder_53", "カメラへのSDメモリー\nカードリスト取得\n要求に失敗");
            put("recorder_54", "カメラへのSDメモリー\nカード画像取得\n要求に失敗");
            put("recorder_55", "カメラへのSDメモリー\nカード画像削除\n要求に失敗");
            put("recorder_56", "SDカード累積録画時間\n警告");
            put("recorder_57", "SDカード上書回数警告");
            put("recorder_58", "SDカードアクセス\nエラー");
            put("recorder_59", "SDカード寿命警告");
            put("recorder_5A", "SDカード累積録画時間\n警告");
            put("recorder_60", "RAID5\nフォーマット失敗");
            put("recorder_61", "RAID6 1ダウン");
            put("recorder_62", "RAID6 2ダウン");
            put("recorder_63", "RAID6 3ダウン");
            put("recorder_64", "RAID6 復旧失敗");
            put("recorder_65", "RAID6\nフォーマット失敗");
            put("recorder_66", "RAID6 復旧開始");
            put("recorder_67", "RAID6 復旧完了");
            put("recorder_68", "ミラー復旧開始");
            put("recorder_69", "ミラー復旧完了");
            put("recorder_F0", "アラーム抑止ON");
            put("recorder_F1", "アラーム抑止OFF");
            put("recorder_ffffff", "その他");
            // Connection labels live in the same map and are looked up by the constants above
            // rather than by a device_alarm key.
            put(PLB_EVENT_KEY_FOR_LOCALIZE_RESTART, "通信状況(開始)");
            put(PLB_EVENT_KEY_FOR_LOCALIZE_STOP, "通信状況(停止)");
        }
    };
    /**
     * Set by initWithEventType; null until then.
     */
    private PLBEventType eventType;
    private Date eventDate;
    private String displayData;
    /**
     * Always set to an empty string by initWithEventType; nothing in this class writes another
     * value.
     */
    private String displayDataExtra;


    /**
     * Leaves every field null, so each accessor returns null until initWithEventType is called.
     */
    public PLBEventInfo() {
    }

    public PLBEventType eventType() {
        return eventType;
    }


    @SuppressWarnings("unused")
    public Date eventDate() {
        return eventDate;
    }


    public String displayData() {
        return displayData;
    }


    public String displayDataExtra() {
        return displayDataExtra;
    }


    /**
     * Overwrites all four fields, so calling it again on the same instance replaces the earlier
     * event. type must be non-null, because type.equals throws NullPointerException otherwise.
     * deviceNo and alarmId are used only for sensor and alert types, and state only for connection
     * types.
     */
    public void initWithEventType(String type, long timeStamp, String deviceNo, String alarmId, String state) {
        String eventVal;
        if (type.equals(PLB_EVENT_TYPE_SENSOR)) {
            this.eventType = PLBEventType.Sensor;
            // Example: deviceNo "BB7" and alarmId "10" give "BB7_10", which has a label. A null
            // deviceNo formats as "null_10", misses, and ends with the single-space label.
            String key = String.format("%s_%s", deviceNo, alarmId);
            eventVal = sensorTypeName.get(key);
        } else if (type.equals(PLB_EVENT_TYPE_ALERT)) {
            // Alert events share the sensor lookup; only the stored eventType differs.
            this.eventType = PLBEventType.Alert;
            String key = String.format("%s_%s", deviceNo, alarmId);
            eventVal = sensorTypeName.get(key);
        } else if (type.equals(PLB_EVENT_TYPE_CONNECTION)) {
            this.eventType = PLBEventType.Connection;
            // A null state is checked before equals, so a missing state is logged and yields a
            // space instead of throwing.
            if (state != null) {
                if (state.equals(PLB_EVENT_CONNECTION_STOP)) {
                    eventVal = sensorTypeName.get(PLB_EVENT_KEY_FOR_LOCALIZE_STOP);
                } else if (state.equals(PLB_EVENT_CONNECTION_RESTART)) {
                    eventVal = sensorTypeName.get(PLB_EVENT_KEY_FOR_LOCALIZE_RESTART);
                } else {
                    // Any other state, including a different case such as "Stop", is logged and
                    // gets a blank label.
                    UTLLogger.D("PLBController#getEventLIst():NG(status string is invalid)");
                    eventVal = " ";
                }
            } else {
                UTLLogger.D("PLBController#getEventLIst():NG(status does not exist in list)");
                eventVal = " ";
            }
        } else {
            // Unrecognised types get no lookup at all, so their label is always a single space.
            this.eventType = PLBEventType.Other;
            eventVal = " ";
        }

        // The timestamp conversion runs for every type, after the label has been chosen.
        this.eventDate = PLBCommon.convertTimeStamp2NSDate(timeStamp);
        // HashMap.get returns null on a table miss; that null is replaced by a single space, so
        // displayData is never null after this call.
        if (eventVal != null) {
            this.displayData = eventVal;
        } else {
            this.displayData = " ";
        }
        // No branch produces extra text; the field is cleared to an empty string rather than left
        // null.
        this.displayDataExtra = "";
    }
}
