/*
 * Integration tests that reach the running server over JMS: each test sends a name to the queue
 * bpm, then checks either the reply on a temporary queue or, for a message with no reply address,
 * the server log. A fresh connection and session are opened before each test and closed after it.
 */
package com.lannera.bpm.engine.services.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the host that stubs/wildfly.sh starts: the stand-in engine and the example listener
 * on the queue bpm, which runs the process "lookup" for the name in each message.
 */
public class BpmMessageListenerIT {

	private Connection connection;

	private Session session;

	@Before
	public void connect() throws JMSException {
		connection = new ActiveMQConnectionFactory("tcp://localhost:8080?httpUpgradeEnabled=true").createConnection();
		// Without start the connection delivers nothing, so receive would wait out its timeout and
		// return null.
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@After
	public void close() throws JMSException {
		connection.close();
	}

	private void send(String name, TemporaryQueue replyTo) throws JMSException {
		TextMessage message = session.createTextMessage(name);
		message.setJMSReplyTo(replyTo);
		session.createProducer(session.createQueue("jms.queue.bpm")).send(message);
	}

	private TextMessage request(String name) throws JMSException {
		TemporaryQueue replyTo = session.createTemporaryQueue();
		send(name, replyTo);
		// Waits at most 30 seconds; on timeout receive returns null and the test then fails with
		// NullPointerException on the reply.
		return (TextMessage) session.createConsumer(replyTo).receive(30000);
	}

	@Test
	public void repliesWithTheProcessOutput() throws JMSException {
		TextMessage reply = request("java:/esb/messageBroker/waitTimeoutInMillis");
		assertEquals("10000", reply.getText());
		assertFalse(reply.getBooleanProperty("error"));
	}

	@Test
	public void repliesWithTheErrorOfAFailedProcess() throws JMSException {
		TextMessage reply = request("java:/unbound");
		assertTrue(reply.getBooleanProperty("error"));
		assertEquals("lookup(java:/unbound) failed", reply.getText());
	}

	@Test
	public void runsTheProcessWithoutReplyTo() throws Exception {
		String name = "java:/oneWay" + System.nanoTime();
		send(name, null);
		Path log = Paths.get("target/wildfly-26.1.3.Final/standalone/log/server.log");
		String line = "lookup(" + name + ")";
		// With no reply queue, the process's log line is the only sign it ran, so this polls for
		// up to 300 × 100 ms = 30 seconds. The nanoTime suffix keeps a line from an earlier run
		// from matching.
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(log)).contains(line); i++) {
			Thread.sleep(100);
		}
		assertTrue(new String(Files.readAllBytes(log)).contains(line));
	}
}
