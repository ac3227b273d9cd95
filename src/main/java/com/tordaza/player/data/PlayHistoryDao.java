/*
 * Saves, looks up and removes play history entries identified by url.
 */
package com.tordaza.player.data;

public interface PlayHistoryDao {
    void insert(PlayHistory playHistory);

    void delete(String path);

    PlayHistory get(String path);

    void deleteExpired();
}
