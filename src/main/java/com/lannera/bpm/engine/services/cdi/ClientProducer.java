package com.lannera.bpm.engine.services.cdi;

import com.lannera.bpm.engine.services.BpmProcessService;
import com.lannera.bpm.engine.services.InitialContextService;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.enterprise.inject.Produces;
import javax.jms.ConnectionFactory;

final class ClientProducer {

	@Resource(lookup = "java:jboss/exported/ConnectionFactory")
	private ConnectionFactory connectionFactory;
	
	/**
	 * Same name as BpmProcessService.SERVICE_NAME, written out because annotation values must be
	 * constants here.
	 */
	@EJB(lookup = "java:global/bpm-engine-services/"
				  + "bpm-engine-services-ejb/BpmProcessService")
	private BpmProcessService bpmProcessService;
	
	@EJB(lookup = "java:global/bpm-engine-services/"
				  + "bpm-engine-services-ejb/InitialContextService")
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
