/*
 * Saves a SoftConf with every field set to a temporary file and reads it back with readConfigFile.
 * Each field must come back equal.
 */
package com.zenvatro.cici.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvatro.cici.vo.SoftConf;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileUtilTest {
	@TempDir
	Path dir;

	@Test
	void readsBackTheSoftConfItWrote() throws Exception {
		SoftConf sc = new SoftConf();
		sc.setCurrVersion(new int[] { 1, 2, 3 });
		sc.setOldVersion(new int[] { 1, 2, 0 });
		sc.setEmail("user@mail.example");
		sc.setCell("13800000000");
		String file = dir.resolve("sofconf.xml").toString();
		new ConfigFileUtil<SoftConf>().saveConfigFile(sc, file);

		SoftConf r = new ConfigFileUtil<SoftConf>().readConfigFile(file, null);
		assertArrayEquals(new int[] { 1, 2, 3 }, r.getCurrVersion());
		assertArrayEquals(new int[] { 1, 2, 0 }, r.getOldVersion());
		assertEquals("user@mail.example", r.getEmail());
		assertEquals("13800000000", r.getCell());
		// Whatever fireGenHash draws on must survive saving and loading, or the two hashes differ.
		assertEquals(sc.fireGenHash(), r.fireGenHash());
	}
}
