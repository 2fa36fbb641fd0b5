/*
 * Mutable holder for registration input; userType starts as "0".
 */
package com.meltelix.tchy.model;

public class UserRegisterData {

	public String phoneStr;
	
	public String verificationStr;
	
	public String userType = "0";
}
