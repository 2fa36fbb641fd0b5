/*
 * Holds one string key and an object value in public mutable fields.
 */
package com.meltelix.tchy.utils;

/**
 * a pair of key=>value
 */
public class KeyValuePair {
	public String key_;
	public Object value_;

	public KeyValuePair(String key, Object value) {
		key_ = key;
		value_ = value;
	}
}
