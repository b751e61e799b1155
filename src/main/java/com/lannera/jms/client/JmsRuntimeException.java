package com.lannera.jms.client;

import javax.jms.JMSException;

/**
 * Unchecked carrier of a JMSException, so callers catch JMS failures only where they care.
 */
public class JmsRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JmsRuntimeException(JMSException e) {
		// Keeps the JMS message text, so logs read as for the original.
		super(e.getMessage(), e);
	}
}
