package dw.ebook;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the server stand-in (stubs/server/start.sh) for tests that reach the code's hosts, once per
 * test JVM and only if this checkout's stand-in is not answering on 127.0.0.1:443 yet; the one it
 * started is stopped when the JVM exits. Surefire's JVM options point the host names and the trust
 * store at it.
 */
public final class ServerStandIn {

    public static synchronized void start() throws IOException, InterruptedException {
        // A stand-in started from another checkout has a certificate this one does not trust: wait
        // for it to go.
        for (int i = 0; i < 600 && answers() && !ours(); i++) {
            Thread.sleep(1000);
        }
        if (answers() && ours()) {
            return;
        }
        if (answers()) {
            throw new IOException("127.0.0.1:443 is held by a server other than this checkout's stand-in");
        }
        run("start.sh");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                run("stop.sh");
            } catch (Exception ignored) {
                // the JVM is exiting; stop.sh can be run by hand
            }
        }));
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean ours() throws IOException {
        File pid = new File("target/server/server.pid");
        return pid.isFile() && ProcessHandle.of(Long.parseLong(Files.readString(pid.toPath()).trim())).isPresent();
    }

    private static void run(String script) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("bash", new File("stubs/server", script).getPath()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("stubs/server/" + script + " failed:\n" + output);
        }
    }
}
