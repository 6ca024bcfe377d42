package com.garlero.db;

/**Exception thrown if you call a UUID function or get a UUID and it did not get set before use*/
public class NoUUIDException extends Exception {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable across class changes.
	 */
	private static final long serialVersionUID = 1L;
}
