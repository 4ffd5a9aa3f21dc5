/*
 * Tests WiFiService and WiFiSwitchService against netsh state kept in files under netsh/ in the
 * working directory. netsh/networks lists the SSIDs in range, one per line, and netsh/interface
 * holds the interface's key=value state. Each test starts from inRange, and the UI tests reuse
 * inRange and entry. The conf file is written and read through ConfigFileUtil, as the program
 * does.
 */
package com.zenvatro.cici.autoWiFi.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.util.ConfigFileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the netsh stand-in, whose state is the netsh/ folder of the working directory.
 */
public class WiFiServiceTest {
	private static final Path NETWORKS = Paths.get("netsh", "networks");
	private static final Path INTERFACE = Paths.get("netsh", "interface");
	private static final String CONF = "conf" + File.separator + "autowificonf.xml";

	@BeforeEach
	void state() throws Exception {
		inRange();
	}

	/** Makes conf/, and puts HomeNet and Office in range of a disconnected interface on DHCP. */
	public static void inRange() throws Exception {
		Files.createDirectories(Paths.get("conf"));
		Files.createDirectories(NETWORKS.getParent());
		// With no state file the interface reads as not in use, as
		// readsTheInterfacesWithTheirState asserts.
		Files.deleteIfExists(INTERFACE);
		Files.write(NETWORKS, "HomeNet\nOffice\n".getBytes());
	}

	/** An entry on the interface wlan: static when ip is given, else DHCP. */
	public static WiFiConf entry(int id, String ssid, String ip) {
		WiFiConf w = new WiFiConf();
		w.setId(id);
		w.setName(ssid);
		w.setSsid(ssid);
		w.setNetName("wlan");
		w.setIp(ip);
		// Mask, gateway and both DNS fields are filled only for a static entry. So entry(0,
		// "HomeNet", "") keeps all five address fields empty, as the constructor left them.
		w.setMask(ip.isEmpty() ? "" : "255.255.255.0");
		w.setGateway(ip.isEmpty() ? "" : "192.168.1.1");
		w.setDns1(ip.isEmpty() ? "" : "8.8.8.8");
		w.setDns2(ip.isEmpty() ? "" : "8.8.4.4");
		return w;
	}

	@Test
	void readsTheNetworksInRange() {
		// The list must come back in file order.
		assertEquals(Arrays.asList("HomeNet", "Office"), new WiFiService().scanWiFiAP());
	}

	@Test
	void readsTheInterfacesWithTheirState() throws Exception {
		List<WiFiConf> interfaces = new WiFiService().scanNetInterface();
		// One interface, wlan, is reported even when no state file exists.
		assertEquals(1, interfaces.size());
		assertEquals("wlan", interfaces.get(0).getNetName());
		assertFalse(interfaces.get(0).isUsed());

		// Writing an ssid into the state is enough for the interface to count as in use.
		Files.write(INTERFACE, "name=WLAN\nssid=Office\n".getBytes());
		assertTrue(new WiFiService().scanNetInterface().get(0).isUsed());
	}

	@Test
	void readsAStaticAddressAndReturnsEarlyOnDhcp() throws Exception {
		// With no state file, the interface is on DHCP and the IP stays the empty string.
		WiFiConf dhcp = new WiFiService().scanNetInterfaceConfig("wlan", null);
		assertEquals("", dhcp.getIp());

		// The state names the interface WLAN while the lookup passes wlan, so the match must
		// ignore case.
		Files.write(INTERFACE, "name=WLAN\ndhcp=no\nip=10.0.0.7\nmask=255.255.0.0\ngateway=10.0.0.1\n".getBytes());
		WiFiConf found = new WiFiService().scanNetInterfaceConfig("wlan", null);
		assertEquals("10.0.0.7", found.getIp());
		assertEquals("255.255.0.0", found.getMask());
		assertEquals("10.0.0.1", found.getGateway());
	}

	@Test
	void connectsToANetworkWhoseNameHasAQuoteAndASpace() throws Exception {
		// The SSID holds an apostrophe and a space, and connect must pass it through whole, as the
		// state file shows.
		Files.write(NETWORKS, "Joe's Cafe\n".getBytes());
		assertTrue(new WiFiService().connect(entry(0, "Joe's Cafe", "")));
		assertTrue(Files.readAllLines(INTERFACE).contains("ssid=Joe's Cafe"));
	}

	@Test
	void configFileReadsBackTheEntriesItWrote() throws Exception {
		// The ids are out of order on purpose: Arrays.toString compares element by element, so the
		// round trip must keep the array order and every field.
		WiFiConf[] written = { entry(1, "Office", "192.168.1.20"), entry(0, "HomeNet", "") };
		new ConfigFileUtil<WiFiConf[]>().saveConfigFile(written, CONF);
		WiFiConf[] read = new ConfigFileUtil<WiFiConf[]>().readConfigFile(CONF, new WiFiConf[0]);
		assertEquals(Arrays.toString(written), Arrays.toString(read));
	}

	@Test
	void autoWifiSwitchesToTheFirstEntryInRangeOnce() throws Exception {
		// Only Office is in range. Away comes first by id (0) but is skipped, so the switch falls
		// to Office, id 1.
		Files.write(NETWORKS, "Office\n".getBytes());
		new ConfigFileUtil<WiFiConf[]>().saveConfigFile(
				new WiFiConf[] { entry(1, "Office", "192.168.1.20"), entry(0, "Away", "") }, CONF);

		new WiFiSwitchService().autoWifi();
		List<String> state = Files.readAllLines(INTERFACE);
		// The static fields come from entry(1, "Office", ...), with both DNS servers on one dns
		// line separated by a space.
		assertEquals(Arrays.asList("name=WLAN", "dhcp=no", "ip=192.168.1.20", "mask=255.255.255.0",
				"gateway=192.168.1.1", "dns=8.8.8.8 8.8.4.4", "ssid=Office"), state);
		WiFiConf[] saved = new ConfigFileUtil<WiFiConf[]>().readConfigFile(CONF, new WiFiConf[0]);
		// Sorting by id puts Away at index 0 and Office at 1, whatever order the file holds.
		Arrays.sort(saved);
		assertFalse(saved[0].isUsed());
		assertTrue(saved[1].isUsed());

		// A second run while already on Office must rewrite neither the state nor the conf; equal
		// modification times check this.
		FileTime stateTime = Files.getLastModifiedTime(INTERFACE);
		FileTime confTime = Files.getLastModifiedTime(Paths.get(CONF));
		new WiFiSwitchService().autoWifi();
		assertEquals(stateTime, Files.getLastModifiedTime(INTERFACE));
		assertEquals(confTime, Files.getLastModifiedTime(Paths.get(CONF)));
	}
}
