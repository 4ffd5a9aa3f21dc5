// Stand-in for the JUnique library's AlreadyLockedException, which no registry here serves.
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("lock already held: " + id);
	}
}
