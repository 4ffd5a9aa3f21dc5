// Stand-in for the ftp4j library's exception of this name, which no registry here serves.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPAbortedException(String message) {
		super(message);
	}
}
