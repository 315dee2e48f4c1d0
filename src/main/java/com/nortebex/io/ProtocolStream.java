/*
 * Carries one session's messages over a socket: each request is written and flushed at once, and
 * each response is read as a length-prefixed frame and parsed into a typed message object.
 * readMessage filters what it reads, posting notices to the current warning listener, recording
 * parameter statuses and dropping notifications, so callers see only the messages they must act
 * on. A caller that reads a message too early can put it back, and the next read returns it
 * without touching the socket. readExpectedMessage checks types on top of this, and I/O failures
 * become communication-link errors.
 */
package com.nortebex.io;

import com.nortebex.core.VConnection;
import com.nortebex.localization.VMessageKey;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.SQLWarning;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages of a session with the server. Notices go to the warning listener, parameter
 * statuses are kept; a message read ahead can be put back.
 */
public class ProtocolStream {
    private final VConnection m_connection;
    private final Socket m_socket;
    private final DataInputStream m_in;
    private final DataOutputStream m_out;
    /**
     * Put-back messages come back last-in first-out, ahead of anything still waiting on the
     * socket.
     */
    private final Deque<ResponseMessage> m_putBack = new ArrayDeque<ResponseMessage>();
    /**
     * Entries are added or replaced as ParameterStatus messages arrive; a later status for the
     * same name overwrites the earlier one.
     */
    private final Map<String, String> m_parameterStatus = new ConcurrentHashMap<String, String>();
    /**
     * Volatile, and copied to a local in readMessage, so a listener cleared during a read is
     * either used whole or skipped.
     */
    private volatile IWarningListener m_warningListener;

    public ProtocolStream(VConnection connection, Socket socket) throws IOException {
        m_connection = connection;
        m_socket = socket;
        m_in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // Buffered, so the bytes of a message stay in memory until sendMessage flushes.
        m_out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void setWarningListener(IWarningListener warningListener) {
        m_warningListener = warningListener;
    }

    public void clearWarningListener() {
        m_warningListener = null;
    }

    /** The value of a parameter that the server reported; null when it did not. */
    public String getParameterStatus(String name) {
        return m_parameterStatus.get(name);
    }

    public void sendMessage(RequestMessage message) throws ErrorException {
        try {
            message.write(m_out);
            // Flushing after every message makes the buffered bytes reach the server before the
            // caller waits for its reply.
            m_out.flush();
        } catch (IOException e) {
            throw communicationError(e);
        }
    }

    public ResponseMessage readMessage() throws ErrorException {
        // Put-back messages skip the notice and status handling below and are returned as they
        // are.
        if (!m_putBack.isEmpty()) {
            return m_putBack.pop();
        }
        // Loops until it reads a message the caller must handle; notices, parameter statuses and
        // notifications are consumed here.
        while (true) {
            ResponseMessage message = readFromServer();
            if (message.getType() == MessageType.Notice) {
                IWarningListener listener = m_warningListener;
                if (listener != null) {
                    ErrorResponseMessage notice = (ErrorResponseMessage) message;
                    // A notice never reaches the caller; with no listener set, it is simply
                    // dropped.
                    listener.postWarning(new SQLWarning(notice.getErrorData().toString(), notice.getErrorData().getSQLState()));
                }
            } else if (message.getType() == MessageType.ParameterStatus) {
                // The body holds the name, then the value, so these two reads must stay in this
                // order.
                String name = message.readString();
                m_parameterStatus.put(name, message.readString());
            } else if (message.getType() != MessageType.Notification) {
                return message;
            }
        }
    }

    private ResponseMessage readFromServer() throws ErrorException {
        try {
            byte code = m_in.readByte();
            // The length field counts its own four bytes but not the code byte; a length of 9
            // means a 5-byte body.
            byte[] body = new byte[m_in.readInt() - 4];
            m_in.readFully(body);
            MessageType type = MessageType.fromCode(code);
            if (type == null) {
                // An unknown code is raised as an IOException, so it is reported through the same
                // communication-error path as a broken socket.
                throw new IOException("unknown message code '" + (char) code + "'");
            }
            switch (type) {
                case Error:
                case Notice:
                    return new ErrorResponseMessage(type, body, m_connection);
                case ReadyForQuery:
                    return new ReadyForQueryResponseMessage(body);
                case RowDescription:
                    return new RowDescriptionResponseMessage(body);
                case DataRow:
                    return new DataRowResponseMessage(body);
                case CommandComplete:
                    return new CommandCompleteResponseMessage(body);
                case ParameterDescription:
                    return new ParameterDescriptionResponseMessage(body);
                case VerifyFiles:
                    return new VerifyFilesResponseMessage(body);
                case LoadFile:
                    return new LoadFileResponseMessage(body);
                case WriteFile:
                    return new WriteFileResponseMessage(body);
                // Other types keep their raw body for the caller to read.
                default:
                    return new ResponseMessage(type, body);
            }
        } catch (IOException e) {
            throw communicationError(e);
        }
    }

    public void putBack(ResponseMessage message) {
        // Pushed on the front, so several put-backs come back in reverse order: putting back A and
        // then B yields B first.
        m_putBack.push(message);
    }

    public ResponseMessage readExpectedMessage(MessageType type) throws ErrorException {
        return readExpectedMessage(EnumSet.of(type));
    }

    /**
     * The next message, which must be of one of the types; a server error is thrown as its
     * exception.
     */
    public ResponseMessage readExpectedMessage(Set<MessageType> types) throws ErrorException {
        ResponseMessage message = readMessage();
        if (types.contains(message.getType())) {
            return message;
        }
        // An unexpected Error is thrown as the exception its server error data builds, rather than
        // as an unexpected-message error.
        if (message.getType() == MessageType.Error) {
            throw ((ErrorResponseMessage) message).getErrorData().buildException();
        }
        // Any other message is reported with its type name and the expected set, e.g. NoData
        // against [RowDescription].
        throw new ErrorException(DiagState.DIAG_GENERAL_ERROR, 101, VMessageKey.UNEXPECTED_MESSAGE.name(),
                new String[]{message.getType().name(), types.toString()});
    }

    public void close() {
        try {
            m_socket.close();
        } catch (IOException e) {
            // the session is gone either way
        }
    }

    private static ErrorException communicationError(IOException e) {
        // Fills the message with the IOException's message, or "null" when it has none, under the
        // communication-link-failure state.
        return new ErrorException(DiagState.DIAG_COMM_LINK_FAILURE, 101, VMessageKey.COMMUNICATION_ERROR.name(),
                new String[]{String.valueOf(e.getMessage())});
    }
}
