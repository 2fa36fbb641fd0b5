/*
 * Stores the home page layout in one SQLite table and rebuilds it on read. insertData flattens
 * each HomeData and its ModuleData children into one row per child, repeating the parent's id,
 * title and label. getHomeData regroups the rows into HomeData objects by consecutive _id. Both
 * methods hold mDBLock for their whole run, so on this singleton they never run at the same time.
 */
package com.meltelix.tchy.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meltelix.tchy.model.HomeData;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.ModuleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页类
 * 
 */
public class HomeManager extends BaseManager{

    private static HomeManager mInstance = null;

    private HomeManager(){}

    /**
     * Creation happens inside a class-level lock, so concurrent first calls still get one shared
     * instance.
     */
    public static HomeManager instance(){
        synchronized (HomeManager.class) {
            if (mInstance == null) {
                mInstance = new HomeManager();
            }

            return mInstance;
        }
    }
	
    /**
     * A null database gives false, and a null or empty list gives true without touching the table.
     * Otherwise every existing row is deleted first, so the table ends up holding only this list.
     */
    public boolean insertData(List<HomeData> list){
        synchronized (mDBLock) {
            SQLiteDatabase db = null;
            try{
                db = this.getDatabase();
            }catch (SQLiteException e) {
                e.printStackTrace();
            }

            if (db == null) {
                this.closeDatabase();
                return false;
            }
            if(db != null && list != null && list.size() > 0){
                try{
                	db.delete(HomeManager.mHelper.TABLE_HOMEDATA, null, null);
                	int len = list.size();
                    for(int i = 0 ; i < len ; i++){
                        HomeData hd = list.get(i);
                        List<ModuleData> mdList = hd.getList();
                        // Example: a HomeData with id "7" and modules A and B becomes two rows
                        // with _id "7". With no modules it still gets one row with empty menu
                        // columns, so the parent is kept.
                        if (mdList != null && mdList.size() > 0) {
                        	for (ModuleData md:mdList) {
		                        ContentValues cv = new ContentValues();
		                        cv.put("_id",hd.getId());
		                        cv.put("_title", hd.getTitle());
		                        cv.put("_label",hd.getLabel());
		                        
		                        cv.put("menu_name", md.getName());
		                        cv.put("menu_id", md.getId());
		                        cv.put("menu_label", md.getLabel());
		                        
		                        db.insert(HomeManager.mHelper.TABLE_HOMEDATA, null, cv);
                        	}
						}
                        else{
	                        ContentValues cv = new ContentValues();
	                        cv.put("_id",hd.getId());
	                        cv.put("_title", hd.getTitle());
	                        cv.put("_label",hd.getLabel());
	                        
	                        cv.put("menu_name", "");
	                        cv.put("menu_id", "");
	                        cv.put("menu_label", "");
	                        
	                        db.insert(HomeManager.mHelper.TABLE_HOMEDATA, null, cv);
                        }
                    }
                    // true is returned after all inserts. A SQLiteException part way returns false
                    // and leaves whatever the delete and the earlier inserts already wrote.
                    // closeDatabase runs on both paths.
                    return  true;
                }catch (SQLiteException e){
                    e.printStackTrace();
                    return false;
                }finally {
                    this.closeDatabase();
                }
            }
        }
        return true;
    }

    /**
     * A failure to open or query gives an empty or partly filled list rather than an exception.
     */
    public List<IData> getHomeData(){
        synchronized (mDBLock) {
            List<IData> list = new ArrayList<IData>();
            SQLiteDatabase db = null;
            try {
                db = this.getDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (db != null) {
                Cursor cursor = null;
                try {
                    StringBuilder sb = new StringBuilder("select * from [");
                    sb.append(HomeManager.mHelper.TABLE_HOMEDATA);
                    sb.append("]");
                    cursor = db.rawQuery(sb.toString(), null);
                    String tempHomeData = null;
                    if (cursor != null) {
                        String HomeDataString;
                        List<ModuleData> mdList = null;
                        HomeData  hd = null;
                        ModuleData md = null;
                        while (cursor.moveToNext()) {
                            HomeDataString = cursor.getString(cursor.getColumnIndex("_id"));
                            // Each row's _id is compared only with the previous row's, so rows of
                            // one HomeData must come back next to each other. If the same _id
                            // appears again after another id, it starts a second HomeData.
                            if (HomeDataString.equals(tempHomeData)) {
                            	md = parseHomeData(cursor);
                            	mdList.add(md);
							}
                            else{
                            	tempHomeData = HomeDataString;
                            	hd = new HomeData();
                            	hd.setId(cursor.getString(cursor.getColumnIndex("_id")));
                            	hd.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
                            	hd.setLabel(cursor.getString(cursor.getColumnIndex("_label")));
                            	
                            	mdList = new ArrayList<ModuleData>();
                            	
                            	list.add(hd);
                            	// The list is attached before it is filled, so modules from later
                            	// rows with the same _id reach this HomeData through the shared
                            	// mdList.
                            	hd.setList(mdList);
                            	// A HomeData stored without modules comes back with a one-element
                            	// list. That element is a ModuleData whose id, name and label are
                            	// empty strings.
                            	md = parseHomeData(cursor);
                            	mdList.add(md);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs these even after an exception caught above.
                    closeCursor(cursor, db);
                    closeDatabase();

                }
            }

            return list;
        }

    }

    /**
     * Reads the three menu columns of the current row and returns null only for a null cursor.
     */
    private ModuleData parseHomeData(Cursor cursor) {
        ModuleData hd = null;
        if (cursor != null) {
            hd = new ModuleData();
            hd.setId(cursor.getString(cursor.getColumnIndex("menu_id")));
            hd.setName(cursor.getString(cursor.getColumnIndex("menu_name")));
            hd.setLabel(cursor.getString(cursor.getColumnIndex("menu_label")));
        }
        return hd;
    }
}
