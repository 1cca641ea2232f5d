/*
 * Receives the request to share the billboard after a voter runs out of votes.
 */
package com.dorvevio.hysd.adapter;

public interface ShareCallback {
	public void onShareBillboard();
}
