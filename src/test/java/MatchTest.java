/*
 * Plays whole passages of a match through the match canvas with key presses and Phone's frame and
 * phase helpers. It covers a delivery batted or bowled, field settings, pause, the end of an over,
 * an innings and the match, and leaving for the menu and resuming. setUp builds the menu canvas,
 * and tearDown stops its timer and, when a match was started, the match's timers too. The match
 * state is static, so each test reads and sets it through CricketGameCanvas's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The match jobs, played through the match canvas as the menu canvas hands it over. */
public class MatchTest {
    /**
     * The menu canvas; c.match holds the match canvas only once a match has been started.
     */
    CricketCanvas c;

    @Before
    public void setUp() throws Exception {
        c = Phone.menu();
    }

    @After
    public void tearDown() {
        c.stopTimer();
        if (c.match != null) {
            c.match.stopTimers();
        }
    }

    /** Ends the ball in play and steps past its bookkeeping. */
    static void deadBall(CricketGameCanvas m) throws Exception {
        // Phase 5 with stateTimer at 0 lets the next two frames count the ball straight away.
        CricketGameCanvas.gamePhase = 5;
        CricketGameCanvas.stateTimer = 0;
        Phone.frames(m, 2);
    }

    @Test
    public void battingBowlsADeliveryThatASwingHitsAndARunIsTaken() throws Exception {
        CricketGameCanvas m = Phone.match(c, 0, 5, 3);
        m.keyPressed(-3);
        // Holding key -3 for 3 frames moves BASE_X from 0 to -3, one pixel a frame, and key -4
        // moves it back the same way.
        Phone.frames(m, 3);
        m.keyReleased(-3);
        assertEquals(-3, CricketGameCanvas.BASE_X);
        m.keyPressed(-4);
        Phone.frames(m, 3);
        m.keyReleased(-4);
        assertEquals(0, CricketGameCanvas.BASE_X);

        Phone.untilPhase(m, -1);
        // The bowler appears, and the ball starts at the pitch offset of the delivery chosen.
        assertTrue(CricketGameCanvas.showBowler);
        assertEquals(FixedMath.toFixed(CricketGameCanvas.pitchOffsets[CricketGameCanvas.deliveryIndex]),
                CricketGameCanvas.ballX);
        Phone.untilPhase(m, 0);
        // Waits for the ball to climb to row 68 before swinging, so that the bat meets it.
        while (FixedMath.toInt(CricketGameCanvas.ballY) > 68) {
            Phone.frames(m, 1);
        }
        m.keyPressed(-5);
        assertTrue(CricketGameCanvas.isSwinging);
        Phone.untilPhase(m, 2);
        // shotType is 1 at contact and later turns 2. Key -2 is held from then on until the run is
        // counted or the ball leaves play.
        assertEquals(1, CricketGameCanvas.shotType);
        while (CricketGameCanvas.shotType != 2) {
            Phone.frames(m, 1);
        }
        m.keyPressed(-2);
        while (CricketGameCanvas.runs == 0 && CricketGameCanvas.gamePhase == 2) {
            Phone.frames(m, 1);
        }
        m.keyReleased(-2);
        assertEquals(1, CricketGameCanvas.runs);
        Phone.untilPhase(m, 5);
        Phone.frames(m, 2);
        assertEquals(1, CricketGameCanvas.balls);
        assertEquals(10, CricketGameCanvas.wicketsLeft);
    }

    @Test
    public void bowlingAimsPointsAndReleasesThenTheBatterPlaysRunsAndIsBowled() throws Exception {
        // In the bowling role, key -4 and then key -3, each held 2 frames, move the aim; CRIC_X
        // reads 85 between them. The first key -5 press gives phase -2.
        CricketGameCanvas m = Phone.match(c, 1, 5, 0);
        Phone.untilPhase(m, -3);
        m.keyPressed(-4);
        Phone.frames(m, 2);
        m.keyReleased(-4);
        assertEquals(85, CricketGameCanvas.CRIC_X);
        m.keyPressed(-3);
        Phone.frames(m, 2);
        m.keyReleased(-3);
        m.keyPressed(-5);
        assertEquals(-2, CricketGameCanvas.gamePhase);
        Phone.seed(3L);
        m.keyPressed(-5);
        // After seeding with 3, the release gives an angle of 120 and phase -1.
        assertEquals(120L, CricketGameCanvas.angle);
        assertEquals(-1, CricketGameCanvas.gamePhase);
        boolean chased = false;
        boolean thrown = false;
        // Over the ball's life, a fielder must chase and there must be a throw, phase 4, before
        // the ball dies with 1 run.
        while (CricketGameCanvas.gamePhase != 5) {
            Phone.frames(m, 1);
            chased |= CricketGameCanvas.isChasing;
            thrown |= CricketGameCanvas.gamePhase == 4;
        }
        assertTrue(chased && thrown);
        assertEquals(1, CricketGameCanvas.runs);

        // The next ball, pitched a little to the right, bowls the batter.
        Phone.untilPhase(m, -3);
        m.keyPressed(-4);
        Phone.frames(m, 2);
        m.keyReleased(-4);
        m.keyPressed(-5);
        // Seed 7 with the aim moved right bowls the batter: 9 wickets left and a total of 1 at the
        // fall.
        Phone.seed(7L);
        m.keyPressed(-5);
        Phone.untilPhase(m, 7);
        assertEquals(9, CricketGameCanvas.wicketsLeft);
        assertEquals(1, CricketGameCanvas.wickets[0]);
    }

    @Test
    public void fieldSettingsMoveAFielderWithinItsBandAndLockTheLayout() throws Exception {
        CricketGameCanvas m = Phone.match(c, 1, 5, 0);
        Phone.untilPhase(m, -3);
        // Key -7 opens the menu (state 1), key -5 goes to choosing a fielder (state 2), key -2
        // picks fielder 1, and key -5 goes to moving it (state 3).
        m.keyPressed(-7);
        assertEquals(1, CricketGameCanvas.menuState);
        m.keyPressed(-5);
        assertEquals(2, CricketGameCanvas.menuState);
        m.keyPressed(-2);
        assertEquals(1, CricketGameCanvas.selectedPlayer);
        m.keyPressed(-5);
        assertEquals(3, CricketGameCanvas.menuState);
        m.keyPressed(-1);
        // Holding key -1 for 60 frames leaves fielder 1 at y 132, as far as its band allows. Key
        // -6 then locks the layout and closes the menu.
        Phone.frames(m, 60);
        m.keyReleased(-1);
        assertEquals(132, CricketGameCanvas.fielderY[5][1]);
        m.keyPressed(-6);
        assertEquals(0, CricketGameCanvas.menuState);
        assertEquals(132, CricketGameCanvas.lockedY[1]);

        // A fielder chases the next ball and is put back on the locked layout after it.
        m.keyPressed(-5);
        Phone.seed(3L);
        m.keyPressed(-5);
        boolean moved = false;
        while (CricketGameCanvas.gamePhase != 5) {
            Phone.frames(m, 1);
            for (int i = 0; i <= 3; i++) {
                moved |= CricketGameCanvas.fielderX[5][i] != CricketGameCanvas.lockedX[i]
                        || CricketGameCanvas.fielderY[5][i] != CricketGameCanvas.lockedY[i];
            }
        }
        // Two frames after the dead ball, every fielder must be back on its locked spot.
        Phone.frames(m, 2);
        assertTrue(moved);
        for (int i = 0; i <= 3; i++) {
            assertEquals(CricketGameCanvas.lockedX[i], CricketGameCanvas.fielderX[5][i]);
            assertEquals(CricketGameCanvas.lockedY[i], CricketGameCanvas.fielderY[5][i]);
        }

        // Change Side, then Cancel, then Back to Menu.
        Phone.untilPhase(m, -3);
        m.keyPressed(-7);
        // The second item changes the bowler's side to 1 and puts the ball at x 101.
        m.keyPressed(-2);
        m.keyPressed(-5);
        assertEquals(1, CricketGameCanvas.bowlerSide);
        assertEquals(FixedMath.toFixed(101), CricketGameCanvas.ballX);
        assertEquals(0, CricketGameCanvas.menuState);
        m.keyPressed(-7);
        // Choosing upward from the menu keeps aiming at phase -3 with the menu closed; two steps
        // down leaves for the menu canvas on screen 2.
        m.keyPressed(-1);
        m.keyPressed(-5);
        assertEquals(0, CricketGameCanvas.menuState);
        assertEquals(-3, CricketGameCanvas.gamePhase);
        m.keyPressed(-7);
        m.keyPressed(-2);
        m.keyPressed(-2);
        m.keyPressed(-5);
        assertTrue(Phone.shown(c));
        assertEquals(2, c.screenState);
    }

    @Test
    public void pauseStopsTheMatchAndPressedAgainGoesOn() throws Exception {
        CricketGameCanvas m = Phone.match(c, 0, 5, 0);
        // Here the real timers run, so the test waits with sleeps, not stepped frames. The 50 ms
        // before the reading lets a frame already under way finish.
        m.startTimers();
        m.keyPressed(-3);
        Thread.sleep(100);
        m.keyPressed(-6);
        assertTrue(CricketGameCanvas.paused);
        Thread.sleep(50);
        int stopped = CricketGameCanvas.BASE_X;
        Thread.sleep(200);
        assertEquals(stopped, CricketGameCanvas.BASE_X);
        m.keyPressed(-6);
        assertFalse(CricketGameCanvas.paused);
        Thread.sleep(100);
        m.keyReleased(-3);
        // After resuming, the batter moves on left unless it already stopped at -20.
        assertTrue(CricketGameCanvas.BASE_X < stopped || CricketGameCanvas.BASE_X == -20);
    }

    @Test
    public void sixBallsMakeAnOverThenTheScorecardLeadsToTheNextOver() throws Exception {
        CricketGameCanvas m = Phone.match(c, 0, 5, 0);
        for (int ball = 1; ball <= 6; ball++) {
            assertEquals(CricketGameCanvas.SCREEN_GAME, CricketGameCanvas.screenState);
            deadBall(m);
        }
        assertEquals(1, CricketGameCanvas.overs);
        assertEquals(0, CricketGameCanvas.balls);
        assertEquals(CricketGameCanvas.SCREEN_INNINGS_BREAK, CricketGameCanvas.screenState);
        // With no key pressed, the break returns to play after 121 frames.
        Phone.frames(m, 121);
        assertEquals(CricketGameCanvas.SCREEN_GAME, CricketGameCanvas.screenState);
        Phone.untilPhase(m, -1);

        CricketGameCanvas.balls = 5;
        deadBall(m);
        assertEquals(CricketGameCanvas.SCREEN_INNINGS_BREAK, CricketGameCanvas.screenState);
        // Key 48 skips the break at once, and the second over begins.
        m.keyPressed(48);
        assertEquals(CricketGameCanvas.SCREEN_GAME, CricketGameCanvas.screenState);
        assertEquals(2, CricketGameCanvas.overs);
    }

    @Test
    public void lastOverEndsTheInningsAndTheOtherSideTakesItsTurn() throws Exception {
        // Both texts are matched exactly as drawn, spelling included.
        String[] cards = {"YOUR SCORE IS: 42", "YOUR TRAGET IS: 42"};
        for (int role = 0; role <= 1; role++) {
            CricketGameCanvas m = Phone.match(c, role, 5, 0);
            CricketGameCanvas.runs = 42;
            CricketGameCanvas.overs = 4;
            CricketGameCanvas.balls = 5;
            deadBall(m);
            // Batting first (role 0) leads to mode 3 and bowling first to mode 2.
            assertEquals(3 - role, CricketGameCanvas.gameMode);
            assertEquals(CricketGameCanvas.SCREEN_SCORE, CricketGameCanvas.screenState);
            // After 120 frames, one more frame moves to the next innings screen and the frame
            // after that draws its card.
            Phone.frames(m, 120);
            Phone.drawn.setLength(0);
            Phone.frames(m, 1);
            assertEquals(CricketGameCanvas.SCREEN_NEXT_INNINGS, CricketGameCanvas.screenState);
            Phone.frames(m, 1);
            assertTrue(Phone.drawn.toString(), Phone.drawn.indexOf(cards[role]) >= 0);
            // Key 48 stores the 42 as the first innings' total, in score1 when batting first and
            // score2 otherwise, then clears runs and overs.
            m.keyPressed(48);
            assertEquals(42, role == 0 ? CricketGameCanvas.score1 : CricketGameCanvas.score2);
            assertEquals(0, CricketGameCanvas.runs);
            assertEquals(0, CricketGameCanvas.overs);
            // The second innings starts at aiming (-3) when the player now bowls, and at -1 when
            // the player now bats.
            Phone.untilPhase(m, role == 0 ? -3 : -1);
        }
    }

    @Test
    public void secondInningsEndsInWinLossOrDrawAndHandsTheTotalToNameEntry() throws Exception {
        // {gameMode, runs this innings, the first innings' total, the player's total}
        int[][] cases = {{2, 30, 20, 30}, {2, 10, 20, 10}, {2, 20, 20, 20},
                {3, 10, 20, 20}, {3, 30, 20, 20}, {3, 20, 20, 20}};
        String[] results = {"YOU WIN", "YOU LOSE", "MATCH DRAW", "YOU WIN", "YOU LOSE", "MATCH DRAW"};
        CricketGameCanvas m = Phone.match(c, 0, 5, 0);
        for (int i = 0; i < cases.length; i++) {
            CricketGameCanvas.gameMode = (byte) cases[i][0];
            CricketGameCanvas.runs = cases[i][1];
            CricketGameCanvas.score1 = cases[i][2];
            CricketGameCanvas.score2 = cases[i][2];
            // In mode 2 the player's total is this innings' runs; in mode 3 it is the first
            // innings' total. For example, {3, 10, 20}: the player made 20, the computer 10, so it
            // is a win.
            CricketGameCanvas.endInnings();
            Phone.drawn.setLength(0);
            Phone.frames(m, 30);
            // The menu canvas's timer is stopped so it stays on screen 10, the name entry, for the
            // check; screen 2 is set back for the next case.
            c.stopTimer();
            assertTrue(results[i], Phone.drawn.indexOf(results[i]) >= 0);
            assertEquals(cases[i][3], c.currentScore);
            assertEquals(10, c.screenState);
            c.screenState = 2;
        }
        assertTrue(Phone.shown(c));

        // A chase that passes the target ends the match before the ball is counted.
        CricketGameCanvas.gameMode = 2;
        CricketGameCanvas.screenState = CricketGameCanvas.SCREEN_GAME;
        CricketGameCanvas.score2 = 10;
        CricketGameCanvas.runs = 11;
        CricketGameCanvas.balls = 3;
        // 11 runs past a target of 10 ends the match while balls stays at 3.
        deadBall(m);
        assertEquals(CricketGameCanvas.SCREEN_END_MATCH, CricketGameCanvas.screenState);
        assertEquals(3, CricketGameCanvas.balls);
    }

    /** A match in its second innings, the player batting (mode 2) or bowling (mode 3). */
    CricketGameCanvas secondInnings(int mode) throws Exception {
        // The role is chosen so that, once roles switch, the second innings has the mode asked
        // for. 122 frames pass the score screen, and key 48 starts play.
        CricketGameCanvas m = Phone.match(c, mode == 2 ? 1 : 0, 5, 0);
        CricketGameCanvas.endInnings();
        Phone.frames(m, 122);
        m.keyPressed(48);
        assertEquals(mode, CricketGameCanvas.gameMode);
        return m;
    }

    @Test
    public void continueResumesASecondInningsBattingMatchLeftForTheMenu() throws Exception {
        CricketGameCanvas m = secondInnings(2);
        Phone.frames(m, 5);
        // Key -7 here leaves for the menu, whose selection 0 resumes the same match canvas.
        m.keyPressed(-7);
        assertTrue(Phone.shown(c));
        c.stopTimer();
        assertEquals(2, c.screenState);
        assertEquals(0, c.selection);
        c.keyPressed(-5);
        assertTrue(Phone.shown(m));
        m.keyPressed(-3);
        Thread.sleep(150);
        m.keyReleased(-3);
        // The batter moving left shows the match's timers run again after the return.
        assertTrue(CricketGameCanvas.BASE_X < 0);
    }

    @Test
    public void continueResumesASecondInningsBowlingMatchAtAiming() throws Exception {
        CricketGameCanvas m = secondInnings(3);
        Phone.untilPhase(m, -3);
        m.keyPressed(-7);
        m.keyPressed(-2);
        m.keyPressed(-2);
        m.keyPressed(-5);
        assertTrue(Phone.shown(c));
        c.stopTimer();
        // Key 53 on the menu also resumes, at aiming with the menu closed.
        c.keyPressed(53);
        assertTrue(Phone.shown(m));
        assertEquals(-3, CricketGameCanvas.gamePhase);
        assertEquals(0, CricketGameCanvas.menuState);
        int aim = CricketGameCanvas.CRIC_X;
        m.keyPressed(-4);
        Thread.sleep(150);
        m.keyReleased(-4);
        // Key -4 moves the aim right, so the resumed timers are driving play.
        assertTrue(CricketGameCanvas.CRIC_X > aim);
    }
}
