/*
 * Maps the status strings of a cloud file onto constants, with NONE as the fallback.
 */
package com.telmelix.android.user.api.client;

public enum CloudFileStatus {
	REQUESTED("requested"),
    PROCESSING("processing"),
    READY("ready"),
    FAILED("failed"),
    REMOVED("removed"),
	NONE("none");
	
	public String status;
	
	CloudFileStatus(String status) {		
		this.status = status;
	}
	
	/**
	 * This is a linear search over values() with an exact, case-sensitive match, so unknown or
	 * null input gives NONE. For example, "ready" yields READY but "Ready" yields NONE.
	 */
	public static CloudFileStatus getCloudFileStatus(String status) {
		CloudFileStatus cloudFileStatus = CloudFileStatus.NONE;
		
		for (CloudFileStatus cloudFileStatus_temp: CloudFileStatus.values()) {
			if (cloudFileStatus_temp.status.equals(status)) {
				cloudFileStatus = cloudFileStatus_temp;
				
				break;
			}
		}
		
		return cloudFileStatus;
	}
}
