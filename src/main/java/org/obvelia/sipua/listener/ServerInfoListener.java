package org.obvelia.sipua.listener;

import org.obvelia.sipua.http.ServerInfoRequest;

/**
 * Told when a server-info request has its result, or "error".
 */
public interface ServerInfoListener {
	/**
	 * The result, or "error", is read from obj.
	 */
	void notifyServerInfoResponse(ServerInfoRequest obj);
}
