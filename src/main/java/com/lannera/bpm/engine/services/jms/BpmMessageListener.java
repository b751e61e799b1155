/*
 * Base JMS listener that turns each message's text into a process variable, adds a
 * SerializableInitialContext and runs the subclass's process through BpmProcessService. If the
 * message has a reply-to destination it waits for the output variable and sends it back as text;
 * otherwise it waits for completion without a reply. The wait timeout is read from JNDI on every
 * message. Any failure calls onFailure and then sends an error reply when a reply-to exists;
 * onMessage itself never throws.
 */
package com.lannera.bpm.engine.services.jms;

import com.lannera.bpm.engine.services.BpmProcessService;
import com.lannera.bpm.engine.services.InitialContextService;
import com.lannera.bpm.engine.services.naming.SerializableInitialContext;
import com.lannera.jms.client.JmsRuntimeException;
import com.lannera.jms.client.JmsTemplate;
import com.lannera.jms.client.JmsUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.inject.Inject;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * The container starts no transaction around onMessage, and failures are caught and logged rather
 * than rethrown.
 */
@TransactionManagement(TransactionManagementType.BEAN)
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public abstract class BpmMessageListener implements MessageListener {

	private static final Logger LOG = Logger.getLogger(BpmMessageListener.class);
	
	private JmsTemplate jmsTemplate;
	
	@Inject
	private ConnectionFactory connectionFactory;
	
	@Inject
	private BpmProcessService bpmProcessService;
	
	@Inject
	private InitialContextService initialContextService;
	
	public abstract String getProcessDefinitionKey();
	
	public abstract String getInputParameterKey();
	
	public abstract String getOutputParameterKey();
	
	/**
	 * Runs after injection, so connectionFactory is already set when the template is built.
	 */
	@PostConstruct
	final void init() throws Exception {
		jmsTemplate = new JmsTemplate();		
		jmsTemplate.setConnectionFactory(connectionFactory);
	}
	
	@Override
	public void onMessage(Message message) {
		// Stays 0 when trace is off; the finally block reads it only when trace is enabled.
		long startTime = 0;
		if (LOG.isTraceEnabled()) {
			LOG.trace(String.format("Receiving (%s)", message));
			startTime = System.currentTimeMillis();
		}

		try {
			// Read before the inner try so its catch can still address an error reply.
			Destination replyTo = message.getJMSReplyTo();
			try {
				String inputParameter = JmsUtils.getText(message);
				Map<String, ? extends Serializable> variables = createVariables(inputParameter);
				if (replyTo != null) {
					// R is inferred as String, so a non-String output value throws
					// ClassCastException here, handled below as a failure.
					String result = bpmProcessService.runProcess(getProcessDefinitionKey(), variables, getOutputParameterKey(), getWaitTimeoutInMillis());
					// Runs before the reply, so an exception from the hook sends an error reply
					// instead of the result.
					onSuccess(variables);
					sendReply(replyTo, result);
				} else {
					bpmProcessService.runProcess(getProcessDefinitionKey(), variables, getWaitTimeoutInMillis());
					onSuccess(variables);
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				try {
					onFailure(e);
				} finally {
					// In a finally so the error reply goes out even if onFailure throws; that
					// exception then reaches the outer catch.
					sendError(replyTo, e);
				}
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		} finally {
			if (LOG.isTraceEnabled()) {
				LOG.trace(String.format("[%s] took %d millis", getClass(), System.currentTimeMillis() - startTime));
			}
		}		
	}
	
	/**
	 * Receives the mutable map after the input and context entries are put, so it can add or
	 * overwrite entries.
	 */
	protected void preProcessVariables(Map<String, ? super Serializable> variables) {}
	
	protected void onSuccess(Map<String, ? extends Serializable> variables) {}
	
	protected void onFailure(Exception e) {}
	
	private Map<String, Serializable> createVariables(String inputParameter) {
		Map<String, Serializable> variables = new HashMap<>();
		variables.put(getInputParameterKey(), inputParameter);
		try {
			// Put under "initialContext" so process code can do JNDI lookups from its variables.
			variables.put(SerializableInitialContext.INITIAL_CONTEXT, new SerializableInitialContext());
		} catch (NamingException e) {
			// Wrapped unchecked, so it lands in onMessage's inner catch as a failure.
			throw new RuntimeException(e);
		}
		preProcessVariables(variables);
		return variables;
	}
	
	/**
	 * Send failures are only logged, so a lost reply neither calls onFailure nor sends an error.
	 */
	private void sendReply(Destination replyTo, String response) {
		try {
			jmsTemplate.send(replyTo, response);
		} catch (JmsRuntimeException e) {
			LOG.warn(e.getMessage(), e);	
		}
	}
	
	private void sendError(Destination replyTo, Exception e) {
		// Without a reply-to, errors are only logged.
		if (replyTo == null) {
			return;
		}
		try {
			jmsTemplate.sendError(replyTo, e.getMessage());
		} catch (JmsRuntimeException jmsEx) {
			LOG.warn(jmsEx.getMessage(), jmsEx);			
		}		
	}
	
	/**
	 * A non-numeric value throws NumberFormatException; it and the wrapped NamingException both
	 * become failures in onMessage.
	 */
	private long getWaitTimeoutInMillis() {
		try {
			return Long.parseLong(initialContextService.lookup("esb/messageBroker/waitTimeoutInMillis"));
		} catch (NamingException e) {
			throw new RuntimeException(e);
		}
	}
}
