package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.tordaza.player.data.Connection;

import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

/**
 * @description: SMB client
 */
public class SmbClient {

    public static SmbClient shared;

    public SmbFile currentFile;
    public SmbFile[] shares;
    public String host;
    public int port;
    public String user;
    public String password;

    public static SmbClient getInstance() {
        if (shared == null) {
            synchronized (SmbClient.class) {
                if (shared == null)
                    shared = new SmbClient();
            }
        }
        return shared;
    }

    /**
     * Sort order puts directories before files, then compares names with the case-sensitive
     * String.compareTo. For example, directory "b" against file "a" gives -1. An empty first name,
     * or a file query that throws, also yields -1.
     */
    public static int compareFiles(SmbFile file1, SmbFile file2) {
        try {
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            }
            if (file1.isFile() && file2.isDirectory()) {
                return 1;
            }
            if (!TextUtils.isEmpty(file1.getName()))
                return file1.getName().compareTo(file2.getName());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return -1;
    }

    public boolean connect(String host, int port, String username,
                           String password) {
        // The domain is empty, so only the user name and password are sent for NTLM
        // authentication.
        NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator("", username, password);
        Properties prop = new Properties();
        // Each call builds a fresh jcifs context, with a 5000 ms response timeout for that context
        // only.
        prop.setProperty("jcifs.smb.client.responseTimeout", "5000");
        try {
            PropertyConfiguration cfg = new PropertyConfiguration(prop);
            BaseContext baseContext = new BaseContext(cfg);
            String url = host;
            if (null != url && !url.startsWith("smb://"))
                url = "smb://" + url;
            if (port != 0)
                url += ":" + port;
            SmbFile smbFile = new SmbFile(url, baseContext.withCredentials(auth));
            // The fields change only when the root exists. If it does not exist or anything
            // throws, the result is false and the earlier connection state is kept. This listing
            // is not sorted, unlike the one from listShares.
            if (smbFile.exists()) {
                shares = smbFile.listFiles();
                currentFile = smbFile;
                this.host = host;
                this.port = port;
                this.user = username;
                this.password = password;
                return true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public void disconnect() {
        try {
            if (currentFile != null) {
                // currentFile is set to null only after close returns, so if close throws, the old
                // reference remains.
                currentFile.close();
                currentFile = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Built from the fields of the last successful connect. Before any connect, host, user and
     * password are null and port is 0.
     */
    public Connection toConnection() {
        return new Connection("smb",
                host, port, user, password);
    }

    /**
     * 根据代理url解析出目标共享url
     */
    public SmbFile findShare(String url) {
        Pattern p = Pattern.compile("/smb/([^:]+):([^@]+)@(.*)");
        Matcher matcher = p.matcher(url);
        if (matcher.matches()) {
            String username = Uri.decode(matcher.group(1));
            String password = Uri.decode(matcher.group(2));
            String server = "smb://" + matcher.group(3);
            SmbFile smbFile = null;
            if (this.shares != null) {
                // Paths are compared exactly, trailing slash included. If several shares match,
                // the last one wins.
                for (SmbFile share : this.shares) {
                    if (share.getPath().equals(server)) {
                        smbFile = share;
                    }
                }
            }
            // With no cached match, the path is opened with the decoded credentials. The result is
            // null if the path does not exist or opening fails.
            if (smbFile == null) {
                NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator("", username, password);
                Properties prop = new Properties();
                prop.setProperty("jcifs.smb.client.responseTimeout", "5000");
                try {
                    PropertyConfiguration cfg = new PropertyConfiguration(prop);
                    BaseContext baseContext = new BaseContext(cfg);
                    SmbFile file = new SmbFile(server, baseContext.withCredentials(auth));
                    if (file.exists()) {
                        smbFile = file;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            return smbFile;
        }
        return null;
    }

    public SmbFile[] listShares(String host) {
        // Uses the user and password stored by the last successful connect, not credentials parsed
        // from a URL.
        NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator("", user, password);
        Properties prop = new Properties();
        prop.setProperty("jcifs.smb.client.responseTimeout", "5000");
        try {
            PropertyConfiguration cfg = new PropertyConfiguration(prop);
            BaseContext baseContext = new BaseContext(cfg);
            if (null != host && !host.startsWith("smb://"))
                host = "smb://" + host;
            SmbFile smbFile = new SmbFile(host, baseContext.withCredentials(auth));
            if (smbFile.exists()) {
                // Replaces the cached share list that findShare searches, even when the host
                // differs from the connected one.
                shares = smbFile.listFiles();
                if (shares != null && shares.length > 0) {
                    Arrays.sort(shares, SmbClient::compareFiles);
                }
                return shares;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * The credentials are encoded inside the path, and the path once more for the url, so after
     * the proxy decodes it findShare splits only at its own ':' and '@'.
     */
    public String toProxyUrl(String file) {
        if (file != null) {
            return "http://127.0.0.1:60809/" + Uri.encode(
                    file.replaceFirst("smb://", Matcher.quoteReplacement("smb/" + Uri.encode(user) + ":" + Uri.encode(password) + "@")), "/:@");
        }
        return null;
    }
}
