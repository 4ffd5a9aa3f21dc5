// Stand-in for the JUnique library, which no registry here serves: one lock per id across all
// processes of this machine, a FileChannel lock on a file in java.io.tmpdir held while the JVM
// lives.
package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

public class JUnique {
	private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

	public static synchronized void acquireLock(String id) throws AlreadyLockedException {
		File file = new File(System.getProperty("java.io.tmpdir"), "junique-" + id + ".lock");
		FileLock lock;
		try {
			lock = new RandomAccessFile(file, "rw").getChannel().tryLock();
		} catch (OverlappingFileLockException | IOException e) {
			lock = null;
		}
		if (lock == null) {
			throw new AlreadyLockedException(id);
		}
		locks.put(id, lock);
	}
}
