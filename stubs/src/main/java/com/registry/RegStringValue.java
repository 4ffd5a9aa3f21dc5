// Stand-in for a Windows registry string value (REG_SZ), which this host lacks: the string is
// kept in a plain file.
package com.registry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class RegStringValue extends RegistryValue {

	RegStringValue(File file) {
		super(file);
	}

	public void setValue(String value) {
		try {
			Files.write(file.toPath(), value.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
