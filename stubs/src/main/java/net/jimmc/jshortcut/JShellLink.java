// Stand-in for the Windows shell link (JShortcut's JShellLink), which this host lacks: the
// desktop is ~/Desktop, and a shortcut is a small text file NAME.lnk holding its target and icon.
package net.jimmc.jshortcut;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JShellLink {
	private String name;
	private String folder;
	private String path;
	private String iconLocation;

	public static String getDirectory(String name) {
		File dir = new File(System.getProperty("user.home"), Character.toUpperCase(name.charAt(0))
				+ name.substring(1));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setIconLocation(String iconLocation) {
		this.iconLocation = iconLocation;
	}

	public void save() {
		try (FileWriter out = new FileWriter(new File(folder, name + ".lnk"))) {
			out.write("target=" + path + "\nicon=" + iconLocation + "\n");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
