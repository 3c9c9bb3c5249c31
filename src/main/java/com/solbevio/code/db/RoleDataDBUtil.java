/*
 * Stores body-measurement records in the SQLite table cs_role_data and reads them back as
 * RoleDataInfo objects. Writes go through instansContentValues, which maps all 24 fields to
 * columns, and reads go through initWeightEntity, which maps a select-star row back by column
 * position. A shared instance comes from getInstance and wraps the DBUtil singleton. Query methods
 * lock on that DBUtil object while their cursor is open, but the insert, delete and update methods
 * here call DBUtil without taking that lock.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RoleDataInfo;

import java.util.ArrayList;
import java.util.List;

public class RoleDataDBUtil {
	/**
	 * The column order here is a contract: initWeightEntity reads "select *" rows by index 0 to 23
	 * in exactly this order, so adding or moving a column means changing both places.
	 */
	public static final String CREATE_TABLE_ROLE_DATA = "create table if not exists cs_role_data (id bigint not null, "
			+ "weight float null,"
			+ "weight_time date null,"
			+ "bmi float null,"
			+ "axunge float null,"
			+ "bone integer null,"
			+ "muscle float null,"
			+ "water float null,"
			+ "metabolism float null,"
			+ "body_age float null,"
			+ "viscera float null,"
			+ "account_id integer not null, "
			+ "role_id integer not null,"
			+ "sync_time date null,"
			+ "isdelete integer not null,"
			+ "scaleweight varchar(20) null,"
			+ "scaleproperty integer null,productid integer not null,"
			+ "height integer null,"
			+ "sex integer null,"
			+ "age integer null,"
			+ "r1 float null,"
			+ "score integer null,"
			+ "bw float null"
			+ ")";

	private static RoleDataDBUtil instance;
	private DBUtil dbUtil;
	private static PrefsUtil mPrefsUtil;

	public RoleDataDBUtil(Context context) {
		dbUtil = DBUtil.getInstance(context);
		mPrefsUtil = PrefsUtil.getInstance(context);
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls build one instance;
	 * the context from the first call is the one kept.
	 */
	public static RoleDataDBUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (RoleDataDBUtil.class) {
				if (instance == null) {
					instance = new RoleDataDBUtil(context);
				}
			}
		}
		return instance;
	}

	public long createRoleData(RoleDataInfo entity) {
		return dbUtil.insert("cs_role_data", instansContentValues(entity));
	}

	/**
	 * Inserts one row per element, each as a separate insert, and ignores each returned value; an
	 * empty list does nothing.
	 */
	public void createListRoleData(ArrayList<RoleDataInfo> list) {
		for (RoleDataInfo roleData : list) {
			createRoleData(roleData);
		}
	}
	public int removeRoleData(long id) {
		return dbUtil.delete("cs_role_data", "id=?",
				new String[] { String.valueOf(id) });
	}

	public int removeRoleDataByRoleId(long role_id) {
		return dbUtil.delete("cs_role_data", "role_id=?",
				new String[] { String.valueOf(role_id) });
	}

	/**
	 * Deletes by exact string match on weight_time, so the argument must be stored text in the
	 * same format, not merely the same moment.
	 */
	public int removeRoleData(long role_id, String weight_time) {
		return dbUtil.delete("cs_role_data", "role_id=? and weight_time=?",
				new String[] { String.valueOf(role_id), weight_time });
	}

	/**
	 * A null entity returns 0 without touching the database; otherwise the weight_time and role_id
	 * of the entity select the row, and every column is rewritten from it, including id.
	 */
	public int modifyRoleDataByTime(RoleDataInfo entity) {
		if (entity == null) {
			return 0;
		}
		return dbUtil.update("cs_role_data", entity.getWeight_time(),
				entity.getRole_id(), instansContentValues(entity));
	}

	/**
	 * Puts all 24 columns, id included, so both inserts and updates write the full record.
	 */
	public ContentValues instansContentValues(RoleDataInfo entity) {
		ContentValues values = new ContentValues();

		values.put("id", entity.getId());
		values.put("weight", entity.getWeight());
		values.put("weight_time", entity.getWeight_time());
		values.put("bmi", entity.getBmi());
		values.put("axunge", entity.getAxunge());
		values.put("bone", entity.getBone());
		values.put("muscle", entity.getMuscle());
		values.put("water", entity.getWater());
		values.put("metabolism", entity.getMetabolism());
		values.put("body_age", entity.getBody_age());
		values.put("viscera", entity.getViscera());
		values.put("account_id", entity.getAccount_id());
		values.put("role_id", entity.getRole_id());
		values.put("sync_time", entity.getSync_time());
		values.put("isdelete", entity.getIsdelete());
		values.put("scaleweight", entity.getScaleWeight());
		values.put("scaleproperty", entity.getScaleProperty());
		values.put("productid", entity.getProductid());
		values.put("height", entity.getHeight());
		values.put("sex", entity.getSex());
		values.put("age", entity.getAge());
		values.put("r1", entity.getR1());
		values.put("score", entity.getScore());
		values.put("bw", entity.getBw());
		return values;
	}

	/**
	 * datetime(?) normalises the argument to "YYYY-MM-DD HH:MM:SS" before comparing, so the stored
	 * weight_time must be in that form to match; if several rows match, the loop keeps the last
	 * one read, and no match gives null.
	 */
	public RoleDataInfo findRoleDataByRoleIdAndTime(int role_id, String whereArg) {
		RoleDataInfo entity = null;
		synchronized (dbUtil) {
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			Cursor cursor = database
					.rawQuery("select * from cs_role_data where role_id="
							+ role_id + " and weight_time=datetime(?)",
							new String[] { whereArg });
			while (cursor.moveToNext()) {
				entity = initWeightEntity(cursor);
			}
			cursor.close();
			database.close();
		}
		return entity;

	}

	/**
	 * Reads by position, so it is only correct for cursors over cs_role_data with "select *";
	 * scaleproperty is narrowed to a byte.
	 */
	public RoleDataInfo initWeightEntity(Cursor cursor) {
		RoleDataInfo entity = new RoleDataInfo();
		entity.setId(cursor.getLong(0));
		entity.setWeight(cursor.getFloat(1));
		entity.setWeight_time(cursor.getString(2));
		entity.setBmi(cursor.getFloat(3));
		entity.setAxunge(cursor.getFloat(4));
		entity.setBone(cursor.getFloat(5));
		entity.setMuscle(cursor.getFloat(6));
		entity.setWater(cursor.getFloat(7));
		entity.setMetabolism(cursor.getFloat(8));
		entity.setBody_age(cursor.getFloat(9));
		entity.setViscera(cursor.getFloat(10));
		entity.setAccount_id(cursor.getInt(11));
		entity.setRole_id(cursor.getInt(12));
		entity.setSync_time(cursor.getString(13));
		entity.setIsdelete(cursor.getInt(14));
		entity.setScaleWeight(cursor.getString(15));
		entity.setScaleProperty((byte) cursor.getInt(16));
		entity.setProductid(cursor.getInt(17));
		entity.setHeight(cursor.getInt(18));
		entity.setSex(cursor.getInt(19));
		entity.setAge(cursor.getInt(20));
		entity.setR1(cursor.getFloat(21));
		entity.setScore(cursor.getInt(22));
		entity.setBw(cursor.getFloat(23));

		return entity;
	}

	/**
	 * Returns the newest record strictly before the given time, or null, with deleted rows
	 * included because isdelete is not filtered; for rows at 08:00 and 09:00 and time 09:00, the
	 * 08:00 row is returned.
	 */
	public RoleDataInfo findLastRoleDataByTimeAndRoleId(String time, int role_id) {
		RoleDataInfo entity = null;
		synchronized (dbUtil) {
			Cursor cursor = dbUtil
					.query("select * from cs_role_data where role_id="
							+ role_id + " and weight_time<datetime(?)"
							+ " order by weight_time desc limit 0,1",
							new String[] { time });
			while (cursor.moveToNext()) {
				entity = initWeightEntity(cursor);
			}
			cursor.close();
		}
		return entity;
	}

	/**
	 * Returns at most count non-deleted rows older than time, newest first, and never null; here
	 * weight_time is compared to the raw argument as text, without datetime() normalisation.
	 */
	public List<RoleDataInfo> findCountDataWithTime(long role_id,
			String time, int count) {
		List<RoleDataInfo> list = null;
		synchronized (dbUtil) {
			list = new ArrayList<RoleDataInfo>();
			Cursor cursor = dbUtil.query(
					"select * from cs_role_data where isdelete=0 and role_id=? and weight_time<? order by weight_time desc limit "
							+ count, new String[] { String.valueOf(role_id),
							time });
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * Mirror of findLastRoleDataByTimeAndRoleId: the oldest record strictly after the given time,
	 * deleted rows included, or null.
	 */
	public RoleDataInfo findNextRoleDataByTimeAndRoleId(String time,
			int role_id) {
		RoleDataInfo entity = null;
		synchronized (dbUtil) {
			Cursor cursor = dbUtil
					.query("select * from cs_role_data where role_id="
							+ role_id + " and weight_time>datetime(?)"
							+ " order by weight_time asc limit 0,1",
							new String[] { time });
			while (cursor.moveToNext()) {
				entity = initWeightEntity(cursor);
			}
			cursor.close();
		}
		return entity;
	}
	/**
	 * Pages non-deleted rows for an account newest first; SQLite reads "limit start,limit" as
	 * offset then count, so start=20, limit=10 returns the 21st to 30th rows.
	 */
	public ArrayList<RoleDataInfo> findRoleDataAllByAccountId(int account_id,
			int start, int limit) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from cs_role_data where isdelete=0 and account_id="
					+ account_id
					+ " order by weight_time desc limit "
					+ start
					+ "," + limit;
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			database.close();
			return list;
		}
	}

	/**
	 * Same paging as findRoleDataAllByAccountId, filtered by role_id instead of account_id.
	 */
	public ArrayList<RoleDataInfo> findRoleDataAllByRoleId(int role_id,
			int start, int limit) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from cs_role_data where isdelete=0 and role_id="
					+ role_id
					+ " order by weight_time desc limit "
					+ start
					+ "," + limit;
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			database.close();
			return list;
		}
	}

	/**
	 * Looks up by id regardless of isdelete; null if absent.
	 */
	public RoleDataInfo findRoleDataById(long id) {
		synchronized (dbUtil) {
			RoleDataInfo entity = null;
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from cs_role_data where id=?";
			Cursor cursor = database.rawQuery(sql, new String[] { "" + id });
			while (cursor.moveToNext()) {
				entity = initWeightEntity(cursor);
			}
			cursor.close();
			database.close();
			return entity;
		}
	}

	/**
	 * The parameter is bound to role_id, not id; returns the latest non-deleted record for that
	 * role, or null.
	 */
	public RoleDataInfo findLastRoleDataByRoleId(int id) {
		synchronized (dbUtil) {
			RoleDataInfo entity = null;
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from cs_role_data where role_id=? and isdelete=0 order by weight_time desc limit 0,1";
			Cursor cursor = database.rawQuery(sql, new String[] { "" + id });
			while (cursor.moveToNext()) {
				entity = initWeightEntity(cursor);
			}
			cursor.close();
			database.close();
			return entity;
		}
	}

	/**
	 * Collects only column 0 (id) of rows flagged isdelete=1 for the role; empty list when none.
	 */
	public ArrayList<Long> findDeleteRoleDatasByRoleId(int role_id) {
		synchronized (dbUtil) {
			ArrayList<Long> list = new ArrayList<Long>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			Cursor cursor = database
					.rawQuery("select * from cs_role_data where role_id="
							+ role_id + " and isdelete=1", null);
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(0));
			}
			cursor.close();
			database.close();
			return list;
		}
	}

	/**
	 * Selects the rows of the role whose id column is still 0, including deleted ones.
	 */
	public ArrayList<RoleDataInfo> findUnSyncRoleDatasByRoleId(int role_id) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			Cursor cursor = database
					.rawQuery("select * from cs_role_data where role_id="
							+ role_id + " and id=0", null);
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			database.close();
			return list;
		}
	}
	
	/**
	 * Matches by text prefix: whereArg plus "%" under LIKE, so passing a "YYYY-MM-DD" day string
	 * returns every non-deleted record whose weight_time starts with that day, newest first.
	 */
	public ArrayList<RoleDataInfo> findDayRoleDataAllByRoleIdAndTime(int role_id,
			String whereArg) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from cs_role_data where isdelete=0 and role_id="
					+ role_id
					+ " and weight_time like ?"
					+ " order by weight_time desc";
			Cursor cursor = database.rawQuery(sql, new String[] { whereArg + "%" });
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			database.close();
			return list;
		}
	}

	/**
	 * The table and column names are pasted into the SQL, and rows are decoded with
	 * initWeightEntity, so the table must have the cs_role_data column layout; BETWEEN includes
	 * both ends, compares text, and does not filter isdelete.
	 */
	public ArrayList<RoleDataInfo> findRoleDataBetweenTime(String tableName,
			String timeColumnName,int role_id, String startTime, String endTime) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			SQLiteDatabase database = dbUtil.getWritableDatabase();
			String sql = "select * from " + tableName + " where "+timeColumnName+" Between ?"
					+ " and ? and role_id="+role_id;
			Cursor cursor = database.rawQuery(sql, new String[] { startTime, endTime });
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			database.close();
			return list;
		}
	}
	
	/**
	 * Half-open range: start is included and end excluded, with the column normalised through
	 * datetime() before comparing; this one uses dbUtil.query and closes only the cursor, not the
	 * database.
	 */
	public ArrayList<RoleDataInfo> findRoleDataBetweenTimeLess(String tableName,
			String timeColumnName,int role_id, String startTime, String endTime) {
		synchronized (dbUtil) {
			ArrayList<RoleDataInfo> list = new ArrayList<RoleDataInfo>();
			String sql = "select * from " + tableName + " where datetime("+timeColumnName+")>=?"
					+ " and datetime("+timeColumnName+")<? and role_id="+role_id;
			Cursor cursor = dbUtil.query(sql, new String[] { startTime, endTime });
			while (cursor.moveToNext()) {
				RoleDataInfo entity = initWeightEntity(cursor);
				list.add(entity);
			}
			cursor.close();
			return list;
		}
	}
}
