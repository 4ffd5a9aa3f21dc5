/*
 * Tests the file loggers in a temporary folder. DateFileLogger writes one file a day named prefix
 * + yyyy-MM-dd + .log and keeps a set number of them. RollingFileLogger numbers its files
 * prefix001.log upward and moves to the next once one is full. The tests also check that logging
 * goes on when a file cannot be opened, that one logger's entries keep their order, and that the
 * shared date format works from many threads at once.
 */
package com.zenvatro.cici.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.interfaces.ILogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerTest {
	@TempDir
	Path dir;

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)));
	}

	private static String today(String prefix) {
		return prefix + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
	}

	private static LogValue entry(String msg) {
		LogValue lv = new LogValue();
		lv.time = new Date();
		lv.Level = "INFO";
		lv.msg = msg;
		return lv;
	}

	@Test
	void dateLoggerWritesToTheFileOfTheDay() throws Exception {
		// Polls up to 100 × 100 ms = 10 s, as the file may be written after logInfo returns.
		MyLogger.getDateLogger(dir.toString(), "app", 5, false).logInfo("hello");
		for (int i = 0; i < 100 && !(Files.exists(dir.resolve(today("app"))) && read(today("app")).contains("hello")); i++) {
			Thread.sleep(100);
		}
		assertTrue(read(today("app")).contains("[INFO] hello"));
	}

	@Test
	void dateLoggerKeepsAtMostItsDaysDroppingTheOldest() throws Exception {
		// Two older days with a limit of 2. The constructor alone must create today's file and
		// drop app2020-01-01.log, the oldest by name.
		Files.createFile(dir.resolve("app2020-01-01.log"));
		Files.createFile(dir.resolve("app2020-01-02.log"));
		new DateFileLogger(dir.toString(), "app", 2, false);
		String[] names = dir.toFile().list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("app2020-01-02.log", today("app")), Arrays.asList(names));
	}

	@Test
	void rollingLoggerMovesOnPastItsSizeAndDropsTheOldestPastItsCount() throws Exception {
		// Limit 1, count 3. Each entry carries 1,048,576 characters, so it fills a file. Entries 1
		// to 3 go to roll001 to roll003. Entry 4 drops the oldest file and the others move down
		// one number, so roll001 now holds entry2 and entry4 lands in roll003.
		RollingFileLogger logger = new RollingFileLogger(dir.toString(), "roll", 1, 3, false);
		char[] mb = new char[1024 * 1024];
		Arrays.fill(mb, 'o');
		for (int i = 1; i <= 4; i++) {
			logger.log(entry("entry" + i + new String(mb)));
		}
		assertTrue(read("roll001.log").contains("entry2"));
		assertTrue(read("roll002.log").contains("entry3"));
		assertTrue(read("roll003.log").contains("entry4"));
		assertFalse(new File(dir.toFile(), "roll004.log").exists());
		assertFalse(read("roll001.log").contains("entry1"));
	}

	@Test
	void loggersCarryOnWhenTheirFileCannotBeOpened() throws Exception {
		// Folders named like log files cannot be opened for writing. The timeout fails a logger
		// that hangs on them. Once the folders are gone, the later entries must land: the rolling
		// one in roll002.log, after the existing roll001.log.
		Files.createDirectory(dir.resolve(today("app")));
		Files.createFile(dir.resolve("roll001.log"));
		Files.createDirectory(dir.resolve("roll003.log"));
		DateFileLogger date = new DateFileLogger(dir.toString(), "app", 5, false);
		RollingFileLogger rolling = new RollingFileLogger(dir.toString(), "roll", 1, 5, false);
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			date.log(entry("lost"));
			rolling.log(entry("lost"));
			Files.delete(dir.resolve(today("app")));
			Files.delete(dir.resolve("roll003.log"));
			date.log(entry("kept"));
			rolling.log(entry("kept"));
		});
		assertTrue(read(today("app")).contains("[INFO] kept"));
		assertTrue(read("roll002.log").contains("[INFO] kept"));
	}

	@Test
	void loggersCarryOnWithMoreFilesThanTheirCount() throws Exception {
		// Three day files against a limit of 2 and four numbered files against a count of 3. The
		// oldest day file must go, and both loggers must still write.
		for (String name : new String[] { "app2020-01-01.log", "app2020-01-02.log", "app2020-01-03.log",
				"roll001.log", "roll002.log", "roll003.log", "roll004.log" }) {
			Files.createFile(dir.resolve(name));
		}
		new DateFileLogger(dir.toString(), "app", 2, false).log(entry("dated"));
		new RollingFileLogger(dir.toString(), "roll", 1, 3, false).log(entry("rolled"));
		assertTrue(read(today("app")).contains("[INFO] dated"));
		assertFalse(Files.exists(dir.resolve("app2020-01-01.log")));
		assertTrue(read("roll003.log").contains("[INFO] rolled"));
	}

	@Test
	void keepsTheOrderOfOneLoggersEntries() throws Exception {
		ILogger log = MyLogger.getDateLogger(dir.toString(), "order", 5, false);
		// 5000 entries from one thread. The wait, up to 200 × 50 ms = 10 s, ends once the last
		// line is written. Each line must then end with its own number, so no entry is lost or
		// reordered.
		for (int i = 0; i < 5000; i++) {
			log.logInfo("n" + i);
		}
		for (int i = 0; i < 200 && !(Files.exists(dir.resolve(today("order"))) && read(today("order")).endsWith("n4999\n")); i++) {
			Thread.sleep(50);
		}
		List<String> lines = Files.readAllLines(dir.resolve(today("order")));
		assertEquals(5000, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(lines.get(i).endsWith("] n" + i), lines.get(i) + " at line " + i);
		}
	}

	@Test
	void formatsTimesFromManyThreadsAtOnce() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Integer>> wrong = new ArrayList<Future<Integer>>();
		for (int t = 0; t < 8; t++) {
			// Dates 400,000,000,000 ms (about 12.7 years) apart, starting at the epoch, so each
			// thread formats a different date. Any mix-up inside the shared
			// AbstractLogger.simpleDateFormat shows as a mismatch.
			final Date d = new Date(t * 400000000000L);
			final String expected = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(d);
			wrong.add(pool.submit(() -> {
				int n = 0;
				for (int i = 0; i < 5000; i++) {
					n += expected.equals(AbstractLogger.simpleDateFormat.format(d)) ? 0 : 1;
				}
				return n;
			}));
		}
		for (Future<Integer> f : wrong) {
			assertEquals(0, f.get());
		}
		pool.shutdown();
	}
}
