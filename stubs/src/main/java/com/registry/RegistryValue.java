// Stand-in for a Windows registry value, which this host lacks: a plain file named after the
// value in its key's folder.
package com.registry;

import java.io.File;

public abstract class RegistryValue {
	protected final File file;

	RegistryValue(File file) {
		this.file = file;
	}
}
