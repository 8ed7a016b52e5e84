// Stand-in for Google Play services' OAuth scope name (com.google.android.gms.common.api.Scope).
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
