package app.view;

import jcifs.smb.SmbFile;

/**
 * Told the shares of an SMB server or the files of an SMB folder, or null when it could not be
 * listed.
 */
public interface SmbListener {
    void onListed(SmbFile[] files);
}
