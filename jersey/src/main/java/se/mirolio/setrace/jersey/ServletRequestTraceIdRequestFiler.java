package se.mirolio.setrace.jersey;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;

import org.slf4j.MDC;

class ServletRequestTraceIdRequestFiler implements ContainerRequestFilter {

  @Override
  public ContainerRequest filter(ContainerRequest request) {
    String requestTraceId = request.getHeaderValue(MDCKeys.REQUEST_TRACE_ID_NAME);
    // An empty header counts as missing and gets a fresh id.
    if (requestTraceId == null || requestTraceId.equals("")) {
      // Generate if not found in request
      requestTraceId = generateRequestTraceId(request.getPath(true));
    }

    // Add to MDC
    MDC.put(MDCKeys.REQUEST_TRACE_ID_NAME, requestTraceId);
    return request;
  }

  /**
   * Generate a requestTraceId from a base name and the current timestamp.
   * 
   * @param baseName
   *        a base name for the id
   * @return a requestTraceId based on current timestamp
   */
  private String generateRequestTraceId(String baseName) {
    // For example, path "orders" at 1000 ms gives "orders_1000". Two requests to one path in the
    // same millisecond get the same id.
    return baseName + "_" + System.currentTimeMillis();
  }

}
