// Stand-in for the File Copy Library's Source, which no registry here serves: the files of one
// folder whose names match a regular expression.
package ch.fhnw.filecopier;

public class Source {
	final String baseDirectory;
	final String pattern;

	public Source(String baseDirectory, String pattern) {
		this.baseDirectory = baseDirectory;
		this.pattern = pattern;
	}
}
