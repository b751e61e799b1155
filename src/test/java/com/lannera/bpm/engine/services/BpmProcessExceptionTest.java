/*
 * Checks that a BpmProcessExecutionException survives Java serialization when its cause chain
 * holds exceptions that cannot themselves be serialized. After a round trip through an in-memory
 * stream, each cause in the copy must match the original in message, toString and stack trace, and
 * the chain must be equally long.
 */
package com.lannera.bpm.engine.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class BpmProcessExceptionTest {

	/** Not serializable: it holds a field of a type that is not. */
	private static final class EngineException extends Exception {

		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unused")
		private final Object state = new Object();

		EngineException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	@Test
	public void survivesSerializationWithNonSerializableCauses() throws Exception {
		Throwable cause = new EngineException("outer", new EngineException("inner", null));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new BpmProcessException.BpmProcessExecutionException("failed", cause));
		}
		Throwable copy = (Throwable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("failed", copy.getMessage());
		// Walks both cause chains in step: a shorter copied chain makes copy.getMessage() throw
		// NullPointerException, and a longer one fails the assertNull after the loop.
		for (copy = copy.getCause(); cause != null; cause = cause.getCause(), copy = copy.getCause()) {
			assertEquals(cause.getMessage(), copy.getMessage());
			assertEquals(cause.toString(), copy.toString());
			assertArrayEquals(cause.getStackTrace(), copy.getStackTrace());
		}
		assertNull(copy);
	}
}
