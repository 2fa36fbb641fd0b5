package com.meltelix.tchy.fragment;

import android.widget.CompoundButton;

/**
 * A ticked problem (the box's tag) joins the selected ones; unticked, it leaves them.
 */
class ProblemCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final EvaluationFragment fragment;

	ProblemCheckedListener(EvaluationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		CharSequence item = (CharSequence) box.getTag();
		fragment.selectedItems.remove(item);
		if (checked) {
			fragment.selectedItems.add(item);
		}
	}
}
