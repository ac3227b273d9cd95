/*
 * Declares the stored-connection operations: insert, update, delete and a full listing.
 */
package com.tordaza.player.data;

import java.util.List;

public interface ConnectionDao
{
	void insert(Connection... connections);

	void update(Connection con);

	void delete(Connection con);

	List<Connection> getList();
}
