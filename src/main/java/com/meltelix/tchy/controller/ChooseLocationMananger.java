package com.meltelix.tchy.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发货城市: 先选省份(dialog_choose_province, 每个省份的tag是城市编码的前两位),
 * 再从资源的城市中选该省的城市(dialog_choose_city). 选中后显示在TextView上, 保存为会话的城市, 并订阅城市推送标签.
 */
public class ChooseLocationMananger {

	private static ChooseLocationMananger mInstance;

	private ChooseLocationMananger() {
	}

	public static ChooseLocationMananger instance() {
		synchronized (ChooseLocationMananger.class) {
			if (mInstance == null) {
				mInstance = new ChooseLocationMananger();
			}
			return mInstance;
		}
	}

	public void chooseCity(final Activity activity, final TextView textView) {
		final Dialog dlgProvince = new Dialog(activity);
		dlgProvince.setContentView(R.layout.dialog_choose_province);
		ViewGroup provinces = (ViewGroup) dlgProvince.findViewById(R.id.provice_list);
		for (int i = 0; i < provinces.getChildCount(); i++) {
			provinces.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgProvince.dismiss();
					chooseCityInProvince(activity, textView, (String) v.getTag());
				}
			});
		}
		dlgProvince.show();
	}

	private void chooseCityInProvince(Activity activity, final TextView textView, String provinceCode) {
		final List<String> names = new ArrayList<String>();
		for (Object object : ResourceManager.getCities()) {
			if (object instanceof City && ((City) object).getId().startsWith(provinceCode)) {
				names.add(((City) object).getName());
			}
		}
		final Dialog dlgCity = new Dialog(activity);
		dlgCity.setContentView(R.layout.dialog_choose_city);
		ListView cityList = (ListView) dlgCity.findViewById(R.id.city_list);
		cityList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlgCity.dismiss();
				String city = names.get(position);
				textView.setText(city);
				UserSession.setCity(city);
				JPushMananger.instance().setTag(city);
			}
		});
		dlgCity.show();
	}
}
