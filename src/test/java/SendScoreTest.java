import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The send prompt, with the JVM's HTTP proxy pointed at a listener on this machine. */
public class SendScoreTest {
    HttpServer server;
    StringBuffer received = new StringBuffer();
    /** The listener answers once the test counts this down, or gives up after 5 s. */
    CountDownLatch answer = new CountDownLatch(1);
    CountDownLatch answered = new CountDownLatch(1);
    boolean answeredInTime;
    CricketCanvas c;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received.append(exchange.getRequestURI());
                try {
                    answeredInTime = answer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                answered.countDown();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        c = Phone.menu();
        // The name screen after a 5-over match scoring 35, the name typed as "SAM K".
        c.overs = 5;
        c.currentScore = 35;
        c.letterIndices = new int[] {18, 0, 12, 26, 10, 26};
        c.screenState = 10;
        Phone.frames(c, 1);
        c.keyPressed(-5);
        assertEquals(17, c.screenState);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void confirmSendsTheNameAndScoreToTheServerWithoutWaitingForItsAnswer() throws Exception {
        c.keyPressed(-6);
        // The key has returned to the menu while the server still holds its answer back.
        assertEquals(2, c.screenState);
        answer.countDown();
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertTrue(answeredInTime);
        assertEquals("http://pitchside.example:8080/HIGHSCORE/HSMIDS?name=SAM+K&score=35&gameID=YOUR_GAME_ID",
                received.toString());
    }

    @Test
    public void rightSoftKeyReturnsToTheMenuWithoutSending() {
        c.keyPressed(-7);
        assertEquals("", received.toString());
        assertEquals(2, c.screenState);
    }
}
