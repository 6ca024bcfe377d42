/*
 * Checked exception declared by the id setters of the database interfaces.
 */
package com.garlero.db;

public class IdAlreadySetException extends Exception {

	private static final long serialVersionUID = 1L;

}
