/*
 * Checks that keys -1 then -5 on the menu canvas end the MIDlet, seen as its MIDletBridge context
 * going from present to null.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitOnTheMenuEndsTheMidlet() throws Exception {
        CricketCanvas c = Phone.menu();
        assertNotNull(MIDletBridge.getMIDletContext(Phone.midlet));
        c.keyPressed(-1);
        c.keyPressed(-5);
        assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
