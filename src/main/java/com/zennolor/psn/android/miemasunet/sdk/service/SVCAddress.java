package com.zennolor.psn.android.miemasunet.sdk.service;

/**
 * IPアドレスタイプのEnum定義です。
 */
public enum SVCAddress {
    /**
     * IPv4です。
     */
    V4,
    /**
     * IPv6です。
     */
    V6
}
