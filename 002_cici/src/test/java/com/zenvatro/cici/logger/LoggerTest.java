package com.zenvatro.cici.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerTest {
	@TempDir
	Path dir;

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)));
	}

	@Test
	void dateLoggerWritesToTheFileOfTheDay() throws Exception {
		MyLogger.getDateLogger(dir.toString(), "app", 5, false).logInfo("hello");
		Path today = dir.resolve("app" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		for (int i = 0; i < 100 && !(Files.exists(today) && read(today.getFileName().toString()).contains("hello")); i++) {
			Thread.sleep(100);
		}
		assertTrue(read(today.getFileName().toString()).contains("[INFO] hello"));
	}

	@Test
	void dateLoggerKeepsAtMostItsDaysDroppingTheOldest() throws Exception {
		Files.createFile(dir.resolve("app2020-01-01.log"));
		Files.createFile(dir.resolve("app2020-01-02.log"));
		new DateFileLogger(dir.toString(), "app", 2, false);
		String today = "app" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
		String[] names = dir.toFile().list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("app2020-01-02.log", today), Arrays.asList(names));
	}

	@Test
	void rollingLoggerMovesOnPastItsSizeAndDropsTheOldestPastItsCount() throws Exception {
		RollingFileLogger logger = new RollingFileLogger(dir.toString(), "roll", 1, 3, false);
		char[] mb = new char[1024 * 1024];
		Arrays.fill(mb, 'o');
		for (int i = 1; i <= 4; i++) {
			LogValue lv = new LogValue();
			lv.time = new Date();
			lv.Level = "INFO";
			lv.msg = "entry" + i + new String(mb);
			logger.log(lv);
		}
		assertTrue(read("roll001.log").contains("entry2"));
		assertTrue(read("roll002.log").contains("entry3"));
		assertTrue(read("roll003.log").contains("entry4"));
		assertFalse(new File(dir.toFile(), "roll004.log").exists());
		assertFalse(read("roll001.log").contains("entry1"));
	}
}
