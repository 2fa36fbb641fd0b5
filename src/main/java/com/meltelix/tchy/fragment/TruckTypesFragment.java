/*
 * Shows the truck types of one city in a list. initViewAndData picks the city from the activity's
 * "truck_types_city_key" extra. If that is missing it uses the session's current city, and failing
 * that a fixed Guangzhou city. It then builds the adapter over the truckTypes list field and a map
 * of type numbers to drawables, and calls refreshTruckTypes. refreshTruckTypes asks CityRepository
 * for the city's types and replaces the contents of that same list in place before notifying the
 * adapter. Because it is public, it can be called again later with another city.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.TruckTypeAdapter;
import com.meltelix.tchy.activity.CityChangeListener;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.TruckType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TruckTypesFragment extends BaseFragment {

    private ListView truckTypeListView;
    CityChangeListener cityListener;
    /**
     * This is the list the adapter was constructed with, so refreshes must change its contents
     * rather than point the field at a new list.
     */
    ArrayList<TruckType> truckTypes;
    private TruckTypeAdapter truckTypeAdapter;

    private AdapterView.OnItemClickListener itemClickListener = new TruckTypeItemClickListener(this);

    private void initViewAndData(View view) {
        Log.d("", "tracer-initViewAndData");
        this.truckTypeListView = (ListView)view.findViewById(R.id.truckTypeListView);
        this.truckTypeListView.setOnItemClickListener(itemClickListener);

        Bundle intentData = getActivity().getIntent().getExtras();
        City city = null;
        if (intentData != null) {
            city = (City)intentData.getSerializable("truck_types_city_key");
        }
        // Each fallback runs only if the step before it produced no city, so by the time the list
        // is filled a city is always set.
        if (city == null) {
            city = UserSession.getCurrentCity();
        }
        if (city == null) {
            city = new City("广州Guangzhou020", "广州", "Guangzhou", "020", "440100");
        }

        // Type numbers 1 to 7 are each paired with one drawable, and the adapter receives this map
        // together with the list.
        Map<Integer, Integer> truckImageMap = new HashMap<Integer, Integer>();
        truckImageMap.put(1, R.drawable.car_xmbc_dtl);
        truckImageMap.put(2, R.drawable.car_xxhc_dtl);
        truckImageMap.put(3, R.drawable.car_zxhc_dtl);
        truckImageMap.put(4, R.drawable.car_dxhc_dtl);
        truckImageMap.put(5, R.drawable.car_dmbc_dtl);
        truckImageMap.put(6, R.drawable.car_cskx_dtl);
        truckImageMap.put(7, R.drawable.car_ywkc_dtl);
        truckTypes = new ArrayList<TruckType>();
        this.truckTypeAdapter = new TruckTypeAdapter(getActivity(), truckTypes, truckImageMap);
        this.truckTypeListView.setAdapter(this.truckTypeAdapter);

        refreshTruckTypes(city);
    }

    /**
     * Returns without changes if the view has not been created yet or the repository returns null.
     * An empty result clears the list.
     */
    public void refreshTruckTypes(City currentCity) {
        Log.d("", "tracer-refreshTruckTypesView");
        ArrayList<TruckType> truckTypes = CityRepository.getTruckTypes(currentCity);
        Log.d("", "tracer-truckTypes_" + (truckTypes == null ? 0 : truckTypes.size()));
        if(this.truckTypeListView == null || truckTypes == null) return;
        if (this.truckTypes == null) {
            this.truckTypes = new ArrayList<TruckType>();
        }else {
            // Clearing and then adding keeps the same list object the adapter holds, so
            // notifyDataSetChanged shows the new contents.
            this.truckTypes.clear();
        }
        this.truckTypes.addAll(truckTypes);
        this.truckTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_truck_types, container, false);
        initViewAndData(mView);
        return mView;
    }
}
