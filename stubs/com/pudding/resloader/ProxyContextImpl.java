// Stand-in for the pudding resource loader's proxy context: a ContextWrapper round the host context.
package com.pudding.resloader;

import android.content.Context;
import android.content.ContextWrapper;

public class ProxyContextImpl extends ContextWrapper {

    public ProxyContextImpl(Context base) {
        super(base);
    }
}
