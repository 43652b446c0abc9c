package org.obvelia.sipua.listener;

import org.obvelia.sipua.http.HttpCallBackRequest;

/**
 * Told when a call-back request has its reply, or its error text.
 */
public interface CallBackListener {
	/**
	 * The reply or the error text is read from obj.
	 */
	void notifyCallBackResult(HttpCallBackRequest obj);
}
