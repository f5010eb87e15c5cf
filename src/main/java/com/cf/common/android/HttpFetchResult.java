/*
 * Holds the outcome of one HttpFetcher request: status code, content length, response message,
 * header map, and either the whole body as bytes or the open input stream, depending on how the
 * fetch was made. Fields not reached before an error keep their defaults of 0, empty or null. A
 * status code of 0 therefore means no response was read.
 */
package com.cf.common.android;

import java.io.InputStream;
import java.util.HashMap;

public class HttpFetchResult {

    final HttpFetcher owner;
    private int statusCode=0;
    private int contentLength=0;
    private String message="";
    private HashMap headers= new HashMap();
    private byte body[]=null;
    private InputStream stream=null;

    public HttpFetchResult(HttpFetcher owner) {
        this.owner = owner;
    }

    public void setStatusCode(int code) {
        this.statusCode = code;
    }

    public void setContentLength(int length) {
        this.contentLength = length;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }

    public void setBody(byte body[]) {
        this.body = body;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getStream() {
        return stream;
    }

}
