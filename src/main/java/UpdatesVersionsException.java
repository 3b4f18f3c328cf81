/**
 * Carries a message string, returned by both getMessage and toString, which is null when built
 * without one.
 */
public class UpdatesVersionsException extends Exception {
	String msg;
	
	public String toString() {
		return msg;
	}
	
	public UpdatesVersionsException () {
		super();
	}

	public UpdatesVersionsException(String s) {
		msg = new String(s);
	}

	public String getMessage() {
		return msg;
	}
	
}
