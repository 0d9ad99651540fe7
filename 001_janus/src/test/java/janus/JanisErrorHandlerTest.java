/*
 * Checks that JanisErrorHandler.catchError, with no window open, only logs the exception through
 * log4j. A temporary appender on the handler's logger collects each logged throwable, so the test
 * can compare them with the one passed in.
 */
package janus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class JanisErrorHandlerTest {

	@Test
	public void withNoWindowUpTheErrorIsOnlyLogged() {
		final List logged = new ArrayList();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// Keeps the throwable of each event; an event logged without one would make
				// getThrowableInformation return null here.
				logged.add(event.getThrowableInformation().getThrowable());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(JanisErrorHandler.class);
		logger.addAppender(appender);
		try {
			Exception e = new IllegalStateException("broken");
			JanisErrorHandler.catchError(e);
			assertEquals(1, logged.size());
			assertEquals(e, logged.get(0));
		} finally {
			// Removed in finally so the appender does not outlive the test, even when an assertion
			// fails.
			logger.removeAppender(appender);
		}
	}
}
