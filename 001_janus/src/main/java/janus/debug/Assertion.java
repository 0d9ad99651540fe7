/*
 * Static checks that throw IllegalStateException with an "Assertion failed : " message.
 * verifyReference is verify applied to a null test.
 */
package janus.debug;

/**
 * Checks of conditions the code relies on. Unlike the assert keyword, they are always on.
 */
public final class Assertion {

	/**
	 * Guards checks that cost time to prepare: if (Assertion.enabled && ...) verify(...).
	 */
	public static final boolean enabled = true;

	/**
	 * Only static access; never instantiated.
	 */
	private Assertion() {

	}

	/**
	 * @throws IllegalStateException
	 *           with the message, if the condition is false
	 */
	public static void verify(boolean condition, String message) {
		if (!condition) {
			// An unchecked exception, so callers need no throws clause.
			throw new IllegalStateException("Assertion failed : " + message);
		}
	}

	/**
	 * @throws IllegalStateException
	 *           if the reference is null
	 */
	public static void verifyReference(Object reference, String name) {
		// The message is built before the check, even when the check passes.
		verify(reference != null, name + " is null");
	}
}
