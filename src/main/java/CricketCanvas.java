/*
 * Runs the menus and setup screens of a cricket game on a full-screen canvas. These cover the
 * splash logos, menus, team and opponent choice, a coin toss, name entry for the high-score tables
 * and an optional score upload. A timer asks for a repaint every few milliseconds, and paint picks
 * one painter per value of the shared screenState field. Several painters advance their own frame
 * counters and move the state on by themselves. keyPressed and the two selection movers change
 * screenState, selection and related fields, so input and drawing meet only through those fields.
 * To start a match, a CricketGameCanvas is set up, shown and given its timers, and this canvas's
 * timer is cancelled; startTimer must run before this canvas animates again.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	/**
	 * FullCanvas hands the whole display to paint, so the soft-key labels such as OK and BACK are
	 * drawn by this class with drawText.
	 */
	class CricketCanvas extends FullCanvas {
		/**
		 * Used to switch the display to the match, to come back from it and to shut the
		 * application down from the Exit item.
		 */
		cricketMidlet midlet;
		/**
		 * Created once by paintVersus and reused for every later match, which is why Continue can
		 * resume it from the main menu.
		 */
		CricketGameCanvas match;

		Image vrgLogo;
		Image gameLogo;
		Image menuBackground;
		Image arrowImage;
		Image leftArrow;
		Image rightArrow;
		Image tossImage;
		Image bigFont;
		Image smallFont;
		Image smallFont2;
		Image smallFont3;
		Image pointerImage;
		Image flagsImage;
		Image blurredFlags;
		Image selectedFlag;
		Image newMenuBackground;

		Image signalImage;
		Image stadiumImage;
		Image ballImage;
		Image fielderImages[];
		Image wicketImages[];
		Image playerImage;
		Image boardImages[];
		Image selectedField;
		Image markImage;
		Image pivotImage;
		Image powerBox;
		Image powerImage;
		Image bowlerImage;
		Image brokenWicketImage;
		Image crowdImage;
		Image scoreboardImage;
		Image outImage;
		Image targetImage;

		/**
		 * Read once in the constructor; every layout below, including the bottom-aligned soft-key
		 * labels, is computed from these two values.
		 */
		int screenWidth;
		int screenHeight;
		/**
		 * Screen code shared by paint and keyPressed: 0 and 1 are the splashes, 2 main menu, 3
		 * instructions, 4 options, 5 about, 6 high-score menu, 7 team choice, 8 opponent choice, 9
		 * versus, 10 name entry, 11 high-score table, 12 challenges, 13 toss, 14 bat or bowl, 15
		 * team confirmation, 16 match start and 17 upload prompt.
		 */
		int screenState = 0;
		/**
		 * Stays 0 until paintVersus first sets up a match, then 1; it changes both the items
		 * paintMainMenu lists and the meaning of each selection in keyPressed.
		 */
		int menuMode = 0;

		/**
		 * Divisor for the coin flips in toss phase 1, so it must be nonzero there; both places
		 * that start phase 1 set it to 3 first.
		 */
		int tossTimer;
		/**
		 * One counter shared by the splashes, the toss and the versus screen; each screen resets
		 * it to 0 when it hands over, and the next screen relies on starting from that 0.
		 */
		int frameCounter = 0;
		/**
		 * Cursor shared by every screen, its meaning set by the current one: a menu row, a
		 * teamNames index on the team screens, or heads and tails on the toss. Most transitions
		 * reset it to 0.
		 */
		int selection = 0;
		int unusedValue = 0;
		int unusedValue2 = 0;

		/**
		 * Set from the bat-or-bowl screen (0 for BATTING, 1 for BOWLING) and copied into
		 * match.gameMode by paintVersus.
		 */
		int matchTypeChoice = 1;
		/**
		 * Score that name entry files into a table and that the upload sends; nothing in this
		 * class assigns it.
		 */
		public int currentScore;
		public int initialFlag = 1;
		/**
		 * High-score table used by name entry, 1 to 3 for 5, 10 and 20 overs; keeps its old value
		 * if overs is any other length.
		 */
		public int tableNumber = 1;
		/**
		 * Match length chosen on the options screen, 5, 10 or 20; paintVersus passes it to the
		 * match as maxOvers.
		 */
		public int overs = 5;

		/**
		 * Six indices into the letters array of paintEnterName, one per name position; the keypad
		 * keys rewrite the entry under letterCursor.
		 */
		int letterIndices[] = { 15, 11, 0, 24, 4, 17 };
		/**
		 * Name position the keypad edits, 0 to 5; left and right wrap from one end to the other.
		 */
		int letterCursor = 0;

		/**
		 * Index into teamNames and into the flag strip, where flag n sits 31 * n pixels from the
		 * left.
		 */
		public int teamIndex;
		public int opponentIndex;

		/**
		 * Which of the three highScores tables the table screen shows, taken from the high-score
		 * menu row (0 = 5 overs, 1 = 10, 2 = 20).
		 */
		int highScoreIndex = 0;
		/**
		 * Recomputed from selection on every paint of the team screens, so moving left or right
		 * across a group boundary switches the shown group.
		 */
		int groupIndex = 0;
		/**
		 * Zero or negative; paintInstructions lowers it by one per frame and sets it back to 0
		 * after the whole text has passed.
		 */
		int scrollOffset = 0;

		/**
		 * Holds the six-letter name from paintEnterName, trimmed; insertHighScore then replaces it
		 * with the whole rebuilt table string that store.save receives.
		 */
		String playerName = "";
		/**
		 * The order matters: the flag strip, the three flag groups (0–2, 3–5, 6–9) and the
		 * difficulty bands in paintVersus all index into it.
		 */
		String teamNames[] = {
				"KENYA", "ZIMBABWE", "INDIA", "PAKISTAN",
				"WEST INDIES", "SOUTH AFRICA", "SRI LANKA",
				"ENGLAND", "NEW ZEALAND", "AUSTRALIA"
		};
		/**
		 * Three tables, one each for 5, 10 and 20 overs, each read as five "name.score," entries
		 * by paintHighScoreTable and insertHighScore.
		 */
		String highScores[] = new String[3];

		/**
		 * Kept only for the length of one call; every use creates it, calls it and sets the field
		 * back to null.
		 */
		private HighScoreStore store;
		Timer timer = new Timer();

		/**
		 * Each run only asks for a repaint, and all per-frame work happens inside paint, so the
		 * timer period sets the speed of every animation here.
		 */
		TimerTask repaintTask = new TimerTask() {
			public void run() {
				repaint();
			}
		};

		int unusedN = 1;
		int unusedK = 1;

		/**
		 * Scrolled upward by paintInstructions; the number of lines also sets when the scroll
		 * starts over.
		 */
		String instructionLines[] = {
				"The default over match is",
				"5 overs, you can change ",
				"this and play a 10 over",
				"or a 20 over match.",
				" ",
				"For Batting all you have to",
				"do is hit the ball with",
				"key 5 the centre press",
				"of the joystick.You can",
				"play shots intelligently",
				"to post a good score.",
				" ",
				"When you are bowling you",
				"can set the position",
				"where the ball will fall",
				"with the cross.When",
				"you have set this",
				"position then you can",
				"set the direction of",
				"ball with the direction",
				"setter.",
				" ",
				"Place your fielders",
				"properly and bowl",
				"sensibily to restrict the",
				"score of the opponents.",
				"ALL THE BEST!!!!"
		};

		/**
		 * Frame of the coin, 0 or 1, each frame 75 pixels wide in tossImage.
		 */
		int tossFace;
		/**
		 * 0 spins the coin steadily, 1 slows it to a stop after the call, and 2 holds the result
		 * before the bat-or-bowl screen.
		 */
		int tossPhase;
		/**
		 * Counts frames in toss phase 1; the steps at 10, 20 and 30 slow the coin and passing 40
		 * ends the phase.
		 */
		int tossCounter;
		/**
		 * The plain name for the upload, saved by insertHighScore before playerName is overwritten
		 * with the table string.
		 */
		String submittedName = "";

		/**
		 * Left edge of each glyph in the bigFont strip, entry n for character code 33 + n; a
		 * glyph's width is the next entry minus its own.
		 */
		int bigCharOffsets[] = {
				0, 6, 14, 23, 31, 41, 50, 54, 60, 66, 75, 83, 88, 96, 101, 109,
				117, 123, 131, 139, 148, 156, 164, 172, 180, 188, 193, 198, 206, 214,
				222, 230, 242, 250, 258, 266, 274, 282, 290, 298, 306, 312, 320, 328,
				336, 345, 354, 362, 370, 378, 386, 394, 402, 410, 418, 427, 435, 443,
				451, 457, 465, 471, 479, 489, 495, 503, 511, 519, 527, 535, 543, 551,
				559, 567, 573, 581, 589, 598, 606, 614, 622, 630, 638, 646, 654, 662,
				670, 679, 687, 695, 703
		};

		/**
		 * Same layout as bigCharOffsets but shared by the three small font strips, which therefore
		 * must have their glyphs at identical positions.
		 */
		int smallCharOffsets[] = {
				0, 2, 6, 14, 20, 28, 35, 37, 41, 45, 51, 57, 60, 65, 67, 72,
				78, 82, 88, 94, 100, 106, 112, 118, 124, 130, 132, 135, 141, 146,
				152, 157, 165, 171, 177, 183, 189, 194, 199, 206, 212, 214, 219, 225,
				230, 238, 244, 252, 258, 266, 272, 278, 284, 290, 296, 306, 312, 318,
				324, 327, 332, 335, 341, 348, 351, 356, 361, 366, 371, 376, 380, 385,
				390, 392, 395, 400, 402, 410, 415, 420, 425, 430, 435, 440, 444, 449,
				455, 463, 469, 475, 480
		};

		/**
		 * Loads every image, lets the high-score store set itself up, then starts repainting, so
		 * the first splash frame can follow at once.
		 */
		public CricketCanvas(cricketMidlet midlet) {
			this.midlet = midlet;
			screenWidth = getWidth();
			screenHeight = getHeight();
			// One try covers all loads: the first failure skips the rest, leaving that image and
			// all later ones null.
			try {
				vrgLogo = Image.createImage("/vrglogo.png");
				gameLogo = Image.createImage("/glogo.png");
				menuBackground = Image.createImage("/menu.png");
				arrowImage = Image.createImage("/arrow.png");
				bigFont = Image.createImage("/letbig.png");
				smallFont = Image.createImage("/letsmall.png");
				smallFont2 = Image.createImage("/letsmall2.png");
				smallFont3 = Image.createImage("/letsmall3.png");
				pointerImage = Image.createImage("/point.png");
				flagsImage = Image.createImage("/flags.png");
				selectedFlag = Image.createImage("/selcflag.png");
				blurredFlags = Image.createImage("/flagsblur.png");
				leftArrow = Image.createImage("/lft.png");
				rightArrow = Image.createImage("/rht.png");
				newMenuBackground = Image.createImage("/newmenu.png");
				tossImage = Image.createImage("/toss.png");
				stadiumImage = Image.createImage("/stadium.png");
				playerImage = Image.createImage("/player.png");
				ballImage = Image.createImage("/ball.png");

				fielderImages = new Image[8];
				fielderImages[0] = Image.createImage("/f0.png");
				fielderImages[1] = Image.createImage("/f1.png");
				fielderImages[2] = Image.createImage("/f2.png");
				fielderImages[3] = Image.createImage("/f3.png");
				fielderImages[4] = Image.createImage("/f4.png");
				fielderImages[5] = Image.createImage("/f5.png");
				fielderImages[6] = Image.createImage("/f6.png");
				fielderImages[7] = Image.createImage("/f7.png");
				selectedField = Image.createImage("/selcfld.png");

				boardImages = new Image[4];
				boardImages[0] = Image.createImage("/fns0.png");
				boardImages[1] = Image.createImage("/fns1.png");
				boardImages[2] = Image.createImage("/fns2.png");
				boardImages[3] = Image.createImage("/fns3.png");

				wicketImages = new Image[2];
				wicketImages[0] = Image.createImage("/w0.png");
				wicketImages[1] = Image.createImage("/w1.png");
				brokenWicketImage = Image.createImage("/bold.png");
				markImage = Image.createImage("/mark.png");
				pivotImage = Image.createImage("/pivot.png");
				powerBox = Image.createImage("/powerbox.png");
				powerImage = Image.createImage("/power.png");
				bowlerImage = Image.createImage("/bowler.png");
				crowdImage = Image.createImage("/crowd.png");
				scoreboardImage = Image.createImage("/scoreboard.png");
				outImage = Image.createImage("/out.png");
				targetImage = Image.createImage("/target.png");
				signalImage = Image.createImage("/signal.png");
			} catch (Exception e) {
				System.out.println("err");
			}

			// The store receives this canvas, and initialize runs before the repaint timer starts.
			store = new HighScoreStore(this);
			store.initialize();
			store = null;

			// Zero delay, then a repaint every 20 ms; the splash timings in frames below depend on
			// this period.
			timer.schedule(repaintTask, 0, 20);
		}

		/**
		 * A cancelled Timer can never schedule again, so startTimer has to build a new one.
		 */
		public void stopTimer() {
			timer.cancel();
		}

		/**
		 * A new Timer and a new TimerTask are both needed, because neither a cancelled Timer nor
		 * an already scheduled task can be scheduled again. This period is 25 ms, not the 20 ms
		 * the constructor uses.
		 */
		public void startTimer() {
			timer = new Timer();
			repaintTask = new TimerTask() {
				public void run() {
					repaint();
				}
			};
			timer.schedule(repaintTask, 0, 25);
		}

		/**
		 * Paints the whole screen, erasing the previous frame.
		 */
		private void fillBackground(Graphics g, int colour) {
			g.setColor(colour);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}

		/**
		 * Shows the first logo for 60 painted frames, then moves on to the game logo screen.
		 */
		protected void paintSplash(Graphics g) {
			fillBackground(g, 102);
			if (vrgLogo != null) {
				g.drawImage(vrgLogo, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			frameCounter++;
			if (frameCounter >= 60) {
				screenState = 1;
				frameCounter = 0;
				// Dropping the image lets its memory be reclaimed, since the splash is never shown
				// again.
				vrgLogo = null;
			}
		}

		/**
		 * No background fill here, so the logo is drawn over what the last splash frame left; it
		 * moves to the main menu after 80 frames.
		 */
		protected void paintGameSplash(Graphics g) {
			if (gameLogo != null) {
				g.drawImage(gameLogo, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			frameCounter++;
			if (frameCounter >= 80) {
				screenState = 2;
				frameCounter = 0;
				gameLogo = null;
			}
		}

		protected void paintInstructions(Graphics g) {
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xF8, 0xBB, 0x27);
			// Text is visible only in the band from y 40 to 160, so lines scroll in from the
			// bottom of that band and vanish at its top.
			g.setClip(10, 40, screenWidth, 120);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			for (int i = 0; i < instructionLines.length; i++) {
				// Line i sits at 160 + scrollOffset + 15 * i; with scrollOffset 0 the first line
				// starts at the lower edge of the clip band.
				g.drawString(instructionLines[i], 11, 160 + scrollOffset
						+ (i * 15), Graphics.TOP | Graphics.LEFT);
			}
			// With 27 lines the limit is -(27 + 8) * 15 = -525; there the last line is at 160 -
			// 525 + 26 * 15 = 25, above the band, so the text has fully passed before it starts
			// over.
			if (scrollOffset < -(instructionLines.length + 8) * 15) {
				scrollOffset = 0;
			} else {
				scrollOffset--;
			}
			// The full clip must come back before the title, or the title would be clipped to the
			// scroll band.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0xff0000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.drawString("Instructions", screenWidth / 2, 4, Graphics.TOP
					| Graphics.HCENTER);
		}

		/**
		 * Static about page; only the back key leaves it, through the general -7 case in
		 * keyPressed.
		 */
		private void paintAbout(Graphics g) {
			int lineSpacing = 23;
			int firstY = 57;
			int textX = 30;
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "ABOUT US", 60, 15, 0);
			String[] lines = {
				"Cricket is a product",
					"of Pitchside Games",
					"Pitchside Media Co",
					"visit us",
					"at",
					"pitchside.example"
			};
			for (int i = 0; i < lines.length; i++) {
				drawText(g, lines[i], textX, firstY + (i * lineSpacing), 1);
				// drawText leaves the clip set to its last glyph, so it is widened again after
				// each line.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			// Drawn twice one pixel apart to make the small font look bold, bottom-aligned on the
			// screen's lower edge.
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
		}

		/**
		 * Lists the three tables; the row chosen here becomes highScoreIndex when confirmed.
		 */
		protected void paintHighScoreMenu(Graphics g) {
			int firstY = 50;
			int textX = 35;
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "HIGH SCORE", 60, 15, 0);
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			String[] titles = {
				"5 Over Top Scores ",
					"10 Over Top Scores ",
					"20 Over Top Scores "
			};
			// The pointer sits 12 pixels left of and 8 pixels above each title's baseline point,
			// on the row matching selection.
			for (int i = 0; i <= 2; i++) {
				drawText(g, titles[i], textX, firstY + (i * 30), 1);
				g.setClip(0, 0, screenWidth, screenHeight);
				if (selection == i) {
					g.drawImage(pointerImage, textX - 12, firstY + (i * 30) - 8,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}

		/**
		 * Draws the table named by highScoreIndex; every one of the five entries needs both a '.'
		 * and a ',', or the parsing throws.
		 */
		protected void paintHighScoreTable(Graphics g) {
			int lineGap = 20;
			int top = 30;
			int sideMargin = 50;
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "HIGH SCORE", 60, 15, 0);
			drawText(g, "BACK", 150, screenHeight, 2);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0xFF106D);
			int pos = 0;
			// Each table holds five entries written as "name.score,"
			for (int i = 0; i <= 4; i++) {
				// The name runs from pos to the next '.', the score from after that '.' to the
				// next ','; for "AB.30,CD.0," the first pass yields AB and 30.
				String name = highScores[highScoreIndex].substring(pos,
						highScores[highScoreIndex].indexOf('.', pos));
				String scoreText = highScores[highScoreIndex].substring(
					highScores[highScoreIndex].indexOf('.', pos) + 1,
						highScores[highScoreIndex].indexOf(',', pos));
				int score = Integer.parseInt(scoreText);
				// Entries with a score of 0 are skipped, so empty slots leave gaps in the list;
				// the row index i still advances.
				if (score > 0) {
					g.drawString(name, sideMargin, top + 20 + (i * lineGap),
							Graphics.BOTTOM | Graphics.LEFT);
					g.drawString(scoreText, screenWidth - sideMargin, top + 20
							+ (i * lineGap), Graphics.BOTTOM | Graphics.RIGHT);
				}
				// Moves pos just past this entry's comma, to the start of the next entry.
				pos = highScores[highScoreIndex].indexOf(',', pos) + 1;
			}
		}

		/**
		 * Rows 0 to 2 map to 5, 10 and 20 overs when confirmed in keyPressed; the pointer follows
		 * selection.
		 */
		protected void paintOptions(Graphics g) {
			int lineGap = 23;
			int firstY = 60;
			int textX = 40;
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "OPTIONS", 60, 15, 0);
			String[] options = {
				"5 Over Match",
					"10 over Match",
					"20 over Match"
			};
			for (int i = 0; i < options.length; i++) {
				drawText(g, options[i], textX, firstY + (i * lineGap), 1);
				g.setClip(0, 0, screenWidth, screenHeight);
				if (selection == i) {
					g.drawImage(pointerImage, textX - 12, firstY + (i * lineGap)
							- 8, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
		}

		/**
		 * Draws two rows with the same layout as the options screen; in keyPressed only the back
		 * key acts here, returning to options.
		 */
		protected void paintChallenges(Graphics g) {
			int lineGap = 23;
			int firstY = 60;
			int textX = 40;
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "CHALLENGES", 60, 15, 0);
			String[] challenges = {
				"2 Over Match",
					"4 over Match"
			};
			for (int i = 0; i < challenges.length; i++) {
				drawText(g, challenges[i], textX, firstY + (i * lineGap), 1);
				g.setClip(0, 0, screenWidth, screenHeight);
				if (selection == i) {
					g.drawImage(pointerImage, textX - 12, firstY + (i * lineGap)
							- 8, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
		}

		/**
		 * Lists six items in either mode, which is why moveSelectionUp and moveSelectionDown wrap
		 * selection between 0 and 5.
		 */
		private void paintMainMenu(Graphics g) {
			int firstY = 50;
			int textX = 40;
			// Placeholder list for a menuMode that is neither 0 nor 1, so the loop below has
			// something to walk.
			String[] items = { "" };
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "MENU", 70, 15, 0);
			if (menuMode == 0) {
				items = new String[] {
					"New Match",
						"Instructions",
						"Options",
						"About Us",
						"High Score",
						"Exit"
				};
			} else if (menuMode == 1) {
				items = new String[] {
					"Continue",
						"New Match",
						"Instructions",
						"Options",
						"High Score",
						"Exit"
				};
			}
			// Items are 18 pixels apart; the pointer is drawn 16 pixels left of and 8 pixels above
			// each item's baseline.
			for (int i = 0; i < items.length; i++) {
				drawText(g, items[i], textX, firstY + (i * 18), 0);
				g.setClip(0, 0, screenWidth, screenHeight);
				if (selection == i) {
					g.drawImage(pointerImage, textX - 16, (firstY + (i * 18)) - 8,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}

		// Draws text glyph by glyph from a font strip; the offset tables start at '!'
		public void drawText(Graphics g, String text, int x, int y, int fontKind) {
			// penX is the left edge of the next glyph; each glyph advances it by its width from
			// the chosen offset table. Every character other than a space must lie within the
			// table, from '!' up to the last pair of entries.
			int penX = x;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				// Spaces have no glyph in the strips, so they only advance the pen by 7 pixels.
				if (ch == ' ') {
					penX += 7;
				} else {
					if (fontKind == 0) {
						// The clip opens a window one glyph wide and 13 pixels tall above y, and
						// the strip is shifted left so that the glyph lands in it. For 'A' in the
						// big font, index 65 - 33 = 32 gives 242 and 250, so the strip is drawn at
						// penX - 242 through an 8-pixel window.
						g.setClip(penX, y - 13,
								bigCharOffsets[ch - 33 + 1] - bigCharOffsets[ch - 33], 13);
						g.drawImage(bigFont, penX - bigCharOffsets[ch - 33], y,
								Graphics.BOTTOM | Graphics.LEFT);
						penX += bigCharOffsets[ch - 33 + 1] - bigCharOffsets[ch - 33];
					} else if (fontKind == 1) {
						// The small strip works the same way: for 'A', entries 165 and 171 give a
						// 6-pixel window with the strip drawn at penX - 165.
						g.setClip(penX, y - 13,
								smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33], 13);
						g.drawImage(smallFont, penX - smallCharOffsets[ch - 33], y,
								Graphics.BOTTOM | Graphics.LEFT);
						penX += smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33];
					} else if (fontKind == 2) {
						g.setClip(penX, y - 13,
								smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33], 13);
						g.drawImage(smallFont2, penX - smallCharOffsets[ch - 33], y,
								Graphics.BOTTOM | Graphics.LEFT);
						penX += smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33];
					} else if (fontKind == 3) {
						g.setClip(penX, y - 13,
								smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33], 13);
						g.drawImage(smallFont3, penX - smallCharOffsets[ch - 33], y,
								Graphics.BOTTOM | Graphics.LEFT);
						penX += smallCharOffsets[ch - 33 + 1] - smallCharOffsets[ch - 33];
					}
				}
			}
		}

		/**
		 * Runs on every timer tick; each branch both draws and may advance that screen's own
		 * animation or state.
		 */
		protected void paint(Graphics g) {
			if (screenState == 0) {
				paintSplash(g);
			} else if (screenState == 1) {
				paintGameSplash(g);
			} else if (screenState == 2) {
				paintMainMenu(g);
			} else if (screenState == 3) {
				paintInstructions(g);
			} else if (screenState == 4) {
				paintOptions(g);
			} else if (screenState == 5) {
				paintAbout(g);
			} else if (screenState == 6) {
				paintHighScoreMenu(g);
			} else if (screenState == 7) {
				paintChooseTeam(g);
			} else if (screenState == 8) {
				paintChooseOpponent(g);
			} else if (screenState == 9) {
				paintVersus(g);
			} else if (screenState == 10) {
				paintEnterName(g);
			} else if (screenState == 11) {
				paintHighScoreTable(g);
			} else if (screenState == 12) {
				paintChallenges(g);
			} else if (screenState == 13) {
				paintToss(g);
			} else if (screenState == 14) {
				paintWinChoice(g);
			} else if (screenState == 15) {
				paintYourTeam(g);
			} else if (screenState == 16) {
				// Nothing is drawn in this state; the branch only hands the display over to the
				// match.
				startMatch();
			} else if (screenState == 17) {
				paintSendPrompt(g);
			}
		}

		/**
		 * Waits for a key in keyPressed, where state 17 starts the upload; only that confirm path
		 * leaves this screen back to the main menu.
		 */
		public void paintSendPrompt(Graphics g) {
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "Do you want to send", 18, 70, 0);
			drawText(g, "Your data to server", 18, 90, 0);
			drawText(g, "Yes", 0, 208, 3);
			drawText(g, "Yes", 1, 208, 3);
			drawText(g, "No", 165, 208, 3);
			drawText(g, "No", 164, 208, 3);
		}

		/**
		 * Sends the name and score as a GET query and ignores the reply; any failure is only
		 * printed, and the connection is closed in every case.
		 */
		public void sendHighScore(String name, String score) {
			String baseUrl = "http://pitchside.example:8080/HIGHSCORE/HSMIDS";
			// Spaces are not allowed in a URL query
			String params = "?name=" + name.replace(' ', '+') + "&score=" + score
					+ "&gameID=" + "YOUR_GAME_ID";
			HttpConnection con = null;
			try {
				con = (HttpConnection) Connector.open(baseUrl + params);
				con.setRequestMethod(HttpConnection.GET);
				// Reading the response message is what makes the connection send the request and
				// wait for the server; the message itself is discarded.
				con.getResponseMessage();
			} catch (Exception e) {
				System.out.println("hello Sam error in send Method" + e);
			} finally {
				// con stays null when open fails, and errors on closing are swallowed, so this
				// method never throws.
				if (con != null) {
					try {
						con.close();
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * The match's timers start before this canvas's own timer stops, so exactly one canvas
		 * keeps repainting.
		 */
		private void startMatch() {
			match.screenState = CricketGameCanvas.SCREEN_GAME;
			midlet.display.setCurrent(match);
			match.startTimers();
			stopTimer();
		}

		/**
		 * Confirms the chosen team; keyPressed sends any key from here straight to the opponent
		 * screen.
		 */
		private void paintYourTeam(Graphics g) {
			g.drawImage(newMenuBackground, 0, 0, 0);
			drawText(g, "YOUR TEAM IS", 46, 60, 0);
			drawText(g, teamNames[teamIndex], 68, 85, 0);
			// A 31 by 20 clip shows one flag, and shifting the strip left by 31 * teamIndex puts
			// flag teamIndex in it.
			g.setClip(73, 100, 31, 20);
			g.drawImage(flagsImage, 73 - (teamIndex * 31), 100,
					Graphics.TOP | Graphics.LEFT);
			drawText(g, "Press any key to Continue", 25, 168, 3);
			drawText(g, "Press any key to Continue", 24, 168, 3);
		}

		/**
		 * Shows one group of flags at a time, picked from selection, with arrows pointing to the
		 * neighbouring groups.
		 */
		private void paintChooseTeam(Graphics g) {
			int groupLabelY = 70;
			int groupLabelX = 55;
			int startX = 27;
			int spacing = 46;
			int rowY = 90;
			// Groups A and B fill one row of three; group C is a 2 by 2 grid, indices 6 and 7 at y
			// 90 and 8 and 9 at y 130, both columns at x 37 and 113.
			int xPositions[] = {
					startX, startX + spacing, startX + spacing * 2,
					startX, startX + spacing, startX + spacing * 2,
					startX + 10, startX + spacing + 30 + 10,
					startX + 10, startX + spacing + 30 + 10
			};
			int yPositions[] = {
					rowY, rowY, rowY,
					rowY, rowY, rowY,
					rowY, rowY, rowY + 40, rowY + 40
			};
			// Selections 0–2 are group A, 3–5 group B and 6–9 group C.
			if (selection <= 2) {
				groupIndex = 0;
			} else if (selection <= 5) {
				groupIndex = 1;
			} else {
				groupIndex = 2;
			}
			g.drawImage(newMenuBackground, 0, 0, 0);
			drawText(g, "CHOOSE YOUR TEAM", 30, 38, 0);
			if (groupIndex == 0) {
				drawText(g, "GROUP A", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 2; i++) {
					// Slot i shows flag i: the strip is shifted left by 31 * i into a clip at the
					// slot's position.
					g.setClip(xPositions[i], yPositions[i], 31, 20);
					g.drawImage(flagsImage, xPositions[i] - (i * 31), yPositions[i],
							Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(rightArrow, xPositions[2] + 45, yPositions[2] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (groupIndex == 1) {
				drawText(g, "GROUP B", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 2; i++) {
					g.setClip(xPositions[i + 3], yPositions[i + 3], 31, 20);
					g.drawImage(flagsImage, xPositions[i + 3] - ((i + 3) * 31),
							yPositions[i + 3], Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(leftArrow, xPositions[3] - 15, yPositions[3] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(rightArrow, xPositions[5] + 45, yPositions[5] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (groupIndex == 2) {
				drawText(g, "GROUP C", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 3; i++) {
					g.setClip(xPositions[i + 6], yPositions[i + 6], 31, 20);
					g.drawImage(flagsImage, xPositions[i + 6] - ((i + 6) * 31),
							yPositions[i + 6], Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(leftArrow, xPositions[6] - 15, yPositions[6] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			drawText(g, teamNames[selection], 57, 171, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
			// The highlight frame is drawn 3 pixels up and left of the chosen flag, so it
			// surrounds it.
			g.drawImage(selectedFlag, xPositions[selection] - 3, yPositions[selection] - 3,
					Graphics.TOP | Graphics.LEFT);
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
		}

		/**
		 * Spins the coin, slows it after the call and then shows the result; selection holds the
		 * call, 0 HEADS and 1 TAILS.
		 */
		private void paintToss(Graphics g) {
			g.drawImage(newMenuBackground, 0, 0, 0);
			drawText(g, "TOSS", 70, 38, 0);
			g.setClip(28, 54, 31, 20);
			g.drawImage(flagsImage, 28 - (teamIndex * 31), 54,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(leftArrow, 88, 64, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rightArrow, 140, 64, Graphics.HCENTER | Graphics.VCENTER);
			if (selection == 0) {
				drawText(g, "HEADS", 100, 70, 1);
			} else {
				drawText(g, "TAILS", 100, 70, 1);
			}
			// A 75 by 75 clip shows one coin frame, tossFace picking which of the strip's frames.
			g.setClip(50, 95, 75, 75);
			g.drawImage(tossImage, 50 - (tossFace * 75), 95,
					Graphics.TOP | Graphics.LEFT);
			drawText(g, "Press 5 to Select", 46, 185, 3);
			g.setClip(0, 0, screenWidth, screenHeight);
			frameCounter++;
			// Phase 0 flips the coin every third frame and resets the counter each time, so the
			// spin keeps a steady pace until the call.
			if (tossPhase == 0) {
				if (frameCounter % 3 == 0) {
					if (tossFace == 0) {
						tossFace = 1;
					} else {
						tossFace = 0;
					}
					frameCounter = 0;
				}
			} else if (tossPhase == 1) {
				// The coin flips more slowly as the toss goes on
				if (frameCounter % tossTimer == 0) {
					if (tossFace == 0) {
						tossFace = 1;
					} else {
						tossFace = 0;
					}
				}
				// tossTimer steps from 3 to 5, 7 and 9 at counts 10, 20 and 30, so the face
				// changes less and less often; frameCounter keeps growing through this phase.
				tossCounter++;
				if (tossCounter == 10) {
					tossTimer += 2;
				} else if (tossCounter == 20) {
					tossTimer += 2;
				} else if (tossCounter == 30) {
					tossTimer += 2;
				}
				// After 41 frames the toss ends and tossTimer goes back to 0, which is safe
				// because only phase 1 divides by it.
				if (tossCounter > 40) {
					tossCounter = 0;
					tossTimer = 0;
					tossPhase = 2;
					frameCounter = 0;
					// The coin stops on the face the player called, and the next screen names the
					// player's team as the winner of the toss.
					tossFace = selection;
				}
			} else if (tossPhase == 2) {
				// The result stays on screen for 21 frames before the bat-or-bowl choice, which
				// starts at BATTING.
				if (frameCounter > 20) {
					frameCounter = 0;
					screenState = 14;
					selection = 0;
				}
			}
		}

		/**
		 * The pointer marks BATTING for selection 0 or BOWLING for 1; confirming stores it as
		 * matchTypeChoice.
		 */
		private void paintWinChoice(Graphics g) {
			g.drawImage(newMenuBackground, 0, 0, 0);
			drawText(g, new StringBuffer().append(teamNames[teamIndex])
					.append("  WINS").toString(), 23, 60, 0);
			drawText(g, "SELECT", 30, 100, 1);
			drawText(g, "BATTING", 80, 120, 3);
			drawText(g, "BATTING", 79, 120, 3);
			drawText(g, "BOWLING", 80, 140, 3);
			drawText(g, "BOWLING", 79, 140, 3);
			g.setClip(0, 0, screenWidth, screenHeight);
			if (selection == 0) {
				g.drawImage(pointerImage, 69, 111, Graphics.HCENTER | Graphics.VCENTER);
			} else if (selection == 1) {
				g.drawImage(pointerImage, 69, 131, Graphics.HCENTER | Graphics.VCENTER);
			}
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
		}

		/**
		 * Works like the team screen, except that the player's own flag slot is left empty.
		 */
		private void paintChooseOpponent(Graphics g) {
			int groupLabelY = 70;
			int groupLabelX = 55;
			int startX = 27;
			int spacing = 46;
			int rowY = 90;
			int xPositions[] = {
					startX, startX + spacing, startX + spacing * 2,
					startX, startX + spacing, startX + spacing * 2,
					startX + 10, startX + spacing + 30 + 10,
					startX + 10, startX + spacing + 30 + 10
			};
			int yPositions[] = {
					rowY, rowY, rowY,
					rowY, rowY, rowY,
					rowY, rowY, rowY + 40, rowY + 40
			};
			if (selection <= 2) {
				groupIndex = 0;
			} else if (selection <= 5) {
				groupIndex = 1;
			} else {
				groupIndex = 2;
			}
			g.drawImage(newMenuBackground, 0, 0, 0);
			drawText(g, "CHOOSE OPPONENT", 30, 38, 0);
			if (groupIndex == 0) {
				drawText(g, "GROUP A", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 2; i++) {
					g.setClip(xPositions[i], yPositions[i], 31, 20);
					// The clip is still set for this slot, so skipping the draw leaves it blank.
					if (i != teamIndex) {
						g.drawImage(flagsImage, xPositions[i] - (i * 31), yPositions[i],
								Graphics.TOP | Graphics.LEFT);
					}
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(rightArrow, xPositions[2] + 45, yPositions[2] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (groupIndex == 1) {
				drawText(g, "GROUP B", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 2; i++) {
					g.setClip(xPositions[i + 3], yPositions[i + 3], 31, 20);
					if (i + 3 != teamIndex) {
						g.drawImage(flagsImage, xPositions[i + 3] - ((i + 3) * 31),
								yPositions[i + 3], Graphics.TOP | Graphics.LEFT);
					}
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(leftArrow, xPositions[3] - 15, yPositions[3] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(rightArrow, xPositions[5] + 45, yPositions[5] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (groupIndex == 2) {
				drawText(g, "GROUP C", groupLabelX, groupLabelY, 0);
				for (int i = 0; i <= 3; i++) {
					g.setClip(xPositions[i + 6], yPositions[i + 6], 31, 20);
					if (i + 6 != teamIndex) {
						g.drawImage(flagsImage, xPositions[i + 6] - ((i + 6) * 31),
								yPositions[i + 6], Graphics.TOP | Graphics.LEFT);
					}
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(leftArrow, xPositions[6] - 15, yPositions[6] + 10,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			drawText(g, teamNames[selection], 57, 171, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(selectedFlag, xPositions[selection] - 3, yPositions[selection] - 3,
					Graphics.TOP | Graphics.LEFT);
			drawText(g, "OK", 0, screenHeight, 2);
			drawText(g, "OK", 1, screenHeight, 2);
			drawText(g, "BACK", 150, screenHeight, 2);
			drawText(g, "BACK", 149, screenHeight, 2);
		}

		/**
		 * On its first frame it sets up the match; after that it blinks a key prompt, and
		 * keyPressed starts the match on any key once frameCounter is above 0.
		 */
		private void paintVersus(Graphics g) {
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, teamNames[teamIndex], 50, 70, 0);
			drawText(g, "VS", 60, 90, 0);
			drawText(g, teamNames[opponentIndex], 65, 110, 0);
			// Entering from the bat-or-bowl screen leaves frameCounter at 0, since the toss reset
			// it, so this setup runs once per visit.
			if (frameCounter == 0) {
				menuMode = 1;
				if (match == null) {
					match = new CricketGameCanvas(midlet, this);
				}
				match.gameMode = (byte) matchTypeChoice;
				match.maxOvers = overs;
				match.playerTeamIndex = teamIndex;
				match.opponentTeamIndex = opponentIndex;
				// Opponents 0–2 give difficulty 0, 3–5 give 1 and 6–9 give 2.
				if (opponentIndex < 3) {
					match.difficulty = 0;
				} else if (opponentIndex >= 3 && opponentIndex <= 5) {
					match.difficulty = 1;
				} else if (opponentIndex >= 6 && opponentIndex <= 9) {
					match.difficulty = 2;
				}
				// The match is reset before its lines are built and its phase and timer are set,
				// so these settings are not undone by the reset.
				match.resetMatch();
				match.buildBatLines();
				match.stateTimer = 5;
				match.gamePhase = 5;
			} else if (frameCounter >= 5 && frameCounter < 11) {
				drawText(g, "Press any Key", 50, 168, 3);
				drawText(g, "Press any Key", 49, 168, 3);
			} else if (frameCounter >= 22) {
				frameCounter = 5;
			}
			frameCounter++;
		}

		// Inserts the current score into the "name.score," table for the chosen over count
		private void insertHighScore(int overIndex) {
			// Walks the five entries in order, copying every one with a higher score. The first
			// entry not above currentScore gets the new entry in front of it, and the last entry
			// drops off. pos points at the comma before the current entry, so -1 means the start.
			StringBuffer buffer = new StringBuffer();
			String table = highScores[overIndex - 1];
			int pos = -1;
			int rank = 0;
			while (rank <= 4) {
				int score = Integer.parseInt(
					table.substring(table.indexOf('.', pos + 1) + 1,
					table.indexOf(',', pos + 1)));
				// The comparison is strict, so a score equal to a stored one ranks above it. With
				// scores 50, 40, 30, 20, 10 and currentScore 35, 50 and 40 are copied, 35 is
				// inserted, 30 and 20 follow and 10 is dropped.
				if (currentScore < score) {
					buffer.append(table.substring(pos + 1,
						table.indexOf(',', pos + 1) + 1));
					pos = table.indexOf(',', pos + 1);
					rank++;
				} else {
					buffer.append(playerName);
					buffer.append(".");
					buffer.append(String.valueOf(currentScore));
					buffer.append(",");
					// Copies 4 - rank more entries, keeping the table at rank + 1 + (4 - rank) = 5
					// entries. If all five stored scores are higher, the loop ends with the table
					// copied unchanged.
					for (int remaining = rank; remaining < 4; remaining++) {
						buffer.append(table.substring(pos + 1,
								table.indexOf(',', pos + 1) + 1));
						pos = table.indexOf(',', pos + 1);
					}
					break;
				}
			}
			// The plain name is kept for the upload before playerName is overwritten with the
			// rebuilt table.
			submittedName = playerName;
			playerName = buffer.toString();
			System.out.println(playerName);
		}

		private void paintEnterName(Graphics g) {
			g.drawImage(menuBackground, 0, 0, 0);
			drawText(g, "ENTER YOUR NAME", 20, 15, 0);
			drawText(g, "OK", 0, screenHeight, 2);
			g.setClip(0, 0, screenWidth, screenHeight);
			char[] letters = {
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
					'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
					'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '9', '8', '7',
					'6', '5', '4', '3', '2', '1', '0'
			};
			String name = "";
			if (arrowImage != null) {
				// The arrow sits under position letterCursor; the row starts at (screenWidth - 83)
				// / 2 and steps 15 pixels per character.
				g.drawImage(arrowImage, (screenWidth - 83) / 2 + (letterCursor * 15),
						screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			g.setColor(0xFF106D);
			// Draws all six chosen characters and builds the name from the same six on every
			// frame, so playerName always follows the latest key presses.
			for (int i = 0; i < 6; i++) {
				g.drawChar(letters[letterIndices[i]],
						(screenWidth - 83) / 2 + (i * 15), screenHeight / 2 - 8,
						Graphics.TOP | Graphics.HCENTER);
				name = new StringBuffer().append(name)
						.append(String.valueOf(letters[letterIndices[i]])).toString();
			}
			// Trimming removes spaces at either end, so a name with fewer than six letters can be
			// written with spaces.
			playerName = name.trim();
		}

		/**
		 * Key codes as used here: -1 and -2 move up and down, -3 and -4 move left and right, -5
		 * and -6 confirm, and -7 goes back. KEY_NUM2 to KEY_NUM9 cycle letters on the name screen
		 * like a phone keypad.
		 */
		protected void keyPressed(int keyCode) {
			// On the versus screen, any key after the setup frame goes to state 16, and paint then
			// starts the match.
			if (screenState == 9 && frameCounter > 0) {
				screenState = 16;
				return;
			}
			// Any key on the team confirmation goes to the opponent screen, with selection already
			// moved off the player's team.
			if (screenState == 15) {
				screenState = 8;
				return;
			}
			switch (keyCode) {
			// Back returns challenges to options and the table to the high-score menu; every other
			// screen past the splashes goes to the main menu.
			case -7:
				if (screenState == 12) {
					screenState = 4;
				} else if (screenState == 11) {
					screenState = 6;
				} else if (screenState != 0 && screenState != 1) {
					screenState = 2;
				}
				selection = 0;
				break;
			case -6:
			case -5:
				// Rows mean different items in each menuMode: mode 1 puts Continue at 0 and moves
				// New Match, Instructions and Options down one. High Score at 4 and Exit at 5 are
				// the same in both modes.
				if (screenState == 2) {
					if (selection == 0 && menuMode == 0) {
						screenState = 7;
						selection = 0;
					} else if (selection == 0 && menuMode == 1) {
						// Continue is offered only once menuMode is 1, which paintVersus sets
						// after creating match. When the player bowls (odd gameMode, either
						// innings), the match's menuState and gamePhase are also reset before
						// resuming.
						if (match.gameMode % 2 == 1) {
							match.startTimers();
							match.menuState = 0;
							match.gamePhase = -3;
						} else if (match.gameMode % 2 == 0) {
							match.startTimers();
						}
						midlet.display.setCurrent(match);
					} else if (selection == 1 && menuMode == 1) {
						screenState = 7;
						selection = 0;
					} else if (selection == 1 && menuMode == 0) {
						screenState = 3;
					} else if (selection == 2 && menuMode == 0) {
						screenState = 4;
						selection = 0;
					} else if (selection == 2 && menuMode == 1) {
						screenState = 3;
					} else if (selection == 3 && menuMode == 0) {
						screenState = 5;
					} else if (selection == 3 && menuMode == 1) {
						screenState = 4;
						selection = 0;
					} else if (selection == 4) {
						// Loading fills the tables before the high-score menu can show them.
						store = new HighScoreStore(this);
						store.load();
						store = null;
						screenState = 6;
						selection = 0;
					} else if (selection == 5) {
						// destroyApp runs the application's cleanup first, then notifyDestroyed
						// ends it.
						midlet.destroyApp(true);
						midlet.notifyDestroyed();
						break;
					}
				} else if (screenState == 4) {
					if (selection == 0) {
						overs = 5;
						screenState = 2;
					} else if (selection == 1) {
						overs = 10;
						screenState = 2;
					} else if (selection == 2) {
						overs = 20;
						screenState = 2;
					} else if (selection == 3) {
						selection = 0;
						break;
					}
				} else if (screenState == 6) {
					highScoreIndex = selection;
					screenState = 11;
				} else if (screenState == 7) {
					teamIndex = selection;
					if (teamIndex == 0) {
						selection = 1;
					} else {
						selection = 0;
					}
					screenState = 15;
				} else if (screenState == 8) {
					opponentIndex = selection;
					screenState = 13;
					frameCounter = 0;
					tossTimer = 3;
					tossPhase = 0;
					selection = 0;
				} else if (screenState == 10) {
					// The tables are loaded first, so insertHighScore merges into the stored
					// scores.
					store = new HighScoreStore(this);
					store.load();
					// This maps the match length to the table number used by insertHighScore (1 =
					// 5 overs, 2 = 10, 3 = 20). Any other length keeps the previous tableNumber.
					if (overs == 5) {
						tableNumber = 1;
					} else if (overs == 10) {
						tableNumber = 2;
					} else if (overs == 20) {
						tableNumber = 3;
					}
					insertHighScore(tableNumber);
					// playerName holds the whole rebuilt table at this point, and that string is
					// what gets saved.
					store.save(playerName, tableNumber);
					store = null;
					screenState = 17;
				} else if (screenState == 11) {
					screenState = 2;
					selection = 0;
				} else if (screenState == 13) {
					// The call is taken only once, while the coin still spins; later presses are
					// ignored.
					if (tossPhase == 0) {
						tossPhase = 1;
						tossTimer = 3;
					}
				} else if (screenState == 14) {
					matchTypeChoice = selection;
					screenState = 9;
					selection = 0;
				} else if (screenState == 17) {
					// submittedName carries the plain name, since playerName now holds the table.
					// The request runs on its own thread, so that keys and screens never wait on
					// the network.
					final String name = submittedName;
					final String score = String.valueOf(currentScore);
					new Thread() {
						public void run() {
							sendHighScore(name, score);
						}
					}.start();
					screenState = 2;
				}
				break;
			// On the team screen, right moves through indices 0 to 9 in a line, crossing into the
			// next group after 2 and after 5.
			case -4:
				if (screenState == 7) {
					if (selection < 9) {
						selection++;
					}
				} else if (screenState == 8) {
					if (selection < 9) {
						selection++;
						// Landing on the player's team hops one further; at the end it steps back.
						// With teamIndex 9 and selection 8, right reaches 9, finds 10 out of range
						// and returns to 8.
						if (selection == teamIndex) {
							if (selection + 1 > 9) {
								selection--;
							} else {
								selection++;
							}
						}
					}
				} else if (screenState == 10) {
					// Right from the last name position wraps to the first.
					if (letterCursor < 5) {
						letterCursor++;
						break;
					}
					letterCursor = 0;
				} else if (screenState == 13) {
					// Right on the toss changes the call from HEADS to TAILS; on TAILS it does
					// nothing.
					if (selection == 0) {
						selection = 1;
						break;
					}
				}
				break;
			case -3:
				if (screenState == 7) {
					if (selection > 0) {
						selection--;
					}
				} else if (screenState == 8) {
					if (selection > 0) {
						selection--;
						if (selection == teamIndex) {
							// Going left past the player's team works the same way: with teamIndex
							// 0 and selection 1, left reaches 0, finds -1 out of range and returns
							// to 1.
							if (selection - 1 < 0) {
								selection++;
							} else {
								selection--;
							}
						}
					}
				} else if (screenState == 10) {
					// Left from the first name position wraps to the last.
					if (letterCursor > 0) {
						letterCursor--;
						break;
					}
					letterCursor = 5;
				} else if (screenState == 13) {
					if (selection == 1) {
						selection = 0;
						break;
					}
				}
				break;
			case -2:
				moveSelectionDown();
				break;
			case -1:
				moveSelectionUp();
				break;
			// Keys 2 to 9 cycle the letter under the cursor like a phone keypad, here A, B, C in
			// turn. A letter outside the key's group jumps to the group's first letter.
			case KEY_NUM2:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 0) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 1) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 2) {
						letterIndices[letterCursor] = 0;
					} else {
						letterIndices[letterCursor] = 0;
					}
				}
				break;
			case KEY_NUM3:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 3) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 4) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 5) {
						letterIndices[letterCursor] = 3;
					} else {
						letterIndices[letterCursor] = 3;
					}
				}
				break;
			case KEY_NUM4:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 6) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 7) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 8) {
						letterIndices[letterCursor] = 6;
					} else {
						letterIndices[letterCursor] = 6;
					}
				}
				break;
			// Key 5 repeats the main-menu confirm, except that on rows 1 and 2 it does nothing in
			// either mode. It also makes the toss call and cycles J, K and L on the name screen.
			case KEY_NUM5:
				if (screenState == 2) {
					if (selection == 0 && menuMode == 0) {
						screenState = 7;
						selection = 0;
					} else if (selection == 0 && menuMode == 1) {
						if (match.gameMode % 2 == 1) {
							match.startTimers();
							match.menuState = 0;
							match.gamePhase = -3;
						} else if (match.gameMode % 2 == 0) {
							match.startTimers();
						}
						midlet.display.setCurrent(match);
					} else if (selection == 1 && menuMode == 1) {
						screenState = 7;
						selection = 0;
					} else if (selection == 1 && menuMode == 0) {
						break;
					} else if (selection == 2 && menuMode == 0) {
						screenState = 4;
						selection = 0;
					} else if (selection == 2 && menuMode == 1) {
						break;
					} else if (selection == 3 && menuMode == 0) {
						screenState = 5;
					} else if (selection == 3 && menuMode == 1) {
						screenState = 4;
						selection = 0;
					} else if (selection == 4) {
						store = new HighScoreStore(this);
						store.load();
						store = null;
						screenState = 6;
						selection = 0;
					} else if (selection == 5) {
						midlet.destroyApp(true);
						midlet.notifyDestroyed();
						break;
					}
				} else if (screenState == 10) {
					if (letterIndices[letterCursor] == 9) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 10) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 11) {
						letterIndices[letterCursor] = 9;
					} else {
						letterIndices[letterCursor] = 9;
					}
				} else if (screenState == 13) {
					if (tossPhase == 0) {
						tossPhase = 1;
						tossTimer = 3;
					}
				}
				break;
			case KEY_NUM6:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 12) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 13) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 14) {
						letterIndices[letterCursor] = 12;
					} else {
						letterIndices[letterCursor] = 12;
					}
				}
				break;
			// Key 7 cycles four letters, indices 15 to 18, like key 9 below; the other keys cycle
			// three.
			case KEY_NUM7:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 15) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 16) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 17) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 18) {
						letterIndices[letterCursor] = 15;
					} else {
						letterIndices[letterCursor] = 15;
					}
				}
				break;
			case KEY_NUM8:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 19) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 20) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 21) {
						letterIndices[letterCursor] = 19;
					} else {
						letterIndices[letterCursor] = 19;
					}
				}
				break;
			case KEY_NUM9:
				if (screenState == 10) {
					if (letterIndices[letterCursor] == 22) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 23) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 24) {
						letterIndices[letterCursor]++;
					} else if (letterIndices[letterCursor] == 25) {
						letterIndices[letterCursor] = 22;
					} else {
						letterIndices[letterCursor] = 22;
					}
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Menus wrap from the top row to the bottom one. On the team screens only group C's two
		 * rows allow up: 8 goes to 6 and 9 to 7.
		 */
		protected void moveSelectionUp() {
			if (screenState == 2) {
				if (selection > 0) {
					selection--;
				} else {
					selection = 5;
				}
			} else if (screenState == 4) {
				if (selection > 0) {
					selection--;
				} else {
					selection = 2;
				}
			} else if (screenState == 6) {
				if (selection > 0) {
					selection--;
				} else {
					selection = 2;
				}
			} else if (screenState == 7) {
				if (selection == 8) {
					selection = 6;
				} else if (selection == 9) {
					selection = 7;
				}
			} else if (screenState == 8) {
				// Skip moving onto the player's own team
				if (selection == 8 && (selection - 2) != teamIndex) {
					selection = 6;
				} else if (selection == 9 && (selection - 2) != teamIndex) {
					selection = 7;
				}
			} else if (screenState == 14) {
				// The two rows of the bat-or-bowl screen simply swap in either direction.
				if (selection == 1) {
					selection = 0;
				} else {
					selection = 1;
				}
			}
		}

		/**
		 * Mirrors moveSelectionUp: the menus wrap from the bottom row to the top, and in group C 6
		 * goes to 8 and 7 to 9.
		 */
		protected void moveSelectionDown() {
			if (screenState == 2) {
				if (selection < 5) {
					selection++;
				} else {
					selection = 0;
				}
			} else if (screenState == 4) {
				if (selection < 2) {
					selection++;
				} else {
					selection = 0;
				}
			} else if (screenState == 6) {
				if (selection < 2) {
					selection++;
				} else {
					selection = 0;
				}
			} else if (screenState == 7) {
				if (selection == 6) {
					selection = 8;
				} else if (selection == 7) {
					selection = 9;
				}
			} else if (screenState == 8) {
				// Skip moving onto the player's own team
				if (selection == 6 && (selection + 2) != teamIndex) {
					selection = 8;
				} else if (selection == 7 && (selection + 2) != teamIndex) {
					selection = 9;
				}
			}
			else if (screenState == 14) {
				if (selection == 0) {
					selection = 1;
				} else {
					selection = 0;
				}
			}
		}
	}
