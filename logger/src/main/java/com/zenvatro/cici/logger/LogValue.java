/*
 * Holds one queued entry: the key of the target writer, the creation time, the level tag and the
 * message.
 */
package com.zenvatro.cici.logger;

import java.util.Date;

public class LogValue {
	public String name = null;
	public Date time = null;
	public String Level = null;
	public Object msg = null;
}
