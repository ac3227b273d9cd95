package app.media;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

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

    public SmbProxy proxy;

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
