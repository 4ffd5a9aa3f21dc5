/*
 * Gives callers an ILogger handle that only queues entries, while five pool threads drain the
 * shared queue and pass each entry to the writer registered under its name. getDateLogger and
 * getFileLogger build a key from the checked path, a kind tag and the prefix. They create the date
 * or size writer for a key only once, so later calls with the same key share the first writer and
 * its settings. Callers never wait to queue, because the deque has no capacity bound.
 */
package com.zenvatro.cici.logger;

import com.zenvatro.cici.interfaces.ILogger;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class MyLogger implements ILogger {
	private final static LinkedBlockingDeque<LogValue> msgL = new LinkedBlockingDeque<LogValue>();
	/**
	 * This maps keys such as path + ":date:" + prefix to the single writer for that key.
	 */
	private final static ConcurrentSkipListMap<String, AbstractLogger> logM = new ConcurrentSkipListMap<String, AbstractLogger>();

	private static Runnable logThread = new Thread() {
		public void run() {
			System.out.println(AbstractLogger.simpleDateFormat.format(new Date()) + " log thread is working  .........");
			while (true) {
				try {
					// One entry is taken and written at a time, so each writer gets its entries in
					// order and from one thread at a time.
					synchronized (msgL) {
						// take blocks while the lock is held, so with an empty queue the other
						// four threads wait on the monitor, not on the deque.
						LogValue lv = msgL.take();
						// An entry whose name has no registered writer is dropped.
						AbstractLogger al = logM.get(lv.name);
						if (null != al) {
							al.log(lv);
						}
					}
					Thread.yield();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	};
	private static Executor execFixed = Executors.newFixedThreadPool(5);
	static {
		// The same Runnable is submitted five times, which fills the fixed pool of five, and each
		// copy loops forever.
		execFixed.execute(logThread);
		execFixed.execute(logThread);
		execFixed.execute(logThread);
		execFixed.execute(logThread);
		execFixed.execute(logThread);
	}

	/*
	 * 获取以日期滚动的日志 path 日志文件路径 filename 日志文件名前缀，如： app day 日志日期 isScreen 是否同时输出
	 * 到控制台
	 */
	public synchronized static ILogger getDateLogger(String path,
			String filename, int day, boolean Screen) {
		// 参数检查
		path = checkParamter(path);

		// 生成日志名字
		final String token = path + ":date:" + filename;

		// 构建具体日志类
		MyLogger ml = new MyLogger();
		// The handle stores only the key, so several handles can feed one writer.
		ml.setLogName(token);

		// 如果不存在同名的日志则生成
		if (!logM.containsKey(token)) {
			logM.put(token, new DateFileLogger(path, filename, day, Screen));
		}

		return ml;
	}

	/*
	 * 获取以大小滚动的文件名。 path 日志文件路径 filename 日志文件名前缀，如： app 滚动的文件名如： app001.log
	 * app002.log app003.log ~ app009.log size 文件大小(MB)
	 * isScreen 是否同时输出到控制台
	 */
	public synchronized static ILogger getFileLogger(String path,
			String filename, int size, int count, final boolean isScreen) {

		// 参数检查
		path = checkParamter(path);
		// 构建具体日志类
		MyLogger ml = new MyLogger();
		final String token = path + ":file:" + filename;
		ml.setLogName(token);

		if (!logM.containsKey(token)) {
			logM.put(token, new RollingFileLogger(path, filename, size, count,
					isScreen));
		}
		return ml;
	}

	/**
	 * A null path becomes the user.dir property, or "." if that is unset. A missing directory is
	 * created, and if mkdirs fails the same fallback is used. Paths that exist or were created are
	 * returned absolute.
	 */
	private static synchronized String checkParamter(String path) {
		if (null == path) {
			path = System.getProperty("user.dir");
			if (null == path) {
				path = ".";
			}
		}
		File f = new File(path);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				path = System.getProperty("user.dir");
				if (null == path) {
					path = ".";
				}
			} else {
				path = f.getAbsolutePath();
			}
		} else {
			path = f.getAbsolutePath();
		}
		return path;
	}

	protected void setLogName(String name) {
		this.logname = name;
	}

	private String logname = null;

	@Override
	public void logInfo(Object msg) {
		log(ILogger.LEVEL_INFO, msg);
	}

	@Override
	public void logWarn(Object msg) {
		log(ILogger.LEVEL_WARN, msg);
	}

	@Override
	public void logErro(Object msg) {
		log(ILogger.LEVEL_ERRO, msg);
	}

	@Override
	public void logSevere(Object msg) {
		log(ILogger.LEVEL_SEVERE, msg);
	}

	/**
	 * The time is stamped here on the caller's thread, so it records when the call was made, not
	 * when a pool thread writes it.
	 */
	protected void log(String level, Object msg) {
		LogValue lv = new LogValue();
		lv.time = new Date(System.currentTimeMillis());
		lv.Level = level;
		lv.name = this.logname;
		lv.msg = msg;
		msgL.add(lv);
	}

	/**
	 * This demo writes entries of just over 10 KB to a size logger created with size 1 and count
	 * 1, and the constructor raises the count to 10. Because i stays 0, the loop sleeps one second
	 * after every entry.
	 */
	public static void main(String arg[]) {
		int i = 0;
			ILogger il = MyLogger.getFileLogger("f:/dubug","test", 1,1, true);
			byte []content = new byte[1024*10];
			Arrays.fill(content, (byte)'o');
			while (true) {
				
				il.logErro("test2==" + i
						+ (new String(("adsfhjahdfakjshfkjahfajhsdkhfkjah")
								+ new String(content) 
								+ "kdsfhkjahfkjahdkjsfhjkadhfkjadhfkjahfkjh")));
				if (i % 1000 == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
	}
}
