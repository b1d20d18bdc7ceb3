/*
 * Exception for server communication errors. It carries an integer code that defaults to 0, an
 * optional detail map and a domain string that defaults to empty. The constructors set only the
 * message, only the code, both, or neither.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import java.util.Map;

/**
 * サーバ通信において発生するエラーを扱うクラス<br>
 */
public class SRVError extends Exception {

	/** エラーコード(既定値:0です。) */
	public int code = 0;

	/** エラーに関する詳細情報(既定値:nullです。) */
	public Map userInfo = null;

	/** エラードメインカテゴリーの文字列 */
	public String domain = "";


	/**
	 * エラー詳細情報「description」のキー文字列
	 */
	public static final String NSLocalizedDescriptionKey = "description";


	/**
	 * エラーメッセージ単要コンストラクタ
	 */
	public SRVError(String msg) {
		super(msg);
	}

	/**
	 * デフォルトコンストラクタ
	 */
	public SRVError() {
	}
	/**
	 * エラーコード単要コンストラクタ
	 */
	public SRVError(int code) {
		this.code = code;
	}

	/***
	 * エラーコード及びエラーメッセージを引数とするコンストラクタ
	 */
	public SRVError(int code, String msg) {
		super(msg);
		this.code = code;
	}

}
