// Stand-in for the xUtils 2 library, which no registry serves: the kinds of resource a
// @ResInject field can take, each read from Resources.
package com.lidroid.xutils.view;

import android.content.res.Resources;

/**
 * Only two kinds exist here, where the library's ResType also offers others, such as String.
 */
public enum ResType {
    Color {
        @Override
        public Object get(Resources res, int id) {
            return res.getColor(id);
        }
    },
    DimensionPixelOffset {
        @Override
        public Object get(Resources res, int id) {
            return res.getDimensionPixelOffset(id);
        }
    };

    public abstract Object get(Resources res, int id);
}
