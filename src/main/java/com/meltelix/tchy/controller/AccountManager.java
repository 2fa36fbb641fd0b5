/*
 * Manages the personal_info table of the local SQLite database holding the signed-in account's
 * profile, through a lazily created singleton. Each operation takes BaseManager's shared mDBLock,
 * opens the database with getDatabase and then calls closeDatabase, so BaseManager's open counter
 * can decide when to really close it. The nine-argument insert replaces the whole table with one
 * row, and the one-argument insert writes a row of empty strings for one id. logout and
 * updatePersonalData pass no where clause, so they change every row. A false result means the
 * database could not be opened or the write returned -1.
 */
package com.meltelix.tchy.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.meltelix.tchy.utils.log.Log;

public class AccountManager extends BaseManager
{
    private static final String TABLE_NAME  = "personal_info";

	/**
	 * Created on the first instance() call and never reset.
	 */
	private static AccountManager mInstance = null;

    private AccountManager(){}

	/**
	 * Locks the class on every call, so two threads cannot both see null and build two instances.
	 */
	public static AccountManager instance()
	{
		synchronized(AccountManager.class)
		{
			if(mInstance == null) {
				mInstance = new AccountManager();
			}
		}

		return mInstance;
	}

    /**
     * Empties the table first, so afterwards it holds at most the one new row. Null or empty
     * arguments are left out of the insert. Returns true only when insert gives a row id other
     * than -1.
     */
    public boolean insertPersonalData(String _id, String _moblie, String _nickname,
    								  String _online, String _email, String _sex,
    								  String _birthday, String _address, String _luid)
    {
        boolean bRtn = false;

        synchronized (mDBLock)
        {
            SQLiteDatabase db = null;

            try
            {
                db = getDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }

            if (db != null)
            {
                // clean up data
                int nRow = db.delete(TABLE_NAME, null, null);
                Log.d("<=============== before update data clean up DB  ==================>" + nRow);

                ContentValues values = new ContentValues();

                if (!TextUtils.isEmpty(_id)) values.put("_uid", _id);
                if (!TextUtils.isEmpty(_moblie)) values.put("_mobile", _moblie);
                if (!TextUtils.isEmpty(_nickname)) values.put("_nickname", _nickname);
                if (!TextUtils.isEmpty(_online)) values.put("_is_online", _online);
                if (!TextUtils.isEmpty(_email)) values.put("_email", _email);
                if (!TextUtils.isEmpty(_sex)) values.put("_sex", _sex);
                if (!TextUtils.isEmpty(_birthday)) values.put("_birthday", _birthday);
                if (!TextUtils.isEmpty(_address)) values.put("_address", _address);
                if (!TextUtils.isEmpty(_luid)) values.put("_luid", _luid);

                long res = db.insert(TABLE_NAME, null, values);

                // Pairs with the getDatabase call above, lowering the open counter before the
                // result is checked.
                closeDatabase();

                if (res != -1)
                {
                    Log.d("数据插入成功=======================================================");
                    bRtn = true;
                }
            }
        }

        return bRtn;
    }

    /**
     * Removes only rows whose _uid equals _id, so rows for other ids stay. It then inserts a row
     * with _uid and _luid both set to _id and every other column set to the empty string.
     */
    public boolean insertPersonalData(String _id)
    {
        boolean bRtn = false;

        synchronized (mDBLock)
        {
            SQLiteDatabase db = null;

            try
            {
                db = getDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }

            if (db != null) {

                // clean up data
                int nRow = db.delete(TABLE_NAME, "_uid=?", new String[]{_id});
                Log.d("<=============== before update data clean up DB  ==================>" + nRow);

                ContentValues values = new ContentValues();

                values.put("_uid", _id);
                values.put("_mobile", "");
                values.put("_nickname", "");
                values.put("_is_online", "");
                values.put("_email", "");
                values.put("_sex", "");
                values.put("_birthday", "");
                values.put("_address", "");
                values.put("_luid", _id);

                long res = db.insert(TABLE_NAME, null, values);

                closeDatabase();

                if (res != -1) {
                    Log.d("数据插入成功=======================================================");
                    bRtn = true;
                }
            }
        }

        return bRtn;
    }

    /**
     * Closes the shared helper, locking the class object rather than mDBLock.
     */
    public void clean()
    {
        synchronized(AccountManager.class)
        {
            if(mHelper != null) {
                mHelper.close();
            }
        }
    }

	/**
	 * Removes all rows; if the database cannot be opened, nothing happens and no error reaches the
	 * caller.
	 */
	public void clearDB()
    {
        synchronized (mDBLock)
        {
            SQLiteDatabase db = null;

            try
            {
                db = getDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }

            if (db != null)
            {
                db.delete(TABLE_NAME, null, null);

				closeDatabase();
            }
        }
    }
    
    /**
     * Sets every row's ids to the given id and empties the profile fields. SQLiteDatabase.update
     * returns a count of changed rows, so the -1 check passes and true is returned even when no
     * row existed.
     */
    public boolean logout(String id)
    {
    	  boolean bRtn = false;

          synchronized (mDBLock)
          {
              SQLiteDatabase db = null;

              try
              {
                  db = getDatabase();
              }
              catch (SQLiteException e)
              {
                  e.printStackTrace();
              }

              if (db != null)
              {
                  // update data
                  ContentValues values = new ContentValues();

                  values.put("_uid", id);
                  values.put("_mobile", "");
                  values.put("_nickname", "");
                  values.put("_is_online", "");
                  values.put("_email", "");
                  values.put("_sex", "");
                  values.put("_birthday", "");
                  values.put("_address", "");
                  values.put("_luid", id);

                  long res = db.update(TABLE_NAME, values, null, null);

                  closeDatabase();

                  if (res != -1)
                  {
                      bRtn = true;
                  }
              }
          }

          return bRtn;
		
	}

    /**
     * Only non-empty arguments are set, so a null argument keeps the column's stored value. At
     * least one argument must be non-empty, because update throws on empty ContentValues.
     */
    public boolean updatePersonalData(String _id, String _moblie, String _nickname,
    								  String _online, String _email, String _sex,
    								  String _birthday, String _address, String _luid)
    {
        boolean bRtn = false;

        synchronized (mDBLock)
        {
            SQLiteDatabase db = null;

            try
            {
                db = getDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }

            if (db != null)
            {
                // update data
                ContentValues values = new ContentValues();

                if (!TextUtils.isEmpty(_id)) values.put("_uid", _id);
                if (!TextUtils.isEmpty(_moblie)) values.put("_mobile", _moblie);
                if (!TextUtils.isEmpty(_nickname)) values.put("_nickname", _nickname);
                if (!TextUtils.isEmpty(_online)) values.put("_is_online", _online);
                if (!TextUtils.isEmpty(_email)) values.put("_email", _email);
                if (!TextUtils.isEmpty(_sex)) values.put("_sex", _sex);
                if (!TextUtils.isEmpty(_birthday)) values.put("_birthday", _birthday);
                if (!TextUtils.isEmpty(_address)) values.put("_address", _address);
                if (!TextUtils.isEmpty(_luid)) values.put("_luid", _luid);

                long res = db.update(TABLE_NAME, values, null, null);

                closeDatabase();

                if (res != -1)
                {
                    Log.d("数据更新成功=======================================================");
                    bRtn = true;
                }
            }
        }

        return bRtn;
    }
}
