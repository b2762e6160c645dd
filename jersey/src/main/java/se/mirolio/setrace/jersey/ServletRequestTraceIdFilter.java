/*
 * Attaches trace-id handling to Jersey resources by supplying a request filter, which puts the
 * client's trace-id header into the SLF4J MDC or generates one from the request path plus a
 * counter.
 */
package se.mirolio.setrace.jersey;

import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;

/**
 * A Jersey ResourceFilter (see http://jersey.java.net)
 */
public class ServletRequestTraceIdFilter implements ResourceFilter {

	/**
	 * The ContainerRequestFilter
	 */
	private ServletRequestTraceIdRequestFilter requestFilter = new ServletRequestTraceIdRequestFilter();
	
	/* (non-Javadoc)
	 * @see com.sun.jersey.spi.container.ResourceFilter#getRequestFilter()
	 */
	@Override
	public ContainerRequestFilter getRequestFilter()
	{
		// Returns the same instance on every call, so its counter is shared by every request this
		// filter handles.
		return requestFilter;
	}

	/* (non-Javadoc)
	 * @see com.sun.jersey.spi.container.ResourceFilter#getResponseFilter()
	 */
	@Override
	public ContainerResponseFilter getResponseFilter()
	{
		// Null means no response-side filtering.
		return null;
	}
}
