package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tordaza.player.data.MediaFile;

import java.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.random.RandomSource;
import app.ui.FtpFragment;
import fi.iki.elonen.NanoHTTPD;
import jcifs.smb.SmbFile;

/**
 * Files the player is handed, and the local HTTP proxy that lets the player read SMB files:
 * SmbClient.toProxyUrl points at it on 127.0.0.1:60809.
 */
public class FileRepository {

    public static final String PROXY_HOST = "127.0.0.1";
    public static final int PROXY_PORT = 60809;

    public static FileRepository instance;

    public static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "wmv", "flv", "webm",
            "m4v", "3gp", "ts", "m2ts", "mts", "mpg", "mpeg", "vob", "ogv", "rm", "rmvb", "asf");
    public static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "oga",
            "opus", "wma", "ape", "amr", "aiff", "mka");
    public static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    public static final List<String> SUBTITLE = Arrays.asList("srt", "ass", "ssa", "vtt", "sub", "smi", "lrc");

    public SmbProxy proxy;

    /**
     * The files the player steps through, as the list or browser that started it set them.
     */
    public List<MediaFile> playlist = new ArrayList<>();
    public String currentUrl;
    public Callback callback;

    /**
     * Told when the url the player has open changes (null when it closes).
     */
    public interface Callback {
        void onCurrentUrlChanged(String url);
    }

    public static FileRepository getInstance() {
        if (instance == null) {
            synchronized (FileRepository.class) {
                if (instance == null) {
                    instance = new FileRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SMB proxy; a running proxy is left as it is.
     */
    public synchronized void start() throws IOException {
        if (isRunning()) return;
        proxy = new SmbProxy();
        proxy.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public synchronized void stop() {
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
    }

    public boolean isRunning() {
        return proxy != null && proxy.isAlive();
    }

    /**
     * The type of a file by its extension: 0 video, 1 audio, 2 image, 3 subtitle, -1 other.
     */
    public static int getFileType(String name) {
        if (name == null) return -1;
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) return -1;
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (VIDEO.contains(extension)) return 0;
        if (AUDIO.contains(extension)) return 1;
        if (IMAGE.contains(extension)) return 2;
        if (SUBTITLE.contains(extension)) return 3;
        return -1;
    }

    /**
     * The path of a file: uri, else the uri as written (a plain path, http:, ftp:, ...).
     */
    public static String resolvePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * The entries of a local folder, folders first, then by name (sort 0), newest first (1) or
     * largest first (2). A folder that cannot be read gives an empty list.
     */
    public static List<MediaFile> listFiles(String path, int sort) {
        List<MediaFile> list = new ArrayList<>();
        File[] files = path != null ? new File(path).listFiles() : null;
        if (files == null) return list;
        for (File file : files) {
            MediaFile mediaFile = new MediaFile(file.getAbsolutePath());
            mediaFile.setPath(file.getAbsolutePath());
            mediaFile.setProtocol("local");
            mediaFile.setName(file.getName());
            mediaFile.setType(getFileType(file.getName()));
            mediaFile.setDirectory(file.isDirectory());
            mediaFile.setLength(file.length());
            mediaFile.setLastModified(file.lastModified());
            list.add(mediaFile);
        }
        list.sort((f1, f2) -> FtpFragment.compareFiles(sort, f1, f2));
        return list;
    }

    /** How many entries a folder holds; 0 when it cannot be read. */
    public static int countFiles(String path) {
        String[] names = path != null ? new File(path).list() : null;
        return names != null ? names.length : 0;
    }

    /**
     * Opens a share chooser for the file: a local file goes as a content uri, any other url as text.
     */
    public static void shareFile(Context context, MediaFile file) {
        String[] mimeTypes = {"video/*", "audio/*", "image/*"};
        int type = file.getType();
        Intent send = new Intent(Intent.ACTION_SEND).setType(type >= 0 && type < 3 ? mimeTypes[type] : "*/*");
        String url = file.getUrl();
        if (url.startsWith("/")) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(url));
            send.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.putExtra(Intent.EXTRA_TEXT, url);
        }
        context.startActivity(Intent.createChooser(send, file.getName()));
    }

    /** The text of an asset file, or null when it cannot be read. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void setPlaylist(List<MediaFile> files) {
        playlist = files != null ? new ArrayList<>(files) : new ArrayList<>();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
        Callback listener = callback;
        if (listener != null) listener.onCurrentUrlChanged(url);
    }

    /**
     * The playlist entry's name, else the url's last segment.
     */
    public String getTitle(String url) {
        if (url == null) return null;
        for (MediaFile file : playlist) {
            if (url.equals(file.getUrl()) && !TextUtils.isEmpty(file.getName())) return file.getName();
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment != null ? segment : url;
    }

    /**
     * The file after (or before) url in the playlist, wrapping at either end; play order 2 picks
     * one at random. Null when the playlist is empty.
     */
    public MediaFile findNextFile(String url, int order, boolean next) {
        int size = playlist.size();
        if (size == 0) return null;
        if (order == 2) return playlist.get(RandomSource.Default.nextIntBounded(size));
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (playlist.get(i).getUrl() != null && playlist.get(i).getUrl().equals(url)) {
                index = i;
                break;
            }
        }
        if (index < 0) return playlist.get(next ? 0 : size - 1);
        return playlist.get(next ? (index + 1) % size : (index - 1 + size) % size);
    }

    /**
     * GET /smb/user:password@host/share/path streams that SMB file, honouring a Range header so
     * a player can seek.
     */
    public static class SmbProxy extends NanoHTTPD {

        public SmbProxy() {
            super(PROXY_HOST, PROXY_PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            SmbFile file = SmbClient.getInstance().findShare(session.getUri());
            if (file == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            try {
                long length = file.length();
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                if (mime == null) mime = "application/octet-stream";
                long start = 0;
                long end = length - 1;
                String range = session.getHeaders().get("range");
                boolean partial = range != null && range.startsWith("bytes=");
                if (partial) {
                    String[] bounds = range.substring("bytes=".length()).split("-", 2);
                    if (bounds[0].isEmpty()) {
                        start = Math.max(0, length - Long.parseLong(bounds[1]));
                    } else {
                        start = Long.parseLong(bounds[0]);
                        if (bounds.length > 1 && !bounds[1].isEmpty()) {
                            end = Math.min(end, Long.parseLong(bounds[1]));
                        }
                    }
                    if (start >= length || start > end) {
                        Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                        response.addHeader("Content-Range", "bytes */" + length);
                        return response;
                    }
                }
                InputStream in = file.getInputStream();
                in.skip(start);
                Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                        mime, in, end - start + 1);
                response.addHeader("Accept-Ranges", "bytes");
                if (partial) {
                    response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                }
                return response;
            } catch (IOException | NumberFormatException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
        }
    }
}
