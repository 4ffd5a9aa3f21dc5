// Stand-in for the File Copy Library's CopyJob, which no registry here serves: sources to copy
// into every destination folder.
package ch.fhnw.filecopier;

public class CopyJob {
	final Source[] sources;
	final String[] destinations;

	public CopyJob(Source[] sources, String[] destinations) {
		this.sources = sources;
		this.destinations = destinations;
	}
}
