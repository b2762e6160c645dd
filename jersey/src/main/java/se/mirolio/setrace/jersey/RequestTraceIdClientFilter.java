/*
 * Copies the current thread's SLF4J MDC trace id into a same-named header on each outgoing Jersey
 * client request, then hands the request to the next filter.
 */
package se.mirolio.setrace.jersey;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

import org.slf4j.MDC;

class RequestTraceIdClientFilter extends ClientFilter {

  @Override
  public ClientResponse handle(ClientRequest cr) throws ClientHandlerException {
    String requestTraceId = MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
    // putSingle replaces any value already set under this header name.
    cr.getHeaders().putSingle(MDCKeys.REQUEST_TRACE_ID_NAME, requestTraceId);
    return getNext().handle(cr);
  }

}
