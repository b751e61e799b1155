/*
 * Remote JNDI lookup bound under SERVICE_NAME, returning the value typed by the caller.
 */
package com.lannera.bpm.engine.services;

import javax.naming.NamingException;

public interface InitialContextService {

	String SERVICE_NAME = "java:global/bpm-engine-services/"
						  + "bpm-engine-services-ejb/InitialContextService";
	
	<R> R lookup(String name) throws NamingException;
}
