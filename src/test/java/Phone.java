import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs cricketMidlet in the emulator without a screen. The canvases' timers are stopped, and
 * frames are stepped here the way their timer tasks step them: a paint, and for the match the
 * ball, the batter and the held keys.
 */
class Phone {
    static cricketMidlet midlet;
    static Graphics g;
    static Method heldKeys;
    /** Every text the menu canvas's drawText has drawn, for either canvas, each ended by '|'. */
    static StringBuffer drawn = new StringBuffer();
    /** Paints of the menu canvas, by the emulator or by a test. */
    static int paints;

    /** Starts the MIDlet once in this JVM, as the emulator's screenless runner does. */
    static cricketMidlet midlet() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "cricketMidlet"});
            midlet = (cricketMidlet) MIDletBridge.getCurrentMIDlet();
            g = Image.createImage(176, 208).getGraphics();
            heldKeys = CricketGameCanvas.class.getDeclaredMethod("handleHeldKeys");
            heldKeys.setAccessible(true);
        }
        return midlet;
    }

    /** A new menu canvas made current, as startApp makes it, on the main menu. */
    static CricketCanvas menu() throws Exception {
        midlet().canvas.stopTimer();
        CricketCanvas c = new CricketCanvas(midlet) {
            protected void paint(Graphics g) {
                paints++;
                super.paint(g);
            }

            public void drawText(Graphics g, String text, int x, int y, int fontKind) {
                drawn.append(text).append('|');
                super.drawText(g, text, x, y, fontKind);
            }
        };
        c.stopTimer();
        midlet.canvas = c;
        c.screenState = 2;
        show(c);
        return c;
    }

    /**
     * Makes a canvas current and waits until the emulator has shown it, and for the menu canvas
     * until it has painted it, so that no paint of the emulator's runs beside a test's.
     */
    static void show(Canvas c) {
        int before = paints;
        midlet.display.setCurrent(c);
        shown(c);
        for (int i = 0; i < 400 && c instanceof CricketCanvas && paints == before; i++) {
            sleep(5);
        }
    }

    /** Waits for a setCurrent, which the emulator carries out on its own thread. */
    static boolean shown(Canvas c) {
        for (int i = 0; i < 400 && !c.isShown(); i++) {
            sleep(5);
        }
        c.serviceRepaints();
        return c.isShown();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void frames(CricketCanvas c, int n) {
        for (int i = 0; i < n; i++) {
            c.paint(g);
        }
    }

    static void frames(CricketGameCanvas m, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            m.paint(g);
            if (CricketGameCanvas.screenState == CricketGameCanvas.SCREEN_GAME) {
                CricketGameCanvas.updateBall();
                CricketGameCanvas.updateBatterAnim();
                heldKeys.invoke(m);
            }
        }
    }

    /** Steps the match until gamePhase is the one given, at most 1000 frames. */
    static void untilPhase(CricketGameCanvas m, int phase) throws Exception {
        for (int i = 0; i < 1000 && CricketGameCanvas.gamePhase != phase; i++) {
            frames(m, 1);
        }
        if (CricketGameCanvas.gamePhase != phase) {
            throw new AssertionError("phase " + phase + " not reached, at " + CricketGameCanvas.gamePhase);
        }
    }

    static void seed(long seed) {
        ((Random) (Object) CricketGameCanvas.rng).setSeed(seed);
    }

    /**
     * Hands a match to the match canvas as the versus screen and state 16 do; role 0 bats first
     * and 1 bowls first. The match's timers are stopped and its draws seeded.
     */
    static CricketGameCanvas match(CricketCanvas c, int role, int overs, int opponent) throws Exception {
        // The menu canvas stays on state 16 after a match starts, so it is shown on the menu.
        c.screenState = 2;
        if (!c.isShown()) {
            show(c);
        }
        c.teamIndex = opponent == 0 ? 1 : 0;
        c.opponentIndex = opponent;
        c.overs = overs;
        c.matchTypeChoice = role;
        c.screenState = 9;
        c.frameCounter = 0;
        frames(c, 1);
        c.keyPressed(-5);
        frames(c, 1);
        CricketGameCanvas m = c.match;
        m.stopTimers();
        shown(m);
        CricketGameCanvas.stateTimer = 5;
        seed(1L);
        return m;
    }
}
