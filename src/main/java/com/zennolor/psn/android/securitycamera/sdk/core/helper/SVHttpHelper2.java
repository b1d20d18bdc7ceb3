/*
 * Sends a request through SVHttpClassWorker2 and collects the reply into an SVHttpResponse. The
 * eleven-parameter overload strips the host prefix from the path, builds a worker whose status
 * callback stores the code, message, line array and a joined content string, and records that
 * worker while execute runs. The recorded worker lets dissConnect stop the request mid-call. The
 * field is cleared once execute returns.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.ResponseType;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.UrlMode;

public class SVHttpHelper2 {

	private SVMessageHelper messageHelper = null;
	
	private SVHttpClassWorker2 curWorkerWithBinaryResponse = null;
	private SVHttpClassWorker2 curWorkerWithTextHeaderAndResponse= null;
	public void setMessageHelper(SVMessageHelper messageHelper) {
		this.messageHelper = messageHelper;

	}


	public String[] doRequestWithTextResponse(final String api,final UrlMode urlmode) 
			throws Exception {

		return null;
	}
	

	public SVHttpResponse doRequestWithTextHeaderAndResponse(final String api,final UrlMode urlmode) throws Exception {
		
		
		return new SVHttpResponse();
	}

	public SVHttpResponse doRequestWithTextHeaderAndResponse(
			final String h,final String a,
			final String api,final String post_data,
			final UrlMode urlmode,
			boolean isPostMethod,
			boolean isVerifyOnly,
			String host_para,
			String connectType,
			boolean isUseSocket,
			boolean isSocketWorker
			) throws Exception {

		// The path is logged before and after normalisation so both forms show in the log.
		SVLog.log(SVHttpHelper2.class.getName(), "doRequestWithTextHeaderAndResponse() host= " +h+ "; api = "+a);
			
		String curHost = h;
		curHost =SVStringHelper.trim(curHost, "/")+"/";
		// h gets a single trailing "/" and is removed from every place it occurs in a, so a full
		// URL in a becomes a relative path.
		String curApi = SVStringHelper.trim(
				a.replace(curHost,
						""),"/");
		
		SVLog.log(SVHttpHelper2.class.getName(), "doRequestWithTextHeaderAndResponse() host= " +curHost+ "; api = "+curApi);
		
		final SVHttpResponse result = new SVHttpResponse();
		
		// isSocketWorker only reaches the worker's constructor. isUseSocket goes to execute
		// separately.
		SVHttpClassWorker2 curWorker = new SVHttpClassWorker2(isSocketWorker) {

			@Override
			public void receive(byte[] resp) throws Exception {
			}

			@Override
			public void receive(String[] resp) throws Exception {
			}

			@Override
			public void receive(int code, String msg, String[] result2)
					throws Exception {
				result.code = code;
				result.msg = msg;
				result.result = result2;
				// content is built from the same array by SVStringHelper.getString, so callers can
				// read either the lines or one string.
				result.content = SVStringHelper.getString(result2);
			}


		};

		if(messageHelper != null)
			curWorker.setMessageHelper(messageHelper);
		
		// Recorded before the blocking execute so dissConnect can interrupt it. It is cleared at
		// the next step once execute returns.
		curWorkerWithTextHeaderAndResponse = curWorker ;
		curWorker.execute(ResponseType.HEAD_AND_TEXT, 
				curHost,//host
				curApi,//api
				api,//一级子目录
				post_data,
				urlmode,
				isPostMethod, 
				isVerifyOnly,
				host_para,
				connectType,
				isUseSocket);
		curWorkerWithTextHeaderAndResponse =null;
		return result;
	}
	
	/**
	 * Each recorded worker is checked separately. The text worker is read into a local so a clear
	 * between the check and the call cannot cause a null dereference.
	 */
	public void dissConnect(){
		if(curWorkerWithBinaryResponse !=null){
			curWorkerWithBinaryResponse.disconnect();
		}
		
		SVHttpClassWorker2 textWorker = curWorkerWithTextHeaderAndResponse;
		if(textWorker !=null){
			textWorker.disconnect();
		}
		
	}
}
