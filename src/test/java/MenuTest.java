/*
 * Drives the menu canvas through key presses and hand-stepped frames, then checks the screen
 * state, selection and painted texts that result. Each test gets a fresh canvas from Phone.menu
 * with its timer stopped, so nothing moves unless a test calls keyPressed or Phone.frames. Painted
 * text is read back from Phone.drawn, which the wrapped drawText fills with each string followed
 * by '|'. tearDown stops the match canvas's timers when a test has started a match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The menu-side jobs, on the menu canvas as cricketMidlet makes it. */
public class MenuTest {
    /**
     * Replaced before each test, but the static fields of CricketGameCanvas carry over from one
     * test to the next.
     */
    CricketCanvas c;

    @Before
    public void setUp() throws Exception {
        c = Phone.menu();
    }

    @After
    public void tearDown() {
        // match stays null unless a test reaches a match, so this check lets menu-only tests end
        // without failing here.
        if (c.match != null) {
            c.match.stopTimers();
        }
    }

    /**
     * Forces state 2, the main menu, before confirming with -5, so callers can select from any
     * screen.
     */
    void select(int item) {
        c.screenState = 2;
        c.selection = item;
        c.keyPressed(-5);
    }

    String paintedTexts() {
        // Clearing the buffer first leaves only the texts of this one paint, in draw order.
        Phone.drawn.setLength(0);
        Phone.frames(c, 1);
        return Phone.drawn.toString();
    }

    @Test
    public void mainMenuWrapsAndPutsContinueFirstOnceAMatchHasBegun() throws Exception {
        // From the first item, -1 wraps to the last (index 5 of the six items), and -2 from there
        // wraps back to 0.
        c.keyPressed(-1);
        assertEquals(5, c.selection);
        c.keyPressed(-2);
        assertEquals(0, c.selection);
        assertTrue(paintedTexts().startsWith("MENU|New Match|Instructions|Options|About Us|High Score|Exit|"));
        // Expected screen for each of the first five items; Exit, index 5, is not selected.
        int[] screens = {7, 3, 4, 5, 6};
        for (int i = 0; i < screens.length; i++) {
            select(i);
            assertEquals(screens[i], c.screenState);
        }

        // Once a match exists, Continue is added at the top and About Us is dropped, so selecting
        // i + 1 reaches the screen item i reached before, with High Score still leading to 6.
        Phone.match(c, 0, 5, 0).stopTimers();
        c.screenState = 2;
        assertTrue(paintedTexts().startsWith("MENU|Continue|New Match|Instructions|Options|High Score|Exit|"));
        int[] afterMatch = {7, 3, 4, 6};
        for (int i = 0; i < afterMatch.length; i++) {
            select(i + 1);
            assertEquals(afterMatch[i], c.screenState);
        }
    }

    @Test
    public void instructionsScrollUpAndTheRightSoftKeyGoesBack() {
        select(1);
        assertEquals(3, c.screenState);
        // After ten frames the offset reads -10, one step per frame.
        Phone.frames(c, 10);
        assertEquals(-10, c.scrollOffset);
        // From -526, one more frame gives 0 rather than -527, so the scroll wraps back at this
        // point.
        c.scrollOffset = -526;
        Phone.frames(c, 1);
        assertEquals(0, c.scrollOffset);
        c.keyPressed(-7);
        assertEquals(2, c.screenState);
    }

    @Test
    public void optionsSetTheLengthOfTheNextMatch() {
        int[] lengths = {5, 10, 20};
        for (int i = 0; i < lengths.length; i++) {
            // Once a match has begun, Options moves down one place.
            select(2 + c.menuMode);
            assertEquals(4, c.screenState);
            // Pressing -2 i times moves to the i-th length, so the lengths are listed in this
            // order.
            for (int down = 0; down < i; down++) {
                c.keyPressed(-2);
            }
            c.keyPressed(-5);
            assertEquals(2, c.screenState);
            assertEquals(lengths[i], c.overs);
            // One frame in state 9 with frameCounter at 0 leaves overs in the static
            // CricketGameCanvas.maxOvers.
            c.screenState = 9;
            c.frameCounter = 0;
            Phone.frames(c, 1);
            assertEquals(lengths[i], CricketGameCanvas.maxOvers);
        }
    }

    @Test
    public void aboutShowsItsScreenAndTheRightSoftKeyGoesBack() {
        select(3);
        assertEquals(5, c.screenState);
        assertTrue(paintedTexts().startsWith("ABOUT US|Cricket is a product|"));
        c.keyPressed(-7);
        assertEquals(2, c.screenState);
    }

    @Test
    public void newMatchGoesFromTeamAndTossToTheMatchCanvas() throws Exception {
        select(0);
        for (int i = 0; i < 4; i++) {
            // Four presses of -4 reach a team whose screen paints the GROUP B heading.
            c.keyPressed(-4);
        }
        assertTrue(paintedTexts().indexOf("GROUP B|") >= 0);
        c.keyPressed(-5);
        assertEquals(15, c.screenState);
        assertTrue(paintedTexts().startsWith("YOUR TEAM IS|WEST INDIES|"));
        // Key 48 leaves state 15; as the back-key test notes, any key does.
        c.keyPressed(48);
        assertEquals(8, c.screenState);
        // 1, 2, 3, then 5 past the own team, 6, 7, and down to 9.
        for (int i = 0; i < 6; i++) {
            c.keyPressed(-4);
        }
        c.keyPressed(-2);
        assertEquals(9, c.selection);
        c.keyPressed(-5);
        assertEquals(13, c.screenState);

        // Call tails; the coin spins, slows and lands on the call.
        c.keyPressed(-4);
        // -4 switches the call to tails and 53 starts the toss; frames run until the state leaves
        // 13, at most 200 of them.
        c.keyPressed(53);
        for (int i = 0; i < 200 && c.screenState == 13; i++) {
            Phone.frames(c, 1);
        }
        assertEquals(1, c.tossFace);
        assertEquals(14, c.screenState);
        // -2 then -5 picks the second choice after the toss, which leads to state 9.
        c.keyPressed(-2);
        c.keyPressed(-5);
        assertEquals(9, c.screenState);

        // One frame in state 9 comes before key 48, and the frame after it hands the match to the
        // match canvas.
        Phone.frames(c, 1);
        c.keyPressed(48);
        Phone.frames(c, 1);
        CricketGameCanvas m = c.match;
        assertTrue(Phone.shown(m));
        m.stopTimers();
        assertEquals(1, CricketGameCanvas.gameMode);
        assertEquals(5, CricketGameCanvas.maxOvers);
        assertEquals(4, CricketGameCanvas.playerTeamIndex);
        assertEquals(9, CricketGameCanvas.opponentTeamIndex);
        assertEquals(2, CricketGameCanvas.difficulty);
    }

    /** Presses a key on a team screen with the selection given, and returns the new selection. */
    int move(int screen, int team, int from, int key) {
        c.screenState = screen;
        c.teamIndex = team;
        c.selection = from;
        c.keyPressed(key);
        return c.selection;
    }

    @Test
    public void teamChoiceStaysOnTheTeamsAndTheOpponentChoiceSkipsTheOwnTeam() {
        // In state 7 the selection stays within 0 to 9. -4 at 9 and -3 at 0 do not move it, -2
        // from 6 goes to 8, -1 from 9 goes to 7, and -2 from 3 stays at 3.
        assertEquals(9, move(7, 0, 9, -4));
        assertEquals(0, move(7, 0, 0, -3));
        assertEquals(8, move(7, 0, 6, -2));
        assertEquals(7, move(7, 0, 9, -1));
        assertEquals(3, move(7, 0, 3, -2));

        // In state 8 the own team is skipped: with team 2, -4 from 1 lands on 3 and -3 from 3
        // lands on 1. -2 from 6 stays put when 8 is the own team, and -1 from 8 stays put when 6
        // is.
        assertEquals(3, move(8, 2, 1, -4));
        assertEquals(1, move(8, 2, 3, -3));
        assertEquals(8, move(8, 9, 8, -4));
        assertEquals(1, move(8, 0, 1, -3));
        assertEquals(6, move(8, 8, 6, -2));
        assertEquals(9, move(8, 8, 7, -2));
        assertEquals(8, move(8, 6, 8, -1));
        assertEquals(7, move(8, 6, 9, -1));
    }

    @Test
    public void nameEntryKeysCycleTheirLettersTheCursorWrapsAndTheNameIsTrimmed() {
        c.screenState = 10;
        // Each key from 50 to 57 starts at its entry in first and cycles through letters entries,
        // so key 55 runs 15 to 18 and its next press returns to 15.
        int[] first = {0, 3, 6, 9, 12, 15, 19, 22};
        int[] letters = {3, 3, 3, 3, 3, 4, 3, 4};
        for (int key = 50; key <= 57; key++) {
            c.keyPressed(key);
            assertEquals(first[key - 50], c.letterIndices[0]);
            for (int i = 1; i < letters[key - 50]; i++) {
                c.keyPressed(key);
            }
            assertEquals(first[key - 50] + letters[key - 50] - 1, c.letterIndices[0]);
            c.keyPressed(key);
            assertEquals(first[key - 50], c.letterIndices[0]);
        }
        // -3 from cursor 0 wraps to 5, the last of six slots, and -4 wraps back to 0.
        c.keyPressed(-3);
        assertEquals(5, c.letterCursor);
        c.keyPressed(-4);
        assertEquals(0, c.letterCursor);
        // Index 26 paints as a space, so the slots read " AB C ". One frame trims the ends into
        // playerName and keeps the inner space.
        c.letterIndices = new int[] {26, 0, 1, 26, 2, 26};
        Phone.frames(c, 1);
        assertEquals("AB C", c.playerName);
    }

    @Test
    public void theRightSoftKeyGoesBackFromEachScreen() {
        for (int screen = 0; screen <= 17; screen++) {
            if (screen == 15) {
                // Any key leaves "your team is" for the opponent choice.
                continue;
            }
            c.screenState = screen;
            c.frameCounter = 0;
            c.selection = 1;
            c.keyPressed(-7);
            // State 11 goes back to 6 and 12 to 4, states 0 and 1 stay put, and every other state
            // returns to 2; each resets the selection to 0.
            int back = screen == 11 ? 6 : screen == 12 ? 4 : screen <= 1 ? screen : 2;
            assertEquals("from " + screen, back, c.screenState);
            assertEquals(0, c.selection);
        }
    }

    @Test
    public void drawTextDrawsEveryGlyphOfEachFontSideBySide() {
        StringBuffer glyphs = new StringBuffer();
        for (char ch = '!'; ch <= 'z'; ch++) {
            glyphs.append(ch);
        }
        Image[] strips = {c.bigFont, c.smallFont, c.smallFont2, c.smallFont3, null};
        // Row 6 must be inked from x 0 up to these widths and blank beyond them; kind 4 has no
        // strip, so its row stays blank throughout.
        int[] widths = {703, 480, 480, 480, 0};
        for (int kind = 0; kind <= 4; kind++) {
            Image image = Image.createImage(720, 13);
            int[] blank = new int[1];
            // A fresh image's first pixel gives the blank colour to compare against.
            image.getRGB(blank, 0, 1, 0, 0, 1, 1);
            c.drawText(image.getGraphics(), glyphs.toString(), 0, 13, kind);
            int[] row = new int[720];
            image.getRGB(row, 0, 720, 0, 6, 720, 1);
            int[] ink = new int[1];
            if (strips[kind] != null) {
                // The strip's top-left pixel is the ink colour, and every column left of the width
                // must match it, so on this row the glyphs leave no gap between them.
                strips[kind].getRGB(ink, 0, 1, 0, 0, 1, 1);
            }
            for (int x = 0; x < 720; x++) {
                assertEquals("font " + kind + " x " + x, x < widths[kind] ? ink[0] : blank[0], row[x]);
            }
        }
    }
}
