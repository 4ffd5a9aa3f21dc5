/*
 * Writes entries to one file per calendar day, named prefix plus yyyy-MM-dd plus .log, and keeps
 * at most day file names. Before each entry, log compares the entry's date with the open file's
 * date and calls createPrintWriter to reopen when they differ, then hands off to
 * AbstractLogger.log. createPrintWriter lists the prefix's files in path and sorts them. It then
 * starts a first file, deletes the first file once day files exist, or continues or adds after the
 * last one.
 */
package com.zenvatro.cici.logger;

import com.zenvatro.cici.interfaces.ILogger;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class DateFileLogger extends AbstractLogger
{

	protected String[] files = null;
	protected String path = null;
	protected String filename = null;
	protected int day = 0;
	/**
	 * This holds the date of the open file and stays null until a file has been chosen.
	 */
	private Date curDate = null;
	protected SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

	/*
	 * path 日志文件路径 filename 日志文件名前缀，如： app day 日志日期，默认10天
	 */
	DateFileLogger(String path, String filename, int day, boolean Screen)
	{
		this.path = path;
		this.filename = filename;
		// A day of zero or less falls back to 10, and it also sizes files.
		this.day = day <= 0 ? ILogger.DEFAULT_DAY : day;
		screen = Screen;
		files = new String[this.day];
		try
		{
			createPrintWriter(new Date(System.currentTimeMillis()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void log(LogValue lv)
	{
		try
		{
			if (null != curDate && null != os)
			{
				// The two dates are compared as yyyy-MM-dd text, so any two times on the same
				// calendar day match and keep the current file.
				String t1 = sdf1.format(lv.time);
				String t2 = sdf1.format(curDate);
				if (t1.compareTo(t2) != 0)
				{
					createPrintWriter(lv.time);
				}
			}
			else
			{
				createPrintWriter(lv.time);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.log(lv);
	}

	private void createPrintWriter(Date d) throws Exception
	{
		int i;
		int cnt = 0;
		File tfile = new File(path);
		File tfiles[] = tfile.listFiles(new LogFileFilter(filename));
		Arrays.sort(tfiles, new LogFileComparator());
		// Files past day are left out.
		cnt = Math.min(tfiles.length, day);
		for (i = 0; i < cnt; i++)
		{
			files[i] = tfiles[i].getName();
		}
		//new log file
		if (cnt == 0)
		{
			// With no matching files, the name comes from the current clock, not from d.
			curDate = new Date(System.currentTimeMillis());
			String fix = sdf1.format(curDate);
			String filename1 = filename + fix + ".log";
			file = new File(path + File.separator + filename1);
			files[cnt] = filename1;
		}
		//delete log file
		else if (cnt >= day)
		{
			// This deletes the file named in slot 0 and shifts the other names down one, which
			// frees the last slot for the file of date d.
			for (i = 0; i < day; i++)
			{
				if (i == 0)
				{
					File f = new File(path + File.separator + files[i]);
					f.delete();
				}
				else
				{
					files[i - 1] = files[i];
				}
			}
			String fix = sdf1.format(d);
			String filename1 = filename + fix + ".log";
			files[day - 1] = filename1;
			file = new File(path + File.separator + files[day - 1]);
			curDate = d;
		}
		//same date file
		else
		{

			String date = tfiles[cnt - 1].getName();
			date = date.substring(0, date.length() - ".log".length());
			// This keeps the 10 characters before ".log", the date part that follows the prefix.
			date = date.substring(date.length() - "yyyy-mm-dd".length());
			try
			{
				if (null == curDate)
				{
					curDate = sdf1.parse(date);
					file = tfiles[cnt - 1];
				}
				else
				{
					if (curDate.compareTo(d) == 0)
					{
						file = tfiles[cnt - 1];
					}
					else
					{
						String fix = sdf1.format(d);
						String filename1 = filename + fix + ".log";
						file = new File(path + File.separator + filename1);
						files[cnt] = filename1;
						curDate = d;
					}
				}
			}
			catch (ParseException ex1)
			{
				System.out.println("can convert string to date!");
				ex1.printStackTrace();
			}
		}
		// The old writer is closed and the new one opened in append mode while the permit is held,
		// so AbstractLogger.log never appends to a closed writer.
		osSem.acquire();
		try
		{
			if (os != null)
			{
				os.close();
			}
			os = new FileWriter(file,true);// directly to os
		}
		finally
		{
			osSem.release();
		}
	}

}
