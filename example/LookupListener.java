package example;

import com.lannera.bpm.engine.services.jms.BpmMessageListener;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;

/**
 * Example caller of the library: runs the process "lookup" for each message on the queue bpm,
 * with the message text as the name to look up.
 */
@MessageDriven(activationConfig = {
		@ActivationConfigProperty(propertyName = "destinationLookup", propertyValue = "java:/jms/queue/bpm") })
public class LookupListener extends BpmMessageListener {

	// The engine process run for every message on the queue bpm.
	@Override
	public String getProcessDefinitionKey() {
		return "lookup";
	}

	@Override
	public String getInputParameterKey() {
		// Name of the process variable that receives the message text.
		return "name";
	}

	@Override
	public String getOutputParameterKey() {
		// The process variable whose value the listener reads as the result.
		return "value";
	}
}
