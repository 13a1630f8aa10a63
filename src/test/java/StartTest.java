import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsBothLogosThenTheMenuWhichAnswersDownAndSelect() throws Exception {
        cricketMidlet midlet = Phone.midlet();
        CricketCanvas c = midlet.canvas;
        assertTrue(Phone.shown(c));
        // The last image loaded: every one before it loaded too.
        assertNotNull(c.signalImage);
        assertEquals(0, c.screenState);
        // The canvas's own timer walks through the two logo screens.
        boolean gameLogo = false;
        for (int i = 0; i < 2000 && c.screenState != 2; i++) {
            gameLogo |= c.screenState == 1;
            Thread.sleep(5);
        }
        c.stopTimer();
        assertTrue(gameLogo);
        assertEquals(2, c.screenState);
        c.keyPressed(-2);
        c.keyPressed(-5);
        assertEquals(3, c.screenState);
    }
}
