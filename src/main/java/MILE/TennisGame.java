/*
 * Runs a tennis cup game as a state machine: gameState, and menuState inside the front end, choose
 * what updateGame updates and draws on each tick, while runInitTask prepares resources when a
 * state begins. In a match, playMatch drives the serve, fixed-point ball flight in stepBall, and
 * CPU and player movement and hits. When the ball settles, resolvePoint and awardPoint update the
 * shared scores and states 10 and 11 announce the result. Nearly all state sits in static fields
 * shared by these methods, so call order matters, as launchShot shows. The bracket, name and
 * scores persist as 177 ints through save and load.
 */
package MILE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Most state is static so that static helpers such as stepBall, awardPoint and save can reach it
 * without an instance; instance fields hold help paging, the bracket cursor, the drawing mode and
 * the text and colour tables.
 */
final class TennisGame {
	/**
	 * Depth bands. playerRow is 0 for y below 141, 1 up to 171 and 2 from 172. cpuRow is 0 above y
	 * 102 and 2 at 76 or less. The shot methods choose the ball's vertical speed from the hitter's
	 * row, so a hitter farther back sends a faster ball.
	 */
	static int playerRow = 1;
	static int cpuRow = 1;
	/**
	 * Rain adds one active drop per match tick until rainCount reaches 160, then rainFading counts
	 * it back down to -1, where the shower ends; rainActive gates both the count and the drawing.
	 */
	static int rainCount = 0;
	static int rainFading = 0;
	static int rainActive = 0;
	/**
	 * Each drop holds x, y, its per-tick x and y steps, and its remaining life in ticks;
	 * resetRainDrop refills a row when the life runs out.
	 */
	static int[][] rainDrops = new int[160][5];
	static int menuIndex = 1;
	static int lastMainMenuIndex = 1;
	static int optionsAction = 0;
	static int menuItemCount = 5;
	/**
	 * 666 selects the main menu; the values 0-5 select the other front-end screens dispatched in
	 * updateGame.
	 */
	static int menuState = 666;
	static int playerCountry = 0;
	static int flagShown = 0;
	static long nameEntryTimer = 0L;
	static int opponentCountry = 0;
	static int letterCursor = 0;
	static int nameAnimation = 0;
	static int nameAnimFrame = 0;
	static int cursorY = 0;
	static int cursorX = 0;
	/**
	 * Indices into letterCodes and bigGlyphs, one per name position. clearName and delete fill
	 * unused positions with 58, the index bigGlyph returns for character 32 and for anything it
	 * does not know.
	 */
	static int[] nameLetters = new int[8];
	static String playerName = "";
	static String defaultPlayerName = "PLAYER";
	static int nameLength = 0;
	/**
	 * Holds each of six frames for two ticks; nameAnimFrame counts 0-11 through it.
	 */
	static int[] nameAnimFrames = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
	static int pauseHelp = 0;
	int showHelp = 0;
	int showAbout = 0;
	int pageIndex = 0;
	int pageLine = 0;
	int linesPerPage = 0;
	int pageCount = 0;
	static int roundIndex = 0;
	static int shownRound = 0;
	static int surface = 0;
	static int matchPending = 0;
	int quitConfirm = 0;
	static int practiceMode = 0;
	static int hasSave = 0;
	static int savedFlag = 0;
	int resetChoice = 0;
	int quitChoice = 0;
	int pauseQuitChoice = 0;
	static int cupResult = 0;
	/**
	 * Inclusive bracket slot ranges for each round, used to clamp the bracket cursor: eight
	 * first-round ties, then four, two and the final.
	 */
	int[][] roundSlots = {{0, 7}, {8, 11}, {12, 13}, {14, 14}};
	/**
	 * Fifteen ties of ten fields: 0 the round, 1 a slot number, 2 and 3 the two country indices
	 * (999 until known, with the player kept in 2), 5 and 6 their match wins, 8 and 9 the tie's
	 * world position on the scrolling bracket. save writes all ten fields.
	 */
	static int[][] bracket = new int[15][10];
	static int[] bracketProgress = new int[4];
	static int resultStage = 0;
	int selectedSlot = 0;
	int selectedRound = 0;
	int playerSlot = 0;
	static int showBracketTitle = 1;
	static int bracketReady = 0;
	static int loadBracket = 0;
	/**
	 * Per side (0 player, 1 CPU): 0 points as 0/15/30/40 or higher raw counts during deuce, 1
	 * games, 2 sets, 3 matches won in the current tie.
	 */
	static int[][] scores = new int[2][5];
	static int[][] matchWins = {{0, 0}, {0, 0}};
	/**
	 * Points, games and sets that survive leaving a match; setupPlayers copies them back into
	 * scores and save persists them.
	 */
	static int[][] savedScores = {{0, 0, 0}, {0, 0, 0}};
	/**
	 * Copy of scores read by the scoreboard, so the display only changes when syncShownScores
	 * runs, for example while state 11 shows the point result.
	 */
	static int[][] shownScores = {{0, 0, 0}, {0, 0, 0}};
	static Player[] players;
	static int serveFrame = 0;
	static int serveStage = 0;
	static int runFrame = 0;
	static int swingFrame = 0;
	static int prevPlayerX = 0;
	static int prevPlayerY = 0;
	static int cpuSwingFrame = 0;
	static int cpuRunFrame = 0;
	static int cpuServeFrame = 0;
	static int cpuServeTimer = 0;
	static int cpuServeStage = 0;
	static int prevCpuX = 0;
	static int prevCpuY = 0;
	static int ballReturned = 0;
	static int serveError = 0;
	static int lastHitter = 0;
	static int predicting = 0;
	static int perfectHit = 0;
	static int shotType = 5;
	static int serveTarget = 2;
	static int[][] serveTargets = new int[5][5];
	/**
	 * One row per serveSide. Each aim target 0-4 takes four entries (whole x speed, x tenths,
	 * whole y speed, y tenths), read at serveTarget * 4 by loadServeSpeed.
	 */
	static int[][] serveVelocities = {{3, 3, 5, 5, 4, 3, 5, 5, 5, 3, 5, 5, 6, 3, 5, 5, 7, 0, 5, 5},
			{7, 0, 5, 5, 6, 3, 5, 5, 5, 3, 5, 5, 4, 3, 5, 5, 3, 5, 5, 5}};
	static int serveMarkerX = -100;
	static int serveMarkerY = -100;
	static int serveVelX;
	static int serveVelXFrac;
	static int serveVelY;
	static int serveVelYFrac;
	static int serving = 1;
	static int firstServe = 1;
	static int server = 1;
	static int serveSide = 1;
	static int showSpeed = 0;
	static int speedIndex = 0;
	static int powerLevel = 0;
	static int powerFalling = 0;
	/**
	 * Ball position, velocity, height and lift are fixed-point: a whole part plus a tenths field
	 * kept in 0-9. Velocity tenths are a magnitude whose sign comes from the whole part, so
	 * ballVelX -3 with ballVelXFrac 4 moves 3.4 px toward lower x per step.
	 */
	static int ballX;
	static int ballXFrac;
	static int ballY;
	static int ballYFrac;
	static int ballVelXFrac;
	static int ballVelX;
	static int ballVelY;
	static int ballVelYFrac;
	static int ballDrawX;
	static int ballDrawY;
	/**
	 * Height above the court, separate from ballY, which is the ground position; the ball is drawn
	 * at ballY - ballHeight while its shadow is drawn at ballY.
	 */
	static int ballHeight;
	static int ballHeightFrac;
	static int ballLiftFrac;
	static int ballLift;
	static int ballSize;
	static int ballSpin;
	static int ballSpinFrame;
	static int launchX;
	static int launchY;
	static int shotPressed;
	static int bounces;
	static int hitNet;
	static int hitWall;
	static int ballMissed;
	static int notCrossed;
	/**
	 * 2 while the ball is coming to the player (the player may hit), 3 while it goes to the CPU, 4
	 * after it struck the net or the back wall.
	 */
	static int ballPhase;
	static int ballInFlight;
	static int goingOut;
	static int ballOut;
	static int faults;
	static int gameWon;
	static int setWon;
	static int matchWon;
	static int lastWinner;
	/**
	 * Set to 99 - winner: 99 when the player won the last game, 98 for the CPU; 100 - winnerCode
	 * then gives commentary country 1 or 2.
	 */
	static int winnerCode;
	static int deuce;
	static int deuceMode;
	/**
	 * 99 means neither side has advantage; awardPoint sets it to 0 or 1.
	 */
	static int advantage;
	static int ace;
	static int landingX;
	static int landingY;
	static int targetX;
	static int targetY;
	static int commentaryActive;
	static int commentaryY;
	static int practiceTip;
	static int commentaryLine;
	static int commentaryCountry;
	static int introShown;
	/**
	 * Save layout of 177 ints: 150 bracket fields, 4 progress values, 8 name letters, then sound,
	 * opponent, player country, round, hasSave, a written flag, name length, cup round, six
	 * savedScores values and the server.
	 */
	static int[] saveData;
	static RecordStore recordStore;
	static int playerSpeed;
	static int cpuSpeed;
	static int cpuDelay;
	static int cpuReaction;
	/**
	 * Per cupRound: the CPU reaction delay in ticks and the CPU run speed, applied by resetPoint.
	 */
	static int[][] difficulty;
	/**
	 * Big-font glyphs as x, y and width in bigFont, all 15 px tall; the index comes from bigGlyph
	 * or directly from nameLetters.
	 */
	int[][] bigGlyphs = {{0, 0, 13}, {13, 0, 13}, {26, 0, 13}, {39, 0, 13}, {52, 0, 13}, {65, 0, 13}, {78, 0, 13},
			{91, 0, 13}, {0, 30, 6}, {13, 30, 11}, {104, 0, 13}, {117, 0, 13}, {130, 0, 13}, {0, 15, 13}, {13, 15, 13},
			{26, 15, 13}, {52, 30, 13}, {39, 15, 13}, {52, 15, 13}, {65, 15, 13}, {78, 15, 13}, {91, 15, 13},
			{26, 30, 20}, {104, 15, 14}, {117, 15, 13}, {130, 15, 13}, {130, 60, 13}, {0, 75, 13}, {13, 75, 13},
			{26, 75, 13}, {39, 75, 13}, {52, 75, 13}, {65, 75, 6}, {78, 75, 13}, {91, 75, 13}, {104, 75, 13},
			{117, 75, 13}, {130, 75, 13}, {0, 90, 13}, {13, 90, 13}, {26, 90, 12}, {39, 90, 6}, {52, 90, 13},
			{65, 90, 13}, {0, 60, 12}, {13, 60, 7}, {26, 60, 11}, {39, 60, 11}, {52, 60, 12}, {65, 60, 11},
			{78, 60, 11}, {91, 60, 13}, {104, 60, 11}, {117, 60, 12}, {65, 33, 13}, {78, 33, 13}, {91, 30, 13},
			{104, 30, 13}, {117, 90, 5}, {91, 90, 13}, {78, 90, 72}, {130, 30, 6}, {117, 30, 13}, {104, 90, 6},
			{130, 92, 8}};
	String[] setDigits = {"0", "1", "2", "3"};
	String[] gameDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	static Bitmap[] courts;
	static Bitmap[] nets;
	static Bitmap practiceNet;
	static Bitmap crowd;
	static Bitmap cameraFlash;
	static Bitmap p1Stand;
	static Bitmap p1RunLeft;
	static Bitmap p1RunRight;
	static Bitmap p1Forehand;
	static Bitmap p1Backhand;
	static Bitmap p1Serve;
	static Bitmap p1BounceBall;
	static Bitmap cpuStand;
	static Bitmap cpuRunLeft;
	static Bitmap cpuRunRight;
	static Bitmap cpuForehand;
	static Bitmap cpuBackhand;
	static Bitmap cpuServe;
	static Bitmap cpuBounceBall;
	static Bitmap cursorSmall;
	static Bitmap cursorSmallRed;
	static Bitmap[] ballShadows;
	static Bitmap[] playerShadows;
	static Bitmap ballAnim1;
	static Bitmap ballAnim2;
	static Bitmap ballAnim3;
	static Bitmap ballAnim4;
	static Bitmap ballBuffer1;
	static Bitmap ballBuffer2;
	static Bitmap ballBuffer3;
	static Bitmap ballBuffer4;
	static Bitmap powerBar;
	static Bitmap powerMarker;
	static Bitmap lineJudge;
	static Bitmap umpire;
	static Bitmap score0;
	static Bitmap score15;
	static Bitmap score30;
	static Bitmap score40;
	static Bitmap scoreDash;
	static Bitmap trophy;
	static Bitmap billboards;
	static Bitmap splash1;
	static Bitmap splash2;
	static Bitmap splash3;
	static Bitmap titleScreen;
	static Bitmap title;
	static Bitmap menuCursor;
	static Bitmap bigFont;
	static Bitmap smallFont;
	static Bitmap mediumFont;
	static Bitmap displayFont;
	static Bitmap speedFont;
	static Bitmap background;
	static Bitmap bottomBar;
	static Bitmap flags;
	static Bitmap playerPortrait;
	static Bitmap opponentPortrait;
	static Bitmap portraitRunLeft;
	static Bitmap portraitRunRight;
	static Bitmap portraitForehand;
	static Bitmap bracketCell;
	static Bitmap bracketMap;
	static Bitmap scoreBoard;
	static Bitmap commentator;
	static int soundEnabled;
	SoundClip[] sounds;
	/**
	 * Per country, the two values passed to tintSprite to recolour a sprite for that country.
	 */
	int[][] countryPalettes;
	int[] keyColours1;
	int[] keyColours2;
	int[][] replaceColours1;
	int[][] replaceColours2;
	static boolean paused;
	static int gameState;
	static int summaryMode;
	static GameCanvas canvas;
	static int randomSeed;
	static int quoteToggle;
	static int splashIndex;
	static int awaitingReturn;
	static int cheatEnabled;
	static int cupRound;
	static int advanceRound;
	static int tieBreak;
	static int billboardScrolling;
	static int billboardTimer;
	static int billboardOffset;
	static int crowdStarted;
	static int loadProgress;
	static int swinging;
	static int flashIndex;
	static int frameCounter;
	static int gravity;
	static int gravityFrac;
	static int crowdFrame;
	static int showResult;
	/**
	 * Left sideline x for each court row, where the row is ballY - 58; the right line is found by
	 * mirroring about x 89.
	 */
	static int[] courtEdge;
	long commentaryStart;
	int commentaryTime;
	/**
	 * Crowd animation frames; callers cap the index at 70.
	 */
	int[] crowdCycle;
	int trophyFrame;
	/**
	 * CPU shot choice indexed by [cupRound][cpuRow][random 0-7], giving shot numbers for
	 * applyShot; cpuHit picks the left, centre or right table from the CPU's x.
	 */
	static int[][][] cpuShotsLeft;
	static int[][][] cpuShotsCentre;
	static int[][][] cpuShotsRight;
	int matchIntroShown;
	int drawMode;
	int[] letterCodes;
	int frontEndLoaded;
	static int weather;
	static long initialFreeMemory;

	static {
		new Placeholder();
		new Stub();
		ballHeight = 5;
		ballHeightFrac = 5;
		ballSize = 0;
		ballSpin = 0;
		ballSpinFrame = 0;
		launchX = 0;
		launchY = 0;
		shotPressed = 0;
		bounces = 0;
		hitNet = 0;
		hitWall = 0;
		ballMissed = 0;
		notCrossed = 0;
		ballPhase = 2;
		ballInFlight = 0;
		goingOut = 0;
		ballOut = 0;
		faults = 0;
		gameWon = 0;
		setWon = 0;
		matchWon = 0;
		lastWinner = 99;
		winnerCode = 0;
		deuce = 0;
		deuceMode = 0;
		advantage = 99;
		ace = 0;
		landingX = 0;
		landingY = 0;
		targetX = 0;
		targetY = 0;
		commentaryActive = 0;
		commentaryY = 320;
		practiceTip = 3;
		commentaryLine = 0;
		commentaryCountry = 0;
		introShown = 0;
		saveData = new int[177];
		playerSpeed = 3;
		cpuSpeed = 3;
		cpuDelay = 0;
		cpuReaction = 0;
		difficulty = new int[][]{{12, 3}, {8, 4}, {6, 4}, {6, 5}};
		courts = new Bitmap[3];
		nets = new Bitmap[3];
		ballShadows = new Bitmap[3];
		playerShadows = new Bitmap[3];
		soundEnabled = 1;
		paused = false;
		gameState = 0;
		summaryMode = 0;
		// A fixed seed. Results still vary between runs of play because updateGame draws one value
		// every tick, so later draws depend on how many ticks have passed.
		randomSeed = 564356;
		quoteToggle = 0;
		splashIndex = 0;
		awaitingReturn = 1;
		cheatEnabled = 0;
		cupRound = 0;
		advanceRound = 0;
		tieBreak = 0;
		billboardScrolling = 0;
		billboardTimer = 120;
		billboardOffset = 0;
		crowdStarted = 0;
		loadProgress = 0;
		swinging = 0;
		gravity = 0;
		gravityFrac = 3;
		crowdFrame = 0;
		showResult = 0;
		courtEdge = new int[133];
		cpuShotsLeft = new int[][][]{{{6, 6, 5, 5, 0, 5, 8, 0}, {6, 5, 5, 5, 6, 5, 6, 0}, {5, 2, 5, 2, 5, 2, 5, 6}},
				{{0, 0, 8, 8, 0, 8, 5, 0}, {0, 8, 0, 5, 8, 5, 6, 0}, {5, 2, 5, 2, 5, 2, 5, 6}},
				{{6, 5, 6, 5, 0, 8, 0, 5}, {6, 5, 6, 5, 8, 5, 6, 0}, {2, 6, 2, 5, 5, 2, 6, 2}},
				{{0, 8, 6, 8, 0, 8, 0, 5}, {0, 8, 6, 5, 5, 5, 0, 0}, {3, 3, 5, 3, 3, 3, 2, 3}}};
		cpuShotsCentre = new int[][][]{{{4, 4, 4, 8, 6, 4, 6, 6}, {4, 4, 4, 8, 6, 4, 6, 6}, {1, 1, 4, 2, 2, 6, 3, 3}},
				{{7, 7, 4, 8, 5, 6, 0, 0}, {7, 7, 4, 8, 5, 6, 0, 0}, {3, 1, 4, 2, 2, 5, 1, 3}},
				{{7, 5, 4, 5, 5, 6, 5, 0}, {4, 4, 7, 5, 5, 0, 6, 6}, {4, 1, 2, 5, 5, 2, 3, 6}},
				{{7, 7, 4, 8, 8, 6, 0, 0}, {4, 4, 7, 8, 8, 0, 6, 6}, {4, 1, 4, 4, 6, 6, 3, 6}}};
		cpuShotsRight = new int[][][]{{{4, 4, 5, 5, 7, 5, 8, 7}, {4, 5, 5, 5, 4, 5, 4, 7}, {1, 2, 5, 2, 2, 5, 1, 2}},
				{{7, 7, 5, 5, 8, 8, 8, 7}, {7, 5, 7, 5, 8, 5, 4, 7}, {4, 5, 2, 5, 5, 2, 4, 5}},
				{{4, 5, 4, 5, 7, 8, 7, 5}, {4, 5, 4, 5, 8, 5, 4, 7}, {1, 4, 5, 5, 2, 2, 1, 1}},
				{{7, 8, 4, 8, 7, 8, 7, 5}, {7, 8, 4, 5, 5, 5, 7, 7}, {4, 1, 5, 2, 1, 2, 4, 4}}};
		// abs(random() % 6) lies in 0-5 here; after each match it is redrawn in 0-6. playMatch
		// uses weather << 1 as the intro commentary line, and values 2 and 6 can start rain.
		weather = abs(random() % 6);
	}

	TennisGame() {
		sounds = new SoundClip[]{null, null, null, null, null};
		countryPalettes = new int[][]{{2, 4}, {1, 4}, {2, 1}, {5, 5}, {1, 1}, {3, 1}, {5, 2}, {5, 0}, {5, 3}, {6, 1}, {4, 4},
				{0, 2}, {2, 5}, {1, 0}, {0, 1}, {2, 2}};
		keyColours1 = new int[]{57, 39, -1, 34, 4, -27, 117, 96, -1};
		keyColours2 = new int[]{-39, 54, 54, -14, 92, 92, -58, 11, 9, -77, 0, 24};
		replaceColours1 = new int[][]{{42, 123, 41, 13, 96, 0, 79, 139, 86}, {228, 178, 0, 163, 128, 0, 255, 212, 59},
				{232, 0, 0, 163, 0, 0, 255, 0, 0}, {0, 64, 227, 0, 46, 163, 59, 114, 255},
				{40, 57, 122, 0, 19, 97, 80, 92, 140}, {214, 214, 214, 163, 163, 163, 247, 247, 247}};
		replaceColours2 = new int[][]{{0, 133, 35, 0, 161, 43, 0, 189, 50, 0, 82, 22},
				{197, 180, 0, 214, 206, 0, 236, 229, 48, 150, 108, 0}, {181, 0, 3, 201, 0, 3, 217, 43, 46, 142, 0, 2},
				{0, 92, 196, 0, 99, 212, 47, 136, 237, 0, 67, 143}, {0, 49, 133, 0, 66, 181, 0, 84, 230, 0, 34, 92},
				{196, 196, 196, 214, 214, 214, 237, 237, 237, 150, 150, 150},
				{61, 61, 61, 92, 92, 92, 99, 99, 99, 36, 36, 36}};
		commentaryStart = 0L;
		commentaryTime = 1;
		crowdCycle = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
				0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0,
				0, 1, 1, 1, 1};
		trophyFrame = 0;
		matchIntroShown = 0;
		drawMode = 0;
		// Character codes for the 44 pickable letters. For each code bigGlyph returns its own
		// index, so one nameLetters value serves both for building the name string and for drawing
		// in the big font.
		letterCodes = new int[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
				89, 90, 199, 201, 200, 202, 192, 194, 206, 212, 217, 214, 220, 196, 223, 193, 209, 205, 211, 218};
		frontEndLoaded = 0;
	}

	/**
	 * Keeps the canvas in a static field, which every draw and load call goes through, then
	 * prepares the current state.
	 */
	final void init(GameCanvas gameCanvas) {
		canvas = gameCanvas;
		runInitTask();
	}

	/**
	 * One step of the game: while paused, either the help pages (when pauseHelp is set) or the
	 * pause menu replace the game update.
	 */
	final void tick(GameCanvas gameCanvas) {
		if (paused) {
			if (pauseHelp == 1) {
				showHelp = 1;
				optionsMenu();
				return;
			}
			pauseMenu();
			return;
		}
		updateGame();
	}

	/**
	 * Runs the setup for the current gameState. States are tested in sequence, so when initGame
	 * moves gameState from 0 to 1 the front-end setup runs in the same call.
	 */
	final void runInitTask() {
		System.out.println("Init task: " + gameState);
		if (gameState == 1 && menuState == 666) {
			showLoading();
		}
		if (gameState == 0) {
			initGame();
		}
		if (gameState == 1) {
			initFrontEnd();
		}
		if (gameState == 4) {
			initLeaderboard();
		}
		if (gameState == 3) {
			initNameEntry();
		}
		if (gameState == 999) {
			setupPlayers();
		}
		if (gameState == 7) {
			initCupEnd();
		}
	}

	/**
	 * Loads the trophy art and recolours cpuStand with the player's country palette for the
	 * cup-result screen.
	 */
	final void initCupEnd() {
		System.out.println("init ending");
		GameCanvas.clearKeyState();
		trophy = canvas.loadImage(trophy, "/FE/davisCup");
		cpuStand = canvas.tintSprite(cpuStand, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
	}

	/**
	 * Recolours the CPU sprites with the opponent's palette and the player sprites with the
	 * player's, raising loadProgress and redrawing the loading bar through showLoading between
	 * steps, then restores the saved match score.
	 */
	final void setupPlayers() {
		System.out.println("setting up players;");
		showLoading();
		cpuStand = canvas.tintSprite(cpuStand, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 10;
		showLoading();
		cpuRunLeft = canvas.tintSprite(cpuRunLeft, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 15;
		showLoading();
		cpuRunRight = canvas.tintSprite(cpuRunRight, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 20;
		showLoading();
		cpuBackhand = canvas.tintSprite(cpuBackhand, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 25;
		showLoading();
		cpuForehand = canvas.tintSprite(cpuForehand, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 30;
		showLoading();
		cpuServe = canvas.tintSprite(cpuServe, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 35;
		showLoading();
		cpuBounceBall = canvas.tintSprite(cpuBounceBall, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
		loadProgress = 40;
		showLoading();
		p1Stand = canvas.tintSprite(p1Stand, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 50;
		showLoading();
		p1RunLeft = canvas.tintSprite(p1RunLeft, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 55;
		showLoading();
		p1RunRight = canvas.tintSprite(p1RunRight, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 60;
		showLoading();
		p1Backhand = canvas.tintSprite(p1Backhand, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 70;
		showLoading();
		p1Forehand = canvas.tintSprite(p1Forehand, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 80;
		showLoading();
		p1Serve = canvas.tintSprite(p1Serve, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 90;
		showLoading();
		p1BounceBall = canvas.tintSprite(p1BounceBall, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		loadProgress = 100;
		showLoading();
		loadProgress = 0;
		// Copying savedScores back lets a match left through the pause menu resume at the same
		// score.
		scores[0][0] = savedScores[0][0];
		scores[0][1] = savedScores[0][1];
		scores[0][2] = savedScores[0][2];
		scores[1][0] = savedScores[1][0];
		scores[1][1] = savedScores[1][1];
		scores[1][2] = savedScores[1][2];
		syncShownScores();
		System.out.println("ScoreP1: " + scores[0][0]);
	}

	/**
	 * Pause screen: menuIndex 0 resumes, 1 opens help, 2 toggles sound, 3 asks to quit. Once
	 * quitConfirm is set, the same method shows the yes/no prompt instead.
	 */
	final void pauseMenu() {
		drawBackground();
		drawBottomBar();
		if (quitConfirm == 0) {
			if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
				if (menuIndex == 0) {
					paused = false;
					if (gameState == 1) {
						canvas.playMusic(0);
					}
				}
				if (menuIndex == 2) {
					setSound(1 - soundEnabled);
				}
				if (menuIndex == 3) {
					quitConfirm = 1;
				}
				if (menuIndex == 1) {
					pauseHelp = 1;
				}
			}
			if (GameCanvas.keys[16] != 0) {
				paused = false;
				if (gameState == 1) {
					canvas.playMusic(0);
				}
			}
			moveMenuCursor();
			drawText(Text.pauseItems[0], 1, 5, 1, 1);
			drawText(Text.pauseItems[1], 1, 54, 1, 1);
			drawText(Text.pauseItems[2], 1, 74, 1, 1);
			drawText(Text.pauseItems[soundEnabled == 1 ? 3 : 5], 1, 94, 1, 1);
			drawText(Text.pauseItems[4], 1, 114, 1, 1);
			// The cursor sits right of the centred item at 125 plus half the item's width, so a 60
			// px item puts it at x 155; rows are 20 px apart from y 58.
			canvas.drawRegion(menuCursor, 125 + (textWidth(Text.pauseItems[menuIndex + 1], 1) >> 1), 58 + menuIndex * 20, 9, 9, 9, 0, 0);
			drawText(Text.promptLines[0], 2, 310, 0, 2);
			drawText(Text.promptLines[1], 238, 310, 2, 2);
			return;
		}
		drawText(Text.promptLines[2], 1, 43, 1, 1);
		drawText(Text.yesNo[0], 1, 137, 1, 1);
		drawText(Text.yesNo[1], 1, 157, 1, 1);
		canvas.drawRegion(menuCursor, 125 + (textWidth(Text.yesNo[pauseQuitChoice], 1) >> 1), 137 + pauseQuitChoice * 20, 9, 9, 9, 0, 0);
		drawText(Text.promptLines[0], 2, 310, 0, 2);
		drawText(Text.promptLines[1], 238, 310, 2, 2);
		if (GameCanvas.keys[19] != 0 || GameCanvas.keys[20] != 0) {
			pauseQuitChoice = 1 - pauseQuitChoice;
		}
		// Choosing the second option leaves the match for the main menu. Outside practice the live
		// score is first copied to savedScores and saved, then the live scores and point state are
		// reset.
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			if (pauseQuitChoice == 1) {
				pauseQuitChoice = 0;
				quitConfirm = 0;
				paused = false;
				gameState = 1;
				menuState = 666;
				if (practiceMode == 0) {
					savedScores[0][0] = scores[0][0];
					savedScores[0][1] = scores[0][1];
					savedScores[0][2] = scores[0][2];
					savedScores[1][0] = scores[1][0];
					savedScores[1][1] = scores[1][1];
					savedScores[1][2] = scores[1][2];
					save();
				}
				practiceMode = 0;
				canvas.fullRedraw = 1;
				resetScores();
				syncShownScores();
				resetPoint();
				System.out.println("1692");
			} else {
				quitConfirm = 0;
			}
		}
		if (GameCanvas.keys[16] != 0) {
			quitConfirm = 0;
		}
	}

	/**
	 * Draws the sliding commentary box. While commentaryActive is 1 the box slides in; otherwise
	 * it slides out, and drawing stops once commentaryOut reports the box hidden at y 320.
	 */
	final void drawCommentary() {
		if (commentaryActive == 1) {
			commentaryIn();
		} else if (commentaryOut() == 1) {
			return;
		}
		canvas.fillRect(10, commentaryY, 220, 25, -1442307);
		canvas.drawRect(10, commentaryY, 220, 25, -11908534);
		if (practiceMode == 1) {
			drawText(Text.practiceTips[practiceTip], 0, commentaryY + 2, 1, 0);
			drawText(Text.practiceTips[practiceTip + 1], 0, commentaryY + 14, 1, 0);
		} else if (commentaryCountry != 0) {
			if (commentaryCountry == 1) {
				drawText(Text.countries[playerCountry], 0, commentaryY + 2, 1, 0);
			} else if (commentaryCountry == 2) {
				drawText(Text.countries[opponentCountry], 0, commentaryY + 2, 1, 0);
			}
			drawText(Text.commentary[commentaryLine + 1], 0, commentaryY + 14, 1, 0);
		} else {
			drawText(Text.commentary[commentaryLine], 0, commentaryY + 2, 1, 0);
			drawText(Text.commentary[commentaryLine + 1], 0, commentaryY + 14, 1, 0);
		}
		drawMode = 0;
		canvas.drawImage(commentator, 216, commentaryY + 1);
		drawMode = 1;
	}

	// Slides the commentary box off screen; returns 1 once it is hidden.
	final int commentaryOut() {
		// Moves 2 px down per call from 294 until it reaches 320. From 294 that takes 13 moves,
		// and at 320 the method reports hidden straight away.
		if (commentaryY >= 294 && commentaryY != 320) {
			commentaryY += 2;
			return 0;
		}
		return 1;
	}

	final void commentaryIn() {
		// Slides up 2 px per call from 320 to 294. commentaryStart is refreshed on every move, so
		// the display time counts from when the box stops.
		if (commentaryY > 294) {
			commentaryStart = System.currentTimeMillis();
			commentaryY -= 2;
			return;
		}
		// After 2500 ms times commentaryTime the box is released to slide out.
		if (System.currentTimeMillis() - commentaryStart > 2500 * commentaryTime) {
			commentaryActive = 0;
		}
	}

	/**
	 * Per-tick update and draw for every non-paused state. The match states 999, 10 and 11 are
	 * tested in sequence without returns between them, so a state change inside one branch can run
	 * the next branch in the same tick.
	 */
	final void updateGame() {
		// The speed readout appears once the ball's ground y passes the band 111-119, and stays
		// until resetPoint clears showSpeed.
		if (ballY < 120 && ballY > 110) {
			showSpeed = 1;
		}
		// Billboard scroll started by awardPoint: both counters wrap past 134 to 0, and the scroll
		// pauses whenever billboardTimer reaches a multiple of 15.
		if (billboardScrolling == 1) {
			billboardTimer++;
			billboardOffset++;
			if (billboardTimer > 134) {
				billboardTimer = 0;
			}
			if (billboardOffset > 134) {
				billboardOffset = 0;
			}
			if (billboardTimer % 15 == 0) {
				billboardScrolling = 0;
			}
		}
		// A value is drawn every tick and discarded, so later random choices depend on the number
		// of ticks played.
		random();
		if (gameState == 7) {
			cupResultScreen();
			return;
		}
		if (gameState == 0) {
			drawSplash(splashIndex);
		}
		if (gameState == 8) {
			drawBackground();
			drawText(Text.loadingLabel, 0, 160, 1, 1);
			drawLoadingBar(loadProgress);
			return;
		}
		// Front-end dispatch, with 666 being the main menu.
		if (gameState == 1) {
			switch (menuState) {
				case 0:
					continueCup();
					return;
				case 1:
					selectFlag();
					return;
				case 2:
					startPractice();
					return;
				case 3:
					optionsMenu();
					return;
				case 4:
					openQuit();
					return;
				case 5:
					quitMenu();
					return;
				case 666:
					mainMenu();
					return;
				default:
					return;
			}
		}
		if (gameState == 4) {
			drawBracket();
			return;
		}
		if (gameState == 3) {
			nameEntry();
			return;
		}
		if (gameState == 6) {
			resetChoice = 0;
			drawSummary();
			return;
		}
		if (gameState == 999) {
			// Key slot 17 pauses the match, with four pause items and the cursor on the first.
			if (GameCanvas.keys[17] != 0) {
				menuIndex = 0;
				menuItemCount = 4;
				paused = true;
			}
			playMatch();
		}
		// State 10 announces what stopped play: message 0 when a rally ball went out, 1 or 2 after
		// one or two faults, 3 for an ace. Other outcomes go straight to state 11.
		if (gameState == 10) {
			drawCourt();
			if (firstServe == 0) {
				if (ballOut == 1) {
					drawBigMessage(Text.announcements[0]);
				} else {
					gameState = 11;
					resetPoint();
					System.out.println("1935");
				}
			} else if (faults == 1 && ace == 0) {
				drawBigMessage(Text.announcements[1]);
			} else if (faults == 2 && ace == 0) {
				drawBigMessage(Text.announcements[2]);
			} else if (ace == 1) {
				if (practiceMode == 0) {
					crowdFrame++;
					int frame = crowdFrame;
					if (frame > 70) {
						frame = 0;
					}
					if (crowdFrame == 1) {
						canvas.playSound(3);
					}
					drawMode = 1;
					canvas.drawRegion(crowd, 0, 0, crowd.width, crowd.height >> 2, 0, crowdCycle[frame] * (crowd.height >> 2), 0);
					canvas.drawRegion(crowd, 126, 0, crowd.width, crowd.height >> 2, 0, crowdCycle[frame] * (crowd.height >> 2), 0);
					drawMode = 0;
					drawScoreBoard();
				}
				drawBigMessage(Text.announcements[3]);
			} else {
				gameState = 11;
				resetPoint();
				System.out.println("1971");
			}
			// After a second fault the serve is over (firstServe 0, faults cleared). Unless
			// exactly one fault stands, showResult makes playMatch switch to state 11; after a
			// single fault play returns straight to the second serve.
			if (GameCanvas.keys[23] != 0) {
				if (faults == 2) {
					firstServe = 0;
					faults = 0;
				}
				if (faults != 1) {
					showResult = 1;
				}
				gameState = 999;
				resetPoint();
				System.out.println("1992");
			}
		}
		// State 11 shows the point score, or a game result with crowd and camera flashes, and
		// waits for key slot 23 or 15 to continue.
		if (gameState == 11) {
			drawCourt();
			syncShownScores();
			if (practiceMode == 1 && commentaryY >= 320) {
				drawText(Text.practiceHint, 0, 302, 1, 2);
			}
			if (practiceMode == 1 && GameCanvas.keys[15] != 0 && commentaryY >= 320) {
				commentaryActive = 1;
				practiceTip += 2;
				if (practiceTip >= 25) {
					practiceTip = 23;
				}
			}
			if (gameWon == 1) {
				if (advanceRound == 1) {
					if (cupRound == 4) {
						if (cupResult == 5) {
							commentaryCountry = 1;
							commentaryLine = 26;
						} else {
							commentaryCountry = 1;
							commentaryLine = 24;
						}
					} else if (cupRound == 0) {
						commentaryActive = 1;
						// winnerCode 99 (player) gives country 1, 98 (CPU) gives 2.
						commentaryCountry = 100 - winnerCode;
						commentaryLine = 16;
					} else if (cupRound == 1) {
						commentaryActive = 1;
						commentaryCountry = 100 - winnerCode;
						commentaryLine = 20;
					} else if (cupRound == 2) {
						commentaryActive = 1;
						commentaryCountry = 100 - winnerCode;
						commentaryLine = 22;
					}
				}
				drawPointScore(winnerCode, 0);
			} else {
				// With no game just won and both points at zero there is no score to show, so play
				// resumes at once.
				if (scores[server][0] == 0 && scores[1 - server][0] == 0) {
					showResult = 0;
					gameState = 999;
					return;
				}
				drawPointScore(scores[server][0], 0);
				drawPointScore(scores[1 - server][0], 1);
				if (deuceMode == 0) {
					canvas.drawImage(scoreDash, 114, 155);
				}
			}
			// Screen spots for the camera flash, cycled by flashIndex while a game-won screen is
			// up.
			int[][] flashSpots = {{6, 4}, {139, 5}, {14, 13}, {145, 12}, {34, 4}, {163, 10}, {20, 9}, {170, 4}};
			crowdFrame++;
			int frame = crowdFrame;
			if (crowdFrame == 1 && practiceMode == 0) {
				canvas.playSound(3);
			}
			if (gameWon == 1) {
				flashIndex++;
				if (flashIndex > 7) {
					flashIndex = 0;
				}
			}
			// Caps the crowd frame index at 70, inside the 72-entry crowdCycle; past 70 it shows
			// frame 0.
			if (frame > 70) {
				frame = 0;
			}
			if (practiceMode == 0) {
				drawMode = 1;
				canvas.drawRegion(crowd, 0, 0, crowd.width, crowd.height >> 2, 0, crowdCycle[frame] * (crowd.height >> 2), 0);
				canvas.drawRegion(crowd, 126, 0, crowd.width, crowd.height >> 2, 0, crowdCycle[frame] * (crowd.height >> 2), 0);
				if (gameWon == 1) {
					canvas.drawRegion(cameraFlash, flashSpots[flashIndex & 7][0], flashSpots[flashIndex & 7][1], 7, 6, 0, 0, 0);
				}
				drawMode = 0;
				if (crowdStarted == 0) {
					crowdStarted = 1;
				}
			}
			drawScoreBoard();
			if (GameCanvas.keys[23] != 0 || GameCanvas.keys[15] != 0) {
				flashIndex = 0;
				crowdFrame = 0;
				if (deuceMode == 1) {
					deuceMode = 0;
				}
				// A finished match clears games, sets and the saved score, and redraws the weather
				// in 0-6 for the next match.
				if (matchWon == 1) {
					scores[0][1] = 0;
					scores[0][2] = 0;
					scores[1][1] = 0;
					scores[1][2] = 0;
					savedScores[0][0] = 0;
					savedScores[0][1] = 0;
					savedScores[0][2] = 0;
					savedScores[1][0] = 0;
					savedScores[1][1] = 0;
					savedScores[1][2] = 0;
					matchWon = 0;
					weather = abs(random() % 7);
				}
				// The tie is decided: go to the bracket and the next round. A CPU win, or
				// completing round 4, ends the cup in state 7; otherwise updateLeaderboard settles
				// the other ties.
				if (advanceRound == 1) {
					System.out.println("1333: " + cupRound);
					gameWon = 0;
					resetScores();
					roundIndex = 0;
					gameState = 4;
					canvas.fullRedraw = 1;
					advanceRound = 0;
					cupRound++;
					if (cupRound == 4) {
						System.out.println("cup over");
						if (winnerCode == 99) {
							cupResult = 5;
						} else {
							cupResult = 6;
						}
						gameState = 7;
					}
					if (winnerCode != 99) {
						cupResult = 6;
						gameState = 7;
					} else {
						updateLeaderboard();
					}
				} else if (matchPending == 1 && practiceMode == 0) {
					gameState = 6;
					canvas.fullRedraw = 1;
				} else {
					gameState = 999;
				}
				showResult = 0;
				gameWon = 0;
				setWon = 0;
				matchWon = 0;
				lastWinner = 99;
				crowdStarted = 0;
			}
		}
		frameCounter++;
	}

	/**
	 * Fills the screen and draws splash 0-2 centred, or for index 3 the title screen over the
	 * background with the loading bar.
	 */
	final void drawSplash(int splash) {
		canvas.fillRect(0, 0, 240, 320, -1);
		try {
			switch (splash) {
				case 0:
					// Shift binds looser than minus, so this is (240 - width) >> 1: a 200 px wide
					// image starts at x 20.
					canvas.drawImage(splash3, 240 - splash3.width >> 1, 320 - splash3.height >> 1);
					break;
				case 1:
					canvas.drawImage(splash1, 240 - splash1.width >> 1, 320 - splash1.height >> 1);
					break;
				case 2:
					canvas.drawImage(splash2, 240 - splash2.width >> 1, 320 - splash2.height >> 1);
					break;
				case 3:
					drawBackground();
					try {
						canvas.drawImage(titleScreen, 240 - titleScreen.width >> 1, 0);
					} catch (Exception ignored) {}
					drawLoadingBar(loadProgress);
					break;
				default:
					break;
			}
			return;
		} catch (Exception ex) {
			System.out.println("Exception on line 1937: " + ex + " " + ex.getMessage());
			return;
		}
	}

	static final void syncShownScores() {
		shownScores[0][0] = scores[0][0];
		shownScores[0][1] = scores[0][1];
		shownScores[0][2] = scores[0][2];
		shownScores[1][0] = scores[1][0];
		shownScores[1][1] = scores[1][1];
		shownScores[1][2] = scores[1][2];
	}

	/**
	 * Bar width scales 0-100 to the 240 px screen: loadProgress 50 fills 120 px.
	 */
	final void drawLoadingBar(int progress) {
		canvas.fillRect(0, 312, loadProgress * 240 / 100, 8, -16711936);
	}

	final void drawBackground() {
		canvas.drawImage(background, 0, 0);
	}

	final void drawBottomBar() {
		canvas.drawImage(bottomBar, 0, 320 - bottomBar.height);
	}

	/**
	 * Cup result in two stages. In stage 0 a cup win (cupResult 5) moves at once to stage 1, while
	 * a loss (6) shows the lost text until key slot 23. Stage 1 animates the trophy.
	 */
	final void cupResultScreen() {
		if (resultStage == 0) {
			if (cupResult == 5) {
				resultStage++;
			} else if (cupResult == 6) {
				drawBackground();
				drawText(Text.cupLostLines[0], 1, 34, 1, 2);
				drawText(Text.cupLostLines[1], 1, 48, 1, 2);
				drawText(Text.countries[playerCountry], 1, 70, 1, 2);
				drawText(Text.cupLostLines[2], 1, 84, 1, 2);
				drawText(Text.cupLostLines[3], 1, 98, 1, 2);
			}
			if (GameCanvas.keys[23] != 0) {
				// After a loss the round rolls back by one and the player's tie is found by
				// scanning from that round's first slot (0, 8, 12 or 14) until column 2 holds the
				// player; for example cupRound 2 becomes 1 and the scan starts at 8. The cleared
				// wins are written and saved so the tie restarts.
				if (cupResult == 6) {
					resetScores();
					scores[0][3] = 0;
					scores[1][3] = 0;
					if (cupRound != 0) {
						cupRound--;
					}
					if (cupRound == 0) {
						selectedSlot = 0;
					} else if (cupRound == 1) {
						selectedSlot = 8;
					} else if (cupRound == 2) {
						selectedSlot = 12;
					} else {
						selectedSlot = 14;
					}
					while (bracket[selectedSlot][2] != playerCountry) {
						selectedSlot++;
					}
					bracket[selectedSlot][5] = scores[0][3];
					bracket[selectedSlot][6] = scores[1][3];
					roundIndex = 0;
					save();
				}
				gameState = 1;
				menuState = 666;
				resultStage = 0;
				return;
			}
		} else {
			if (cupResult == 5) {
				drawBackground();
				drawText(Text.cupWonLines[0], 1, 8, 1, 1);
				// Trophy sheet of 8 frames: 0-3 on the top row and 4-7 on the row at y 60, each 50
				// px wide at x (frame & 3) * 50.
				int frameY = 0;
				trophyFrame++;
				if (trophyFrame == 8) {
					trophyFrame = 0;
				}
				if (trophyFrame > 3) {
					frameY = 60;
				}
				canvas.drawRegion(trophy, 95, 55, 50, 60, (trophyFrame & 3) * 50, frameY, 0);
				drawText(playerName, 1, 124, 1, 2);
				drawText(Text.cupWonLines[1], 1, 138, 1, 2);
				drawText(Text.cupWonLines[2], 1, 152, 1, 2);
				drawText(Text.countries[playerCountry], 1, 166, 1, 2);
				// Clearing hasSave hides the first main-menu item, which continues a saved cup.
				hasSave = 0;
			} else if (cupResult == 6) {
				canvas.drawImage(courts[surface], 0, 0);
				try {
					canvas.drawImage(nets[surface], 240 - nets[surface].width >> 1, 99);
				} catch (Exception ex) {
					System.out.println("Exception on line 25: " + ex + " : " + ex.getMessage());
				}
				rainActive = 1;
				canvas.drawImage(cpuStand, 104, 154);
			}
			if (GameCanvas.keys[23] != 0) {
				rainActive = 0;
				gameState = 1;
				menuState = 666;
				resultStage = 0;
				canvas.playMusic(0);
			}
		}
	}

	/**
	 * Decides who gets the point once the ball has settled. In a rally, an out, not-crossed or net
	 * ball gives the point to the side opposite lastHitter, and a missed ball gives it to
	 * lastHitter; earlier checks win.
	 */
	static final void resolvePoint() {
		if (firstServe == 0) {
			System.out.println("CurrentPlayer: " + lastHitter);
			if (ballOut == 1) {
				awardPoint(1 - lastHitter);
				return;
			}
			if (notCrossed == 1) {
				awardPoint(1 - lastHitter);
				return;
			}
			if (hitNet == 1) {
				awardPoint(1 - lastHitter);
				return;
			}
			if (ballMissed == 1) {
				awardPoint(lastHitter);
				return;
			}
		} else {
			// On a serve, net or not-crossed adds a fault and out adds another. Two faults give
			// the receiver the point; an ace or an unreturned ball gives it to the server and
			// clears faults.
			if (hitNet == 1 || notCrossed == 1) {
				faults++;
			}
			if (ballOut == 1) {
				faults++;
			}
			if (faults == 2) {
				awardPoint(1 - lastHitter);
			}
			if (ballMissed == 1 || ace == 1) {
				awardPoint(lastHitter);
				syncShownScores();
				faults = 0;
			}
		}
	}

	/**
	 * Draws one side's point value (side 0 at x 68, the other at x 143), or a single centred
	 * message during deuce. After the value, the match, set or game message for lastWinner is
	 * drawn, checking the largest first.
	 */
	final void drawPointScore(int points, int side) {
		int offsetX = -45;
		if (side != 0) {
			offsetX = 30;
		}
		if (deuceMode == 1) {
			if (deuce == 1) {
				drawBigMessage(Text.announcements[4]);
				return;
			}
			if (advantage == 0) {
				drawBigMessage(Text.announcements[5]);
				return;
			}
			if (advantage == 1) {
				drawBigMessage(Text.announcements[6]);
				return;
			}
		} else {
			switch (points) {
				case 0:
					canvas.drawImage(score0, 113 + offsetX, 172);
					break;
				case 15:
					canvas.drawImage(score15, 113 + offsetX, 172);
					break;
				case 30:
					canvas.drawImage(score30, 113 + offsetX, 172);
					break;
				case 40:
					canvas.drawImage(score40, 113 + offsetX, 172);
					break;
				default:
					break;
			}
			if (lastWinner == 0) {
				if (matchWon == 1) {
					drawBigMessage(Text.announcements[7]);
					return;
				}
				if (setWon == 1) {
					drawBigMessage(Text.announcements[8]);
					return;
				}
				if (gameWon == 1) {
					drawBigMessage(Text.announcements[9]);
					return;
				}
			} else {
				if (matchWon == 1) {
					drawBigMessage(Text.announcements[10]);
					return;
				}
				if (setWon == 1) {
					drawBigMessage(Text.announcements[11]);
					return;
				}
				if (gameWon == 1) {
					drawBigMessage(Text.announcements[12]);
				}
			}
		}
	}

	/**
	 * Starts a shot from launchX/launchY. applyShot sets the start state, predictLanding flies it
	 * to the landing spot and so changes the ball fields, aimRunner sends the receiver there, and
	 * the second applyShot restores the launch state. ballInFlight ends non-zero, so the next tick
	 * steps the ball instead of relaunching it.
	 */
	static final void launchShot() {
		bounces = 0;
		applyShot(shotType);
		predictLanding();
		aimRunner();
		applyShot(shotType);
		ballInFlight++;
	}

	/**
	 * Moves the player toward targetX/targetY while the ball comes to them; nothing moves while
	 * serving or swinging.
	 */
	final void movePlayer() {
		if (players[0].state != 3 && players[0].state != 1 && swinging != 1) {
			// While awaitingReturn is set by cpuServe, the player waits until the ball passes y
			// 96.
			if (awaitingReturn == 1 && ballY < 96) {
				return;
			}
			players[0].state = 0;
			// A ball already known to land out is not chased.
			if (goingOut == 1) {
				return;
			}
			prevPlayerX = players[0].x;
			prevPlayerY = players[0].y;
			if (ballPhase == 2) {
				players[0].facing = 2;
				players[0].state = 0;
				// Moves only when more than 5 px from the target, so the player stops inside a 5
				// px band; the speed comes from aimRunner in whole pixels plus tenths.
				if (within(players[0].x, targetX, 5) == 0) {
					if (players[0].x <= targetX) {
						players[0].x += players[0].speedX;
						players[0].xFrac += players[0].speedXFrac;
						players[0].state = 2;
						players[0].facing = 2;
					} else {
						players[0].x -= players[0].speedX;
						players[0].xFrac -= players[0].speedXFrac;
						players[0].state = 2;
						players[0].facing = 1;
					}
				}
				// Carries the tenths: 10 or more adds a pixel and below zero borrows one, keeping
				// xFrac in 0-9.
				if (players[0].xFrac >= 10) {
					players[0].x++;
					players[0].xFrac -= 10;
				}
				if (players[0].xFrac < 0) {
					players[0].x--;
					players[0].xFrac += 10;
				}
				if (within(players[0].y, targetY, 5) == 0) {
					if (players[0].y < targetY) {
						players[0].y += players[0].speedY;
						players[0].yFrac += players[0].speedYFrac;
						players[0].state = 2;
					} else if (players[0].y > targetY) {
						players[0].y -= players[0].speedY;
						players[0].yFrac -= players[0].speedYFrac;
						players[0].state = 2;
					}
				}
				if (players[0].yFrac >= 10) {
					players[0].y++;
					players[0].yFrac -= 10;
				}
				if (players[0].yFrac < 0) {
					players[0].y--;
					players[0].yFrac += 10;
				}
			}
			if (players[0].y < 141) {
				playerRow = 0;
			}
			if (players[0].y >= 141 && players[0].y < 172) {
				playerRow = 1;
			}
			if (players[0].y >= 172) {
				playerRow = 2;
			}
			// Leaving the screen width, or y outside 130-330, restores the position from before
			// this move.
			if (players[0].x < 0 || players[0].x > 240) {
				players[0].x = prevPlayerX;
				players[0].state = 0;
			}
			if (players[0].y < 130 || players[0].y > 330) {
				players[0].y = prevPlayerY;
				players[0].state = 0;
			}
			return;
		}
	}

	/**
	 * Player serve in stages driven by serveStage: 0 aims, 1 runs the power meter, 2 launches, and
	 * later stages wait for the serve animation, advanced in drawPlayer, before play starts.
	 */
	static final void playerServe() {
		ballInFlight = 0;
		GameCanvas.clearKeyState();
		players[0].state = 1;
		if (serveStage == 0) {
			// Shots 6 and 4 move the aim across the five targets 0-4, and shot 5 confirms.
			if (readShotKey() == 6) {
				serveTarget++;
				System.out.println("servelookup: " + serveTarget);
			}
			if (readShotKey() == 4) {
				serveTarget--;
				System.out.println("servelookup: " + serveTarget);
			}
			if (serveTarget < 0) {
				serveTarget = 0;
			}
			if (serveTarget > 4) {
				serveTarget = 4;
			}
			serveMarkerX = serveTargets[serveSide - 1][serveTarget];
			if (readShotKey() == 5) {
				serveStage++;
				return;
			}
		} else if (serveStage == 1) {
			// The meter moves 12 per tick: rising 0, 12, ..., 84 snaps to 88, then 100 up to 184
			// turns it down; falling from 184 lands on 100 and then exactly 88, so each pass can
			// hit the perfect value.
			if (powerFalling == 0) {
				powerLevel += 12;
				if (powerLevel > 176) {
					powerFalling = 1;
				}
			} else if (powerFalling == 1) {
				powerLevel -= 12;
				if (powerLevel < 0) {
					powerFalling = 0;
				}
			}
			// Any level in 84-96 becomes 88, the perfect value.
			if (powerLevel >= 84 && powerLevel <= 96) {
				powerLevel = 88;
			}
			if (readShotKey() == 5) {
				serveFrame = 0;
				serveStage++;
				return;
			}
		} else {
			if (serveStage == 2) {
				int direction;
				// Distance from 88 sets a band and serveError: up to 3 away gives 0, then 1, 2, 7,
				// 8 and 9. Below 88 speedIndex is the band, above it the band plus 6; for example
				// level 100 is 12 away, band 2, speedIndex 8 and serveError +2.
				if (powerLevel < 88) {
					direction = -1;
				} else {
					direction = 1;
				}
				int distance = abs(88 - powerLevel);
				int band;
				if (distance > 3 && distance <= 10) {
					band = 1;
					serveError = 1;
				} else if (distance > 10 && distance <= 25) {
					band = 2;
					serveError = 2;
				} else if (distance > 25 && distance <= 40) {
					band = 3;
					serveError = 7;
				} else if (distance > 40 && distance <= 60) {
					band = 4;
					serveError = 8;
				} else if (distance > 60) {
					band = 5;
					serveError = 9;
				} else {
					band = 0;
					serveError = 0;
				}
				if (direction < 1) {
					speedIndex = band;
				} else {
					speedIndex = band + 6;
				}
				// A perfect level has a one-in-four chance of an ace, since random() & 3 takes one
				// of four values.
				if (powerLevel == 88 && abs(random() & 3) == 1) {
					ace = 1;
				}
				serveError *= direction;
				System.out.println("ACTUALSHOT: " + serveError);
				cpuDelay = 0;
				lastHitter = 0;
				ballPhase = 3;
				// The ball leaves from 25 px above the player's position, with speed from
				// serveVelocities corrected by serveError in shotServe.
				launchX = players[0].x;
				launchY = players[0].y - 25;
				ballInFlight = 1;
				loadServeSpeed();
				shotType = 99;
				canvas.playSound(1);
				applyShot(shotType);
				serveStage++;
				return;
			}
			// drawPlayer advances serveFrame; after 6 frames the rally begins.
			if (serveFrame > 6) {
				serving = 0;
				awaitingReturn = 0;
			}
		}
	}

	/**
	 * CPU serve. The first call picks a speed readout index 3-7 and starts the bounce; drawCpu
	 * advances cpuServeStage and cpuServeFrame, and once the frame passes 6 the ball is released
	 * toward the player.
	 */
	final void cpuServe() {
		if (cpuServeStage == 0) {
			players[1].state = 1;
			speedIndex = 3 + abs(random() % 5);
			cpuServeStage++;
		}
		if (cpuServeFrame > 6) {
			ballPhase = 2;
			lastHitter = 1;
			launchX = players[1].x;
			launchY = players[1].y - 17;
			ballDrawX = launchX;
			ballDrawY = launchY;
			// ballInFlight 0 with shotType 99 makes the next playMatch tick run launchShot as a
			// serve; awaitingReturn holds the player back until the ball crosses.
			ballInFlight = 0;
			shotType = 99;
			canvas.playSound(1);
			serving = 0;
			awaitingReturn = 1;
		}
	}

	/**
	 * Moves the CPU toward the target set by aimRunner in the same way movePlayer does, unless it
	 * is serving or swinging or the ball is going out or missed. Always returns 0.
	 */
	static final int moveCpu() {
		prevCpuX = players[1].x;
		prevCpuY = players[1].y;
		if (players[1].state != 3 && players[1].state != 1) {
			if (goingOut != 1 && ballMissed != 1) {
				// The CPU only chases targets inside this box of its half; otherwise it stays
				// where it is.
				if (targetX > 41 && targetX < 135 && targetY > 45 && targetY < 111) {
					players[1].facing = 2;
					players[1].state = 0;
					if (within(players[1].x, targetX, 5) == 0) {
						if (players[1].x <= targetX) {
							players[1].x += players[1].speedX;
							players[1].xFrac += players[1].speedXFrac;
							players[1].state = 2;
							players[1].facing = 2;
						} else {
							players[1].x -= players[1].speedX;
							players[1].xFrac -= players[1].speedXFrac;
							players[1].state = 2;
							players[1].facing = 1;
						}
					}
					if (players[1].xFrac >= 10) {
						players[1].x++;
						players[1].xFrac -= 10;
					}
					if (players[1].xFrac < 0) {
						players[1].x--;
						players[1].xFrac += 10;
					}
					if (within(players[1].y, targetY, 5) == 0) {
						if (players[1].y < targetY) {
							players[1].y += players[1].speedY;
							players[1].yFrac += players[1].speedYFrac;
							players[1].state = 2;
						} else if (players[0].y > targetY) {
							players[1].y -= players[1].speedY;
							players[1].yFrac -= players[1].speedYFrac;
							players[1].state = 2;
						}
					}
					if (players[1].yFrac >= 10) {
						players[1].y++;
						players[1].yFrac -= 10;
					}
					if (players[1].yFrac < 0) {
						players[1].y--;
						players[1].yFrac += 10;
					}
				}
				if (players[1].y > 102) {
					cpuRow = 0;
				}
				if (players[1].y <= 102 && players[0].y > 76) {
					cpuRow = 1;
				}
				if (players[1].y <= 76) {
					cpuRow = 2;
				}
				// An x outside 0-240 or a y outside 0-115 reverts to the position saved on entry.
				if (players[1].x < 0 || players[1].x > 240) {
					players[1].x = prevCpuX;
				}
				if (players[1].y < 0 || players[1].y > 115) {
					players[1].y = prevCpuY;
				}
				return 0;
			}
			players[1].state = 0;
			return 0;
		}
		return 0;
	}

	/**
	 * CPU return. When the ball is within 15 px across and 20 px deep of the CPU, lower than 13
	 * px, and not dead or out, a shot is taken from the table for the round, row and x band, and
	 * the swing starts.
	 */
	static final void cpuHit() {
		int pick = abs(random() & 7);
		if (pick > 7 || pick < 0) {
			System.out.println("uh oh");
			pick = 4;
		}
		if (within(players[1].x, ballX, 15) == 1 && within(players[1].y, ballY, 20) == 1) {
			if (ballHeight < 13 && notCrossed == 0 && ballOut == 0 && goingOut == 0) {
				int cpuX = players[1].x;
				int shot;
				// An x below 72 uses the left table, above 102 the right table, and between them
				// the centre table.
				if (cpuX < 72) {
					shot = cpuShotsLeft[cupRound][cpuRow][pick];
				} else if (cpuX > 102) {
					shot = cpuShotsRight[cupRound][cpuRow][pick];
				} else {
					shot = cpuShotsCentre[cupRound][cpuRow][pick];
				}
				shotType = shot;
				players[1].state = 3;
				// Swing side follows which side of the expected landing x the CPU stands on.
				if (players[1].x < landingX) {
					players[1].swingSide = 0;
				}
				if (players[1].x >= landingX) {
					players[1].swingSide = 1;
				}
				awaitingReturn = 0;
				launchX = ballDrawX;
				launchY = ballDrawY;
				// When ballReturned is still 0 the swing starts at frame 2. The ball is only
				// released once drawCpu has moved the swing past frame 3, so this check repeats on
				// later ticks while the ball stays in reach.
				if (ballReturned == 0) {
					cpuSwingFrame = 2;
				}
				// Release: the ball heads back to the player (phase 2) as a rally shot, ending the
				// serve state.
				if (cpuSwingFrame > 3 && ace == 0) {
					ballInFlight = 0;
					ballPhase = 2;
					lastHitter = 1;
					canvas.playSound(1);
					serving = 0;
					firstServe = 0;
					faults = 0;
				}
				ballReturned = 1;
				return;
			}
			players[1].state = 0;
		}
	}

	/**
	 * Reads a shot key; pressing one starts a swing and sets shotType even when the ball is out of
	 * reach.
	 */
	final void playerHit() {
		shotPressed = 0;
		perfectHit = 0;
		int key = readShotKey();
		if (key != 0) {
			shotPressed = 1;
			shotType = key;
		}
		if (shotPressed != 0) {
			swinging = 1;
			players[0].state = 3;
			// Swing side follows which side of the expected landing x the player stands on.
			if (players[0].x < landingX) {
				players[0].swingSide = 1;
			}
			if (players[0].x >= landingX) {
				players[0].swingSide = 0;
			}
		}
		// Contact needs the ball within 20 px across and its ground y within the 22 px above the
		// player's y, while the ball is coming to the player.
		if (within(players[0].x, ballX, 20) == 1 && ballY < players[0].y && ballY > players[0].y - 22 && shotPressed != 0 && ballPhase == 2) {
			perfectHit = 0;
			cpuDelay = 0;
			firstServe = 0;
			swinging = 0;
			faults = 0;
			lastHitter = 0;
			launchX = ballDrawX;
			launchY = ballDrawY;
			ballReturned = 1;
			canvas.playSound(1);
			// Phase 3 with ballInFlight 0 makes the next tick launch shotType from the ball's
			// drawn position toward the CPU.
			ballPhase = 3;
			ballInFlight = 0;
		}
	}

	/**
	 * Match tick. Queues intro commentary and handles rain. When no commentary is up it runs
	 * either the serve or one rally step: move or launch the ball, let the CPU hit and move, then
	 * let the player hit and move. The court is drawn last every time.
	 */
	final void playMatch() {
		if (roundIndex == 0 && surface != 2 && introShown == 0) {
			introShown = 1;
			commentaryCountry = 0;
			commentaryLine = weather << 1;
			commentaryActive = 1;
		} else if (commentaryY >= 320 && matchIntroShown == 0) {
			matchIntroShown = 1;
			commentaryLine = 14;
			commentaryCountry = 1 + server;
			commentaryActive = 1;
		}
		// With cheatEnabled set, key slots 14 and 15 hand the current game to the player or the
		// CPU by setting 40-0 and awarding one point.
		if (GameCanvas.keys[14] != 0 && cheatEnabled == 1) {
			firstServe = 0;
			gameState = 11;
			scores[0][0] = 40;
			scores[1][0] = 0;
			awardPoint(0);
			return;
		}
		if (GameCanvas.keys[15] != 0 && cheatEnabled == 1) {
			firstServe = 0;
			gameState = 11;
			scores[1][0] = 40;
			scores[0][0] = 0;
			awardPoint(1);
			return;
		}
		// The rain count rises to 160 and falls back; reaching -1 ends the shower and resets the
		// counters.
		if (rainActive == 1) {
			if (rainFading == 0) {
				rainCount++;
			} else {
				rainCount--;
			}
			if (rainCount == 160) {
				rainFading = 1;
			}
			if (rainCount == -1) {
				rainFading = 0;
				rainActive = 0;
				rainCount = 0;
			}
		}
		// A pending result switches to state 11, which updateGame runs in the same tick.
		if (showResult == 1) {
			gameState = 11;
		} else if (commentaryActive == 0) {
			if (serving == 1) {
				players[server].state = 1;
				players[1 - server].state = 0;
				// Serving waits until the commentary box is fully off screen at y 320.
				if (server == 1 && commentaryY >= 320) {
					cpuServe();
				}
				if (server == 0 && commentaryY >= 320) {
					playerServe();
				}
			} else {
				// Rally order: launch or advance the ball, CPU hit check while the ball goes to
				// the CPU, CPU move, player hit check while it comes to the player, player move.
				if (ballInFlight == 0) {
					launchShot();
				} else {
					stepBall();
				}
				if (ballPhase == 3) {
					cpuHit();
				}
				// Before any return the CPU moves every tick. Afterwards cpuDelay counts up, and
				// the CPU first moves when it equals cpuReaction; the decrement then lets it move
				// on every following tick. cpuReaction 12 means 11 idle ticks and then continuous
				// movement.
				if (ballReturned == 0) {
					moveCpu();
				} else {
					cpuDelay++;
					if (cpuDelay == cpuReaction) {
						cpuDelay--;
						moveCpu();
					}
				}
				if (ballPhase == 2) {
					playerHit();
				}
				movePlayer();
			}
		}
		drawCourt();
	}

	/**
	 * Draws the match scene back to front: court, crowd, billboards and speed readout, line
	 * judges, shadows, landing marker, CPU, ball and net in depth order, player, power bar, rain,
	 * scoreboard and, in state 999, commentary.
	 */
	final void drawCourt() {
		drawMode = 1;
		int cpuDrawn = 0;
		canvas.drawImage(courts[surface], 0, 0);
		if (practiceMode == 0) {
			canvas.drawRegion(crowd, 0, 0, crowd.width, crowd.height >> 2, 0, 0, 0);
			canvas.drawRegion(crowd, 126, 0, crowd.width, crowd.height >> 2, 0, 0, 0);
			canvas.drawRegion(billboards, 19, 29, 67, 15, 0, 120, 0);
			canvas.drawRegion(billboards, 105, 29, 67, 15, 0, billboardOffset, 0);
			if (showSpeed == 1) {
				drawSpeed(Text.serveSpeeds[speedIndex]);
			} else {
				drawSpeed("000");
			}
		}
		if (practiceMode == 0) {
			// Line judges use the frame at x 24 of their sheet while firstServe is 1, and the
			// first frame otherwise.
			if (firstServe == 1) {
				canvas.drawRegion(lineJudge, 45, 28, 24, 32, 24, 0, 0);
				canvas.drawRegion(lineJudge, 80, 28, 24, 32, 24, 0, 0);
				canvas.drawRegion(lineJudge, 120, 28, 24, 32, 24, 0, 0);
			} else {
				canvas.drawRegion(lineJudge, 45, 28, 24, 32, 0, 0, 0);
				canvas.drawRegion(lineJudge, 80, 28, 24, 32, 0, 0, 0);
				canvas.drawRegion(lineJudge, 120, 28, 24, 32, 0, 0, 0);
			}
		}
		canvas.drawImage(playerShadows[surface], players[0].x - 10, players[0].y - 6);
		canvas.drawImage(playerShadows[surface], players[1].x - 10, players[1].y - 6);
		if (ballInFlight != 0) {
			canvas.drawImage(ballShadows[surface], ballX - (ballShadows[surface].width >> 1), ballY - (ballShadows[surface].height >> 1));
			// The landing marker shows only after a return and not after a net or wall hit;
			// perfectHit picks the red marker.
			if (ballPhase != 4 && ballReturned == 1) {
				if (perfectHit == 1) {
					canvas.drawImage(cursorSmallRed, landingX - 5, landingY - 4);
				} else {
					canvas.drawImage(cursorSmall, landingX - 5, landingY - 4);
				}
			}
			drawCpu();
			cpuDrawn = 1;
		}
		if (cpuDrawn == 0) {
			drawCpu();
		}
		// A ball short of y 117 is on the far side of the net, so it is drawn before the net and
		// umpire; otherwise after them.
		if (ballY < 117) {
			drawBall();
			if (practiceMode == 1) {
				canvas.drawImage(practiceNet, 22, 107);
			} else {
				canvas.drawImage(nets[surface], 240 - nets[surface].width >> 1, 99);
				canvas.drawImage(umpire, 0, 80);
			}
		} else {
			if (practiceMode == 1) {
				canvas.drawImage(practiceNet, 22, 107);
			} else {
				canvas.drawImage(nets[surface], 240 - nets[surface].width >> 1, 99);
				canvas.drawImage(umpire, 0, 80);
			}
			drawBall();
		}
		drawPlayer();
		drawMode = 0;
		// Power bar during the meter and launch stages of the serve. The marker x is (powerLevel -
		// half marker width) * 1.4, so level 88 with a 10 px marker gives x 116.
		if (serveStage >= 1 && serving == 1) {
			canvas.drawImage(powerBar, 0, 294);
			canvas.drawImage(powerMarker, (powerLevel - (powerMarker.width >> 1)) * 14 / 10, 294 + (powerBar.height - powerMarker.height >> 1));
		}
		drawMode = 1;
		if (rainActive == 1) {
			// Each active drop moves by its step and loses a tick of life; an expired drop is
			// respawned before being drawn as a short slanted line.
			for (int drop = 0; drop < rainCount; drop++) {
				rainDrops[drop][0] += rainDrops[drop][2];
				rainDrops[drop][1] += rainDrops[drop][3];
				rainDrops[drop][4]--;
				if (rainDrops[drop][4] <= 0) {
					resetRainDrop(drop);
				}
				canvas.drawLine(rainDrops[drop][0], rainDrops[drop][1], rainDrops[drop][0] - 1, rainDrops[drop][1] + 2, -2302756);
			}
		}
		drawScoreBoard();
		if (gameState == 999) {
			drawCommentary();
		}
		drawMode = 0;
	}

	/**
	 * After a return the sprite size follows ballSize, from 4x3 up to 9x9; before it, the 5 px
	 * sprite is used. The frame column is ballSpinFrame.
	 */
	final void drawBall() {
		if (ballReturned == 1) {
			switch (ballSize) {
				case 0:
					canvas.drawRegion(ballAnim1, ballDrawX - 2, ballDrawY - 1, 4, 3, 0, 0, 0);
					return;
				case 1:
					canvas.drawRegion(ballAnim2, ballDrawX - 2, ballDrawY - 2, 5, 5, ballSpinFrame * 5, 0, 0);
					return;
				case 2:
					canvas.drawRegion(ballAnim3, ballDrawX - 3, ballDrawY - 3, 7, 7, ballSpinFrame * 7, 0, 0);
					return;
				case 3:
					canvas.drawRegion(ballAnim4, ballDrawX - 4, ballDrawY - 4, 9, 9, ballSpinFrame * 9, 0, 0);
					return;
				default:
					return;
			}
		}
		canvas.drawRegion(ballAnim2, ballDrawX - 2, ballDrawY - 2, 5, 5, ballSpinFrame * 5, 0, 0);
	}

	/**
	 * Scoreboard with names, point labels, set digits and game digits for both sides, plus a
	 * marker beside the server (y 13 for the player, 3 for the CPU). drawMode is saved and
	 * restored around it.
	 */
	final void drawScoreBoard() {
		int previousMode = drawMode;
		drawMode = 0;
		int markerY;
		if (server == 0) {
			markerY = 13;
		} else {
			markerY = 3;
		}
		canvas.drawImage(scoreBoard, 63, 0);
		drawText(playerName, 78, 13, 0, 0);
		if (practiceMode == 0) {
			drawText(Text.opponentNames[opponentCountry][shownRound], 78, 2, 0, 0);
		} else {
			drawText(Text.practiceLabel, 78, 2, 0, 0);
		}
		int playerPoints = pointIndex(shownScores[0][0]);
		drawText(Text.pointLabels[playerPoints], 141, 13, 0, 0);
		int playerSets = setIndex(shownScores[0][2]);
		drawText(setDigits[playerSets], 68, 13, 0, 0);
		// Practice never forms sets, so games can pass 9 and only the last digit is shown.
		if (practiceMode == 1) {
			drawText(gameDigits[shownScores[0][1] % 10], 132, 13, 0, 0);
		} else {
			drawText(gameDigits[shownScores[0][1]], 132, 13, 0, 0);
		}
		int cpuPoints = pointIndex(shownScores[1][0]);
		drawText(Text.pointLabels[cpuPoints], 141, 2, 0, 0);
		int cpuSets = setIndex(shownScores[1][2]);
		drawText(setDigits[cpuSets], 68, 2, 0, 0);
		if (practiceMode == 1) {
			drawText(gameDigits[shownScores[1][1] % 10], 132, 2, 0, 0);
		} else {
			drawText(gameDigits[shownScores[1][1]], 132, 2, 0, 0);
		}
		canvas.drawRegion(menuCursor, 154, markerY, 9, 9, 9, 0, 0);
		drawMode = previousMode;
	}

	/**
	 * Maps 0/15/30/40 to label indices 0-3; higher deuce counts give label 4 while someone holds
	 * advantage and 99 otherwise.
	 */
	final int pointIndex(int points) {
		switch (points) {
			case 0:
				return 0;
			case 15:
				return 1;
			case 30:
				return 2;
			case 40:
				return 3;
			default:
				if (advantage != 0 && advantage != 1) {
					return 99;
				}
				return 4;
		}
	}

	/**
	 * Set counts 0-3 map to themselves and anything else to 99.
	 */
	final int setIndex(int sets) {
		switch (sets) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return 99;
		}
	}

	/**
	 * Player sprite by state: 3 swing (12 ticks, then back to 0), 1 serve, 2 run (six-frame cycle,
	 * with the left or right sheet by facing), otherwise standing. The frame counters advanced
	 * here are read by the serve logic.
	 */
	final void drawPlayer() {
		if (players[0].state == 3) {
			int[] frames = {0, 1, 2, 3, 3, 4, 4, 5, 5, 5, 5, 5};
			if (players[0].swingSide == 0) {
				canvas.drawRegion(p1Backhand, players[0].x - 11, players[0].y - 34, 32, 48, frames[swingFrame] * 32, 0, 0);
			} else {
				canvas.drawRegion(p1Forehand, players[0].x - 15, players[0].y - 27, 42, 38, frames[swingFrame] * 42, 0, 0);
			}
			swingFrame++;
			if (swingFrame > 11) {
				swingFrame = 0;
				players[0].state = 0;
				return;
			}
		} else {
			if (players[0].state == 1) {
				int[] frames = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
				int[] bounceFrames = {0, 0, 1, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2};
				// During the power stage the player bounces the ball in a 14-tick loop, holding
				// the serve pose for the last six ticks; from the launch stage the serve animation
				// runs 12 ticks and then returns the player to standing.
				if (serveStage == 1) {
					serveFrame++;
					if (serveFrame > 13) {
						serveFrame = 0;
					}
					if (bounceFrames[serveFrame] < 2) {
						canvas.drawRegion(p1BounceBall, players[0].x - 13, players[0].y - 27, 24, 38, bounceFrames[serveFrame] * 24, 0, 0);
					} else {
						canvas.drawRegion(p1Serve, players[0].x - 13, players[0].y - 40, 36, 56, 0, 0, 0);
					}
				} else {
					canvas.drawRegion(p1Serve, players[0].x - 13, players[0].y - 40, 36, 56, frames[serveFrame] * 36, 0, 0);
					if (serveStage >= 2) {
						serveFrame++;
						if (serveFrame > 11) {
							serveFrame = 0;
							players[0].state = 0;
						}
					}
				}
				// The aim marker stays on screen throughout the serve.
				canvas.drawImage(cursorSmall, serveMarkerX - 5, serveMarkerY - 4);
				return;
			}
			if (players[0].state == 2) {
				int[] frames = {0, 1, 2, 3, 4, 5, 3, 3, 4, 4, 5, 5};
				runFrame++;
				if (runFrame > 5) {
					runFrame = 0;
				}
				if (players[0].facing == 1) {
					canvas.drawRegion(p1RunLeft, players[0].x - 13, players[0].y - 27, 24, 38, frames[runFrame] * 24, 0, 0);
					return;
				}
				canvas.drawRegion(p1RunRight, players[0].x - 10, players[0].y - 27, 29, 38, frames[runFrame] * 29, 0, 0);
				return;
			}
			canvas.drawImage(p1Stand, players[0].x - 13, players[0].y - 25);
		}
	}

	/**
	 * CPU sprite by state, as in drawPlayer. For state 1 the serve follows cpuServeStage: 0
	 * standing, 1 bouncing for 17 ticks while cpuServeFrame loops 0-3, 2 the serve motion until
	 * frame 11.
	 */
	final void drawCpu() {
		if (players[1].state == 3) {
			int[] frames = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
			if (players[1].swingSide == 0) {
				canvas.drawRegion(cpuBackhand, players[1].x - 12, players[1].y - 34, 35, 48, frames[cpuSwingFrame] * 35, 0, 0);
			} else {
				canvas.drawRegion(cpuForehand, players[1].x - 15, players[1].y - 27, 42, 38, frames[cpuSwingFrame] * 42, 0, 0);
			}
			cpuSwingFrame++;
			if (cpuSwingFrame > 10) {
				cpuSwingFrame = 0;
				players[1].state = 0;
				return;
			}
		} else if (players[1].state == 1) {
			int[] frames = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
			if (cpuServeStage == 0) {
				canvas.drawImage(cpuStand, players[1].x - 9, players[1].y - 25);
			}
			if (cpuServeStage == 1) {
				cpuServeTimer++;
				cpuServeFrame++;
				if (cpuServeFrame > 3) {
					cpuServeFrame = 0;
				}
				if (cpuServeTimer > 16) {
					cpuServeStage++;
				}
				canvas.drawRegion(cpuBounceBall, players[1].x - 10, players[1].y - 28, 22, 38, frames[cpuServeFrame] * 22, 0, 0);
			}
			if (cpuServeStage == 2) {
				canvas.drawRegion(cpuServe, players[1].x - 20, players[1].y - 41, 42, 56, frames[cpuServeFrame] * 42, 0, 0);
				cpuServeFrame++;
				if (cpuServeFrame > 11) {
					cpuServeFrame = 0;
					players[1].state = 0;
					return;
				}
			}
		} else {
			if (players[1].state == 2) {
				int[] fastFrames = {0, 1, 2, 3, 4, 5};
				int[] slowFrames = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
				cpuRunFrame++;
				int frame;
				// At cpuSpeed 3, the lowest in the difficulty table, each run frame is held three
				// ticks in an 18-tick cycle; faster CPUs show one frame per tick.
				if (cpuSpeed == 3) {
					if (cpuRunFrame > 17) {
						cpuRunFrame = 0;
					}
					frame = slowFrames[cpuRunFrame];
				} else {
					if (cpuRunFrame > 5) {
						cpuRunFrame = 0;
					}
					frame = fastFrames[cpuRunFrame];
				}
				if (players[1].facing == 1) {
					canvas.drawRegion(cpuRunLeft, players[1].x - 9, players[1].y - 27, 25, 38, frame * 25, 0, 0);
					return;
				}
				canvas.drawRegion(cpuRunRight, players[1].x - 8, players[1].y - 27, 22, 38, frame * 22, 0, 0);
				return;
			}
			canvas.drawImage(cpuStand, players[1].x - 9, players[1].y - 25);
		}
	}

	// Integer square root.
	static final int isqrt(int number) {
		int remaining = number;
		int root = 0;
		int bit;
		// Finds the largest power of four not above the input. For 25: bit 16; 25 ≥ 16 leaves 9
		// and root 32 halves to 16; with bit 4, 9 < 20 and root halves to 8; with bit 1, 9 ≥ 9
		// leaves 0 and root 10 halves to 5.
		for (bit = 1073741824; bit > remaining; bit >>= 2) {}
		for (; bit != 0; bit >>= 2) {
			if (remaining >= root + bit) {
				remaining -= root + bit;
				root += bit << 1;
			}
			root >>= 1;
		}
		return root;
	}

	/**
	 * Returns the magnitude; callers use it mostly on random() results, which may be negative.
	 */
	static final int abs(int value) {
		if (value > 0) {
			return value;
		}
		return -value;
	}

	// Advances the ball by one frame (positions keep a tenths part in the *Frac fields).
	static final void stepBall() {
		// Tenths follow the sign of the whole velocity: velocity -3 with tenths 4 from x 100.0
		// gives tenths -4, which borrows to 96.6, a move of 3.4. A zero whole part counts as
		// negative.
		if (ballVelX > 0) {
			ballXFrac += ballVelXFrac;
		} else {
			ballXFrac -= ballVelXFrac;
		}
		ballX += ballVelX;
		if (ballXFrac >= 10) {
			ballX++;
			ballXFrac -= 10;
		}
		if (ballXFrac < 0) {
			ballX--;
			ballXFrac += 10;
		}
		if (ballVelY > 0) {
			ballYFrac += ballVelYFrac;
		} else {
			ballYFrac -= ballVelYFrac;
		}
		ballY += ballVelY;
		if (ballYFrac >= 10) {
			ballY++;
			ballYFrac -= 10;
		}
		if (ballYFrac < 0) {
			ballY--;
			ballYFrac += 10;
		}
		// The drawn position lifts the ball by its height above the ground point.
		ballDrawX = ballX;
		ballDrawY = ballY - ballHeight;
		// Gravity takes 0.3 (gravity 0, gravityFrac 3) off the lift each step, so a shot starting
		// at lift 3.7 rises for about 12 steps before falling.
		ballLift -= gravity;
		ballLiftFrac -= gravityFrac;
		if (ballLiftFrac >= 10) {
			ballLift++;
			ballLiftFrac -= 10;
		}
		if (ballLiftFrac < 0) {
			ballLift--;
			ballLiftFrac += 10;
		}
		// Height gains the lift, with tenths signed like the ball velocity.
		if (ballLift > 0) {
			ballHeightFrac += ballLiftFrac;
		} else {
			ballHeightFrac -= ballLiftFrac;
		}
		ballHeight += ballLift;
		if (ballHeightFrac >= 10) {
			ballHeight++;
			ballHeightFrac -= 10;
		}
		if (ballHeightFrac < 0) {
			ballHeight--;
			ballHeightFrac += 10;
		}
		// Collisions are skipped while predictLanding runs. A rally ball past y 48 hits the back
		// wall; one in the net band y 111-116 at height 6 or less hits the net and is parked on
		// the hitter's side. Either stops vertical motion and sets phase 4.
		if (predicting == 0) {
			if (ballY < 48 && serving == 0 || ballY < 117 && ballY > 110 && ballHeight <= 6) {
				if (ballY < 48) {
					hitWall = 1;
					System.out.println("Hit Wall");
				} else {
					hitNet = 1;
					if (ballPhase == 3) {
						ballY = 120;
					} else {
						ballY = 115;
					}
				}
				ballVelYFrac = 0;
				ballVelY = 0;
				ballLift = 0;
				ballPhase = 4;
			}
			// Bounce: the whole lift is negated and half a pixel of tenths is removed each time,
			// and each bounce is counted.
			if (ballHeight <= 0) {
				ballLift -= 2 * ballLift;
				ballLiftFrac -= 5;
				if (ballLiftFrac < 0) {
					ballLift--;
					ballLiftFrac += 10;
				}
				bounces++;
			}
			if (bounces == 1) {
				if (ballHeight <= 0) {
					// On the first landing the court width at that row is checked: row y - 58
					// clamped to 0-132, left edge from courtEdge, right edge mirrored about x 89,
					// so row 0 spans 46-132 and row 132 spans 35-143. A landing outside counts as
					// out only after a return or a wall hit.
					int row = ballY - 58;
					if (row < 0) {
						row = 0;
					}
					if (row >= courtEdge.length) {
						row = courtEdge.length - 1;
					}
					int leftEdge = courtEdge[row];
					int rightEdge = leftEdge + (86 + (46 - leftEdge << 1));
					if (ballX < leftEdge || ballX > rightEdge || ballY < 58 || ballY > 190) {
						System.out.println("Outside the court");
						if (ballReturned == 1 || hitWall == 1) {
							ballOut = 1;
						}
					}
				}
				// While the player is the server, a first bounce still on the hitter's own side
				// (player's ball past y 121, CPU's before y 116) marks the ball as not crossing,
				// unless it hit the net.
				if ((lastHitter == 0 && ballY > 121 || lastHitter == 1 && ballY < 116) && hitNet == 0 && server == 0) {
					notCrossed = 1;
					hitNet = 0;
				}
			}
			// A second clean bounce means the receiver missed; if the serve was never returned it
			// counts as an ace.
			if (bounces == 2 && notCrossed == 0 && ballOut == 0 && hitNet == 0) {
				if (ballReturned == 0) {
					System.out.println("ace!");
					ace = 1;
				}
				ballMissed = 1;
			}
			// The point is resolved only on the sixth bounce, so the ball keeps bouncing on screen
			// for a while after the deciding bounce.
			if (bounces == 6) {
				if (ballOut == 1) {
					System.out.println("BALL OUT");
					canvas.playSound(2);
				}
				if (ballMissed == 1) {
					System.out.println("BALL MISSED");
				}
				if (hitNet == 1) {
					System.out.println("HIT NET");
				}
				if (notCrossed == 1) {
					System.out.println("BALL NOT CROSS");
				}
				resolvePoint();
				gameState = 10;
			}
		}
		// Sprite size steps every 13 px of height: below 13 is 0, 13-25 is 1, 26-38 is 2, higher
		// is 3; a serve always uses size 1.
		if (ballHeight < 13) {
			ballSize = 0;
		} else if (ballHeight >= 13 && ballHeight < 26) {
			ballSize = 1;
		} else if (ballHeight >= 26 && ballHeight < 39) {
			ballSize = 2;
		} else {
			ballSize = 3;
		}
		if (serving == 1) {
			ballSize = 1;
		}
		// The spin frame cycles 0-3, one step per move.
		ballSpin++;
		ballSpinFrame = ballSpin & 3;
	}

	// Simulates the flight to find where the ball lands.
	static final void predictLanding() {
		// Only the drawn position is saved; the flight fields end at the landing spot, and
		// launchShot re-applies the shot afterwards.
		int savedDrawX = ballDrawX;
		int savedDrawY = ballDrawY;
		predicting = 1;
		// Steps until the height drops below zero; with predicting set, no net, wall, bounce or
		// scoring runs.
		while (ballHeight >= 0) {
			stepBall();
		}
		predicting = 0;
		landingX = ballX;
		landingY = ballY;
		ballDrawX = savedDrawX;
		ballDrawY = savedDrawY;
	}

	/**
	 * Inclusive on both ends: within(105, 100, 5) is 1 and within(106, 100, 5) is 0.
	 */
	static final int within(int value, int centre, int range) {
		if (value <= centre + range && value >= centre - range) {
			return 1;
		}
		return 0;
	}

	/**
	 * Only the player's serve uses the table: entries serveTarget * 4 to + 3 for the current side,
	 * so target 2 reads entries 8-11.
	 */
	static final void loadServeSpeed() {
		if (server == 0) {
			serveVelX = serveVelocities[serveSide - 1][serveTarget * 4];
			serveVelXFrac = serveVelocities[serveSide - 1][serveTarget * 4 + 1];
			serveVelY = serveVelocities[serveSide - 1][serveTarget * 4 + 2];
			serveVelYFrac = serveVelocities[serveSide - 1][serveTarget * 4 + 3];
		}
	}

	// Checks the landing spot and sets the receiver's run towards it.
	static final void aimRunner() {
		int runner = 0;
		int stepX = 0;
		int stepXFrac = 0;
		// Same court-width lookup as the bounce check in stepBall, at the predicted landing row.
		int row = landingY - 58;
		if (row < 0) {
			row = 0;
		}
		if (row >= courtEdge.length) {
			row = courtEdge.length - 1;
		}
		int leftEdge = courtEdge[row];
		int rightEdge = leftEdge + (86 + (46 - leftEdge << 1));
		// For an unreturned player serve the landing must be in the service box: y 80 or more and,
		// from side 2, between the left edge and x 93, or from side 1 between x 89 and the right
		// edge. A miss sets both goingOut and ballOut at once.
		if (ballReturned == 0 && server == 0) {
			if (serveSide == 2) {
				if (landingY < 80 || landingX < leftEdge || landingX > 93) {
					goingOut = 1;
					ballOut = 1;
					System.out.println("Ball going out (RIGHT)");
				}
			} else if (landingY < 80 || landingX < 89 || landingX > rightEdge) {
				goingOut = 1;
				ballOut = 1;
				System.out.println("Ball going out (LEFT)");
			}
		} else if (landingY < 58 || landingY > 190 || landingX < leftEdge || landingX > rightEdge) {
			goingOut = 1;
			System.out.println("Ball going out");
		}
		int speed = 0;
		// Phase 2 sends the player, aiming 10 px below the landing spot; phase 3 sends the CPU to
		// the spot itself.
		if (ballPhase == 2) {
			runner = 0;
			speed = playerSpeed;
			targetY = landingY + 10;
		} else if (ballPhase == 3) {
			speed = cpuSpeed;
			runner = 1;
			targetY = landingY;
		}
		// The target sits 5 px short of the landing x on the runner's side, so the runner stops
		// beside the ball.
		if (players[runner].x < landingX) {
			targetX = landingX - 5;
		} else {
			targetX = landingX + 5;
		}
		int dx;
		if (targetX > players[runner].x) {
			dx = targetX - players[runner].x;
		} else {
			dx = players[runner].x - targetX;
		}
		int dy;
		if (targetY > players[runner].y) {
			dy = targetY - players[runner].y;
		} else {
			dy = players[runner].y - targetY;
		}
		int stepY;
		int stepYFrac;
		// The step is the unit direction in whole pixels and tenths. With dx 30 and dy 40 the
		// length is 50, giving step x 0.6 and step y 0.8. A zero dx gives a vertical step of 1.
		if (dy > dx) {
			if (dx == 0) {
				stepY = 1;
				stepYFrac = 0;
			} else {
				int length = isqrt(dx * dx + dy * dy);
				if (length == 0) {
					length = 1;
				}
				stepX = dx / length;
				int remainderX = dx % length;
				int roundX = 0;
				// Rounds the tenths up when the leftover of the tenths division is over half the
				// length; with remainder 3 and length 7, 30/7 is 4 and 30 % 7 = 2 is not over 3,
				// so 4 tenths.
				if (remainderX * 10 % length > length >> 1) {
					roundX = 1;
				}
				stepXFrac = remainderX * 10 / length + roundX;
				stepY = dy / length;
				int remainderY = dy % length;
				int roundY = 0;
				if (remainderY * 10 % length > length >> 1) {
					roundY = 1;
				}
				stepYFrac = remainderY * 10 / length + roundY;
				if (stepXFrac >= 10) {
					stepX++;
					stepXFrac -= 10;
				}
				if (stepXFrac < 0) {
					stepX--;
					stepXFrac += 10;
				}
				if (stepYFrac >= 10) {
					stepY++;
					stepYFrac -= 10;
				}
				if (stepYFrac < 0) {
					stepY--;
					stepYFrac += 10;
				}
			}
		} else if (dx > dy) {
			if (dx == 0) {
				stepY = 1;
				stepYFrac = 0;
			} else {
				int length = isqrt(dx * dx + dy * dy);
				if (length == 0) {
					length = 1;
				}
				stepX = dx / length;
				int remainderX = dx % length;
				int roundX = 0;
				if (remainderX * 10 % length > length >> 1) {
					roundX = 1;
				}
				stepXFrac = remainderX * 10 / length + roundX;
				stepY = dy / length;
				int remainderY = dy % length;
				int roundY = 0;
				if (remainderY * 10 % length > length >> 1) {
					roundY = 1;
				}
				stepYFrac = remainderY * 10 / length + roundY;
				if (stepXFrac >= 10) {
					stepX++;
					stepXFrac -= 10;
				}
				if (stepXFrac < 0) {
					stepX--;
					stepXFrac += 10;
				}
				if (stepYFrac >= 10) {
					stepY++;
					stepYFrac -= 10;
				}
				if (stepYFrac < 0) {
					stepY--;
					stepYFrac += 10;
				}
			}
		} else {
			stepY = 1;
			stepYFrac = 0;
			stepX = 1;
			stepXFrac = 0;
		}
		// Scaled by the runner's speed with carry: steps 0.6 and 0.8 at speed 3 become 1.8 and 2.4
		// px per tick. Signs are left to movePlayer and moveCpu, which compare the position with
		// the target.
		int velX = stepX * speed;
		int velY = stepY * speed;
		int fracX = stepXFrac * speed;
		// The carry is added only when the product reaches 10, and its tens are taken off the
		// fraction, which keeps it below 10.
		int carryX = fracX / 10;
		if (fracX >= 10) {
			velX += carryX;
			fracX -= carryX * 10;
		}
		if (fracX < 0) {
			velX -= carryX;
			fracX += 10;
		}
		int fracY = stepYFrac * speed;
		int carryY = fracY / 10;
		if (fracY >= 10) {
			velY += carryY;
			fracY -= carryY * 10;
		}
		if (fracY < 0) {
			velY -= carryY;
			fracY += 10;
		}
		players[runner].speedX = velX;
		players[runner].speedXFrac = fracX;
		players[runner].speedY = velY;
		players[runner].speedYFrac = fracY;
	}

	/**
	 * Shot numbers 1-9 follow readShotKey's key grid: 1-3 deep, 4-6 mid, 7-9 short, each row going
	 * from lower to higher x. 99 is a serve and any other value plays as 7.
	 */
	static final void applyShot(int shot) {
		switch (shot) {
			case 1:
				shotDeepLeft();
				return;
			case 2:
				shotDeepCentre();
				return;
			case 3:
				shotDeepRight();
				return;
			case 4:
				shotLeft();
				return;
			case 5:
				shotCentre();
				return;
			case 6:
				shotRight();
				return;
			case 7:
				shotShortLeft();
				return;
			case 8:
				shotShortCentre();
				return;
			case 9:
				shotShortRight();
				return;
			case 99:
				shotServe();
				return;
			default:
				shotShortLeft();
				return;
		}
	}

	// Maps the pressed keypad key to a shot number 1-9, 0 when none.
	static final int readShotKey() {
		// Key slots 4-12 give shots 1-9 in order, and slots 0, 2, 3 and 1 also give 2, 4, 6 and 8;
		// when several are held the lowest shot number wins.
		if (GameCanvas.keys[4] != 0) {
			return 1;
		}
		if (GameCanvas.keys[5] == 0 && GameCanvas.keys[0] == 0) {
			if (GameCanvas.keys[6] != 0) {
				return 3;
			}
			if (GameCanvas.keys[7] == 0 && GameCanvas.keys[2] == 0) {
				if (GameCanvas.keys[8] != 0) {
					return 5;
				}
				if (GameCanvas.keys[9] == 0 && GameCanvas.keys[3] == 0) {
					if (GameCanvas.keys[10] != 0) {
						return 7;
					}
					if (GameCanvas.keys[11] == 0 && GameCanvas.keys[1] == 0) {
						if (GameCanvas.keys[12] != 0) {
							return 9;
						}
						return 0;
					}
					return 8;
				}
				return 6;
			}
			return 4;
		}
		return 2;
	}

	/**
	 * Clears points, games and sets for both sides, keeping the match wins in column 3, and
	 * refreshes the shown copy.
	 */
	static final void resetScores() {
		System.out.println("ressetting scores");
		scores[0][0] = 0;
		scores[0][2] = 0;
		scores[0][1] = 0;
		scores[1][0] = 0;
		scores[1][2] = 0;
		scores[1][1] = 0;
		System.out.println("games: " + shownScores[0][1] + " sets: " + shownScores[0][2] + " points: " + shownScores[0][0]);
		syncShownScores();
		System.out.println("games: " + shownScores[0][1] + " sets: " + shownScores[0][2] + " points: " + shownScores[0][0]);
	}

	/**
	 * Scores one point for winner (0 player, 1 CPU). Points step 0, 15, 30, 40 by adding one and
	 * snapping 1, 16 and 31; reaching 41 while the opponent is below 40 wins the game. Once both
	 * sides are at 40 or more, raw counts run on until one side leads by two. Outside practice,
	 * three games make a set and two sets a match; two match wins decide the tie.
	 */
	static final void awardPoint(int winner) {
		System.out.println("score adjust:" + scores[winner][1]);
		int setsToWin;
		// Two sets win a match in cup play.
		if (practiceMode == 0) {
			setsToWin = 2;
		} else {
			setsToWin = 9;
		}
		// deuce is a one-point flag for the announcement and is cleared on every point.
		deuce = 0;
		scores[winner][0]++;
		if (tieBreak == 0) {
			if (scores[winner][0] == 1) {
				scores[winner][0] = 15;
			} else if (scores[winner][0] == 16) {
				scores[winner][0] = 30;
			} else if (scores[winner][0] == 31) {
				scores[winner][0] = 40;
			} else if (scores[winner][0] == 41 && scores[1 - winner][0] < 40) {
				System.out.println("game won");
				scores[winner][0] = 0;
				scores[1 - winner][0] = 0;
				server = 1 - server;
				if (advanceRound != 1) {
					commentaryLine = 14;
					commentaryCountry = 1 + server;
					commentaryActive = 1;
				}
				scores[winner][1]++;
				billboardScrolling = 1;
				if (practiceMode == 0) {
					// A third game takes the set and clears both game counts; in weather 2 or 6
					// outdoors, rain starts when the winner reaches two sets.
					if (scores[winner][1] == 3) {
						System.out.println("set won");
						setWon = 1;
						lastWinner = winner;
						scores[winner][2]++;
						scores[winner][1] = 0;
						scores[1 - winner][1] = 0;
						if ((weather == 2 || weather == 6) && scores[winner][2] == 2 && surface != 2 && rainActive == 0) {
							rainActive = 1;
						}
					}
					// Two sets win the match: the match win goes into the bracket through
					// matchWins and storeMatchScores, which also clears scores, and progress is
					// saved. A second match win decides the tie; otherwise another match is
					// pending.
					if (scores[winner][2] == setsToWin) {
						System.out.println("match won");
						matchWon = 1;
						lastWinner = winner;
						scores[winner][3]++;
						roundIndex++;
						System.out.println("test p1: " + scores[0][3]);
						System.out.println("test cpu: " + scores[1][3]);
						matchWins[0][0] = scores[0][3];
						matchWins[1][0] = scores[1][3];
						storeMatchScores();
						save();
						if (scores[winner][3] == 2) {
							System.out.println("moving on");
							advanceRound = 1;
						} else {
							matchPending = 1;
						}
					}
				}
				// gameWon drives the result screen in state 11, and winnerCode records the side
				// for commentary.
				gameWon = 1;
				System.out.println("sound check");
				lastWinner = winner;
				winnerCode = 99 - winner;
				if (winnerCode == 99) {
					System.out.println("player 1 wins");
					return;
				}
				System.out.println("cpu wins");
				return;
			}
			// Both on 40 or more means deuce mode, where values past 40 are raw counts. From 40-40
			// a point gives 41-40 and advantage; equal counts snap back to 40-40 and flag deuce; a
			// two-point lead wins the game.
			if (scores[winner][0] >= 40 && scores[1 - winner][0] >= 40) {
				deuceMode = 1;
			} else {
				deuceMode = 0;
			}
			if (deuceMode == 1) {
				if (scores[winner][0] == scores[1 - winner][0]) {
					scores[1 - winner][0] = 40;
					scores[winner][0] = 40;
					deuce = 1;
				}
				if (scores[winner][0] == scores[1 - winner][0] + 1) {
					advantage = winner;
				}
				if (scores[winner][0] == scores[1 - winner][0] + 2) {
					System.out.println("game won");
					scores[winner][0] = 0;
					scores[1 - winner][0] = 0;
					scores[winner][1]++;
					server = 1 - server;
					if (practiceMode == 0) {
						if (scores[winner][1] == 3) {
							setWon = 1;
							lastWinner = winner;
							System.out.println("set won");
							scores[winner][2]++;
							scores[winner][1] = 0;
							scores[1 - winner][1] = 0;
						}
						if (scores[winner][2] == setsToWin) {
							scores[winner][1] = 0;
							scores[winner][2] = 0;
							scores[winner][3]++;
							matchWon = 1;
							lastWinner = winner;
							roundIndex++;
							matchWins[0][0] = scores[0][3];
							matchWins[1][0] = scores[1][3];
							storeMatchScores();
							save();
							if (scores[winner][3] == 2) {
								System.out.println("moving on");
								advanceRound = 1;
							} else {
								matchPending = 1;
							}
						}
					}
					gameWon = 1;
					lastWinner = winner;
					winnerCode = 99 - winner;
					scores[winner][0] = 0;
					scores[1 - winner][0] = 0;
					deuceMode = 0;
				}
			}
		}
	}

	/**
	 * Deep centre. The y speed is chosen by the hitter's row, positive when the CPU hits (phase 2)
	 * and negative when the player does; a hitter farther back sends a faster ball, 2.9 px per
	 * tick from CPU row 0 and 5.1 from row 2. No sideways speed, lift 3.7, starting 5 px up at the
	 * launch point.
	 */
	static final void shotDeepCentre() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 9;
			} else if (cpuRow == 1) {
				ballVelY = 4;
				ballVelYFrac = 5;
			} else {
				ballVelY = 5;
				ballVelYFrac = 1;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 4;
		} else if (playerRow == 1) {
			ballVelY = -3;
			ballVelYFrac = 2;
		} else {
			ballVelY = -3;
			ballVelYFrac = 8;
		}
		ballVelX = 0;
		ballVelXFrac = 0;
		ballLift = 3;
		ballLiftFrac = 7;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Short centre: slower y speeds (2.4-2.8 from the CPU, 1.3-1.9 from the player) and a higher
	 * lift of 4.7.
	 */
	static final void shotShortCentre() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 4;
			} else if (cpuRow == 1) {
				ballVelY = 2;
				ballVelYFrac = 7;
			} else {
				ballVelY = 2;
				ballVelYFrac = 8;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 3;
		} else if (playerRow == 1) {
			ballVelY = -1;
			ballVelYFrac = 5;
		} else {
			ballVelY = -1;
			ballVelYFrac = 9;
		}
		ballLift = 4;
		ballLiftFrac = 7;
		ballVelX = 0;
		ballVelXFrac = 0;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Centre: y speeds between the deep and short shots (2.7-4.8 from the CPU) with lift 3.9.
	 */
	static final void shotCentre() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 7;
			} else if (cpuRow == 1) {
				ballVelY = 3;
				ballVelYFrac = 8;
			} else {
				ballVelY = 4;
				ballVelYFrac = 8;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 7;
		} else if (playerRow == 1) {
			ballVelY = -3;
			ballVelYFrac = 4;
		} else {
			ballVelY = -3;
			ballVelYFrac = 7;
		}
		ballLift = 3;
		ballLiftFrac = 9;
		ballVelX = 0;
		ballVelXFrac = 0;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Deep left: deep y speeds with a sideways 3.4 px per tick toward lower x for both hitters,
	 * and lift 3.0.
	 */
	static final void shotDeepLeft() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 9;
			} else if (cpuRow == 1) {
				ballVelY = 4;
				ballVelYFrac = 5;
			} else {
				ballVelY = 5;
				ballVelYFrac = 1;
			}
			ballVelX = -3;
			ballVelXFrac = 4;
		} else {
			if (playerRow == 0) {
				ballVelY = -1;
				ballVelYFrac = 7;
			} else if (playerRow == 1) {
				ballVelY = -2;
				ballVelYFrac = 9;
			} else {
				ballVelY = -5;
				ballVelYFrac = 1;
			}
			ballVelX = -3;
			ballVelXFrac = 4;
		}
		ballLift = 3;
		ballLiftFrac = 0;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Short left: short y speeds, 1.3 px per tick toward lower x, lift 4.7.
	 */
	static final void shotShortLeft() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 4;
			} else if (cpuRow == 1) {
				ballVelY = 2;
				ballVelYFrac = 7;
			} else {
				ballVelY = 2;
				ballVelYFrac = 7;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 4;
		} else if (playerRow == 1) {
			ballVelY = -1;
			ballVelYFrac = 7;
		} else {
			ballVelY = -1;
			ballVelYFrac = 9;
		}
		ballLift = 4;
		ballLiftFrac = 7;
		ballVelX = -1;
		ballVelXFrac = 3;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Left: mid y speeds, 1.5 px per tick toward lower x, lift 3.9.
	 */
	static final void shotLeft() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 9;
			} else if (cpuRow == 1) {
				ballVelY = 4;
				ballVelYFrac = 1;
			} else {
				ballVelY = 4;
				ballVelYFrac = 8;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 4;
		} else if (playerRow == 1) {
			ballVelY = -3;
			ballVelYFrac = 2;
		} else {
			ballVelY = -3;
			ballVelYFrac = 9;
		}
		ballLift = 3;
		ballLiftFrac = 9;
		ballVelX = -1;
		ballVelXFrac = 5;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Deep right: deep y speeds, 3.4 px per tick toward higher x, lift 3.5.
	 */
	static final void shotDeepRight() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 9;
			} else if (cpuRow == 1) {
				ballVelY = 4;
				ballVelYFrac = 5;
			} else {
				ballVelY = 5;
				ballVelYFrac = 1;
			}
			ballVelX = 3;
			ballVelXFrac = 4;
		} else {
			if (playerRow == 0) {
				ballVelY = -1;
				ballVelYFrac = 7;
			} else if (playerRow == 1) {
				ballVelY = -2;
				ballVelYFrac = 9;
			} else {
				ballVelY = -5;
				ballVelYFrac = 1;
			}
			ballVelX = 3;
			ballVelXFrac = 4;
		}
		ballLift = 3;
		ballLiftFrac = 5;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Short right: short y speeds, 1.3 px per tick toward higher x, lift 4.7.
	 */
	static final void shotShortRight() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 4;
			} else if (cpuRow == 1) {
				ballVelY = 2;
				ballVelYFrac = 7;
			} else {
				ballVelY = 2;
				ballVelYFrac = 8;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 4;
		} else if (playerRow == 1) {
			ballVelY = -1;
			ballVelYFrac = 7;
		} else {
			ballVelY = -1;
			ballVelYFrac = 9;
		}
		ballLift = 4;
		ballLiftFrac = 7;
		ballVelX = 1;
		ballVelXFrac = 3;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Right: mid y speeds, 1.5 px per tick toward higher x, lift 3.9.
	 */
	static final void shotRight() {
		ballInFlight = 1;
		if (ballPhase == 2) {
			if (cpuRow == 0) {
				ballVelY = 2;
				ballVelYFrac = 9;
			} else if (cpuRow == 1) {
				ballVelY = 4;
				ballVelYFrac = 1;
			} else {
				ballVelY = 4;
				ballVelYFrac = 8;
			}
		} else if (playerRow == 0) {
			ballVelY = -1;
			ballVelYFrac = 4;
		} else if (playerRow == 1) {
			ballVelY = -3;
			ballVelYFrac = 2;
		} else {
			ballVelY = -3;
			ballVelYFrac = 9;
		}
		ballLift = 3;
		ballLiftFrac = 9;
		ballVelX = 1;
		ballVelXFrac = 5;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 5;
		ballHeightFrac = 0;
	}

	/**
	 * Serve launch from 35 px up with no lift, so the ball only drops under gravity; serveSide 1
	 * flips the sideways sign.
	 */
	static final void shotServe() {
		ballInFlight = 1;
		int side = 1;
		if (serveSide == 1) {
			side = -1;
		}
		// CPU serve (phase 2): a fixed 4.6 px per tick sideways and 8.8 toward the player.
		if (ballPhase == 2) {
			ballVelX = side * 4;
			ballVelY = 8;
			ballVelXFrac = 6;
			ballVelYFrac = 8;
		} else {
			// Player serve: table speed toward the CPU with serveError taken off the y tenths.
			// serveVelY 5 and tenths 5 with serveError -7 give tenths 12, which carries to -4 and
			// 2, that is 4.2 px per tick instead of 5.5; a negative result borrows 10 tenths and
			// lowers the whole part by 2.
			ballVelX = -serveVelX * side;
			ballVelY = -serveVelY;
			ballVelXFrac = serveVelXFrac;
			ballVelYFrac = serveVelYFrac - serveError;
			if (ballVelYFrac >= 10) {
				ballVelYFrac -= 10;
				ballVelY++;
				System.out.println("up!!!");
			} else if (ballVelYFrac < 0) {
				ballVelYFrac += 10;
				ballVelY -= 2;
				System.out.println("down!!!");
			}
		}
		ballLift = 0;
		ballLiftFrac = 0;
		ballX = launchX;
		ballY = launchY;
		ballHeight = 35;
		ballHeightFrac = 0;
	}

	/**
	 * Rebuilds playerName from nameLetters through letterCodes. cheatEnabled ends at 1 only when
	 * the name has at least five letters and the first five match the cheatCode table; an empty
	 * name leaves it unchanged.
	 */
	final void buildPlayerName() {
		int length = nameLength;
		int matched = 0;
		int[] cheatCode = {65, 87, 90, 83, 69};
		if (playerName != null) {
			playerName = "";
			System.gc();
		}
		for (int index = 0; index < length; index++) {
			if (index < 5 && nameLetters[index] + 65 == cheatCode[index]) {
				matched++;
			}
			playerName = playerName + (char) letterCodes[nameLetters[index]];
			if (matched == 5) {
				cheatEnabled = 1;
				System.out.println("Cheat Enabled!");
			} else {
				cheatEnabled = 0;
			}
		}
	}

	/**
	 * Three screens by summaryMode: 3 confirms the entered name, 666 asks whether to restart the
	 * saved cup, and 4, or a pending match, previews the next match with both sides' details.
	 */
	final void drawSummary() {
		if (summaryMode == 3) {
			if (GameCanvas.keys[16] != 0) {
				resetNameEntry();
				gameState = 3;
				menuState = 1;
			}
			// Confirming builds the name string and opens the bracket; key slot 16 returns to
			// letter entry with a cleared name.
			if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
				buildPlayerName();
				gameState = 4;
				canvas.fullRedraw = 1;
			}
			drawBackground();
			drawBottomBar();
			canvas.fillRect(92, 33, 54, 45, -1);
			canvas.blitRegion(courts[surface], 93, 34, 52, 43, 39, 48, 0);
			canvas.blitRegion(flags, 108, 87, 25, 17, playerCountry * 25, 0, 0);
			canvas.drawImage(playerPortrait, 107, 39);
			int nameWidth = 0;
			for (int index = 0; index < nameLength; index++) {
				nameWidth += bigGlyphs[nameLetters[index]][2];
			}
			// The name is centred by summing glyph widths, so a total of 90 starts it at x 75.
			int letterX = 240 - nameWidth >> 1;
			for (int index = 0; index < nameLength; index++) {
				int letter = nameLetters[index];
				int glyphX = bigGlyphs[letter][0];
				int glyphY = bigGlyphs[letter][1];
				int glyphWidth = bigGlyphs[letter][2];
				canvas.drawRegion(bigFont, letterX, 114, glyphWidth, 15, glyphX, glyphY, 0);
				letterX += glyphWidth;
			}
			drawText(Text.softKeys[0], 2, 310, 0, 2);
			drawText(Text.softKeys[1], 238, 310, 2, 2);
			return;
		}
		if (summaryMode != 4 && matchPending != 1) {
			if (summaryMode == 666) {
				if (GameCanvas.keys[19] != 0 || GameCanvas.keys[20] != 0) {
					resetChoice = 1 - resetChoice;
				}
				if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
					// The second option restarts the cup through resetCup, which clears hasSave so
					// flag selection shows next; the first returns to the main menu.
					if (resetChoice == 1) {
						resetCup();
					} else {
						gameState = 1;
						menuState = 666;
						canvas.fullRedraw = 1;
					}
				}
				if (GameCanvas.keys[16] != 0) {
					gameState = 1;
					menuState = 666;
					canvas.fullRedraw = 1;
				}
				drawBackground();
				drawText(Text.promptLines[2], 1, 43, 1, 1);
				drawText(Text.promptLines[3], 1, 83, 1, 2);
				drawText(Text.promptLines[4], 1, 94, 1, 2);
				drawText(Text.yesNo[0], 1, 137, 1, 1);
				drawText(Text.yesNo[1], 1, 157, 1, 1);
				drawText(Text.promptLines[0], 2, 310, 0, 2);
				drawText(Text.promptLines[1], 238, 310, 2, 2);
				canvas.drawRegion(menuCursor, 125 + (textWidth(Text.yesNo[resetChoice], 1) >> 1), 137 + resetChoice * 20, 9, 9, 9, 0, 0);
			}
			return;
		}
		// Match preview: the surface rotates by round (cupRound % 3) and the view resets to the
		// 240x320 screen. Key slots 23 and 17 start the match and 16 returns to the bracket.
		shownRound = roundIndex;
		surface = cupRound % 3;
		canvas.setBounds(0, 0, 240, 320);
		canvas.scrollTo(0, 0, 0);
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			gameState = 999;
			canvas.stopMusic();
			canvas.fullRedraw = 1;
			matchPending = 0;
		}
		if (GameCanvas.keys[16] != 0) {
			gameState = 4;
			canvas.fullRedraw = 1;
		}
		drawBackground();
		canvas.fillRect(182, 4, 54, 45, -1);
		canvas.blitRegion(courts[surface], 183, 5, 52, 43, 39, 48, 0);
		canvas.drawImage(opponentPortrait, 203, 10);
		drawText(Text.opponentNames[opponentCountry][roundIndex], 5, 7, 0, 1);
		canvas.drawRegion(flags, 5, 26, 25, 17, opponentCountry * 25, 0, 0);
		if (scores[1][3] == 0) {
			drawText(Text.winsLines[0], 5, 47, 0, 2);
		}
		if (scores[1][3] == 1) {
			drawText(Text.winsLines[1], 5, 47, 0, 2);
		}
		if (scores[1][3] == 2) {
			drawText(Text.winsLines[2], 5, 47, 0, 2);
		}
		if (shownRound == 0) {
			drawText(Text.roundNames[0], 0, 125, 1, 2);
		}
		if (shownRound == 1) {
			drawText(Text.roundNames[1], 0, 125, 1, 2);
		}
		if (shownRound == 2) {
			drawText(Text.roundNames[2], 0, 125, 1, 2);
		}
		drawText(Text.surfaceNames[surface], 0, 141, 1, 2);
		if (weather > 6) {
			weather = 6;
		}
		if (surface != 2) {
			drawText(Text.weatherNames[weather], 0, 157, 1, 2);
		}
		drawText(Text.teamLines[opponentCountry], 0, 173, 1, 2);
		canvas.fillRect(182, 261, 54, 45, -1);
		canvas.blitRegion(courts[surface], 183, 262, 52, 43, 39, 48, 0);
		canvas.drawImage(playerPortrait, 203, 267);
		drawText(playerName, 5, 253, 0, 1);
		canvas.drawRegion(flags, 5, 272, 25, 17, playerCountry * 25, 0, 0);
		if (scores[0][3] == 0) {
			drawText(Text.winsLines[0], 5, 293, 0, 2);
		}
		if (scores[0][3] == 1) {
			drawText(Text.winsLines[1], 5, 293, 0, 2);
		}
		if (scores[0][3] == 2) {
			drawText(Text.winsLines[2], 5, 293, 0, 2);
		}
		drawBottomBar();
		drawText(Text.softKeys[0], 2, 310, 0, 2);
		drawText(Text.softKeys[1], 238, 310, 2, 2);
	}

	/**
	 * Switches to state 8 only around the repaint, so a paint during the call shows updateGame's
	 * loading screen, then restores the real state.
	 */
	final void showLoading() {
		int previousState = gameState;
		gameState = 8;
		canvas.repaintNow();
		gameState = previousState;
	}

	/**
	 * Up and down key slots step the index, clamped to the item count. On the main menu without a
	 * save, item 0, which continueCup serves, is skipped.
	 */
	final void moveMenuCursor() {
		if (GameCanvas.keys[19] != 0) {
			menuIndex--;
		}
		if (GameCanvas.keys[20] != 0) {
			menuIndex++;
		}
		if (menuIndex < 0) {
			menuIndex = 0;
		}
		if (menuIndex > menuItemCount - 1) {
			menuIndex = menuItemCount - 1;
		}
		if (menuState == 666 && menuIndex == 0 && hasSave == 0 && !paused) {
			menuIndex = 1;
		}
	}

	/**
	 * First-run setup: reads the save, falling back to defaults without one, loads art, music and
	 * sounds, builds the court-edge table and serve targets, then moves to the front end.
	 */
	final void initGame() {
		load();
		if (savedFlag != 1) {
			hasSave = 0;
			soundEnabled = 1;
		}
		loadResources();
		canvas.loadMusic("/S/tune");
		canvas.loadSounds();
		// The left edge narrows by 1 px every 12 rows: row 0 gives 46, row 7 gives 45 and row 132
		// gives 35.
		for (int row = 0; row < 133; row++) {
			courtEdge[row] = 46 - (5 + row) / 12;
		}
		// Serve target x positions 10 px apart: 92-132 for serveSide 1 and 47-87 for side 2.
		for (int target = 0; target < 5; target++) {
			serveTargets[0][target] = 92 + 10 * target;
			serveTargets[1][target] = 47 + 10 * target;
		}
		gameState = 1;
	}

	/**
	 * Loads the bracket-screen art once, puts the cursor on the first item and starts the theme.
	 */
	final void initFrontEnd() {
		System.out.println("init fe");
		if (frontEndLoaded == 0) {
			bracketMap = canvas.loadImage(bracketMap, "/FE/LBMap");
			billboards = canvas.loadImage(billboards, "/FE/billboards");
			frontEndLoaded = 1;
		}
		menuIndex = 0;
		System.out.println("play theme");
		canvas.playMusic(0);
	}

	/**
	 * Builds a new bracket the first time (bracketReady 0) and saves it, or reloads the saved one
	 * when continuing; then restores the player's wins in the current tie from their latest slot.
	 */
	final void initLeaderboard() {
		introShown = 0;
		canvas.setBounds(0, 0, 1250, 1000);
		int country = 0;
		if (bracketReady == 0) {
			System.out.println("Initilising LeaderBoard!");
			// The first round pairs country 2s with 2s + 1 in slot s, swapped so the player is
			// always in column 2; for example player 5 sits in slot 2 facing country 4. Slots are
			// 100 px apart vertically.
			for (int slot = 0; slot < 8; slot++) {
				bracket[slot][0] = 0;
				bracket[slot][1] = slot;
				bracket[slot][2] = country;
				bracket[slot][3] = country + 1;
				bracket[slot][8] = 42;
				bracket[slot][9] = 130 + slot * 52 + slot * 48;
				bracket[slot][5] = 0;
				bracket[slot][6] = 0;
				if (country + 1 == playerCountry) {
					bracket[slot][2] = country + 1;
					bracket[slot][3] = country;
				}
				bracketProgress[0] = slot;
				country += 2;
			}
			// Later rounds start empty (999) at x 319, 596 and 873, placed between the ties that
			// feed them.
			for (int slot = 8; slot < 12; slot++) {
				bracket[slot][0] = 1;
				bracket[slot][1] = slot;
				bracket[slot][8] = 319;
				bracket[slot][9] = 130 + (slot - 8) * 52 + (slot - 8) * 138 + 45;
				bracket[slot][2] = 999;
				bracket[slot][3] = 999;
				bracket[slot][5] = 0;
				bracket[slot][6] = 0;
			}
			for (int slot = 12; slot < 14; slot++) {
				bracket[slot][0] = 2;
				bracket[slot][1] = slot;
				bracket[slot][8] = 596;
				bracket[slot][9] = 130 + (slot - 12) * 52 + (slot - 12) * 360 + 135;
				bracket[slot][2] = 999;
				bracket[slot][3] = 999;
				bracket[slot][5] = 0;
				bracket[slot][6] = 0;
			}
			bracket[14][0] = 3;
			bracket[14][1] = 0;
			bracket[14][8] = 873;
			bracket[14][9] = 487;
			bracket[14][2] = 999;
			bracket[14][3] = 999;
			bracket[14][5] = 0;
			bracket[14][6] = 0;
			canvas.scrollTo(0, 0, 1);
			// The first opponent is the paired neighbour: +1 for an even country index, -1 for
			// odd.
			int step = 1;
			if (playerCountry % 2 == 1) {
				step = -1;
			}
			opponentCountry = playerCountry + step;
			hasSave = 1;
			save();
			bracketReady = 1;
			loadBracket = 0;
		}
		if (loadBracket == 1) {
			System.out.println("Loading Existing Leaderboard");
			load();
			loadBracket = 0;
		}
		// The last slot holding the player in column 2 is the latest tie reached, so its wins
		// become the current match-win counts.
		for (int slot = 0; slot < 15; slot++) {
			if (bracket[slot][2] == playerCountry) {
				selectedSlot = slot;
				scores[0][3] = bracket[slot][5];
				scores[1][3] = bracket[slot][6];
			}
		}
		selectedRound = cupRound;
	}

	/**
	 * Writes matchWins into the player's latest slot, then clears points, games and sets.
	 */
	static final void storeMatchScores() {
		int playerSlot = 0;
		for (int slot = 0; slot < 15; slot++) {
			if (bracket[slot][2] == playerCountry) {
				playerSlot = slot;
			}
		}
		System.out.println("adding matchscores.... ( new ): " + playerSlot);
		bracket[playerSlot][5] = matchWins[0][0];
		bracket[playerSlot][6] = matchWins[1][0];
		resetScores();
	}

	/**
	 * Settles the other ties of the round just finished and fills the next round. Other ties get a
	 * random winner and scores from a fixed list, while the player's tie takes matchWins. Winners
	 * of slots 2k and 2k+1 meet in the next round, with the player moved to column 2 and the
	 * opponent taken from column 3. Saves afterwards.
	 */
	final void updateLeaderboard() {
		int resultIndex = 0;
		System.out.println("Updating Leaderboard: " + cupRound);
		if (cupRound == 1) {
			System.out.println("FIRST ROUND SCORES");
			int[] results = {2, 0, 2, 1, 2, 1, 2, 1, 2, 0, 2, 1, 2, 1, 2, 0};
			int[] winners = new int[8];
			for (int slot = 0; slot < 8; slot++) {
				int pick = abs(random() & 1);
				if (bracket[slot][2] == playerCountry) {
					System.out.println("i: " + slot);
					bracket[slot][5] = matchWins[0][0];
					bracket[slot][6] = matchWins[1][0];
					winners[slot] = playerCountry;
					bracketProgress[1] = slot + slot / 2;
					selectedSlot = bracketProgress[1] + 8;
					selectedRound = 1;
				} else {
					// pick 0 or 1 chooses the winning column; the winner gets the first score of
					// the pair, always 2, and the loser the second.
					int winner = bracket[slot][pick + 2];
					bracket[slot][pick + 5] = results[resultIndex];
					bracket[slot][6 - pick] = results[resultIndex + 1];
					winners[slot] = winner;
				}
				resultIndex += 2;
			}
			int winnerIndex = 0;
			for (int slot = 8; slot < 12; slot++) {
				bracket[slot][2] = winners[winnerIndex];
				bracket[slot][3] = winners[winnerIndex + 1];
				if (bracket[slot][3] == playerCountry) {
					int swap = bracket[slot][2];
					bracket[slot][2] = bracket[slot][3];
					bracket[slot][3] = swap;
				}
				if (bracket[slot][2] == playerCountry) {
					opponentCountry = bracket[slot][3];
					System.out.println("Oppositon chosen: " + opponentCountry);
				}
				winnerIndex += 2;
			}
			System.out.println("Saving leaderboard");
			save();
		}
		if (cupRound == 2) {
			System.out.println("QUARTER FINALS SCORES");
			int[] results = {2, 0, 2, 1, 2, 1, 2, 0};
			int[] winners = new int[4];
			for (int slot = 8; slot < 12; slot++) {
				int pick = abs(random() & 1);
				if (bracket[slot][2] == playerCountry) {
					System.out.println("Player at: " + slot);
					bracket[slot][5] = matchWins[0][0];
					bracket[slot][6] = matchWins[1][0];
					winners[slot - 8] = playerCountry;
					bracketProgress[2] = slot + slot / 2;
					selectedSlot = bracketProgress[2] + 12;
					selectedRound = 1;
				} else {
					int winner = bracket[slot][pick + 2];
					bracket[slot][pick + 5] = results[resultIndex];
					bracket[slot][6 - pick] = results[resultIndex + 1];
					winners[slot - 8] = winner;
				}
				resultIndex += 2;
			}
			int winnerIndex = 0;
			for (int slot = 12; slot < 14; slot++) {
				bracket[slot][2] = winners[winnerIndex];
				bracket[slot][3] = winners[winnerIndex + 1];
				if (bracket[slot][3] == playerCountry) {
					int swap = bracket[slot][2];
					bracket[slot][2] = bracket[slot][3];
					bracket[slot][3] = swap;
				}
				if (bracket[slot][2] == playerCountry) {
					opponentCountry = bracket[slot][3];
					System.out.println("Oppositon chosen: " + opponentCountry);
				}
				winnerIndex += 2;
			}
			System.out.println("Saving leaderboard");
			save();
		}
		// Final round: both semi-finals settle here (the player's with real wins, the other 2-1),
		// and slot 14 receives the two finalists.
		if (cupRound == 3) {
			System.out.println("FINAL SCORES");
			random();
			int[] finalists = new int[2];
			for (int slot = 12; slot < 14; slot++) {
				int pick = abs(random() & 1);
				if (bracket[slot][2] == playerCountry) {
					bracket[slot][5] = matchWins[0][0];
					bracket[slot][6] = matchWins[1][0];
					finalists[slot - 12] = playerCountry;
					bracketProgress[2] = slot + slot / 2;
					selectedSlot = bracketProgress[2] + 12;
					selectedRound = 1;
				} else {
					int winner = bracket[slot][pick + 2];
					bracket[slot][pick + 5] = 2;
					bracket[slot][6 - pick] = 1;
					finalists[slot - 12] = winner;
				}
			}
			bracket[14][2] = finalists[0];
			bracket[14][3] = finalists[1];
			if (bracket[14][3] == playerCountry) {
				int swap = bracket[14][2];
				bracket[14][2] = bracket[14][3];
				bracket[14][3] = swap;
			}
			opponentCountry = bracket[14][3];
			System.out.println("Saving leaderboard");
			save();
		}
		// After the final there is no next tie to prepare.
		if (cupRound == 4) {
			return;
		}
		resetPoint();
		System.out.println("6610");
	}

	/**
	 * Flattens the bracket, progress, name and settings into saveData in the fixed order load
	 * reads back, then writes it out.
	 */
	static final void save() {
		int pos = 0;
		System.out.println("Saving.....");
		for (int slot = 0; slot < 15; slot++) {
			for (int field = 0; field < 10; field++) {
				saveData[pos] = bracket[slot][field];
				pos++;
			}
		}
		for (int index = 0; index < 4; index++) {
			saveData[pos] = bracketProgress[index];
			pos++;
		}
		for (int index = 0; index < 8; index++) {
			saveData[pos] = nameLetters[index];
			pos++;
		}
		saveData[pos++] = soundEnabled;
		saveData[pos++] = opponentCountry;
		saveData[pos++] = playerCountry;
		saveData[pos++] = roundIndex;
		saveData[pos++] = hasSave;
		// Constant 1 marks the record as written; load reads it into savedFlag.
		saveData[pos++] = 1;
		saveData[pos++] = nameLength;
		saveData[pos++] = cupRound;
		saveData[pos++] = savedScores[0][0];
		saveData[pos++] = savedScores[0][1];
		saveData[pos++] = savedScores[0][2];
		saveData[pos++] = savedScores[1][0];
		saveData[pos++] = savedScores[1][1];
		saveData[pos++] = savedScores[1][2];
		saveData[pos] = server;
		writeSaveData();
		System.out.println("saving data: " + playerCountry);
		System.out.println("writeData end2: " + saveData[163]);
	}

	/**
	 * Replaces the whole store: delete, reopen with create, and write the 177 ints as a big-endian
	 * byte record. On a fresh store setRecord(1) fails and addRecord creates the record, which a
	 * new MIDP store numbers 1.
	 */
	static final void writeSaveData() {
		System.out.println("WriteSaveData: 6416");
		try {
			RecordStore.deleteRecordStore("DavisCup");
		} catch (RecordStoreException ex) {
			System.out.println("buggered: 6527");
		}
		try {
			byte[] bytes;
			try {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(byteStream);
				for (int index = 0; index < 177; index++) {
					out.writeInt(saveData[index]);
				}
				bytes = byteStream.toByteArray();
				out.close();
			} catch (IOException ex) {
				// A stream failure becomes a RecordStoreException so the outer handler logs it and
				// gives up.
				throw new RecordStoreException();
			}
			try {
				recordStore = RecordStore.openRecordStore("DavisCup", true);
			} catch (RecordStoreException ex) {
				System.out.println("buggered: 6566");
			}
			try {
				recordStore.setRecord(1, bytes, 0, bytes.length);
			} catch (RecordStoreException ex) {
				recordStore.addRecord(bytes, 0, bytes.length);
			}
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ex) {
					System.out.println("buggered: 6591");
				}
				recordStore = null;
			}
			return;
		} catch (RecordStoreException ex) {
			System.out.println("buggered: 6599");
			return;
		}
	}

	/**
	 * Reads record 1 into saveData; when the store has no record the exception is logged and
	 * saveData keeps what it held, which load zeroes first.
	 */
	static final void readSaveData() {
		System.out.println("Read Save Data");
		try {
			recordStore = RecordStore.openRecordStore("DavisCup", true);
			byte[] record = recordStore.getRecord(1);
			if (record != null) {
				try {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
					DataInputStream in = new DataInputStream(byteStream);
					for (int index = 0; index < 177; index++) {
						saveData[index] = in.readInt();
					}
				} catch (IOException ex) {
					System.out.println("buggered: 6542 " + ex);
				}
			}
		} catch (RecordStoreException ex) {
			System.out.println("buggered: 6551");
		}
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {
				System.out.println("buggered: 6565");
			}
			recordStore = null;
		}
	}

	/**
	 * Restores everything save wrote. saveData is zeroed first, so without a record every field
	 * loads as 0, including savedFlag, which initGame takes as no save.
	 */
	final void load() {
		int pos = 0;
		for (int index = 0; index < 177; index++) {
			saveData[index] = 0;
		}
		soundEnabled = 1;
		System.out.println("Loading.....");
		readSaveData();
		// This search reads the bracket before the saved fields overwrite it.
		for (int slot = 0; slot < 15; slot++) {
			if (bracket[slot][2] == playerCountry || bracket[slot][3] == playerCountry) {
				selectedSlot = slot;
			}
			for (int field = 0; field < 10; field++) {
				bracket[slot][field] = saveData[pos];
				pos++;
			}
		}
		for (int index = 0; index < 4; index++) {
			bracketProgress[index] = saveData[pos];
			pos++;
		}
		for (int index = 0; index < 8; index++) {
			nameLetters[index] = saveData[pos];
			pos++;
		}
		roundIndex = 999;
		soundEnabled = saveData[pos++];
		opponentCountry = saveData[pos++];
		playerCountry = saveData[pos++];
		roundIndex = saveData[pos++];
		hasSave = saveData[pos++];
		savedFlag = saveData[pos++];
		nameLength = saveData[pos++];
		cupRound = saveData[pos++];
		savedScores[0][0] = saveData[pos++];
		savedScores[0][1] = saveData[pos++];
		savedScores[0][2] = saveData[pos++];
		savedScores[1][0] = saveData[pos++];
		savedScores[1][1] = saveData[pos++];
		savedScores[1][2] = saveData[pos++];
		server = saveData[pos];
		System.out.println("Done Loading ( flag choice ): " + playerCountry);
	}

	/**
	 * Reloads the name-screen sprites and recolours them for the chosen country, then sets the
	 * default name.
	 */
	final void initNameEntry() {
		portraitRunLeft = canvas.loadSprite(portraitRunLeft, "/A/CPURunLeft");
		portraitRunRight = canvas.loadSprite(portraitRunRight, "/A/CPURunRight");
		portraitForehand = canvas.loadSprite(portraitForehand, "/A/CPUForehand");
		portraitRunLeft = canvas.tintSprite(portraitRunLeft, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		portraitRunRight = canvas.tintSprite(portraitRunRight, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		portraitForehand = canvas.tintSprite(portraitForehand, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		System.out.println("Initislising Name entry screen!");
		clearName();
	}

	/**
	 * Starts the cup over: no save, bracket rebuilt on the next visit, all scores and saved scores
	 * cleared, round 0.
	 */
	final void resetCup() {
		if (playerName.length() > 0) {
			playerName = "";
		}
		hasSave = 0;
		bracketReady = 0;
		resetScores();
		quitChoice = 0;
		resetChoice = 1;
		cupRound = 0;
		roundIndex = 0;
		System.out.println("RESETTING...");
		savedScores[0][0] = 0;
		savedScores[0][1] = 0;
		savedScores[0][2] = 0;
		savedScores[1][0] = 0;
		savedScores[1][1] = 0;
		savedScores[1][2] = 0;
	}

	/**
	 * Main menu of five items whose index becomes menuState 0-4 on key slot 23; item 0 is only
	 * drawn when a save exists.
	 */
	final void mainMenu() {
		canvas.setBounds(0, 0, 240, 320);
		optionsAction = 0;
		menuItemCount = 5;
		moveMenuCursor();
		if (GameCanvas.keys[23] != 0) {
			lastMainMenuIndex = menuIndex;
			switch (menuIndex) {
				case 0:
					menuState = 0;
					menuIndex = 0;
					break;
				case 1:
					menuState = 1;
					menuIndex = 1;
					break;
				case 2:
					menuState = 2;
					menuIndex = 2;
					break;
				case 3:
					menuState = 3;
					menuIndex = 3;
					break;
				case 4:
					menuState = 4;
					menuIndex = 4;
					break;
				default:
					break;
			}
		}
		drawBackground();
		canvas.drawImage(title, 0, 42);
		if (hasSave == 1) {
			drawText(Text.mainItems[0], 10, 54, 0, 1);
		}
		drawText(Text.mainItems[1], 10, 74, 0, 1);
		drawText(Text.mainItems[2], 10, 94, 0, 1);
		drawText(Text.mainItems[3], 10, 114, 0, 1);
		drawText(Text.mainItems[4], 10, 134, 0, 1);
		// The cursor sits 5 px after the item text, which starts at x 10; rows are 20 px apart.
		canvas.drawRegion(menuCursor, 15 + textWidth(Text.mainItems[menuIndex], 1), 58 + menuIndex * 20, 9, 9, 9, 0, 0);
		// Options and quit open with their first item selected.
		if (menuState == 4 || menuState == 3) {
			menuIndex = 0;
		}
	}

	/**
	 * Continue: loads the save, rebuilds the name string, recolours the portrait and opens the
	 * bracket; loadBracket makes initLeaderboard reload rather than rebuild.
	 */
	final void continueCup() {
		gameState = 4;
		loadBracket = 1;
		bracketReady = 1;
		load();
		buildPlayerName();
		commentaryLine = 14;
		playerPortrait = canvas.tintSprite(playerPortrait, countryPalettes[playerCountry][0], countryPalettes[playerCountry][1]);
		canvas.fullRedraw = 1;
	}

	/**
	 * Country selection, replaced by the restart prompt when a save exists. Left and right step
	 * through 16 countries with wrap-around; confirming clears the name and cup and goes to name
	 * entry.
	 */
	final void selectFlag() {
		if (hasSave == 1) {
			summaryMode = 666;
			drawSummary();
			return;
		}
		int direction = 0;
		if (GameCanvas.keys[21] != 0) {
			direction = -1;
			flagShown = 0;
		}
		if (GameCanvas.keys[22] != 0) {
			direction = 1;
			flagShown = 0;
		}
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			clearName();
			resetCup();
			gameState = 3;
			canvas.fullRedraw = 1;
		}
		if (GameCanvas.keys[16] != 0) {
			menuState = 666;
			menuIndex = 0;
		}
		// The portrait is recoloured only when the choice changes, tracked by flagShown.
		if (flagShown == 0) {
			int next = playerCountry + direction;
			if (next < 0) {
				next = 15;
			}
			if (next > 15) {
				next = 0;
			}
			playerPortrait = canvas.tintSprite(playerPortrait, countryPalettes[next][0], countryPalettes[next][1]);
			playerCountry = next;
			canvas.sampleMemory(15);
			flagShown = 1;
		}
		drawBackground();
		drawBottomBar();
		canvas.fillRect(93, 84, 54, 45, -1);
		drawText(Text.flagTitle, 10, 5, 1, 1);
		drawText(Text.flagSubtitle, 10, 25, 1, 1);
		// The flag strip is 16 flags of 25 px (400 px); it is shifted so the chosen flag sits in
		// the frame at x 107, with copies 400 px to either side for the wrap. Country 15 gives x
		// -268 and a copy at 132.
		int flagX = 107 - playerCountry * 25;
		int wrapX = flagX + 400;
		canvas.drawImage(flags, flagX, 148);
		if (wrapX < 240) {
			canvas.drawImage(flags, wrapX, 148);
		}
		if (flagX > 0) {
			canvas.drawImage(flags, flagX - 400, 148);
		}
		canvas.drawRect(107, 148, 25, 17, -256);
		canvas.blitRegion(courts[1], 94, 85, 52, 43, 39, 48, 0);
		canvas.drawImage(playerPortrait, 113, 89);
		drawText(Text.countries[playerCountry], 10, 285, 1, 1);
		drawText(Text.softKeys[0], 2, 310, 0, 2);
		drawText(Text.softKeys[2], 238, 310, 2, 2);
	}

	/**
	 * Practice: country 3 for both sides, the player serving, round-0 difficulty on surface 0, no
	 * intro commentary and a zero score.
	 */
	final void startPractice() {
		System.out.println("PRACTICE");
		playerName = defaultPlayerName;
		opponentCountry = 3;
		playerCountry = 3;
		server = 0;
		canvas.stopMusic();
		setupPlayers();
		practiceMode = 1;
		gameState = 999;
		cupRound = 0;
		resetPoint();
		resetScores();
		syncShownScores();
		commentaryActive = 0;
		introShown = 1;
		surface = 0;
	}

	/**
	 * Applies the sound flag to the canvas; music starts or stops at once only from the options
	 * screen.
	 */
	final void setSound(int enabled) {
		soundEnabled = enabled;
		canvas.musicEnabled = enabled;
		canvas.soundOn = enabled;
		if (gameState == 1 && menuState == 3) {
			if (soundEnabled == 0) {
				canvas.stopMusic();
			} else {
				canvas.playMusic(0);
			}
		}
		System.out.println("Sound: " + soundEnabled + "| Music: " + canvas.musicEnabled);
	}

	final void optionsMenu() {
		menuItemCount = 4;
		moveMenuCursor();
		int pageMode = 0;
		if (showHelp == 1) {
			pageCount = 6;
			linesPerPage = 15;
			pageMode = showHelp;
		} else if (showAbout == 1) {
			pageCount = 4;
			linesPerPage = 12;
			pageMode = showAbout;
		}
		if (showHelp != 1 && showAbout != 1) {
			if (optionsAction == 0) {
				if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
					if (menuIndex == 3) {
						if (pauseHelp == 1) {
							menuItemCount = 4;
							pauseHelp = 0;
							return;
						}
						menuIndex = lastMainMenuIndex;
						menuState = 666;
					}
					if (menuIndex == 0) {
						setSound(1 - soundEnabled);
					} else {
						// Items 1 and 2 become optionsAction 2 and 3, handled on the next call.
						optionsAction = menuIndex + 1;
					}
				}
				if (GameCanvas.keys[16] != 0) {
					menuState = 666;
				}
				drawBackground();
				drawBottomBar();
				drawText(Text.optionItems[0], 1, 5, 1, 1);
				drawText(Text.optionItems[soundEnabled == 1 ? 1 : 5], 1, 74, 1, 1);
				drawText(Text.optionItems[2], 1, 94, 1, 1);
				drawText(Text.optionItems[3], 1, 114, 1, 1);
				drawText(Text.optionItems[4], 1, 134, 1, 1);
				drawText(Text.softKeys[3], 2, 310, 0, 2);
				drawText(Text.softKeys[2], 238, 310, 2, 2);
				canvas.drawRegion(menuCursor, 125 + (textWidth(Text.optionItems[menuIndex + 1], 1) >> 1), 78 + menuIndex * 20, 9, 9, 9, 0, 0);
				if (menuState == 666) {
					menuIndex = 0;
					return;
				}
			} else {
				switch (optionsAction) {
					case 2:
						showHelp = 1;
						pageIndex = 0;
						optionsAction = 0;
						return;
					case 3:
						showAbout = 1;
						pageIndex = 0;
						optionsAction = 0;
						return;
					default:
						optionsAction = 0;
						break;
				}
			}
		} else {
			drawBackground();
			drawBottomBar();
			drawText(Text.softKeys[3], 2, 310, 0, 2);
			drawText(Text.softKeys[4], 238, 310, 2, 2);
			// Key slots 17 and 23 turn the page and 16 jumps past the end; passing the last page
			// closes the viewer, or returns to the pause menu, by clearing the showHelp or
			// showAbout flag through pageMode.
			if (GameCanvas.keys[17] != 0) {
				pageIndex++;
			}
			if (GameCanvas.keys[16] != 0) {
				pageIndex = pageCount;
			}
			if (GameCanvas.keys[23] != 0) {
				pageIndex++;
			}
			if (pageIndex >= pageCount) {
				if (pauseHelp == 1) {
					menuItemCount = 4;
					pauseHelp = 0;
					pageIndex = 0;
					return;
				}
				pageIndex = 0;
				pageMode = 0;
			}
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			pageLine = pageIndex * linesPerPage;
			if (showAbout == 1) {
				pageLine += 90;
				showAbout = pageMode;
			} else {
				showHelp = pageMode;
			}
			if (pageMode == 1) {
				drawText(Text.helpLines[pageLine], 1, 2, 1, 1);
				int lineY = 27;
				// The title line uses the big font, then the page's other lines follow 12 px apart
				// in the medium font.
				for (int line = 1; line < linesPerPage; line++) {
					drawText(Text.helpLines[pageLine + line], 1, lineY, 1, 2);
					lineY += 12;
				}
			}
		}
	}

	final void openQuit() {
		menuState = 5;
	}

	/**
	 * Quit prompt: yes saves, stops the music and sets the canvas exitFlag; no or back returns to
	 * the main menu.
	 */
	final void quitMenu() {
		if (GameCanvas.keys[19] != 0 || GameCanvas.keys[20] != 0) {
			quitChoice = 1 - quitChoice;
		}
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			if (quitChoice == 1) {
				menuState = 666;
				save();
				canvas.stopMusic();
				canvas.fullRedraw = 1;
				canvas.exitFlag = 1;
				quitChoice = 0;
			} else {
				gameState = 1;
				menuState = 666;
			}
		}
		if (GameCanvas.keys[16] != 0) {
			gameState = 1;
			menuState = 666;
		}
		drawBackground();
		drawText(Text.promptLines[2], 1, 43, 1, 1);
		drawText(Text.yesNo[0], 1, 137, 1, 1);
		drawText(Text.yesNo[1], 1, 157, 1, 1);
		canvas.drawRegion(menuCursor, 125 + (textWidth(Text.yesNo[quitChoice], 1) >> 1), 137 + quitChoice * 20, 9, 9, 9, 0, 0);
		drawText(Text.softKeys[0], 2, 310, 0, 2);
		drawText(Text.softKeys[2], 238, 310, 2, 2);
	}

	/**
	 * Draws the bracket in world coordinates on a 1250x1000 area. Ties with the player are
	 * highlighted, and each cell gets connector lines, flags, country names and win counts. A
	 * minimap marks the cursor slot and the player's slot.
	 */
	final void drawBracket() {
		canvas.setBounds(0, 0, 1250, 1000);
		bracketInput();
		int lineColor = -16777216;
		drawBackground();
		for (int slot = 0; slot < 15; slot++) {
			if (bracket[slot][2] == playerCountry || bracket[slot][3] == playerCountry) {
				// The highlight is placed by converting world to screen by hand with the canvas
				// offset and camera.
				canvas.fillRect(canvas.offsetX + (bracket[slot][8] - 2) - canvas.cameraX, canvas.offsetY + (bracket[slot][9] - 2) - canvas.cameraY, 162, 57, -65536);
				playerSlot = slot;
			}
			int left = bracket[slot][8];
			int midY = bracket[slot][9] + 26;
			int right = left + 157;
			canvas.drawSprite(bracketCell, bracket[slot][8], bracket[slot][9]);
			// Connectors run 60 px right of every cell but the final and 60 px left into every
			// later-round cell.
			if (slot != 14) {
				canvas.drawWorldLine(right, midY, right + 60, midY, lineColor);
			}
			if (slot > 7) {
				canvas.drawWorldLine(left - 60, midY, left, midY, lineColor);
			}
			// Even slots join the next slot's midline with a vertical line at the connector's end.
			if (slot % 2 == 0 && slot != 14) {
				int gap = bracket[slot + 1][9] + 26 - midY;
				canvas.drawWorldLine(right + 60, midY, right + 60, midY + gap, lineColor);
			}
			if (bracket[slot][2] != 999) {
				canvas.blitRegion(flags, 14 + bracket[slot][8], 13 + bracket[slot][9], 25, 17, bracket[slot][2] * 25, 0, 0);
				drawText(Text.countries[bracket[slot][2]], 43 + bracket[slot][8], 16 + bracket[slot][9], 0, 0);
				canvas.blitRegion(flags, 14 + bracket[slot][8], 32 + bracket[slot][9], 25, 17, bracket[slot][3] * 25, 0, 0);
				drawText(Text.countries[bracket[slot][3]], 43 + bracket[slot][8], 35 + bracket[slot][9], 0, 0);
			}
			drawText(Text.bracketLines[0], 118 + bracket[slot][8], 5 + bracket[slot][9], 0, 0);
			if (bracket[slot][5] != 999) {
				int firstSets = setIndex(bracket[slot][5]);
				drawText(setDigits[firstSets], 128 + bracket[slot][8], 16 + bracket[slot][9], 0, 0);
				int secondSets = setIndex(bracket[slot][6]);
				drawText(setDigits[secondSets], 128 + bracket[slot][8], 35 + bracket[slot][9], 0, 0);
			}
		}
		if (showBracketTitle == 1) {
			switch (selectedRound) {
				case 0:
					drawText(Text.bracketLines[1], 0, 0, 1, 1);
					break;
				case 1:
					drawText(Text.bracketLines[2], 0, 0, 1, 1);
					break;
				case 2:
					drawText(Text.bracketLines[3], 0, 0, 1, 1);
					break;
				case 3:
					drawText(Text.bracketLines[4], 0, 0, 1, 1);
					break;
				default:
					break;
			}
			drawText(Text.bracketLines[5], 0, 20, 1, 2);
			drawBottomBar();
			drawText(Text.softKeys[0], 2, 310, 0, 2);
			drawText(Text.softKeys[5], 238, 310, 2, 2);
		}
		canvas.drawImage(bracketMap, 204, 0);
		// Minimap dot position per slot, relative to the map drawn at x 204.
		int[][] miniMap = {{4, 2}, {4, 6}, {4, 10}, {4, 14}, {4, 18}, {4, 22}, {4, 26}, {4, 30}, {13, 4}, {13, 12}, {13, 20},
				{13, 28}, {22, 8}, {22, 24}, {28, 16}};
		canvas.fillRect(miniMap[selectedSlot][0] + 204, miniMap[selectedSlot][1], 3, 3, -65536);
		canvas.fillRect(miniMap[playerSlot][0] + 204, miniMap[playerSlot][1], 3, 3, -65281);
	}

	/**
	 * Name entry screen: handles input, animates the portrait (running left or right, or a
	 * forehand after adding a letter), draws the name, the letter grid and a cursor box.
	 */
	final void nameEntry() {
		nameEntryInput();
		drawBackground();
		drawBottomBar();
		canvas.fillRect(93, 67, 54, 45, -1);
		canvas.blitRegion(courts[1], 94, 68, 52, 43, 39, 48, 0);
		if (nameAnimation == 1) {
			canvas.blitRegion(portraitRunLeft, 113, 73, 25, 38, nameAnimFrames[nameAnimFrame] * 25, 0, 0);
		} else if (nameAnimation == 2) {
			canvas.blitRegion(portraitRunRight, 117, 73, 22, 38, nameAnimFrames[nameAnimFrame] * 22, 0, 0);
		} else if (nameAnimation == 5) {
			canvas.blitRegion(portraitForehand, 105, 73, 42, 38, nameAnimFrames[nameAnimFrame] * 42, 0, 0);
		} else {
			canvas.drawImage(playerPortrait, 113, 73);
		}
		drawText(Text.softKeys[0], 2, 310, 0, 2);
		drawText(Text.softKeys[2], 238, 310, 2, 2);
		int nameWidth = 0;
		for (int index = 0; index < nameLength; index++) {
			nameWidth += bigGlyphs[nameLetters[index]][2];
		}
		// Centres on the width of the letters entered so far.
		int letterX = 240 - nameWidth >> 1;
		for (int index = 0; index < 8; index++) {
			int letter = nameLetters[index];
			int glyphX = bigGlyphs[letter][0];
			int glyphY = bigGlyphs[letter][1];
			int glyphWidth = bigGlyphs[letter][2];
			canvas.drawRegion(bigFont, letterX, 40, glyphWidth, 15, glyphX, glyphY, 0);
			letterX += glyphWidth;
		}
		drawText(Text.nameTitle, 0, 12, 1, 1);
		drawText("ABCDEFGHIJK", 0, 115, 1, 1);
		drawText("LMNOPQRSTUV", 0, 140, 1, 1);
		drawText("WXYZ\u00c7\u00c9\u00c8\u00ca\u00c0\u00c2\u00ce", 0, 165, 1, 1);
		drawText("\u00d4\u00d9\u00d6\u00dc\u00c4\u00df\u00c1\u00d1\u00cd\u00d3\u00da", 0, 190, 1, 1);
		drawText(Text.deleteLabel, 73, 215, 0, 2);
		drawText(Text.doneLabel, 150, 215, 0, 2);
		canvas.drawRect(39, 38, 162, 19, -256);
		int cursorWidth = 0;
		int cursorHeight = 0;
		// Letter cells take the glyph width and 15 px height; the two buttons, 44 delete and 45
		// done, use fixed boxes.
		if (letterCursor < 44) {
			cursorWidth = bigGlyphs[letterCursor][2];
			cursorHeight = 15;
		} else if (letterCursor == 44) {
			cursorWidth = 43;
			cursorHeight = 9;
		} else if (letterCursor == 45) {
			cursorWidth = 22;
			cursorHeight = 9;
		}
		canvas.drawRect(cursorX, cursorY, cursorWidth, cursorHeight, -256);
	}

	/**
	 * Clears cursor, animation and timer state and resets to the default name.
	 */
	final void resetNameEntry() {
		flagShown = 0;
		nameEntryTimer = 0L;
		letterCursor = 0;
		nameAnimation = 0;
		nameAnimFrame = 0;
		cursorY = 0;
		cursorX = 0;
		nameLength = 0;
		clearName();
	}

	/**
	 * Loads all art in order, raising loadProgress and repainting between steps; the splash loop
	 * repaints each of splashes 0-3 for one second of busy waiting. It ends by creating both
	 * players, seeding every rain drop, zeroing scores and setting up the first point.
	 */
	final void loadResources() {
		canvas.centerScreen();
		splash1 = canvas.loadImage(splash1, "/FE/splash1");
		splash2 = canvas.loadImage(splash2, "/FE/splash2");
		splash3 = canvas.loadImage(splash3, "/FE/splash3");
		background = canvas.loadImage(background, "/FE/FEBG");
		bottomBar = canvas.loadImage(bottomBar, "/FE/bottombar");
		titleScreen = canvas.loadImage(titleScreen, "/FE/titlescreen");
		for (int splash = 0; splash < 4; splash++) {
			long start = System.currentTimeMillis();
			while (System.currentTimeMillis() - start < 1000L) {
				splashIndex = splash;
				canvas.repaintNow();
			}
		}
		title = canvas.loadImage(title, "/FE/title");
		menuCursor = canvas.loadImage(menuCursor, "/FE/tmpCursor");
		loadProgress = 5;
		canvas.repaintNow();
		bigFont = canvas.loadImage(bigFont, "/FE/bigFont");
		smallFont = canvas.loadImage(smallFont, "/FE/smallFont");
		mediumFont = canvas.loadImage(mediumFont, "/FE/medFont");
		displayFont = canvas.loadImage(displayFont, "/FE/displayFont");
		speedFont = canvas.loadImage(speedFont, "/FE/mphfont");
		flags = canvas.loadImage(flags, "/FE/tennisFlags");
		playerPortrait = canvas.loadSprite(playerPortrait, "/FE/displayPlayer");
		opponentPortrait = canvas.loadSprite(opponentPortrait, "/FE/displayPlayer");
		portraitRunLeft = canvas.loadSprite(portraitRunLeft, "/A/CPURunLeft");
		portraitRunRight = canvas.loadSprite(portraitRunRight, "/A/CPURunRight");
		portraitForehand = canvas.loadSprite(portraitForehand, "/A/CPUForehand");
		loadProgress = 10;
		canvas.repaintNow();
		bracketCell = canvas.loadImage(bracketCell, "/FE/LBCell");
		scoreBoard = canvas.loadImage(scoreBoard, "/FE/scoreBoard");
		commentator = canvas.loadImage(commentator, "/FE/mini_commentator");
		courts[0] = canvas.loadImage(courts[0], "/OLD/grass_court2");
		courts[1] = canvas.loadImage(courts[1], "/OLD/clay_court2");
		courts[2] = canvas.loadImage(courts[2], "/OLD/indoor_court2");
		loadProgress = 15;
		canvas.repaintNow();
		crowd = canvas.loadImage(crowd, "/OLD/crowd_anim");
		cameraFlash = canvas.loadImage(cameraFlash, "/OLD/camera_flash");
		nets[0] = canvas.loadImage(nets[0], "/OLD/grass_net");
		nets[1] = canvas.loadImage(nets[1], "/OLD/clay_net");
		nets[2] = canvas.loadImage(nets[2], "/OLD/indoor_net");
		practiceNet = canvas.loadImage(practiceNet, "/OLD/practiceNet");
		p1Stand = canvas.loadSprite(p1Stand, "/A/P1Stand");
		cpuStand = canvas.loadSprite(cpuStand, "/A/CPUStand");
		loadProgress = 20;
		canvas.repaintNow();
		p1RunLeft = canvas.loadSprite(p1RunLeft, "/A/P1RunLeft");
		p1RunRight = canvas.loadSprite(p1RunRight, "/A/P1RunRight");
		p1Backhand = canvas.loadSprite(p1Backhand, "/A/P1Backhand");
		p1Forehand = canvas.loadSprite(p1Forehand, "/A/P1Forehand");
		p1Serve = canvas.loadSprite(p1Serve, "/A/P1Serve");
		p1BounceBall = canvas.loadSprite(p1BounceBall, "/A/P1BounceBall");
		loadProgress = 30;
		canvas.repaintNow();
		cpuRunLeft = canvas.loadSprite(cpuRunLeft, "/A/CPURunLeft");
		cpuRunRight = canvas.loadSprite(cpuRunRight, "/A/CPURunRight");
		cpuBackhand = canvas.loadSprite(cpuBackhand, "/A/CPUBackHand");
		cpuForehand = canvas.loadSprite(cpuForehand, "/A/CPUForehand");
		cpuServe = canvas.loadSprite(cpuServe, "/A/CPUServe");
		cpuBounceBall = canvas.loadSprite(cpuBounceBall, "/A/CPUBounceBall");
		loadProgress = 40;
		canvas.repaintNow();
		ballShadows[0] = canvas.loadImage(ballShadows[0], "/OLD/grass_ball_shadow");
		ballShadows[1] = canvas.loadImage(ballShadows[1], "/OLD/clay_ball_shadow");
		ballShadows[2] = canvas.loadImage(ballShadows[2], "/OLD/indoor_ball_shadow");
		playerShadows[0] = canvas.loadImage(playerShadows[0], "/OLD/grass_shadow");
		playerShadows[1] = canvas.loadImage(playerShadows[1], "/OLD/clay_shadow");
		playerShadows[2] = canvas.loadImage(playerShadows[2], "/OLD/indoor_shadow");
		loadProgress = 50;
		canvas.repaintNow();
		cursorSmall = canvas.loadImage(cursorSmall, "/OLD/cursor_small");
		cursorSmallRed = canvas.loadImage(cursorSmallRed, "/OLD/cursor_small_red");
		loadProgress = 60;
		canvas.repaintNow();
		ballAnim1 = canvas.loadImage(ballAnim1, "/OLD/Tennis_ball_anim_1");
		ballAnim2 = canvas.loadImage(ballAnim2, "/OLD/Tennis_ball_anim_2");
		ballAnim3 = canvas.loadImage(ballAnim3, "/OLD/Tennis_ball_anim_3");
		ballAnim4 = canvas.loadImage(ballAnim4, "/OLD/Tennis_ball_anim_4");
		loadProgress = 65;
		canvas.repaintNow();
		ballBuffer1 = canvas.createImage(ballBuffer1, 4, 3);
		ballBuffer2 = canvas.createImage(ballBuffer2, 5, 5);
		ballBuffer3 = canvas.createImage(ballBuffer3, 7, 7);
		ballBuffer4 = canvas.createImage(ballBuffer4, 9, 9);
		loadProgress = 70;
		canvas.repaintNow();
		powerBar = canvas.loadImage(powerBar, "/OLD/bar");
		powerMarker = canvas.loadImage(powerMarker, "/OLD/marker");
		lineJudge = canvas.loadImage(lineJudge, "/OLD/line_judge");
		umpire = canvas.loadImage(umpire, "/OLD/umpire_face_right");
		loadProgress = 75;
		canvas.repaintNow();
		score0 = canvas.loadImage(score0, "/OLD/0");
		score15 = canvas.loadImage(score15, "/OLD/15");
		score40 = canvas.loadImage(score40, "/OLD/40");
		score30 = canvas.loadImage(score30, "/OLD/30");
		// Player starts near the bottom and the CPU at the top; resetPoint then moves both to
		// their serve spots.
		players = new Player[2];
		players[0] = new Player();
		players[0].x = 120;
		players[0].y = 160;
		players[1] = new Player();
		players[1].x = 120;
		players[1].y = 0;
		launchX = players[1].x;
		launchY = players[1].y;
		ballHeight = 5;
		ballHeightFrac = 0;
		loadProgress = 80;
		canvas.repaintNow();
		for (int drop = 0; drop < 160; drop++) {
			resetRainDrop(drop);
		}
		loadProgress = 90;
		canvas.repaintNow();
		for (int side = 0; side < 2; side++) {
			for (int field = 0; field < 5; field++) {
				scores[side][field] = 0;
			}
		}
		loadProgress = 100;
		canvas.repaintNow();
		loadProgress = 0;
		resetPoint();
		System.out.println("8199");
	}

	/**
	 * Respawns a drop at a random x in 0-511 on the top edge. Drops 0-79 fall at (-2, 4) per tick
	 * and 80-159 at (-4, 8). Life comes from random() % 11 or % 23, which can be zero or negative,
	 * and such a drop respawns on its next step.
	 */
	final void resetRainDrop(int drop) {
		rainDrops[drop][0] = random() & 0x1ff;
		rainDrops[drop][1] = 0;
		if (drop < 80) {
			rainDrops[drop][2] = -2;
			rainDrops[drop][3] = 4;
			rainDrops[drop][4] = random() % 11;
		} else {
			rainDrops[drop][2] = -4;
			rainDrops[drop][3] = 8;
			rainDrops[drop][4] = random() % 23;
		}
		random();
	}

	// Linear congruential generator.
	static final int random() {
		// int overflow wraps the product, so the seed can turn negative; dividing by 65536 and
		// taking % 32768 then gives -32767 to 32767, which is why callers apply abs or a mask.
		randomSeed = randomSeed * 1103515245 + 12345;
		return randomSeed / 65536 % 32768;
	}

	/**
	 * Prepares the next point. The serve side alternates unless exactly one fault stands, so a
	 * second serve comes from the same side. Both players go to their serve spots, the aim resets
	 * to the middle target, all point flags clear, and CPU reaction and speed follow the current
	 * cup round.
	 */
	static final void resetPoint() {
		if (faults != 1) {
			if (serveSide == 2) {
				serveSide = 1;
			} else if (serveSide == 1) {
				serveSide = 2;
			}
		}
		if (serveSide == 2) {
			System.out.println("SERVER ON RIGHT");
			players[0].x = 136;
			players[0].y = 192;
			players[1].x = 52;
			players[1].y = 59;
			serveMarkerX = serveTargets[1][2];
			serveMarkerY = 92;
			serveTarget = 2;
		} else {
			System.out.println("SERVER ON LEFT");
			players[0].x = 43;
			players[0].y = 192;
			players[1].x = 124;
			players[1].y = 59;
			serveMarkerX = serveTargets[0][2];
			serveMarkerY = 92;
			serveTarget = 2;
		}
		System.out.println(scores[server][0] + " - " + scores[1 - server][0]);
		ballDrawX = -50;
		ballDrawY = -50;
		powerLevel = 0;
		powerFalling = 0;
		serveError = 0;
		serveStage = 0;
		serveFrame = 0;
		swingFrame = 0;
		cpuServeFrame = 0;
		cpuServeTimer = 0;
		cpuServeStage = 0;
		bounces = 0;
		serving = 1;
		firstServe = 1;
		goingOut = 0;
		ballOut = 0;
		ace = 0;
		ballMissed = 0;
		notCrossed = 0;
		hitNet = 0;
		hitWall = 0;
		showSpeed = 0;
		swinging = 0;
		ballReturned = 0;
		players[0].state = 0;
		players[1].state = 0;
		ballInFlight = 0;
		cpuReaction = difficulty[cupRound][0];
		cpuSpeed = difficulty[cupRound][1];
		System.out.println("reset:  " + weather);
	}

	/**
	 * Measures only: renderText with measureOnly 1 starting at x 0 returns the end x, which equals
	 * the width.
	 */
	final int textWidth(String text, int font) {
		return renderText(text, 0, 0, 1, null, font);
	}

	// align: 0 left, 1 centred, 2 right-aligned at x.
	final int drawText(String text, int x, int y, int align, int font) {
		int width = 0;
		if (align == 1) {
			// Centred text is measured from x, so subtracting x gives the width whatever x is, and
			// the text is then drawn at (screenWidth - width) / 2. Right-aligned text ends at x.
			width = renderText(text, x, y, 1, null, font) - x;
			renderText(text, canvas.screenWidth - width >> 1, y, 0, null, font);
		} else if (align == 2) {
			width = renderText(text, 0, y, 1, null, font);
			renderText(text, x - width, y, 0, null, font);
		} else {
			renderText(text, x, y, 0, null, font);
		}
		return width;
	}

	/**
	 * Speed digits come from the 4x7 speed font, 4 px apart from x 10, with the glyph index from
	 * mediumGlyph.
	 */
	final void drawSpeed(String speed) {
		int charX = 10;
		for (int index = 0; index < speed.length(); index++) {
			int glyph = mediumGlyph(speed.charAt(index));
			canvas.drawRegion(speedFont, charX, 48, 4, 7, glyph * 4, 0, 0);
			charX += 4;
		}
	}

	// Draws or, when measureOnly is 1, only measures text; returns the end x.
	final int renderText(String text, int x, int y, int measureOnly, Bitmap target, int font) {
		// drawMode is forced to 0 while drawing and restored afterwards.
		int previousMode = drawMode;
		drawMode = 0;
		int charX = x;
		int extraHeight = 0;
		for (int index = 0; index < text.length(); index++) {
			if (font == 1) {
				int glyph = bigGlyph(text.charAt(index));
				if (glyph == 81 || glyph == 113) {
					extraHeight = 1;
				}
				int glyphX = bigGlyphs[glyph][0];
				int glyphY = bigGlyphs[glyph][1];
				int glyphWidth = bigGlyphs[glyph][2];
				if (measureOnly == 0) {
					canvas.drawRegion(bigFont, charX, y, glyphWidth, 15 + extraHeight, glyphX, glyphY, 0);
				}
				charX += glyphWidth;
			} else if (font == 0) {
				int gap = 0;
				int glyph = smallGlyph(text.charAt(index));
				// In the small font, glyphs 22, 48, 58, 32 and 92 get one extra pixel after them.
				if (glyph == 22 || glyph == 48 || glyph == 58 || glyph == 32 || glyph == 92) {
					gap = 1;
				}
				// The small sheet has 17 glyphs per row in 5x10 cells, so glyph 40 sits at x 30, y
				// 20; glyph 102 is a 2 px gap that is never drawn.
				int glyphX = glyph % 17 * 5;
				int glyphY = glyph / 17 * 10;
				int glyphWidth = 5;
				if (glyph == 102) {
					glyphWidth = 2;
				}
				if (measureOnly == 0 && glyph != 102) {
					canvas.blitRegion(smallFont, charX, y, glyphWidth, 10, glyphX, glyphY, 0);
				}
				charX += glyphWidth + gap;
			} else if (font == 2) {
				// The medium sheet has 17 glyphs per row in 7x9 cells; glyph 75 is only 3 px wide.
				int glyph = mediumGlyph(text.charAt(index));
				int glyphX = glyph % 17 * 7;
				int glyphY = glyph / 17 * 9;
				int glyphWidth = 7;
				if (glyph == 75) {
					glyphWidth = 3;
				}
				if (measureOnly == 0) {
					canvas.drawRegion(mediumFont, charX, y, glyphWidth, 9, glyphX, glyphY, 0);
				}
				charX += glyphWidth;
			}
		}
		drawMode = previousMode;
		return charX;
	}

	/**
	 * Large message in the display font at y 146. Centring counts each glyph as its table width
	 * minus 1, while drawing advances by the width minus 2.
	 */
	final void drawBigMessage(String message) {
		int[] widths = {18, 17, 17, 17, 14, 14, 17, 17, 13, 21, 16, 16, 17, 16, 17, 18, 14, 16, 18, 16, 12, 12, 14, 19, 17,
				17, 18, 15, 10};
		int totalWidth = 0;
		for (int index = 0; index < message.length(); index++) {
			totalWidth += widths[displayGlyph(message.charAt(index))] - 1;
		}
		int charX = 240 - totalWidth >> 1;
		for (int index = 0; index < message.length(); index++) {
			int glyph = displayGlyph(message.charAt(index));
			canvas.drawRegion(displayFont, charX, 146, 23, 27, glyph * 23 + 2, 0, 0);
			charX += widths[glyph] - 2;
		}
	}

	/**
	 * Maps a character code to a bigGlyphs index: letters of either case to 0-25, digits to 44-53,
	 * a few symbols and the accented letters to fixed entries, and anything else to 58.
	 */
	final int bigGlyph(int ch) {
		if (ch > 64 && ch <= 90) {
			return ch - 65;
		}
		if (ch > 96 && ch <= 122) {
			return ch - 97;
		}
		if (ch > 47 && ch <= 57) {
			return ch - 4;
		}
		if (ch == 43) {
			return 36;
		}
		if (ch == 45) {
			return 37;
		}
		if (ch == 63) {
			return 56;
		}
		if (ch == 35) {
			return 57;
		}
		if (ch == 32) {
			return 58;
		}
		if (ch == 191) {
			return 59;
		}
		if (ch == 161) {
			return 60;
		}
		if (ch == 33) {
			return 61;
		}
		if (ch == 64) {
			return 62;
		}
		if (ch == 199) {
			return 26;
		}
		if (ch == 201) {
			return 27;
		}
		if (ch == 200) {
			return 28;
		}
		if (ch == 202) {
			return 29;
		}
		if (ch == 192) {
			return 30;
		}
		if (ch == 194) {
			return 31;
		}
		if (ch == 206) {
			return 32;
		}
		if (ch == 212) {
			return 33;
		}
		if (ch == 217) {
			return 34;
		}
		if (ch == 214) {
			return 35;
		}
		if (ch == 220) {
			return 36;
		}
		if (ch == 196) {
			return 37;
		}
		if (ch == 223) {
			return 38;
		}
		if (ch == 193) {
			return 39;
		}
		if (ch == 209) {
			return 40;
		}
		if (ch == 205) {
			return 41;
		}
		if (ch == 211) {
			return 42;
		}
		if (ch == 218) {
			return 43;
		}
		if (ch == 204) {
			return 63;
		}
		if (ch == 176) {
			return 64;
		}
		return 58;
	}

	/**
	 * Maps a character code to a small-font cell: digits 0-9, lower case 10-35, upper case 36-61,
	 * punctuation and accented letters above that, and -1 when unknown.
	 */
	final int smallGlyph(int ch) {
		int glyph = -1;
		if (ch > 64 && ch <= 90) {
			glyph = ch - 65 + 36;
		} else if (ch > 96 && ch <= 122) {
			glyph = ch - 97 + 10;
		} else if (ch >= 48 && ch < 58) {
			glyph = ch - 48;
		} else {
			if (ch == 46) {
				glyph = 62;
			}
			if (ch == 44) {
				glyph = 63;
			}
			if (ch == 58) {
				glyph = 64;
			}
			if (ch == 59) {
				glyph = 65;
			}
			if (ch == 47) {
				glyph = 66;
			}
			if (ch == 33) {
				glyph = 67;
			}
			if (ch == 63) {
				glyph = 68;
			}
			if (ch == 45) {
				glyph = 69;
			}
			if (ch == 43) {
				glyph = 70;
			}
			if (ch == 39) {
				glyph = 71;
			}
			// Code 34 alternates between cells 72 and 73 on each use, through quoteToggle.
			if (ch == 34) {
				glyph = 72 + quoteToggle;
				quoteToggle = 1 - quoteToggle;
			}
			if (ch == 38) {
				glyph = 74;
			}
			if (ch == 40) {
				glyph = 75;
			}
			if (ch == 41) {
				glyph = 76;
			}
			if (ch == 42) {
				glyph = 77;
			}
			if (ch == 35) {
				glyph = 78;
			}
			if (ch == 64) {
				glyph = 79;
			}
			if (ch == 169) {
				glyph = 80;
			}
			if (ch == 201) {
				glyph = 81;
			}
			if (ch == 200) {
				glyph = 82;
			}
			if (ch == 202) {
				glyph = 83;
			}
			if (ch == 192) {
				glyph = 84;
			}
			if (ch == 194) {
				glyph = 85;
			}
			if (ch == 206) {
				glyph = 86;
			}
			if (ch == 212) {
				glyph = 87;
			}
			if (ch == 217) {
				glyph = 88;
			}
			if (ch == 214) {
				glyph = 89;
			}
			if (ch == 220) {
				glyph = 90;
			}
			if (ch == 196) {
				glyph = 91;
			}
			if (ch == 223) {
				glyph = 92;
			}
			if (ch == 193) {
				glyph = 93;
			}
			if (ch == 209) {
				glyph = 94;
			}
			if (ch == 205) {
				glyph = 95;
			}
			if (ch == 211) {
				glyph = 96;
			}
			if (ch == 218) {
				glyph = 97;
			}
			if (ch == 161) {
				glyph = 98;
			}
			if (ch == 191) {
				glyph = 99;
			}
			if (ch == 199) {
				glyph = 100;
			}
			if (ch == 204) {
				glyph = 101;
			}
			// Code 32 maps to glyph 102, which renderText treats as an undrawn 2 px gap.
			if (ch == 32) {
				glyph = 102;
			}
		}
		return glyph;
	}

	/**
	 * Maps to medium-font cells: digits 0-9, both letter cases to 10-35, symbols and accented
	 * letters to 36-76, and -1 when unknown.
	 */
	final int mediumGlyph(int ch) {
		int glyph = -1;
		if (ch > 64 && ch <= 90) {
			glyph = ch - 65 + 10;
		} else if (ch > 96 && ch <= 122) {
			glyph = ch - 97 + 10;
		} else if (ch >= 48 && ch < 58) {
			glyph = ch - 48;
		} else {
			if (ch == 46) {
				glyph = 36;
			}
			if (ch == 44) {
				glyph = 37;
			}
			if (ch == 58) {
				glyph = 38;
			}
			if (ch == 59) {
				glyph = 39;
			}
			if (ch == 47) {
				glyph = 40;
			}
			if (ch == 33) {
				glyph = 41;
			}
			if (ch == 63) {
				glyph = 42;
			}
			if (ch == 45) {
				glyph = 43;
			}
			if (ch == 43) {
				glyph = 44;
			}
			if (ch == 39) {
				glyph = 45;
			}
			if (ch == 34) {
				glyph = 46;
			}
			if (ch == 38) {
				glyph = 47;
			}
			if (ch == 40) {
				glyph = 48;
			}
			if (ch == 41) {
				glyph = 49;
			}
			if (ch == 42) {
				glyph = 50;
			}
			if (ch == 35) {
				glyph = 51;
			}
			if (ch == 64) {
				glyph = 52;
			}
			if (ch == 169) {
				glyph = 53;
			}
			if (ch == 199) {
				glyph = 54;
			}
			if (ch == 201) {
				glyph = 55;
			}
			if (ch == 200) {
				glyph = 56;
			}
			if (ch == 202) {
				glyph = 57;
			}
			if (ch == 192) {
				glyph = 58;
			}
			if (ch == 194) {
				glyph = 59;
			}
			if (ch == 206) {
				glyph = 60;
			}
			if (ch == 212) {
				glyph = 61;
			}
			if (ch == 217) {
				glyph = 62;
			}
			if (ch == 214) {
				glyph = 63;
			}
			if (ch == 220) {
				glyph = 64;
			}
			if (ch == 223) {
				glyph = 65;
			}
			if (ch == 193) {
				glyph = 66;
			}
			if (ch == 209) {
				glyph = 67;
			}
			if (ch == 205) {
				glyph = 68;
			}
			if (ch == 211) {
				glyph = 69;
			}
			if (ch == 218) {
				glyph = 70;
			}
			if (ch == 161) {
				glyph = 71;
			}
			if (ch == 191) {
				glyph = 72;
			}
			if (ch == 196) {
				glyph = 73;
			}
			if (ch == 204) {
				glyph = 74;
			}
			if (ch == 32) {
				glyph = 75;
			}
			if (ch == 176) {
				glyph = 76;
			}
		}
		return glyph;
	}

	/**
	 * Display-font glyph for the small character set the announcements use; -1 for anything else.
	 */
	final int displayGlyph(int ch) {
		int glyph = -1;
		if (ch == 65) {
			glyph = 0;
		}
		if (ch == 66) {
			glyph = 1;
		}
		if (ch == 67) {
			glyph = 2;
		}
		if (ch == 68) {
			glyph = 3;
		}
		if (ch == 69) {
			glyph = 4;
		}
		if (ch == 70) {
			glyph = 5;
		}
		if (ch == 71) {
			glyph = 6;
		}
		if (ch == 72) {
			glyph = 7;
		}
		if (ch == 76) {
			glyph = 8;
		}
		if (ch == 77) {
			glyph = 9;
		}
		if (ch == 79) {
			glyph = 10;
		}
		if (ch == 80) {
			glyph = 11;
		}
		if (ch == 83) {
			glyph = 12;
		}
		if (ch == 84) {
			glyph = 13;
		}
		if (ch == 85) {
			glyph = 14;
		}
		if (ch == 86) {
			glyph = 15;
		}
		if (ch == 49) {
			glyph = 16;
		}
		if (ch == 51) {
			glyph = 17;
		}
		if (ch == 52) {
			glyph = 18;
		}
		if (ch == 53) {
			glyph = 19;
		}
		if (ch == 45) {
			glyph = 20;
		}
		if (ch == 73) {
			glyph = 21;
		}
		if (ch == 74) {
			glyph = 22;
		}
		if (ch == 78) {
			glyph = 23;
		}
		if (ch == 82) {
			glyph = 24;
		}
		if (ch == 90) {
			glyph = 25;
		}
		if (ch == 192) {
			glyph = 26;
		}
		if (ch == 201) {
			glyph = 27;
		}
		if (ch == 32) {
			glyph = 28;
		}
		return glyph;
	}

	/**
	 * Bracket cursor: up and down step slots, left and right change round and reset the slot.
	 * Confirm recolours the opponent portrait and opens the match preview (summary mode 4); back
	 * goes to the main menu.
	 */
	final void bracketInput() {
		if (GameCanvas.keys[19] != 0) {
			selectedSlot--;
		}
		if (GameCanvas.keys[20] != 0) {
			selectedSlot++;
		}
		if (GameCanvas.keys[21] != 0) {
			selectedRound--;
			selectedSlot = 0;
		}
		if (GameCanvas.keys[22] != 0) {
			selectedRound++;
			selectedSlot = 0;
		}
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			summaryMode = 4;
			gameState = 6;
			opponentPortrait = canvas.tintSprite(opponentPortrait, countryPalettes[opponentCountry][0], countryPalettes[opponentCountry][1]);
			canvas.fullRedraw = 1;
			System.out.println("CURRENTROUND: " + cupRound);
		}
		if (GameCanvas.keys[16] != 0) {
			gameState = 1;
			menuState = 666;
			canvas.fullRedraw = 1;
			canvas.setBounds(0, 0, 240, 320);
		}
		if (selectedRound < 0) {
			selectedRound = 0;
		}
		if (selectedRound > 3) {
			selectedRound = 3;
		}
		// The slot is clamped into the selected round's range, so changing round lands on that
		// round's first slot.
		if (selectedSlot < roundSlots[selectedRound][0]) {
			System.out.println("flagged: 8793");
			selectedSlot = roundSlots[selectedRound][0];
		}
		if (selectedSlot > roundSlots[selectedRound][1]) {
			System.out.println("flagged: 8798");
			selectedSlot = roundSlots[selectedRound][1];
		}
		// The camera scrolls to the selected cell's centre, 78 px right of and 26 px below its
		// corner.
		canvas.scrollTo(bracket[selectedSlot][8] + 78, bracket[selectedSlot][9] + 26, 2);
	}

	/**
	 * Default name: six copies of letter index 0 and two blank positions (58), length 6.
	 */
	final void clearName() {
		nameLetters[0] = 0;
		nameLetters[1] = 0;
		nameLetters[2] = 0;
		nameLetters[3] = 0;
		nameLetters[4] = 0;
		nameLetters[5] = 0;
		nameLetters[6] = 58;
		nameLetters[7] = 58;
		nameLength = 6;
	}

	/**
	 * Letter grid input with 44 cells in rows of 11, then Delete (44) and Done (45). Left and
	 * right step one, up and down step 11; down from cells 34-37 lands on Delete and from 38-43 on
	 * Done. Out-of-range moves are undone, except that -1 is clamped to 0 and 46 to 45.
	 */
	final void nameEntryInput() {
		int addLetter = 0;
		int deleteLetter = 0;
		int previousCursor = letterCursor;
		nameAnimFrame++;
		if (nameAnimFrame > 11) {
			nameAnimFrame = 0;
		}
		if (nameAnimFrame == 0 && nameAnimation == 5) {
			nameAnimation = 0;
		}
		if (GameCanvas.keys[16] != 0) {
			menuIndex = 0;
			gameState = 1;
			menuState = 1;
			canvas.fullRedraw = 1;
		}
		if (GameCanvas.keys[21] != 0) {
			letterCursor--;
			nameAnimation = 1;
		}
		if (GameCanvas.keys[22] != 0) {
			letterCursor++;
			nameAnimation = 2;
		}
		if (GameCanvas.keys[23] != 0 || GameCanvas.keys[17] != 0) {
			// Done: a name whose first letter is index 36 is replaced by the default name before
			// the confirmation screen.
			if (letterCursor == 45) {
				if (nameLetters[0] == 36) {
					clearName();
				}
				summaryMode = 3;
				gameState = 6;
				canvas.fullRedraw = 1;
			} else if (letterCursor == 44) {
				deleteLetter = 1;
			} else {
				addLetter = 1;
				nameAnimFrame = 1;
				nameAnimation = 5;
			}
		}
		if (GameCanvas.keys[15] != 0) {
			deleteLetter = 1;
		}
		if (GameCanvas.keys[19] != 0) {
			letterCursor -= 11;
		}
		if (GameCanvas.keys[20] != 0) {
			if (letterCursor >= 34 && letterCursor <= 37) {
				letterCursor = 44;
			} else if (letterCursor >= 38 && letterCursor <= 43) {
				letterCursor = 45;
			} else {
				letterCursor += 11;
			}
		}
		if (letterCursor < -1) {
			letterCursor = previousCursor;
		}
		if (letterCursor == -1) {
			letterCursor = 0;
		}
		if (letterCursor == 46) {
			letterCursor = 45;
		}
		if (letterCursor > 46) {
			letterCursor = previousCursor;
		}
		// Appends the cell's index, up to eight letters; past eight nothing is stored.
		if (addLetter == 1) {
			if (nameLength != 8) {
				nameLetters[nameLength] = letterCursor;
			}
			nameLength++;
			if (nameLength > 8) {
				nameLength = 8;
			}
		}
		// Delete blanks the last letter; with no letters it blanks position 0.
		if (deleteLetter == 1) {
			if (nameLength != 0) {
				nameLength--;
				nameLetters[nameLength] = 58;
			} else {
				nameLetters[0] = 58;
			}
		}
		// The cursor box x is the row's start plus the widths of the glyphs before it in that row,
		// so cell 2 in row 0 sits at 52 + 13 + 13 = 78.
		if (letterCursor >= 0 && letterCursor < 11) {
			cursorX = 52;
			cursorY = 115;
			for (int index = letterCursor - 1; index >= 0; index--) {
				cursorX += bigGlyphs[index][2];
			}
		} else if (letterCursor >= 11 && letterCursor < 22) {
			cursorX = 48;
			cursorY = 140;
			for (int index = letterCursor - 1; index >= 11; index--) {
				cursorX += bigGlyphs[index][2];
			}
		} else if (letterCursor >= 22 && letterCursor < 33) {
			cursorX = 48;
			cursorY = 165;
			for (int index = letterCursor - 1; index >= 22; index--) {
				cursorX += bigGlyphs[index][2];
			}
		} else if (letterCursor >= 33 && letterCursor < 44) {
			cursorX = 51;
			cursorY = 190;
			for (int index = letterCursor - 1; index >= 33; index--) {
				cursorX += bigGlyphs[index][2];
			}
		} else {
			if (letterCursor == 44) {
				cursorX = 73;
				cursorY = 215;
				return;
			}
			if (letterCursor == 45) {
				cursorX = 150;
				cursorY = 215;
			}
		}
	}
}
