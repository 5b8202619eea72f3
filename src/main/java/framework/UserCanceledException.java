package framework;

/**
 * Thrown inside Network while a reply is read and the user has pressed Cancel.
 */
public class UserCanceledException extends Exception {

	public UserCanceledException() {
		super();
	}
}
