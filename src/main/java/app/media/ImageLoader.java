/*
 * Loads cover images for media files into ImageViews through two caches: an in-memory LruCache
 * keyed by URL and a DiskLruCache of PNGs keyed by CacheKeyUtils.keyFor(url). The entry methods
 * touch views directly, so they belong on the UI thread. They tag the view with the URL and show a
 * cached bitmap or a placeholder. They then hand work to one of two pools: ThumbnailLoadTask
 * decodes a disk entry, and CoverLoadTask probes the file, saves its metadata as JSON through
 * MediaInfoStore and fills both caches. Results come back through mainHandler, and a view is
 * updated only while its tag still equals the task's URL.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jakewharton.disklrucache.DiskLruCache;
import app.storage.MediaInfoStore;

public class ImageLoader {
    /**
     * Keyed by media URL; sizeOf makes the 100 MB limit count bitmap bytes, so a 1920x1080
     * ARGB_8888 bitmap (1920*1080*4 = 8,294,400 bytes) uses about an eighth of it and roughly
     * twelve such covers fit.
     */
    public final LruCache memoryCache;
    /**
     * Holds one value per entry, the PNG bytes of a cover, under the key from CacheKeyUtils.keyFor
     * rather than the raw URL.
     */
    public final DiskLruCache diskCache;

    /**
     * Receives each MediaFile after CoverLoadTask has set its metadata JSON.
     */
    public final MediaInfoStore metaStore;

    // 磁盘缓存线程池
    public final ExecutorService diskExecutor;
    // 媒体解析线程池（独立）
    public final ExecutorService probeExecutor;
    /**
     * All view updates from the pools are posted here, because views may only be changed on the
     * thread that owns them.
     */
    public final Handler mainHandler;

    /**
     * Must run on a thread with a Looper, normally the main thread, because the no-argument
     * Handler binds to that thread's Looper and throws without one. An IOException from opening
     * the disk cache is rethrown as a RuntimeException, so construction either completes or fails
     * outright.
     */
    public ImageLoader(Context context) {
        try {
            int maxSize = 100 * 1024 * 1024;
            memoryCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                public int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            // Entries live in a bitmap folder under the app cache dir; DiskLruCache discards
            // existing entries when the version argument differs from the one they were written
            // with.
            diskCache = DiskLruCache.open(
                    new File(context.getCacheDir(), "bitmap"),
                    1,  // 版本号
                    1,  // 每个entry的缓存文件数量
                    100 * 1024 * 1024 // 100MB
            );
            metaStore = new MediaInfoStore(context);
            // Disk reads get their own pool, so a queue of slow probes cannot delay covers that
            // are already cached on disk.
            diskExecutor = Executors.newFixedThreadPool(3);
            probeExecutor = Executors.newFixedThreadPool(3);
            mainHandler = new Handler();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike loadThumbnail, this always submits a probe, even on a memory hit, so the metadata is
     * read and saved again on each call.
     */
    public void loadWithPlaceholder(MediaFile mediaFile, ImageView imageView, int placeholderId) {
        if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
            return;
        }
        if (imageView != null) {
            // The tag lets a task, when it finishes later, detect that this view has since been
            // bound to another URL.
            imageView.setTag(mediaFile.getUrl());
            if (memoryCache.get(mediaFile.getUrl()) != null) {
                imageView.setImageBitmap((Bitmap) memoryCache.get(mediaFile.getUrl()));
            } else {
                imageView.setImageResource(placeholderId);
            }
        }
        // For types 0 and 2 the memory entry is dropped after it is shown, so CoverLoadTask misses
        // the cache, probes again and replaces the cover. For other types a cached entry makes the
        // task just repost it and return.
        if (mediaFile.getType() == 0 || mediaFile.getType() == 2) {
            memoryCache.remove(mediaFile.getUrl());
        }
        probeExecutor.submit(new CoverLoadTask(mediaFile, imageView));
    }

    /**
     * Warms the caches and the metadata store without a view; the task's weak reference holds
     * null, so its show methods do nothing.
     */
    public void preload(MediaFile mediaFile) {
        if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
            return;
        }
        if (mediaFile.getType() == 0 || mediaFile.getType() == 2) {
            memoryCache.remove(mediaFile.getUrl());
        }
        probeExecutor.submit(new CoverLoadTask(mediaFile, null));
    }

    /**
     * The pools stop accepting tasks, but tasks already queued still run. Removing all callbacks
     * and messages drops view updates that were posted and have not run yet.
     */
    public void shutdown() {
        diskExecutor.shutdown();
        probeExecutor.shutdown();
        mainHandler.removeCallbacksAndMessages(null);
        try {
            diskCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 后台加载缩略图
    public class ThumbnailLoadTask implements Runnable {
        /**
         * Weak so that a queued task does not keep a discarded view alive; a cleared reference
         * simply skips the update.
         */
        public final WeakReference viewRef;
        public final MediaFile mediaFile;

        public ThumbnailLoadTask(MediaFile mediaFile, ImageView imageView) {
            this.mediaFile = mediaFile;
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
                return;
            }
            // Another task may have filled the cache since this one was submitted;
            // showCachedBitmap reads it again when the post runs.
            if (memoryCache.get(mediaFile.getUrl()) != null) {
                mainHandler.post(this::showCachedBitmap);
                return;
            }
            try {
                // 尝试从磁盘缓存加载
                DiskLruCache.Snapshot snapshot = diskCache.get(
                        CacheKeyUtils.keyFor(mediaFile.getUrl())
                );
                // Index 0 is the only value per entry. The snapshot is closed right after decoding
                // to release its file. If the entry has gone since loadThumbnail checked, or the
                // bytes do not decode, nothing is posted and the placeholder stays.
                if (snapshot != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                    snapshot.close();
                    if (bitmap != null) {
                        memoryCache.put(mediaFile.getUrl(), bitmap);
                        mainHandler.post(() -> showBitmap(bitmap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public final void showBitmap(Bitmap bitmap) {
            try {
                ImageView imageView = (ImageView) viewRef.get();
                // The tag check stops a result for an old URL from landing on a view that has
                // since been rebound to another file.
                if (imageView != null && mediaFile.getUrl().equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public final void showCachedBitmap() {
            try {
                ImageView imageView = (ImageView) viewRef.get();
                // The memory cache is read when the post runs on the main thread, not when it was
                // queued.
                if (imageView != null && mediaFile.getUrl().equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) memoryCache.get(mediaFile.getUrl()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cheaper path: a memory hit is shown synchronously and starts no task, a disk hit is
     * decoded without probing, and only a miss in both caches probes the file.
     */
    public void loadThumbnail(
            MediaFile mediaFile,
            ImageView imageView,
            int placeholderId) {
        if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
            return;
        }
        if (imageView != null) {
            imageView.setTag(mediaFile.getUrl());
        }
        if (memoryCache.get(mediaFile.getUrl()) != null) {
            if (imageView != null) {
                imageView.setImageBitmap((Bitmap) memoryCache.get(mediaFile.getUrl()));
            }
            return;
        }
        if (imageView != null) {
            imageView.setImageResource(placeholderId);
        }
        try {
            // The snapshot is opened only to test whether the entry exists and is closed at once;
            // ThumbnailLoadTask opens its own. This lookup runs on the calling thread.
            DiskLruCache.Snapshot snapshot = diskCache.get(
                    CacheKeyUtils.keyFor(mediaFile.getUrl())
            );
            if (snapshot != null) {
                snapshot.close();
                diskExecutor.submit(new ThumbnailLoadTask(mediaFile, imageView));
            } else {
                probeExecutor.submit(new CoverLoadTask(mediaFile, imageView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CoverLoadTask implements Runnable {
        public final WeakReference viewRef;
        public final MediaFile mediaFile;

        public CoverLoadTask(MediaFile mediaFile, ImageView imageView) {
            this.mediaFile = mediaFile;
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
                return;
            }
            if (memoryCache.get(mediaFile.getUrl()) != null) {
                mainHandler.post(this::showCachedBitmap);
                return;
            }
            try {
                // The second argument is true for types 0 and 2, the same types whose memory entry
                // the load methods evict. A null result skips everything, so neither metadata nor
                // cover is stored.
                InkPlayer.MediaInfo rawMediaInfo = InkPlayer.getMediaInfo(mediaFile.getUrl(), mediaFile.getType() == 0 || mediaFile.getType() == 2);
                if (rawMediaInfo != null) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setDuration(rawMediaInfo.duration);
                    mediaInfo.setBitrate(rawMediaInfo.bitrate);
                    if (rawMediaInfo.metadata != null) {
                        MediaInfo.Metadata metadata = new MediaInfo.Metadata();
                        metadata.title = rawMediaInfo.metadata.title;
                        metadata.artist = rawMediaInfo.metadata.artist;
                        metadata.album = rawMediaInfo.metadata.album;
                        metadata.genre = rawMediaInfo.metadata.genre;
                        metadata.date = rawMediaInfo.metadata.date;
                        mediaInfo.setMetadata(metadata);
                    }
                    // Each list is set only when non-empty; otherwise the field stays null and
                    // Gson leaves it out of the JSON by default.
                    if (rawMediaInfo.audioStreams != null && !rawMediaInfo.audioStreams.isEmpty()) {
                        List<MediaInfo.AudioInfo> audioInfoList = new ArrayList<>();
                        for (InkPlayer.Stream audioStream : rawMediaInfo.audioStreams) {
                            MediaInfo.AudioInfo audioInfo = new MediaInfo.AudioInfo();
                            audioInfo.channels = audioStream.channels;
                            audioInfo.sampleRate = audioStream.sampleRate;
                            audioInfo.sampleFormatName = audioStream.sampleFormatName;
                            audioInfo.audioCodecName = audioStream.audioCodecName;
                            audioInfo.audioCodecProfile = audioStream.audioCodecProfile;
                            audioInfo.audioLanguage = audioStream.audioLanguage;
                            audioInfoList.add(audioInfo);
                        }
                        mediaInfo.setAudioInfoList(audioInfoList);
                    }
                    if (rawMediaInfo.videoStreams != null && !rawMediaInfo.videoStreams.isEmpty()) {
                        List<MediaInfo.VideoInfo> videoInfoList = new ArrayList<>();
                        for (InkPlayer.Stream videoStream : rawMediaInfo.videoStreams) {
                            MediaInfo.VideoInfo videoInfo = new MediaInfo.VideoInfo();
                            videoInfo.width = videoStream.width;
                            videoInfo.height = videoStream.height;
                            videoInfo.fps = videoStream.fps;
                            videoInfo.rotate = videoStream.rotate;
                            videoInfo.pixelFormatName = videoStream.pixelFormatName;
                            videoInfo.videoCodecName = videoStream.videoCodecName;
                            videoInfo.videoCodecProfile = videoStream.videoCodecProfile;
                            videoInfoList.add(videoInfo);
                        }
                        mediaInfo.setVideoInfoList(videoInfoList);
                    }
                    if (rawMediaInfo.subtitleStreams != null && !rawMediaInfo.subtitleStreams.isEmpty()) {
                        List<MediaInfo.SubtitleInfo> subtitleInfoList = new ArrayList<>();
                        for (InkPlayer.Stream subtitleStream : rawMediaInfo.subtitleStreams) {
                            MediaInfo.SubtitleInfo subtitleInfo = new MediaInfo.SubtitleInfo();
                            subtitleInfo.subtitleCodecName = subtitleStream.subtitleCodecName;
                            subtitleInfo.subtitleCodecProfile = subtitleStream.subtitleCodecProfile;
                            subtitleInfo.subtitleLanguage = subtitleStream.subtitleLanguage;
                            subtitleInfoList.add(subtitleInfo);
                        }
                        mediaInfo.setSubtitleInfoList(subtitleInfoList);
                    }
                    // Metadata is saved before the cover is handled and whether or not a cover
                    // exists.
                    mediaFile.setMediaInfo(new Gson().toJson(mediaInfo));
                    metaStore.save(mediaFile);
                    if (rawMediaInfo.cover != null) {
                        Bitmap bitmap;
                        // Only the first video stream's rotate value is used. Rotating by its
                        // negative undoes it, so a frame tagged 90 is turned back by 90 degrees,
                        // and a 1920x1080 cover becomes 1080x1920. The filter flag true smooths
                        // the resampling.
                        if (rawMediaInfo.videoStreams != null && !rawMediaInfo.videoStreams.isEmpty() && rawMediaInfo.videoStreams.get(0).rotate != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(-(rawMediaInfo.videoStreams.get(0).rotate));
                            bitmap = Bitmap.createBitmap(rawMediaInfo.cover, 0, 0,
                                    rawMediaInfo.cover.getWidth(),
                                    rawMediaInfo.cover.getHeight(),
                                    matrix,
                                    true);
                        } else {
                            bitmap = rawMediaInfo.cover;
                        }
                        // The memory cache and the view are updated before the PNG is written, so
                        // the view does not wait for compression.
                        memoryCache.put(mediaFile.getUrl(), bitmap);
                        mainHandler.post(() -> showBitmap(bitmap));
                        // 保存到磁盘缓存
                        DiskLruCache.Editor editor = diskCache.edit(CacheKeyUtils.keyFor(mediaFile.getUrl()));
                        if (editor != null) {
                            try {
                                OutputStream outputStream = editor.newOutputStream(0);
                                // PNG is lossless, so the quality value 100 only fills the
                                // parameter, which PNG ignores.
                                bitmap.compress(
                                        Bitmap.CompressFormat.PNG,
                                        100,
                                        outputStream
                                );
                                // A failed write is hidden by the stream and makes commit drop the
                                // entry, so the stream is closed either way.
                                outputStream.close();
                                editor.commit();
                                // flush writes the journal out, so the committed entry is recorded
                                // on disk at once.
                                diskCache.flush();
                            } catch (IOException e) {
                                // abort discards the partly written value so that no broken entry
                                // stays in the cache.
                                editor.abort();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Probe, bitmap and cache errors all end here. Work done before the failure, such
                // as metadata already saved, remains.
                e.printStackTrace();
            }
        }
        /**
         * Same weak-reference and tag check as ThumbnailLoadTask.showBitmap.
         */
        public final void showBitmap(Bitmap bitmap) {
            try {
                ImageView imageView = (ImageView) viewRef.get();
                if (imageView != null && mediaFile.getUrl().equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public final void showCachedBitmap() {
            try {
                ImageView imageView = (ImageView) viewRef.get();
                if (imageView != null && mediaFile.getUrl().equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) memoryCache.get(mediaFile.getUrl()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
