/*
 * Builds Jersey clients that send the trace-id header by attaching one shared filter instance to
 * new or supplied clients.
 */
package se.mirolio.setrace.jersey.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.filter.ClientFilter;

public class TracingJerseyClientFactory {

  public static final ClientFilter FILTER = new RequestTraceIdClientFilter(); // stateless filter

    /**
     * Changes the given client in place and returns that same instance.
     */
    public Client convertToTracingClient(Client client) {
        client.addFilter(FILTER);
        return client;
    }

    /**
   * @see Client#create()
   */
  public Client create() {
    return convertToTracingClient(Client.create());
  }

  public Client create(ClientConfig clientConfig) {
    return convertToTracingClient(Client.create(clientConfig));
  }

}
