/*
 * Carries a file's url, fixed at construction, plus fields that callers fill through setters. In
 * the shown code, the device scan fills local files with protocol "local". PlaylistStore.addFile
 * copies every field except playlist and type, which it takes from the target playlist, so one url
 * can have a row in each playlist.
 */
package com.tordaza.player.data;

/**
 * One file of a playlist or of a listing, one MediaFile row per url and playlist. mediaInfo holds
 * the probe result as JSON and stays null until the file has been probed.
 */
public class MediaFile {
    private String url;
    private String playlist;
    private String protocol;
    private String path;
    private String name;
    private String mediaInfo;
    private String connection;
    /**
     * Numbered as Playlist's type (0 video, 1 audio, 2 image); the scan keeps only files whose
     * type falls in 0 to 2.
     */
    private int type;
    /**
     * Stays false unless setDirectory is called; the scan never sets it, since it walks into
     * folders instead of storing them.
     */
    private boolean isDirectory;
    /**
     * Bytes, as File.length reports them for scanned files; 0 when never set.
     */
    private long length;
    /**
     * Epoch milliseconds from File.lastModified for scanned files; 0 when never set.
     */
    private long lastModified;

    public MediaFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPlaylist() {
        return playlist;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public String getConnection() {
        return connection;
    }

    public int getType() {
        return type;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public long getLength() {
        return length;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The setter drops the "is" prefix, so isDirectory and setDirectory read and write the same
     * flag.
     */
    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
