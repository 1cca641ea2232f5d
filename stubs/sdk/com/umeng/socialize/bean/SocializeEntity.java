// Stand-in for the UMeng social SDK, which no registry serves: what a share was about, handed to
// the share listener with the result.
package com.umeng.socialize.bean;

public class SocializeEntity {

    /** The descriptor of the share service that posted it. */
    public final String mDescriptor;
    /** The text that was shared. */
    public final String mShareContent;

    public SocializeEntity(String descriptor, String shareContent) {
        mDescriptor = descriptor;
        mShareContent = shareContent;
    }
}
