package org.yamj.api.common.http;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Interface to describe the behaviour of a common HTTP client
 */
public interface CommonHttpClient extends HttpClient {

    /**
     * Sets the proxy properties for the HttpClient
     * 
     * @param proxyHost
     * @param proxyPort
     * @param proxyUsername
     * @param proxyPassword
     */
    void setProxy(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword);

    /**
     * Specify the connection timout for the HttpClient
     * 
     * @param connectionTimeout
     * @param socketTimeout
     */
    void setTimeouts(int connectionTimeout, int socketTimeout);
    
    /**
     * Return the content of the page pointed to by the url
     * 
     * @param url
     * @return the page content
     * @throws IOException
     */
    String requestContent(URL url) throws IOException;

    /**
     * Request the resource using the HttpClient
     * 
     * @param url
     * @return the resource entity
     * @throws IOException
     */
    HttpEntity requestResource(URL url) throws IOException;
    
    /**
     * Return the content of the page pointed to by the url
     * 
     * @param url
     * @return the page content
     * @throws IOException
     */
    String requestContent(String url) throws IOException;

    /**
     * Request the resource using the HttpClient
     * 
     * @param url
     * @return the resource entity
     * @throws IOException
     */
    HttpEntity requestResource(String url) throws IOException;
    
    /**
     * Return the content of the page pointed to by the uri
     * 
     * @param uri
     * @return the page content
     * @throws IOException
     */
    String requestContent(URI uri) throws IOException;

    /**
     * Request the resource using the HttpClient
     * 
     * @param uri
     * @return the resource entity
     * @throws IOException
     */
    HttpEntity requestResource(URI uri) throws IOException;
    
    /**
     * Return the content of the page pointed to by the url
     * 
     * @param url
     * @param charset
     * @return the page content
     * @throws IOException
     */
    String requestContent(URL url, Charset charset) throws IOException;

    /**
     * Return the content of the page pointed to by the url
     * 
     * @param url
     * @param charset
     * @return the page content
     * @throws IOException
     */
    String requestContent(String url, Charset charset) throws IOException;
    
    /**
     * Return the content of the page pointed to by the uri
     * 
     * @param uri
     * @param charset
     * @return the page content
     * @throws IOException
     */
    String requestContent(URI uri, Charset charset) throws IOException;

    /**
     * Return the content of the page pointed to by the request
     * 
     * @param request
     * @return the page content
     * @throws IOException
     */
    String requestContent(HttpGet request) throws IOException;

    /**
     * Request the resource using the HttpClient
     * 
     * @param request
     * @return the resource entity
     * @throws IOException
     */
    HttpEntity requestResource(HttpGet request) throws IOException;

    /**
     * Return the content of the page pointed to by the request
     * 
     * @param request
     * @param charset
     * @return the page content
     * @throws IOException
     */
    String requestContent(HttpGet request, Charset charset) throws IOException;

}
