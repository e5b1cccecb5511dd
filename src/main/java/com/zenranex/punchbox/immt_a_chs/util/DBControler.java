/*
 * Reads quiz records from an SQLite file at DB_DIR/DB_NAME that it opens itself, not through
 * SQLiteOpenHelper's managed database. The constructor makes sure the directory and file exist and
 * opens the database once into db. getQFromDB then queries it until closeDB is called. No table is
 * created here, so the Questions table must already exist in the file.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenranex.punchbox.immt_a_chs.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBControler extends SQLiteOpenHelper implements Configuration {
	public static final String DATE = "Date";// record date
	public static final String A1 = "A1";// answer
	public static final String A2 = "A2";// answer
	public static final String A3 = "A3";// answer
	public static final String Q = "Q";// qustion
	public static final String ID = "id";// ID
	public static final String RECORD_TABLE = "Questions";
	private static final String TAG = "DBControler";
	private File file = new File(DB_DIR, DB_NAME);
	private File path = new File(DB_DIR);
	private SQLiteDatabase db;

	public static final int DATABASE_VERSION = 1;

	public DBControler(Context context) {

		super(context, DB_NAME, null, DATABASE_VERSION);
		// On first run onCreate() creates the directory and an empty file and opens db. The null
		// check below then skips a second open.
		if (!file.exists()) {
			onCreate();
		}
		try {
			if (db == null)
				db = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreate();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void onCreate() {
		if (!path.exists())
			path.mkdirs();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// openOrCreateDatabase accepts the empty file created above and sets it up as a database.
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public List<QAEntity> getQFromDB(String date) {
		// Exact match on the Date column, with the date bound as a query argument.
		Cursor cursor = db.rawQuery(" select  *  from " + RECORD_TABLE
				+ " where " + DBControler.DATE + " =? ", new String[]{date});
		List<QAEntity> list = new ArrayList<QAEntity>();
		while (cursor.moveToNext()) {
			QAEntity qaEntity = new QAEntity();
			// Columns are read by position, so the table must keep the order id, Date, Q, A1, A2,
			// A3. No matching rows gives an empty list.
			qaEntity.setId(cursor.getString(0));
			qaEntity.setDate(cursor.getString(1));
			qaEntity.setQ(cursor.getString(2));
			qaEntity.setA1(cursor.getString(3));
			qaEntity.setA2(cursor.getString(4));
			qaEntity.setA3(cursor.getString(5));
			list.add(qaEntity);
		}
		cursor.close();
		return list;
	}
	public void closeDB() {
		// Nothing reopens db, so getQFromDB cannot be used after this call.
		db.close();
	}

}
