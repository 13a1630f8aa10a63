/*
 * Calls the rule methods of CricketGameCanvas directly on hand-set positions and counters, then
 * checks the phase, score, wicket and angle fields they leave behind. All of that state is static,
 * so each test first builds a match through Phone and, through match(), resets it to a fresh
 * start. tearDown stops the match's timers before the next test touches the same fields. Positions
 * are given in whole pixels and made fixed-point; angles are whole degrees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The rules the match jobs rest on: angles, bat lines, the ball's meetings and the innings. */
public class MatchRulesTest {
    /**
     * The menu canvas; tearDown reaches the match through it, so every test must set it.
     */
    CricketCanvas c;

    /** A match of the role given (0 bats, 1 bowls), reset so the boards stand where they start. */
    CricketGameCanvas match(int role) throws Exception {
        c = Phone.menu();
        CricketGameCanvas m = Phone.match(c, role, 5, 0);
        // Static fields outlive the previous test in the same JVM, so the match is reset after it
        // is built, not only when it is built.
        CricketGameCanvas.resetMatch();
        // Left over from the last ball of another test; the next delivery's draw clears them.
        CricketGameCanvas.wide = false;
        CricketGameCanvas.noCatch = false;
        CricketGameCanvas.isChasing = false;
        return m;
    }

    @After
    public void tearDown() {
        // Stops the timers so they no longer step the shared static fields while the next test
        // sets them by hand.
        c.match.stopTimers();
    }

    static void ballAt(int x, int y) {
        // Pixels become 16.16 fixed-point, e.g. 85 becomes 85 << 16 = 5570560.
        CricketGameCanvas.ballX = FixedMath.toFixed(x);
        CricketGameCanvas.ballY = FixedMath.toFixed(y);
    }

    @Test
    public void computeAngleFindsEachQuadrantAndAxisWithScreenYDown() throws Exception {
        match(0);
        // Each case is {dx, dy, expected degrees}. Screen y grows downward, so (10, -10), up and
        // to the right, gives 45, and (0, 10), straight down, gives 270.
        int[][] cases = {{10, -10, 45}, {-10, -10, 135}, {-10, 10, 225}, {10, 10, 315},
                {10, 0, 0}, {0, -10, 90}, {-10, 0, 180}, {0, 10, 270}};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][2], CricketGameCanvas.computeAngle(0, 0, cases[i][0], cases[i][1]));
        }
    }

    @Test
    public void batLinesRunFromThePivotAlongEachSwingFrame() throws Exception {
        match(0);
        // {frame, points, last x, last y} from the pivot (90, 51)
        int[][] cases = {{0, 9, 82, 37}, {4, 17, 74, 51}, {6, 9, 82, 58}, {12, 15, 104, 51}, {13, 10, 99, 42}};
        for (int i = 0; i < cases.length; i++) {
            // The rows are indexed by swing frame and hold parallel x and y point lists, each
            // starting at the pivot.
            int[] x = CricketGameCanvas.batLineX[cases[i][0]];
            int[] y = CricketGameCanvas.batLineY[cases[i][0]];
            // The lengths differ by frame. Frame 4 has 17 points ending at (74, 51), on the
            // pivot's own row, so the bat lies flat there.
            assertEquals(cases[i][1], x.length);
            assertEquals(90, x[0]);
            assertEquals(51, y[0]);
            assertEquals(cases[i][2], x[x.length - 1]);
            assertEquals(cases[i][3], y[y.length - 1]);
        }
    }

    @Test
    public void anUnhitDeliveryBouncesOnItsRowAndDiesPastTheBatter() throws Exception {
        CricketGameCanvas m = match(0);
        Phone.untilPhase(m, 1);
        // When phase 1 begins the ball stands at (73, 70); toInt rounds the fixed-point position
        // to the nearest pixel.
        assertEquals(70L, FixedMath.toInt(CricketGameCanvas.ballY));
        assertEquals(73L, FixedMath.toInt(CricketGameCanvas.ballX));
        Phone.untilPhase(m, 5);
        // By phase 5 the unhit ball has gone past the batter, more than 50 pixels above the top of
        // the screen.
        assertTrue(FixedMath.toInt(CricketGameCanvas.ballY) < -50L);
        Phone.frames(m, 2);
        // Two more frames do the bookkeeping: one ball is counted, with no runs and all ten
        // wickets left.
        assertEquals(1, CricketGameCanvas.balls);
        assertEquals(0, CricketGameCanvas.runs);
        assertEquals(10, CricketGameCanvas.wicketsLeft);
    }

    @Test
    public void aWideAddsARunWithoutCountingABall() throws Exception {
        CricketGameCanvas m = match(1);
        // Waits for the aiming phase; holding key -3 for 8 frames moves the aim far enough for a
        // wide.
        Phone.untilPhase(m, -3);
        m.keyPressed(-3);
        Phone.frames(m, 8);
        m.keyReleased(-3);
        // The first press moves to phase -2 and the second releases the ball.
        m.keyPressed(-5);
        m.keyPressed(-5);
        Phone.untilPhase(m, 5);
        assertTrue(CricketGameCanvas.wide);
        Phone.frames(m, 2);
        // The wide adds one run while the ball count stays at 0.
        assertEquals(1, CricketGameCanvas.runs);
        assertEquals(0, CricketGameCanvas.balls);
    }

    @Test
    public void batMeetsTheBallWithinRowsThatGrowWithDifficulty() throws Exception {
        match(1);
        // The computer batter, by difficulty, for the ball 2 rows above to 2 rows below the bat
        boolean[][] hits = {{false, false, false, true, false}, {false, false, true, true, true},
                {true, true, true, true, true}};
        for (int d = 0; d <= 2; d++) {
            // The cast is needed because difficulty is stored as a byte.
            CricketGameCanvas.difficulty = (byte) d;
            for (int off = -2; off <= 2; off++) {
                // Frame 4 is the flat frame on row 51, so x 85 lies on the bat line and only the
                // row offset varies. Per the table, difficulty 0 meets only its own row, 1 meets
                // one row either side, and 2 meets two rows either side.
                CricketGameCanvas.swingFrame = 4;
                ballAt(85, 51 + off);
                assertEquals("difficulty " + d + " row " + off, hits[d][off + 2], CricketGameCanvas.checkBallHit());
            }
        }
        // The player's bat meets it two rows either way whatever the difficulty.
        CricketGameCanvas.gameMode = 0;
        CricketGameCanvas.difficulty = 0;
        ballAt(85, 49);
        assertTrue(CricketGameCanvas.checkBallHit());
        // A hit puts the ball into play as a shot, phase 2.
        assertEquals(2, CricketGameCanvas.gamePhase);
    }

    @Test
    public void anEarlySwingMetInTheFollowThroughSendsTheBallOnAtAnAngleWithinACircle() throws Exception {
        c = Phone.menu();
        CricketGameCanvas m = Phone.match(c, 0, 5, 3);
        Phone.seed(5L);
        Phone.untilPhase(m, 0);
        // The ball travels up the screen toward the bat on row 51. Swinging once it passes row 128
        // is early, so contact comes in the follow-through frames, 12 or later.
        while (FixedMath.toInt(CricketGameCanvas.ballY) > 128) {
            Phone.frames(m, 1);
        }
        m.keyPressed(-5);
        Phone.untilPhase(m, 2);
        assertTrue(CricketGameCanvas.swingFrame >= 12);
        // Met at the face of 0 degrees rising at 90: mirrored to -90, that is 270, straight down.
        assertEquals(270L, CricketGameCanvas.ballAngle);
        // For up to 1000 frames the angle must stay within 0 to 359 while the ball is in play. The
        // loop must end with the phase changed, so the ball does leave play.
        for (int i = 0; i < 1000 && CricketGameCanvas.gamePhase == 2; i++) {
            assertTrue("angle " + CricketGameCanvas.ballAngle, CricketGameCanvas.ballAngle >= 0L && CricketGameCanvas.ballAngle < 360L);
            Phone.frames(m, 1);
        }
        assertTrue(CricketGameCanvas.gamePhase != 2);
    }

    @Test
    public void onlyTheStraightDeliveriesBowlThePlayerAndOnlyOnTheStumpsTheComputer() throws Exception {
        match(0);
        // The bat is held at frame 0 and the ball stands at (40, 27). Delivery 3 passes without a
        // wicket; delivery 9 bowls the player, giving phase 7 and 9 wickets left.
        CricketGameCanvas.swingFrame = 0;
        CricketGameCanvas.deliveryIndex = 3;
        ballAt(40, 27);
        assertFalse(CricketGameCanvas.checkBallHit());
        CricketGameCanvas.deliveryIndex = 9;
        assertTrue(CricketGameCanvas.checkBallHit());
        assertEquals(7, CricketGameCanvas.gamePhase);
        assertEquals(9, CricketGameCanvas.wicketsLeft);

        // When the computer bats only the stumps column counts: x 90 misses, x 84 takes the second
        // wicket.
        CricketGameCanvas.gameMode = 1;
        ballAt(90, 27);
        assertFalse(CricketGameCanvas.checkBallHit());
        ballAt(84, 27);
        assertTrue(CricketGameCanvas.checkBallHit());
        assertEquals(8, CricketGameCanvas.wicketsLeft);
    }

    @Test
    public void boardsScoreFourOrSixUntilTheBallBouncesOffAnEdge() throws Exception {
        match(0);
        // Board 0 scores 4 and boards 1 and 2 score 6.
        int[] scores = {4, 6, 6};
        for (int i = 0; i < 3; i++) {
            CricketGameCanvas.runs = 0;
            // Places the ball 3 pixels right of and 4 pixels below the board's corner, so it lies
            // on the board.
            ballAt(CricketGameCanvas.boardX[i] + 3, CricketGameCanvas.boardY[i] + 4);
            assertTrue(CricketGameCanvas.checkFielderHit());
            assertEquals(scores[i], CricketGameCanvas.runs);
            assertEquals(CricketGameCanvas.SCREEN_BOUNDARY, CricketGameCanvas.screenState);
            // boundaryFrame is 0 for a four and 1 for a six.
            assertEquals(scores[i] == 4 ? 0 : 1, CricketGameCanvas.boundaryFrame);
        }
        // The counters add up over the loop: one four and two sixes.
        assertEquals(1, CricketGameCanvas.fourCount);
        assertEquals(2, CricketGameCanvas.sixCount);

        // Side edges turn 150 into 30, the top edge 80 into 280; after that a board scores nothing.
        CricketGameCanvas.runs = 0;
        CricketGameCanvas.ballAngle = 150;
        // At the left edge the angle is mirrored across the vertical, 180 - 150 = 30. At the top
        // edge it is mirrored across the horizontal, 360 - 80 = 280.
        ballAt(0, 100);
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertEquals(30L, CricketGameCanvas.ballAngle);
        assertTrue(CricketGameCanvas.bouncedOffEdge);
        CricketGameCanvas.ballAngle = 80;
        ballAt(100, 0);
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertEquals(280L, CricketGameCanvas.ballAngle);
        ballAt(CricketGameCanvas.boardX[0] + 3, CricketGameCanvas.boardY[0] + 4);
        // Once bouncedOffEdge is set, the board at the spot that scored 4 before now scores
        // nothing.
        assertFalse(CricketGameCanvas.checkFielderHit());
        assertEquals(0, CricketGameCanvas.runs);
    }

    @Test
    public void fieldersCatchGatherAfterABounceOrChase() throws Exception {
        match(0);
        // Layout 0: fielder 0 stands at (26, 46) with an 18 pixel catch box.
        ballAt(30, 50);
        // With noCatch set, the fielder does not catch but chases, phase -1.
        CricketGameCanvas.noCatch = true;
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertEquals(-1, CricketGameCanvas.gamePhase);
        assertTrue(CricketGameCanvas.isChasing);

        CricketGameCanvas.noCatch = false;
        // A catch takes a wicket and records the team total at its fall, 12, in wickets[0]. It
        // also ends the chase and gives phase 6.
        CricketGameCanvas.runs = 12;
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertEquals(6, CricketGameCanvas.gamePhase);
        assertEquals(9, CricketGameCanvas.wicketsLeft);
        assertEquals(12, CricketGameCanvas.wickets[0]);
        assertFalse(CricketGameCanvas.isChasing);

        // After an edge bounce the fielder gathers the ball instead. The ball moves to the
        // fielder's x of 26 and is thrown, phase 3, from (26, 46) toward (88, 174), with no
        // wicket.
        CricketGameCanvas.bouncedOffEdge = true;
        ballAt(30, 50);
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertEquals(3, CricketGameCanvas.gamePhase);
        assertEquals(26L, FixedMath.toInt(CricketGameCanvas.ballX));
        assertEquals(CricketGameCanvas.computeAngle(26, 46, 88, 174), CricketGameCanvas.ballAngle);
        assertEquals(9, CricketGameCanvas.wicketsLeft);

        // A reach of 7 in fielderReach[0][0] lets fielder 0 go after a ball at (40, 46), outside
        // the box that took (30, 50). It chases at 0 degrees, straight to the right.
        CricketGameCanvas.fielderReach[0][0] = 7;
        ballAt(40, 46);
        assertTrue(CricketGameCanvas.checkFielderHit());
        assertTrue(CricketGameCanvas.isChasing);
        assertEquals(0, CricketGameCanvas.selectedPlayer);
        assertEquals(0L, CricketGameCanvas.chaseAngle);
    }

    @Test
    public void aThrowAtTheStumpsRunsOutABatterBetweenThemAndElseKillsTheBall() throws Exception {
        match(0);
        // With the batter moved to y 80, away from its base, a throw reaching (85, 171) is a run
        // out. That gives phase 7, brokenWicket 1 and one wicket fewer.
        ballAt(85, 171);
        CricketGameCanvas.batterY = 80;
        assertTrue(CricketGameCanvas.checkBatsmanHit());
        assertEquals(7, CricketGameCanvas.gamePhase);
        assertEquals(1, CricketGameCanvas.brokenWicket);
        assertEquals(9, CricketGameCanvas.wicketsLeft);

        // With the batter back at its base, the throw at (84, 30) only kills the ball, phase 5,
        // and takes no wicket.
        CricketGameCanvas.batterY = CricketGameCanvas.batterBaseY;
        ballAt(84, 30);
        assertTrue(CricketGameCanvas.checkBatsmanHit());
        assertEquals(5, CricketGameCanvas.gamePhase);
        assertEquals(9, CricketGameCanvas.wicketsLeft);
        // A ball away from both sets of stumps is not handled here.
        ballAt(60, 100);
        assertFalse(CricketGameCanvas.checkBatsmanHit());
    }

    /** Sets the directions to the four fielders and the shot, steers it, and returns the result. */
    static long steer(int kind, int f0, int f1, int f2, int f3, long shot) {
        CricketGameCanvas.fielderAngles = new int[] {f0, f1, f2, f3};
        CricketGameCanvas.ballAngle = shot;
        // kind 0 runs avoidShotAngles, 1 adjustBallAngle and any other value adjustCatchAngle;
        // each rewrites ballAngle in place.
        if (kind == 0) {
            CricketGameCanvas.avoidShotAngles();
        } else if (kind == 1) {
            CricketGameCanvas.adjustBallAngle();
        } else {
            CricketGameCanvas.adjustCatchAngle();
        }
        return CricketGameCanvas.ballAngle;
    }

    @Test
    public void shotsAreSteeredAwayFromTheFielders() throws Exception {
        match(1);
        // A shot at 100 near a fielder at 110 goes to 90. A shot at 140 near 150 goes to 125. With
        // fielders at both 120 and 150 it is pushed out to 175.
        assertEquals(90L, steer(0, 110, 300, 0, 0, 100));
        assertEquals(125L, steer(0, 300, 150, 0, 0, 140));
        assertEquals(175L, steer(0, 120, 150, 0, 0, 140));

        // adjustBallAngle reads the last two fielders. A shot at 300 next to one at 310 becomes
        // 285, 25 degrees away.
        assertEquals(285L, steer(1, 0, 0, 310, 100, 300));
        assertEquals(290L, steer(1, 0, 0, 200, 310, 300));
        assertEquals(290L, steer(1, 0, 0, 340, 310, 320));
        // Across 0: a shot at 10 keeps 25 degrees from a fielder at 15.
        assertEquals(350L, steer(1, 0, 0, 15, 200, 10));

        // From (85, 51) the bottom board's aim point (72, 201) lies at 265.
        ballAt(85, 51);
        // adjustCatchAngle ignores the starting angle of 0 and aims at 265. A fielder at 270
        // pushes the aim to 245, and fielders at 250 and 270 give 270.
        assertEquals(265L, steer(2, 100, 100, 100, 100, 0));
        assertEquals(245L, steer(2, 100, 270, 100, 100, 0));
        assertEquals(270L, steer(2, 100, 100, 250, 270, 0));
    }

    @Test
    public void fieldersGainReachOnTheScheduleOfTheMatchLength() throws Exception {
        match(0);
        // Each row is {match overs, the over from which fielders 0 to 3 have reach}. For example,
        // in a 10 over match fielder 1 reaches from over 4.
        int[][] schedules = {{5, 1, 2, 3, 4}, {10, 2, 4, 5, 7}, {20, 4, 6, 8, 12}};
        for (int s = 0; s < schedules.length; s++) {
            // Reach builds up over the overs, so it is cleared before each schedule; until its
            // over, a fielder must still read 0.
            CricketGameCanvas.resetMatch();
            CricketGameCanvas.maxOvers = schedules[s][0];
            for (int over = 1; over <= schedules[s][0]; over++) {
                CricketGameCanvas.overs = over;
                CricketGameCanvas.extendFielderReach();
                for (int f = 0; f <= 3; f++) {
                    int expected = over >= schedules[s][f + 1] ? 7 : 0;
                    for (int row = 0; row <= 4; row++) {
                        // A fielder's reach, once gained, is 7 in every one of the five rows.
                        assertEquals(expected, CricketGameCanvas.fielderReach[row][f]);
                    }
                }
            }
        }
    }

    @Test
    public void theComputerBatterTurnsForASecondRunOnceItsCountReachesTheDifficultysMark() throws Exception {
        match(1);
        // The count needed is 5, 10 or 25 for difficulty 0, 1 or 2. One short answers false; at
        // the mark it answers true and sets runCount back to 0.
        int[] marks = {5, 10, 25};
        for (int d = 0; d <= 2; d++) {
            CricketGameCanvas.difficulty = (byte) d;
            CricketGameCanvas.runCount = (short) (marks[d] - 1);
            assertFalse(CricketGameCanvas.isOverComplete());
            CricketGameCanvas.runCount = (short) marks[d];
            assertTrue(CricketGameCanvas.isOverComplete());
            assertEquals(0, CricketGameCanvas.runCount);
        }
    }

    @Test
    public void anInningsEndsIntoTheOtherRoleOrTheResult() throws Exception {
        CricketGameCanvas m = match(0);
        // First innings modes switch roles, 0 to 3 and 1 to 2, and go to the score screen at phase
        // -4. Modes 2 and 3 stay as they are and end the match.
        byte[] next = {3, 2};
        for (int mode = 0; mode <= 3; mode++) {
            CricketGameCanvas.gameMode = (byte) mode;
            CricketGameCanvas.screenState = CricketGameCanvas.SCREEN_GAME;
            CricketGameCanvas.endInnings();
            if (mode < 2) {
                assertEquals(next[mode], CricketGameCanvas.gameMode);
                assertEquals(CricketGameCanvas.SCREEN_SCORE, CricketGameCanvas.screenState);
                assertEquals(-4, CricketGameCanvas.gamePhase);
            } else {
                assertEquals(mode, CricketGameCanvas.gameMode);
                assertEquals(CricketGameCanvas.SCREEN_END_MATCH, CricketGameCanvas.screenState);
            }
        }
        // The tenth wicket ends the innings, and the scorecard shows the total at its fall.
        CricketGameCanvas.gameMode = 0;
        CricketGameCanvas.resetMatch();
        // With one wicket left, a catch at fielder 0's spot (26, 46) takes the tenth wicket. That
        // ends the innings into mode 3, recording 40 in wickets[9].
        CricketGameCanvas.wicketsLeft = 1;
        CricketGameCanvas.outCount = 8;
        CricketGameCanvas.runs = 40;
        ballAt(26, 46);
        CricketGameCanvas.checkFielderHit();
        assertEquals(3, CricketGameCanvas.gameMode);
        assertEquals(40, CricketGameCanvas.wickets[9]);
        // Clears the text log so that the single frame after it holds only the scorecard's
        // "10/40|".
        Phone.drawn.setLength(0);
        Phone.frames(m, 1);
        assertTrue(Phone.drawn.toString().indexOf("10/40|") >= 0);
    }
}
