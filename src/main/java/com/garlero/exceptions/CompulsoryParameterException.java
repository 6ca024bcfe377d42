/*
 * Unchecked exception, so callers need not declare or catch it; its four constructors pass any
 * message and cause straight through to RuntimeException.
 */
package com.garlero.exceptions;

public class CompulsoryParameterException extends RuntimeException {
	
	private static final long serialVersionUID = -6031863210486494461L;

	public CompulsoryParameterException() {
		super();
	}

	public CompulsoryParameterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CompulsoryParameterException(String detailMessage) {
		super(detailMessage);
	}

	public CompulsoryParameterException(Throwable throwable) {
		super(throwable);
	}
}
