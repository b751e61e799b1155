/*
 * Serializable InitialContext placed in process variables, whose string lookups are forwarded to
 * the InitialContextService EJB. Each lookup fetches the EJB afresh, so the object keeps no proxy
 * reference in its fields.
 */
package com.lannera.bpm.engine.services.naming;

import com.lannera.bpm.engine.services.InitialContextService;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

public final class SerializableInitialContext extends InitialContext implements Serializable {

	public static final String INITIAL_CONTEXT = "initialContext"; 
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Lazy construction skips building the default context and reading the environment.
	 */
	public SerializableInitialContext() throws NamingException {
		/* The lookup API is re-based to an EJB */
		super(true);
	}
	
	@Override
	public Object lookup(String name) throws NamingException {
		try {
			Object initialContext = InitialContext.doLookup(InitialContextService.SERVICE_NAME);
			// Found by name on the proxy's runtime class and called reflectively, without a cast
			// to InitialContextService.
			Method lookupMethod = initialContext.getClass().getMethod("lookup", String.class);
			return lookupMethod.invoke(initialContext, name);
		} catch (ReflectiveOperationException e) {
			// Includes InvocationTargetException, so a NamingException raised by the service
			// surfaces as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
     
	@Override
	public Object lookup(Name name) throws NamingException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Inherited Context operations that route through these methods, such as bind, throw
	 * UnsupportedOperationException.
	 */
	@Override
	protected Context getDefaultInitCtx() throws NamingException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Context getURLOrDefaultInitCtx(Name name) throws NamingException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Context getURLOrDefaultInitCtx(String name) throws NamingException {
		throw new UnsupportedOperationException();
	}
}
