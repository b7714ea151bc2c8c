/*
 * Keeps a local SQLite copy of categories, subcategories, content items and notifications, filled
 * from JSON arrays and read back as lists of string maps. InsertCategory, InsertSubCategory and
 * InsertContent first empty their table and then write every array element, so each call replaces
 * that table with the array just received. Notifications build up across calls instead. A new one
 * is stored with status "false" unless a row with the same message exists, updatNot sets a row's
 * status by colid, and getTotalnotunread counts the rows still at "false". The read methods turn
 * each row into a map keyed by column name.
 */
package valvotra.newwhatsappstatus.webserrvice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHandlershivgrocery extends SQLiteOpenHelper
{

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * and rebuilds every table.
	 */
	public static final int DATABASE_VERSION = 1;


	public static final String DATABASE_NAME = "ezeonsoftwhatsappstatus";


	public static final String TableCategory = "categorytable";
	public static final String Tablecontent = "contenttable";
	public static final String Tablesubcategory = "subcategory";
	public static final String TableNotification = "tablenotification";

	/**
	 * Autoincrement primary key shared by name across all four tables; updatNot addresses
	 * notification rows by this value, while the other ids come from the server JSON.
	 */
	public static final String Key_colid = "colid";

	public static final String Key_cat_id = "cat_id";
	public static final String Key_cat_name = "cat_name";
	public static final String Key_cat_icon = "cat_icon";
	public static final String Key_cat_type = "cat_type";

	public static final String Key_sub_cat_id = "sub_cat_id";
	public static final String Key_sub_cat_name = "sub_cat_name";
	public static final String Key_sub_cat_icon = "sub_cat_icon";

	/**
	 * Column for the server's content id, distinct from the local colid; InsertContent and
	 * CheckExistccontent match rows on it.
	 */
	public static final String Key_content_id = "id";
	public static final String Key_content_name = "contentname";
	public static final String Key_content_image_link = "content_image_link";
	public static final String Key_content_play_link = "content_play_link";
	public static final String Key_content_download_link = "contentdownload_link";
	public static final String Key_content_type = "content_type";

	public static final String Key_content_likecount = "contentlikecount";

	public static final String Key_content_dislikecount = "contentdislikecount";
	public static final String Key_content_userlikestatus = "contentuserlikestatus";

	public static final String Key_nottitle = "not_title";
	public static final String Key_notmessage = "not_message";
	public static final String Key_notimage = "not_image";
	public static final String Key_notstatus = "not_status";
	public static final String Key_nottype = "not_type";

	public DatabaseHandlershivgrocery(Context context)
	{
		// SQLiteOpenHelper opens or creates the database file lazily, on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(
				policy).permitDiskWrites().build());
		StrictMode.setThreadPolicy(policy);
	}
	/**
	 * Runs once when the database file is first created, and again from onUpgrade after the drops.
	 * cat_id is INTEGER in the category table but TEXT in the subcategory and content tables, and
	 * all link, count and status columns are TEXT.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{


		String CREATETABLECATEGORY = "CREATE TABLE " + TableCategory
		+ "(" + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
		+ Key_cat_id + " INTEGER," + Key_cat_name + " TEXT,"
		+ Key_cat_type + " TEXT,"
		+ Key_cat_icon + " TEXT" + ")";

		String CREATETABLESUBCATEGORY = "CREATE TABLE " + Tablesubcategory
		+ "(" + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
		+ Key_sub_cat_id + " INTEGER, " + Key_sub_cat_name + " TEXT,"
		+ Key_cat_id + " TEXT,"
		+ Key_sub_cat_icon + " TEXT" + ")";

		String CREATETABLECONTENT = "CREATE TABLE " + Tablecontent
		+ "(" + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, " + Key_content_id + " INTEGER, "
		+ Key_content_name + " TEXT,"
		+ Key_content_image_link + " TEXT,"
		+ Key_content_play_link + " TEXT,"
		+ Key_content_download_link + " TEXT,"
		+ Key_cat_id + " TEXT,"
		+ Key_sub_cat_id + " TEXT,"
		+ Key_content_likecount + " TEXT,"
		+ Key_content_dislikecount + " TEXT,"
		+ Key_content_userlikestatus + " TEXT,"
		+ Key_content_type + " TEXT"+ ")";

		String CREATE_TABLENotification = "CREATE TABLE " + TableNotification + "("
				+ Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
				+ Key_nottitle + " TEXT,"
				+ Key_notmessage + " TEXT,"
				+ Key_notimage + " TEXT,"
				+ Key_notstatus + " TEXT,"
				+ Key_nottype + " TEXT"+ ")";


		db.execSQL(CREATE_TABLENotification);
		db.execSQL(CREATETABLECATEGORY);
		db.execSQL(CREATETABLESUBCATEGORY);
		db.execSQL(CREATETABLECONTENT);
	}


	/**
	 * Keeps no data across versions: all four tables are dropped, including notification read
	 * states, and then rebuilt empty by onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{



		db.execSQL("DROP TABLE IF EXISTS " + TableCategory);
		db.execSQL("DROP TABLE IF EXISTS " + Tablesubcategory);
		db.execSQL("DROP TABLE IF EXISTS " + Tablecontent);
		db.execSQL("DROP TABLE IF EXISTS " + TableNotification);
		onCreate(db);

	}
	/**
	 * Returns 1 if any notification row has the given text in its message column, else 0. Despite
	 * the parameter name, the match is on the message, which is what InsertNotificaiton passes.
	 */
	public int CheckExistnot(String id)
	{
		int exists = 0;
		String Query = "Select * from "+TableNotification+" where "+Key_notmessage+" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(id)});
		if (cursor.getCount() <= 0)
		{
			exists = 0;

			cursor.close();

		}
		else
		{
			exists = 1;
		}

		cursor.close();
		return exists;
	}
	/**
	 * Returns "1" once the method gets past the insert step, including when the insert is skipped
	 * because a notification with the same message is already stored. It returns "0" only when an
	 * exception is thrown, for example when title, message or image is null and replaceAll fails.
	 */
	public String InsertNotificaiton(String not_title,String not_message,String not_image,String not_type)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		String inserted = "0";
		try
		{
			ContentValues cv = new ContentValues();
			cv.put(Key_nottitle, not_title.replaceAll("'", "'"));
			cv.put(Key_notmessage, not_message.replaceAll("'", "'"));
			cv.put(Key_notimage, not_image.replaceAll("'", "'"));
			cv.put(Key_nottype, not_type);
			// Every new notification starts unread; getTotalnotunread counts exactly the rows
			// whose status is the text "false".
			cv.put(Key_notstatus, "false");
			// Deduplicates on message text alone, so two notifications with different titles but
			// the same message keep only the first one.
			if (CheckExistnot(not_message) == 0)
			{
				sqLiteDatabase.insert(TableNotification, null, cv);

			}
			sqLiteDatabase.close();
			inserted="1";
		}
		catch (Exception ex)
		{

		}
		return inserted;
	}


	/**
	 * Writes the given status text to the notification row whose colid matches. A colid with no
	 * row updates nothing and raises no error.
	 */
	public void updatNot(String ColidNot, String status)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Key_notstatus, status);
		db.update(TableNotification, values, Key_colid + "=?", new String[]{String.valueOf(ColidNot)});
		db.close();

	}
	/**
	 * Counts notifications whose status is still "false" and returns the count as a string; any
	 * exception while querying yields "0". For example, three inserted notifications with one
	 * passed to updatNot with "true" give "2".
	 */
	public String getTotalnotunread()
	{
		int unreadcount = 0;
		String not_read = "false";
		try
		{

			String selectQuery = "Select * from "+TableNotification+" where "+Key_notstatus+" = '" + not_read + "'";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			unreadcount = unreadcount + cursor.getCount();
			cursor.close();
			db.close();

		}
		catch (Exception ex)
		{
			unreadcount = 0;
			return String.valueOf(unreadcount);

		}

		System.out.println("ItemJsonArr " + String.valueOf(unreadcount));
		return String.valueOf(unreadcount);
	}

	public String InsertCategory(JSONArray jarrdata)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		String inserted = "0";
		try
		{
			// The table is emptied before the loop, so the existence check below only finds rows
			// written earlier in this same call. A cat_id that appears twice in the array
			// therefore ends as one row holding the later element's values.
			DeleteAllServiceTabelWisegrocery(TableCategory);
			for (int i = 0; i < jarrdata.length(); i++)
			{
				JSONObject jobdata = jarrdata.getJSONObject(i);


				ContentValues cv = new ContentValues();
				cv.put(Key_cat_id, jobdata.getString("cat_id"));

				cv.put(Key_cat_name, jobdata.getString("cat_name").replaceAll("'", "'"));

				cv.put(Key_cat_icon, jobdata.getString("cat_icon").replaceAll("'", "'"));
				cv.put(Key_cat_type, jobdata.getString("cat_type"));
				// If any element lacks one of the four keys, getString throws and the catch
				// returns "0". The table then keeps only the rows written before that element,
				// since the delete has already run.
				if (CheckExistcategory(jobdata.getString("cat_id")) == 0)
				{
					sqLiteDatabase.insert(TableCategory, null, cv);

				}
				else
				{
					sqLiteDatabase.update(TableCategory, cv, Key_cat_id+ "=?", new String[]{jobdata.getString("cat_id")});

				}
			}
			inserted="1";
		}
		catch (Exception ex)
		{

		}
		return inserted;
	}
	/**
	 * Same replace-then-write pattern as InsertCategory, keyed on sub_cat_id. Each row's cat_id
	 * links it to a category and is the column getsubcategorybasedonCategory filters on.
	 */
	public String InsertSubCategory(JSONArray jarrdata)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		String inserted = "0";
		try
		{
			DeleteAllServiceTabelWisegrocery(Tablesubcategory);
			for (int i = 0; i < jarrdata.length(); i++)
			{
				JSONObject jobdata = jarrdata.getJSONObject(i);


				ContentValues cv = new ContentValues();
				cv.put(Key_sub_cat_id, jobdata.getString("sub_cat_id"));

				cv.put(Key_sub_cat_name, jobdata.getString("sub_cat_name").replaceAll("'", "'"));

				cv.put(Key_sub_cat_icon, jobdata.getString("sub_cat_icon").replaceAll("'", "'"));
				cv.put(Key_cat_id, jobdata.getString("cat_id").replaceAll("'", "'"));
				if (CheckExistsubcategory(jobdata.getString("sub_cat_id")) == 0)
				{
					sqLiteDatabase.insert(Tablesubcategory, null, cv);

				}
				else
				{
					sqLiteDatabase.update(Tablesubcategory, cv, Key_sub_cat_id+ "=?", new String[]{jobdata.getString("sub_cat_id")});

				}
			}
			inserted="1";
		}
		catch (Exception ex)
		{

		}
		return inserted;
	}
	/**
	 * Same replace-then-write pattern, keyed on the server "id". It needs eleven JSON keys per
	 * element, and the like, dislike and user-like values are stored as text, exactly as received.
	 */
	public String InsertContent(JSONArray jarrdata)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		String inserted = "0";
		try
		{
			DeleteAllServiceTabelWisegrocery(Tablecontent);
			for (int i = 0; i < jarrdata.length(); i++)
			{
				JSONObject jobdata = jarrdata.getJSONObject(i);


				ContentValues cv = new ContentValues();
				cv.put(Key_content_id, jobdata.getString("id"));

				cv.put(Key_content_name, jobdata.getString("name").replaceAll("'", "'"));

				cv.put(Key_content_image_link, jobdata.getString("image_link").replaceAll("'", "'"));
				cv.put(Key_content_download_link, jobdata.getString("download_link").replaceAll("'", "'"));
				cv.put(Key_content_play_link, jobdata.getString("play_link").replaceAll("'", "'"));
				cv.put(Key_content_type, jobdata.getString("type").replaceAll("'", "'"));
				cv.put(Key_cat_id, jobdata.getString("cat_id").replaceAll("'", "'"));
				cv.put(Key_sub_cat_id, jobdata.getString("sub_cat_id").replaceAll("'", "'"));
				cv.put(Key_content_likecount, jobdata.getString("totallike").replaceAll("'", "'"));
				cv.put(Key_content_dislikecount, jobdata.getString("totaldislike").replaceAll("'", "'"));
				cv.put(Key_content_userlikestatus, jobdata.getString("userlikestatus").replaceAll("'", "'"));


				if (CheckExistccontent(jobdata.getString("id")) == 0)
				{
					sqLiteDatabase.insert(Tablecontent, null, cv);

				}
				else
				{
					sqLiteDatabase.update(Tablecontent, cv, Key_content_id+ "=?", new String[]{jobdata.getString("id")});

				}
			}
			inserted="1";
		}
		catch (Exception ex)
		{

		}
		return inserted;
	}

	/**
	 * Returns one map per category row, in the order the query yields them, keyed colid, cat_id,
	 * cat_name, cat_icon and cat_type. An empty table gives an empty list because moveToFirst
	 * returns false.
	 */
	public ArrayList<HashMap<String, String>> getAllCategory()
	{
		ArrayList<HashMap<String, String>> getArraylist = new ArrayList<HashMap<String, String>>();

		String selectQuery = "Select * from "+TableCategory;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				// Get colid details
				int column = cursor.getColumnIndexOrThrow(Key_colid);
				String colid = cursor.getString(column);

				int Column1 = cursor.getColumnIndexOrThrow(Key_cat_id);
				String cat_id = cursor.getString(Column1);

				int Column2 = cursor.getColumnIndexOrThrow(Key_cat_name);
				String cat_name = cursor.getString(Column2);

				int Column3 = cursor.getColumnIndexOrThrow(Key_cat_icon);
				String caticon = cursor.getString(Column3);

				int Column4 = cursor.getColumnIndexOrThrow(Key_cat_type);
				String cattype = cursor.getString(Column4);

				HashMap<String, String> Maplist = new HashMap<String, String>();
				Maplist.put("colid", colid);
				Maplist.put("cat_id", cat_id);
				Maplist.put("cat_name", cat_name);
				Maplist.put("cat_icon", caticon);
				Maplist.put("cat_type", cattype);
				getArraylist.add(Maplist);
			}
			while (cursor.moveToNext());

		}


		cursor.close();
		System.out.println("getArraylist "+getArraylist.toString());
		return getArraylist;
	}
	/**
	 * A categoryid of "0" returns every subcategory. Any other value returns only rows whose
	 * cat_id text equals it. A null categoryid throws on equals.
	 */
	public ArrayList<HashMap<String, String>> getsubcategorybasedonCategory(String categoryid)
	{
		ArrayList<HashMap<String, String>> getArraylist = new ArrayList<HashMap<String, String>>();

		String selectQuery = "Select * from "+Tablesubcategory + " where "+Key_cat_id+" = '"+categoryid+"'";
		String[] selectionArgs = null;


		if(categoryid.equals("0"))
		{
			selectQuery = "Select * from "+Tablesubcategory;
		}
		else
		{
			// The id is bound as an argument rather than placed into the SQL text.
			selectQuery = "Select * from "+Tablesubcategory + " where "+Key_cat_id+" = ?";
			selectionArgs = new String[]{categoryid};
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				// Each map holds colid, sub_cat_id, sub_cat_name and cat_id. The stored
				// sub_cat_icon column is not read into it.
				HashMap<String, String> Maplist = new HashMap<String, String>();

				// Get colid details
				int column = cursor.getColumnIndexOrThrow(Key_colid);
				String colid = cursor.getString(column);

				int Column1 = cursor.getColumnIndexOrThrow(Key_sub_cat_id);
				String subcatid = cursor.getString(Column1);

				int Column2 = cursor.getColumnIndexOrThrow(Key_sub_cat_name);
				String subcatname = cursor.getString(Column2);

				int Column3 = cursor.getColumnIndexOrThrow(Key_cat_id);
				String catid = cursor.getString(Column3);


				Maplist.put("colid", colid);
				Maplist.put("sub_cat_id", subcatid);
				Maplist.put("sub_cat_name", subcatname);
				Maplist.put("cat_id", catid);








				getArraylist.add(Maplist);
			}
			while (cursor.moveToNext());





		}





		cursor.close();
		System.out.println("getArraylist "+getArraylist.toString());
		return getArraylist;
	}
	/**
	 * A subcategoryid of "0" returns all content rows. Any other value returns rows whose
	 * sub_cat_id equals it. Each map carries all twelve stored columns, keyed by their column
	 * names.
	 */
	public ArrayList<HashMap<String, String>> getcontentbasedonsubCategory(String subcategoryid)
	{
		ArrayList<HashMap<String, String>> getArraylist = new ArrayList<HashMap<String, String>>();

		String selectQuery = "Select * from "+Tablecontent + " where "+Key_sub_cat_id+" = '"+subcategoryid+"'";
		String[] selectionArgs = null;


		if(subcategoryid.equals("0"))
		{
			selectQuery = "Select * from "+Tablecontent;
		}
		else
		{
			selectQuery = "Select * from "+Tablecontent + " where "+Key_sub_cat_id+" = ?";
			selectionArgs = new String[]{subcategoryid};
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				HashMap<String, String> Maplist = new HashMap<String, String>();

				// Get colid details
				int column = cursor.getColumnIndexOrThrow(Key_colid);
				String colid = cursor.getString(column);

				int Column1 = cursor.getColumnIndexOrThrow(Key_content_id);
				String contentid = cursor.getString(Column1);

				int Column2 = cursor.getColumnIndexOrThrow(Key_content_name);
				String contentname = cursor.getString(Column2);

				int Column3 = cursor.getColumnIndexOrThrow(Key_content_image_link);
				String imagelink = cursor.getString(Column3);

				int Column4 = cursor.getColumnIndexOrThrow(Key_content_play_link);
				String playlink = cursor.getString(Column4);

				int Column5 = cursor.getColumnIndexOrThrow(Key_content_download_link);
				String contentdownloadlink = cursor.getString(Column5);

				int Column6 = cursor.getColumnIndexOrThrow(Key_content_type);
				String contenttype = cursor.getString(Column6);


				int Column7 = cursor.getColumnIndexOrThrow(Key_cat_id);
				String catid = cursor.getString(Column7);

				int Column8 = cursor.getColumnIndexOrThrow(Key_sub_cat_id);
				String subcatid = cursor.getString(Column8);


				int Column9 = cursor.getColumnIndexOrThrow(Key_content_likecount);
				String likecount = cursor.getString(Column9);

				int Column10 = cursor.getColumnIndexOrThrow(Key_content_dislikecount);
				String dislikecount = cursor.getString(Column10);


				int Column11 = cursor.getColumnIndexOrThrow(Key_content_userlikestatus);
				String userlikestatus = cursor.getString(Column11);




				Maplist.put("colid", colid);
				Maplist.put("id", contentid);
				Maplist.put("contentname", contentname);
				Maplist.put("content_image_link", imagelink);
				Maplist.put("content_play_link", playlink);
				Maplist.put("contentdownload_link", contentdownloadlink);
				Maplist.put("content_type", contenttype);
				Maplist.put("cat_id", catid);
				Maplist.put("sub_cat_id", subcatid);
				Maplist.put("contentlikecount", likecount);
				Maplist.put("contentdislikecount", dislikecount);
				Maplist.put("contentuserlikestatus", userlikestatus);








				getArraylist.add(Maplist);
			}
			while (cursor.moveToNext());





		}





		cursor.close();
		System.out.println("getArraylist "+getArraylist.toString());
		return getArraylist;
	}
	/**
	 * Removes every row but keeps the table, so autoincrement colid values continue from where
	 * they were. Callers pass one of the table-name constants, which is placed directly into the
	 * SQL text.
	 */
	public void DeleteAllServiceTabelWisegrocery(String tablename)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteString = "delete from " + tablename;
		db.execSQL(deleteString);

	}



	/**
	 * Returns 1 if a category row with this cat_id exists, else 0. InsertCategory uses it to
	 * choose between insert and update.
	 */
	public int CheckExistcategory(String id)
	{
		int exists = 0;

		String Query = "Select * from "+TableCategory+" where "+Key_cat_id+" = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(id)});

		if (cursor.getCount() <= 0)
		{
			exists = 0;
		}
		else
		{
			exists = 1;
		}
		cursor.close();

		return exists;
	}
	/**
	 * Returns 1 if a subcategory row with this sub_cat_id exists, else 0. InsertSubCategory uses
	 * it to choose between insert and update.
	 */
	public int CheckExistsubcategory(String id)
	{
		int exists = 0;

		String Query = "Select * from "+Tablesubcategory+" where "+Key_sub_cat_id+" = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(id)});

		if (cursor.getCount() <= 0)
		{
			exists = 0;
		}
		else
		{
			exists = 1;
		}
		cursor.close();

		return exists;
	}
	/**
	 * Returns 1 if a content row with this server id exists, else 0. InsertContent uses it to
	 * choose between insert and update.
	 */
	public int CheckExistccontent(String id)
	{
		int exists = 0;

		String Query = "Select * from "+Tablecontent+" where "+Key_content_id+" = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(id)});

		if (cursor.getCount() <= 0)
		{
			exists = 0;
		}
		else
		{
			exists = 1;
		}
		cursor.close();

		return exists;
	}
}
