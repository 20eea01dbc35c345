/*
 * Unchecked exception for a failed field injection. All four constructors pass the message and the
 * cause straight to RuntimeException, so callers need not declare it.
 */
package com.mitador.injector.reflect;

/**
 * Inject Exception.
 *
 * Thrown when a field cannot be injected.
 */
class InjectException extends RuntimeException {

	private static final long serialVersionUID = 6764570896457507348L;

	public InjectException() {
		super();
	}
	
	public InjectException(Throwable cause) {
		super(cause);
	}
	
	public InjectException(String detailMessage) {
		super(detailMessage);
	}
	
	public InjectException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

}
