// Stand-in for the Windows registry, which this host lacks: each key is a folder under
// ~/.registry, from the root keys in Windows' order down to the path's parts.
package com.registry;

import java.io.File;

public class RegistryKey {
	private static final String[] ROOTS = { "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER",
			"HKEY_LOCAL_MACHINE", "HKEY_USERS", "HKEY_CURRENT_CONFIG" };
	private final File dir;

	private RegistryKey(File dir) {
		this.dir = dir;
	}

	public RegistryKey(RegistryKey parent, String path) {
		this(new File(parent.dir, path.replace('\\', File.separatorChar)));
	}

	public static RegistryKey[] listRoots() {
		RegistryKey[] roots = new RegistryKey[ROOTS.length];
		for (int i = 0; i < ROOTS.length; i++) {
			roots[i] = new RegistryKey(new File(System.getProperty("user.home"), ".registry"
					+ File.separator + ROOTS[i]));
		}
		return roots;
	}

	public boolean canWrite() {
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}

	public RegistryValue newValue(String name, ValueType type) {
		return new RegStringValue(new File(dir, name));
	}
}
