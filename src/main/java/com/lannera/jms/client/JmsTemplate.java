/*
 * Sends a text message to a destination, with a boolean property that tells a normal message from
 * an error reply. Each send opens and closes its own connection from the factory given to
 * setConnectionFactory, which must be set before the first send. JMS failures come out unchecked
 * as JmsRuntimeException.
 */
package com.lannera.jms.client;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Sends each text over a connection of its own from the factory, closed afterwards.
 */
public class JmsTemplate {

	/**
	 * Boolean property that marks an error reply.
	 */
	private static final String ERROR_PROPERTY = "error";

	private ConnectionFactory connectionFactory;

	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public void send(Destination destination, String text) {
		send(destination, text, false);
	}

	public void sendError(Destination destination, String text) {
		send(destination, text, true);
	}

	private void send(Destination destination, String text, boolean error) {
		// Try-with-resources closes the connection, and with it the session and producer made on
		// it, whether or not the send succeeds.
		try (Connection connection = connectionFactory.createConnection()) {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage message = session.createTextMessage(text);
			message.setBooleanProperty(ERROR_PROPERTY, error);
			session.createProducer(destination).send(message);
		} catch (JMSException e) {
			throw new JmsRuntimeException(e);
		}
	}
}
