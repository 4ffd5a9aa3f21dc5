/*
 * Writes a launcher conf that names Probe and its start method, then runs Main.main. Probe.started
 * must be set by the time main returns.
 */
package com.zenvatro.cici.wapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.util.WapperConfUtil;
import com.zenvatro.cici.vo.WapperConf;

import java.io.File;

import org.junit.jupiter.api.Test;

public class LauncherTest {

	/** The class that the launcher's conf names in place of the tray program. */
	public static class Probe {
		/**
		 * Volatile, so a write made on another thread is seen by the assertion.
		 */
		static volatile boolean started;

		public void start() {
			started = true;
		}
	}

	@Test
	void startsTheClassAndMethodThatItsConfNames() throws Exception {
		new File("conf").mkdirs();
		// lib is the jar folder the conf names; it only has to exist here.
		new File("lib").mkdirs();
		WapperConf w = new WapperConf();
		w.setClassName(Probe.class.getName());
		w.setMethodName("start");
		w.setJarPath("lib");
		new WapperConfUtil().writeWapperConf(w, new File("conf" + File.separator + "wapperConf.xml"));

		Main.main(new String[0]);
		assertTrue(Probe.started);
	}
}
