/*
 * Base for managers that share one SQLite database, helper, lock and preference manager through
 * static fields, each manager with its own listener list. Callers pair each getDatabase with a
 * closeDatabase while holding mDBLock. getDatabase raises an open counter and closeDatabase lowers
 * it, closing the shared database when the counter reaches zero.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meltelix.tchy.TKContext;
import com.meltelix.tchy.db.DBHelper;
import com.meltelix.tchy.exception.ContextIsNull;
import com.meltelix.tchy.request.ListenerAbility;
import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.Request;

public class BaseManager
{
    protected static SQLiteDatabase   mDatabase          = null;
    protected static DBHelper         mHelper            = null;
    protected static final Object     mDBLock            = new Object();
    protected static SharedPreferenceManager mSharedPrefManager = null;

    /**
     * Kept per instance, unlike the static database it guards, so each manager counts only its own
     * opens.
     */
    private int mDBOpenCount = 0;

    private ListenerAbility mListenerAbility = new ListenerAbility();

    protected BaseManager(){

    }

    public void addListener(ReqListener listener)
    {
        mListenerAbility.addListener(listener);
    }

    public void notifyListener(int event, Request req)
    {
        mListenerAbility.notifyListener(event, req);
    }

    /**
     * Fills the shared helper and preference manager only if they are still null, so later calls
     * with another context change nothing.
     */
    public synchronized void init(Context context)
    {
        if (mHelper == null)
        {
            mHelper = DBHelper.instance(context);
        }

        if (mSharedPrefManager == null)
        {
            mSharedPrefManager = SharedPreferenceManager.instance();
        }
    }

    public SQLiteDatabase getDatabase()
    {
        synchronized (mDBLock) {
            // increase value
            mDBOpenCount += 1;

            // get sqlite
            try {

                // Creates the helper from the application context if init was never called.
                if (mHelper == null)
                    mHelper = DBHelper.instance(TKContext.instance().getAppContext());

                // wait while another thread holds the DB lock
                while (mHelper.getWritableDatabase().isDbLockedByOtherThreads()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        if (e != null)
                            e.printStackTrace();
                    }
                }

                // open DB
                if (mDatabase == null || !mDatabase.isOpen()) {
                    mDatabase = mHelper.getWritableDatabase();
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (ContextIsNull e) {
                if (e != null)
                    e.printStackTrace();
            }

            // return objects
            return mDatabase;
        }
    }

    public void closeDatabase()
    {
        synchronized (mDBLock) {
            // decrease value
            mDBOpenCount -= 1;

            // close database
            if (mDBOpenCount == 0 && mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    /**
     * Closes the cursor only while db is open; with a null or closed db the cursor is left as it
     * is.
     */
    public void closeCursor(Cursor cursor, SQLiteDatabase db)
    {
        if (db != null &&
            db.isOpen()) {

            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }
}
