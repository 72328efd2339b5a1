// Starts the stand-ins for the app's backend server and its charging-pile WebSocket server.
package stubserver;

public class StandIns {
    private static BackendServer backend;
    private static PileSocketServer pile;

    /** Ports from the arguments, else -Dchargingpile.server.port / -Dchargingpile.ws.port, else 8090 and 48988. */
    public static void main(String[] args) throws Exception {
        int http = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("chargingpile.server.port", 8090);
        int ws = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("chargingpile.ws.port", 48988);
        int[] ports = start(http, ws);
        System.out.println("backend: http://127.0.0.1:" + ports[0]);
        System.out.println("charging pile: ws://127.0.0.1:" + ports[1] + "/");
    }

    /**
     * Starts both on free ports once per JVM and points the app at them through the system properties
     * chargingpile.server and chargingpile.ws; call it before the app's Constants class loads.
     */
    public static synchronized void startInProcess() throws Exception {
        if (backend == null) {
            int[] ports = start(0, 0);
            System.setProperty("chargingpile.server", "http://127.0.0.1:" + ports[0]);
            System.setProperty("chargingpile.ws", "ws://127.0.0.1:" + ports[1] + "/");
        }
    }

    /** The backend started in-process, for tests that look at what it received. */
    public static BackendServer backend() {
        return backend;
    }

    /** The pile server started in-process, for tests that look at its connections. */
    public static PileSocketServer pile() {
        return pile;
    }

    private static int[] start(int http, int ws) throws Exception {
        backend = new BackendServer();
        int httpPort = backend.start(http);
        pile = new PileSocketServer(ws, backend);
        pile.setDaemon(true);
        return new int[]{httpPort, pile.startAndWait()};
    }
}
