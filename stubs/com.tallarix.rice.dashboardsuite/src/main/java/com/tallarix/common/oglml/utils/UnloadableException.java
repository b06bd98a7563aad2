// Stand-in for the maker's oglml utilities.
package com.tallarix.common.oglml.utils;

public class UnloadableException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnloadableException(String message) {
		super(message);
	}
}
