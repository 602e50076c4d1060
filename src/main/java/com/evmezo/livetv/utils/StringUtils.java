/*
 * Declares an empty utility class that has no members.
 */
package com.evmezo.livetv.utils;

public class StringUtils {
}
