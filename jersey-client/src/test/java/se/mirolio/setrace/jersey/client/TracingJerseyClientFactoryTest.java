/*
 * Checks that all three ways of getting a client from TracingJerseyClientFactory send the caller's
 * MDC trace id. The three are create with no arguments, create with a config, and converting an
 * existing plain Client. A resource on a local JDK HTTP server reads the id back through
 * ServletRequestTraceIdFilter and returns it.
 */
package se.mirolio.setrace.jersey.client;

import static org.junit.Assert.assertEquals;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.ResourceFilters;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.junit.Test;
import org.slf4j.MDC;

import se.mirolio.setrace.jersey.MDCKeys;
import se.mirolio.setrace.jersey.ServletRequestTraceIdFilter;

public class TracingJerseyClientFactoryTest {

  @Path("trace")
  public static class TraceResource {
    @GET
    @ResourceFilters(ServletRequestTraceIdFilter.class)
    public String get() {
      // Returns the id the filter placed in the MDC, so the response body is exactly what the
      // server saw.
      return MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
    }
  }

  @Test
  public void factoryClientsCarryTheCallersIdToTheServerFilter() throws Exception {
    ResourceConfig config = new DefaultResourceConfig(TraceResource.class);
    config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ContainerFactory.createContainer(HttpHandler.class, config));
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/trace";
    TracingJerseyClientFactory factory = new TracingJerseyClientFactory();
    // Set on the calling thread before any client is used, because the clients take the id to send
    // from this thread's MDC.
    MDC.put(MDCKeys.REQUEST_TRACE_ID_NAME, "factory-1");
    try {
      assertEquals("factory-1", factory.create().resource(url).get(String.class));
      assertEquals("factory-1", factory.create(new DefaultClientConfig()).resource(url).get(String.class));
      // Built without the factory, to show that convertToTracingClient adds id sending to a client
      // created elsewhere.
      Client plain = Client.create();
      assertEquals("factory-1", factory.convertToTracingClient(plain).resource(url).get(String.class));
    } finally {
      // Removed so the id cannot leak into other tests that run on the same thread.
      MDC.remove(MDCKeys.REQUEST_TRACE_ID_NAME);
      server.stop(0);
    }
  }
}
