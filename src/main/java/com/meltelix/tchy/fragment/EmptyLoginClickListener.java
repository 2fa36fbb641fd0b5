package com.meltelix.tchy.fragment;

/**
 * 登录 (not logged in): the account screen, where a phone is bound.
 */
class EmptyLoginClickListener extends ChangeInfoClickListener {

	EmptyLoginClickListener(PersonalCenterFragment fragment) {
		super(fragment);
	}
}
