/*
 * Abstract base for one API call that holds the context, the owner's callback and the tag that
 * identifies the call. It reports the end of the call to that callback as an operation-type
 * string. Success and failure are both sent through onApiClientSuccess.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.api.STATUS;

/**
*   CallOnAPIBase
*    class communicates with APIClient and returns result
* 
**/
public abstract class CallOnAPIBase extends APICallBack implements CallOnAPI, AppConstants {
	
	private String					LOG_CLASS = "";
	
    public Context 					mContext;
    public APICallBack				apiCallBack;
    protected APIClientCallBack 	apiClientCallBack;
    private APITag					apiTag;

	public CallOnAPIBase(String logClass, Context context, APIClientCallBack apiClientCallBack, APITag apiTag) {
		LOG_CLASS 				= logClass;
		this.mContext 			= context;
		this.apiClientCallBack	= apiClientCallBack;		
		this.apiTag  			= apiTag;
		// The object registers itself as its own APICallBack.
		this.apiCallBack 		= this;		
	}

	public void endCall(STATUS status) {
		if (status == STATUS.SUCCESS) {
			endCall("api_client_success");
		} else {
			endCall("api_client_failed");
		}
	}
	
	/**
	 * Both outcomes reach the owner through onApiClientSuccess, so the receiver must tell them
	 * apart by operationType. With no owner callback set, nothing happens.
	 */
	public void endCall(String operationType) {
		if (apiClientCallBack != null) {
			apiClientCallBack.onApiClientSuccess(operationType, apiTag);
		}
	}
	
	@Override
	public void onApiFail(Exception e, APITag apiTag) {		
		// Tags are compared by reference, so a failure reported for any other call's tag is
		// ignored.
		if (this.apiTag == apiTag) {						
			endCall("api_client_failed");
		}
	}
		
	@Override
	public void apiStatusCallback(APIStatus apiStatus, APITag apiTag) {}	
}
