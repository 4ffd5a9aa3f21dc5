/*
 * Holds one global, mutable switch, isLog2Screen, which starts out true.
 */
package com.zenvatro.cici.util;

public class DebugUtil {

	public static boolean isLog2Screen = true;
}
