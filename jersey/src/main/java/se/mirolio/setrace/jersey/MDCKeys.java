package se.mirolio.setrace.jersey;

/**
 * Request scoped keys for use with SLF4J Mapped Diagnostic Context.
 * 
 */
public class MDCKeys {
  /**
   * Used both as the MDC key and as the HTTP header name that carries the id.
   */
  public static final String REQUEST_TRACE_ID_NAME = "requestTraceId";
}
