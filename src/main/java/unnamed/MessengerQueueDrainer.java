/*
 * Drains a connection's request queue one request at a time while the connection's state is 2.
 * Under the connection's lock, each request is taken off the queue, recorded in pendingRequests by
 * its id and given a 30-second RequestTimeoutTask on the client's executor. The lock is then
 * released before the message is built and sent through the connection's sender. The loop ends
 * when the state changes, or when the queue is empty, in which case onQueueDrained is called under
 * the lock.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Processes as many requests as we can in a row
 */
public final class MessengerQueueDrainer implements Runnable {

    public final MessengerConnection client;

    public MessengerQueueDrainer(MessengerConnection client) {
        this.client = client;
    }

    @Override
    public final void run() {
        MessengerConnection client = this.client;
        while (true) {
            IpcRequest request;
            synchronized(client) {
                // Checked again on every pass, so a state change made by another thread stops
                // draining before the next request is taken.
                if (client.state != 2) {
                    return;
                }
                if (client.requestQueue.isEmpty()) {
                    client.onQueueDrained();
                    return;
                }

                request = client.requestQueue.poll();
                // Registering the request before sending it lets a reply or the timeout task find
                // it by its id.
                client.pendingRequests.put(request.requestId, request);
                MessengerIpcClient.getExecutor(client.ipcClient).schedule(new RequestTimeoutTask(client, request), 30L, TimeUnit.SECONDS);
            }

            // Level 3 is Log.DEBUG; the request string is only built when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("MessengerIpcClient", 3)) {
                String requestString = String.valueOf(request);
                int length = requestString.length();
                Log.d("MessengerIpcClient", new StringBuilder(length + 8).append("Sending ").append(requestString).toString());
            }

            Context context = MessengerIpcClient.getContext(client.ipcClient);
            Messenger messenger = client.messenger;
            Message message = Message.obtain();
            message.what = request.what;
            // arg1 carries the request id for matching the reply, and replyTo is the connection's
            // own messenger, so the remote side knows where to answer.
            message.arg1 = request.requestId;
            message.replyTo = messenger;
            Bundle bundle = new Bundle();
            bundle.putBoolean("oneWay", request.isOneWay());
            bundle.putString("pkg", context.getPackageName());
            bundle.putBundle("data", request.data);
            message.setData(bundle);

            try {
                client.sender.send(message);
            } catch (RemoteException exception) {
                // A send failure is reported through fail with code 2, and the loop then returns
                // to the state check.
                client.fail(2, exception.getMessage());
            }
        }
    }
}
