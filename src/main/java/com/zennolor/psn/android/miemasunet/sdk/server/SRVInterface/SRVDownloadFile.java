package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLTimer;

import java.io.File;

/**
* ファイルダウンロードクラス
*/

public class SRVDownloadFile extends SRVHttpSession.URLSession {
    private SRVDownloadFileDelegate delegate;
    private double progress;
    private long _startDate;

    public double progress() {
        return progress;
    }

    public void delegate(SRVDownloadFileDelegate delegate) {
        this.delegate = delegate;
    }

    void downloadFile(String url) {

        SRVHttpSession session = new SRVHttpSession(this);
        _startDate = UTLTimer.now();
        SRVHttpSession.Task task = session.downloadTaskWithURL(url);
        if(task == null){
            UTLLogger.E("downloadFile() タスク生成失敗");
            return;
        }
        SRVHttpTaskQueue.sharedInstance().startTask(task);
    }

    @Override
    protected void didResumeAtOffset(SRVHttpSession session, SRVHttpSession.Task task, long fileOffset, long expectedTotalBytes) {
        progress = 0;

    }

    @Override
    protected void didWriteData(SRVHttpSession session, SRVHttpSession.Task task, long bytesWritten, long totalBytesWritten) {
        progress = bytesWritten / (float)totalBytesWritten;
    }

    @Override
    protected void didFinishDownloadingToURL(SRVHttpSession session, SRVHttpSession.Task task,
                                             SRVHttpSession.URLRequest urlRequest, File location) {

        progress = 1.0;
        UTLLogger.I( "download time=%f", ( ( UTLTimer.now() - this._startDate ) / 1000.0f ) );

        // The session deletes location after this call, so the file is moved next to it, where
        // the app may write; if the move fails the caller gets null, not a path to a lost file.
        File to = new File(location.getParentFile(), urlRequest.mUrl.getFile());
        to.getParentFile().mkdirs();

        String path = location.renameTo(to) ? to.getAbsolutePath() : null;

        if ( this.delegate != null ) {
            this.delegate.didEndDownloadFile( path );
        }
        task.cancel();
        session.invalidateAndCancel();
        SRVHttpTaskQueue.sharedInstance().endTask();
    }

    @Override
    protected void didCompleteWithError(SRVHttpSession session, SRVHttpSession.Task task, Exception err) {
        // A failed download is reported with a null path and frees its place in the task queue.
        if ( err != null ) {
            if ( this.delegate != null ) {
                this.delegate.didEndDownloadFile( null );
            }
            task.cancel();
            session.invalidateAndCancel();
            SRVHttpTaskQueue.sharedInstance().endTask();
        }
    }

    public interface SRVDownloadFileDelegate {

        /***
         * ファイルダウンロード完了通知
         *
         * @param filePath ダウンロードしたファイルパス
         */
        public void didEndDownloadFile(String filePath);
    }

}
