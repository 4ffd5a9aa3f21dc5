/*
 * Drives the Windows netsh tool through CommandService for several tasks: listing visible wireless
 * networks, listing wireless adapters with their connection state, reading an adapter's IPv4
 * settings, applying static or DHCP addressing and DNS, and connecting to a network. Each query
 * runs one command and parses its output line by line. The parsing matches English and Chinese
 * labels and splits on ASCII or full-width colons. When a command fails, the error is printed and
 * the output list stays empty, so queries return empty or partly filled results instead of
 * throwing. The class keeps no instance state; only the logger is static and shared.
 */
package com.zenvatro.cici.autoWiFi.service;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.DebugUtil;
import com.zalnevo.util.win.CommandService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WiFiService {

	private static ILogger log = null ;
	
	static {
		log = MyLogger
				.getDateLogger(
						"logger/WiFiService",
						"WiFiService",
						5,
						DebugUtil.isLog2Screen);
	}
	
	/**
	 * 从系统中查看有效的SSID
	 */
	public List<String> scanWiFiAP() {
		List<String> ret = new ArrayList<>();
		List<String> commands = new ArrayList<>();
		commands.add("netsh wlan show networks");
		List<String> result = new ArrayList<>();
		try {
			// If the command throws, result stays the empty list, so the method returns an empty
			// list.
			result = CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.logInfo("excute in cmd ["
				+ commands.get(0) + "]");

		for (String line : result) {
			// A line such as "SSID 1 : HomeNet" splits into ["SSID 1 ", " HomeNet"] and yields
			// "HomeNet". A name that holds a colon splits into more than two parts and is skipped.
			if(line.contains("SSID")|line.contains("SSID".toLowerCase())){
				String[] l = line.split(":|：");
				if(l.length==2){
					ret.add(l[1].trim());
				}
			}
		}

		return ret;
	}
	
	/**
	 * 从系统中读取指定网卡的IP、掩码和网关配置，DHCP网卡直接返回
	 */
	public WiFiConf scanNetInterfaceConfig(String netInterface,WiFiConf ret) {
		// Fills the caller's object when one is given, otherwise a new one, so fields not found in
		// the output keep their earlier values.
		ret = ret!=null?ret:new WiFiConf();
		
		List<String> commands = new ArrayList<>();
		commands.add("netsh interface ipv4 show addresses \""+netInterface+"\"");
		List<String> result = new ArrayList<>();
		try {
			result = CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] ss = null;
		for (String s : result) {
			s = s.toLowerCase();
			// Each line is lowercased first, so "DHCP enabled: Yes" matches on "y". A DHCP adapter
			// returns at once, with only the fields parsed from earlier lines set.
			if(s.contains("dhcp")){
				ss = s.split(":|：");
				if(ss.length>1&&(ss[1].trim().contains("是")|ss[1].trim().contains("y"))){
					return ret;
				}
			}
			if(s.contains("ip address")|s.contains("ip 地址")){
				ss = s.split(":|：");
				if(ss.length>1){
					ret.setIp(ss[1].trim());
				}
			}
			if(s.contains("掩码")|| s.contains("mask")){
				//子网前缀 :192.168.0.0/24 (掩码 255.255.255.0)
				ss = s.split(":|：|\\(|\\)|（|）");
				if(ss.length>2){
					ss = ss[2].trim().split(" ");
					ret.setMask(ss[1].trim());
				}
			}
			// Lines mentioning metric are left out so that a gateway-metric line does not
			// overwrite the gateway address.
			if((s.contains("默认网关")||s.contains("gw")||s.contains("gateway"))&&!s.contains("metric")){
				ss = s.split(":|：");
				if(ss.length>1){
					ret.setGateway(ss[1].trim());
				}
			}
		}
		return ret;
	}
	/**
	 * 从系统中查看无线网卡及其连接状态
	 */
	public List<WiFiConf> scanNetInterface() {
		List<WiFiConf> ret = new ArrayList<>();
		List<String> commands = new ArrayList<>();
		commands.add("netsh wlan show interfaces");
		List<String> result = new ArrayList<>();
		try {
			result = CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.logInfo("excute in cmd ["
				+ commands.get(0) + "]");
		WiFiConf wc = null;
		for (String line : result) {
			line = line.toLowerCase();
			// Each name line starts a new record. The record is added only when a state line
			// follows it.
			if(line.contains("名称")|line.contains("name")){
				String[] l = line.split(":|：");
				wc = new WiFiConf();
				if(l.length==2){
					wc.setNetName(l[1].trim());
				}else{
					wc.setNetName("");
				}
			}
			// The | operator binds tighter than &&, so this reads wc != null && (状态 | status), and
			// a state line that comes before any name line is ignored. Any value other than a
			// disconnected one, e.g. connected, marks the adapter in use.
			if(wc!=null&&line.contains("状态")|line.contains("status")){
				String[] l = line.split(":|：");
				if(l.length==2){
					if (l[1].contains("已断开连接")|l[1].contains("disconnect")){
						wc.setUsed(false);
					}else{
						wc.setUsed(true);
					}
				}else{
					wc.setUsed(false);
				}
				ret.add(wc);
				wc = null;
			}
		}

		return ret;
	}

	/**
	 * 配置网卡静态IP
	 */
	private void configStaticIP(WiFiConf wfc) {
		List<String> commands = new ArrayList<>();
		// Passes the address, mask and gateway positionally; the trailing 1 is the gateway metric.
		commands.add("netsh interface ipv4 set address \""+wfc.getNetName()+"\" static " + wfc.getIp() + " " + wfc.getMask() + " "
				+ wfc.getGateway() + " 1");
		try {
			CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}

		log.logInfo("excute in cmd [" + commands.get(0) + "]");
	}

	/**
	 * 配置网卡DHCP获取IP地址
	 */
	private void configDhcpIP(WiFiConf wfc) {
		List<String> commands = new ArrayList<>();
		commands.add("netsh interface ipv4 set address name=\"" + wfc.getNetName() + "\" source=dhcp");
		try {
			CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}

		log.logInfo("excute in cmd [" + commands.get(0) + "]");
	}

	/**
	 * 配置网卡静态DNS
	 */
	private void configStaticDNS(WiFiConf wfc) {
		List<String> commands = new ArrayList<>();
		// The set command replaces the DNS list with dns1 as primary, so it must run before add
		// appends dns2 at index 2.
		commands.add("netsh interface ipv4 set dns name=\"" + wfc.getNetName() + "\" source=static addr=" + wfc.getDns1()
				+ " register=PRIMARY");
		try {
			CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}

		log.logInfo("excute in cmd [" + commands.get(0) + "]");

		commands = new ArrayList<>();
		commands.add("netsh interface ipv4 add dns name=\"" + wfc.getNetName() + "\" addr=" + wfc.getDns2()
				+ " index=2");
		try {
			CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.logInfo("excute in cmd [" + commands.get(0) + "]");
	}
	/**
	 * 配置网卡DHCP获取DNS
	 */
	private void configDhcpDns(WiFiConf wfc) {
		List<String> commands = new ArrayList<>();
		commands.add("netsh interface ipv4 set dns name=\"" + wfc.getNetName() + "\" source=dhcp");
		try {
			CommandService.synExcuteCommand(commands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		log.logInfo("excute in cmd [" + commands.get(0) + "]");
	}
	
	
	public boolean setWiFiNetWork(WiFiConf wfc) {
		// A non-empty IP selects static addressing and static DNS. An empty IP with a dns1 value
		// keeps DHCP addressing but uses static DNS. Otherwise both come from DHCP. getIp and
		// getDns1 must be non-null. The method returns true in every case because the helpers
		// catch their own errors.
		if(wfc.getIp().length()>0){
			configStaticIP(wfc);
			configStaticDNS( wfc);
		}else{
			if(wfc.getDns1().length()>0){
				configDhcpIP(wfc);
				configStaticDNS( wfc);
			}else{
				configDhcpIP(wfc);
				configDhcpDns( wfc);
			}
		}
		return true;
	}

	/**
	 * 联接WiFi热点 ，默认已经设置过
	 */
	public boolean connect(WiFiConf wfc) {
		// Uses the SSID as both the profile name and the SSID and waits for netsh to exit. It
		// returns false only when starting or waiting throws; netsh's exit status is not read.
		try {
			// WiFi连接
			// an argument list, not a cmd line, so no character of the SSID is read by a shell
			List<String > commands = Arrays.asList("netsh", "wlan", "connect", "name=" + wfc.getSsid(),
					"ssid=" + wfc.getSsid());
			new ProcessBuilder(commands).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			log.logInfo("excute " + commands);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Prints each visible SSID, one per line.
	 */
	public static void main(String[] args) {
		WiFiService wc = new WiFiService();
		List<String> ret = wc.scanWiFiAP();
		for (String s : ret) {
			System.out.println(s);
		}
	}

}
