/*
 * Holds only a request body, fixed at build time; ClientBuilder starts from an empty string, and
 * each addBodyParams call replaces the body rather than adding to it.
 */
package com.fenvabex.network.http;

public class HttpRequest {
    private final String body;

    private HttpRequest(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public static class ClientBuilder {
        private String body = "";

        public ClientBuilder addBodyParams(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(body);
        }
    }
}
