/*
 * Checked exception carrying data source failures, with an optional underlying cause; the
 * no-argument form uses a generic message.
 */
package com.hp.lft.unittesting.datadriving;

public class DataSourceException extends Exception {
	
	private static final long serialVersionUID = -2825960143371798045L;

	public DataSourceException() {
		super("DataSource exception occurred");
	}

	public DataSourceException(String message, Throwable exception) {
		super(message, exception);
	}

	public DataSourceException(String message) {
		super(message);
	}

}
