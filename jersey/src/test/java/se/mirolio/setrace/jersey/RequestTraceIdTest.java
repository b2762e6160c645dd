package se.mirolio.setrace.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.MDC;

public class RequestTraceIdTest {

  @Path("")
  public static class TraceResource {
    @GET
    @Path("filtered")
    @ResourceFilters(ServletRequestTraceIdFilter.class)
    public String filtered() {
      return MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
    }

    @GET
    @Path("plain")
    public String plain() {
      return MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
    }
  }

  private static HttpServer server;
  private static String base;

  @BeforeClass
  public static void startServer() throws Exception {
    // Jersey's lightweight container on the JDK server, bound to 127.0.0.1 only
    ResourceConfig config = new DefaultResourceConfig(TraceResource.class);
    // Registers the request filter by class name for every resource method, which is the only way
    // "plain" gets an id.
    config.getProperties().put(ResourceConfig.PROPERTY_CONTAINER_REQUEST_FILTERS,
        ServletRequestTraceIdRequestFilter.class.getName());
    config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
    // Port 0 picks a free port, and base is built from the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ContainerFactory.createContainer(HttpHandler.class, config));
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  /**
   * A null header sends no trace header at all, while an empty string sends the header with no
   * value; the first test compares these two cases.
   */
  private static String get(Client client, String path, String header) {
    if (header == null) {
      return client.resource(base + path).get(String.class);
    }
    return client.resource(base + path).header(MDCKeys.REQUEST_TRACE_ID_NAME, header).get(String.class);
  }

  @Test
  public void serverTakesTheHeaderOrGeneratesPathAndRisingNumber() {
    Client client = Client.create();
    assertEquals("order-7", get(client, "filtered", "order-7"));
    // "plain" also adopts the header value, so the container-wide filter reads the header just as
    // the resource filter does.
    assertEquals("order-8", get(client, "plain", "order-8"));
    for (String path : new String[] {"filtered", "plain"}) {
      // Two requests in a row without a usable id, the first with no header and the second with an
      // empty one.
      String missing = get(client, path, null);
      String empty = get(client, path, "");
      // A generated id is the path, an underscore and a number; substring skips the path and the
      // underscore to get the number.
      assertTrue(missing, missing.matches(path + "_\\d+"));
      long n = Long.parseLong(missing.substring(path.length() + 1));
      // If missing is "filtered_41", then n is 41 and the empty-header request right after must
      // return "filtered_42". So an empty header is treated like a missing one, and the counter
      // goes up by one between these two consecutive requests.
      assertEquals(path + "_" + (n + 1), empty);
    }
  }

  @Test
  public void tracingClientSendsTheCallersId() {
    MDC.put(MDCKeys.REQUEST_TRACE_ID_NAME, "client-1");
    try {
      TracingJerseyBasedClient client = new RequestTracingJerseyClient();
      // The two constructors are tried against different paths, so both server filters are shown
      // to receive the id taken from the MDC.
      assertEquals("client-1", client.resource(base + "filtered").get(String.class));
      client = new RequestTracingJerseyClient(new DefaultClientConfig());
      assertEquals("client-1", client.resource(base + "plain").get(String.class));
    } finally {
      MDC.remove(MDCKeys.REQUEST_TRACE_ID_NAME);
    }
    // With the key removed, the client still succeeds and the server falls back to a generated
    // "plain_" id.
    String generated = new RequestTracingJerseyClient().resource(base + "plain").get(String.class);
    assertTrue(generated, generated.startsWith("plain_"));
  }
}
