/*
 * Checked exceptions for process execution failures, incidents and timeouts, with the three final
 * nested classes as the only subtypes because both base constructors are private. Any cause is
 * turned into a chain of SerializableSafeThrowable copies, so serializing the exception writes
 * only this nested type plus plain JDK data, not the original exception classes.
 */
package com.lannera.bpm.engine.services;

import java.util.concurrent.TimeoutException;

public class BpmProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	private BpmProcessException(String msg) {
		super(msg);
	}
	
	private BpmProcessException(String msg, Throwable t) {
		// A null cause stays null instead of being wrapped.
		super(msg, t != null ? new SerializableSafeThrowable(t) : null);
	}
	
	public static final class BpmProcessExecutionException extends BpmProcessException {

		private static final long serialVersionUID = 1L;
		
		public BpmProcessExecutionException(String msg) {
			super(msg);
		}
		
		public BpmProcessExecutionException(String msg, Throwable t) {
			super(msg, t);
		}
	}
	
	public static final class BpmProcessIncidentException extends BpmProcessException {

		private static final long serialVersionUID = 1L;
		
		public BpmProcessIncidentException(String msg) {
			super(msg);
		}
	}
	
	public static final class BpmProcessTimeoutException extends BpmProcessException {

		private static final long serialVersionUID = 1L;
		
		public BpmProcessTimeoutException(String msg, TimeoutException t) {
			super(msg, t);
		}
	}
	
	private static final class SerializableSafeThrowable extends Throwable {

		private static final long serialVersionUID = 1L;

		private final StackTraceElement[] stackTrace;

		private final String toString;

		private SerializableSafeThrowable(Throwable t) {
			// Recursing on getCause copies the whole chain, so every link is a
			// SerializableSafeThrowable.
			super(t.getMessage(), t.getCause() != null ? new SerializableSafeThrowable(t.getCause()) : null);
			this.stackTrace = t.getStackTrace();
			// Also set on the inherited field, so printStackTrace shows the original frames.
			setStackTrace(stackTrace);
			// Kept so printing shows the original class name and message, not this wrapper's class
			// name.
			this.toString = t.toString();
		}

		@Override
		public StackTraceElement[] getStackTrace() {
			return stackTrace;
		}

		@Override
		public String toString() {
			return toString;
		}
	}
}
