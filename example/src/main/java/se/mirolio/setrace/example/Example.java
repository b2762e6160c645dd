package se.mirolio.setrace.example;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.spi.container.ResourceFilters;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.logging.Level;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.slf4j.MDC;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import se.mirolio.setrace.jersey.MDCKeys;
import se.mirolio.setrace.jersey.RequestTracingJerseyClient;
import se.mirolio.setrace.jersey.ServletRequestTraceIdFilter;
import se.mirolio.setrace.jersey.client.TracingJerseyClientFactory;
import se.mirolio.setrace.logging.LogLevel;
import se.mirolio.setrace.logging.TraceLevel;

/**
 * Sends one request per argument, with that argument as the caller's trace id (an empty one means
 * none), to a Jersey resource on 127.0.0.1 whose Spring service is traced by the library.
 */
public class Example {

  /**
   * Held in a static field so the java.util.logging logger stays strongly referenced; a logger
   * reachable only by name can be garbage collected and lose the level set in main.
   */
  private static final java.util.logging.Logger JERSEY = java.util.logging.Logger.getLogger("com.sun.jersey");

  /** Has no interface, so the auto proxy creator checks it with cglib. */
  public static class GreetingService {
    public String greet(String name) {
      return "Hello " + name;
    }

    /**
     * Raises the before and return entries for this method to INFO and a thrown exception to WARN,
     * in place of the default levels the other methods get.
     */
    @TraceLevel(beforeLevel = LogLevel.INFO, returnLevel = LogLevel.INFO, throwsLevel = LogLevel.WARN)
    public int length(String text) {
      return text.length();
    }

    /**
     * Always throws, so every request also produces a traced exception entry, which the resource
     * then swallows.
     */
    public void check(String id) {
      throw new IllegalArgumentException("no order " + id);
    }

    /** Named in the logger's excluded method names, so never traced. */
    public String secret() {
      return "hidden";
    }
  }

  @Path("orders")
  public static class OrderResource {
    private final GreetingService service;

    /**
     * Takes the bean from the Spring context instead of creating one, so calls pass through the
     * proxy the context put around it.
     */
    public OrderResource(GreetingService service) {
      this.service = service;
    }

    /**
     * The named filter runs before get and puts a trace id into the MDC, either taken from the
     * request or generated when there is none, which get then reads back.
     */
    @GET
    @ResourceFilters(ServletRequestTraceIdFilter.class)
    public String get() {
      String id = MDC.get(MDCKeys.REQUEST_TRACE_ID_NAME);
      service.greet(id);
      service.length(id);
      service.secret();
      try {
        service.check(id);
      } catch (IllegalArgumentException e) {
        // traced by the logger
      }
      // Returning the id lets the client print the value it sent next to the value the server
      // used.
      return id;
    }
  }

  public static void main(String[] args) throws Exception {
    // Hides Jersey's INFO startup messages so only the printed result lines remain.
    JERSEY.setLevel(Level.WARNING);
    ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
    DefaultResourceConfig config = new DefaultResourceConfig();
    // Registered as a ready-made singleton because OrderResource has no no-argument constructor
    // for Jersey to call.
    config.getSingletons().add(new OrderResource(context.getBean(GreetingService.class)));
    // Port 0 lets the operating system pick a free port, which is read back through getAddress
    // when the URL is built.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ContainerFactory.createContainer(HttpHandler.class, config));
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders";
    // i % 2 picks between these two, so with arguments a, b and c the first and third requests go
    // through RequestTracingJerseyClient and the second through the factory-made client.
    Client[] clients = {new RequestTracingJerseyClient(), new TracingJerseyClientFactory().create()};
    try {
      for (int i = 0; i < args.length; i++) {
        // An empty argument removes the key instead of storing an empty id, so the server side has
        // to produce its own id.
        if (args[i].isEmpty()) {
          MDC.remove(MDCKeys.REQUEST_TRACE_ID_NAME);
        } else {
          MDC.put(MDCKeys.REQUEST_TRACE_ID_NAME, args[i]);
        }
        Client client = clients[i % 2];
        String answer = client.resource(url).get(String.class);
        // This label has to follow the same order as the clients array for the printed line to be
        // correct.
        String sender = i % 2 == 0 ? "RequestTracingJerseyClient" : "TracingJerseyClientFactory";
        System.out.println("sent '" + args[i] + "' through " + sender + ", server saw " + answer);
      }
    } finally {
      // Zero means the server stops at once without waiting for exchanges that are still in
      // progress.
      server.stop(0);
      context.close();
    }
  }
}
