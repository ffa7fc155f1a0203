/*
 * Callback run once when either control closes the registration notice.
 */
package com.lordarex.sdk.login.dialog;

public interface RegisterSucListener {
	
	void onConfirmed();
}
