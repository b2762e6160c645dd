package se.mirolio.setrace.jersey;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;

/**
 * Jersey client that sends the current request trace id as a header with every request.
 * 
 */
public class RequestTracingJerseyClient extends Client implements TracingJerseyBasedClient {

  /**
   * One shared instance for all clients; the filter keeps no fields of its own.
   */
  public static final ClientFilter FILTER = new RequestTraceIdClientFilter();
  
  public RequestTracingJerseyClient() {
    // Every constructor must add the filter, or that client sends no trace header.
    addFilter(FILTER);
  }

  // URLConnectionClientHandler is used to process requests
  public RequestTracingJerseyClient(ClientConfig config) {
    super(new URLConnectionClientHandler(), config);
    addFilter(FILTER);
  }
}
