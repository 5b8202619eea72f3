/*
 * Stand-in for the PC model-railway control program that 002_part (wdpremotestart) remotes: a plain
 * TCP server, not a railway. It keeps the stored list control/layout.txt of locos, second function
 * decoders, feedback modules and accessories in memory and answers the program's commands from that
 * state. The client sends writeUTF("[Command Name a;b...]\r\n"); the server sends ISO-8859-1 lines
 * "[Reply|Event Identifier Data]\r\n": Reply to the client that asked, Event to the others and for
 * news of its own (speeds stepping toward their targets while the power is on, [Event Disconnect] when
 * it stops). Listens on 127.0.0.1 at the port of the system property stubs.control.port (15209; 0
 * takes a free one); run alone (main, optional port) it stops, with the disconnect, on Ctrl-C.
 */
package stubs.server;

import java.io.*;
import java.net.*;
import java.util.*;

public class ControlServer {

    /** One accessory: its MaList fields, the number of its states and whether a route locks it. */
    private static class Accessory {
        String[] fields;
        int states;
        boolean locked;
    }

    private boolean power;
    private final Map<Integer, String[]> lokList = new LinkedHashMap<Integer, String[]>();
    private final Map<Integer, String> descr = new LinkedHashMap<Integer, String>();
    private final Map<Integer, String> info = new HashMap<Integer, String>();
    private final Map<Integer, String[]> state = new HashMap<Integer, String[]>();
    private final Map<Integer, String[]> fdState = new HashMap<Integer, String[]>();
    private final List<Accessory> accessories = new ArrayList<Accessory>();
    private final String[] modules = new String[249];
    private final List<Client> clients = new ArrayList<Client>();
    private ServerSocket socket;

    public ControlServer() throws IOException {
        Arrays.fill(modules, "00;00");
        InputStream res = ControlServer.class.getResourceAsStream("control/layout.txt");
        if (res == null) throw new FileNotFoundException("control/layout.txt");
        BufferedReader in = new BufferedReader(new InputStreamReader(res, "ISO-8859-1"));
        for (String line; (line = in.readLine()) != null; ) {
            int sp = line.indexOf(' ');
            if (line.startsWith("#") || sp < 0) continue;
            String kind = line.substring(0, sp), rec = line.substring(sp + 1);
            String[] f = rec.split(";", -1);
            if (kind.equals("power")) power = rec.equals("Go");
            else if (kind.equals("lok")) lokList.put(Integer.valueOf(f[0]), f);
            else if (kind.equals("descr")) descr.put(Integer.valueOf(f[0]), f[1]);
            else if (kind.equals("info")) info.put(Integer.valueOf(f[0]), rec);
            else if (kind.equals("state")) state.put(Integer.valueOf(f[0]), f);
            else if (kind.equals("fd")) fdState.put(Integer.valueOf(f[0]), f);
            else if (kind.equals("rmk")) modules[Integer.parseInt(f[0])] = f[1] + ";" + f[2];
            else if (kind.equals("ma")) {
                int end = rec.lastIndexOf(' '), count = rec.lastIndexOf(' ', end - 1);
                Accessory a = new Accessory();
                a.fields = rec.substring(0, count).split(";", -1);
                a.states = Integer.parseInt(rec.substring(count + 1, end));
                a.locked = rec.substring(end + 1).equals("locked");
                accessories.add(a);
            }
        }
        in.close();
    }

    /** Listens on 127.0.0.1 at the port (0: a free one) and serves each connection on its own thread. */
    public void start(int port) throws IOException {
        socket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Client c = new Client(socket.accept());
                        daemon(new Runnable() {
                            public void run() { c.serve(); }
                        });
                    }
                } catch (IOException closed) {
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(100);
                        step();
                    }
                } catch (InterruptedException e) {
                }
            }
        });
    }

    public int port() { return socket.getLocalPort(); }

    /** Says [Event Disconnect] to every client, closes their connections and stops listening. */
    public synchronized void stop() throws IOException {
        for (Client c : new ArrayList<Client>(clients)) {
            c.send("[Event Disconnect]");
            c.close();
        }
        socket.close();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "control-server");
        t.setDaemon(true);
        t.start();
    }

    /** While the power is on, each actual speed moves 50 steps toward its target. */
    private synchronized void step() {
        if (!power) return;
        for (String[] s : state.values()) {
            int target = Integer.parseInt(s[2]), actual = Integer.parseInt(s[3]);
            if (actual == target) continue;
            s[3] = String.valueOf(actual < target ? Math.min(target, actual + 50) : Math.max(target, actual - 50));
            tell(null, "LokState", join(s));
        }
    }

    private static String join(String[] f) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < f.length; i++) b.append(i > 0 ? ";" : "").append(f[i]);
        return b.toString();
    }

    /** Reply to the client that caused it, Event to the others. */
    private void tell(Client from, String id, String data) {
        for (Client c : clients) c.send("[" + (c == from ? "Reply" : "Event") + " " + id + (data == null ? "" : " " + data) + "]");
    }

    private static int clamp(int g) { return Math.max(0, Math.min(1000, g)); }

    /** Handles one command of the client; unknown ones and unknown ids are ignored. */
    private synchronized void command(Client c, String name, String[] a) {
        String[] s = a.length > 0 && a[0].matches("\\d+") ? state.get(Integer.valueOf(a[0])) : null;
        if (name.equals("LokList")) {
            List<String> recs = new ArrayList<String>();
            for (String[] l : lokList.values()) recs.add(join(l));
            c.reply("LokList", String.join("|", recs));
        } else if (name.equals("LokDescrList")) {
            List<String> recs = new ArrayList<String>();
            for (Map.Entry<Integer, String> e : descr.entrySet()) recs.add(e.getKey() + ";" + e.getValue());
            c.reply("LokDescr", String.join("|", recs));
        } else if (name.equals("SysStatus")) {
            c.reply(power ? "Go" : "Stop", null);
        } else if (name.equals("Go") || name.equals("Stop")) {
            power = name.equals("Go");
            for (Client each : clients) each.send("[Event " + name + "]");
        } else if (name.equals("MaList")) {
            List<String> recs = new ArrayList<String>();
            for (Accessory m : accessories) recs.add(join(m.fields));
            c.reply("MaList", String.join("|", recs));
        } else if (name.equals("MaDown") || name.equals("MaUp")) {
            for (Accessory m : accessories) {
                if (a.length < 2 || !m.fields[0].equals(a[0]) || !m.fields[1].equals(a[1])) continue;
                if (m.locked && name.equals("MaDown")) c.reply("MaLock", null);
                if (m.locked || name.equals("MaDown")) return;
                m.fields[9] = String.valueOf((Integer.parseInt(m.fields[9]) + 1) % m.states);
                for (Client each : clients) each.send("[Event MaCmd " + a[0] + ";" + a[1] + ";" + m.fields[9] + "]");
            }
        } else if (name.equals("RMKSelect") && a.length == 2) {
            c.rmkStart = Integer.parseInt(a[0]);
            c.rmkCount = Integer.parseInt(a[1]);
            for (int m = c.rmkStart; m > 0 && m < c.rmkStart + c.rmkCount && m <= 248; m++) c.reply("RMKState", m + ";" + modules[m]);
        } else if (name.equals("LokInfo") && s != null) {
            c.reply("LokInfo", info.get(Integer.valueOf(a[0])));
        } else if (name.equals("LokState") && s != null) {
            c.reply("LokState", join(s));
        } else if (name.equals("FDState") && s != null) {
            c.reply("FDState", join(fdState.get(Integer.valueOf(a[0]))));
        } else if (s == null) {
            return;
        } else if (name.equals("LokSpeed") && a.length == 2) {
            s[2] = String.valueOf(clamp(Integer.parseInt(a[1])));
            tell(c, "LokState", join(s));
        } else if (name.equals("LokDirection") && a.length == 2) {
            s[1] = a[1].equals("r") ? "r" : "f";
            s[2] = "0";
            s[3] = "0";
            tell(c, "LokState", join(s));
        } else if (name.equals("LokStop")) {
            s[2] = "0";
            s[3] = "0";
            tell(c, "LokState", join(s));
        } else if (name.equals("LokFunction") && a.length == 3) {
            s[5 + Integer.parseInt(a[1])] = a[2].equals("1") ? "1" : "0";
            tell(c, "LokState", join(s));
        } else if (name.equals("FDFunction") && a.length == 3) {
            String[] fd = fdState.get(Integer.valueOf(a[0]));
            fd[2 + Integer.parseInt(a[1])] = a[2].equals("1") ? "1" : "0";
            tell(c, "FDState", join(fd));
        }
    }

    /** One connected program. */
    private class Client {
        private final Socket s;
        private final OutputStream out;
        int rmkStart, rmkCount;

        Client(Socket s) throws IOException {
            this.s = s;
            out = s.getOutputStream();
        }

        void serve() {
            synchronized (ControlServer.this) {
                clients.add(this);
            }
            send("[Event Connect]");
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    String line = in.readUTF().trim();
                    if (!line.startsWith("[Command ") || !line.endsWith("]")) continue;
                    String body = line.substring(9, line.length() - 1);
                    int sp = body.indexOf(' ');
                    String name = sp < 0 ? body : body.substring(0, sp);
                    command(this, name, sp < 0 ? new String[0] : body.substring(sp + 1).split(";", -1));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void reply(String id, String data) { send("[Reply " + id + (data == null ? "" : " " + data) + "]"); }

        synchronized void send(String line) {
            try {
                out.write((line + "\r\n").getBytes("ISO-8859-1"));
                out.flush();
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        void close() {
            synchronized (ControlServer.this) {
                clients.remove(this);
            }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        final ControlServer server = new ControlServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.control.port", 15209).intValue());
        System.out.println("control-server stand-in on 127.0.0.1:" + server.port());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    server.stop();
                } catch (IOException e) {
                }
            }
        });
        Thread.currentThread().join();
    }
}
