/*
 * Turns a flat city list into an indexed list for a city picker: an optional "↑" header with a
 * CityCache row, then a Category header for each letter in mSections, followed by the cities whose
 * pinyin starts with that letter. groupSections rebuilds mCities from itself on construction and
 * on every notifyDataSetChanged. getItemViewType and getView render the three row kinds, and
 * getPositionForSection maps an index letter to a row for fast scrolling.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.model.Category;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.CityCache;
import com.meltelix.tchy.utils.StringMatcherUtil;

import java.util.LinkedList;

/**
 * 城市列表批量绑定适配器.<br>
 */
public class SwitchCityAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * 构造方法.
	 * 
	 * @param context 上下文.
	 * @param cities 城市数据.
	 */
	public SwitchCityAdapter(Context context, LinkedList<Object> cities,CityCache cityCache, View.OnClickListener clickistener) {
		this.mContext = context;
		this.mCities = cities;
		this.mClickistener = clickistener;
		this.mCityCache = cityCache;
		// A null list is replaced with an empty one so that grouping and counting still work.
		if (mCities == null) {
			mCities = new LinkedList<Object>();
		}
		groupSections();
	}

	public final class ViewHolder {
		private TextView mTitle;
		private TextView mLocalCity;
		private TextView mOftenCity1;
		private TextView mOftenCity2;
		private TextView mOftenCity3;
		private TextView mHotCity1;
		private TextView mHotCity2;
		private TextView mHotCity3;
	}

	private boolean groupCities(String sections, LinkedList<Object> cities) {
		boolean isOver = false;
		for (Object o : cities) {
			if (o instanceof City) {
				City city = (City) o;
				// Matches the first pinyin letter case-insensitively; the while exits after one
				// pass because of the break, so each matching city is copied once, in input order.
				// For example, section "B" takes a city with pinyin "beijing".
				String str = city.getPinyin().substring(0, 1);
				while (str.toUpperCase().equals(sections.toUpperCase())) {
					City c = new City(city.getLabel(), city.getName(),
							city.getPinyin(), city.getZip(), city.getId());
					mCities.add(c);
					isOver = true;
					break;
				}
			}
		}
		return isOver;
	}

	/**
	 * 分组处理城市.
	 */
	private void groupSections() {
		// The old rows are copied and mCities is rebuilt. Only City entries are regrouped, so
		// earlier Category and CityCache rows are dropped and the cache row is re-added, which
		// keeps repeated calls from duplicating headers.
		LinkedList<Object> pCities = new LinkedList<Object>();
		pCities.addAll(mCities);
		mCities.clear();
		if (pCities != null) {
			if (mCityCache != null) {
				Category category = new Category("↑");
				mCities.add(category);
				mCities.add(mCityCache);
			}
			for (String sections : (String[]) getSections()) {
				Category category = new Category(sections);
				mCities.add(category);
				// A header with no matching city is removed again. A city whose pinyin starts with
				// a character that is not in mSections ends up in no section and is left out.
				if (!groupCities(sections, pCities)) {
					mCities.remove(category);
				}
			}
			pCities.clear();
		}
	}

	@Override
	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty list this returns the Integer 0, which matches none of the row types.
		return (mCities != null && mCities.size() > 0) ? mCities.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item that is not a Category, City or CityCache falls back to type 0.
		int itemViewType = 0;
		if (getItem(position) instanceof Category) {
			itemViewType = 0;
		}
		if (getItem(position) instanceof City) {
			itemViewType = 1;
		}
		if (getItem(position) instanceof CityCache) {
			itemViewType = 2;
		}
		return itemViewType;
	}

	public int getPositionForSection(int section) {
		// Walks from the requested section down to earlier ones, returning the first row whose
		// leading character matches. For example, if "C" has no rows the search falls back to "B".
		// Index 0 instead tries the digits 0–9, rows other than headers and cities count as "#",
		// and 0 is returned if nothing matches.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						String cTemp = "#";
						Object object = getItem(j);
						if (object instanceof Category) {
							cTemp = String.valueOf(((Category) getItem(j))
									.getmTitle().charAt(0));
						}
						if (object instanceof City) {
							cTemp = String.valueOf(((City) getItem(j))
									.getPinyin().charAt(0));
						}
						boolean isTrue = StringMatcherUtil.match(
								cTemp, String.valueOf(k));
						if (isTrue) {
							return j;
						}
					}
				} else {
					String cTemp = "#";
					Object object = getItem(j);
					if (object instanceof Category) {
						cTemp = String.valueOf(((Category) getItem(j))
								.getmTitle().charAt(0));
					}
					if (object instanceof City) {
						cTemp = String.valueOf(((City) getItem(j)).getPinyin()
								.charAt(0));
					}
					boolean isTrue = StringMatcherUtil.match(cTemp,
							String.valueOf(mSections.charAt(i)));
					if (isTrue) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always reports section 0, whatever the position.
		return 0;
	}

	private String[] mSectionsArr;

	@Override
	public Object[] getSections() {
		// Built lazily once, with one string per character of mSections, giving 28 entries from
		// "↑" to "#".
		if (mSectionsArr == null) {
			mSectionsArr = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				mSectionsArr[i] = String.valueOf(mSections.charAt(i));
			}
		}
		return mSectionsArr;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Object object = getItem(position);

		// The row type selects the layout; since there are three view types, a recycled
		// convertView always comes from the same type.
		switch (getItemViewType(position)) {
		case 0:
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_category, parent, false);
			}
			TextView textView = (TextView) view;
			Category category = (Category) object;
			textView.setText(category.getmTitle());
			break;
		case 1:
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_switchcity, parent, false);
				holder.mTitle = (TextView) view
						.findViewById(R.id.itemSwitchcity);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			City city = (City) object;
			holder.mTitle.setText(city.getName());
			break;
		case 2:
			holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_switchcitycache, parent, false);
				holder.mLocalCity = (TextView) view.findViewById(R.id.localCity);
				holder.mOftenCity1 = (TextView) view.findViewById(R.id.oftenCity1);
				holder.mOftenCity2 = (TextView) view.findViewById(R.id.oftenCity2);
				holder.mOftenCity3 = (TextView) view.findViewById(R.id.oftenCity3);
				holder.mHotCity1 = (TextView) view.findViewById(R.id.hotCity1);
				holder.mHotCity2 = (TextView) view.findViewById(R.id.hotCity2);
				holder.mHotCity3 = (TextView) view.findViewById(R.id.hotCity3);
				// Listeners are attached only when a cache row is inflated; recycled rows keep the
				// ones they already have.
				if (mClickistener != null) {
					holder.mLocalCity.setOnClickListener(mClickistener);
					holder.mOftenCity1.setOnClickListener(mClickistener);
					holder.mOftenCity2.setOnClickListener(mClickistener);
					holder.mOftenCity3.setOnClickListener(mClickistener);
					holder.mHotCity1.setOnClickListener(mClickistener);
					holder.mHotCity2.setOnClickListener(mClickistener);
					holder.mHotCity3.setOnClickListener(mClickistener);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			CityCache cityCache = (CityCache) object;
			holder.mLocalCity.setText(cityCache.getLocationCity());
			// oftenCity is read at indices 0 and 1 and optionally 2, with the third cell made
			// INVISIBLE so it keeps its space; hotCity is read at indices 0 to 2.
			String[] oftenCity = cityCache.getOftenCity();
			holder.mOftenCity1.setText(oftenCity[0]);
			holder.mOftenCity2.setText(oftenCity[1]);
			holder.mOftenCity3.setVisibility(oftenCity.length > 2 ? View.VISIBLE : View.INVISIBLE);
			if (oftenCity.length > 2) {
				holder.mOftenCity3.setText(oftenCity[2]);
			}
			String[] hotCity = cityCache.getHotCity();
			holder.mHotCity1.setText(hotCity[0]);
			holder.mHotCity2.setText(hotCity[1]);
			holder.mHotCity3.setText(hotCity[2]);
			break;

		default:
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values returned by getItemViewType.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// 0,itemViewType=0,不可用。
		// 1,itemViewType=1,可用。
		// 2,itemViewType=2,可用。
		boolean isEnable = false;
		// Letter headers cannot be clicked; city rows and the cache row can.
		if (getItem(position) instanceof Category) {// 0
			isEnable = false;
		}
		if (getItem(position) instanceof City) {// 1
			isEnable = true;
		}
		if (getItem(position) instanceof CityCache) {// 2
			isEnable = true;
		}
		return isEnable;
	}

	private Context mContext;
	private LinkedList<Object> mCities;
	private CityCache mCityCache;
	private View.OnClickListener mClickistener;
	/**
	 * The order of these characters sets the section indices used by getSections and
	 * getPositionForSection.
	 */
	private String mSections = "↑ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	@Override
	public void notifyDataSetChanged() {
		// Regroups before notifying, so the list view sees the rebuilt rows.
		groupSections();
		super.notifyDataSetChanged();
	}
}
