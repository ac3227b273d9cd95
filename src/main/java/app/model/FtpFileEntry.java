package app.model;

import java.util.Date;

/**
 * One entry of an FTP folder listing. type is 1 for a folder and 0 for a file.
 */
public class FtpFileEntry {

    public final String name;
    public final int type;
    public final long size;
    public final Date modifiedDate;

    public FtpFileEntry(String name, int type, long size, Date modifiedDate) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.modifiedDate = modifiedDate;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
