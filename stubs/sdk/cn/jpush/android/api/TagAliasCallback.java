// Stand-in for the JPush SDK, which no registry serves: told the result of setting an alias
// (responseCode 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
