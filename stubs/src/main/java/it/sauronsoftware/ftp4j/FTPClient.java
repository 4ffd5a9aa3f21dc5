// Stand-in for the ftp4j library's FTPClient, which no registry here serves. It has only the
// members the updater calls and hands the work on to Apache Commons Net.
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	/**
	 * Returns nothing in this stub, unlike ftp4j, whose connect gives back the server's welcome
	 * lines.
	 */
	public void connect(String host, int port) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (client.isConnected()) {
			throw new IllegalStateException("already connected");
		}
		try {
			client.connect(host, port);
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
		check(FTPReply.isPositiveCompletion(client.getReplyCode()));
	}

	public void login(String user, String password) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		check(client.login(user, password));
		// Forces binary transfers at login, unlike ftp4j, whose default type picks text or binary
		// by file extension.
		check(client.setFileType(FTP.BINARY_FILE_TYPE));
		client.enterLocalPassiveMode();
	}

	public void changeDirectory(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		check(client.changeWorkingDirectory(path));
	}

	public void download(String remoteFileName, File localFile) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		boolean done;
		try (OutputStream out = new FileOutputStream(localFile)) {
			try {
				done = client.retrieveFile(remoteFileName, out);
			} catch (MalformedServerReplyException e) {
				throw new FTPIllegalReplyException(e.getMessage());
			} catch (IOException e) {
				throw new FTPDataTransferException(e.getMessage());
			}
		}
		if (!done) {
			localFile.delete();
		}
		check(done);
	}

	public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (sendQuitCommand) {
			client.logout();
		}
		client.disconnect();
	}

	private void check(boolean done) throws FTPException {
		if (!done) {
			throw new FTPException(client.getReplyCode(), client.getReplyString());
		}
	}
}
