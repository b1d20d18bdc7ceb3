package com.zennolor.psn.android.securitycamera.sdk.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.zennolor.psn.android.miemasunet.sdk.util.UIColor;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.Date;

/**
 *  The media player basic interface
 *  
 */
public interface IPVMediaPlayIf {
	// Cluster startWithMode セットI/Fcomponent
	
	/**
     * Start the player
     * 
     * @param mediaLayout Surface of the player UI
     * @param surfaceTexture Surface texture
     * @param aspectRatio Aspect ratio
     * @param isCaptureMode Flag for capture mode
     * @throws IPVException
     */
    public void startWithMode(View mediaLayout, SurfaceTexture surfaceTexture,
            int aspectRatio, boolean isCaptureMode) throws IPVException;
	
    /**
     * Stop the player operation and release the resource.
     * 
     * @throws IPVException 
     */
    public void finish() throws IPVException;
	
	/**
	 * Set the camera ID; for getting UID information at the time of sending UID to the device by the PTZ
	 * 
	 * @param cameraId Camera ID
	 * @throws IPVException
	 */
	public void setCameraId(String cameraId) throws IPVException;
	
	/**
	 * Start live
	 * 
	 * @param liveConfig
	 * @throws IPVException 
	 */
	public void startLiveWithConfig(IPVLiveConfig liveConfig) throws IPVException;
	
	// Definition:Recording playback (IPVPlayConfig set I/F component)
	/**
	 * Start playback for recorded data.
	 * 
	 * @param config
     * @throws IPVException
	 */
	public void startPlayWithConfig(IPVPlayConfig config) throws IPVException;
	
	/**
	 * Start playback for SD record
	 * 
     * @param selectRecord Selected SD record
     * @param requestDate Request date of starting
     * @param startFrom
     * @throws IPVException 
	 */
	public void startSDPlayWithRecord(IPVSDRecordInformation selectRecord,
            Date requestDate, Date startFrom) throws IPVException;
	
	// Definition: Controlling recorded playback (the I / F for specifying playback operations)
	/**
	 * Start, pause, fast continuously for recorded playback. Execute the fast-forward function 
	 * after getting the normal speed if specified at the timeof begin fast. <br>
	 * <b>Note:</b>Fast-forward playback works in starting of one-way
	 * 
	 * @param request Playback startue, Pause, FastForward
	 * @param beginFast executing after getting normal speed
	 * @param endFast goal directly before stopping
	 * @throws IPVException 
	 */
	public void playControl(int request, Date beginFast, Date endFast) throws IPVException;

	/**
	 * Slow-speed playback for recorded playback <br>
	 * <b>Note:</b>Slow-speed playback works to media file supplied from supports mobileservice only
	 * 
	 * @param request slow play back
	 * @param speed 0/4(1/4), 1(1/3), 2(1/2)
	 * @param motionTime Playback time if the request is fast forward motion  
	 * @throws IPVException 
	 */
	public void playControl(int request, int speed, Date motionTime) throws IPVException;

	/**
	 * Convert a date that conforms to the format specified the device to Date.<br>
	 * <b>Note:</b>This API don't create string value which referred by device itself 
	 * without specify the format when designate TZ specification on device.
	 * 
	 * @param dateString
	 * @throws IPVException 
	 */
	public Date dateForDeviceLocalTimeString(String dateString) throws IPVException;
	
	// Definition: SD Record (SD Record, stop, retrieval)	
	/**
	 * Usage: Start SD record immediate
	 * @throws IPVException 
	 */
	public void sdRecStart() throws IPVException;
	
	/**
	 * 
	 * Usage: Stop SD record immediate
	 * @throws IPVException 
	 */
	public void sdRecStop() throws IPVException;
	
	/**
	 * Usage: Start getting SD record 
	 * 
	 * @param type Record type
	 * @param option Recording conditions
	 * @throws IPVException 
	 */
	public void requestSDRecord(int type, IPVSDRecordOption option) throws IPVException;
	
	/**
	 * Usage: Start getting SD record from request data
	 *
	 * @param starDate Record start date
	 * @param fixedTime 
	 * @param option Recording conditions
	 * @throws IPVException 
	 */
	public void requestSDRecordFromDate(Date starDate, boolean fixedTime, IPVSDRecordOption option) throws IPVException;
    
	/**
	 * Usage: Start SD record search

	 * @param selectSDCardNumber
	 * SDカードを入れているデバイスのSDカード番号 <br>
	 * 単一SDカード環境なら-1 <br>
	 * リーダ方式の場合、そこに指定番号のSDカードを入れる <br>
     * ここで渡す番号があらかじめリーダ方式から通知されていたものと異なる場合はエラー
	 * @param requestDevice
	 * レコーダ以外のデバイスにSDカードを挿し込むことを許容する場合のデバイス番号 <br>
	 * 単一SDカードのカメラとリーダ方式レコーダだけがリソースを待っている場合に <br>
	 * SDカードのIPVDeviceに対して要求タイミングでDBBアドレスを持っているか否かを判定 <br>
	 * 0:SDカードが挿し込まれていないプラグアンドプレイ環境 <br>
	 * 0以外: リーダ方式を前提とする場合に、SDカードが挿し込まれているデバイスのIPVDeviceNumberを指定する <br>
	 * リソース使い回し方式時にDBBアドレスを探すのに使用する。
	 * @param date Start date for getting SD record
	 * @param eventOnly Extracting option of SD record
	 * @param option Extracting option of SD record
	 * @param numberOfPackets Request number of packets for one time
	 * @throws IPVException
	 */
	public void searchSDRecordsFrom(int selectSDCardNumber, Date requestDevice,
            int date, Date eventOnly, IPVSDRecordOption option,
            int numberOfPackets) throws IPVException;
	
	/**
	 * manage request of call back/next page.
	 * @param request 
	 * RequestBack: Back <br>
	 * RequestNext: Next page  <br>
	 * RequestOnce: Re-get current page
     * @throws IPVException 
	 */
	public void searchSDRecordsPageControl(int request) throws IPVException;
	
	
	/**
	 * Usage: Download SD record by specified record
	 * @param record
	 * @param config
     * @throws IPVException
	 */
	public void startSDDownloadWithRecord(IPVSDRecordInformation record,
            IPVSDDownloadConfig config) throws IPVException;
	
	// 鍵操作セットI/Fcomponent
	/**
	 * Usage: Move to specified PTZ with preset 
	 * @param presetNo preset ID
	 * @throws IPVException 
	 */
	public void cameraPresetMove(int presetNo) throws IPVException;
	/**
	 * Usage: GoHome with preset
	 * @throws IPVException 
	 */
	public void cameraHomePosition() throws IPVException;
	/**
	 * Usage: Start auto focus
	 * @throws IPVException 
	 */
	public void cameraAutoFocus() throws IPVException;

	/**
	 * Usage: Zoom reset
	 * @throws IPVException 
	 */
	public void cameraZoomReset() throws IPVException;	
	/**
	 *  Usage:  Start PTZ operation
	 * @param pan
	 * @throws IPVException 
	 */
	public void cameraPan(int pan) throws IPVException;
	
	/**
	 * Usage: Set value for PTZ operation
	 * @param tilt
	 * @throws IPVException 
	 */
	public void cameraTilt(int tilt) throws IPVException;
	
	/**
	 * Usage: Setting value for PTZ operation
	 * @param zoom
	 * @throws IPVException 
	 */
	public void cameraZoom(int zoom) throws IPVException;	
	/**
	 * Usage: Setting value for PTZ operation (for 4start version)
	 * @param zoom
	 * @param x
	 * @param y
	 * @throws IPVException 
	 */
	public void cameraZoom(int zoom,int x, int y) throws IPVException;	
	/**
	 * Usage: Setting value for PTZ operation
	 * @param focus
	 * @throws IPVException 
	 */
	public void cameraFocus(int focus) throws IPVException;
	/**
	 * Usage: Setting focus value for PTZ operation(for 4start version)
	 * @param focus
	 * @param x
	 * @param y
	 * @throws IPVException 
	 */
	public void cameraFocus(int focus, int x, int y) throws IPVException;
	/**
	 * Usage: Setting value for PTZ operation(for drag zoom type)
	 * @param zoom
	 * @param x
	 * @param y
	 * @param sizex
	 * @param sizey
	 * @throws IPVException 
	 */
	public void cameraPan(int zoom, int x, int y, int sizex, int sizey) throws IPVException;
	/**
	 * Usage: 	 Setting value for PTZ operation(for drag zoom type) 
	 * @param x Centering currentpoint
	 * @param y Centering currentpoint
	 * @param zoom replaced ZoomIndex
	 * @throws IPVException 
	 */
	public void cameraCentering(int x , int y , int zoom) throws IPVException;
	
	
	/**
	 * Usage: Start playback server SD record by specified index 
	 * @param index 
	 * @throws IPVException 
	 */
	public void sdplayChangeRecord(int index) throws IPVException;
	
	
	/**
	 * Usage: SD card lock operation
	 * @throws IPVException 
	 */
	public void cameraLockSDPlay() throws IPVException;	
	
	/**
	 * Usage: SD card unlock operation
	 * @throws IPVException 
	 */
	public void cameraUnlockSDPlay() throws IPVException;		

	/**
	 * Usage: Start download
	 * @param cfg
     * @throws IPVException 
	 */
	public void startDownloadWithConfig(IPVDownloadConfig cfg) throws IPVException;	
	// (停止/静止画)
	/**
	 * Stop execution state of player
	 * @throws IPVException 
	 */
	public void stop() throws IPVException;
	/**
	 * For capture of media data. 
	 * @return Still image (realtime data). 
	 * @throws IPVException 
	 */
	public Bitmap capture() throws IPVException;

	/**
	 * Can use when the image painting of surface is necessary to change or transparent frame
     * 
     * @param color The color background
     * @throws IPVException
     */
	public void setColor(UIColor color) throws IPVException;

	/**
	 * Set password to encrypt of media data
	 * 
	 * @param password Password
	 * @throws IPVException
	 */
	public void setDataEncryptionPassword(String password) throws IPVException;

}
