/*
 * Four public static key strings; none is final, so any code can reassign them.
 */
package com.renrevo.eventstat.utils;

public class SPvariable {
    public static String EventId = "eventid";
    public static String UserId = "userid";
    public static String FirstSource = "firstsource";
    public static String FirstCreate = "firstcreate";
}
