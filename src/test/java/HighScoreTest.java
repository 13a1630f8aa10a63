import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

/** The high-score tables in the record store, through the name entry and High Score screens. */
public class HighScoreTest {
    static final String EMPTY = "cpu.0,cpu.0,cpu.0,cpu.0,cpu.0,";
    static final String TABLE = "A.50,B.40,C.30,D.20,E.10,";
    CricketCanvas c;

    /** A new phone: no record store until the game starts. */
    @Before
    public void setUp() throws Exception {
        Phone.midlet();
        try {
            RecordStore.deleteRecordStore("highscores");
        } catch (RecordStoreException e) {
            // none yet
        }
        c = Phone.menu();
    }

    /** Opens the High Score screen from the main menu on the table given (0 to 2). */
    void openTable(int table) {
        c.screenState = 2;
        c.selection = 4;
        c.keyPressed(-5);
        for (int i = 0; i < table; i++) {
            c.keyPressed(-2);
        }
        c.keyPressed(-5);
        assertEquals(11, c.screenState);
    }

    /** The number of the five rows of the table on screen that show a name and score. */
    int rowsShown() {
        Image image = Image.createImage(176, 208);
        c.paint(image.getGraphics());
        int[] rgb = new int[176 * 208];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        int rows = 0;
        for (int row = 0; row < 5; row++) {
            boolean ink = false;
            for (int i = (36 + 20 * row) * 176; i < (50 + 20 * row) * 176; i++) {
                ink |= (rgb[i] & 0xFFFFFF) == 0xFF106D;
            }
            rows += ink ? 1 : 0;
        }
        return rows;
    }

    /** The name screen after a match scoring the score given, confirmed, and the send declined. */
    void enterScore(int score) {
        c.currentScore = score;
        c.screenState = 10;
        Phone.frames(c, 1);
        c.keyPressed(-5);
        assertEquals(17, c.screenState);
        c.keyPressed(-7);
    }

    @Test
    public void eachTableShowsItsOwnEntriesAndANewPhonesAreBlank() {
        for (int table = 0; table < 3; table++) {
            openTable(table);
            assertEquals(EMPTY, c.highScores[table]);
            assertEquals(0, rowsShown());
        }
        for (int n = 1; n <= 3; n++) {
            new HighScoreStore(c).save(TABLE.substring(0, 5 * n) + EMPTY.substring(6 * n), n);
        }
        for (int table = 0; table < 3; table++) {
            openTable(table);
            assertEquals(table + 1, rowsShown());
        }
    }

    @Test
    public void aScoreAfterATenOverMatchLandsRankedInItsTableAndIsReadBack() throws Exception {
        new HighScoreStore(c).save(TABLE, 2);
        // Options: 10 over match.
        c.selection = 2;
        c.keyPressed(-5);
        c.keyPressed(-2);
        c.keyPressed(-5);
        c.letterIndices = new int[] {18, 0, 12, 26, 26, 26};
        enterScore(35);
        assertEquals(2, c.tableNumber);

        // The game starts again: the scores are still in the store.
        c = Phone.menu();
        openTable(1);
        assertEquals("A.50,B.40,SAM.35,C.30,D.20,", c.highScores[1]);
        assertEquals(EMPTY, c.highScores[0]);
        assertEquals(EMPTY, c.highScores[2]);
        assertEquals(5, rowsShown());
    }

    @Test
    public void aScoreRanksAheadOfAnEqualOneAndBelowAllFiveChangesNothing() {
        int[] scores = {60, 30, 5};
        String[] tables = {"PLAYER.60,A.50,B.40,C.30,D.20,", "A.50,B.40,PLAYER.30,C.30,D.20,", TABLE};
        for (int i = 0; i < scores.length; i++) {
            new HighScoreStore(c).save(TABLE, 1);
            enterScore(scores[i]);
            new HighScoreStore(c).load();
            assertEquals(tables[i], c.highScores[0]);
        }
    }
}
