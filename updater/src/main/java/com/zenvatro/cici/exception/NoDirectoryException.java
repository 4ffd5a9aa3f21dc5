/*
 * Checked exception, caught in UpdateMain when deleting an old lib directory.
 */
package com.zenvatro.cici.exception;

public class NoDirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

}
