package com.zenvatro.cici.autoWiFi.vo;

/**
 * One configured WiFi entry of conf/autowificonf.xml, or an interface read from netsh. The
 * constructor empties every string, as callers call length() and equalsIgnoreCase on them. The id
 * is the entry's order: entries sort by it and are the same entry when their ids match.
 */
public class WiFiConf implements Comparable<WiFiConf> {
	private int id;// 编号，即切换次序
	private String name;// 名称
	private String ssid;// WiFi热点SSID
	private String netName;// 无线网卡名称
	private String ip;// IP地址，为空时使用DHCP
	private String mask;// 子网掩码
	private String gateway;// 默认网关
	private String dns1;// 首选DNS，为空时使用DHCP
	private String dns2;// 备用DNS
	private boolean used;// 是否正在使用
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getNetName() {
		return netName;
	}
	public void setNetName(String netName) {
		this.netName = netName;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	public String getDns1() {
		return dns1;
	}
	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}
	public String getDns2() {
		return dns2;
	}
	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}

	public WiFiConf(){
		name = "";
		ssid = "";
		netName = "";
		ip = "";
		mask = "";
		gateway = "";
		dns1 = "";
		dns2 = "";
	}

	@Override
	public int compareTo(WiFiConf o) {
		return Integer.compare(id, o.id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WiFiConf && ((WiFiConf) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "WiFiConf [id=" + id + ", name=" + name + ", ssid=" + ssid
				+ ", netName=" + netName + ", ip=" + ip + ", mask=" + mask
				+ ", gateway=" + gateway + ", dns1=" + dns1 + ", dns2=" + dns2
				+ ", used=" + used + "]";
	}
}
