/*
 * Declares the public operations of a Jersey 1 Client, plus its ClientHandler handle method, so
 * that callers can depend on a tracing client without naming a concrete class. A subclass of
 * Client gets every method here by inheritance, which is how RequestTracingJerseyClient implements
 * it. Requests built through the resource methods then carry the trace-id header that its filter
 * adds.
 */
package se.mirolio.setrace.jersey;

import com.sun.jersey.api.client.AsyncViewResource;
import com.sun.jersey.api.client.AsyncWebResource;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.ViewResource;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.client.proxy.ViewProxy;
import com.sun.jersey.spi.MessageBodyWorkers;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.ws.rs.ext.Providers;

/**
 * Client operations offered by a request tracing Jersey client.
 * 
 */
public interface TracingJerseyBasedClient {
  // From Client

  void destroy();
  
  /**
   * Returns the JAX-RS providers registered with the client, which supply the message body readers
   * and writers.
   */
  Providers getProviders();
  
  MessageBodyWorkers getMessageBodyWorkers();
  
  WebResource resource(String u);
  
  WebResource resource(URI u);

  AsyncWebResource asyncResource(String u);

  AsyncWebResource asyncResource(URI u);
  
  ViewResource viewResource(String u);
  
  ViewResource viewResource(URI u);

  AsyncViewResource asyncViewResource(String u);

  AsyncViewResource asyncViewResource(URI u);

  <T> T view(String u, Class<T> c);

  <T> T view(URI u, Class<T> c);

  <T> T view(String u, T viewModel);

  <T> T view(URI u, T viewModel);

  <T> Future<T> asyncView(String u, Class<T> c);

  <T> Future<T> asyncView(URI u, Class<T> c);

  <T> Future<T> asyncView(String u, T viewModel);

  <T> Future<T> asyncView(URI u, T viewModel);

  <T> T view(Class<T> c, ClientResponse cr);

  <T> T view(T viewModel, ClientResponse cr);

  <T> ViewProxy<T> getViewProxy(Class<T> c);
  
  /**
   * Sets the executor that runs the requests started by the async resource and view methods.
   */
  void setExecutorService(ExecutorService executorService);

  ExecutorService getExecutorService();

  Map<String, Object> getProperties();

  void setFollowRedirects(Boolean followRedirects);

  /**
   * Both timeouts are given in milliseconds.
   */
  void setReadTimeout(Integer m);

  void setConnectTimeout(Integer m);

  void setChunkedEncodingSize(Integer size);
  
  // ClientHandler
  ClientResponse handle(ClientRequest cr) throws ClientHandlerException;
  
  void inject(Object o);
}
