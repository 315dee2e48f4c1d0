package com.hp.lft.sdk.internal;

import com.google.gson.Gson;
import com.hp.lft.sdk.GeneralLeanFtException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's client of the automation engine: each message is one line of JSON over a TCP
 * connection, {"name": ..., "data": {...}}, and each reply one line, {"status": code, "data":
 * {...}}, where a code other than 0 is an error whose data holds "ErrorMessage".
 * <p>
 * The engine's address is "host:port", from the system property {@value #ADDRESS_PROPERTY}, else
 * the environment variable {@value #ADDRESS_VARIABLE}, else {@value #DEFAULT_ADDRESS}; it is read
 * each time the client connects.
 */
public class CommunicationClient {
    public static final String ADDRESS_PROPERTY = "lft.engine.address";
    public static final String ADDRESS_VARIABLE = "LFT_ENGINE_ADDRESS";
    public static final String DEFAULT_ADDRESS = "localhost:5095";

    private final Gson gson = new Gson();
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;

    static String getEngineAddress() {
        String address = System.getProperty(ADDRESS_PROPERTY, System.getenv(ADDRESS_VARIABLE));
        return address == null || address.isEmpty() ? DEFAULT_ADDRESS : address;
    }

    /**
     * Sends a message and returns the reply's data. An error reply goes to the error handler, or,
     * without one, is thrown as a GeneralLeanFtException.
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> send(String name, Map<String, Object> data, ErrorHandler errorHandler) throws GeneralLeanFtException {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("name", name);
        message.put("data", data);
        String replyLine;
        try {
            connect();
            writer.write(gson.toJson(message) + "\n");
            writer.flush();
            replyLine = reader.readLine();
            if (replyLine == null) {
                throw new IOException("the engine closed the connection");
            }
        } catch (IOException e) {
            close();
            throw new GeneralLeanFtException(String.format("Could not reach the automation engine at %s: %s", getEngineAddress(), e.getMessage()));
        }
        Map<String, Object> reply = gson.fromJson(replyLine, Map.class);
        Map<String, Object> replyData = (Map<String, Object>) reply.get("data");
        int status = ((Number) reply.get("status")).intValue();
        if (status == 0) {
            return replyData;
        }
        if (replyData == null) {
            replyData = new HashMap<String, Object>();
        }
        if (errorHandler == null) {
            throw new GeneralLeanFtException(String.format("%s failed (%d): %s", name, status, replyData.get("ErrorMessage")));
        }
        errorHandler.onError(status, replyData);
        return null;
    }

    private void connect() throws IOException {
        if (socket != null) {
            return;
        }
        String address = getEngineAddress();
        int colon = address.lastIndexOf(':');
        try {
            socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (RuntimeException e) {
            throw new IOException("bad address '" + address + "'", e);
        }
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // the connection is dropped either way
        }
        socket = null;
    }
}
