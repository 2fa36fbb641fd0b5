/*
 * Keeps the wallet's account name, account number, account type, type name and balance in the
 * shared PreferencesUtil store under fixed keys. Each setter commits at once, so any later getter
 * anywhere in the app reads the last value set.
 */
package com.meltelix.tchy.controller;

import com.meltelix.tchy.utils.PreferencesUtil;

public class WalletManager {

	
	/**得到账户名*/
	public static String getAccountName() {
		// The string getters here return the empty string until their setter has stored a value.
		return PreferencesUtil.getInstance().getStringValue("wallet_account_name", "");
	}
	
	/**设置账户名*/
	public static void setAccountName(String accountName) {
		PreferencesUtil.getInstance().setStringValueAndCommit("wallet_account_name", accountName);
	}
	
	/**得到账号*/
	public static String getAccount() {
		return PreferencesUtil.getInstance().getStringValue("wallet_account", "");
	}
	
	/**设置账号*/
	public static void setAccount(String account) {
		PreferencesUtil.getInstance().setStringValueAndCommit("wallet_account", account);
	}
	
	/**得到账号类型*/
	public static int getAccountType() {
		// Returns 0 when no type has been stored yet.
		return PreferencesUtil.getInstance().getIntValue("wallet_account_type", 0);
	}
	
	/**设置账号类型*/
	public static void setAccountType(byte accountType) {
		// The byte is widened to an int when stored, so getAccountType gives back the same value,
		// in the range -128 to 127.
		PreferencesUtil.getInstance().setIntValueAndCommit("wallet_account_type", accountType);
	}
	
	/**得到账号类型名*/
	public static String getAccountTypeName() {
		return PreferencesUtil.getInstance().getStringValue("wallet_account_type_name", "");
	}
	
	/**设置账号类型名*/
	public static void setAccountTypeName(String accountTypeName) {
		PreferencesUtil.getInstance().setStringValueAndCommit("wallet_account_type_name", accountTypeName);
	}

	/**得到账户余额*/
	public static long getBalance() {
		// Returns 0 until setBalance has stored a value; the unit is whatever callers pass to
		// setBalance.
		return PreferencesUtil.getInstance().getLongValue("wallet_balance", 0L);
	}
	
	/**设置账户余额*/
	public static void setBalance(long balance) {
		PreferencesUtil.getInstance().setLongValueAndCommit("wallet_balance", balance);
	}
}
