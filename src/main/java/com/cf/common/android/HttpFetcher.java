/*
 * Performs blocking HTTP requests through HttpURLConnection from one lazily created shared
 * instance. fetch opens the connection and asks for an uncompressed body. It applies the method,
 * timeouts and any stored request headers, then copies status, message, length and headers into an
 * HttpFetchResult. With isBody the whole body is read into bytes and the stream closed; without it
 * the open stream is handed to the caller, who must close it. Malformed URLs and I/O errors are
 * printed, and the partly filled result is returned instead of an exception.
 */
package com.cf.common.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpFetcher {

    private static HttpFetcher instance = null;
    /**
     * Both timeouts are in milliseconds, so connecting and each read may wait up to 30 seconds.
     */
    private final int timeout = 30000;
    private int connectTimeout = 30000;
    private HashMap requestHeaders = null;

    private HttpFetcher() {}

    public static HttpFetcher getInstance() {
        HttpFetcher self;
        if (instance != null ) {
            self = instance;
        } else {
            instance = new HttpFetcher();
            self = instance;
        }
        return self;
    }

    public HttpFetchResult fetch (
        String method,
        String urlString,
        boolean isBody
    ) {

        HttpFetchResult response = new HttpFetchResult(this);

        try {

            URL url = new URL(urlString);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // 'identity' asks the server for no content coding, so the bytes read are the body as
            // sent rather than a compressed form.
            httpConnection.setRequestProperty("Accept-Encoding", "identity");

            httpConnection.setRequestMethod(method);

            httpConnection.setConnectTimeout(connectTimeout);
            httpConnection.setReadTimeout(timeout);

            if (requestHeaders != null) {
                Iterator<Map.Entry<String, String>> it = requestHeaders.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String, String> set = it.next();
                    httpConnection.setRequestProperty(set.getKey(), set.getValue());
                }
            }

            httpConnection.connect();
            httpConnection.getHeaderFields();

            response.setStatusCode(httpConnection.getResponseCode());
            response.setMessage(httpConnection.getResponseMessage());
            response.setContentLength(httpConnection.getContentLength());

            Map<String, List<String>> headers = httpConnection.getHeaderFields();
            if (headers != null) {

                Iterator<String> it = headers.keySet().iterator();
                HashMap headerMap = new HashMap();
                while(it.hasNext()){
                    String key = it.next();
                    headerMap.put(key, headers.get(key));
                }

                response.setHeaders(headerMap);
            }

            // For error statuses, 400 and above, HttpURLConnection throws IOException here, so
            // status, message and headers are set but body and stream stay null.
            InputStream input = httpConnection.getInputStream();
            if (input != null) {

                if (isBody) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte buffer[] = new byte[1024];

                    // read returns -1 at end of stream. Chunks of up to 1024 bytes are appended in
                    // order, so a 2500-byte body arrives as 1024, 1024 and 452.
                    while (true) {
                        int size = input.read(buffer);
                        if (size < 0) {
                            break;
                        }
                        baos.write(buffer, 0, size);
                    }
                    response.setBody(baos.toByteArray());
                    input.close();

                } else {
                    // The caller now owns this stream and must close it; the connection is not
                    // disconnected here.
                    response.setStream(input);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

}
