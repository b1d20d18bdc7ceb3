package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
 * メソッドの処理終了通知を行うインターフェースです。
 */
public interface IPVDeviceInstallationListener {
	/**
	 * メソッドの処理終了通知が行われます。<br>
	 * 
	 * @param result
	 *            処理結果（0: 成功、それ以外: エラーコード）
	 * @param operation
	 *            IPVDeviceInstallationOperation の操作種別
	 * @param deviceInstallation
	 *            IPVDeviceInstallationクラスのインスタンス
	 */
	public void notifyInstallationResult(int result, int operation, IPVDeviceInstallation deviceInstallation);
}
