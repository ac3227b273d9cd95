package app.media;

import android.net.Uri;

import com.tordaza.player.data.Connection;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.util.Date;

import app.model.FtpFileEntry;

/**
 * The FTP server the Browse tab is connected to, over commons-net. Paths are the server's own
 * ("/music"); urls name the server too ("ftp://user:password@host:port/music/a.mp3"), so the
 * player can open them.
 */
public class FtpConnections {

    public static FtpConnections instance;

    public FTPClient client;
    public String host;
    public int port;
    public String user;
    public String password;
    /** The folder last listed, which toUrl and toPath resolve names against. */
    public String currentPath = "/";

    public static FtpConnections getInstance() {
        if (instance == null) {
            synchronized (FtpConnections.class) {
                if (instance == null) {
                    instance = new FtpConnections();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in, passive mode, binary transfers. Port 0 means the FTP default, 21.
     */
    public synchronized boolean connect(String host, int port, String username, String password) {
        disconnect();
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(5000);
        ftp.setDefaultTimeout(5000);
        ftp.setControlEncoding("UTF-8");
        try {
            ftp.connect(host, port != 0 ? port : FTP.DEFAULT_PORT);
            if (FTPReply.isPositiveCompletion(ftp.getReplyCode())
                    && ftp.login(username != null && !username.isEmpty() ? username : "anonymous", password != null ? password : "")) {
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                client = ftp;
                this.host = host;
                this.port = port != 0 ? port : FTP.DEFAULT_PORT;
                this.user = username;
                this.password = password;
                currentPath = "/";
                return true;
            }
            ftp.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The entries of a folder, given as a server path or an ftp:// url; null when it cannot be
     * listed.
     */
    public synchronized FtpFileEntry[] list(String path) {
        if (client == null) return null;
        String folder = serverPath(path);
        try {
            FTPFile[] files = client.listFiles(folder);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) return null;
            currentPath = folder;
            FtpFileEntry[] entries = new FtpFileEntry[files.length];
            for (int i = 0; i < files.length; i++) {
                FTPFile f = files[i];
                Date modified = f.getTimestamp() != null ? f.getTimestamp().getTime() : new Date(0);
                entries[i] = new FtpFileEntry(f.getName(), f.isDirectory() ? 1 : 0, f.getSize(), modified);
            }
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void disconnect() {
        if (client != null) {
            try {
                client.logout();
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            client = null;
        }
    }

    public Connection toConnection() {
        return new Connection("ftp", host, port, user, password);
    }

    /** The server path of an entry of the folder being listed. */
    public String toPath(String name) {
        return (currentPath.endsWith("/") ? currentPath : currentPath + "/") + name;
    }

    /** The ftp:// url of an entry of the folder being listed, with the login in it. */
    public String toUrl(String name) {
        String login = user != null && !user.isEmpty() ? Uri.encode(user) + ":" + Uri.encode(password != null ? password : "") + "@" : "";
        return "ftp://" + login + host + ":" + port + toPath(name);
    }

    /** The path as shown in the title: the server and the folder. */
    public String toDisplayPath(String path) {
        return "ftp://" + host + serverPath(path);
    }

    /** The server path of a server path or an ftp:// url; "/" for the server itself. */
    public static String serverPath(String path) {
        if (path == null) return "/";
        String folder = path.startsWith("ftp://") ? Uri.parse(path).getPath() : path;
        return folder == null || folder.isEmpty() ? "/" : folder;
    }
}
