/*
 * Static helpers turn sizes, durations, times, language codes and frame sizes into display
 * strings. describeMedia builds a multi-line description of a media file from the JSON metadata
 * that CoverLoadTask stores on it. The class is abstract and has only static members. Its shared
 * formatters are created after the static block has set the default locale, so they follow US
 * conventions.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaInfo;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.resources.StringIds;

public abstract class MediaFormatter {

    static {
        // This changes the default locale for the whole process, not just this class. Static
        // initializers run in textual order, so the formatter fields below are built after it.
        // They therefore use '.' as the decimal separator, which roundToOneDecimal's parseFloat
        // needs, and languageName returns English names.
        Locale.setDefault(Locale.US);
    }
    public static final NumberFormat oneDecimalFormat = new DecimalFormat("0.0");
    /**
     * Pads to at least two digits: 5 becomes "05", while 123 stays "123".
     */
    public static final NumberFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * One shared instance; format renders in the default time zone.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * Rounds by formatting and parsing back: 3.14159f formats as "3.1" and parses to 3.1f.
     * DecimalFormat rounds half-even by default, applied to the value widened to double.
     */
    public static float roundToOneDecimal(float value) {
        return Float.parseFloat(oneDecimalFormat.format(value));
    }

    public static String toPercent(float value) {
        // The cast truncates toward zero: 0.456f gives "45%", and values above 1 give more than
        // 100%.
        int percent = (int) (value * 100);
        return percent + "%";
    }

    /**
     * Uses binary units of 1024 with one decimal: 1536 gives "1.5K" and 5242880 gives "5.0M". A
     * negative size fits no branch and returns "invalid".
     */
    public static String formatSize(long size) {
        if (size >= 0 && size < 1024) {
            return size + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return oneDecimalFormat.format(size / 1024f) + "K";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return oneDecimalFormat.format(size / (1024f * 1024f)) + "M";
        } else if (size >= 1024 * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024) {
            return oneDecimalFormat.format(size / (1024f * 1024 * 1024)) + "G";
        } else if (size >= 1024L * 1024 * 1024 * 1024) {
            return oneDecimalFormat.format(size / (1024f * 1024 * 1024 * 1024)) + "T";
        }
        return "invalid";
    }

    /**
     * Takes milliseconds and drops any remainder below a second. 3725000 ms is 3725 s, 62 min and
     * 1 h, giving "1:02:05". Under an hour the hour part is left out, as in "02:05", and hours are
     * not padded.
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
        return (hours > 0 ? hours + ":" : "") +
                twoDigitFormat.format(minutes) + ":" +
                twoDigitFormat.format(seconds);
    }

    public static String formatDateTime(long time) {
        // The long is boxed and handed to DateFormat.format(Object), which accepts a Number as
        // epoch milliseconds.
        return dateTimeFormat.format(time);
    }

    public static String languageName(String lang) {
        // new Locale lowercases the code, and getDisplayLanguage names it in the default locale,
        // US since the static block, so "fr" gives "French".
        Locale locale = new Locale(lang);
        return locale.getDisplayLanguage();
    }

    /**
     * Builds "label: value" lines, with sections separated by a blank line and labels taken from
     * string resources. It returns null only for a null context; a null file, null JSON, or JSON
     * that parses to null gives the unknown string.
     */
    public static String describeMedia(Context context, MediaFile mediaFile) {
        if (context == null) return null;
        if (mediaFile == null || mediaFile.getMediaInfo() == null) {
            return context.getString(StringIds.unknown);
        }
        // Parses the JSON written by CoverLoadTask; malformed JSON is not caught here, so the Gson
        // exception reaches the caller.
        MediaInfo mediaInfo = new Gson().fromJson(mediaFile.getMediaInfo(), MediaInfo.class);
        if (mediaInfo == null) {
            return context.getString(StringIds.unknown);
        }
        // The sections depend on type. Type 0 gets duration, bitrate, video tracks with frame
        // rate, and audio and subtitle tracks. Type 1 gets duration, bitrate, tag metadata, audio
        // and subtitles. Type 2 gets video tracks only, without frame rate. Any other type yields
        // just the URL line.
        int type = mediaFile.getType();
        StringBuilder metaInfo = new StringBuilder();
        metaInfo.append(context.getString(StringIds.url)).append(": ").append(mediaFile.getUrl()).append("\n");
        if (type == 0 || type == 1) {
            // 时长和比特率
            metaInfo.append(context.getString(StringIds.duration)).append(": ").append(MediaFormatter
                    .formatDuration(mediaInfo.getDuration())).append("\n");
            // Bitrate reuses formatSize, so it is scaled by 1024 and given a bps suffix: 1500000
            // gives "1.4Mbps".
            metaInfo.append(context.getString(StringIds.bitrate)).append(": ").append(MediaFormatter
                    .formatSize(mediaInfo.getBitrate())).append("bps").append("\n");
        }
        if (type == 1) {
            MediaInfo.Metadata metadata = mediaInfo.getMetadata();
            if (metadata != null) {
                // Tags go into a separate builder so the blank separator line is added only when
                // at least one tag is non-empty.
                StringBuilder metaInfoBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(metadata.title)) {
                    metaInfoBuilder.append(context.getString(StringIds.title)).append(": ").append(metadata.title).append("\n");
                }
                if (!TextUtils.isEmpty(metadata.artist)) {
                    metaInfoBuilder.append(context.getString(StringIds.artist)).append(": ").append(metadata.artist).append("\n");
                }
                if (!TextUtils.isEmpty(metadata.album)) {
                    metaInfoBuilder.append(context.getString(StringIds.album)).append(": ").append(metadata.album).append("\n");
                }
                if (!TextUtils.isEmpty(metadata.genre)) {
                    metaInfoBuilder.append(context.getString(StringIds.genre)).append(": ").append(metadata.genre).append("\n");
                }
                if (!TextUtils.isEmpty(metadata.date)) {
                    metaInfoBuilder.append(context.getString(StringIds.date)).append(": ").append(metadata.date).append("\n");
                }
                if (!TextUtils.isEmpty(metaInfoBuilder)) {
                    metaInfo.append("\n").append(metaInfoBuilder);
                }
            }
        }
        if (type == 0 || type == 2) {
            // 显示视频信息数组
            List<MediaInfo.VideoInfo> videoInfoList = mediaInfo.getVideoInfoList();
            if (videoInfoList != null && !videoInfoList.isEmpty()) {
                // Tracks are numbered from 1 by list position; a null entry is skipped but keeps
                // its number, so the numbering can have gaps.
                for (int i = 0; i < videoInfoList.size(); i++) {
                    MediaInfo.VideoInfo videoInfo = videoInfoList.get(i);
                    if (videoInfo != null) {
                        metaInfo.append("\n")
                                .append(context.getString(StringIds.track_video)).append(" ").append(i + 1).append("\n");
                        if (!TextUtils.isEmpty(videoInfo.videoCodecName)) {
                            // A profile, when present, follows the codec name in parentheses with
                            // no space: codec h264 with profile High shows as "h264(High)".
                            metaInfo.append(context.getString(StringIds.encode)).append(": ").append(videoInfo.videoCodecName)
                                    .append(!TextUtils.isEmpty(videoInfo.videoCodecProfile) ? ("(" + videoInfo.videoCodecProfile + ")") : "").append("\n");
                        }
                        metaInfo.append(context.getString(StringIds.resolution)).append(": ").append(videoInfo.width)
                                .append("x").append(videoInfo.height).append("\n");
                        if (type == 0) {
                            metaInfo.append(context.getString(StringIds.fps)).append(": ").append(videoInfo.fps).append("\n");
                        }
                    }
                }
            }
        }
        if (type == 0 || type == 1) {
            // 显示音频信息数组
            List<MediaInfo.AudioInfo> audioInfoList = mediaInfo.getAudioInfoList();
            if (audioInfoList != null && !audioInfoList.isEmpty()) {
                for (int i = 0; i < audioInfoList.size(); i++) {
                    MediaInfo.AudioInfo audioInfo = audioInfoList.get(i);
                    if (audioInfo != null) {
                        metaInfo.append("\n")
                                .append(context.getString(StringIds.track_audio)).append(" ").append(i + 1).append("\n");
                        if (!TextUtils.isEmpty(audioInfo.audioLanguage)) {
                            // The stored language code is shown as a language name through
                            // languageName.
                            metaInfo.append(context.getString(StringIds.language)).append(": ").append(languageName(audioInfo.audioLanguage)).append("\n");
                        }
                        if (!TextUtils.isEmpty(audioInfo.audioCodecName)) {
                            metaInfo.append(context.getString(StringIds.encode)).append(": ").append(audioInfo.audioCodecName)
                                    .append(!TextUtils.isEmpty(audioInfo.audioCodecProfile) ? ("(" + audioInfo.audioCodecProfile + ")") : "").append("\n");
                        }
                        metaInfo.append(context.getString(StringIds.channels)).append(": ").append(audioInfo.channels).append("\n");
                        // The sample rate is printed as stored, with "Hz" appended.
                        metaInfo.append(context.getString(StringIds.sample_rate)).append(": ").append(audioInfo.sampleRate).append("Hz").append("\n");
                    }
                }
            }
            // 字幕流
            List<MediaInfo.SubtitleInfo> subtitleInfoList = mediaInfo.getSubtitleInfoList();
            if (subtitleInfoList != null && !subtitleInfoList.isEmpty()) {
                for (int i = 0; i < subtitleInfoList.size(); i++) {
                    MediaInfo.SubtitleInfo subtitleInfo = subtitleInfoList.get(i);
                    if (subtitleInfo != null) {
                        metaInfo.append("\n")
                                .append(context.getString(StringIds.track_subtitle)).append(" ").append(i + 1).append("\n");
                        if (!TextUtils.isEmpty(subtitleInfo.subtitleLanguage)) {
                            metaInfo.append(context.getString(StringIds.language)).append(": ").append(languageName(subtitleInfo.subtitleLanguage)).append("\n");
                        }
                        if (!TextUtils.isEmpty(subtitleInfo.subtitleCodecName)) {
                            metaInfo.append(context.getString(StringIds.encode)).append(": ").append(subtitleInfo.subtitleCodecName)
                                    .append(!TextUtils.isEmpty(subtitleInfo.subtitleCodecProfile) ? ("(" + subtitleInfo.subtitleCodecProfile + ")") : "").append("\n");
                        }
                    }
                }
            }
        }
        return metaInfo.toString();
    }
    /**
     * The result does not depend on orientation: the sides are sorted, so 1080x1920 is treated
     * like 1920x1080. Tiers are checked from largest down, and the first where either side is
     * within its tolerance wins. So 2560x1080 is labelled "2K" by its long side alone.
     */
    public static String resolutionLabel(int width, int height) {
        int longer, shorter;
        if (width >= height) {
            longer = width;
            shorter = height;
        } else {
            longer = height;
            shorter = width;
        }
        // 任一边接近标准尺寸即匹配
        if (Math.abs(longer - 15360) < 2000 || Math.abs(shorter - 8640) < 1200) {
            return "16K";
        } else if (Math.abs(longer - 7680) < 1000 || Math.abs(shorter - 4320) < 600) {
            return "8K";
        } else if (Math.abs(longer - 3840) < 600 || Math.abs(shorter - 2160) < 360) {
            return "4K";
        } else if (Math.abs(longer - 2560) < 300 || Math.abs(shorter - 1440) < 180) {
            return "2K";
        } else if (Math.abs(longer - 1920) < 180 || Math.abs(shorter - 1080) < 100) {
            return "1080p";
        } else if (Math.abs(longer - 1280) < 120 || Math.abs(shorter - 720) < 70) {
            return "720p";
        } else if (Math.abs(longer - 854) < 70 || Math.abs(shorter - 480) < 40) {
            return "480p";
        } else if (Math.abs(longer - 640) < 50 || Math.abs(shorter - 360) < 30) {
            return "360p";
        } else if (Math.abs(longer - 426) < 30 || Math.abs(shorter - 240) < 20) {
            return "240p";
        } else if (Math.abs(longer - 256) < 20 || Math.abs(shorter - 144) < 10) {
            return "144p";
        } else {
            // A size near no tier gives null: 100x100 misses 144p because 156 >= 20 and 44 >= 10,
            // so callers must handle null.
            return null;
        }
    }
}
