// Stand-in for the UMeng social SDK, which no registry serves: the listeners registered on a share
// service, told of every share it posts.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class CallbackConfig {

    /** Any listener that can be registered on a share service. */
    public interface ICallbackListener {
    }

    private final List<ICallbackListener> listeners = new ArrayList<>();

    public void registerListener(ICallbackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public <T extends ICallbackListener> List<T> getListeners(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (ICallbackListener l : listeners) {
            if (type.isInstance(l)) {
                found.add(type.cast(l));
            }
        }
        return found;
    }
}
