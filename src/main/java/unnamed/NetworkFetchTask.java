/*
 * Performs one HTTP request on a worker thread and reports the outcome through a callback posted
 * on the executor service's scheduler. The constructor checks the key, URL and callback. run then
 * opens the connection, applies timeouts, headers and an optional body, reads the whole response
 * into memory and hands the code, body and headers to notifyResult. Once the try block starts,
 * each path (success, IOException or any other throwable) ends in exactly one notifyResult call,
 * made after disconnecting any connection that reached the configured stage.
 */
package unnamed;

import androidx.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

@WorkerThread
public final class NetworkFetchTask implements Runnable {
    public final ResponseCallback callback;
    public final String key;
    public final URL url;
    public final NetworkExecutor dispatcher;
    private final byte[] body;
    private final Map headers;

    /**
     * Key, URL and callback are checked before any network work; body and headers may be null, and
     * run checks both.
     */
    public NetworkFetchTask(NetworkExecutor networkExecutor, String key, URL url, byte[] body, Map headers, ResponseCallback responseCallback, byte[] extra) {
        this.dispatcher = networkExecutor;
        Preconditions4.checkNotEmpty(key);
        Preconditions4.checkNotNull(url);
        Preconditions4.checkNotNull(responseCallback);
        this.url = url;
        this.callback = responseCallback;
        this.key = key;
        this.body = body;
        this.headers = headers;
    }

    /**
     * Delivers on the scheduler rather than the worker thread, passing the key so the receiver can
     * tell requests apart. The exception is null on success, and the body is null whenever the
     * body was not fully read.
     */
    public final void notifyResult(int responseCode, Exception exception, byte[] body, Map headers) {
        this.dispatcher.service.getScheduler().post(() -> {
            this.callback.receiver.onCompleted(this.key, responseCode, exception, body, headers);
        });
    }

    @Override
    public final void run() {
        this.dispatcher.ensureInitialized();
        int responseCode = 0;
        Map<String, List<String>> headers = null;
        HttpURLConnection httpURLConnection = null;
        byte[] body;
        try {
            NetworkExecutor networkExecutor = this.dispatcher;
            URLConnection urlConnection = this.url.openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("Failed to obtain HTTP connection");
            }
            HttpURLConnection newConnection = (HttpURLConnection) urlConnection;
            newConnection.setDefaultUseCaches(false);
            networkExecutor.service.getConfig();
            newConnection.setConnectTimeout(60000);
            networkExecutor.service.getConfig();
            newConnection.setReadTimeout(61000);
            // Redirects are not followed, so a 3xx code and its headers reach the callback as they
            // are.
            newConnection.setInstanceFollowRedirects(false);
            newConnection.setDoInput(true);
            if (this.headers != null) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) this.headers).entrySet()) {
                    newConnection.addRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            // Fixed-length mode sends a known Content-Length and streams the body; it has to be
            // set before the output stream is opened.
            if (this.body != null) {
                newConnection.setDoOutput(true);
                newConnection.setFixedLengthStreamingMode(this.body.length);
            }
            // Only kept once fully configured, so a failed setup is not disconnected
            httpURLConnection = newConnection;
            if (this.body != null) {
                OutputStream requestStream = httpURLConnection.getOutputStream();
                try {
                    requestStream.write(this.body);
                } finally {
                    requestStream.close();
                }
            }
            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line. The headers are read right after, so both are already set if reading the body
            // fails.
            responseCode = httpURLConnection.getResponseCode();
            headers = httpURLConnection.getHeaderFields();
            InputStream inputStream = null;
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // For error statuses such as 404, getInputStream throws an IOException, so the
                // callback gets the code and headers but a null body.
                inputStream = httpURLConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                // Reads in 1 KB blocks until end of stream and keeps the full body in memory.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
                body = outputStream.toByteArray();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException iOException) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            this.notifyResult(responseCode, iOException, null, headers);
            return;
        } catch (Throwable throwable) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            this.notifyResult(responseCode, null, null, headers);
            throw throwable;
        }
        // Reached only after a complete read, so the connection is non-null here.
        httpURLConnection.disconnect();
        this.notifyResult(responseCode, null, body, headers);
    }
}
