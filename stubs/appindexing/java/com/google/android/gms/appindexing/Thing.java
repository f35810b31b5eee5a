// Stand-in for Google Play services App Indexing (com.google.android.gms:play-services-appindexing),
// which is not served here. Only the members the app calls: a Thing is the page an Action is about.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** The indexed page: a name and a URL. */
public class Thing {
    private final String name;
    private final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public Uri getUrl() {
        return url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
