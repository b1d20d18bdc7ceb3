/*
 * Wraps SVHttpClassWorker so each request looks like one blocking call. Every request method
 * passes the path through SVStringHelper.trim with "/" and builds an anonymous worker whose
 * receive callbacks copy what arrives into a local holder. It attaches the message helper if one
 * was set, calls execute, and returns the holder. The value returned is whatever the callbacks
 * wrote by the time execute returned: if none ran, it is null or an SVHttpResponse with its
 * default fields.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.ResponseType;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.UrlMode;

public class SVHttpHelper {

	/**
	 * Connection settings from the six-argument constructor, and left null or false by the
	 * no-argument one. Every request method hands them to its worker, except the overload that
	 * takes its own host and credentials.
	 */
	private String userid = null;
	private String password = null;
	private String hostAddress = null;
	private String portNo = null;
	private boolean  sslMode = false;	
	private boolean isEnableSDCardRecord=false;
	private SVMessageHelper messageHelper = null;
	/**
	 * Set only by the binary-only request so that dissConnect can reach that worker while execute
	 * is still running.
	 */
	private SVHttpClassWorker curWorkerWithBinaryResponse = null;
	public SVHttpHelper(){
		
	}
	public SVHttpHelper(String userid, String password, String hostAddress, String portNo, boolean sslMode, boolean isEnableSDCardRecord){
		this.userid =userid;
		this.password=password;
		this.hostAddress =hostAddress;
		this.portNo = portNo;
		this.sslMode = sslMode;
		this.isEnableSDCardRecord = isEnableSDCardRecord;
	}
	public void setMessageHelper(SVMessageHelper messageHelper) {
		this.messageHelper = messageHelper;

	}
	
	public byte[] doRequestWithBinaryResponse(final String api) throws Exception {

		final String curApi = SVStringHelper.trim(api, "/");
		
		// A one-element array acts as a writable holder, because the anonymous worker can only
		// capture effectively final locals. receive(byte[]) fills slot 0.
		final Object[] result = new Object[]{null};
		
		SVHttpClassWorker curWorker = new SVHttpClassWorker(this.userid,this.password,this.hostAddress,
				this.portNo,this.sslMode,this.isEnableSDCardRecord) {

			// The text callback is left empty because the worker is run with ResponseType.BINARY.
			@Override
			public void receive(String resp) throws Exception {

			}

			@Override
			public void receive(byte[] resp) throws Exception {
				result[0] = resp;
			}
		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);
		// The worker is published before execute so that dissConnect can call disconnect on it
		// during the call.
		curWorkerWithBinaryResponse = curWorker; 
		curWorker.execute(ResponseType.BINARY, curApi,
				UrlMode.RECORDER, false, false, null);
		
		// Clearing the field once execute returns keeps a later dissConnect from touching a
		// finished worker.
		curWorkerWithBinaryResponse =null;
		// This is null when receive(byte[]) never ran.
		return (byte[]) result[0];

	}
	
	/**
	 * Only the three-argument receive writes status code, message and bytes into the returned
	 * object. This worker is never stored in a field, so dissConnect cannot stop it.
	 */
	public SVHttpResponse doRequestWithBinaryHeaderAndResponse(final String api) throws Exception {

		final String curApi = SVStringHelper.trim(api, "/");
		
		final SVHttpResponse result = new SVHttpResponse();

		final Object[] bresult = new Object[]{null};
		
		SVHttpClassWorker curWorker = new SVHttpClassWorker(this.userid,this.password,this.hostAddress,
				this.portNo,this.sslMode,this.isEnableSDCardRecord) {

			@Override
			public void receive(String resp) throws Exception {

			}

			@Override
			public void receive(int code, String msg,byte[] resp) throws Exception {
				result.code = code;
				result.msg = msg;
				result.byte_content = resp;
			}
			
			@Override
			public void receive(byte[] resp) throws Exception {
				bresult[0] = resp;
			}
		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);
		
		// The two false flags are isVerifyOnly and isPostMethod, in execute's order, and null is
		// the post body. Both binary methods use UrlMode.RECORDER.
		curWorker.execute(ResponseType.HEAD_AND_BINARY, curApi,
				UrlMode.RECORDER, false, false, null) ;

		return result;
	}
	
	
	/**
	 * Unlike the binary methods, the caller chooses the UrlMode here. Only receive(String) stores
	 * a value.
	 */
	public String doRequestWithTextResponse(final String api,final UrlMode urlmode) throws Exception {

		final String curApi = SVStringHelper.trim(api, "/");
		final String[] result = new String[]{null};

		SVHttpClassWorker curWorker = new SVHttpClassWorker(this.userid,this.password,this.hostAddress,
				this.portNo,this.sslMode,this.isEnableSDCardRecord) {

			@Override
			public void receive(String resp) throws Exception {
				result[0] = resp;
			}

			@Override
			public void receive(byte[] resp) throws Exception {
				
			}
			
		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);

		curWorker.execute(ResponseType.TEXT, curApi,
				urlmode, false, false, null);
		return result[0];
	}
	

	public SVHttpResponse doRequestWithTextHeaderAndResponse(final String api,final UrlMode urlmode) throws Exception {
		
		
		// Delegates as a plain request: not a POST, no body, not verify-only.
		return doRequestWithTextHeaderAndResponse(api, urlmode,
				false,
				null,
				false);
	}
	public SVHttpResponse doRequestWithTextHeaderAndResponse(final String api,final UrlMode urlmode,
			boolean isPostMethod, String post_data,boolean isVerifyOnly) throws Exception {

		final String curApi = SVStringHelper.trim(api, "/");
		final SVHttpResponse result = new SVHttpResponse();


		SVHttpClassWorker curWorker = new SVHttpClassWorker(this.userid,this.password,this.hostAddress,
				this.portNo,this.sslMode,this.isEnableSDCardRecord) {

			@Override
			public void receive(int code, String msg, String content) throws Exception {
				result.code = code;
				result.msg = msg;
				result.content = content;
			}
			@Override
			public void receive(String resp) throws Exception {
			}

			@Override
			public void receive(byte[] resp) throws Exception {
			}

		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);
		
		// execute takes isVerifyOnly before isPostMethod, the reverse of this method's parameter
		// order.
		curWorker.execute(ResponseType.HEAD_AND_TEXT, curApi,
				urlmode, isVerifyOnly, isPostMethod, post_data);
		
		return result;
	}
	/**
	 * Uses the caller's host and credentials through the worker's no-argument constructor. None of
	 * this helper's connection fields are read here.
	 */
	public SVHttpResponse doRequestWithTextHeaderAndResponse(final String host,
					final String api,final String userid ,final String password,
					final UrlMode urlmode,
					boolean isPostMethod, 
					boolean isVerifyOnly) throws Exception {

		String curHost = host;
		// The host is given exactly one "/" suffix so it can be cut out of api. For example, with
		// curHost "h/" and api "h/a/b", replace leaves "a/b". String.replace removes every
		// occurrence, not only a leading one.
		curHost =SVStringHelper.trim(curHost, "/")+"/";
		String curApi = SVStringHelper.trim(
				api.replace(curHost,
						""),"/");
		
		final SVHttpResponse result = new SVHttpResponse();
		
		SVHttpClassWorker curWorker = new SVHttpClassWorker() {

			@Override
			public void receive(int code, String msg, String content) throws Exception {
				result.code = code;
				result.msg = msg;
				result.content = content;
			}
			@Override
			public void receive(String resp) throws Exception {
			}

			@Override
			public void receive(byte[] resp) throws Exception {
			}
		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);

		// This execute overload takes isPostMethod before isVerifyOnly.
		curWorker.execute(ResponseType.HEAD_AND_TEXT,
				curHost,curApi, userid, password, urlmode,
				isPostMethod, isVerifyOnly);
		return result;
	}
	
	/**
	 * The field is copied to a local first, so a clear by the finishing request between the check
	 * and the call cannot leave a null to dereference.
	 */
	public void dissConnect(){
		SVHttpClassWorker worker = curWorkerWithBinaryResponse;
		if(worker !=null){
			worker.disconnect();
		}
	}
}
