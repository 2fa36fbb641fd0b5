/*
 * Holds two custom permission names as string constants in a nested permission class.
 */
package com.meltelix.tchy;

public final class Manifest { 
    public static final class permission { 
        public static final String MY_BROADCAST_PERMISSION="scott.permission.MY_BROADCAST_PERMISSION";
        public static final String JPUSH_MESSAGE="com.meltelix.tchy.permission.JPUSH_MESSAGE";
    } 
}
