/*
 * Round-trips WapperConf through WapperConfUtil in a temporary folder. It also checks the defaults
 * readWapperConf gives for keys that are missing from the file.
 */
package com.zenvatro.cici.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvatro.cici.vo.WapperConf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WapperConfUtilTest {
	@TempDir
	Path dir;

	@Test
	void readsBackWhatItWrote() throws Exception {
		WapperConf w = new WapperConf();
		w.setClassName("a.B");
		w.setMethodName("start");
		w.setJarPath("lib_1_0_0");
		w.setOldJarPath("lib");
		File f = dir.resolve("wapperConf.xml").toFile();
		new WapperConfUtil().writeWapperConf(w, f);

		WapperConf r = new WapperConfUtil().readWapperConf(f);
		assertEquals("a.B", r.getClassName());
		assertEquals("start", r.getMethodName());
		assertEquals("lib_1_0_0", r.getJarPath());
		assertEquals("lib", r.getOldJarPath());
	}

	@Test
	void missingKeysReadAsEmptyButJarPathAsLib() throws Exception {
		// The file is written with Properties.storeToXML and holds className only, so
		// readWapperConf must accept Java's properties XML and fill in the other three keys.
		Properties p = new Properties();
		p.setProperty("className", "a.B");
		File f = dir.resolve("wapperConf.xml").toFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			p.storeToXML(out, null);
		}

		WapperConf r = new WapperConfUtil().readWapperConf(f);
		assertEquals("lib", r.getJarPath());
		assertEquals("", r.getMethodName());
		assertEquals("", r.getOldJarPath());
	}
}
