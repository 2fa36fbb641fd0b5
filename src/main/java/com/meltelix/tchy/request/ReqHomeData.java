/*
 * Loads the home screen modules and their menus and stores them through HomeManager. run posts a
 * login-typed params object and reads the reply's rights object. parseItem parses each module, and
 * paserMenuData and parseMenuItem parse each module's menus. The whole list is passed to
 * HomeManager.insertData before 1004 is reported. A null reply, a JSON error at this level or any
 * thrown exception reports 1005 instead.
 */
package com.meltelix.tchy.request;

import com.meltelix.tchy.controller.HomeManager;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.exception.ContextIsNull;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.HomeData;
import com.meltelix.tchy.model.ModuleData;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.net.NetworkConnectionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Home数据
 */
public class ReqHomeData extends Request {

	public ReqHomeData () {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqHomeData.class.toString () ) );
	}

	@Override
	public void run () {
		try {

			HashMap<String, String> map = new HashMap<String, String> ();
			JSONObject params = new JSONObject ();
			params.put ( "dataType", "login" );
			params.put ( "username", "admin" );
			params.put ( "pwd", "YOUR_PASSWORD" );
			map.put ( "params", params.toString () );
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
			// Only null counts as no reply here; an empty string goes on to the JSON parser, which
			// throws and reports 1005.
			if (result != null) {
				Log.e ( result );
				try {
					JSONObject json = new JSONObject ( result );
					JSONObject rightsJson = null;
					if (json.isNull ( "rights" ))
						rightsJson = null;
					else
						rightsJson = json.getJSONObject ( "rights" );
					// When rights is null or missing, nothing is inserted, but 1004 is still sent.
					if (rightsJson != null) {
						List<HomeData> mList = new ArrayList<HomeData> ();
						// "module" may be a single object or an array
						if (rightsJson.optJSONObject ( "module" ) != null) {
							mList.add ( parseItem ( rightsJson.optJSONObject ( "module" ) ) );
						} else if (rightsJson.optJSONArray ( "module" ) != null) {
							JSONArray items = rightsJson.getJSONArray ( "module" );
							for (int i = 0; i < items.length (); i++) {
								JSONObject item = items.getJSONObject ( i );
								HomeData data = parseItem ( item );
								mList.add ( data );
							}
						}
						// insertData runs before the success event, so the modules are already
						// stored when 1004 arrives; an empty module list is still inserted.
						HomeManager.instance ().insertData ( mList );
					}
				} catch (JSONException e) {
					if (e != null) e.printStackTrace ();
					notifyListener ( 1005, this );
					// The return keeps the success event below from following a failure event.
					return;
				}

				notifyListener ( 1004, this );

			} else {
				notifyListener ( 1005, this );
			}
		} catch (NetworkConnectionException e) {
			notifyListener ( 1005, this );
			if (e != null) e.printStackTrace ();
		} catch (IOException e) {
			notifyListener ( 1005, this );
			if (e != null) e.printStackTrace ();
		} catch (ContextIsNull e) {
			notifyListener ( 1005, this );
			if (e != null) e.printStackTrace ();
		} catch (Exception e) {
			notifyListener ( 1005, this );
			if (e != null) e.printStackTrace ();
		}
	}

	private HomeData parseItem ( JSONObject item ) {
		// A JSONException from one field leaves a partly filled HomeData with the remaining fields
		// unset, and the caller still adds it to the list.
		HomeData mHomeData = null;
		try {
			mHomeData = new HomeData ();

			mHomeData.setId ( item.isNull ( "id" ) ? "" : item.getString ( "id" ) );

			mHomeData.setTitle ( item.isNull ( "name" ) ? "" : item.getString ( "name" ) );

			mHomeData.setLabel ( item.isNull ( "label" ) ? "" : item.getString ( "label" ) );

			mHomeData.setList ( paserMenuData ( item ) );
		} catch (JSONException e) {
			if (e != null) e.printStackTrace ();
		}

		return mHomeData;
	}

	private List<ModuleData> paserMenuData ( JSONObject item ) {
		List<ModuleData> menuDataList = new ArrayList<ModuleData> ();
		// menus, like module, may be a single object or an array, and a missing menus yields an
		// empty list. If one array element fails, the elements parsed before it are kept.
		if (item.optJSONObject ( "menus" ) != null) {
			menuDataList.add ( parseMenuItem ( item.optJSONObject ( "menus" ) ) );
		} else if (item.optJSONArray ( "menus" ) != null) {
			JSONArray items;
			try {
				items = item.getJSONArray ( "menus" );
				for (int i = 0; i < items.length (); i++) {
					JSONObject item_menu = items.getJSONObject ( i );

					ModuleData data = parseMenuItem ( item_menu );
					menuDataList.add ( data );
				}
			} catch (JSONException e) {
				if (e != null) e.printStackTrace ();
			}

		}
		return menuDataList;
	}

	private ModuleData parseMenuItem ( JSONObject optJSONObject ) {
		ModuleData md = new ModuleData ();
		try {
			// Missing or null fields become empty strings.
			md.setId ( optJSONObject.isNull ( "id" ) ? "" : String.valueOf ( optJSONObject.getString ( "id" ) ) );
			md.setName ( optJSONObject.isNull ( "name" ) ? "" : optJSONObject.getString ( "name" ) );
			md.setLabel ( optJSONObject.isNull ( "label" ) ? "" : optJSONObject.getString ( "label" ) );
		} catch (JSONException e) {
			if (e != null) e.printStackTrace ();
		}
		return md;
	}

}
