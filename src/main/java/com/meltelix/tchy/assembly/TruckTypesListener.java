package com.meltelix.tchy.assembly;

import com.meltelix.tchy.module.TruckType;

/**
 * Told the truck type picked in MeltelixTruckTypes.
 */
public interface TruckTypesListener {

	void onTruckTypeSelected(TruckType truckType);
}
