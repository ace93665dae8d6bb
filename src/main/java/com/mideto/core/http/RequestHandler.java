package com.mideto.core.http;

import com.mideto.core.exception.MidetoException;
import com.mideto.core.exception.MidetoRuntimeException;
import com.mideto.core.logging.Benchmark;
import com.mideto.core.logging.Logger;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Template for one HTTP call: prepare, send, then parse. D is the request payload and R the parsed
 * result.
 */
public abstract class RequestHandler<D, R> {
    private final RestTemplate restTemplate;

    public RequestHandler(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }


    /**
     * Performs the HTTP request to the defined end point
     */
    public R execute(D data, String url) throws SocketTimeoutException, ConnectionTimeoutException, MidetoException {
        // Timing starts here, so each logged tat covers preparing, sending and parsing.
        Long start = Benchmark.start();
        Logger.builder("About to make request to :: " + url).info();
        try {
            // Formulate request
            HttpEntity<D> request = prepareRequest(data, url);
            ResponseEntity<String> responseEntity = send(request, url);
            R response = processResponse(responseEntity);
            Logger.builder("HTTP request to " + url + " executed successfuly.").start(start).info();
            return response;
        } catch (HttpStatusCodeException exception) {
            // We could be receiving an error response
            String error = "Non success status code response " + exception.getRawStatusCode();
            Logger.builder(error).exception(exception).start(start).error();

            // With RestTemplate's default error handler, 4xx and 5xx replies arrive as this
            // exception. Rebuilding the entity lets parseResponse handle error bodies like normal
            // ones. A MidetoException thrown during that parse escapes directly, because the
            // later catch clauses do not cover it.
            ResponseEntity<String> responseEntity = new ResponseEntity<>(exception.getResponseBodyAsString(),
                    exception.getResponseHeaders(), exception.getStatusCode());

            return processResponse(responseEntity);
        } catch (ResourceAccessException exception) {
            // ResourceAccessException covers any I/O failure, not only timeouts. All of them are
            // reported as SocketTimeoutException.
            String error = "Timeout occured when sending.";
            Logger.builder(error).exception(exception).start(start).error();
            throw new SocketTimeoutException(error, exception);
        } catch (MidetoRuntimeException | MidetoException exception) {
            //rethrow our errors
            throw exception;
        } catch (Exception exception) {
            // Reached only for exceptions not matched above. Our own exceptions were already
            // rethrown unwrapped; everything else is wrapped once.
            String error = "Exception occured when sending.";
            Logger.builder(error).exception(exception).start(start).error();
            throw new MidetoException(error, exception);
        }
    }

    /**
     * Process the response received from the external endpoint / target system
     */
    private R processResponse(ResponseEntity<String> response) throws MidetoException {
        // The full body is logged at info level for every response, error replies included.
        Logger.builder("Returned status ::" + response.getStatusCodeValue() +
                " :: message :: " + response.getBody()).info();
        return parseResponse(response);
    }

    /**
     * Override this to read headers from the entity. By default only the body and status code are
     * passed on.
     */
    protected R parseResponse(ResponseEntity<String> response) throws MidetoException {
        return parseResponse(response.getBody(), response.getStatusCodeValue());
    }

    /**
     * Sends the request to the specified URL probably using the exposed {RestTemplate} instance.
     *
     * @param request The request object
     */
    protected abstract ResponseEntity<String> send(HttpEntity<D> request, String url);


    /**
     * Prepares the request before sending it off to the url.
     */
    protected abstract HttpEntity<D> prepareRequest(D data, String url) throws MidetoException;


    /**
     * Parses the response and converts it to the expected object and returns it.
     */
    protected abstract R parseResponse(String response, Integer responseStatusCode) throws MidetoException;


    /**
     * The instance of {@link RestTemplate} that can be used to send the request.
     */
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
}
