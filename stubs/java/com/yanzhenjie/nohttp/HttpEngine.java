// Stand-in for the NoHttp library (not served by any registry): sends a request over
// java.net.HttpURLConnection. It applies the timeouts of the NoHttp configuration and the request's
// TLS settings, sends the cookies of the configured CookieManager and stores the cookies of the
// response in it, and maps connection failures to the library's error classes.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpEngine {

    private HttpEngine() {
    }

    /**
     * Opens the connection, sends the request and reads the status and headers. The caller reads
     * the body from the returned exchange and closes it.
     */
    public static Exchange execute(BasicRequest request) throws IOException {
        InitializationConfig config = NoHttp.getInitializeConfig();
        String address = request.buildUrl();
        URL url = new URL(address);
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new MalformedURLException("Not an HTTP address: " + address);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        request.attach(connection);
        try {
            if (request.isCanceled()) {
                throw new IOException("The request was canceled: " + address);
            }
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getRequestMethod().name());
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                if (request.getSSLSocketFactory() != null) {
                    https.setSSLSocketFactory(request.getSSLSocketFactory());
                }
                if (request.getHostnameVerifier() != null) {
                    https.setHostnameVerifier(request.getHostnameVerifier());
                }
            }
            Map<String, String> extraHeaders = request.getHeaders();
            if (!extraHeaders.containsKey("Accept-Encoding")) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            URI uri = cookieUri(url);
            CookieManager cookieManager = config.getCookieManager();
            if (uri != null) {
                sendCookies(cookieManager, uri, connection);
            }
            Logger.d("Request: " + request.getRequestMethod() + " " + address);

            if (request.hasBody()) {
                BasicRequest.Body body = request.createBody();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.contentType());
                long length = body.length();
                if (length >= 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(8192);
                }
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                    out.flush();
                } finally {
                    IOUtils.closeQuietly(out);
                }
            }

            int code = connection.getResponseCode();
            Map<String, List<String>> fields = connection.getHeaderFields();
            if (uri != null) {
                cookieManager.put(uri, fields);
            }
            Headers headers = new Headers(code, fields);
            Logger.d("Response: " + address + " " + headers);
            return new Exchange(request, connection, headers);
        } catch (IOException | RuntimeException e) {
            connection.disconnect();
            request.attach(null);
            throw e;
        }
    }

    private static void sendCookies(CookieManager manager, URI uri, HttpURLConnection connection)
            throws IOException {
        Map<String, List<String>> cookies =
                manager.get(uri, new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
            List<String> values = entry.getValue();
            if (entry.getKey() == null || values == null || values.isEmpty()) {
                continue;
            }
            StringBuilder joined = new StringBuilder();
            for (String value : values) {
                appendPlainCookies(joined, value);
            }
            if (joined.length() > 0) {
                connection.setRequestProperty(entry.getKey(), joined.toString());
            }
        }
    }

    /**
     * CookieManager writes a cookie that came with Max-Age in the RFC 2965 form
     * ({@code $Version="1"; name="value";$Path="/"}). Servers expect the plain form, so the
     * attributes starting with $ are left out and the quotes around the value are taken off.
     */
    private static void appendPlainCookies(StringBuilder joined, String header) {
        for (String piece : header.split(";")) {
            String item = piece.trim();
            if (item.length() == 0 || item.charAt(0) == '$') {
                continue;
            }
            int equals = item.indexOf('=');
            String name = equals < 0 ? item : item.substring(0, equals).trim();
            String value = equals < 0 ? "" : item.substring(equals + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (joined.length() > 0) {
                joined.append("; ");
            }
            joined.append(name).append('=').append(value);
        }
    }

    /** The URI cookies are matched against: scheme, host, port and path. */
    private static URI cookieUri(URL url) {
        try {
            String path = url.getPath() == null || url.getPath().length() == 0 ? "/" : url.getPath();
            return new URI(url.getProtocol(), null, url.getHost(), url.getPort(), path, null, null);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * The library's error for a failure of the connection: SocketTimeoutException → TimeoutError,
     * UnknownHostException → UnKnownHostError, MalformedURLException → URLError, any other
     * IOException → NetworkError. A ProtocolException is passed on as it is, since the app tells
     * it apart. Other exceptions are returned unchanged.
     */
    public static Exception translate(Exception e) {
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(message, e);
        } else if (e instanceof UnknownHostException) {
            return new UnKnownHostError(message, e);
        } else if (e instanceof MalformedURLException) {
            return new URLError(message, e);
        } else if (e instanceof ProtocolException) {
            return e;
        } else if (e instanceof IOException) {
            return new NetworkError(message, e);
        }
        return e;
    }

    /** An answered request: its headers and the still open body. */
    public static final class Exchange implements Closeable {
        private final BasicRequest request;
        private final HttpURLConnection connection;
        private final Headers headers;

        Exchange(BasicRequest request, HttpURLConnection connection, Headers headers) {
            this.request = request;
            this.connection = connection;
            this.headers = headers;
        }

        public Headers getHeaders() {
            return headers;
        }

        /** The response body (the error body for a status of 400 and above), gunzipped. */
        public InputStream openBody() throws IOException {
            int code = headers.getResponseCode();
            InputStream in;
            if (code >= 400) {
                in = connection.getErrorStream();
            } else {
                in = connection.getInputStream();
            }
            if (in == null) {
                return new ByteArrayInputStream(new byte[0]);
            }
            if ("gzip".equalsIgnoreCase(headers.getContentEncoding())) {
                try {
                    in = new GZIPInputStream(in);
                } catch (EOFException empty) {
                    return new ByteArrayInputStream(new byte[0]);
                }
            }
            return in;
        }

        public byte[] readBody() throws IOException {
            InputStream in = openBody();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                IOUtils.closeQuietly(in);
            }
        }

        @Override
        public void close() {
            connection.disconnect();
            request.attach(null);
        }
    }
}
