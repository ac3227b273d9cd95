package app.view;

import app.model.FtpFileEntry;

/**
 * Told the entries of a listed FTP folder, or null when it could not be listed.
 */
public interface FtpListener {
    void onListed(FtpFileEntry[] files);
}
