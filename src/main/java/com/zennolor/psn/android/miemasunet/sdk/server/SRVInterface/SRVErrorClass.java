/*
 * Lists the places where an SRVError can be raised, each with a fixed integer id from 0 to 9 that
 * get() returns. Unknown (9) covers any other place, and the ids follow declaration order, so each
 * one equals ordinal().
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

/**
* SRVErrorクラスのエラー生成可能箇所の定義です。
*/

public enum SRVErrorClass {

        GetInformation          (0),
        CheckLogin              (1),
        Login                   (2),
        Logout                  (3),
        GetRecList              (4),
        GetRecPeriod            (5),
        GetTagList              (6),
        GetRecAreaStartTime     (7),
        GetJpeg                 (8),
        Unknown                 (9),                    //未知のクラスを示す

        ;


        private final int id;

        SRVErrorClass( int id ) {
            this.id = id;
        }

        public int get() {
            return id;
        }
}
