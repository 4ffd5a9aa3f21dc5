/*
 * Checked exception with only a default constructor, so it carries no message.
 */
package com.zenvatro.cici.exception;

public class NoFileException extends Exception {

	private static final long serialVersionUID = 1L;

}
