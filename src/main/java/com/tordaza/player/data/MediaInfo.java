/*
 * Holds details of one media item: separate lists for its video, audio and subtitle streams,
 * overall duration and bitrate, and tag metadata, with the per-stream and tag details in nested
 * classes with public fields. The lists and metadata stay null until set, and the getters return
 * the stored references themselves, so changes made through them show up in this object.
 */
package com.tordaza.player.data;

import java.util.List;

public class MediaInfo {
    private List<VideoInfo> videoInfoList;
    private List<AudioInfo> audioInfoList;
    private List<SubtitleInfo> subtitleInfoList;
    /**
     * Start at 0, so a value never set reads as 0.
     */
    private long duration = 0;
    private long bitrate = 0;
    private Metadata metadata;

    public List<AudioInfo> getAudioInfoList() {
        return audioInfoList;
    }

    public long getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<SubtitleInfo> getSubtitleInfoList() {
        return subtitleInfoList;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public void setAudioInfoList(List<AudioInfo> audioInfoList) {
        this.audioInfoList = audioInfoList;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setSubtitleInfoList(List<SubtitleInfo> subtitleInfoList) {
        this.subtitleInfoList = subtitleInfoList;
    }

    public void setVideoInfoList(List<VideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }


    /**
     * Tag values are kept as raw strings, including date, which is not parsed; any may be null.
     */
    public static class Metadata{
        public String artist;
        public String album;
        public String genre;
        public String date;
        public String title;
    }

    /**
     * Numeric fields default to 0, so an unset width or height reads as 0 rather than failing.
     */
    public static class VideoInfo{
        public int width = 0;
        public int height = 0;
        public int fps = 0;
        public int rotate = 0;
        public String videoCodecName;
        public String videoCodecProfile;
        public String pixelFormatName;
    }

    public static class AudioInfo{
        public String audioLanguage;
        public int channels = 0;
        public int sampleRate = 0;
        public String audioCodecName;
        public String audioCodecProfile;
        public String sampleFormatName;
    }

    public static class SubtitleInfo{
        public String subtitleLanguage;
        public String subtitleCodecName;
        public String subtitleCodecProfile;
    }
}
