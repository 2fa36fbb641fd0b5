package com.meltelix.tchy.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltelix.tchy.R;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.TruckType;

import java.util.ArrayList;

/**
 * The truck types of a city (the user's city when none is given) as a row of buttons; the picked one is
 * selected and goes to the listener.
 */
public class MeltelixTruckTypes extends LinearLayout implements View.OnClickListener {

	private TruckTypesListener listener;

	public MeltelixTruckTypes(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setListener(TruckTypesListener listener) {
		this.listener = listener;
	}

	public void setCity(City city) {
		removeAllViews();
		ArrayList<TruckType> types = CityRepository.getTruckTypes(city != null ? city : UserSession.getCurrentCity());
		if (types == null) {
			return;
		}
		for (TruckType type : types) {
			Button button = new Button(getContext());
			button.setText(type.getCarName());
			button.setTag(type);
			button.setBackgroundResource(R.drawable.choice_btn_bg);
			button.setOnClickListener(this);
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Selects the button of this type (by its cart type), if the city has one. */
	public void setTruckType(TruckType truckType) {
		for (int i = 0; i < getChildCount(); i++) {
			View button = getChildAt(i);
			button.setSelected(truckType != null
					&& ((TruckType) button.getTag()).getCartType() == truckType.getCartType());
		}
	}

	@Override
	public void onClick(View view) {
		TruckType type = (TruckType) view.getTag();
		setTruckType(type);
		if (listener != null) {
			listener.onTruckTypeSelected(type);
		}
	}
}
