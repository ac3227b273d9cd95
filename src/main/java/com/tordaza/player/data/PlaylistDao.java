/*
 * Lists, checks, adds, removes and updates playlists identified by name and type.
 */
package com.tordaza.player.data;

import java.util.List;

public interface PlaylistDao {
    List<Playlist> getList(int type);

    boolean exists(String name, int type);

    void insert(Playlist value);

    void delete(Playlist value);

    void update(Playlist value);
}
