// Stand-in for the x5 web view library's X5WebView: the platform's android.webkit.WebView.
package com.x5web.lib.utils;

import android.content.Context;
import android.webkit.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
