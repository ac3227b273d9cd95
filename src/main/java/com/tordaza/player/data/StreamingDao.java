/*
 * Lists, inserts, deletes and updates Streaming entries; insert accepts several at once.
 */
package com.tordaza.player.data;

import java.util.List;

public interface StreamingDao {
    List<Streaming> getList();

    void insert(Streaming... streamings);

    void delete(Streaming streaming);

    void update(Streaming streaming);
}
