package com.calrizo.webshell;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the app's WebIconDatabase.getInstance().close() (logout, onDestroy): a device
 * answers the WebView provider's icon database, whose methods do nothing since the icon database was
 * dropped; Robolectric has no WebView provider and throws. This answers such a database.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    private static final WebIconDatabase NONE = new WebIconDatabase() {
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return NONE;
    }
}
