/*
 * Holds two process-wide mutable static int flags, each starting at 0.
 */
package com.dallavik.ebus.apax.utils;

public class ContentValues {
    public static int state=0;
    public static int popSwitch=0;
}
