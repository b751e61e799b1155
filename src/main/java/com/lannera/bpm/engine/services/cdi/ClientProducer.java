/*
 * Container-populated holder whose producer methods expose a JMS ConnectionFactory and the two
 * remote EJB proxies to CDI. Each field is filled by resource or EJB injection from its JNDI name,
 * and each @Produces method hands that instance to @Inject points such as those in
 * BpmMessageListener.
 */
package com.lannera.bpm.engine.services.cdi;

import com.lannera.bpm.engine.services.BpmProcessService;
import com.lannera.bpm.engine.services.InitialContextService;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.enterprise.inject.Produces;
import javax.jms.ConnectionFactory;

final class ClientProducer {

	/**
	 * Looked up under the exported JBoss name, not a module-local one.
	 */
	@Resource(lookup = "java:jboss/exported/ConnectionFactory")
	private ConnectionFactory connectionFactory;
	
	@EJB(lookup = BpmProcessService.SERVICE_NAME)
	private BpmProcessService bpmProcessService;
	
	@EJB(lookup = InitialContextService.SERVICE_NAME)
	private InitialContextService initialContextService;
	
	@Produces
	public ConnectionFactory connectionFactory() {
		return connectionFactory;
	}
	
	@Produces
	public BpmProcessService bpmProcessService() {
		return bpmProcessService;
	}
	
	@Produces
	public InitialContextService initialContextService() {
		return initialContextService;
	}
	
}
