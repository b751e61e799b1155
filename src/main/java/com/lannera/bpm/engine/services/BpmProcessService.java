/*
 * Remote contract for starting a process by definition key with serializable variables, optionally
 * waiting and returning one output variable, or removing a process by id.
 */
package com.lannera.bpm.engine.services;

import java.io.Serializable;
import java.util.Map;

public interface BpmProcessService {

	String SERVICE_NAME = "java:global/bpm-engine-services/"
						  + "bpm-engine-services-ejb/BpmProcessService";
	
	void runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables) throws BpmProcessException;
	
	void runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables, long waitTimeoutInMillis) throws BpmProcessException;
	
	<R> R runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables,
			         String outputParameterKey, long waitTimeoutInMillis) throws BpmProcessException;
	
	boolean removeProcess(String processDefinitionKey, String processId);	
}
