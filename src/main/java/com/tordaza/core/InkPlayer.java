/*
 * Wraps a native media player that is addressed by the long handle nativeInit returns. Open, seek,
 * track changes and subtitle-file loading are queued on a single-thread executor, so they run in
 * submission order off the caller's thread. Every other call goes straight to native code on the
 * caller's thread. onMessage handles the texture messages itself and posts all other messages to
 * the listener through the handler. release() must come last, because it stops the executor and
 * frees the handle.
 */
package com.tordaza.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class InkPlayer {

    /**
     * Negative values are errors: -1xx is the player, -2xx the demuxer, -3xx the decoders and -4xx
     * the outputs. Within the decoder and output groups a tens digit of 1, 2 or 3 marks audio,
     * video or subtitle.
     */
    public static final int ERROR_DEMUXER_OPEN_FAILED = -200;
    public static final int ERROR_DEMUXER_SEEK_FAILED = -201;
    public static final int ERROR_DEMUXER_TIMEOUT = -202;
    public static final int ERROR_PLAYER_OPEN_FAILED = -100;
    public static final int ERROR_AUDIO_DECODER_OPEN_FAILED = -310;
    public static final int ERROR_AUDIO_OUTPUT_OPEN_FAILED = -410;
    public static final int ERROR_VIDEO_DECODER_OPEN_FAILED = -320;
    public static final int ERROR_VIDEO_OUTPUT_OPEN_FAILED = -420;
    public static final int ERROR_SUBTITLE_DECODER_OPEN_FAILED = -330;

    public static final int MESSAGE_PLAYER_OPEN_SUCCESS = 100;
    public static final int MESSAGE_PLAYER_STATE_CHANGED = 101;
    public static final int MESSAGE_SUBTITLE = 424;

    /**
     * onMessage consumes these three codes itself and never forwards them to the listener.
     */
    private static final int MESSAGE_CREATE_TEXTURE = 421;
    private static final int MESSAGE_RELEASE_TEXTURE = 422;
    private static final int MESSAGE_UPDATE_TEXTURE = 423;

    static {
        System.loadLibrary("inkplayer");
    }

    /**
     * With a single worker thread, a queued seek cannot overlap a queued open or a track change.
     */
    private final ExecutorService threadPool;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the player must be
     * built on a thread that has one. Listener callbacks run on that thread.
     */
    private final Handler handler;

    /**
     * After release() this is 0, and any later call passes 0 to native code.
     */
    private long playerId;
    private MessageListener messageListener;
    /**
     * The decode texture and surface exist only between MESSAGE_CREATE_TEXTURE and
     * MESSAGE_RELEASE_TEXTURE.
     */
    private SurfaceTexture decodeTexture;
    private Surface decodeSurface;
    /**
     * Only stored by setSurface and returned by getSurface; nothing in this class reads it
     * otherwise.
     */
    private Surface outputSurface;
    /**
     * A reused 4x4 buffer that is overwritten on every MESSAGE_UPDATE_TEXTURE.
     */
    private final float[] transformMatrix = new float[16];

    public InkPlayer(String url) {
        this(url, Type.AUDIO_VIDEO);
    }

    public void open(String url) {
        // Selects track 0 for audio, video and subtitle.
        open(url, 0, 0, 0);
    }

    public InkPlayer(String url, Type type) {
        threadPool = Executors.newSingleThreadExecutor();
        handler = new Handler();
        // A null type falls back to AUDIO_VIDEO. The enum ordinal is what gets passed, so
        // reordering Type changes the value native code receives.
        playerId = nativeInit(url, type != null ? type.ordinal() : Type.AUDIO_VIDEO.ordinal());
    }

    public void open(String url, int audioTrack, int videoTrack, int subtitleTrack) {
        if (getState() != State.CLOSED) {
            // close() runs synchronously on the caller's thread, so it finishes before the new
            // open is even queued.
            close();
        }

        // nativeOpen's boolean result is dropped with the discarded Future, so the caller never
        // sees whether the open succeeded.
        threadPool.submit(() -> nativeOpen(playerId, url, audioTrack, videoTrack, subtitleTrack));
    }

    public static MediaInfo getMediaInfo(String url, boolean saveCover) {
        // Static and independent of any handle, so media info can be read without creating a
        // player.
        return nativeGetMediaInfo(url, saveCover);
    }

    public void close() {
        nativeClose(playerId);
    }

    public List<Stream> getAudioStreams() {
        return nativeGetAudioStreams(playerId);
    }

    public int getAudioTrack() {
        return nativeGetAudioTrack(playerId);
    }

    public long getBitrate() {
        return nativeGetBitrate(playerId);
    }

    public int getBufferMaxSize() {
        return nativeGetBufferMaxSize(playerId);
    }

    public int getBufferSize() {
        return nativeGetBufferSize(playerId);
    }

    public long getBufferTime() {
        return nativeGetBufferTime(playerId);
    }

    public long getDuration() {
        return nativeGetDuration(playerId);
    }

    public Metadata getMetadata() {
        return nativeGetMetadata(playerId);
    }

    public String getOption(String name) {
        return nativeGetOption(playerId, name);
    }

    public long getPlayingTime() {
        return nativeGetPlayingTime(playerId);
    }

    public State getState() {
        // The native int is used as a State ordinal, so 5 maps to SEEKING. A value outside 0 to 7
        // throws ArrayIndexOutOfBoundsException.
        return State.values()[nativeGetState(playerId)];
    }

    public String getSubtitleFile() {
        return nativeGetSubtitleFile(playerId);
    }

    public List<Stream> getSubtitleStreams() {
        return nativeGetSubtitleStreams(playerId);
    }

    public int getSubtitleTrack() {
        return nativeGetSubtitleTrack(playerId);
    }

    public Surface getSurface() {
        // Returns whatever setSurface last stored, or null if it was never called.
        return outputSurface;
    }

    public String getUrl() {
        return nativeGetUrl(playerId);
    }

    public List<Stream> getVideoStreams() {
        return nativeGetVideoStreams(playerId);
    }

    public int getVideoTrack() {
        return nativeGetVideoTrack(playerId);
    }

    public void openSubtitleFile(String file) {
        threadPool.submit(() ->
                nativeOpenSubtitleFile(playerId, file)
        );
    }

    public void pause(boolean pause) {
        nativePause(playerId, pause);
    }

    public void release() {
        try {
            // The executor is stopped first, and waits up to one second for queued tasks. After
            // that, shutdownNow drops any pending tasks before the native player is freed. Any
            // later open, seek or track change submission throws RejectedExecutionException.
            threadPool.shutdown();
            if (!threadPool.awaitTermination(1, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeRelease(playerId);
        playerId = 0;
        messageListener = null;
        // Removes posted messages that have not yet run; those that do run find a null listener
        // and do nothing.
        handler.removeCallbacksAndMessages(null);
    }

    public void screenshot(String file) {
        nativeScreenshot(playerId, file);
    }

    public void seek(long time) {
        // The state is checked when the seek is submitted, so two seeks queued before the native
        // state turns SEEKING will both run.
        if (getState() != State.SEEKING) {
            threadPool.submit(() ->
                    nativeSeek(playerId, time)
            );
        }
    }

    public void sendData(byte[] data, int length) {
        nativeSendData(playerId, data, length);
    }

    public void setAudioTrack(int track) {
        threadPool.submit(() ->
                nativeSetAudioTrack(playerId, track)
        );
    }

    public void setBufferMaxSize(int bufferMaxSize) {
        nativeSetBufferMaxSize(playerId, bufferMaxSize);
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setOption(String name, String value) {
        nativeSetOption(playerId, name, value);
    }

    public void setSubtitleTrack(int track) {
        threadPool.submit(() ->
                nativeSetSubtitleTrack(playerId, track)
        );
    }

    public void setSurface(Surface surface) {
        outputSurface = surface;
    }

    public void setVideoTrack(int track) {
        threadPool.submit(() ->
                nativeSetVideoTrack(playerId, track)
        );
    }

    public void start() {
        nativeStart(playerId);
    }

    private void onMessage(int what, int arg1, String data) {
        // arg1 is taken as the OpenGL texture name for the SurfaceTexture.
        if (what == MESSAGE_CREATE_TEXTURE) {
            decodeTexture = new SurfaceTexture(arg1);
            decodeSurface = new Surface(decodeTexture);
        } else if (what == MESSAGE_RELEASE_TEXTURE) {
            // The null checks make a repeated release message harmless.
            if (decodeTexture != null) {
                decodeTexture.release();
                decodeTexture = null;
            }
            if (decodeSurface != null) {
                decodeSurface.release();
                decodeSurface = null;
            }
        } else if (what == MESSAGE_UPDATE_TEXTURE) {
            if (decodeTexture != null) {
                // updateTexImage must run on the thread that owns the GL context holding the
                // texture, so this branch is handled immediately rather than posted.
                decodeTexture.updateTexImage();
                decodeTexture.getTransformMatrix(transformMatrix);
            }
        } else {
            // The listener is read when the posted task runs, not when the message arrives, so a
            // listener cleared or replaced in the meantime is respected.
            handler.post(() -> {
                MessageListener listener = messageListener;
                if (listener != null) {
                    listener.onMessage(what, arg1, data);
                }
            });
        }
    }

    private native void nativeClose(long playerId);
    private native List<Stream> nativeGetAudioStreams(long playerId);
    private native int nativeGetAudioTrack(long playerId);
    private native long nativeGetBitrate(long playerId);
    private native int nativeGetBufferMaxSize(long playerId);
    private native int nativeGetBufferSize(long playerId);
    private native long nativeGetBufferTime(long playerId);
    private native long nativeGetDuration(long playerId);
    private static native MediaInfo nativeGetMediaInfo(String url, boolean saveCover);
    private native Metadata nativeGetMetadata(long playerId);
    private native String nativeGetOption(long playerId, String name);
    private native long nativeGetPlayingTime(long playerId);
    private native int nativeGetState(long playerId);
    private native String nativeGetSubtitleFile(long playerId);
    private native List<Stream> nativeGetSubtitleStreams(long playerId);
    private native int nativeGetSubtitleTrack(long playerId);
    private native String nativeGetUrl(long playerId);
    private native List<Stream> nativeGetVideoStreams(long playerId);
    private native int nativeGetVideoTrack(long playerId);
    private native long nativeInit(String url, int type);
    private native boolean nativeOpen(long playerId, String url, int audioTrack, int videoTrack, int subtitleTrack);
    private native void nativeOpenSubtitleFile(long playerId, String file);
    private native void nativePause(long playerId, boolean pause);
    private native void nativeRelease(long playerId);
    private native void nativeScreenshot(long playerId, String file);
    private native void nativeSeek(long playerId, long time);
    private native void nativeSendData(long playerId, byte[] data, int length);
    private native void nativeSetAudioTrack(long playerId, int track);
    private native void nativeSetBufferMaxSize(long playerId, int bufferMaxSize);
    private native void nativeSetOption(long playerId, String name, String value);
    private native void nativeSetSubtitleTrack(long playerId, int track);
    private native void nativeSetVideoTrack(long playerId, int track);
    private native void nativeStart(long playerId);

    /**
     * getState depends on this declaration order matching the native state integers.
     */
    public enum State {
        CLOSED,
        OPENING,
        OPENED,
        PLAYING,
        LOADING,
        SEEKING,
        PAUSED,
        FINISHED,
    }

    public enum Type {
        AUDIO_VIDEO,
        AUDIO,
        VIDEO,
    }

    public interface MessageListener {
        void onMessage(int what, int arg1, String data);
    }

    /**
     * Returned by the static getMediaInfo. The numeric fields default to 0 and the object fields
     * to null until filled.
     */
    public static class MediaInfo {
        public Metadata metadata;
        public long duration = 0;
        public long bitrate = 0;
        public Bitmap cover;
        public List<Stream> audioStreams;
        public List<Stream> videoStreams;
        public List<Stream> subtitleStreams;
    }

    public static class Metadata {
        public String title;
        public String artist;
        public String album;
        public String genre;
        public String date;
    }

    /**
     * One class serves audio, video and subtitle streams, which is why it carries codec fields for
     * all three kinds.
     */
    public static class Stream {
        public long duration = 0;
        public long bitrate = 0;
        public String audioCodecName;
        public String audioCodecProfile;
        public String subtitleCodecName;
        public String subtitleCodecProfile;
        public String subtitleLanguage;
        public String audioLanguage;
        public int channels = 0;
        public int sampleRate = 0;
        public String sampleFormatName;
        public String videoCodecName;
        public String videoCodecProfile;
        public String pixelFormatName;
        public int width = 0;
        public int height = 0;
        public int fps = 0;
        public int rotate = 0;
    }
}
