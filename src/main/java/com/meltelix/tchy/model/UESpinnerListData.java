/*
 * Holds a public, mutable list of IData items that starts empty.
 */
package com.meltelix.tchy.model;

import java.util.ArrayList;
import java.util.List;

public class UESpinnerListData implements IData{
	
	public List<IData> spinnerDataList = new ArrayList<IData>();

}
