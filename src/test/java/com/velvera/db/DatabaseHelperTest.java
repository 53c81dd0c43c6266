/*
 * Exercises DatabaseHelper against Robolectric's SQLite. The schema has exactly two house_ tables.
 * History rows and markers can be inserted, found by id and listed, and markers can also be
 * deleted. Rows outlive closing the helper, and onUpgrade empties both tables. history and marker
 * build model rows with only id and title set.
 */
package com.velvera.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.velvera.AppCase;
import com.velvera.db.model.HouseHistory;
import com.velvera.db.model.HouseMarker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppCase {

	private static HouseHistory history(int id, String title) {
		HouseHistory h = new HouseHistory();
		h.id = id;
		h.title = title;
		return h;
	}

	private static HouseMarker marker(int id, String title) {
		HouseMarker m = new HouseMarker();
		m.id = id;
		m.title = title;
		return m;
	}

	@Test
	public void storesHistoryAndMarkersAndDeletesMarkersById() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Sorted by name so the joined string is fixed. The '_' in the LIKE pattern matches any
		// single character.
		Cursor c = db.getReadableDatabase().rawQuery("select name from sqlite_master where type='table' and name like 'house_%' order by name", null);
		String tables = "";
		while (c.moveToNext()) {
			tables += c.getString(0) + " ";
		}
		c.close();
		assertEquals("house_history house_marker ", tables);
		assertEquals(0, db.findAllHouseHistory().size());

		// 1 is the count a single insert returns.
		assertEquals(1, db.insertHouseHistory(history(2, "温哥华市中心公寓")));
		db.insertHouseHistory(history(9, "里斯本老城公寓"));
		assertEquals(2, db.findAllHouseHistory().size());
		assertEquals("里斯本老城公寓", db.findHouseHistoryById(9).title);
		// An id that was never inserted gives null rather than an exception.
		assertNull(db.findHouseHistoryById(5));

		assertEquals(1, db.insertHouseMaker(marker(1, "西雅图湖景别墅")));
		db.insertHouseMaker(marker(4, "洛杉矶新楼盘公寓"));
		assertEquals("洛杉矶新楼盘公寓", db.findHouseMarkerById(4).title);
		// Deleting id 4 twice gives 1 and then 0, so deleting a missing id changes nothing and
		// counts zero rows.
		assertEquals(1, db.deleteHouseMarker(4));
		assertEquals(0, db.deleteHouseMarker(4));
		assertNull(db.findHouseMarkerById(4));
		assertEquals(1, db.findAllHouseMaker().size());
		assertEquals(2, db.findAllHouseHistory().size());
		db.close();

		// A new helper still finds marker 1 after close, so the rows are held in the database, not
		// in the helper object.
		assertEquals("西雅图湖景别墅", new DatabaseHelper(RuntimeEnvironment.getApplication()).findHouseMarkerById(1).title);
	}

	@Test
	public void anUpgradeStartsBothTablesAfresh() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insertHouseHistory(history(2, "温哥华市中心公寓"));
		db.insertHouseMaker(marker(1, "西雅图湖景别墅"));
		// onUpgrade is called directly from 6 to 7. Afterwards both tables are empty, and
		// reinserting id 1 succeeds, so the tables exist again.
		db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), 6, 7);
		assertEquals(0, db.findAllHouseHistory().size() + db.findAllHouseMaker().size());
		assertEquals(1, db.insertHouseMaker(marker(1, "西雅图湖景别墅")));
	}
}
