// Stand-in for the ftp4j library's FTPException, which no registry here serves: the server
// answered a command with an error code.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPException(int code, String message) {
		super(code + " " + message);
	}
}
