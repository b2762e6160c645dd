/*
 * Forwards the current thread's MDC trace id as a header on each outgoing Jersey client request,
 * then passes the request to the next filter.
 */
package se.mirolio.setrace.jersey.client;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

import org.slf4j.MDC;

import se.mirolio.setrace.jersey.MDCKeys;

class RequestTraceIdClientFilter extends ClientFilter {

    @Override
    public ClientResponse handle(ClientRequest cr) throws ClientHandlerException {
        String requestTraceId = MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
        // putSingle replaces any earlier value, so the header carries one id.
        cr.getHeaders().putSingle(MDCKeys.REQUEST_TRACE_ID_NAME, requestTraceId);
        return getNext().handle(cr);
    }
}
