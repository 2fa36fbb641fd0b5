package com.meltelix.tchy.fragment;

/**
 * The empty head (not logged in): the account screen, where a phone is bound.
 */
class EmptyHeadClickListener extends ChangeInfoClickListener {

	EmptyHeadClickListener(PersonalCenterFragment fragment) {
		super(fragment);
	}
}
