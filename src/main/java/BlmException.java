class BlmException extends RuntimeException { 
	int error;

	/** Blm routines can throw this exception to indicate unexpected
	    errors.  Without a code, the error is 4.
	*/
	public BlmException()
 	{
		error = 4;
		stop();
	}

	 /** Stops processing by throwing an FtrException carrying the error.<br>
	     Subclass should override as necessary.
	*/
	void stop() {
		throw new FtrException(51, error);
	}
	/**
	   Otherwise, the error is set to code, logged and stopped.
	 */
        public BlmException(int code) {

		error = code;
		DEBUG.critical("BLMEXCEPTION: " + code);
		stop();
        }
}
