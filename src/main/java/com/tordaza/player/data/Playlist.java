package com.tordaza.player.data;

/**
 * A named playlist of one type (0 video, 1 audio, 2 image). size is the stored file count.
 */
public class Playlist {
    private String name;
    private int type;
    private int size;

    public Playlist(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
