/*
 * STAND-IN for the database server's COPY-LOCAL part, which PostgreSQL lacks. It sits between the
 * driver and PostgreSQL: every message passes on to PostgreSQL and back unchanged, except the COPY
 * statements that load from the client (COPY t [(columns)] FROM STDIN | 'file'[, 'file'...]
 * [DELIMITER 'c'] [REJECTED DATA 'file'] [EXCEPTIONS 'file'] [RETURNREJECTED] [AUTO | DIRECT]),
 * which it carries out itself over the COPY-LOCAL messages. It loads each batch of rows into the
 * PostgreSQL table with COPY ... FROM STDIN on the same session; a row that PostgreSQL refuses is
 * left out and reported as rejected. A COPY is one unit: it is undone on an error.
 *
 * Run (with the driver's classes, for the shared wire codes):
 *   java -cp target/classes stubs/copylocal/CopyLocalServer.java <port> <PostgreSQL host:port>
 */
package copylocal;

import com.nortebex.io.CopyDataRequestMessage;
import com.nortebex.io.CopyDoneRequestMessage;
import com.nortebex.io.CopyErrorRequestMessage;
import com.nortebex.io.EndOfBatchRequestMessage;
import com.nortebex.io.MessageType;
import com.nortebex.io.SimpleQueryRequestMessage;
import com.nortebex.io.VerifiedFilesRequestMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyLocalServer {
    private static final int SSL_REQUEST = 80877103;
    private static final int CANCEL_REQUEST = 80877102;
    private static final int INT8_OID = 20;
    private static final Pattern COPY_LOCAL = Pattern.compile(
            "(?is)\\s*copy\\s+([\\w.\"]+)\\s*(\\([^)]*\\))?\\s+from\\s+(?:local\\s+)?(stdin|'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*)(.*?);?\\s*");
    private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

    private final ServerSocket server;
    private final String upstreamHost;
    private final int upstreamPort;
    private final PrintStream log;

    public CopyLocalServer(int port, String upstreamHost, int upstreamPort, PrintStream log) throws IOException {
        this.server = new ServerSocket(port);
        this.upstreamHost = upstreamHost;
        this.upstreamPort = upstreamPort;
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        String upstream = args.length > 1 ? args[1] : "localhost:5432";
        int colon = upstream.lastIndexOf(':');
        CopyLocalServer server = new CopyLocalServer(Integer.parseInt(args[0]), upstream.substring(0, colon),
                Integer.parseInt(upstream.substring(colon + 1)), System.out);
        System.out.println("COPY-LOCAL stand-in listening on port " + server.getPort() + " for " + upstream);
        server.serve();
    }

    /** Starts serving in the background. */
    public CopyLocalServer start() {
        Thread thread = new Thread(this::serve, "copy-local stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    void serve() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread session = new Thread(() -> new Session(client).run(), "copy-local session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A message: its code and body. */
    static final class Message {
        final byte type;
        final byte[] body;

        Message(byte type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        String text() {
            return new String(body, 0, Math.max(body.length - 1, 0), StandardCharsets.UTF_8);
        }
    }

    /** A refused COPY: its SQLSTATE and message. */
    static final class CopyFailure extends Exception {
        final String sqlState;

        CopyFailure(String sqlState, String message) {
            super(message);
            this.sqlState = sqlState;
        }
    }

    /** A COPY statement that loads from the client. */
    static final class CopyStatement {
        String table;
        String columns = "";
        boolean stdin;
        List<String> files = new ArrayList<>();
        String delimiter;
        String rejectedFile = "";
        String exceptionsFile = "";
        boolean returnRejected;

        static CopyStatement parse(String sql) {
            Matcher matcher = COPY_LOCAL.matcher(sql);
            if (!matcher.matches()) {
                return null;
            }
            CopyStatement copy = new CopyStatement();
            copy.table = matcher.group(1);
            copy.columns = matcher.group(2) != null ? " " + matcher.group(2) : "";
            copy.stdin = matcher.group(3).equalsIgnoreCase("stdin");
            Matcher file = QUOTED.matcher(matcher.group(3));
            while (!copy.stdin && file.find()) {
                copy.files.add(file.group(1).replace("''", "'"));
            }
            String options = matcher.group(4);
            copy.delimiter = option(options, "delimiter\\s+(?:as\\s+)?'((?:[^']|'')*)'");
            copy.rejectedFile = orEmpty(option(options, "rejected\\s+data\\s+'((?:[^']|'')*)'"));
            copy.exceptionsFile = orEmpty(option(options, "exceptions\\s+'((?:[^']|'')*)'"));
            copy.returnRejected = options.toLowerCase().contains("returnrejected");
            return copy;
        }

        private static String orEmpty(String value) {
            return value != null ? value : "";
        }

        private static String option(String options, String regex) {
            Matcher matcher = Pattern.compile("(?is)" + regex).matcher(options);
            return matcher.find() ? matcher.group(1).replace("''", "'") : null;
        }

        /** The PostgreSQL COPY that loads the rows. */
        String upstreamSql() {
            return "COPY " + table + columns + " FROM STDIN" + (delimiter != null ? " DELIMITER '" + delimiter.replace("'", "''") + "'" : "");
        }
    }

    /** One client's session, and its session with PostgreSQL. */
    final class Session {
        private final Socket client;
        private DataInputStream clientIn;
        private DataOutputStream clientOut;
        private Socket upstream;
        private DataInputStream upstreamIn;
        private DataOutputStream upstreamOut;
        private final BlockingQueue<Message> upstreamMessages = new LinkedBlockingQueue<>();
        private volatile boolean copying;
        private volatile char txnState = 'I';

        Session(Socket client) {
            this.client = client;
        }

        void run() {
            try (Socket c = client) {
                clientIn = new DataInputStream(c.getInputStream());
                clientOut = new DataOutputStream(c.getOutputStream());
                byte[] startup = readStartup();
                if (startup == null) {
                    return;
                }
                upstream = new Socket(upstreamHost, upstreamPort);
                upstreamIn = new DataInputStream(upstream.getInputStream());
                upstreamOut = new DataOutputStream(upstream.getOutputStream());
                upstreamOut.writeInt(startup.length + 4);
                upstreamOut.write(startup);
                upstreamOut.flush();
                Thread reader = new Thread(this::readUpstream, "copy-local upstream");
                reader.setDaemon(true);
                reader.start();
                for (Message message = read(clientIn); message != null; message = read(clientIn)) {
                    CopyStatement copy = message.type == SimpleQueryRequestMessage.CODE ? CopyStatement.parse(message.text()) : null;
                    if (copy != null) {
                        carryOut(copy, message.text());
                    } else {
                        write(upstreamOut, message);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the client or PostgreSQL went away
            } finally {
                try {
                    if (upstream != null) {
                        upstream.close();
                    }
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }

        /** The client's start-up packet; an SSL request is declined, a cancel request passed on. */
        private byte[] readStartup() throws IOException {
            while (true) {
                byte[] packet = new byte[clientIn.readInt() - 4];
                clientIn.readFully(packet);
                int code = ByteBuffer.wrap(packet).getInt();
                // Every SSL request is answered 'N' here, so clients always connect unencrypted,
                // even when the PostgreSQL behind the stub has SSL on and would answer 'S'.
                if (code == SSL_REQUEST) {
                    clientOut.writeByte('N');
                    clientOut.flush();
                } else if (code == CANCEL_REQUEST) {
                    try (Socket cancel = new Socket(upstreamHost, upstreamPort)) {
                        DataOutputStream out = new DataOutputStream(cancel.getOutputStream());
                        out.writeInt(packet.length + 4);
                        out.write(packet);
                        out.flush();
                    }
                    return null;
                } else {
                    return packet;
                }
            }
        }

        private void readUpstream() {
            try {
                for (Message message = read(upstreamIn); message != null; message = read(upstreamIn)) {
                    if (message.type == MessageType.ReadyForQuery.getCode()) {
                        txnState = (char) message.body[0];
                    }
                    if (copying) {
                        upstreamMessages.put(message);
                    } else {
                        write(clientOut, message);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // PostgreSQL went away
            }
            try {
                client.close();
            } catch (IOException e) {
                // closing anyway
            }
        }

        private Message read(DataInputStream in) throws IOException {
            int type = in.read();
            if (type < 0) {
                return null;
            }
            byte[] body = new byte[in.readInt() - 4];
            in.readFully(body);
            return new Message((byte) type, body);
        }

        private void write(DataOutputStream out, Message message) throws IOException {
            synchronized (out) {
                out.writeByte(message.type);
                out.writeInt(message.body.length + 4);
                out.write(message.body);
                out.flush();
            }
        }

        private void toClient(MessageType type, byte[] body) throws IOException {
            write(clientOut, new Message(type.getCode(), body));
        }

        /**
         * Carries out a COPY-LOCAL statement: RowDescription and VerifyFiles, then CopyIn or a
         * LoadFile a file, each batch loaded and answered with its rejects and ServerEndOfBatch;
         * after the client's CopyDone, the exceptions and the count of loaded rows.
         */
        private void carryOut(CopyStatement copy, String sql) throws IOException, InterruptedException {
            copying = true;
            boolean ownTransaction = txnState == 'I';
            long loaded = 0;
            List<String> exceptions = new ArrayList<>();
            try {
                if (ownTransaction) {
                    control("BEGIN");
                }
                control("SAVEPOINT copy_local_statement");
                toClient(MessageType.RowDescription, rowDescription());
                Body verify = new Body().int16(copy.files.size());
                for (String file : copy.files) {
                    verify.string(file);
                }
                toClient(MessageType.VerifyFiles, verify.string(copy.exceptionsFile).string(copy.rejectedFile).bytes());
                Message answer = read(clientIn);
                if (answer.type == CopyErrorRequestMessage.CODE) {
                    throw new CopyFailure("58030", answer.text());
                }
                expect(answer, VerifiedFilesRequestMessage.CODE);
                List<String> verified = new ArrayList<>();
                ByteBuffer files = ByteBuffer.wrap(answer.body);
                for (int count = files.getShort(); count > 0; count--) {
                    verified.add(string(files));
                }
                if (copy.stdin) {
                    toClient(MessageType.CopyIn, new Body().int8(0).int16(0).bytes());
                    for (Message message = read(clientIn); message.type != CopyDoneRequestMessage.CODE; message = read(clientIn)) {
                        loaded += load(copy, readBatch(message), exceptions);
                    }
                } else {
                    for (String file : verified) {
                        toClient(MessageType.LoadFile, new Body().string(file).bytes());
                        loaded += load(copy, readBatch(read(clientIn)), exceptions);
                    }
                    toClient(MessageType.ServerCopyDone, new byte[0]);
                    expect(read(clientIn), CopyDoneRequestMessage.CODE);
                }
                control("RELEASE SAVEPOINT copy_local_statement");
                if (ownTransaction) {
                    control("COMMIT");
                }
                if (!copy.exceptionsFile.isEmpty() && !exceptions.isEmpty()) {
                    toClient(MessageType.WriteFile, new Body().string(copy.exceptionsFile).value(String.join("\n", exceptions) + "\n").bytes());
                }
                toClient(MessageType.DataRow, new Body().int16(1).value(String.valueOf(loaded)).bytes());
                toClient(MessageType.CommandComplete, new Body().string("COPY " + loaded).bytes());
                log.println("COPY-LOCAL: " + sql.trim() + " -> " + loaded + " loaded, " + exceptions.size() + " rejected");
            } catch (CopyFailure failure) {
                control("ROLLBACK TO SAVEPOINT copy_local_statement");
                if (ownTransaction) {
                    control("ROLLBACK");
                }
                toClient(MessageType.Error, new Body().bytes(new byte[]{'S'}).string("ERROR").bytes(new byte[]{'C'}).string(failure.sqlState)
                        .bytes(new byte[]{'M'}).string(failure.getMessage()).int8(0).bytes());
                log.println("COPY-LOCAL: " + sql.trim() + " -> refused: " + failure.getMessage());
            } finally {
                copying = false;
            }
            toClient(MessageType.ReadyForQuery, new byte[]{(byte) txnState});
        }

        private void expect(Message message, byte code) throws CopyFailure {
            if (message.type != code) {
                throw new CopyFailure("08P01", "Expected message '" + (char) code + "' in COPY, got '" + (char) message.type + "'");
            }
        }

        /** A batch's data: the client's CopyData up to its EndOfBatch; a CopyError ends the COPY. */
        private byte[] readBatch(Message first) throws IOException, CopyFailure {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            String error = null;
            for (Message message = first; message.type != EndOfBatchRequestMessage.CODE; message = read(clientIn)) {
                if (message.type == CopyDataRequestMessage.CODE) {
                    data.write(message.body);
                } else if (message.type == CopyErrorRequestMessage.CODE) {
                    error = message.text();
                } else {
                    throw new CopyFailure("08P01", "Unexpected message '" + (char) message.type + "' in COPY data");
                }
            }
            if (error != null) {
                throw new CopyFailure("58030", error);
            }
            return data.toByteArray();
        }

        /**
         * Loads a batch's rows, leaving out, one at a time, each row that PostgreSQL refuses; sends
         * the rejects (their numbers, or their data into the rejected-data file) and ServerEndOfBatch.
         */
        private long load(CopyStatement copy, byte[] data, List<String> exceptions) throws IOException, InterruptedException, CopyFailure {
            List<String> rows = new ArrayList<>(List.of(new String(data, StandardCharsets.UTF_8).split("\n")));
            if (!rows.isEmpty() && rows.get(rows.size() - 1).isEmpty()) {
                rows.remove(rows.size() - 1);
            }
            List<Integer> remaining = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                remaining.add(i);
            }
            List<Integer> rejected = new ArrayList<>();
            long loaded = 0;
            while (!remaining.isEmpty()) {
                control("SAVEPOINT copy_local_batch");
                StringBuilder lines = new StringBuilder();
                for (int row : remaining) {
                    lines.append(rows.get(row)).append('\n');
                }
                Message outcome = copyUpstream(copy.upstreamSql(), lines.toString());
                if (outcome.type == MessageType.CommandComplete.getCode()) {
                    loaded = Long.parseLong(outcome.text().replaceAll("\\D", ""));
                    control("RELEASE SAVEPOINT copy_local_batch");
                    break;
                }
                control("ROLLBACK TO SAVEPOINT copy_local_batch");
                Matcher line = Pattern.compile("line (\\d+)").matcher(errorField(outcome, 'W'));
                int at = line.find() ? Integer.parseInt(line.group(1)) : 0;
                if (at < 1 || at > remaining.size()) {
                    throw new CopyFailure(errorField(outcome, 'C'), errorField(outcome, 'M'));
                }
                int row = remaining.remove(at - 1);
                rejected.add(row);
                exceptions.add("Row " + (row + 1) + ": " + errorField(outcome, 'M'));
            }
            if (copy.returnRejected) {
                Body rows1 = new Body().string("").int32(rejected.size());
                rejected.stream().sorted().forEach(row -> rows1.int64(row + 1L));
                toClient(MessageType.WriteFile, rows1.bytes());
            } else if (!copy.rejectedFile.isEmpty() && !rejected.isEmpty()) {
                StringBuilder rejectedData = new StringBuilder();
                rejected.stream().sorted().forEach(row -> rejectedData.append(rows.get(row)).append('\n'));
                toClient(MessageType.WriteFile, new Body().string(copy.rejectedFile).value(rejectedData.toString()).bytes());
            }
            toClient(MessageType.ServerEndOfBatch, new byte[0]);
            return loaded;
        }

        /** Runs a PostgreSQL COPY ... FROM STDIN; its CommandComplete, or its error. */
        private Message copyUpstream(String sql, String lines) throws IOException, InterruptedException {
            write(upstreamOut, new Message(SimpleQueryRequestMessage.CODE, new Body().string(sql).bytes()));
            Message outcome = upstreamMessages.take();
            if (outcome.type == MessageType.CopyIn.getCode()) {
                write(upstreamOut, new Message(CopyDataRequestMessage.CODE, lines.getBytes(StandardCharsets.UTF_8)));
                write(upstreamOut, new Message(CopyDoneRequestMessage.CODE, new byte[0]));
                outcome = upstreamMessages.take();
            }
            for (Message message = outcome; message.type != MessageType.ReadyForQuery.getCode(); message = upstreamMessages.take()) {
                if (message.type == MessageType.CommandComplete.getCode() || message.type == MessageType.Error.getCode()) {
                    outcome = message;
                }
            }
            return outcome;
        }

        /** Runs a statement of the stand-in's own on PostgreSQL; its error ends the COPY. */
        private void control(String sql) throws IOException, InterruptedException {
            Message outcome = copyUpstream(sql, "");
            if (outcome.type == MessageType.Error.getCode()) {
                throw new IllegalStateException(sql + ": " + errorField(outcome, 'M'));
            }
        }
    }

    private static String errorField(Message error, char field) {
        ByteBuffer body = ByteBuffer.wrap(error.body);
        while (body.hasRemaining()) {
            byte code = body.get();
            if (code == 0) {
                break;
            }
            String value = string(body);
            if (code == field) {
                return value;
            }
        }
        return "";
    }

    private static String string(ByteBuffer buffer) {
        int start = buffer.position();
        while (buffer.get() != 0) {
            // find the end
        }
        return new String(buffer.array(), start, buffer.position() - start - 1, StandardCharsets.UTF_8);
    }

    private static byte[] rowDescription() throws IOException {
        return new Body().int16(1).string("Rows Loaded").int32(0).int16(0).int32(INT8_OID).int16(8).int32(-1).int16(0).bytes();
    }

    /** A message body under construction. */
    static final class Body {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Body string(String value) throws IOException {
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.writeByte(0);
            return this;
        }

        Body value(String value) throws IOException {
            byte[] data = value.getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length);
            out.write(data);
            return this;
        }

        Body int8(int value) throws IOException {
            out.writeByte(value);
            return this;
        }

        Body int16(int value) throws IOException {
            out.writeShort(value);
            return this;
        }

        Body int32(int value) throws IOException {
            out.writeInt(value);
            return this;
        }

        Body int64(long value) {
            try {
                out.writeLong(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Body bytes(byte[] value) throws IOException {
            out.write(value);
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }
}
