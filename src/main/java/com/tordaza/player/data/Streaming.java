/*
 * Pairs a stream name with its url; the name stays fixed while setUrl replaces the url in place.
 */
package com.tordaza.player.data;

/**
 * A saved stream url under a unique name.
 */
public class Streaming {
    private String name;
    private String url;

    public Streaming(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
