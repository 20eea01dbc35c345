/*
 * Unchecked exception for the inject package; its four constructors pass message and cause
 * straight to RuntimeException, so methods throwing it need not declare it.
 */
package com.mitador.utils.inject;

/**
 * Any unintended exceptions are encapsulated and thrown;
 * 
 */
public class InjectException extends RuntimeException {
	private static final long serialVersionUID = 6764570896457507348L;

	public InjectException() {
		super();
	}

	public InjectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InjectException(String detailMessage) {
		super(detailMessage);
	}

	public InjectException(Throwable throwable) {
		super(throwable);
	}
}
