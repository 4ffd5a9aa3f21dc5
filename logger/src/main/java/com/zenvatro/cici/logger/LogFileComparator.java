package com.zenvatro.cici.logger;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files by name. The date (yyyy-MM-dd) or the 3-digit index after the prefix makes the
 * oldest file come first and the newest last.
 */
public class LogFileComparator implements Comparator<File>
{
	public int compare(File f1, File f2)
	{
		return f1.getName().compareTo(f2.getName());
	}
}
