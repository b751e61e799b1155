/*
 * Reads the body of a message that must be a TextMessage, so any other type fails with
 * ClassCastException; JMS failures are rethrown unchecked.
 */
package com.lannera.jms.client;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

public final class JmsUtils {

	private JmsUtils() {}

	public static String getText(Message message) {
		try {
			return ((TextMessage) message).getText();
		} catch (JMSException e) {
			throw new JmsRuntimeException(e);
		}
	}
}
