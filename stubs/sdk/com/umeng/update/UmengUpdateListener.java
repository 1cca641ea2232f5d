// Stand-in for the UMeng update SDK, which no registry serves: told the result of a check
// (status 0 = update, 1 = none, 2 = no wifi, 3 = timeout).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
