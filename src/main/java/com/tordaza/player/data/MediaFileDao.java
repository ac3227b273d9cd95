/*
 * Declares MediaFile operations: insert, update and delete of single rows, plus counting, listing
 * and bulk deletion by a playlist name and an int type.
 */
package com.tordaza.player.data;

import java.util.List;

public interface MediaFileDao
{
	int getSize(String playlist, int type);

	void insert(MediaFile... mediaFiles);

	void delete(MediaFile mediaFile);

	void delete(String playlist, int type);

	void update(MediaFile mediaFile);

	List<MediaFile> getList(String playlist, int type);
}
