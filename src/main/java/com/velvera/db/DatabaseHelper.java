/*
 * Opens the local SQLite database through ORMLite and creates the HouseHistory and HouseMarker
 * tables on first open. On any version change it drops both tables and recreates them, so stored
 * rows are lost on an upgrade. Each table has a DAO that is created on first use and cached in a
 * field. The find, insert and delete methods all go through these getters, so ORMLite errors
 * surface as unchecked exceptions. The two by-id finders differ: they catch SQLException raised
 * while building the query and return null.
 */
package com.velvera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvera.db.model.HouseHistory;
import com.velvera.db.model.HouseMarker;
import com.velvera.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Raising this number makes the next open call onUpgrade, which discards every row in both
	 * tables.
	 */
	private static final int DATABASE_VERSION = 7;

	private static final String DATABASE_NAME = "fang";

	public DatabaseHelper(Context context) {
		// The null factory argument makes SQLite use its default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		Logger.e(TAG, "datebase onCreate...");
		try {
			// A SQLException here is rethrown as RuntimeException, so opening the database fails
			// instead of handing back a helper whose tables are missing.
			TableUtils.createTable(connectionSource, HouseHistory.class);
			TableUtils.createTable(connectionSource, HouseMarker.class);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Logger.e(TAG, "database onUpgrade...from[" + oldVersion + "] to ["
				+ newVersion + "]");
		try {
			// The true flag ignores errors for a table that does not exist, so an upgrade from a
			// schema lacking either table still reaches onCreate.
			TableUtils.dropTable(connectionSource, HouseHistory.class, true);
			TableUtils.dropTable(connectionSource, HouseMarker.class, true);
			// Recreating through onCreate keeps an upgraded schema identical to a fresh install.
			// oldVersion and newVersion are only logged, so every path, for example 6 to 7, wipes
			// both tables alike.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/* =========================room history table ======================= */

	public List<HouseHistory> findAllHouseHistory() {
		// Loads every row into memory at once; the RuntimeExceptionDao turns a SQLException into
		// an unchecked exception.
		return getSimpleHourseHistoryDao().queryForAll();
	}

	public int insertHouseHistory(HouseHistory house) {
		// Returns the row count reported by ORMLite's create.
		return getSimpleHourseHistoryDao().create(house);
	}

	/**
	 * Filters on a column literally named "id" and returns the first match. Returns null when no
	 * row matches or when building the query throws SQLException.
	 */
	public HouseHistory findHouseHistoryById(int id) {
		List<HouseHistory> resultList = null;
		HouseHistory result = null;
		try {
			QueryBuilder<HouseHistory, Integer> builder = getSimpleHourseHistoryDao()
					.queryBuilder();
			builder.where().eq("id", id);
			resultList = getSimpleHourseHistoryDao().query(builder.prepare());

			if (resultList != null && resultList.size() != 0) {
				result = resultList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Created by the getter below on first use, then reused by every table method of this helper
	 * instance.
	 */
	private RuntimeExceptionDao<HouseHistory, Integer> simpleHourseHistoryDao = null;

	public RuntimeExceptionDao<HouseHistory, Integer> getSimpleHourseHistoryDao() {
		if (simpleHourseHistoryDao == null) {
			simpleHourseHistoryDao = getRuntimeExceptionDao(HouseHistory.class);
		}
		return simpleHourseHistoryDao;
	}

	/* =========================room history table ======================= */

	/* =========================room marker table ======================= */

	public List<HouseMarker> findAllHouseMaker() {
		return getSimpleHouseMarkerDao().queryForAll();
	}

	public int insertHouseMaker(HouseMarker house) {
		return getSimpleHouseMarkerDao().create(house);
	}
	
	/**
	 * Deletes by primary key and returns the number of rows removed, which is 0 when markerId
	 * matches nothing.
	 */
	public int deleteHouseMarker(int markerId) {
		return getSimpleHouseMarkerDao().deleteById(markerId);
	}

	/**
	 * Same lookup as findHouseHistoryById, run against the marker table.
	 */
	public HouseMarker findHouseMarkerById(int id) {
		List<HouseMarker> resultList = null;
		HouseMarker result = null;
		try {
			QueryBuilder<HouseMarker, Integer> builder = getSimpleHouseMarkerDao()
					.queryBuilder();
			builder.where().eq("id", id);
			resultList = getSimpleHouseMarkerDao().query(builder.prepare());

			if (resultList != null && resultList.size() != 0) {
				result = resultList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private RuntimeExceptionDao<HouseMarker, Integer> simpleHouseMarkerDao = null;

	public RuntimeExceptionDao<HouseMarker, Integer> getSimpleHouseMarkerDao() {
		if (simpleHouseMarkerDao == null) {
			simpleHouseMarkerDao = getRuntimeExceptionDao(HouseMarker.class);
		}
		return simpleHouseMarkerDao;
	}

	/* =========================room marker table ======================= */

}
