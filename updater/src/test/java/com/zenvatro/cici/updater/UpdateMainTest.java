/*
 * Runs the updater end to end in the working directory. Before each test, program clears every
 * lib* folder, writes lib/old.jar, points conf/wapperConf.xml at lib and records version 1.0.0 in
 * conf/sofconf.xml. serve then starts a fake FTP server offering update.xml and new.jar and writes
 * conf/ftpConfig.xml for it. update starts the updater and waits for a new closing line in its
 * dated log before the checks run. Each test must call serve first, as stop uses the server that
 * serve started.
 */
package com.zenvatro.cici.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.WapperConfUtil;
import com.zenvatro.cici.vo.SoftConf;
import com.zenvatro.cici.vo.UpdateConfig;
import com.zenvatro.cici.vo.WapperConf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The updater in the working directory, with conf/ftpConfig.xml pointing at a local FTP server
 * that offers update.xml and the jar it lists.
 */
class UpdateMainTest {
	@TempDir
	Path tmp;
	private FakeFtpServer server;

	@BeforeEach
	void program() throws Exception {
		// Deletes the files directly inside any lib, lib_1_0_1 and the like, then the folder
		// itself, so earlier runs cannot affect the folder checks.
		for (File f : new File(".").listFiles()) {
			if (f.getName().startsWith("lib")) {
				for (File jar : f.listFiles()) {
					jar.delete();
				}
				f.delete();
			}
		}
		Files.createDirectories(Paths.get("conf"));
		Files.createDirectories(Paths.get("lib"));
		Files.write(Paths.get("lib", "old.jar"), "old".getBytes());
		WapperConf w = new WapperConf();
		w.setJarPath("lib");
		new WapperConfUtil().writeWapperConf(w, new File("conf/wapperConf.xml"));
		SoftConf sc = new SoftConf();
		sc.setCurrVersion(new int[] { 1, 0, 0 });
		new ConfigFileUtil<SoftConf>().saveConfigFile(sc, "conf/sofconf.xml");
	}

	private void serve(int... version) throws Exception {
		UpdateConfig uc = new UpdateConfig();
		uc.setVersion(version);
		// A mutable list, as the updater may change the list it reads back.
		uc.setUpdateFiles(new ArrayList<String>(Arrays.asList("new.jar")));
		File xml = tmp.resolve("update.xml").toFile();
		new ConfigFileUtil<UpdateConfig>().saveConfigFile(uc, xml);

		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/update"));
		fs.add(new FileEntry("/update/update.xml", new String(Files.readAllBytes(xml.toPath()))));
		fs.add(new FileEntry("/update/new.jar", "new"));
		server = new FakeFtpServer();
		// Port 0 lets the server take any free port, which is read back once it has started.
		server.setServerControlPort(0);
		// With home "/", the relative update folder "update" resolves to /update, where both files
		// live.
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		server.setFileSystem(fs);
		server.start();
		// start can return before the port is bound, so this waits for isStarted before the port
		// is read.
		while (!server.isStarted()) {
			Thread.sleep(10);
		}

		FtpConfig fc = new FtpConfig();
		fc.setFtpHost("127.0.0.1");
		fc.setFtpPort(String.valueOf(server.getServerControlPort()));
		fc.setUpdateDir("update");
		fc.setUser("user");
		fc.setPassword("secret");
		new ConfigFileUtil<FtpConfig>().saveConfigFile(fc, "conf/ftpConfig.xml");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** Starts the updater and waits for the line that it logs last. */
	private void update(String lastLine) throws Exception {
		// The log file is named by today's date, for example UpdateMain2024-01-31.log under
		// logger/UpdateMain.
		Path log = Paths.get("logger", "UpdateMain",
				"UpdateMain" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		// Lines from earlier runs on the same day are counted first, so only a new one ends the
		// wait.
		int before = count(log, lastLine);
		new UpdateMain().startUpdater();
		// Polls for up to 300 × 100 ms, which is 30 seconds.
		for (int i = 0; i < 300 && count(log, lastLine) == before; i++) {
			Thread.sleep(100);
		}
		// Exactly one new closing line is expected; none means a timeout.
		assertEquals(before + 1, count(log, lastLine));
	}

	private static int count(Path log, String line) throws Exception {
		return Files.exists(log) ? (int) Files.readAllLines(log).stream().filter(l -> l.endsWith(line)).count() : 0;
	}

	private static SoftConf softConf() throws Exception {
		return new ConfigFileUtil<SoftConf>().readConfigFile("conf/sofconf.xml", null);
	}

	@Test
	void installsANewerVersion() throws Exception {
		serve(1, 0, 1);
		update("update soft version info---------------------------------");

		// The new folder name joins the served version with underscores, 1,0,1 giving lib_1_0_1,
		// and it holds the old jar as well as the downloaded one.
		assertEquals(Arrays.asList("new.jar", "old.jar"), Arrays.asList(new File("lib_1_0_1").list()).stream().sorted().toList());
		assertEquals("new", new String(Files.readAllBytes(Paths.get("lib_1_0_1", "new.jar"))));
		assertFalse(new File("lib").exists());
		assertEquals("lib_1_0_1", new WapperConfUtil().readWapperConf(new File("conf/wapperConf.xml")).getJarPath());
		assertArrayEquals(new int[] { 1, 0, 1 }, softConf().getCurrVersion());
		// The version that was current, 1.0.0, becomes the old version.
		assertArrayEquals(new int[] { 1, 0, 0 }, softConf().getOldVersion());
	}

	@Test
	void leavesTheSameVersionAlone() throws Exception {
		serve(1, 0, 0);
		// Served 1.0.0 equals the current 1.0.0, so the updater logs that there is nothing new and
		// the folders stay as they are.
		update("no find new version!");

		assertTrue(new File("lib", "old.jar").exists());
		assertFalse(new File("lib_1_0_0").exists());
		assertEquals("lib", new WapperConfUtil().readWapperConf(new File("conf/wapperConf.xml")).getJarPath());
		assertArrayEquals(new int[] { 1, 0, 0 }, softConf().getCurrVersion());
	}
}
