package stubs;

import com.lannera.bpm.engine.services.InitialContextService;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Stand-in for the engine server's InitialContextService, which is not part of this library: a
 * lookup in the server's own JNDI.
 */
@Stateless(name = "InitialContextService")
@Remote(InitialContextService.class)
public class InitialContextServiceBean implements InitialContextService {

	@Override
	public <R> R lookup(String name) throws NamingException {
		return InitialContext.doLookup(name);
	}
}
