/*
 * Formats one queued entry as a timestamp, a bracketed level and the message or an exception's
 * stack trace, then appends and flushes it to the shared writer. Subclasses open and replace that
 * writer under osSem, and they pick the target file before calling super.log. RollingFileLogger
 * reads writesize, which grows with each entry, to decide when to roll.
 */
package com.zenvatro.cici.logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Semaphore;

public abstract class AbstractLogger
{
	/**
	 * Shared by the pool threads, so formatting is synchronized.
	 */
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMdd HH:mm:ss") {
		private static final long serialVersionUID = 1L;

		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};

	protected FileWriter os = null;
	/**
	 * This semaphore has one permit, and subclasses close or replace os only while holding it, so
	 * an append never meets a half-swapped writer.
	 */
	protected Semaphore osSem = new Semaphore(1);
	protected boolean screen = false;
	/**
	 * This counts the bytes written since the last reset, and RollingFileLogger compares it with
	 * its megabyte limit.
	 */
	protected long writesize = 0;
	protected File file = null;

	public void log(LogValue lv)
	{
		StringBuffer sbuff = new StringBuffer();
		sbuff.append(simpleDateFormat.format(lv.time));
		sbuff.append(" [" + lv.Level + "] ");
		// An exception is written as a newline and then its full stack trace; any other object
		// goes through String.valueOf, so null prints as "null".
		if (lv.msg instanceof Exception)
		{
			Exception ex = (Exception) lv.msg;
			ByteArrayOutputStream bao = new ByteArrayOutputStream(2048);
			PrintWriter pw = new PrintWriter(bao, true);
			ex.printStackTrace(pw);
			sbuff.append("\n" + bao.toString());
		}
		else
		{
			sbuff.append(String.valueOf(lv.msg));
		}
		sbuff.append("\n");
		try
		{
			osSem.acquire();
			try
			{
				os.append(sbuff.toString());
				os.flush();
			}
			finally
			{
				osSem.release();
			}
			if (screen)
			{
				System.out.print(sbuff.toString());
			}
			// The count uses the default-charset byte length, so an all-ASCII entry of 40
			// characters adds 40 whatever the file's encoding.
			writesize += sbuff.toString().getBytes().length;
		}
		catch (Exception ex)
		{
			System.out.println("file:" + file.getAbsoluteFile());
			ex.printStackTrace();
		}

	}
}
