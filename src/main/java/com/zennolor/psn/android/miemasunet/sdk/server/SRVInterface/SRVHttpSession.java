/*
 * Runs HTTP requests on a background thread per task and reports each step to an optional callback
 * object held by the session. A URLRequest gathers URL, method, headers, credentials and a JSON
 * body. A Task built from it opens the connection and sends the body. It then either collects the
 * whole response in memory and hands it over in one piece, or streams it to a temporary file and
 * reports progress. Callbacks are looked up on the session before every call, so clearing the
 * delegate silences running tasks. resume starts the thread once, and cancel sets a flag that is
 * checked between steps and in the read loops.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import android.os.Environment;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SRVHttpSession {

	// -------------------------------------------------------------------
	// public
	// -------------------------------------------------------------------

	/**
	 * デリゲートを指定してセッションを生成
	 * @param delegate
	 */
	public SRVHttpSession( URLSession delegate ) {
		// The delegate may be null; every callback site reads and checks it first.
		this.delegate = delegate;
	}

	/**
	 * 指定したURL用タスクを生成
	 * @param url
	 */
	public Task downloadTaskWithURL( String url ) {
		URLRequest req = new URLRequest();
		// A malformed URL is logged and null is returned, so callers must check the result before
		// calling resume.
		if ( req.initWithURL( url ) == false ) {
			UTLLogger.E( "URL がおかしい %s", url );
			return null;
		}
		Task t = new Task( this, req );
		// Download tasks stream the body into a temp file in the default temporary directory. Other
		// tasks collect it in memory.
		t.mForDownload = true;
		return t;
	}

	/**
	 * 指定したリクエスト用タスクを生成
	 * @param req
	 */
	public Task dataTaskWithRequest( URLRequest req ) {
		// The request is used as given, and the body is collected in memory rather than written to
		// a file.
		Task t = new Task( this, req );
		return t;
	}

	/**
	 * セッションを破棄
	 */
	public void invalidateAndCancel() {
		// Tasks already running keep their session reference but read delegate before each
		// callback, so after this they finish without notifying anyone.
		delegate = null;
	}

	// -------------------------------------------------------------------
	// ----- セッションデリゲートプロトコル
	// -------------------------------------------------------------------

	URLSession delegate = null;

	/**
	 * Every callback has an empty body, so subclasses override only the events they need; all of
	 * them are called on the task's own thread, not the caller's.
	 */
	public static abstract class URLSession {
		/**
		 * 通信完了
		 */
		protected void didCompleteWithError( SRVHttpSession session, Task task, Exception err ) {
		}

		/**
		 * ダウンロード中
		 */
		protected void didWriteData( SRVHttpSession session, Task task,
					long bytesWritten, long totalBytesExpectedToWrite ) {
		}

		/**
		 * 中断から再開
		 */
		protected void didResumeAtOffset( SRVHttpSession session, Task task,
					long fileOffset, long expectedTotalBytes ) {
		}

		/**
		 * レスポンスを受信
		 */
		protected void didReceiveResponse( SRVHttpSession session, Task task,
					Map<String,List<String>> headerFields, Date date ) {
		}

		/**
		 * データ受信
		 */
		protected void didReceiveData( SRVHttpSession session, Task task, byte[] data ) {
		}

		/**
		 * ダウンロード完了
		 */
		protected void didFinishDownloadingToURL( SRVHttpSession session, Task task,
							URLRequest req, File file ) {
		}
	}

	// -------------------------------------------------------------------
	// ----- リクエストクラス
	// -------------------------------------------------------------------

	public static class URLRequest {
		@SuppressWarnings("unused")
		private final String kStringJsonVersionKey = "__ver";
		/**
		 * Written under "__ver" into POST bodies by setJsonBody.
		 */
		private final String kStringJsonVersionValue = "1.1";
		public List<String[]> fields = new ArrayList<String[]>();	// HTTPヘッダ用
		public String HTTPMethod = "GET";	// "GET"/"POST"
		public String username;
		public String password;
		private String HTTPBody = "";
		public URL mUrl = null;	// URL

		/**
		 * The value comes first and the header name second; the pair is stored as {header, value}
		 * and applied with setRequestProperty, so a repeated header name keeps only the last
		 * value.
		 */
		public void addValue( String value, String header ) {
			fields.add( new String[]{ header, value } );
		}

		public void initWithURL( URL url ) {
			mUrl = url;
		}

		/**
		 * On a malformed URL, mUrl is left as it was and false is returned.
		 */
		public boolean initWithURL( String url ) {
			try {
				mUrl = new URL( url );
			} catch ( MalformedURLException e ) {
				return false;
			}
			return true;
		}

		/**
		 * HTTPMethod must already be set, because "__ver" is added only if it is POST at this
		 * moment; the caller's map is changed in place, so {"id":1} under POST becomes
		 * {"id":1,"__ver":"1.1"}.
		 */
		public void setJsonBody( Map<String, Object> source ) {
			// POSTの場合は "__ver" を設定する
			if ( "POST".equalsIgnoreCase( HTTPMethod ) ) {
				source.put( "__ver", kStringJsonVersionValue );
			}
			HTTPBody = ( new JSONObject( source ) ).toString();
		}

		public String HTTPBody() {
			return HTTPBody;
		}
	}

	// -------------------------------------------------------------------
	// ----- データタスク
	// -------------------------------------------------------------------

	public static class Task {

		/** 親セッションの参照 */
		SRVHttpSession 	mParent;

		/** URLリクエスト */
		URLRequest 	mReq;

		/** DL時フラグ */
		boolean mForDownload = false;

		/** キャンセルフラグ */
		volatile boolean mCancelFlag = false;

		/** データ取得スレッド */
		Thread mThread;
		/**
		 * Status code of the response, 0 until one has been read; the FileNotFoundException branch
		 * uses it to build an SRVError.
		 */
		int response = 0;

		public Task( SRVHttpSession parent, URLRequest req ) {
			mParent = parent;
			mReq = req;

			// The thread is only built here; nothing runs until resume starts it.
			mThread = new Thread( new Runnable() {
				@Override
				public void run() {
					// Credentials are registered with the shared authenticator before any
					// connection is opened.
					SRVHttpAuthenticator.sharedInstance().register( mReq.username, mReq.password );
					HttpURLConnection con = null;
					FileOutputStream w = null;
					File tempFile = null;
					try {
						con = ( HttpURLConnection )mReq.mUrl.openConnection();
						con.setRequestMethod( mReq.HTTPMethod );
						// Both timeouts are in milliseconds.
						con.setConnectTimeout( 60000 );	// 60秒
						con.setReadTimeout( 70000 );	// 70秒
						for ( String[] f : mReq.fields ) {
							con.setRequestProperty( f[0], f[1] );
						}
						con.setDoInput( true );
						// Output is enabled only for a non-empty body, so a plain GET sends no
						// body.
						if ( mReq.HTTPBody.isEmpty() == false ) {
							con.setDoOutput( true );
						}

						if ( mForDownload ) {
							con.setDoInput( true );
							// The name prefix is the hash of the URL string, and the null suffix
							// gives the default ".tmp".
							tempFile = File.createTempFile(
								Integer.toString( mReq.mUrl.toString().hashCode() ),
								null, null
							);
							w = new FileOutputStream( tempFile );
						}

						// A cancelled task returns without any completion callback, but the
						// finally block still closes the file, deletes it and disconnects.
						if ( mCancelFlag ) {
							return;
						}

						con.connect();

						if ( mCancelFlag ) {
							return;
						}

						if ( mReq.HTTPBody.isEmpty() == false ) {
							OutputStream os = new BufferedOutputStream( con.getOutputStream() );
							os.write( mReq.HTTPBody.getBytes() );
							os.close();
						}
						// Reading the response code sends the request and waits for the status
						// line.
						int rc = con.getResponseCode();
						if ( mCancelFlag ) {
							return;
						}
						response = rc;

						try { // download
							long bytesTotal = 0;
							long bytesRecv  = 0;
							long sDate = 0;
							Date date = null;
							// On Android, an error status makes this throw FileNotFoundException,
							// which the inner catch reports as an SRVError carrying the stored
							// code.
							InputStream is = con.getInputStream();
							// The header is returned in milliseconds since the epoch; 0 means
							// missing or unparseable, and date then stays null.
							sDate = con.getHeaderFieldDate( "Date", 0 );
							if ( sDate > 0 ) {
								date = new Date( sDate );
							}
							URLSession d = mParent.delegate;
							if ( d != null ) {
								d.didReceiveResponse( mParent, Task.this,
									con.getHeaderFields(), date );
							}
							// A missing or non-numeric length leaves bytesTotal at 0, which the
							// progress callbacks then pass on as the expected total.
							String l = con.getHeaderField( "Content-Length" );
							if ( l != null ) {
								try {
									bytesTotal = (long)Integer.parseInt( l );
								} catch ( NumberFormatException e ) {
									// 無視
								}
							}
							if ( mForDownload == false ) {
								// The buffer always keeps 4096 free bytes after n, so a read of up
								// to 4096 at offset n fits; after a first read of 1000 bytes, n is
								// 1000 and the array grows to 5096.
								byte[] data = new byte[ 4096 ];
								int n = 0;
								int r;
								while ( mCancelFlag == false ) {
									r = is.read( data, n, 4096 );
									if ( r <= 0 ) {
										break;
									}
									n += r;
									data = Arrays.copyOf( data, n + 4096 );
								}
								// The data is delivered once, trimmed to exactly n bytes, or as an
								// empty array; a cancel during reading still delivers what arrived
								// so far.
								d = mParent.delegate;
								if ( d != null ) {
									d.didReceiveData(
											mParent, Task.this, ( n > 0 ) ? Arrays.copyOf( data, n ) : new byte[0]
									);
								}
							} else {
								byte[] data = new byte[ 4096 ];
								d = mParent.delegate;
								if ( d != null ) {
									// The offset is always 0, since every download starts from the
									// beginning.
									d.didResumeAtOffset( mParent, Task.this, 0, bytesTotal );
								}
								for ( ; mCancelFlag == false ; ) {
									int rb = is.read( data );
									if ( 0 < rb ) {
										// bytesRecv is cumulative, so reads of 4096 and then 1000
										// bytes report 4096 and then 5096.
										w.write( data, 0, rb );
										bytesRecv += rb;
										d = mParent.delegate;
										if ( d != null ) {
											d.didWriteData( mParent, Task.this, bytesRecv, bytesTotal );
										}
									} else {
										break;
									}
								}
								d = mParent.delegate;
								if ( d != null ) {
									// The temp file is deleted in finally once this returns, so
									// the delegate must copy or move it inside this call.
									d.didFinishDownloadingToURL( mParent, Task.this, mReq, tempFile );
								}
							}
							d = mParent.delegate;
							if ( d != null ) {
								// The error is also null when the read loop ended because of
								// cancel.
								d.didCompleteWithError( mParent, Task.this, null );
							}
						} catch ( FileNotFoundException err ) {
							// エラー応答はレスポンスコードでエラー通知
							URLSession d = mParent.delegate;
							if ( d != null ) {
								d.didCompleteWithError( mParent, Task.this, new SRVError( response ) );
							}
						}
					} catch ( IOException err ) {
						// Other I/O failures, such as connect errors, timeouts or temp-file
						// creation, are passed on as the exception itself.
						URLSession d = mParent.delegate;
						if ( d != null ) {
							d.didCompleteWithError( mParent, Task.this, err );
						}
					} finally {
						if ( w != null ) {
							try {
								w.flush();
								w.close();
							} catch ( IOException e ) {
								// 無視
							}
						}
						if ( tempFile != null ) {
							tempFile.delete();
						}
						if ( con != null ) {
							con.disconnect();
						}
						// The references are cleared once the work ends, so the finished task
						// holds neither the request nor the session.
						mReq = null;
						mParent = null;	// 親セッション参照を消す
					}
				}
			} );
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			mParent = null;	// 親セッション参照を消す
		}

		/**
		 * タスク実行開始
		 */
		public final boolean resume() {
			// The thread can start only once; any later call returns false.
			if ( mThread != null ) {
				mThread.start();
				mThread = null;
				return true;
			}
			return false;
		}

		/**
		 * タスク実行中断
		 */
		public final void cancel() {
			// The flag does not interrupt a blocked read, which ends only when data arrives or the
			// 70-second read timeout expires.
			mCancelFlag = true;
			return;
		}
	}
}
