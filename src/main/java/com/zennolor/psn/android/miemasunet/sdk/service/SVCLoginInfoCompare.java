/*
 * Wraps an integer login-data comparison result that callers test against bit constants; SameData,
 * ChangedLogin and ChangedData are single bits and All is their union.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

/**
 * [概要] 認証情報チェック結果を表すクラス<br>
 *
 *
 * ビットマスクにより以下を判定する
 *  同じ・・・1
 *  LoginCheckで取得した情報と、既存の情報でログインに関する情報が異なる・・・4
 */
public class SVCLoginInfoCompare {
// --- ビットマスク定義 ---
public static final int SameData = 0x01;
public static final int ChangedLogin = 0x02;
public static final int ChangedData = 0x04;
public static final int All = 0x07;


// --- Property ---
/** 認証情報チェック結果 */
private int val;


// ===============================================================================================
// PUBLIC Method
// ===============================================================================================

public SVCLoginInfoCompare(int val) { this.val = val; }

/**
 * SVCManager tests this value for equality with SameData, so any other bit set, such as 0x03,
 * counts as changed.
 */
public int get() { return val; }
}
