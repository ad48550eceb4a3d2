/*
 * Stand-in for the Instant Run runtime of Android Studio, which no package registry serves:
 * the unchecked exception that reloaded code throws for a member it cannot find.
 */
package com.android.tools.fd.runtime;

public class InstantReloadException extends RuntimeException {
	public InstantReloadException(String message) {
		super(message);
	}
}
