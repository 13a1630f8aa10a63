/*
 * Stand-in for the online high-score server, which cannot be had. It is no part of the game's
 * jar: run it on its own with `java stubs/HighScoreServer.java [port]` (port 8080 by default).
 * It serves /HIGHSCORE/HSMIDS, takes name, score and gameID from the query, keeps every
 * submission while it runs, prints the standing list, highest score first, on each one, and
 * answers 200.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HighScoreServer {
    // Each entry is {name, score, gameID}, kept highest score first.
    static Vector<String[]> submissions = new Vector<String[]>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/HIGHSCORE/HSMIDS", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String[] entry = {"", "0", ""};
                String query = exchange.getRequestURI().getRawQuery();
                String[] pairs = query == null ? new String[0] : query.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    String key = pairs[i].substring(0, pairs[i].indexOf('=') + 1);
                    String value = URLDecoder.decode(pairs[i].substring(key.length()), "UTF-8");
                    if (key.equals("name=")) {
                        entry[0] = value;
                    } else if (key.equals("score=")) {
                        entry[1] = value;
                    } else if (key.equals("gameID=")) {
                        entry[2] = value;
                    }
                }
                record(entry);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("high-score server stand-in on port " + port);
    }

    static synchronized void record(String[] entry) {
        int rank = 0;
        while (rank < submissions.size() && Integer.parseInt(submissions.elementAt(rank)[1])
                >= Integer.parseInt(entry[1])) {
            rank++;
        }
        submissions.insertElementAt(entry, rank);
        System.out.println("received " + entry[0] + " " + entry[1] + " (" + entry[2] + "); standings:");
        for (int i = 0; i < submissions.size(); i++) {
            String[] s = submissions.elementAt(i);
            System.out.println((i + 1) + ". " + s[0] + " " + s[1]);
        }
    }
}
