/*
 * Runs a one-screen cricket match on a full-screen canvas. A 20 ms timer task repaints and, while
 * the match screen is up, steps the ball, the batter and any held keys; a 600 ms task slides the
 * scoring boards along the edges. Nearly all state is static and shared by the painters, the
 * physics step and the key handlers. gamePhase orders each delivery through run-up, flight,
 * bounce, stroke, fielding and a ready pause, and screenState chooses what paint draws. Even
 * gameMode values let the player bat with key 5 and the arrows; odd values let the player aim and
 * bowl while pickComputerShot drives the batter.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CricketGameCanvas extends FullCanvas {

    /**
     * Values for screenState, one per screen that paint can draw. SCREEN_SCORE ends an innings and
     * moves on to SCREEN_NEXT_INNINGS after 120 paints; SCREEN_INNINGS_BREAK falls between overs.
     */
    static final byte SCREEN_GAME = 1;
    static final byte SCREEN_SCORE = 2;
    static final byte SCREEN_INNINGS_BREAK = 3;
    static final byte SCREEN_END_MATCH = 4;
    static final byte SCREEN_BOUNDARY = 5;
    static final byte SCREEN_OUT = 6;
    static final byte SCREEN_NEXT_INNINGS = 7;

    /**
     * Sprite references copied from CricketCanvas by the constructor and shared by the static
     * painters. Several are strips of equal frames that are shown one at a time through a clip
     * window.
     */
    static Image stadiumImage;
    static Image ball;
    static Image[] fielderImage;
    static Image[] wicketImages;
    static Image batsmanImage;
    static Image[] boardImages;
    static Image resultBackground;
    static Image selectedImage;
    static Image flags;
    static Image boundaryImage;
    static Image markImage;
    static Image pivot;
    static Image powerBox;
    static Image powerImage;
    static Image bowlerImage;
    static Image brokenWicketImage;
    static Image crowdImage;
    static Image scorebg;
    static Image out;
    static Image targetImage;
    static Image messageBackground;
    static Graphics graphics;

    /**
     * Indexes into team and into the flags strip, where each flag is 31 pixels wide. Modes 1 and 3
     * show opponentTeamIndex as the batting side, and modes 0 and 2 show playerTeamIndex.
     */
    static int playerTeamIndex = 0;
    static int opponentTeamIndex = 0;

    /**
     * Modes 0 and 2 have the player batting and modes 1 and 3 have the player bowling. endInnings
     * turns 0 into 3 and 1 into 2, so modes 2 and 3 are the chasing innings.
     */
    public static byte gameMode = 0;
    public static byte screenState = SCREEN_GAME;
    /**
     * One byte counter reused by each phase and screen for its own timing. Each user sets it back
     * to 0 or 30 when it moves on, so its value means nothing across a change of gamePhase or
     * screenState.
     */
    public static byte stateTimer = 0;
    /**
     * Set to 1 by keyPressed and to 0 by keyReleased, then read by handleHeldKeys once per frame
     * so that a held arrow keeps moving things.
     */
    public static byte upKeyHeld = 0;
    public static byte downKeyHeld = 0;
    public static byte leftKeyHeld = 0;
    public static byte rightKeyHeld = 0;

    static int screenWidth;
    static int screenHeight;
    /**
     * Player's stroke state in batting modes: 0 is ready and free to move, 1 means the ball came
     * off the bat during a swing, 2 means the batter may run, and 3 means run out. Sideways moves
     * are allowed while it is 0 or 1.
     */
    static byte shotType = 0;
    static byte difficulty;
    /**
     * Counts of boundaries scored this innings, shown on the scoreboard.
     */
    public static int fourCount;
    public static int sixCount;
    /**
     * Index of the latest wicket in wickets, or -1 before the first. Each fall records the innings
     * runs at that moment in wickets[outCount].
     */
    public static int outCount = -1;
    /**
     * Ten slots for the score at each fall of a wicket. The scoreboard shows slot i as "i+1/runs".
     */
    public static int[] wickets = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Starts at 10; reaching 0 calls endInnings.
     */
    public static int wicketsLeft = 10;
    public static int runs = 0;
    public static int maxOvers = 20;
    /**
     * Completed overs; an innings ends when it equals maxOvers.
     */
    public static int overs = 0;
    /**
     * Legal balls in the current over, 0 to 5. A wide does not advance it.
     */
    public static int balls = 0;
    /**
     * score1 takes the player's runs from a batting-first innings and is the target in mode 3.
     * score2 takes the computer's runs from mode 1 and is the target in mode 2.
     */
    public static int score1;
    /**
     * Runs in the innings under way. resetMatch clears it.
     */
    public static int score2;
    public static int chaseTicks = 15;
    /**
     * Pivot of the bat; buildBatLines measures every bat line from here and resetMatch places the
     * batter relative to it.
     */
    public static int centreX;
    public static int centreY;
    // Bat face angle for each swing frame
    public static int[] batFaceAngles = {120, 140, 160, 170, 180, 200, 220, 230, 240, 260, 280, 295, 0, 45};
    // Points along the bat for each swing frame
    public static int[][] batLineX = new int[14][];
    /**
     * Y values paired point by point with batLineX.
     */
    public static int[][] batLineY = new int[14][];
    /**
     * The batter's offset from batterX and batterY. It moves both the sprite and every bat-line
     * point in checkBallHit, so the bat can only meet the ball where it is drawn. For the player
     * it stays within -20 to 8 across and -5 to 7 up and down.
     */
    public static int BASE_X = 0;
    public static int BASE_Y = 0;
    /**
     * Column of the batsman sprite strip, each column 36 pixels wide. Columns 0 to 11 are the
     * swing, 12 and 13 running down the pitch, 14 and 15 running back.
     */
    public static int animFrame = 0;
    /**
     * Swing position from 0 to 13, indexing batFaceAngles and batLineX; 6 is the resting stance.
     */
    public static int swingFrame = 0;
    public static int frameTimer = 0;
    public static boolean isSwinging = false;
    public static int batterX;
    public static int batterY;
    public static int batterBaseY;
    /**
     * Set once in the constructor; buildTrigTables, buildBatLines and computeAngle all depend on
     * degreesPerRadian being ready.
     */
    static long twoPi;
    static long degreesPerRadian;
    /**
     * Ball direction in whole degrees, 0 to the right and 90 up the screen. It indexes the trig
     * tables, so it has to be in 0 to 359 whenever updateBallVelocity runs.
     */
    static long ballAngle = 0L;
    /**
     * Direction the ball takes after it bounces; updateBall copies it into ballAngle at the bounce
     * row.
     */
    static long angle = 0L;
    static long angleRadians = 0L;
    /**
     * Per-step ball movement from the trig tables. Each is at most one in size, so one step moves
     * the ball by at most one pixel along each axis.
     */
    static long vy;
    static long vx;
    /**
     * Fourteen delivery types share one index across these five arrays: release x, direction
     * before the bounce, direction after it, and steps per frame before and after. resetMatch
     * swaps in a copy per difficulty for the batting modes.
     */
    static int[] pitchOffsets = {screenWidth / 2 - 15, screenWidth / 2 - 18, screenWidth / 2 - 15, screenWidth / 2 - 10,
            screenWidth / 2 - 15, screenWidth / 2 - 11, screenWidth / 2 - 10, screenWidth / 2 - 6, screenWidth / 2 + 12,
            screenWidth / 2 + 16, screenWidth / 2 + 13, screenWidth / 2 + 7, screenWidth / 2 + 11, screenWidth / 2 + 15};
    static int[] deliveryAngles = {90, 86, 85, 90, 90, 90, 90, 90, 101, 98, 102, 92, 90, 98};
    static int[] bounceAngles = {90, 90, 90, 90, 81, 82, 95, 103, 90, 90, 83, 117, 119, 90};
    /**
     * Steps per frame. Speed 5 moves the ball about five pixels each 20 ms frame.
     */
    static int[] preBounceSpeeds = {5, 5, 5, 5, 3, 3, 3, 3, 5, 5, 3, 3, 3, 6};
    static int[] postBounceSpeeds = {5, 5, 5, 5, 3, 3, 3, 3, 5, 5, 3, 3, 3, 6};
    /**
     * Which delivery type is in play; updateBall draws a new one at random before every ball.
     */
    static int deliveryIndex = 0;
    static int preBounceSpeed;
    static int postBounceSpeed;
    static long ballX;
    static long ballY;
    /**
     * Delivery state: -4 waiting after an over or innings, -3 placing the aim mark, -2 pointer
     * swinging, -1 bowler run-up, 0 flight to the bounce, 1 flight past the bat, 2 struck ball in
     * the field, 3 fielder holding before a throw, 4 throw in flight, 5 ready pause, 6 caught, 7
     * bowled or run out, 8 waiting on the boundary or out screen.
     */
    public static int gamePhase = 0;
    /**
     * Frames spent in phase 2 or 4. After 230 in batting modes or 120 in bowling modes the ball is
     * taken back and the ready pause starts.
     */
    public static int pauseTimer = 0;
    /**
     * Column of the bowler strip, 18 pixels wide: 0 and 1 alternate during the run-up and 2 is the
     * delivery stride.
     */
    public static int bowlerFrame = 0;
    /**
     * A value of 1 makes the run-up climb two pixels per paint and flip frames every 3; any other
     * value climbs one pixel and flips every 7.
     */
    public static byte ballSpeed = 1;
    /**
     * The three sliding targets at the edges, drawn with boardImages[boardKind[i]]. An unbounced
     * ball touching one whose boardKind is 0 or 1 scores four, and 2 or 3 scores six. As
     * initialised, board 0 on the left edge gives four, while board 1 at the bottom and board 2 on
     * the right give six.
     */
    static int[] boardX;
    static int[] boardY;
    static int[] boardKind;
    /**
     * Indexed [setting][fielder]: six field settings of four fielders each, replaced by
     * resetMatch. fielderReach adds to the catching box to give the box within which a fielder
     * starts running at the ball.
     */
    static int[][] fielderX = new int[10][4];
    static int[][] fielderY = new int[10][4];
    /**
     * Rows 0 to 4 start at 0 and gain 7 per column through extendFielderReach; row 5, the bowling
     * setting, starts at 7.
     */
    static int[][] fielderReach = new int[10][4];
    /**
     * Size of the square around a fielder that catches or stops the ball, nine pixels each side of
     * the centre.
     */
    static int cellW = 18;
    static int cellH = 18;
    /**
     * Row of fielderX and fielderY in use. Bowling modes use 5; batting modes rotate it every
     * second over.
     */
    static byte fieldIndex;
    /**
     * Fielder picked in the field menus, and also the fielder that is chasing while isChasing is
     * true.
     */
    static byte selectedPlayer = 0;
    /**
     * Chase direction in degrees and its per-step movement, set by checkFielderHit and used by
     * paintFielders.
     */
    static long chaseAngle = 0L;
    static long chaseVY = 0L;
    static long chaseVX = 0L;
    /**
     * True while a fielder runs at the ball; paintFielders clears it after 15 frames.
     */
    static boolean isChasing = false;
    /**
     * Copy of the bowling field setting taken when a field is confirmed, written back into
     * fielderX and fielderY after each ball so chases don't drift the field.
     */
    static int[] lockedX = new int[4];
    static int[] lockedY = new int[4];
    /**
     * Top-left corners of the two wicket sprites; resetMatch sets them.
     */
    static int[] wicketX;
    static int[] wicketY;
    /**
     * Side of the square at each wicket that the throw must enter in checkBatsmanHit.
     */
    static int wicketSize;
    /**
     * Wicket drawn broken by paintField, 0 or 1, or -1 for none.
     */
    static int brokenWicket = -1;
    /**
     * A delivery becomes wide if, after the bounce, it crosses row wideRowY with x outside
     * wideMinX to wideMaxX.
     */
    static int wideMinX = 72;
    static int wideMaxX = 101;
    static int wideRowY = 48;
    /**
     * Set in flight when a delivery strays; the ready pause then adds one run and does not count
     * the ball.
     */
    static boolean wide = false;
    public static boolean paused = false;
    /**
     * True once the struck ball has rebounded off a screen edge. After that the boards no longer
     * score and a fielder who meets the ball throws instead of catching.
     */
    public static boolean bouncedOffEdge = false;
    /**
     * True while the batter is at the batting end. A run counts each time it flips, and a fielder
     * throws to the end the batter is heading for.
     */
    public static boolean atStartEnd = true;
    /**
     * Set for some deliveries so the catching box ignores the ball until it rebounds off an edge;
     * the chase box still applies.
     */
    public static boolean noCatch = false;
    /**
     * Throws made by each fielder, read by randomizeThrow.
     */
    static int[] hitCounter = {0, 0, 0, 0};
    cricketMidlet midlet;
    CricketCanvas cricketCanvas;
    /**
     * Created in the constructor; all random choices in the match come from it.
     */
    static BoundedRandom rng;
    Timer timer = new Timer();
    TimerTask frameTask;
    TimerTask scrollTask;
    /**
     * Indexed by whole degrees. The sine is negated because screen y grows downward, so 90 degrees
     * moves up.
     */
    static long[] NEG_SIN_T = new long[360];
    static long[] COS_T = new long[360];
    /**
     * Range of CRIC_X for the aim mark in bowling modes, 73 to 101.
     */
    static int rightBound = 101;
    static int leftBound = 73;
    /**
     * Lowest row the aim mark can reach; CRIC_Y is the highest, so the mark's row stays within 58
     * to 90.
     */
    static int aimMaxY = 90;
    /**
     * Start position and top row for the aim mark. checkStraightDelivery also measures from these.
     */
    static int CRIC_Y = 58;
    static int CRIC_X = 83;
    /**
     * Row where the ball bounces: phase 0 turns the ball once its row equals aimY. resetMatch sets
     * it to half the gap between the wickets, |168 - 27| / 2 = 70.
     */
    static int aimY = CRIC_Y;
    /**
     * Frames since the pointer last moved; it moves every fourth paint.
     */
    static byte pointerTicks;
    /**
     * Frame of the direction pointer, 0 to 6, kept between pointerMin and pointerMax. On release,
     * angle = 120 - 12 * pointer.
     */
    static byte pointer;
    /**
     * 0 while the pointer counts up and 1 while it counts down.
     */
    static byte pointerDir;
    /**
     * 0 or 1. It sets delivery pace in bowling modes and the batter's timing in pickComputerShot.
     */
    static byte pitchType = 0;
    /**
     * Limits chosen in keyPressed from the mark's column and the bowler's side.
     */
    static int pointerMin = 0;
    static int pointerMax = 6;
    /**
     * Frames counted toward shotTicks while the computer batter gets ready.
     */
    static int moveTicks = 0;
    /**
     * True from pickComputerShot until the computer batter starts its swing.
     */
    static boolean autoShot = false;
    /**
     * 0 for play, 1 for the pause menu, 2 for choosing a fielder, 3 for moving the chosen fielder.
     */
    public static byte menuState = 0;
    /**
     * 0 puts the bowler left of the stumps at x 75, 1 puts it right at x 101.
     */
    static byte bowlerSide = 0;
    /**
     * Height of the bowler above the bottom edge. The run-up ends once it reaches 56.
     */
    static int runUpHeight = 2;
    /**
     * Draws the bowler; updateBall hides it 12 frames into the flight.
     */
    static boolean showBowler = false;
    /**
     * Directions from the point where the ball met the bat to each fielder, filled by
     * computeShotAngles so the computer's stroke can keep away from them.
     */
    static int[] fielderAngles = new int[4];
    /**
     * Paints spent on the out screen; at 132 the match resumes.
     */
    static int outTicks = 0;
    /**
     * Running columns of the two batsmen on the out screen, alternating 12 with 13 and 14 with 15.
     */
    int leftFrame = 12;
    int rightFrame = 14;
    /**
     * Column of the signal image, 74 pixels wide: 0 for a four, 1 for a six.
     */
    static int boundaryFrame = 0;
    /**
     * Short names indexed by the team indices, used in the score line.
     */
    String[] team = {"KNY", "ZMB", "IND", "PAK", "WIND", "SA", "SLN", "ENG", "NZL", "AUS"};
    static int menuIndex = 0;
    /**
     * Computer batter's state: 0 at rest, 1 struck the ball during the swing, 2 running to the far
     * end, 3 running back.
     */
    static byte batState = 0;
    /**
     * Offset the computer batter steps toward before swinging, one pixel per frame on each axis.
     */
    static int shotMoveX = 0;
    static int shotMoveY = 0;
    /**
     * Frames from the start of the run-up to the computer's swing.
     */
    static int shotTicks = 0;
    /**
     * Computer batter's stroke, 0 to 5, from pickComputerShot; 5 keeps running between the ends.
     */
    static int shotChoice = 0;
    static short runCount;
    /**
     * 0 or 1 per board, the direction scrollTask is moving it.
     */
    static byte leftBoardDir = 0;
    static byte bottomBoardDir = 0;
    static byte rightBoardDir = 0;

    // Random source with a bounded draw
    private class BoundedRandom extends Random {
        /**
         * Returns 0 to n - 1 from the 31 random bits of next. For a power of two the bits are
         * scaled by n and shifted down, so n = 8 keeps the top three bits.
         */
        public int nextInt(int n) {
            if (n <= 0) {
                throw new IllegalArgumentException("n must be positive");
            }
            // n & -n isolates the lowest set bit, which equals n only when n is a power of two.
            if ((n & -n) == n) {
                return (int) ((long) n * next(31) >> 31);
            }
            int bits;
            int val;
            // For other n the remainder is used, but draws from the last, partial block of n below
            // 2^31 would favour small values. bits - val is the start of the draw's block, and
            // adding n - 1 overflows negative when that block runs past 2^31 - 1, so the draw is
            // repeated.
            do {
                bits = next(31);
                val = bits % n;
            } while (bits - val + (n - 1) < 0);
            return val;
        }
    }

    /**
     * Copies the sprite references and builds the angle constants and trig tables. resetMatch,
     * then buildBatLines, must still run before the timers start, since the hit tests read the
     * tables they fill.
     */
    public CricketGameCanvas(cricketMidlet midlet, CricketCanvas cricketCanvas) {
        rng = new BoundedRandom();
        this.midlet = midlet;
        this.cricketCanvas = cricketCanvas;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The size reported by the canvas is overwritten, so every layout constant in this class
        // works in a 176 by 208 area.
        screenWidth = 176;
        screenHeight = 208;
        // degreesPerRadian is 360 / twoPi, about 57.3. Dividing degrees by it gives radians, and
        // multiplying radians by it gives degrees.
        twoPi = FixedMath.multiply(FixedMath.PI, FixedMath.toFixed(2L));
        degreesPerRadian = FixedMath.divide(FixedMath.toFixed(360L), twoPi);
        try {
            stadiumImage = cricketCanvas.stadiumImage;
            batsmanImage = cricketCanvas.playerImage;
            ball = cricketCanvas.ballImage;
            // Eight fielder sprites: 0 to 3 for the four placements on the field and 4 to 7 the
            // same placements highlighted while being moved.
            fielderImage = new Image[8];
            for (int i = 0; i < 8; i++) {
                fielderImage[i] = cricketCanvas.fielderImages[i];
            }
            selectedImage = cricketCanvas.selectedField;
            boardImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                boardImages[i] = cricketCanvas.boardImages[i];
            }
            wicketImages = new Image[2];
            wicketImages[0] = cricketCanvas.wicketImages[0];
            wicketImages[1] = cricketCanvas.wicketImages[1];
            brokenWicketImage = cricketCanvas.brokenWicketImage;
            markImage = cricketCanvas.markImage;
            pivot = cricketCanvas.pivotImage;
            powerBox = cricketCanvas.powerBox;
            powerImage = cricketCanvas.powerImage;
            bowlerImage = cricketCanvas.bowlerImage;
            crowdImage = cricketCanvas.crowdImage;
            scorebg = cricketCanvas.scoreboardImage;
            out = cricketCanvas.outImage;
            targetImage = cricketCanvas.targetImage;
            flags = cricketCanvas.flagsImage;
            resultBackground = cricketCanvas.menuBackground;
            messageBackground = cricketCanvas.newMenuBackground;
            boundaryImage = cricketCanvas.signalImage;
        } catch (Exception e) {
            // If a copy throws, the message is printed and later references stay unset, but the
            // trig tables are still built.
            System.out.println("err");
        }
        // Needs degreesPerRadian, so it comes after the lines above.
        buildTrigTables();
    }

    /**
     * Fills the tables for each whole degree i by turning i into radians with degreesPerRadian. At
     * i = 90, NEG_SIN_T is -1 and COS_T is 0, so the ball moves straight up.
     */
    public void buildTrigTables() {
        for (int i = 0; i < 360; i++) {
            angleRadians = FixedMath.divide(FixedMath.toFixed(i), degreesPerRadian);
            NEG_SIN_T[i] = FixedMath.multiply(FixedMath.toFixed(-1L), FixedMath.sin(angleRadians));
            COS_T[i] = FixedMath.cos(angleRadians);
        }
    }

    /**
     * Clears the scores and puts the batter, ball, boards, wickets and fielders back to their
     * starting places for a fresh innings. In batting modes it also picks the delivery tables for
     * the difficulty and starts a run-up; in bowling modes it waits for the aim mark.
     */
    public static void resetMatch() {
        shotType = 0;
        brokenWicket = -1;
        batState = 0;
        upKeyHeld = 0;
        downKeyHeld = 0;
        leftKeyHeld = 0;
        rightKeyHeld = 0;
        atStartEnd = true;
        fourCount = 0;
        sixCount = 0;
        wicketsLeft = 10;
        runs = 0;
        overs = 0;
        balls = 0;
        bouncedOffEdge = false;
        paused = false;
        for (int i = 0; i < 10; i++) {
            wickets[i] = -1;
        }
        outCount = -1;
        boardX = new int[]{0, 52, screenWidth - 7};
        boardY = new int[]{51, screenHeight - 9, 51};
        boardKind = new int[]{1, 2, 3};
        wicketSize = 12;
        // Wicket sprites sit at the near end (81, 27) and the far end (82, 168). Runs are
        // measured against wicketY[1]; for example, the player's run counts at y 121, which is
        // 168 - 16 - 31.
        wicketX = new int[]{81, 82};
        wicketY = new int[]{27, 168};
        // Six field settings of four fielders. The phase 5 reset reloads these same numbers in
        // batting modes after every ball.
        fielderX = new int[][]{{26, 52, 146, 150}, {24, 34, 59, 149}, {27, 30, 140, 152}, {22, 51, 147, 144},
                {25, 46, 156, 139}, {33, 29, 148, 133}};
        fielderY = new int[][]{{46, 25, 46, 137}, {93, 57, 24, 79}, {55, 132, 42, 154}, {122, 22, 38, 187},
                {53, 186, 58, 183}, {35, 181, 45, 164}};
        fieldIndex = 0;
        // Only the bowling setting, row 5, starts with reach, so only its fielders run at the ball
        // from the first over.
        fielderReach = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {7, 7, 7, 7}};
        // Bowling modes use setting 5, the one with reach from the start, whose positions the
        // player can edit.
        if (gameMode != 1 && gameMode != 3) {
            fieldIndex = (byte) rng.nextInt(1);
        } else {
            fieldIndex = 5;
        }
        // The locked copy is what phase 5 restores in bowling modes.
        for (int i = 0; i <= 3; i++) {
            lockedX[i] = fielderX[fieldIndex][i];
            lockedY[i] = fielderY[fieldIndex][i];
        }
        // The bat pivot is (90, 51) at the 176-pixel width. buildBatLines reads centreX and
        // centreY, so the bat lines only match once these are set.
        centreX = screenWidth / 2 + 2;
        centreY = 51;
        chaseTicks = 15;
        // With centreX 90 and centreY 51 this puts the batter at (75, 29); batterBaseY keeps that
        // row as the batting end for the run checks.
        batterX = centreX - 13 - 2;
        batterY = centreY - 22;
        batterBaseY = batterY;
        BASE_X = 0;
        BASE_Y = 0;
        animFrame = 6;
        swingFrame = 6;
        frameTimer = 0;
        isSwinging = false;
        deliveryIndex = 0;
        pauseTimer = 0;
        bowlerSide = 0;
        // Bowling modes place the ball at the left bowler's x, 75, and wait in phase -3 for the
        // aim; batting modes start the run-up in phase -1.
        if (gameMode != 0 && gameMode != 2) {
            if (gameMode == 1 || gameMode == 3) {
                ballX = FixedMath.toFixed(screenWidth / 2 - 13);
                gamePhase = -3;
            }
        } else {
            gamePhase = -1;
            showBowler = true;
            // The three difficulty sets differ in a few positions, bounce angles and speeds; the
            // same deliveryIndex picks one entry from each array.
            if (difficulty == 0) {
                pitchOffsets = new int[]{screenWidth / 2 - 15, screenWidth / 2 - 18, screenWidth / 2 - 15,
                        screenWidth / 2 - 14, screenWidth / 2 - 15, screenWidth / 2 - 11, screenWidth / 2 - 10,
                        screenWidth / 2 - 6, screenWidth / 2 + 12, screenWidth / 2 + 16, screenWidth / 2 + 13,
                        screenWidth / 2 + 7, screenWidth / 2 + 11, screenWidth / 2 + 15};
                deliveryAngles = new int[]{90, 86, 85, 90, 90, 90, 90, 90, 101, 98, 102, 92, 90, 98};
                bounceAngles = new int[]{90, 90, 90, 90, 83, 82, 95, 103, 90, 90, 83, 117, 119, 90};
                preBounceSpeeds = new int[]{5, 3, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6};
                postBounceSpeeds = new int[]{5, 3, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6};
            } else if (difficulty == 1) {
                pitchOffsets = new int[]{screenWidth / 2 - 15, screenWidth / 2 - 18, screenWidth / 2 - 15,
                        screenWidth / 2 - 10, screenWidth / 2 - 15, screenWidth / 2 - 11, screenWidth / 2 - 10,
                        screenWidth / 2 - 6, screenWidth / 2 + 12, screenWidth / 2 + 16, screenWidth / 2 + 13,
                        screenWidth / 2 + 7, screenWidth / 2 + 11, screenWidth / 2 + 15};
                deliveryAngles = new int[]{90, 86, 85, 90, 90, 90, 90, 90, 101, 98, 102, 92, 90, 98};
                bounceAngles = new int[]{90, 92, 90, 90, 81, 82, 95, 103, 90, 90, 83, 117, 119, 90};
                preBounceSpeeds = new int[]{5, 5, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6};
                postBounceSpeeds = new int[]{5, 5, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6};
            } else if (difficulty == 2) {
                pitchOffsets = new int[]{screenWidth / 2 - 15, screenWidth / 2 - 18, screenWidth / 2 - 15,
                        screenWidth / 2 - 10, screenWidth / 2 - 15, screenWidth / 2 - 11, screenWidth / 2 - 10,
                        screenWidth / 2 - 6, screenWidth / 2 + 12, screenWidth / 2 + 16, screenWidth / 2 + 13,
                        screenWidth / 2 + 7, screenWidth / 2 + 11, screenWidth / 2 + 15};
                deliveryAngles = new int[]{90, 86, 85, 90, 90, 90, 90, 90, 101, 98, 102, 92, 90, 98};
                bounceAngles = new int[]{90, 92, 90, 90, 81, 81, 96, 104, 88, 89, 82, 118, 120, 90};
                preBounceSpeeds = new int[]{5, 5, 5, 3, 3, 5, 5, 3, 5, 6, 5, 3, 5, 6};
                postBounceSpeeds = new int[]{5, 5, 5, 3, 3, 5, 5, 3, 5, 6, 5, 3, 5, 6};
            }
            ballX = FixedMath.toFixed(pitchOffsets[deliveryIndex]);
        }
        // The ball waits five pixels below the bottom edge, out of sight, until the run-up puts it
        // at the release row.
        ballY = FixedMath.toFixed(screenHeight + 5);
        ballAngle = deliveryAngles[deliveryIndex];
        angle = bounceAngles[deliveryIndex];
        preBounceSpeed = preBounceSpeeds[deliveryIndex];
        postBounceSpeed = postBounceSpeeds[deliveryIndex];
        // vx and vy only change through this call, so it has to follow every change to ballAngle.
        updateBallVelocity();
        for (int i = 0; i < 4; i++) {
            hitCounter[i] = 0;
        }
        // A bowling mode changes this to CRIC_Y before its first delivery is aimed.
        aimY = Math.abs(wicketY[1] - wicketY[0]) / 2;
        runCount = 0;
        menuState = 0;
        stateTimer = 0;
    }

    /**
     * Converts ballAngle to per-step movement by table lookup; an angle outside 0 to 359 would
     * index past the tables.
     */
    public static void updateBallVelocity() {
        vy = NEG_SIN_T[(int) ballAngle];
        vx = COS_T[(int) ballAngle];
    }

    /**
     * Same lookup for chaseAngle, giving the chasing fielder's steps.
     */
    public static void updateChaseVelocity() {
        chaseVY = NEG_SIN_T[(int) chaseAngle];
        chaseVX = COS_T[(int) chaseAngle];
    }

    public static void buildBatLines() {
        // Builds batLineX and batLineY: for each swing frame, the pixels from the pivot (centreX,
        // centreY) out along the bat face at batFaceAngles[i]. The length is the horizontal extent
        // of a 16-pixel reach, or 11 for frame 6. At 120 degrees cos is -0.5, so end = centreX - 8
        // and the line has 9 points going left and up with slope tan 60.
        int baseReach = 15;
        for (int i = 0; i < batFaceAngles.length; i++) {
            long angleRad = FixedMath.divide(FixedMath.toFixed(batFaceAngles[i]), degreesPerRadian);
            long cosA = FixedMath.cos(angleRad);
            int end;
            // Frame 6, the stance, gets a reach of 11 instead of 16, so the resting bat covers
            // fewer pixels.
            if (i == 6) {
                end = (int) FixedMath.toInt(FixedMath.add(FixedMath.toFixed(centreX),
                        FixedMath.multiply(cosA, FixedMath.toFixed(baseReach - 4))));
            } else {
                end = (int) FixedMath.toInt(FixedMath.add(FixedMath.toFixed(centreX),
                        FixedMath.multiply(cosA, FixedMath.toFixed(baseReach + 1))));
            }
            // Faces pointing right have end past centreX, which makes count negative, so its
            // absolute value gives the point total. At frame 12, angle 0, end is 106 and count is
            // -15, giving 15 points from x 90 to 104.
            int count = centreX - end + 1;
            batLineX[i] = new int[Math.abs(count)];
            batLineY[i] = new int[Math.abs(count)];
            // Frames 0 to 3, faces from 120 to 170 degrees, run left and up with slope tan(180 -
            // angle).
            if (i == 0 || i == 1 || i == 2 || i == 3) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    long slope = Math.abs(FixedMath.tan(FixedMath.divide(FixedMath.toFixed(180 - batFaceAngles[i]), degreesPerRadian)));
                    batLineX[i][j2] = centreX - j2;
                    batLineY[i][j2] = centreY - (int) FixedMath.toInt(FixedMath.multiply(slope, FixedMath.toFixed(j2)));
                }
            } else if (i == 4) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    batLineX[i][j2] = centreX - j2;
                    batLineY[i][j2] = centreY;
                }
            } else if (i == 5 || i == 6 || i == 7 || i == 8 || i == 9) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    long slope = Math.abs(FixedMath.tan(FixedMath.divide(FixedMath.toFixed(batFaceAngles[i] - 180), degreesPerRadian)));
                    batLineX[i][j2] = centreX - j2;
                    batLineY[i][j2] = centreY + (int) FixedMath.toInt(FixedMath.multiply(slope, FixedMath.toFixed(j2)));
                }
            } else if (i == 10 || i == 11) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    long slope = Math.abs(FixedMath.tan(FixedMath.divide(FixedMath.toFixed(360 - batFaceAngles[i]), degreesPerRadian)));
                    batLineX[i][j2] = centreX + j2;
                    batLineY[i][j2] = centreY + (int) FixedMath.toInt(FixedMath.multiply(slope, FixedMath.toFixed(j2)));
                }
            } else if (i == 12) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    batLineX[i][j2] = centreX + j2;
                    batLineY[i][j2] = centreY;
                }
            } else if (i == 13) {
                for (int j2 = 0; j2 < Math.abs(count); j2++) {
                    batLineX[i][j2] = centreX + j2;
                    batLineY[i][j2] = centreY - j2;
                }
            }
        }
    }

    /**
     * Fills fielderAngles with the direction from the point (x, y) to each of the four fielders of
     * the current setting, using computeAngle; the stroke adjusters read them right after.
     */
    public static void computeShotAngles(int x, int y) {
        for (int i = 0; i <= 3; i++) {
            fielderAngles[i] = computeAngle(x, y, fielderX[fieldIndex][i], fielderY[fieldIndex][i]);
        }
    }

    /**
     * Keeps the Graphics in a static field so the static painters can draw; it is only meant to be
     * used during this call.
     */
    public void paint(Graphics g) {
        graphics = g;
        if (screenState == SCREEN_GAME) {
            paintGame();
        } else if (screenState == SCREEN_SCORE) {
            paintScoreboard();
        } else if (screenState == SCREEN_INNINGS_BREAK) {
            paintBreakScreen();
        } else if (screenState == SCREEN_END_MATCH) {
            paintResultScreen();
        } else if (screenState == SCREEN_BOUNDARY) {
            paintBoundaryScreen();
        } else if (screenState == SCREEN_OUT) {
            paintOutScreen();
        } else if (screenState == SCREEN_NEXT_INNINGS) {
            paintEndScreen();
        }
    }

    protected void paintOutScreen() {
        // 12 / leftFrame is integer division: 1 while leftFrame is 12 and 0 at 13. The crowd image
        // shifts between x -176 and 0 as the batsmen's frames alternate, giving a two-frame crowd.
        graphics.drawImage(crowdImage, 0 - 176 * (12 / leftFrame), 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(out, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        // Second-innings modes also show the target: mode 2 the computer's score2, mode 3 the
        // player's score1.
        if (gameMode == 2) {
            graphics.drawImage(targetImage, screenWidth / 2 - 75 + 53, screenHeight / 2 - 75 + 20, Graphics.TOP | Graphics.LEFT);
            cricketCanvas.drawText(graphics, String.valueOf(score2), screenWidth / 2 - 75 + 100, screenHeight / 2 - 75 + 34, 3);
        } else if (gameMode == 3) {
            graphics.drawImage(targetImage, screenWidth / 2 - 75 + 53, screenHeight / 2 - 75 + 20, Graphics.TOP | Graphics.LEFT);
            cricketCanvas.drawText(graphics, String.valueOf(score1), screenWidth / 2 - 75 + 100, screenHeight / 2 - 75 + 34, 3);
        }
        // A 31 by 20 window shows one flag from the strip; shifting the strip left by index * 31
        // brings that team's flag into it.
        graphics.setClip(screenWidth / 2 - 75 + 21, screenHeight / 2 - 75 + 39, 31, 20);
        if (gameMode != 0 && gameMode != 2) {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - opponentTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - playerTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        }
        // Each number is drawn twice one pixel apart, which thickens the text.
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 86, screenHeight / 2 - 75 + 61, 3);
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 61, 3);
        // Counts paints, so the screen's timing follows the 20 ms repaint rate.
        outTicks++;
        // Each batsman drifts one pixel every three paints, the left one down and the right one
        // up, inside its own 36 by 31 window.
        graphics.setClip(screenWidth / 2 - 75 + 29, screenHeight / 2 - 75 + 65 + outTicks / 3, 36, 31);
        graphics.drawImage(batsmanImage, screenWidth / 2 - 75 + 29 - 36 * leftFrame, screenHeight / 2 - 75 + 65 + outTicks / 3, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(screenWidth / 2 - 75 + 88, screenHeight / 2 - 75 + 108 - outTicks / 3, 36, 31);
        graphics.drawImage(batsmanImage, screenWidth / 2 - 75 + 88 - 36 * rightFrame, screenHeight / 2 - 75 + 108 - outTicks / 3, Graphics.TOP | Graphics.LEFT);
        // Every eighth paint both batsmen switch running frames.
        if (outTicks % 8 == 0) {
            if (leftFrame == 12) {
                leftFrame = 13;
            } else {
                leftFrame = 12;
            }
            if (rightFrame == 14) {
                rightFrame = 15;
            } else {
                rightFrame = 14;
            }
        }
        // After 132 paints, about 2.6 seconds, play resumes in the ready pause; a key press in
        // keyPressed ends it sooner.
        if (outTicks >= 132) {
            outTicks = 0;
            screenState = SCREEN_GAME;
            gamePhase = 5;
        }
    }

    protected void paintBoundaryScreen() {
        // The crowd alternates halves every 10 paints for 60 paints. At stateTimer 0 neither range
        // matches, so the first paint draws no crowd.
        if (stateTimer > 0 && stateTimer < 10 || stateTimer >= 20 && stateTimer < 30 || stateTimer >= 40 && stateTimer < 50) {
            graphics.drawImage(crowdImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (stateTimer >= 10 && stateTimer < 20 || stateTimer >= 30 && stateTimer < 40 || stateTimer >= 50 && stateTimer < 60) {
            graphics.drawImage(crowdImage, -176, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(50, 75, 74, 54);
        // Shows column boundaryFrame of the signal image through a 74 by 54 window.
        graphics.drawImage(boundaryImage, 50 - boundaryFrame * 74, 75, Graphics.TOP | Graphics.LEFT);
        stateTimer++;
        // Hands back to the ready pause, which then sets up the next ball.
        if (stateTimer >= 60) {
            stateTimer = 0;
            gamePhase = 5;
            screenState = SCREEN_GAME;
        }
    }

    /**
     * Order sets the layering: field and wickets first, then batter, ball and bowler, fielders
     * above them, and the pause menu on top.
     */
    protected void paintGame() {
        paintField();
        paintBatter();
        paintBallAndBowler();
        paintFielders();
        if (menuState > 0) {
            paintPauseMenu();
        }
    }

    /**
     * Drawn between innings. endInnings has already switched to mode 2 or 3, so one branch always
     * matches for screens reached through it; runs still holds the finished innings' total.
     */
    public void paintEndScreen() {
        graphics.drawImage(messageBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (gameMode == 3) {
            cricketCanvas.drawText(graphics, "YOUR SCORE IS: " + runs, 26, 80, 0);
            cricketCanvas.drawText(graphics, "Press any key ", 51, 139, 3);
            cricketCanvas.drawText(graphics, "Press any key ", 50, 139, 3);
            cricketCanvas.drawText(graphics, "to start", 65, 159, 3);
            cricketCanvas.drawText(graphics, "to start", 64, 159, 3);
            cricketCanvas.drawText(graphics, "Bowling", 65, 179, 3);
            cricketCanvas.drawText(graphics, "Bowling", 64, 179, 3);
        } else if (gameMode == 2) {
            cricketCanvas.drawText(graphics, "YOUR TRAGET IS: " + runs, 26, 80, 0);
            cricketCanvas.drawText(graphics, "Press any key ", 51, 139, 3);
            cricketCanvas.drawText(graphics, "Press any key ", 50, 139, 3);
            cricketCanvas.drawText(graphics, "to start", 65, 159, 3);
            cricketCanvas.drawText(graphics, "to start", 64, 159, 3);
            cricketCanvas.drawText(graphics, "Batting", 65, 179, 3);
            cricketCanvas.drawText(graphics, "Batting", 64, 179, 3);
        }
    }

    /**
     * Shown when the first innings ends. The flag belongs to the side that just batted: the
     * player's team when the mode has become 3, otherwise the opponent's.
     */
    public void paintScoreboard() {
        graphics.drawImage(messageBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(scorebg, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setClip(screenWidth / 2 - 75 + 21, screenHeight / 2 - 75 + 39, 31, 20);
        if (gameMode == 3) {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - playerTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - opponentTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        }
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 86, screenHeight / 2 - 75 + 61, 3);
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 61, 3);
        cricketCanvas.drawText(graphics, String.valueOf(fourCount), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(fourCount), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(sixCount), screenWidth / 2 - 75 + 120, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(sixCount), screenWidth / 2 - 75 + 119, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(wicketsLeft), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 101, 3);
        cricketCanvas.drawText(graphics, String.valueOf(wicketsLeft), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 101, 3);
        cricketCanvas.drawText(graphics, String.valueOf(overs), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 111, 3);
        cricketCanvas.drawText(graphics, String.valueOf(overs), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 111, 3);
        // Fall-of-wicket entries: wickets 1 and 2 on the first row, 3 to 6 on the second, 7 to 10
        // on the third, 30 pixels apart. With the centre at 88, i = 0 lands at x 98 and i = 2 at
        // 98 - 60 = 38. Only positive run totals are drawn.
        for (int i = 0; i <= outCount; i++) {
            if (i <= 1 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + i * 30, screenHeight / 2 + 121 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + i * 30, screenHeight / 2 + 121 - 75, 3);
            } else if (i >= 2 && i <= 5 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + (i - 4) * 30, screenHeight / 2 + 135 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + (i - 4) * 30, screenHeight / 2 + 135 - 75, 3);
            } else if (i >= 6 && i <= 9 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + (i - 8) * 30, screenHeight / 2 + 149 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + (i - 8) * 30, screenHeight / 2 + 149 - 75, 3);
            }
        }
        // After 120 paints, about 2.4 seconds, the next-innings message appears and waits for a
        // key.
        stateTimer++;
        if (stateTimer > 120) {
            screenState = SCREEN_NEXT_INNINGS;
        }
    }

    /**
     * Shown after each over. Apart from the background and the heading panel it draws the same
     * score figures and fall-of-wicket grid as paintScoreboard.
     */
    public void paintBreakScreen() {
        graphics.drawImage(scorebg, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (gameMode == 2) {
            graphics.drawImage(targetImage, screenWidth / 2 - 75 + 53, screenHeight / 2 - 75 + 20, Graphics.TOP | Graphics.LEFT);
            cricketCanvas.drawText(graphics, String.valueOf(score2), screenWidth / 2 - 75 + 100, screenHeight / 2 - 75 + 34, 3);
        } else if (gameMode == 3) {
            graphics.drawImage(targetImage, screenWidth / 2 - 75 + 53, screenHeight / 2 - 75 + 20, Graphics.TOP | Graphics.LEFT);
            cricketCanvas.drawText(graphics, String.valueOf(score1), screenWidth / 2 - 75 + 100, screenHeight / 2 - 75 + 34, 3);
        }
        graphics.setClip(screenWidth / 2 - 75 + 21, screenHeight / 2 - 75 + 39, 31, 20);
        if (gameMode != 0 && gameMode != 2) {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - opponentTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(flags, screenWidth / 2 - 75 + 21 - playerTeamIndex * 31, screenHeight / 2 - 75 + 39, Graphics.TOP | Graphics.LEFT);
        }
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 86, screenHeight / 2 - 75 + 61, 3);
        cricketCanvas.drawText(graphics, String.valueOf(runs), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 61, 3);
        cricketCanvas.drawText(graphics, String.valueOf(fourCount), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(fourCount), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(sixCount), screenWidth / 2 - 75 + 120, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(sixCount), screenWidth / 2 - 75 + 119, screenHeight / 2 - 75 + 89, 3);
        cricketCanvas.drawText(graphics, String.valueOf(wicketsLeft), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 101, 3);
        cricketCanvas.drawText(graphics, String.valueOf(wicketsLeft), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 101, 3);
        cricketCanvas.drawText(graphics, String.valueOf(overs), screenWidth / 2 - 75 + 85, screenHeight / 2 - 75 + 111, 3);
        cricketCanvas.drawText(graphics, String.valueOf(overs), screenWidth / 2 - 75 + 84, screenHeight / 2 - 75 + 111, 3);
        for (int i = 0; i <= outCount; i++) {
            if (i <= 1 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + i * 30, screenHeight / 2 + 121 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + i * 30, screenHeight / 2 + 121 - 75, 3);
            } else if (i >= 2 && i <= 5 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + (i - 4) * 30, screenHeight / 2 + 135 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + (i - 4) * 30, screenHeight / 2 + 135 - 75, 3);
            } else if (i >= 6 && i <= 9 && wickets[i] > 0) {
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 85 - 75 + (i - 8) * 30, screenHeight / 2 + 149 - 75, 3);
                cricketCanvas.drawText(graphics, String.valueOf(i + 1) + "/" + String.valueOf(wickets[i]),
                        screenWidth / 2 + 84 - 75 + (i - 8) * 30, screenHeight / 2 + 149 - 75, 3);
            }
        }
        // Play resumes at stateTimer 30 in the ready pause, so the per-ball reset at tick 2 is
        // skipped and the next ball is set up 41 frames later, at tick 71.
        stateTimer++;
        if (stateTimer > 120) {
            stateTimer = 30;
            gamePhase = 5;
            screenState = SCREEN_GAME;
        }
    }

    /**
     * Declares the winner, then after 30 paints hands control back to CricketCanvas and cancels
     * this canvas's timer.
     */
    protected void paintResultScreen() {
        graphics.drawImage(resultBackground, 0, 0, 0);
        // In mode 3 the computer is chasing the player's score1, so a higher total means the
        // player lost.
        if (gameMode == 3) {
            if (runs > score1) {
                cricketCanvas.drawText(graphics, "YOU LOSE", 20, 60, 0);
            } else if (runs < score1) {
                cricketCanvas.drawText(graphics, "YOU WIN", 20, 60, 0);
            } else {
                cricketCanvas.drawText(graphics, "MATCH DRAW", 20, 60, 0);
            }
        } else if (gameMode == 2) {
            // In mode 2 the player chases score2 and its runs are then stored in score1, so score1
            // holds the player's own total in both modes when it is handed over.
            if (runs < score2) {
                cricketCanvas.drawText(graphics, "YOU LOSE", 20, 60, 0);
            } else if (runs > score2) {
                cricketCanvas.drawText(graphics, "YOU WIN", 20, 60, 0);
            } else {
                cricketCanvas.drawText(graphics, "MATCH DRAW", 20, 60, 0);
            }
            score1 = runs;
        }
        stateTimer++;
        if (stateTimer >= 30) {
            cricketCanvas.currentScore = score1;
            cricketCanvas.screenState = 10;
            cricketCanvas.startTimer();
            cricketCanvas.menuMode = 0;
            midlet.display.setCurrent(cricketCanvas);
            stopTimers();
        }
    }

    /**
     * Draws the stadium, the batting side's wickets/runs and overs.balls line, the WIDE or READY
     * banner, the boards and the wickets.
     */
    public void paintField() {
        graphics.drawImage(stadiumImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // The score line names the computer's team when the player is bowling and the player's
        // team when batting; the wicket count is 10 - wicketsLeft.
        if (gameMode != 0 && gameMode != 2) {
            if (gameMode == 1 || gameMode == 3) {
                graphics.drawString(team[opponentTeamIndex] + " " + (10 - wicketsLeft) + "/" + String.valueOf(runs),
                        screenWidth - 60, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("OVR " + String.valueOf(overs) + "." + String.valueOf(balls),
                        screenWidth - 60, 14, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.drawString(team[playerTeamIndex] + " " + (10 - wicketsLeft) + "/" + String.valueOf(runs),
                    screenWidth - 60, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("OVR " + String.valueOf(overs) + "." + String.valueOf(balls),
                    screenWidth - 60, 14, Graphics.TOP | Graphics.LEFT);
        }
        // After a wide the first 20 frames of the ready pause show WIDE, then READY.
        if (gamePhase == 5 && stateTimer < 20 && wide) {
            graphics.setColor(0);
            graphics.fillRect(screenWidth / 2 - 40, screenHeight / 2 - 40, 80, 20);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(255, 255, 255);
            graphics.drawString("WIDE", screenWidth / 2 - 20, screenHeight / 2 - 35, Graphics.TOP | Graphics.LEFT);
        } else if (gamePhase == 5) {
            graphics.setColor(0);
            graphics.fillRect(screenWidth / 2 - 40, screenHeight / 2 - 10, 80, 20);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0xFAFD02);
            graphics.drawString("READY", screenWidth / 2 - 20, screenHeight / 2 - 5, Graphics.TOP | Graphics.LEFT);
        }
        // The clip is reset here, so the boards and wickets are drawn in full whatever clip
        // earlier drawing left.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < boardX.length; i++) {
            graphics.drawImage(boardImages[boardKind[i]], boardX[i], boardY[i], Graphics.TOP | Graphics.LEFT);
        }
        // The wicket named by brokenWicket gets the broken sprite; brokenWicket -1 leaves both
        // whole.
        for (int i = 0; i <= 1; i++) {
            if (i == brokenWicket) {
                graphics.drawImage(brokenWicketImage, wicketX[i], wicketY[i], Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(wicketImages[i], wicketX[i], wicketY[i], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void paintBatter() {
        // The sprite strip is clipped to one 36 by 31 frame at the batter's place and shifted left
        // by animFrame * 36 so that frame shows through.
        graphics.setClip(batterX + BASE_X, batterY + BASE_Y, 36, 31);
        graphics.drawImage(batsmanImage, batterX + BASE_X - animFrame * 36, batterY + BASE_Y, Graphics.TOP | Graphics.LEFT);
        // OUT is shown while a catch or a bowled or run-out dismissal is waiting to move to the
        // out screen.
        if (gamePhase == 6 || gamePhase == 7) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(screenWidth / 2 - 40, screenHeight / 2 - 10, 80, 20);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0xF90101);
            graphics.drawString("OUT", screenWidth / 2 - 15, screenHeight / 2 - 5, Graphics.TOP | Graphics.LEFT);
        }
        // Later painters draw the ball, bowler and fielders, which need the full screen clip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the ball at its whole-pixel place, then whatever the phase needs: the aim mark, the
     * swinging direction pointer or the bowler's run-up. The run-up and pointer advance here, once
     * per paint.
     */
    public static void paintBallAndBowler() {
        graphics.drawImage(ball, (int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY), Graphics.HCENTER | Graphics.VCENTER);
        // Phase -3 shows the aim mark; with a menu open it is hidden.
        if (gamePhase == -3 && menuState == 0) {
            graphics.drawImage(markImage, CRIC_X, aimY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (gamePhase == -2 && menuState == 0) {
            // The pointer strip has 16 by 20 frames. Frames 0 to 3 show in a window left of the
            // mark and 4 to 6 in one just right of it, each shifted so frame pointer lands in its
            // window.
            if (pointer <= 3) {
                graphics.setClip(CRIC_X - 16, aimY - 20, 16, 20);
                graphics.drawImage(pivot, CRIC_X - 16 - pointer * 16, aimY - 20, 0);
            } else {
                graphics.setClip(CRIC_X - 16 + 16, aimY - 20, 16, 20);
                graphics.drawImage(pivot, CRIC_X - 16 + 16 - pointer * 16, aimY - 20, 0);
            }
            pointerTicks++;
            if (pointerTicks == 4) {
                pointerTicks = 0;
                // the direction pointer swings between pointerMin and pointerMax
                if (pointerDir == 0) {
                    if (pointer < pointerMax) {
                        pointer++;
                    } else {
                        pointerDir = 1;
                    }
                } else if (pointerDir == 1) {
                    if (pointer > pointerMin) {
                        pointer--;
                    } else {
                        pointerDir = 0;
                    }
                }
            }
        } else if (gamePhase == -1) {
            // The run-up climbs to 56. With ballSpeed 1 it grows two pixels per paint, from 2 to
            // 56 in 27 paints, with the legs alternating every 3.
            if (runUpHeight < 56) {
                stateTimer++;
                if (ballSpeed == 1) {
                    runUpHeight += 2;
                    if (stateTimer == 3) {
                        stateTimer = 0;
                        if (bowlerFrame == 0) {
                            bowlerFrame = 1;
                        } else {
                            bowlerFrame = 0;
                        }
                    }
                } else {
                    runUpHeight++;
                    if (stateTimer == 7) {
                        stateTimer = 0;
                        if (bowlerFrame == 0) {
                            bowlerFrame = 1;
                        } else {
                            bowlerFrame = 0;
                        }
                    }
                }
                // Above 50 the bowler shows the delivery stride.
                if (runUpHeight > 50) {
                    bowlerFrame = 2;
                }
            } else {
                // The run-up is over: the ball starts its flight from row 163, 45 above the
                // bottom, and stateTimer restarts for the flight timing.
                gamePhase = 0;
                stateTimer = 0;
                ballY = FixedMath.toFixed(screenHeight - 45);
            }
        }
        // Each bowler side has its own 18 by 27 window, 13 pixels either side of the centre.
        if (showBowler) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (bowlerSide == 0) {
                graphics.setClip(screenWidth / 2 - 13 - 10, screenHeight - runUpHeight, 18, 27);
                graphics.drawImage(bowlerImage, screenWidth / 2 - 13 - 10 - bowlerFrame * 18, screenHeight - runUpHeight, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(screenWidth / 2 + 13 - 10, screenHeight - runUpHeight, 18, 27);
                graphics.drawImage(bowlerImage, screenWidth / 2 + 13 - 10 - bowlerFrame * 18, screenHeight - runUpHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Moves the chasing fielder, then draws each fielder with a sprite chosen by where it stands:
     * near the top, near the bottom, left half or right half. The highlighted sprite marks the
     * fielder being moved and the selection ring marks the one being chosen.
     */
    public static void paintFielders() {
        for (int i = 0; i <= 3; i++) {
            // A chasing fielder steps twice per frame along chaseVX and chaseVY while it is more
            // than 9 pixels inside every edge. The chase stops when chaseTicks reaches 15.
            if (isChasing && i == selectedPlayer) {
                for (int step = 0; step <= 1; step++) {
                    if (fielderX[fieldIndex][i] > 9 && fielderX[fieldIndex][i] < screenWidth - 9
                            && fielderY[fieldIndex][i] > 9 && fielderY[fieldIndex][i] < screenHeight - 9) {
                        fielderX[fieldIndex][i] = (int) FixedMath.toInt(FixedMath.add(FixedMath.toFixed(fielderX[fieldIndex][i]), chaseVX));
                        fielderY[fieldIndex][i] = (int) FixedMath.toInt(FixedMath.add(FixedMath.toFixed(fielderY[fieldIndex][i]), chaseVY));
                    }
                }
                chaseTicks++;
                if (chaseTicks == 15) {
                    chaseTicks = 0;
                    isChasing = false;
                    return;
                }
            }
            // Above row 39 uses sprite 0, below 168 sprite 1, otherwise sprite 2 on the left half
            // and 3 on the right; each gains 4 for the highlighted version.
            if (fielderY[fieldIndex][i] < 39) {
                if (menuState == 3 && i == selectedPlayer) {
                    graphics.drawImage(fielderImage[4], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(fielderImage[0], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (fielderY[fieldIndex][i] > 168) {
                if (menuState == 3 && i == selectedPlayer) {
                    graphics.drawImage(fielderImage[5], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(fielderImage[1], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (fielderX[fieldIndex][i] < screenWidth / 2) {
                if (menuState == 3 && i == selectedPlayer) {
                    graphics.drawImage(fielderImage[6], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(fielderImage[2], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (menuState == 3 && i == selectedPlayer) {
                graphics.drawImage(fielderImage[7], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
            } else {
                graphics.drawImage(fielderImage[3], fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
            }
            // While choosing a fielder the selection ring is drawn over the picked one.
            if (menuState == 2 && i == selectedPlayer) {
                graphics.drawImage(selectedImage, fielderX[fieldIndex][i], fielderY[fieldIndex][i], Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draws the four pause items with the one at menuIndex in yellow, or the OK prompt while a
     * fielder is chosen or moved.
     */
    public static void paintPauseMenu() {
        if (menuState == 1) {
            String[] items = {"Change  Fielders", "Change  Side ", "Back to  Menu", "Cancel"};
            graphics.setColor(0);
            graphics.fillRect(screenWidth / 2 - 60, screenHeight / 2 - 25, 140, 80);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            for (int i = 0; i < items.length; i++) {
                if (i == menuIndex) {
                    graphics.setColor(0xFFFF00);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawString(items[i], screenWidth / 2 - 38, screenHeight / 2 - 18 + i * 15, Graphics.TOP | Graphics.LEFT);
            }
        } else if (menuState == 2 || menuState == 3) {
            // In the field menus only the OK label shows, at the bottom-left corner.
            graphics.setColor(255, 255, 255);
            graphics.drawString("OK", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Advances the batter once per frame. In batting modes it steps the player's swing; in bowling
     * modes it runs the computer batter through stepping in, swinging and running.
     */
    public static void updateBatterAnim() {
        switch (gameMode) {
            case 0:
            case 2:
                // The player's swing moves on every second frame; once swingFrame passes 13 it
                // falls back to the stance at 6, and a ball struck mid-swing lets the batter run.
                if (isSwinging && shotType <= 1) {
                    frameTimer++;
                    if (frameTimer == 2) {
                        frameTimer = 0;
                        if (swingFrame < 13) {
                            swingFrame++;
                        } else {
                            swingFrame = 6;
                            isSwinging = false;
                            if (shotType == 1) {
                                shotType = 2;
                            }
                        }
                    }
                    // Fourteen swing positions share twelve sprite columns: 0 to 6 show as
                    // themselves, 7 to 9 all show column 7, and 10 to 13 show columns 8 to 11.
                    if (swingFrame <= 6) {
                        animFrame = swingFrame;
                    } else if (swingFrame == 7 || swingFrame == 8 || swingFrame == 9) {
                        animFrame = 7;
                    } else {
                        animFrame = swingFrame - 2;
                    }
                }
                break;
            case 1:
            case 3:
                // Running down: frames 12 and 13 alternate over six ticks, and the seventh tick
                // resets the count without changing the frame.
                if (batState == 2) {
                    frameTimer++;
                    if (frameTimer >= 0 && frameTimer <= 2) {
                        animFrame = 12;
                    } else if (frameTimer >= 3 && frameTimer <= 5) {
                        animFrame = 13;
                    } else {
                        frameTimer = 0;
                    }
                    // Two pixels per frame; from the batting end at row 25 the run target of 127
                    // is reached after 51 frames.
                    batterY += 2;
                    // A run counts on reaching wicketY[1] - 41, 127, while leaving the batting
                    // end. Phase 8 is excluded so no run counts while a boundary or out screen is
                    // pending.
                    if (batterY + BASE_Y >= wicketY[1] - 16 - 25 && atStartEnd && gamePhase != 8) {
                        runs++;
                        atStartEnd = false;
                        // The batter turns back for another run when shotChoice is 5 or
                        // isOverComplete returns true, and that call also zeroes runCount when it
                        // fires; otherwise it stops at the far end.
                        if (shotChoice != 5 && !isOverComplete()) {
                            batState = 0;
                        } else {
                            batState = 3;
                        }
                        animFrame = 13;
                        frameTimer = 0;
                    }
                } else if (batState == 3) {
                    // Running back uses frames 14 and 15 in the same six-tick cycle.
                    frameTimer++;
                    if (frameTimer >= 0 && frameTimer <= 2) {
                        animFrame = 14;
                    } else if (frameTimer >= 3 && frameTimer <= 5) {
                        animFrame = 15;
                    } else {
                        frameTimer = 0;
                    }
                    // Reaching batterBaseY while away from the batting end counts the second run;
                    // shot 5 then sets off again.
                    batterY -= 2;
                    if (batterY + BASE_Y <= batterBaseY && !atStartEnd) {
                        runs++;
                        atStartEnd = true;
                        if (shotChoice == 5) {
                            batState = 2;
                        } else {
                            batState = 0;
                        }
                    }
                } else if (isSwinging) {
                    // The computer's swing moves on every frame, twice as fast as the player's,
                    // and a struck ball turns into a run once the swing ends.
                    frameTimer++;
                    if (frameTimer == 1) {
                        frameTimer = 0;
                        if (swingFrame < 13) {
                            swingFrame++;
                        } else {
                            swingFrame = 6;
                            // batState 1 means checkBallHit found contact during this swing.
                            if (batState == 1) {
                                batState = 2;
                            }
                            isSwinging = false;
                        }
                    }
                    if (swingFrame <= 6) {
                        animFrame = swingFrame;
                    } else if (swingFrame == 7 || swingFrame == 8 || swingFrame == 9) {
                        animFrame = 7;
                    } else {
                        animFrame = swingFrame - 2;
                    }
                } else if (autoShot) {
                    // the computer batter steps toward the ball, then swings
                    moveTicks++;
                    // The batter only steps in the second half of the wait: with shotTicks 46 it
                    // moves from tick 24 on, one pixel per frame on each axis, until it reaches
                    // shotMoveX and shotMoveY.
                    if (moveTicks > shotTicks / 2) {
                        if (shotMoveX > 0) {
                            if (BASE_X < shotMoveX) {
                                BASE_X++;
                            }
                        } else if (shotMoveX < 0 && BASE_X > shotMoveX) {
                            BASE_X--;
                        }
                        if (shotMoveY > 0) {
                            if (BASE_Y < shotMoveY) {
                                BASE_Y++;
                            }
                        } else if (shotMoveY < 0 && BASE_Y > shotMoveY) {
                            BASE_Y--;
                        }
                    }
                    // When the wait ends the swing starts from frame 0 and the plan is cleared, so
                    // stale offsets don't carry into the next ball.
                    if (moveTicks == shotTicks) {
                        moveTicks = 0;
                        isSwinging = true;
                        frameTimer = 0;
                        swingFrame = 0;
                        autoShot = false;
                        shotMoveX = 0;
                        shotMoveY = 0;
                        shotTicks = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One simulation frame for the ball, chosen by gamePhase. Phases 0, 1, 2 and 4 move it several
     * single steps per frame so collision tests see every pixel on its path; the others count time
     * and change phase.
     */
    public static void updateBall() {
        switch (gamePhase) {
            case 0:
                // Each step adds vx and vy. Since a step moves y by at most one pixel, the ball's
                // row cannot skip past aimY, and on reaching it the ball turns to angle.
                for (int i = 0; i < preBounceSpeed; i++) {
                    ballX = FixedMath.add(ballX, vx);
                    ballY = FixedMath.add(ballY, vy);
                    if (FixedMath.toInt(ballY) == aimY) {
                        ballAngle = angle;
                        updateBallVelocity();
                        gamePhase = 1;
                        break;
                    }
                }
                // Twelve frames into the flight the bowler is hidden and its height reset for the
                // next run-up.
                stateTimer++;
                if (stateTimer == 12) {
                    showBowler = false;
                    runUpHeight = 2;
                }
                break;
            case 1:
                // checkBallHit runs after every step; on contact it has already set the new angle,
                // so the velocity is refreshed and the rest of the frame's steps are dropped.
                for (int i = 0; i < postBounceSpeed; i++) {
                    ballX = FixedMath.add(ballX, vx);
                    ballY = FixedMath.add(ballY, vy);
                    if (checkBallHit()) {
                        updateBallVelocity();
                        return;
                    }
                    // A ball more than 50 pixels above the screen has beaten the bat, and the
                    // ready pause begins.
                    if (FixedMath.toInt(ballY) < -50L) {
                        gamePhase = 5;
                        stateTimer = 0;
                    }
                    // Each step is checked, and the first crossing of the row sets the flag.
                    if (!wide && FixedMath.toInt(ballY) == wideRowY
                            && (FixedMath.toInt(ballX) < wideMinX || FixedMath.toInt(ballX) > wideMaxX)) {
                        wide = true;
                    }
                }
                return;
            case 2:
                // Struck ball: each step tests boards, fielders and edges, and any change of
                // direction ends the frame's movement after refreshing the velocity.
                for (int i = 0; i < postBounceSpeed; i++) {
                    ballX = FixedMath.add(ballX, vx);
                    ballY = FixedMath.add(ballY, vy);
                    if (checkFielderHit()) {
                        updateBallVelocity();
                        break;
                    }
                }
                // Bounds how long a struck ball can stay in play, at about 4.6 seconds in batting
                // modes and 2.4 in bowling modes at 20 ms per frame.
                pauseTimer++;
                if (pauseTimer > 230 && gameMode % 2 == 0 || pauseTimer > 120 && gameMode % 2 == 1) {
                    ballY = FixedMath.toFixed(screenHeight + 5);
                    gamePhase = 5;
                    stateTimer = 0;
                    pauseTimer = 0;
                }
                break;
            case 3:
                // The fielder holds the ball for 16 frames before throwing.
                stateTimer++;
                if (stateTimer > 15) {
                    stateTimer = 0;
                    gamePhase = 4;
                }
                break;
            case 4:
                // The throw moves five steps per frame and stops at a wicket or an edge.
                for (int i = 0; i < 5; i++) {
                    ballX = FixedMath.add(ballX, vx);
                    ballY = FixedMath.add(ballY, vy);
                    if (checkBatsmanHit() || checkBoundaryExit()) {
                        break;
                    }
                }
                // Same time limit as a struck ball, in case the throw meets neither a wicket nor
                // an edge.
                pauseTimer++;
                if (pauseTimer > 230 && gameMode % 2 == 0 || pauseTimer > 120 && gameMode % 2 == 1) {
                    ballY = FixedMath.toFixed(screenHeight + 5);
                    gamePhase = 5;
                    stateTimer = 0;
                    pauseTimer = 0;
                }
                break;
            case 5:
                // The chasing side has passed its target, so the result screen follows. The check
                // runs each frame of the ready pause.
                if (gameMode == 2 && runs > score2) {
                    screenState = SCREEN_END_MATCH;
                } else if (gameMode == 3 && runs > score1) {
                    screenState = SCREEN_END_MATCH;
                }
                // The pause runs its course in two steps: tick 2 settles the ball just played, and
                // tick 71 sets up the next.
                stateTimer++;
                // Puts the batter, flags and fielders back, scores a wide and counts the ball.
                if (stateTimer == 2) {
                    batState = 0;
                    noCatch = false;
                    isChasing = false;
                    chaseTicks = 0;
                    isSwinging = false;
                    batterX = centreX - 13 - 3;
                    batterY = centreY - 22 - 3;
                    animFrame = 6;
                    shotType = 0;
                    BASE_X = 0;
                    BASE_Y = 0;
                    atStartEnd = true;
                    // A wide is worth one run here.
                    if (wide) {
                        runs++;
                    }
                    // Batting modes reload all six default settings, undoing any fielder chase;
                    // bowling modes copy back the player's locked setting.
                    if (gameMode % 2 == 0) {
                        fielderX = new int[][]{{26, 52, 146, 150}, {24, 34, 59, 149}, {27, 30, 140, 152},
                                {22, 51, 147, 144}, {25, 46, 156, 139}, {33, 29, 148, 133}};
                        fielderY = new int[][]{{46, 25, 46, 137}, {93, 57, 24, 79}, {55, 132, 42, 154},
                                {122, 22, 38, 187}, {53, 186, 58, 183}, {35, 181, 45, 164}};
                    } else if (gameMode % 2 == 1) {
                        for (int i = 0; i <= 3; i++) {
                            fielderX[fieldIndex][i] = lockedX[i];
                            fielderY[fieldIndex][i] = lockedY[i];
                        }
                    }
                    // The ball goes back below the screen until the next release.
                    ballY = FixedMath.toFixed(screenHeight + 5);
                    // The sixth legal ball ends the over: the ball count restarts, overs grows,
                    // and batting modes may widen fielder reach. Then the innings ends at
                    // maxOvers, or the over break is shown.
                    if (balls == 5 && !wide) {
                        balls = 0;
                        overs++;
                        if (gameMode % 2 == 0) {
                            extendFielderReach();
                        }
                        gamePhase = -4;
                        stateTimer = 0;
                        if (overs == maxOvers) {
                            endInnings();
                        } else {
                            screenState = SCREEN_INNINGS_BREAK;
                        }
                        // In batting modes every second over changes the field: settings 1, 2, 3,
                        // 4, then back to 2, 3, 4 and so on.
                        if (overs % 2 == 0 && gameMode % 2 == 0) {
                            if (fieldIndex < 4) {
                                fieldIndex++;
                            } else {
                                fieldIndex = 2;
                            }
                        }
                        // Leaving here with gamePhase -4 keeps this tick from setting up a
                        // delivery; the break screen or key press returns to the ready pause.
                        break;
                    }
                    // Any other legal ball just adds to the count.
                    if (!wide) {
                        balls++;
                    }
                    break;
                }
                // Sets up the next ball. A random delivery type fills the position, angles and
                // speeds, which bowling modes later overwrite from the player's aim.
                if (stateTimer > 70) {
                    stateTimer = 0;
                    wide = false;
                    deliveryIndex = rng.nextInt(pitchOffsets.length);
                    ballX = FixedMath.toFixed(pitchOffsets[deliveryIndex]);
                    ballAngle = deliveryAngles[deliveryIndex];
                    angle = bounceAngles[deliveryIndex];
                    preBounceSpeed = preBounceSpeeds[deliveryIndex];
                    postBounceSpeed = postBounceSpeeds[deliveryIndex];
                    updateBallVelocity();
                    pauseTimer = 0;
                    bouncedOffEdge = false;
                    // Batting modes start the run-up at once, with the bowler on the side of the
                    // release point.
                    if (gameMode % 2 == 0) {
                        gamePhase = -1;
                        if (pitchOffsets[deliveryIndex] < screenWidth / 2) {
                            bowlerSide = 0;
                        } else {
                            bowlerSide = 1;
                        }
                        // At difficulties 0 and 1 delivery 13, and at difficulty 2 deliveries 12
                        // and 13, cannot be caught before the ball rebounds off an edge.
                        if (difficulty <= 1 && deliveryIndex == 13
                                || difficulty == 2 && (deliveryIndex == 12 || deliveryIndex == 13)) {
                            noCatch = true;
                        }
                        showBowler = true;
                        break;
                    }
                    // Bowling modes go back to aiming, with the mark at (83, 58) and the ball
                    // below the chosen bowler's side.
                    if (gameMode % 2 == 1) {
                        gamePhase = -3;
                        CRIC_X = 83;
                        aimY = CRIC_Y;
                        if (bowlerSide == 0) {
                            ballX = FixedMath.toFixed(screenWidth / 2 - 13);
                        } else {
                            ballX = FixedMath.toFixed(screenWidth / 2 + 13);
                        }
                        ballY = FixedMath.toFixed(screenHeight + 5);
                    }
                }
                break;
            case 6:
            case 7:
                // The OUT banner shows for 31 frames, then the out screen starts and phase 8 holds
                // play until it ends.
                stateTimer++;
                if (stateTimer > 30) {
                    screenState = SCREEN_OUT;
                    outTicks = 0;
                    stateTimer = 0;
                    gamePhase = 8;
                    brokenWicket = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tests the ball against the near wicket and then against every point of the current bat line.
     * A bowled ball or a struck ball changes gamePhase, scoring and direction; it returns true so
     * updateBall stops the frame's steps.
     */
    public static boolean checkBallHit() {
        long ballCellX = FixedMath.toInt(ballX);
        long ballCellY = FixedMath.toInt(ballY);
        // In batting modes only deliveries 2, 9 and 13 can bowl the player, when the ball reaches
        // row 27.
        if (gameMode % 2 == 0 && ballCellY == wicketY[0] && (deliveryIndex == 2 || deliveryIndex == 9 || deliveryIndex == 13)) {
            gamePhase = 7;
            brokenWicket = 0;
            wicketsLeft--;
            outCount++;
            // Keeps the write within the ten slots if more than ten falls are recorded.
            if (outCount < 10) {
                wickets[outCount] = runs;
            }
            if (wicketsLeft == 0) {
                endInnings();
            }
            ballY = FixedMath.toFixed(screenHeight);
            return true;
        }
        // In bowling modes any ball reaching row 27 between x 84 and 89 hits the stumps.
        if (gameMode % 2 == 1 && ballCellY == wicketY[0] && ballCellX >= 84L && ballCellX <= 89L) {
            gamePhase = 7;
            brokenWicket = 0;
            wicketsLeft--;
            outCount++;
            if (outCount < 10) {
                wickets[outCount] = runs;
            }
            if (wicketsLeft == 0) {
                endInnings();
            }
            ballY = FixedMath.toFixed(screenHeight);
            return true;
        }
        // Every bat point is shifted by the batter's offset; the ball counts as met when a point
        // shares its column and lies within a few rows of it.
        for (int i = 0; i < batLineX[swingFrame].length; i++) {
            long lineX = batLineX[swingFrame][i] + BASE_X;
            long lineY = batLineY[swingFrame][i] + BASE_Y;
            if (gameMode % 2 == 1) {
                // The computer's bat covers more rows at higher difficulty: at 0 only the row just
                // above the ball, at 1 the ball's row and two above, and at 2 two rows either
                // side.
                if (difficulty == 0 && lineX == ballCellX && lineY == ballCellY - 1L
                        || difficulty == 1 && (lineX == ballCellX && lineY == ballCellY
                        || lineX == ballCellX && lineY == ballCellY - 1L
                        || lineX == ballCellX && lineY == ballCellY - 2L)
                        || difficulty == 2 && (lineX == ballCellX && lineY == ballCellY
                        || lineX == ballCellX && lineY == ballCellY - 1L
                        || lineX == ballCellX && lineY == ballCellY - 2L
                        || lineX == ballCellX && lineY == ballCellY + 1L
                        || lineX == ballCellX && lineY == ballCellY + 2L)) {
                    // computeShotAngles runs first, since each stroke below steers by the angles
                    // it fills.
                    gamePhase = 2;
                    computeShotAngles((int) ballCellX, (int) ballCellY);
                    // Each stroke aims at a point: 0 and 3 near the right board, 1 near the left
                    // board, 4 near the bottom board, 2 reflects off the bat face, and 5 sends the
                    // ball straight down.
                    switch (shotChoice) {
                        case 0:
                            ballAngle = computeAngle((int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY), boardX[2] + 2, boardY[2] + 30);
                            adjustBallAngle();
                            break;
                        case 1:
                            ballAngle = computeAngle((int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY), boardX[0] + 2, boardY[0] + 20);
                            avoidShotAngles();
                            break;
                        case 2:
                            // Reflection about the bat face: new angle = 2 * face - old. With face
                            // 180 and a ball rising at 90 it leaves at 270, straight down.
                            ballAngle = 2 * batFaceAngles[swingFrame] - ballAngle;
                            if (ballAngle >= 360L) {
                                ballAngle -= 360L;
                            }
                            applySpinAngle();
                            break;
                        case 3:
                            ballAngle = computeAngle((int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY), boardX[2] + 2, boardY[2] + 30);
                            adjustBallAngle();
                            break;
                        case 4:
                            adjustCatchAngle();
                            break;
                        case 5:
                            // 270 sends the ball straight down the screen.
                            ballAngle = 270L;
                            break;
                        default:
                            break;
                    }
                    // Marks contact; updateBatterAnim turns it into running once the swing ends.
                    batState = 1;
                    return true;
                }
            } else if (gameMode % 2 == 0 && (lineX == ballCellX && lineY == ballCellY
                    || lineX == ballCellX && lineY == ballCellY - 1L
                    || lineX == ballCellX && lineY == ballCellY - 2L
                    || lineX == ballCellX && lineY == ballCellY + 1L
                    || lineX == ballCellX && lineY == ballCellY + 2L)) {
                // The player's bat meets the ball anywhere from two rows above to two below.
                gamePhase = 2;
                // A ball struck mid-swing leaves shotType at 1 until the swing ends; a blocked
                // ball goes straight to 2 so the batter can run at once.
                shotType = 1;
                if (!isSwinging) {
                    shotType = 2;
                }
                // Same reflection as the computer's reflected stroke; face 120 and incoming 90
                // give 150, up and to the left. The result is wrapped into 0 to 359 for the trig
                // tables.
                ballAngle = 2 * batFaceAngles[swingFrame] - ballAngle;
                if (ballAngle >= 360L) {
                    ballAngle -= 360L;
                } else if (ballAngle < 0L) {
                    ballAngle += 360L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a struck ball against the boards, then each fielder's catching box and chase box, then
     * the screen edges, in that order, so a board wins over a fielder it overlaps. Each case
     * changes the phase or the direction and returns true.
     */
    public static boolean checkFielderHit() {
        long ballCellX = FixedMath.toInt(ballX);
        long ballCellY = FixedMath.toInt(ballY);
        // A board scores only before the ball has rebounded off an edge; it ends the ball and
        // shows the boundary screen.
        for (int i = 0; i < boardX.length; i++) {
            if (ballCellX >= boardX[i] && ballCellX <= boardX[i] + boardImages[boardKind[i]].getWidth()
                    && ballCellY >= boardY[i] && ballCellY <= boardY[i] + boardImages[boardKind[i]].getHeight()
                    && !bouncedOffEdge) {
                gamePhase = 8;
                screenState = SCREEN_BOUNDARY;
                stateTimer = 0;
                // boardKind 0 or 1 scores four and 2 or 3 scores six.
                if (boardKind[i] != 0 && boardKind[i] != 1) {
                    if (boardKind[i] == 2 || boardKind[i] == 3) {
                        runs += 6;
                        sixCount++;
                        boundaryFrame = 1;
                    }
                } else {
                    runs += 4;
                    fourCount++;
                    boundaryFrame = 0;
                }
                return true;
            }
        }
        // A fielder's box reaches nine pixels each side of its centre.
        for (int i = 0; i <= 3; i++) {
            if (ballCellX >= fielderX[fieldIndex][i] - cellW / 2 && ballCellX <= fielderX[fieldIndex][i] + cellW / 2
                    && ballCellY >= fielderY[fieldIndex][i] - cellH / 2 && ballCellY <= fielderY[fieldIndex][i] + cellH / 2
                    && !noCatch) {
                // A ball that has rebounded is fielded, not caught.
                if (bouncedOffEdge) {
                    // fielded after a bounce: throw to the wicket the runner is heading for
                    gamePhase = 3;
                    stateTimer = 0;
                    if (atStartEnd) {
                        ballAngle = computeAngle(fielderX[fieldIndex][i], fielderY[fieldIndex][i], wicketX[1] + 6, wicketY[1] + 6);
                    } else {
                        ballAngle = computeAngle(fielderX[fieldIndex][i], fielderY[fieldIndex][i], wicketX[0] + 6, wicketY[0] + 6);
                    }
                    ballX = FixedMath.toFixed(fielderX[fieldIndex][i]);
                    ballY = FixedMath.toFixed(fielderY[fieldIndex][i]);
                    randomizeThrow(i);
                } else {
                    // A ball reaching a fielder before any rebound is a catch.
                    gamePhase = 6;
                    stateTimer = 0;
                    ballX = FixedMath.toFixed(fielderX[fieldIndex][i]);
                    ballY = FixedMath.toFixed(fielderY[fieldIndex][i]);
                    wicketsLeft--;
                    outCount++;
                    if (outCount < 10) {
                        wickets[outCount] = runs;
                    }
                    if (wicketsLeft == 0) {
                        endInnings();
                    }
                }
                // Any chase stops once a fielder has the ball.
                isChasing = false;
                return true;
            }
            // The chase box adds fielderReach on every side. With reach 0 it matches the catching
            // box, which was tested first, so only fielders with reach ever chase. With reach 7 it
            // reaches 16 pixels from the centre.
            if (!isChasing && ballCellX >= fielderX[fieldIndex][i] - cellW / 2 - fielderReach[fieldIndex][i]
                    && ballCellX <= fielderX[fieldIndex][i] + cellW / 2 + fielderReach[fieldIndex][i]
                    && ballCellY >= fielderY[fieldIndex][i] - cellH / 2 - fielderReach[fieldIndex][i]
                    && ballCellY <= fielderY[fieldIndex][i] + cellH / 2 + fielderReach[fieldIndex][i]) {
                isChasing = true;
                selectedPlayer = (byte) i;
                chaseAngle = computeAngle(fielderX[fieldIndex][i], fielderY[fieldIndex][i], (int) ballCellX, (int) ballCellY);
                updateChaseVelocity();
                // Starting a chase returns true, so updateBall refreshes the unchanged velocity
                // and ends the frame's steps.
                return true;
            }
        }
        // The ball rebounds from the left or right edge, matched on the exact column. Reflection
        // is 180 - angle, written as 540 - angle to stay positive: 30 becomes 510 and wraps to
        // 150.
        if (ballCellX == 0L && ballCellY >= 0L && ballCellY <= screenHeight
                || ballCellX == screenWidth && ballCellY >= 0L && ballCellY <= screenHeight) {
            ballAngle = 540L - ballAngle;
            if (ballAngle >= 360L) {
                ballAngle -= 360L;
            }
            bouncedOffEdge = true;
            noCatch = false;
            return true;
        }
        // From the top or bottom edge the reflection is 360 - angle, so 30 becomes 330 and 0 wraps
        // back to 0.
        if (ballCellY == 0L && ballCellX >= 0L && ballCellX <= screenWidth
                || ballCellY == screenHeight && ballCellX >= 0L && ballCellX <= screenWidth) {
            ballAngle = 360L - ballAngle;
            if (ballAngle >= 360L) {
                ballAngle -= 360L;
            }
            bouncedOffEdge = true;
            noCatch = false;
            return true;
        }
        return false;
    }

    /**
     * Tests a throw against both wickets' squares. A batter caught between the ends is run out;
     * otherwise the ball just ends and the ready pause begins.
     */
    public static boolean checkBatsmanHit() {
        long ballCellX = FixedMath.toInt(ballX);
        long ballCellY = FixedMath.toInt(ballY);
        for (int i = 0; i <= 1; i++) {
            if (ballCellX >= wicketX[i] && ballCellX <= wicketX[i] + wicketSize && ballCellY >= wicketY[i] && ballCellY <= wicketY[i] + wicketSize) {
                // Between the ends means below the batting row and above wicketY[1] - 47, row 121.
                // A batter at row 60 with the batting row at 29 is run out.
                if (batterY + BASE_Y > batterBaseY && batterY + BASE_Y < wicketY[1] - 16 - 31) {
                    gamePhase = 7;
                    brokenWicket = i;
                    shotType = 3;
                    wicketsLeft--;
                    outCount++;
                    if (outCount < 10) {
                        wickets[outCount] = runs;
                    }
                    if (wicketsLeft == 0) {
                        endInnings();
                    }
                } else {
                    gamePhase = 5;
                }
                stateTimer = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * A throw that reaches any screen edge ends the ball and starts the ready pause.
     */
    public static boolean checkBoundaryExit() {
        long ballCellX = FixedMath.toInt(ballX);
        long ballCellY = FixedMath.toInt(ballY);
        if (ballCellX == 0L && ballCellY >= 0L && ballCellY <= screenHeight
                || ballCellX == screenWidth && ballCellY >= 0L && ballCellY <= screenHeight) {
            gamePhase = 5;
            stateTimer = 0;
            return true;
        }
        if (ballCellY == 0L && ballCellX >= 0L && ballCellX <= screenWidth
                || ballCellY == screenHeight && ballCellX >= 0L && ballCellX <= screenWidth) {
            gamePhase = 5;
            stateTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Steers a stroke away from fielders 0 and 1, keeping at least 20 degrees from the first and
     * 25 from the second. Angles are compared as plain numbers with no wrap at 0.
     */
    public static void avoidShotAngles() {
        final int FILTER_MARGIN = 20;
        final int DRIVE_MARGIN = 25;
        // With fielder 0 at 150, fielder 1 at 170 and the shot at 160: 10 from fielder 0, so it
        // moves to 170, which is then inside 25 of fielder 1 and moves to 195.
        if (Math.abs(ballAngle - fielderAngles[0]) < FILTER_MARGIN) {
            if (ballAngle < fielderAngles[0]) {
                ballAngle = fielderAngles[0] - FILTER_MARGIN;
            } else {
                ballAngle = fielderAngles[0] + FILTER_MARGIN;
            }
        }
        if (Math.abs(ballAngle - fielderAngles[1]) < DRIVE_MARGIN) {
            if (ballAngle < fielderAngles[1]) {
                ballAngle = fielderAngles[1] - DRIVE_MARGIN;
                // Moving below fielder 1 must not land within 15 of fielder 0; if it does the shot
                // goes above fielder 1 instead.
                if (Math.abs(ballAngle - fielderAngles[0]) < 15L) {
                    ballAngle = fielderAngles[1] + DRIVE_MARGIN;
                }
            } else {
                ballAngle = fielderAngles[1] + DRIVE_MARGIN;
            }
        }
    }

    /**
     * Steers a stroke on the right side away from fielder 2 by at least 25 degrees and from
     * fielder 3 by at least 20.
     */
    public static void adjustBallAngle() {
        final int PULL_MARGIN = 25;
        final int HOOK_MARGIN = 20;
        long shotAngle;
        // Angles from 0 to 90, the shot's and fielder 2's, are lifted by 360 so that right-side
        // directions compare without a break at 0. A shot at 10 becomes 370, and the result is
        // wrapped back at the end.
        if (ballAngle >= 0L && ballAngle <= 90L) {
            shotAngle = ballAngle + 360L;
        } else {
            shotAngle = ballAngle;
        }
        long fielder2Angle;
        if (fielderAngles[2] >= 0 && fielderAngles[2] <= 90) {
            fielder2Angle = fielderAngles[2] + 360;
        } else {
            fielder2Angle = fielderAngles[2];
        }
        // With fielder 2 at 20, lifted to 380, and the shot at 10, lifted to 370, the gap is 10,
        // so the shot moves to 355, which stays below 360.
        if (Math.abs(shotAngle - fielder2Angle) < PULL_MARGIN) {
            if (shotAngle > fielder2Angle) {
                shotAngle = fielder2Angle + PULL_MARGIN;
            } else {
                shotAngle = fielder2Angle - PULL_MARGIN;
            }
        }
        // Moving above fielder 3 must not bring the shot back within 25 of fielder 2; if so it
        // goes below fielder 3 instead.
        if (Math.abs(shotAngle - fielderAngles[3]) < HOOK_MARGIN) {
            if (shotAngle > fielderAngles[3]) {
                shotAngle = fielderAngles[3] + HOOK_MARGIN;
                if (Math.abs(shotAngle - fielder2Angle) < PULL_MARGIN) {
                    shotAngle = fielderAngles[3] - HOOK_MARGIN;
                }
            } else {
                shotAngle = fielderAngles[3] - HOOK_MARGIN;
            }
        }
        // Takes a lifted angle back into 0 to 359.
        if (shotAngle >= 360L) {
            shotAngle -= 360L;
        }
        ballAngle = shotAngle;
        System.out.println(ballAngle);
    }

    /**
     * Aims the stroke at a point near the bottom board, then keeps it 25 below or 20 above fielder
     * 1 and 15 from fielder 3. When that crowds fielder 2 the ball goes straight down at 270.
     */
    public static void adjustCatchAngle() {
        final int DRIVE_MARGIN = 25;
        final int LOFT_MARGIN = 20;
        // The target is 20 pixels in and 2 down from the bottom board's corner, which moves as the
        // board slides.
        ballAngle = computeAngle((int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY), boardX[1] + 20, boardY[1] + 2);
        System.out.println(ballAngle);
        if (Math.abs(ballAngle - fielderAngles[1]) < DRIVE_MARGIN) {
            if (ballAngle < fielderAngles[1]) {
                ballAngle = fielderAngles[1] - DRIVE_MARGIN;
                if (Math.abs(ballAngle - fielderAngles[0]) < 15L) {
                    ballAngle = fielderAngles[1] + LOFT_MARGIN;
                }
            } else {
                ballAngle = fielderAngles[1] + LOFT_MARGIN;
            }
        }
        // Second pass against fielder 3; each move is checked again against the fielders it might
        // now crowd.
        if (Math.abs(ballAngle - fielderAngles[3]) < 15L) {
            if (ballAngle < fielderAngles[3]) {
                ballAngle = fielderAngles[3] - 15;
                if (Math.abs(ballAngle - fielderAngles[1]) < DRIVE_MARGIN) {
                    ballAngle = fielderAngles[3] + 15;
                }
                if (Math.abs(ballAngle - fielderAngles[2]) < 15L) {
                    ballAngle = 270L;
                }
            } else {
                ballAngle = fielderAngles[3] + 15;
                if (Math.abs(ballAngle - fielderAngles[2]) < 15L) {
                    ballAngle = 270L;
                }
            }
        }
        System.out.println(ballAngle);
    }

    // Direction in degrees from (x1, y1) to (x2, y2), screen y pointing down
    public static int computeAngle(int x1, int y1, int x2, int y2) {
        // acos of dx over the distance gives the angle from the horizontal in 0 to 90, and the
        // signs of the offsets then choose the quadrant.
        long dy = Math.abs(FixedMath.subtract(FixedMath.toFixed(y1), FixedMath.toFixed(y2)));
        long dx = Math.abs(FixedMath.subtract(FixedMath.toFixed(x1), FixedMath.toFixed(x2)));
        long radians = FixedMath.acos(FixedMath.divide(dx,
                FixedMath.sqrt(FixedMath.add(FixedMath.multiply(dx, dx), FixedMath.multiply(dy, dy)))));
        // From (0, 0) to (3, -4), up and right, acos(3/5) gives 53 and no branch changes it. To
        // (-3, 4), down and left, the result is 180 + 53 = 233.
        int degrees = (int) FixedMath.toInt(FixedMath.multiply(degreesPerRadian, radians));
        // Screen y grows downward, so a target with greater y lies below and gets an angle from
        // 180 to 360.
        if (y2 > y1) {
            if (x2 < x1) {
                degrees = 180 + degrees;
            } else if (x2 > x1) {
                degrees = 360 - degrees;
            } else {
                degrees = 270;
            }
        } else if (y2 < y1) {
            if (x2 < x1) {
                degrees = 180 - degrees;
            } else if (x1 == x2) {
                degrees = 90;
            }
        } else if (y2 == y1) {
            if (x2 < x1) {
                degrees = 180;
            } else if (x2 > x1) {
                degrees = 0;
            }
        }
        return degrees;
    }

    // Picks the computer batter's shot and how it steps into the ball
    public static void pickComputerShot() {
        // A uniform choice of six strokes. At difficulty 0, strokes 0 and 5 become 2, so the
        // reflected stroke is picked half the time.
        shotChoice = rng.nextInt(6);
        autoShot = true;
        // From here on the chosen stroke decides where the batter steps and how long it waits
        // before swinging.
        if (difficulty == 0 && (shotChoice == 0 || shotChoice == 5)) {
            shotChoice = 2;
        }
        switch (shotChoice) {
            case 0:
            case 1:
                // The step across depends on where the mark sits from leftBound, 73, and on the
                // bounce angle. With the mark at 75 and a straight bounce, shotMoveX is 75 - 79 =
                // -4, four pixels left.
                if (CRIC_X >= leftBound && CRIC_X <= leftBound + 5) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 6);
                    } else if (angle < 90L) {
                        shotMoveX = CRIC_X - (leftBound + 2);
                    }
                } else if (CRIC_X >= leftBound + 5 && CRIC_X <= leftBound + 10) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 2);
                    } else if (angle > 90L) {
                        shotMoveX = CRIC_X - (leftBound + 7);
                    }
                } else if (CRIC_X > leftBound + 10 && CRIC_X <= leftBound + 15 && angle == 90L) {
                    shotMoveX = CRIC_X - (leftBound + 10);
                }
                // The step down is a fifth of how far the bounce is below the top row; a bounce at
                // row 78 gives 4.
                shotMoveY = (aimY - CRIC_Y) / 5;
                break;
            case 2:
                // The reflected stroke only steps up by 0 or 1.
                shotMoveY = -rng.nextInt(2);
                break;
            case 3:
                // Stroke 3 also steps up by 2 or 3 pixels for marks near the left bound.
                if (CRIC_X >= leftBound && CRIC_X <= leftBound + 5) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 9);
                        shotMoveY = -3;
                    } else if (angle < 90L) {
                        shotMoveX = CRIC_X - (leftBound + 5);
                        shotMoveY = -2;
                    }
                } else if (CRIC_X >= leftBound + 5 && CRIC_X <= leftBound + 10) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 5);
                    } else if (angle > 90L) {
                        shotMoveX = leftBound + 5 - CRIC_X;
                    }
                    shotMoveY = -2;
                } else if (CRIC_X > leftBound + 10 && CRIC_X <= leftBound + 15 && angle == 90L) {
                    shotMoveX = CRIC_X - (leftBound + 10);
                }
                break;
            case 4:
            case 5:
                // Strokes 4 and 5 step down by 0 or 1 after the sideways move.
                if (CRIC_X >= leftBound && CRIC_X <= leftBound + 5) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 4);
                    } else if (angle < 90L) {
                        shotMoveX = CRIC_X - (leftBound + 2);
                    }
                } else if (CRIC_X >= leftBound + 5 && CRIC_X <= leftBound + 10) {
                    if (angle == 90L) {
                        shotMoveX = CRIC_X - (leftBound + 2);
                    } else if (angle > 90L) {
                        shotMoveX = leftBound + 4 - CRIC_X;
                    }
                } else if (CRIC_X > leftBound + 10 && CRIC_X <= leftBound + 15 && angle == 90L) {
                    shotMoveX = CRIC_X - (leftBound + 10);
                }
                shotMoveY = rng.nextInt(2);
                break;
            default:
                break;
        }
        // pitchType 0 swings 46 frames after the run-up begins. pitchType 1 swings at 40 and
        // replaces the step, with a fixed step of 4 left and 2 down for marks within 5 of the left
        // bound.
        if (pitchType == 0) {
            shotTicks = 46;
        } else if (pitchType == 1) {
            if (shotChoice == 3) {
                shotMoveY = -2;
                shotMoveX = 0;
                if (CRIC_X >= leftBound && CRIC_X <= leftBound + 5) {
                    shotMoveX = -4;
                    shotMoveY = 2;
                }
            } else {
                shotMoveY = rng.nextInt(2);
                shotMoveX = 0;
                if (CRIC_X >= leftBound && CRIC_X <= leftBound + 5) {
                    shotMoveX = -4;
                    shotMoveY = 2;
                }
            }
            shotTicks = 40;
        }
        // Runs last, so a ball heading for the stumps can override the sideways step chosen above.
        checkStraightDelivery();
    }

    // Moves the batter across when the delivery heads for the stumps
    public static boolean checkStraightDelivery() {
        // Works out where the ball, after bouncing, crosses row CRIC_Y, and if that is in columns
        // 93 to 100 it sets a larger sideways step toward it.
        int crossX = 0;
        // A bounce within three rows of the top row is treated as crossing at the mark itself.
        if (aimY >= CRIC_Y && aimY <= CRIC_Y + 3) {
            if (CRIC_X >= 93 && CRIC_X <= 100) {
                shotMoveX = 10;
                return true;
            }
            if (CRIC_X == 101 && bowlerSide == 1 && pointer <= 2) {
                shotMoveX = 11;
            }
        } else {
            // Otherwise the crossing is the mark's column shifted by rise / tan(angle), to the
            // right for angles under 90. With the mark at 85, aimY 75 and angle 60, 17 / 1.73 is
            // about 9.8, giving about 95.
            if (angle == 90L) {
                crossX = CRIC_X;
            } else if (angle < 90L) {
                long slope = Math.abs(FixedMath.tan(FixedMath.divide(FixedMath.toFixed(angle), degreesPerRadian)));
                crossX = CRIC_X + (int) FixedMath.toInt(FixedMath.divide(FixedMath.toFixed(aimY - CRIC_Y), slope));
            } else if (angle > 90L) {
                long slope = Math.abs(FixedMath.tan(FixedMath.divide(FixedMath.toFixed(angle), degreesPerRadian)));
                crossX = CRIC_X - (int) FixedMath.toInt(FixedMath.divide(FixedMath.toFixed(aimY - CRIC_Y), slope));
            }
            // Columns 93 to 100 are where the stumps are hit, so the batter steps 9 to the right.
            if (crossX >= 93 && crossX <= 100) {
                shotMoveX = 9;
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the reflected stroke to the left-side or right-side adjuster by whether its angle is
     * below or above 270; exactly 270 is left alone.
     */
    public static void applySpinAngle() {
        if (ballAngle < 270L) {
            avoidShotAngles();
        } else if (ballAngle > 270L) {
            adjustBallAngle();
        }
    }

    // Widens the catching reach of the fielders as the innings goes on
    public static void extendFielderReach() {
        // Each setting, rows 0 to 4, gains reach 7 in one more column at set overs. For 5-over
        // games column overs - 1 after each of the first four overs, for 10 overs after overs 2,
        // 4, 5 and 7, and for 20 overs after overs 4, 6, 8 and 12. Other lengths change nothing.
        if (maxOvers == 5) {
            for (int i = 0; i < 5; i++) {
                if (overs < 5) {
                    fielderReach[i][overs - 1] = 7;
                }
            }
        } else if (maxOvers == 10) {
            if (overs == 2) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][0] = 7;
                }
            } else if (overs == 4) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][1] = 7;
                }
            } else if (overs == 5) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][2] = 7;
                }
            } else if (overs == 7) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][3] = 7;
                }
            }
        } else if (maxOvers == 20) {
            if (overs == 4) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][0] = 7;
                }
            } else if (overs == 6) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][1] = 7;
                }
            } else if (overs == 8) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][2] = 7;
                }
            } else if (overs == 12) {
                for (int i = 0; i < 5; i++) {
                    fielderReach[i][3] = 7;
                }
            }
        }
    }

    // Now and then throws a fielder's return off line, more often near the end
    public static void randomizeThrow(int fielder) {
        // Counts this fielder's throws and, on every k-th one, turns the throw 2 to 9 degrees
        // anticlockwise. k is 3 with under 3 overs left, then 4, 6, 7, 8 and 12 as more remain,
        // and with 13 or more left throws are unchanged. For example, 20 overs with 15 bowled
        // leaves 5, so every sixth throw turns.
        hitCounter[fielder]++;
        // The new angle takes effect when updateBall refreshes the velocity after checkFielderHit
        // returns.
        if (maxOvers - overs < 3) {
            if (hitCounter[fielder] % 3 == 0) {
                ballAngle += 2 + rng.nextInt(8);
            }
        } else if (maxOvers - overs < 5) {
            if (hitCounter[fielder] % 4 == 0) {
                ballAngle += 2 + rng.nextInt(8);
            }
        } else if (maxOvers - overs < 7) {
            if (hitCounter[fielder] % 6 == 0) {
                ballAngle += 2 + rng.nextInt(8);
            }
        } else if (maxOvers - overs < 9) {
            if (hitCounter[fielder] % 7 == 0) {
                ballAngle += 2 + rng.nextInt(8);
            }
        } else if (maxOvers - overs < 11) {
            if (hitCounter[fielder] % 8 == 0) {
                ballAngle += 2 + rng.nextInt(8);
            }
        } else if (maxOvers - overs < 13 && hitCounter[fielder] % 12 == 0) {
            ballAngle += 2 + rng.nextInt(8);
        }
    }

    /**
     * Ends an innings. After a first innings it switches to the chase mode and shows the
     * scoreboard; after a second it shows the result screen.
     */
    public static void endInnings() {
        System.out.println("mode+" + gameMode);
        // Mode 0 becomes 3, the player bowling at the player's total, and mode 1 becomes 2, the
        // player batting to chase. gamePhase -4 holds play meanwhile.
        if (gameMode == 0) {
            gamePhase = -4;
            screenState = SCREEN_SCORE;
            gameMode = 3;
            stateTimer = 0;
        } else if (gameMode == 1) {
            gamePhase = -4;
            screenState = SCREEN_SCORE;
            gameMode = 2;
            stateTimer = 0;
        } else {
            // Modes 2 and 3 end the match.
            screenState = SCREEN_END_MATCH;
            stateTimer = 0;
        }
    }

    /**
     * Returns true once runCount reaches 5, 10 or 25 for difficulty 0, 1 or 2, zeroing runCount
     * when it does.
     */
    public static boolean isOverComplete() {
        if (difficulty == 0) {
            if (runCount >= 5) {
                runCount = 0;
                return true;
            }
        } else if (difficulty == 1) {
            if (runCount >= 10) {
                runCount = 0;
                return true;
            }
        } else if (difficulty == 2 && runCount >= 25) {
            runCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Cancels the shared Timer, which stops both the frame task and the board task.
     */
    public void stopTimers() {
        timer.cancel();
    }

    /**
     * Makes a new Timer each time, since a cancelled java.util.Timer cannot take new tasks. The
     * frame task repaints every 20 ms, about 50 times a second, and the board task runs every 600
     * ms.
     */
    public void startTimers() {
        // The frame task repaints before the update, so each paint shows the state of the previous
        // tick.
        timer = new Timer();
        frameTask = new TimerTask() {
            public void run() {
                repaint();
                if (screenState == SCREEN_GAME) {
                    updateBall();
                    updateBatterAnim();
                    handleHeldKeys();
                }
            }
        };
        // slides the boundary boards back and forth
        scrollTask = new TimerTask() {
            public void run() {
                // The left and right boards move up and down between rows 12 and 154 (208 - 54),
                // starting in opposite directions. The bottom board moves across between columns
                // 12 and 122.
                if (leftBoardDir == 0) {
                    if (boardY[0] > 12) {
                        boardY[0]--;
                    } else {
                        leftBoardDir = 1;
                    }
                } else if (leftBoardDir == 1) {
                    if (boardY[0] < screenHeight - 54) {
                        boardY[0]++;
                    } else {
                        leftBoardDir = 0;
                    }
                }
                if (bottomBoardDir == 0) {
                    if (boardX[1] > 12) {
                        boardX[1]--;
                    } else {
                        bottomBoardDir = 1;
                    }
                } else if (bottomBoardDir == 1) {
                    if (boardX[1] < screenWidth - 54) {
                        boardX[1]++;
                    } else {
                        bottomBoardDir = 0;
                    }
                }
                if (rightBoardDir == 0) {
                    if (boardY[2] < screenHeight - 54) {
                        boardY[2]++;
                    } else {
                        rightBoardDir = 1;
                    }
                } else if (rightBoardDir == 1) {
                    if (boardY[2] > 12) {
                        boardY[2]--;
                    } else {
                        rightBoardDir = 0;
                    }
                }
            }
        };
        // Both tasks start at once on the same timer thread.
        timer.schedule(frameTask, 0L, 20L);
        timer.schedule(scrollTask, 0L, 600L);
    }

    /**
     * While choosing, up steps the selection back, wrapping 0 to 3. While moving, it raises the
     * chosen fielder within its band: fielder 0 to row 19, fielder 1 to 132, fielder 2 to 38,
     * fielder 3 to 91.
     */
    public static void moveSelectorUp() {
        if (menuState == 2) {
            if (selectedPlayer > 0) {
                selectedPlayer--;
            } else {
                selectedPlayer = 3;
            }
        } else if (menuState == 3) {
            // The bands use cellH / 2 = 9 and screenHeight / 5 = 41, so fielder 1's limit is 3 *
            // 41 + 9 = 132.
            if (selectedPlayer == 0) {
                if (fielderY[fieldIndex][selectedPlayer] > cellH / 2 + 10) {
                    fielderY[fieldIndex][selectedPlayer]--;
                }
            } else if (selectedPlayer == 1) {
                if (fielderY[fieldIndex][selectedPlayer] > 3 * (screenHeight / 5) + cellH / 2) {
                    fielderY[fieldIndex][selectedPlayer]--;
                }
            } else if (selectedPlayer == 2) {
                if (fielderY[fieldIndex][selectedPlayer] > cellH / 2 + 29) {
                    fielderY[fieldIndex][selectedPlayer]--;
                }
            } else if (selectedPlayer == 3 && fielderY[fieldIndex][selectedPlayer] > 2 * (screenHeight / 5) + cellH / 2) {
                fielderY[fieldIndex][selectedPlayer]--;
            }
        }
    }

    /**
     * Down steps the selection forward with wrap, or lowers the chosen fielder: fielder 0 to row
     * 114, fielder 2 to 73, fielders 1 and 3 to 189.
     */
    public static void moveSelectorDown() {
        if (menuState == 2) {
            if (selectedPlayer < 3) {
                selectedPlayer++;
            } else {
                selectedPlayer = 0;
            }
        } else if (menuState == 3) {
            if (selectedPlayer == 0) {
                if (fielderY[fieldIndex][selectedPlayer] < 3 * (screenHeight / 5) - cellH / 2) {
                    fielderY[fieldIndex][selectedPlayer]++;
                }
            } else if (selectedPlayer != 1 && selectedPlayer != 3) {
                if (selectedPlayer == 2 && fielderY[fieldIndex][selectedPlayer] < 2 * (screenHeight / 5) - cellH / 2) {
                    fielderY[fieldIndex][selectedPlayer]++;
                }
            } else if (fielderY[fieldIndex][selectedPlayer] < screenHeight - cellH / 2 - 10) {
                fielderY[fieldIndex][selectedPlayer]++;
            }
        }
    }

    /**
     * While choosing, left jumps from a right-side fielder (2, 3) to the left one on the same
     * level (0, 1). While moving, fielders 0 and 1 stay in columns 19 to 59 and fielders 2 and 3
     * in 117 to 157.
     */
    public static void moveSelectorLeft() {
        if (menuState == 2) {
            if (selectedPlayer == 3) {
                selectedPlayer = 1;
            } else if (selectedPlayer == 2) {
                selectedPlayer = 0;
            }
        } else if (menuState == 3) {
            if (selectedPlayer != 0 && selectedPlayer != 1) {
                if ((selectedPlayer == 2 || selectedPlayer == 3)
                        && fielderX[fieldIndex][selectedPlayer] > screenWidth / 2 + 20 + cellW / 2) {
                    fielderX[fieldIndex][selectedPlayer]--;
                }
            } else if (fielderX[fieldIndex][selectedPlayer] > cellW / 2 + 10) {
                fielderX[fieldIndex][selectedPlayer]--;
            }
        }
    }

    /**
     * Mirror of moveSelectorLeft: right goes from fielder 0 to 2 and 1 to 3, or moves the chosen
     * fielder right within its half.
     */
    public static void moveSelectorRight() {
        if (menuState == 2) {
            if (selectedPlayer == 0) {
                selectedPlayer = 2;
            } else if (selectedPlayer == 1) {
                selectedPlayer = 3;
            }
        } else if (menuState == 3) {
            if (selectedPlayer != 0 && selectedPlayer != 1) {
                if ((selectedPlayer == 2 || selectedPlayer == 3)
                        && fielderX[fieldIndex][selectedPlayer] < screenWidth - cellW / 2 - 10) {
                    fielderX[fieldIndex][selectedPlayer]++;
                }
            } else if (fielderX[fieldIndex][selectedPlayer] < screenWidth / 2 - 20 - cellW / 2) {
                fielderX[fieldIndex][selectedPlayer]++;
            }
        }
    }

    /**
     * Called every frame, so a held key acts once per 20 ms. Up wins over down and left over right
     * when both are held.
     */
    private void handleHeldKeys() {
        if (upKeyHeld == 1) {
            moveBatUp();
        } else if (downKeyHeld == 1) {
            moveBatDown();
        }
        if (leftKeyHeld == 1) {
            moveBatLeft();
        } else if (rightKeyHeld == 1) {
            moveBatRight();
        }
    }

    /**
     * In batting modes, moves the batter one pixel left, down to offset -20, until the ball comes
     * off the bat. In bowling modes it moves the aim mark during phase -3, or the fielder
     * selection in the field menus.
     */
    public static void moveBatLeft() {
        if (gameMode % 2 == 0) {
            if (shotType <= 1 && BASE_X > -20) {
                BASE_X--;
            }
        } else if (gameMode % 2 == 1) {
            // Outside the field menus the mark moves only while aiming, and no further left than
            // 73.
            if (menuState != 2 && menuState != 3) {
                if (gamePhase == -3 && CRIC_X > leftBound) {
                    CRIC_X--;
                }
            } else {
                moveSelectorLeft();
            }
        }
    }

    /**
     * Batting modes allow the batter up to offset 8 on the right; bowling modes move the mark up
     * to column 101 or step the field menus.
     */
    public static void moveBatRight() {
        if (gameMode % 2 == 0) {
            if (shotType <= 1 && BASE_X < 8) {
                BASE_X++;
            }
        } else if (gameMode % 2 == 1) {
            if (menuState != 2 && menuState != 3) {
                if (gamePhase == -3 && CRIC_X < rightBound) {
                    CRIC_X++;
                }
            } else {
                moveSelectorRight();
            }
        }
    }

    /**
     * In batting modes, before the stroke this moves the batter up to offset -5; after it, up runs
     * the batter back toward the batting end. In bowling modes it moves the pause menu selection
     * and the aim mark or field editor.
     */
    public static void moveBatUp() {
        if (gameMode % 2 == 0) {
            // shotType 0 is before contact.
            if (shotType == 0) {
                if (BASE_Y > -5) {
                    BASE_Y--;
                }
            } else if (shotType == 2 && batterY + BASE_Y > batterBaseY - 5) {
                // running back to the batting end
                batterY -= 2;
                frameTimer++;
                if (frameTimer >= 0 && frameTimer <= 2) {
                    animFrame = 14;
                } else if (frameTimer >= 3 && frameTimer <= 5) {
                    animFrame = 15;
                } else {
                    frameTimer = 0;
                }
                // Arriving back at the batting row after leaving it scores the second run.
                if (batterY + BASE_Y <= batterBaseY && !atStartEnd) {
                    runs++;
                    atStartEnd = true;
                }
            }
        } else if (gameMode % 2 == 1) {
            // The pause menu wraps from the first item to the last.
            if (menuState == 1) {
                if (menuIndex > 0) {
                    menuIndex--;
                } else {
                    menuIndex = 3;
                }
            }
            if (menuState != 2 && menuState != 3) {
                if (gamePhase == -3 && aimY > CRIC_Y) {
                    aimY--;
                }
            } else {
                moveSelectorUp();
            }
        }
    }

    /**
     * Down moves the batter down to offset 7 before contact. With shotType 2 it runs to the far
     * end, stopping at row 132, but not after a catch.
     */
    public static void moveBatDown() {
        if (gameMode % 2 == 0) {
            if (shotType == 0) {
                if (BASE_Y < 7) {
                    BASE_Y++;
                }
            } else if (shotType == 2 && batterY + BASE_Y < wicketY[1] - 16 - 20 && gamePhase != 6) {
                // running toward the far end
                batterY += 2;
                frameTimer++;
                if (frameTimer >= 0 && frameTimer <= 2) {
                    animFrame = 12;
                } else if (frameTimer >= 3 && frameTimer <= 5) {
                    animFrame = 13;
                } else {
                    frameTimer = 0;
                }
                // The run counts at row 121, before the batter's stop, and not while a boundary or
                // out screen is pending.
                if (batterY + BASE_Y >= wicketY[1] - 16 - 31 && atStartEnd && gamePhase != 8) {
                    runs++;
                    atStartEnd = false;
                }
            }
        } else if (gameMode % 2 == 1) {
            if (menuState == 1) {
                if (menuIndex < 3) {
                    menuIndex++;
                } else {
                    menuIndex = 0;
                }
            }
            if (menuState != 2 && menuState != 3) {
                if (gamePhase == -3 && aimY < aimMaxY) {
                    aimY++;
                }
            } else {
                moveSelectorDown();
            }
        }
    }

    /**
     * Clears the held flag for the released key; each negative code shares a case with the number
     * key that moves in the same direction.
     */
    protected void keyReleased(int key) {
        switch (key) {
            case -4:
            case KEY_NUM6:
                rightKeyHeld = 0;
                break;
            case -3:
            case KEY_NUM4:
                leftKeyHeld = 0;
                break;
            case -2:
            case KEY_NUM8:
                downKeyHeld = 0;
                break;
            case -1:
            case KEY_NUM2:
                upKeyHeld = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Any key first ends the break, out and next-innings screens. During play the keys swing or
     * aim, open and work the menus, pause and resume the timer, and set held-key flags.
     */
    protected void keyPressed(int key) {
        // Skipping the over break resumes the ready pause at tick 30, as the break screen's own
        // timeout does.
        if (screenState == SCREEN_INNINGS_BREAK) {
            stateTimer = 30;
            gamePhase = 5;
            screenState = SCREEN_GAME;
            return;
        }
        if (screenState == SCREEN_OUT) {
            gamePhase = 5;
            screenState = SCREEN_GAME;
            return;
        }
        // Starts the second innings: mode 3 keeps the player's total as score1 and mode 2 keeps
        // the computer's as score2 before the runs are cleared and the innings reset.
        if (screenState == SCREEN_NEXT_INNINGS) {
            // The bowling chase starts with the bowler on the left and the ball at x 75.
            if (gameMode == 3) {
                score1 = runs;
                bowlerSide = 0;
                ballX = FixedMath.toFixed(screenWidth / 2 - 13);
                resetMatch();
            } else if (gameMode == 2) {
                score2 = runs;
            }
            // resetMatch clears runs too; it then puts the ball and field back for the new mode,
            // which picks bowling or batting setup.
            runs = 0;
            resetMatch();
            stateTimer = 30;
            gamePhase = 5;
            screenState = SCREEN_GAME;
            return;
        }
        switch (key) {
            // In bowling modes this opens the pause menu while aiming or during the pointer. In
            // batting modes it stops this canvas and shows CricketCanvas at screen 2.
            case -7:
                // The menu starts on its first item.
                if (menuState == 0 && (gamePhase == -3 || gamePhase == -2)) {
                    menuState = 1;
                    menuIndex = 0;
                    break;
                }
                if (gameMode % 2 == 0) {
                    stopTimers();
                    cricketCanvas.startTimer();
                    cricketCanvas.screenState = 2;
                    midlet.display.setCurrent(cricketCanvas);
                }
                break;
            case -6:
                // Outside the field menus this toggles the pause by cancelling or rebuilding the
                // timer.
                if (menuState != 2 && menuState != 3) {
                    if (!paused) {
                        timer.cancel();
                        paused = true;
                        break;
                    }
                    // Resuming builds a new Timer and fresh copies of the two tasks with the same
                    // periods as startTimers, since a cancelled Timer cannot take them again.
                    if (paused) {
                        timer = new Timer();
                        frameTask = new TimerTask() {
                            public void run() {
                                repaint();
                                if (screenState == SCREEN_GAME) {
                                    updateBall();
                                    updateBatterAnim();
                                    handleHeldKeys();
                                }
                            }
                        };
                        scrollTask = new TimerTask() {
                            public void run() {
                                if (leftBoardDir == 0) {
                                    if (boardY[0] > 12) {
                                        boardY[0]--;
                                    } else {
                                        leftBoardDir = 1;
                                    }
                                } else if (leftBoardDir == 1) {
                                    if (boardY[0] < screenHeight - 54) {
                                        boardY[0]++;
                                    } else {
                                        leftBoardDir = 0;
                                    }
                                }
                                if (bottomBoardDir == 0) {
                                    if (boardX[1] > 12) {
                                        boardX[1]--;
                                    } else {
                                        bottomBoardDir = 1;
                                    }
                                } else if (bottomBoardDir == 1) {
                                    if (boardX[1] < screenWidth - 54) {
                                        boardX[1]++;
                                    } else {
                                        bottomBoardDir = 0;
                                    }
                                }
                                if (rightBoardDir == 0) {
                                    if (boardY[2] < screenHeight - 54) {
                                        boardY[2]++;
                                    } else {
                                        rightBoardDir = 1;
                                    }
                                } else if (rightBoardDir == 1) {
                                    if (boardY[2] > 12) {
                                        boardY[2]--;
                                    } else {
                                        rightBoardDir = 0;
                                    }
                                }
                            }
                        };
                        timer.schedule(frameTask, 0L, 20L);
                        timer.schedule(scrollTask, 0L, 600L);
                        paused = false;
                    }
                    break;
                }
                // In the field menus this confirms the field, returns to aiming and records the
                // positions that phase 5 restores after every ball.
                menuState = 0;
                gamePhase = -3;
                for (int i = 0; i <= 3; i++) {
                    lockedX[i] = fielderX[fieldIndex][i];
                    lockedY[i] = fielderY[fieldIndex][i];
                }
                break;
            case -5:
            case KEY_NUM5:
                // In batting modes, key 5 starts a swing from frame 0 if the ball has not yet been
                // hit and no swing is running.
                if (gameMode % 2 == 0) {
                    if (shotType == 0 && !isSwinging) {
                        isSwinging = true;
                        swingFrame = 0;
                        frameTimer = 0;
                    }
                    break;
                }
                // In bowling modes, key 5 picks pause menu items, toggles between choosing and
                // moving a fielder, fixes the aim and then releases the pointer.
                if (gameMode % 2 == 1) {
                    if (menuState == 1) {
                        if (menuIndex == 0) {
                            selectedPlayer = 0;
                            menuState = 2;
                            break;
                        }
                        // Change Side moves the ball to the other bowler's x and returns to
                        // aiming.
                        if (menuIndex == 1) {
                            if (bowlerSide == 0) {
                                bowlerSide = 1;
                                ballX = FixedMath.toFixed(screenWidth / 2 + 13);
                                menuState = 0;
                                gamePhase = -3;
                                break;
                            }
                            if (bowlerSide == 1) {
                                bowlerSide = 0;
                                ballX = FixedMath.toFixed(screenWidth / 2 - 13);
                                menuState = 0;
                                gamePhase = -3;
                            }
                            break;
                        }
                        // Back to Menu stops this canvas's timer and shows CricketCanvas at screen
                        // 2.
                        if (menuIndex == 2) {
                            stopTimers();
                            cricketCanvas.startTimer();
                            cricketCanvas.screenState = 2;
                            midlet.display.setCurrent(cricketCanvas);
                            break;
                        }
                        if (menuIndex == 3) {
                            menuState = 0;
                            gamePhase = -3;
                        }
                        break;
                    }
                    // Key 5 toggles between choosing a fielder and moving it.
                    if (menuState == 2) {
                        menuState = 3;
                        break;
                    }
                    if (menuState == 3) {
                        menuState = 2;
                        break;
                    }
                    // Key 5 fixes the aim and starts the direction pointer.
                    if (gamePhase == -3) {
                        // aim fixed: start the direction pointer
                        pointerDir = 0;
                        pointerTicks = 0;
                        // The ball waits at row 213, and 50 above is row 163, where the run-up
                        // releases it, so the flight heads from the real release point to the
                        // mark.
                        ballAngle = computeAngle((int) FixedMath.toInt(ballX), (int) FixedMath.toInt(ballY) - 50, CRIC_X, aimY);
                        updateBallVelocity();
                        // With the mark in columns 73 to 83 the left bowler gets pointer frames 0
                        // to 6 and the right bowler 0 to 3. Further right, the left bowler gets 3
                        // to 6 and the right bowler 0 to 6.
                        if (CRIC_X >= leftBound && CRIC_X <= leftBound + 10) {
                            if (bowlerSide == 0) {
                                pointerMin = 0;
                                pointerMax = 6;
                            } else if (bowlerSide == 1) {
                                pointerMin = 0;
                                pointerMax = 3;
                            }
                            pointer = 0;
                        } else if (bowlerSide == 0) {
                            pointerMin = 3;
                            pointerMax = 6;
                            pointer = 3;
                        } else if (bowlerSide == 1) {
                            pointerMin = 0;
                            pointerMax = 6;
                            pointer = 0;
                        }
                        gamePhase = -2;
                        showBowler = true;
                        break;
                    }
                    // Key 5 again releases the ball with the pointer's current frame.
                    if (gamePhase == -2) {
                        // Frame 0 gives 120 degrees, frame 3 gives 84 and frame 6 gives 48.
                        angle = 120 - pointer * 12;
                        // pitchType 0 gives 5 steps before the bounce and 6 after; pitchType 1
                        // gives 3 and 4.
                        preBounceSpeed = 5 - pitchType * 2;
                        postBounceSpeed = preBounceSpeed + 1;
                        // pickComputerShot runs before the run-up, so the batter's move timer
                        // starts counting now.
                        pickComputerShot();
                        gamePhase = -1;
                        stateTimer = 0;
                    }
                }
                break;
            case -4:
            case KEY_NUM6:
                rightKeyHeld = 1;
                break;
            case -3:
            case KEY_NUM4:
                leftKeyHeld = 1;
                break;
            case -2:
            case KEY_NUM8:
                // In the pause menu and while choosing a fielder, up and down act once per press;
                // otherwise they set the held flag, so a fielder being moved keeps moving while
                // the key is down.
                if (menuState != 1 && menuState != 2) {
                    downKeyHeld = 1;
                    break;
                }
                moveBatDown();
                break;
            case -1:
            case KEY_NUM2:
                if (menuState != 1 && menuState != 2) {
                    upKeyHeld = 1;
                    break;
                }
                moveBatUp();
                break;
            case KEY_NUM1:
                // Key 1 gives up a wicket on the match screen, recorded and ending the innings
                // at the tenth as any other fall does.
                if (screenState == SCREEN_GAME) {
                    wicketsLeft--;
                    outCount++;
                    if (outCount < 10) {
                        wickets[outCount] = runs;
                    }
                    if (wicketsLeft == 0) {
                        endInnings();
                    }
                }
                break;
            default:
                break;
        }
    }
}
