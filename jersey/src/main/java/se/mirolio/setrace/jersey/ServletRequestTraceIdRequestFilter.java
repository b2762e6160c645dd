package se.mirolio.setrace.jersey;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.MDC;

// TODO remove from MDC on response

public class ServletRequestTraceIdRequestFilter implements ContainerRequestFilter
{
	/**
	 * Sequence number appended to generated ids, starting at the current time
	 */
	protected AtomicLong counter = new AtomicLong(System.currentTimeMillis());

	/* (non-Javadoc)
	 * @see com.sun.jersey.spi.container.ContainerRequestFilter#filter(com.sun.jersey.spi.container.ContainerRequest)
	 */
	@Override
	public ContainerRequest filter(ContainerRequest request) {
		
		// Check if client provided a value...
		String requestTraceId = request.getHeaderValue(MDCKeys.REQUEST_TRACE_ID_NAME);
		
		// ...or generate a new one
		if (requestTraceId == null || requestTraceId.equals(""))
		{
			// An empty header counts as absent.
			requestTraceId = generateRequestTraceId(request);
		}
		
		// The MDC is per thread, so only this thread's later log lines carry the id.
		MDC.put(MDCKeys.REQUEST_TRACE_ID_NAME, requestTraceId);
		
		return request;
	}

	/**
	 * @param request the request to generate a request trace id for
	 * @return the generated request trace id
	 */
	protected String generateRequestTraceId(ContainerRequest request) {

		final String path = request.getPath(true);
		// Atomic increment keeps suffixes distinct across concurrent requests; with the counter
		// seeded at N, the first id is "<path>_(N+1)".
		return path + "_" + counter.incrementAndGet();
	}

}
