// Stand-in for the UMeng update SDK, which no registry serves: a newer version's details.
package com.umeng.update;

public class UpdateResponse {

    public final String version;
    public final String updateLog;

    public UpdateResponse(String version, String updateLog) {
        this.version = version;
        this.updateLog = updateLog;
    }
}
