/*
 * Accepts names that start with the given prefix, so each file logger lists only its own logs.
 */
package com.zenvatro.cici.logger;

import java.io.File;
import java.io.FilenameFilter;

public class LogFileFilter implements FilenameFilter
{
	protected String filename = "";

	public LogFileFilter(String filename)
	{
		this.filename = filename;
	}

	public boolean accept(File dir, String name)
	{
		return name.startsWith(filename);
	}
}
