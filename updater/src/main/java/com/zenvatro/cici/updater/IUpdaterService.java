/*
 * Contract for update sources: UpdateMain calls compareVersion, then downloadUpdateFiles, then
 * getVersion.
 */
package com.zenvatro.cici.updater;

public interface IUpdaterService {	
	public int[] getVersion();
	public boolean downloadUpdateFiles(String toDir);
	public int compareVersion(final int[] version);
}
