package pt.sapo.mobile.android.sapokit.example;

import pt.sapo.mobile.android.sapokit.annotation.RetryOnException;

/**
 * A caller's call that fails the first time it is made.
 */
public class Flaky {

	/**
	 * Counts every invocation, including the ones a retry repeats.
	 */
	int calls;

	@RetryOnException(retries = 3, delay = 10)
	public String fetch() {
		calls++;
		// Only the first call throws, so the first retry returns "answer after 2 calls".
		if (calls == 1) {
			throw new IllegalStateException("first call fails");
		}
		return "answer after " + calls + " calls";
	}
}
