/*
 * Saved playback state for one url: selected audio, video and subtitle track indexes, an optional
 * subtitle file, duration, a time value and lastModified, written and read field by field by
 * PlayHistoryDao_Impl.
 */
package com.tordaza.player.data;

public class PlayHistory {
    /**
     * PlayHistoryDao_Impl.deleteExpired keeps only the 100 rows with the largest lastModified, so
     * this value decides which entries survive pruning.
     */
    private long lastModified;
    private String url;
    private int audioTrack;
    private int videoTrack;
    private int subtitleTrack;
    private String subtitleFile;
    private long duration;
    private long time;
    /**
     * Only url is set here; the numeric fields start at 0 and subtitleFile at null until their
     * setters run.
     */
    public PlayHistory(String url) {
        this.url = url;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setAudioTrack(int trackIndex) {
        this.audioTrack = trackIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSubtitleFile(String subtitleFile) {
        this.subtitleFile = subtitleFile;
    }

    public void setSubtitleTrack(int trackIndex) {
        this.subtitleTrack = trackIndex;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideoTrack(int videoTrack) {
        this.videoTrack = videoTrack;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public long getDuration() {
        return duration;
    }

    public String getSubtitleFile() {
        return subtitleFile;
    }

    public int getSubtitleTrack() {
        return subtitleTrack;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public int getVideoTrack() {
        return videoTrack;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
