package stubs;

import com.lannera.bpm.engine.services.BpmProcessException;
import com.lannera.bpm.engine.services.BpmProcessException.BpmProcessExecutionException;
import com.lannera.bpm.engine.services.BpmProcessException.BpmProcessTimeoutException;
import com.lannera.bpm.engine.services.BpmProcessService;
import com.lannera.bpm.engine.services.naming.SerializableInitialContext;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Resource;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.enterprise.concurrent.ManagedExecutorService;
import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * Stand-in for the engine server's BpmProcessService, which is not part of this library: a plain
 * engine with the one process definition "lookup", which looks the variable "name" up through the
 * Context in the variable SerializableInitialContext.INITIAL_CONTEXT and ends with that value.
 */
@Stateless(name = "BpmProcessService")
@Remote(BpmProcessService.class)
public class BpmProcessServiceBean implements BpmProcessService {

	private static final Logger LOG = Logger.getLogger(BpmProcessServiceBean.class);

	private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

	@Resource
	private ManagedExecutorService executor;

	@Override
	public void runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables) throws BpmProcessException {
		start(processDefinitionKey, variables);
	}

	@Override
	public void runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables, long waitTimeoutInMillis) throws BpmProcessException {
		await(start(processDefinitionKey, variables), waitTimeoutInMillis);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R> R runProcess(String processDefinitionKey, Map<String, ? extends Serializable> variables,
			String outputParameterKey, long waitTimeoutInMillis) throws BpmProcessException {
		Map<String, Object> output = await(start(processDefinitionKey, variables), waitTimeoutInMillis);
		return (R) output.get(outputParameterKey);
	}

	@Override
	public boolean removeProcess(String processDefinitionKey, String processId) {
		return RUNNING.remove(processId);
	}

	private Future<Map<String, Object>> start(String key, Map<String, ? extends Serializable> variables) throws BpmProcessException {
		if (!"lookup".equals(key)) {
			throw new BpmProcessExecutionException("Unknown process definition: " + key);
		}
		String processId = UUID.randomUUID().toString();
		RUNNING.add(processId);
		return executor.submit(() -> {
			Object name = variables.get("name");
			try {
				Object value = ((Context) variables.get(SerializableInitialContext.INITIAL_CONTEXT)).lookup((String) name);
				LOG.info(String.format("%s(%s) = %s", key, name, value));
				return Map.of("value", value);
			} catch (Exception e) {
				LOG.info(String.format("%s(%s) failed: %s", key, name, e));
				throw new Exception(String.format("%s(%s) failed", key, name), e);
			} finally {
				RUNNING.remove(processId);
			}
		});
	}

	private static Map<String, Object> await(Future<Map<String, Object>> run, long waitTimeoutInMillis) throws BpmProcessException {
		try {
			return run.get(waitTimeoutInMillis, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			throw new BpmProcessTimeoutException("Process did not end in " + waitTimeoutInMillis + " ms", e);
		} catch (ExecutionException e) {
			throw new BpmProcessExecutionException(e.getCause().getMessage(), e.getCause());
		} catch (InterruptedException e) {
			throw new BpmProcessExecutionException("Interrupted while waiting for the process", e);
		}
	}
}
