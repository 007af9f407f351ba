package com.dormevan.cisdriver3.util;

/**
 * Retries the process while attempts do not exceed maxAttmpts; if all attempts fail, raises the last exception
 *
 * @param <Params>
 * @param <Result>
 */
public abstract class RetryManager<Params, Result> {
	/**
	 * tryProcess never resets attempts, so a second call on the same instance continues the count.
	 */
	int attempts = 0;
	int maxAttmpts = 3;
	long sleepTime = 500;
	private Exception lastException = null;

	public abstract Result process(Params params) throws Exception;

	/**
	 * Swallows the final exception and returns null instead.
	 */
	public Result doProcess(Params params) {
		Result result = null;
		try {
			result = tryProcess(params);
		} catch (Exception e) {
		}
		return result;
	}

	public Result tryProcess(Params params) throws Exception {

		Result result = null;

		// Starting from 0 with <, this allows maxAttmpts calls (3 by default). The sleep also
		// runs after a successful call.
		for (;attempts < maxAttmpts; ) {

			attempts++;

			try {				
				result = process(params);
				return result;
			}
			catch (Exception e){
				lastException = e;
			}
			finally {
				Thread.sleep(sleepTime);
			}
		} 

		if (lastException != null) throw lastException;
		else throw new Exception("unknown exception.");
	}


	public void raiseNoMoreRetryException(String message) throws Exception {

		// The loop check is <, so tryProcess makes no further call after this.
		attempts = maxAttmpts;
		throw new Exception(message);
	}

}
