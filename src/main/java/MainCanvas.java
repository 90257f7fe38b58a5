/*
 * Runs the game's front end on a full-screen canvas: a loading bar while a background thread loads
 * images, an intro with falling snow, the main and in-game menus, and the info screens, including
 * an animated demo on the instruction page. Which screen is shown depends on the string in state,
 * which paint() reads to choose what to draw and keyPressed() rewrites to move between screens.
 * The first loading paint starts run() on a new thread, and the loading screen is left only once
 * run() has assigned its last image. Menu actions reach into the MIDlet's gameCanvas to reset or
 * resume play and switch the display. The static snowflakes array and the demo animation fields
 * persist across paints.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu canvas.
 */
public final class MainCanvas extends FullCanvas implements Runnable {

    /**
     * Parent MIDlet, which gives access to gameCanvas, display, music, the soft-key screens and
     * the two values used to build the portal request.
     */
    private Christmas_a_maze_N240_320 midlet;

    /**
     * Created in the constructor, but the title drawing below goes through UiDrawer's static
     * drawTitle rather than this instance.
     */
    private static UiDrawer textDrawer;

    /**
     * Read once in the constructor, so later size changes are not picked up. Menus centre on
     * screenWidth / 2, while the white panels use a fixed 240-pixel width.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Current menu state: loading, intro, menu, submenu, instruction,
     * topscore, HOF, wannacompete, about.
     */
    String state = "loading";

    /** Currently highlighted menu item index. */
    int selectedItem = 0;

    /** Loading progress counter. */
    private int progress = 0;

    private int keyState;
    /** Global frame counter used for animation timing. */
    private int frameCount = 0;

    /* Demo animation state for instruction screen */
    private int sledX;
    /**
     * Sled coordinates for the instruction demo. sledX moves +3 per frame in phase 0 and -6 per
     * frame in phase 1.
     */
    private int sledY;
    /**
     * Where the blinking arrow is drawn during phase 0 of the demo.
     */
    private int indicatorX;
    private int indicatorY;
    /**
     * Walk-cycle step. It starts at 0 and then cycles 1, 2, 3, 4, 1, and so on.
     */
    private int animFrame;
    /**
     * Demo phase. In 0, everything walks right with flipped images. In 1, the sled runs back left
     * and catches the trailing figures.
     */
    private int demoPhase;
    /**
     * X of the four figures trailing the sled. They start at -60, -85, -110 and -135, so they
     * enter the screen behind it.
     */
    private int[] itemX;
    /**
     * Set to 1 when the sled reaches a figure in phase 1. It stays 1 until the demo resets.
     */
    private int[] itemCollected;
    /**
     * Set to 1 once that figure's star burst has finished, so the stars stop drawing.
     */
    private int[] itemDone;
    /**
     * Hit-animation step for a caught figure, running 0 to 14 and then wrapping.
     */
    private int[] itemFrame;
    private int rowY;
    /**
     * X where a figure was caught. It anchors that figure's star burst.
     */
    private int[] itemStartX;
    /**
     * Y of the star bursts. It starts at 275 and moves up 2 pixels per burst frame.
     */
    private int stunY;
    /**
     * Counts burst frames from 0 to 5. One counter is shared by all four figures.
     */
    private int stunCounter;

    /**
     * Drawn behind each menu entry, with the highlighted entry using buttonOverImage.
     */
    private Image buttonImage;
    private Image buttonOverImage;
    Image arrowUpImage;
    Image arrowDownImage;
    private Image logoImage;
    private Image introImage;
    /**
     * Background for every screen after the intro.
     */
    Image screenImage;
    private String[] menuItems;
    private String[] submenuItems;
    private String[] aboutLines;
    private String[] instructionLines;
    private String[] scoreLines;
    private String[] competeLines;

    /**
     * Fetched again on each paint, because it is obtained from that call's Graphics.
     */
    private DirectGraphics directGraphics;
    /**
     * Both are loaded by run(). snowImage2 is loaded last, and paint() uses its being non-null as
     * the signal that loading is done.
     */
    Image snowImage1;
    Image snowImage2;
    /**
     * Static, so it is shared by every MainCanvas. The constructor fills only the slots that are
     * still null.
     */
    static Snowflake[] snowflakes = new Snowflake[100];
    Random random;

    /**
     * Initialises the main menu canvas.
     * @param midlet parent MIDlet
     */
    MainCanvas(Christmas_a_maze_N240_320 midlet) {
        // The index order here matches the selectedItem cases in keyPressed. Entry 0 is relabelled
        // in paint once a save exists.
        menuItems = new String[]{
            "Start Game",
            "Instructions",
            "Top Score",
            "Global Scorecard",
            "About SnowSoft",
            "Mobile Space",
            "Exit"
        };
        // Indexes 0 to 3 map to resume, restart, back to menu, and finishGame in keyPressed.
        submenuItems = new String[]{
            "Continue",
            "New Game",
            "Menu",
            "Exit"
        };
        aboutLines = new String[]{
            " www.snowsoft.example",
            " (c) 2007 SnowSoft",
            " All Rights Reserved.",
            "",
            "SnowSoft Presents",
            "Chrismas A Maze",
            "",
            "In case of technical",
            "problems, please",
            "contact SnowSoft at",
            "support@snowsoft.example",
            ""
        };
        // Drawn 15 pixels apart from y 105, so the thirteenth line lands at y 285, over the demo
        // strip near y 275.
        instructionLines = new String[]{
            "The gifts are scattered ",
            "all around the maze .",
            "Collect all the gifts,to ",
            "go onto the next level .",
            "Use 2,4,8,6 or D",
            "pad to move around .",
            "Avoid the Snowmen .",
            "Collect the Gifts located",
            "at the corners of the",
            " maze to stun the Snowmen .",
            "Walk over them when",
            "they are stunned to",
            "get rid of them ."
        };
        scoreLines = new String[]{
            "",
            "Retrieval of",
            "Global Scorecard",
            "will depend on ",
            "carrier networks",
            "and handset",
            "compatibility .",
            "",
            ""
        };
        competeLines = new String[]{
            "Submit your score",
            "to compete with",
            "gamers all round the",
            "globe. ( This feature",
            "will depend on",
            "carrier networks",
            "and handset",
            "compatibility . )"
        };
        // Four slots, one per demo figure. The loops below use a literal 4, so these arrays must
        // stay length 4.
        itemX = new int[4];
        itemCollected = new int[4];
        itemDone = new int[4];
        itemFrame = new int[4];
        itemStartX = new int[4];
        random = new Random();
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        TextPainter.init();
        textDrawer = new UiDrawer();
        // The same starting values are repeated in the demo reset in paint and in the instruction
        // case of keyPressed, so change all three together.
        rowY = 275;
        stunY = 275;
        animFrame = 0;
        sledX = -24;
        sledY = 275;
        indicatorX = 204;
        indicatorY = 285;
        demoPhase = 0;
        for (int i = 0; i < 4; i++) {
            // The 25-pixel spacing gives -60, -85, -110 and -135.
            itemX[i] = -(60 + i * 25);
            itemCollected[i] = 0;
            itemDone[i] = 0;
            itemFrame[i] = 0;
        }
        try {
            // A load failure is swallowed, leaving logoImage null.
            logoImage = Image.createImage("/fuguLogo.png");
        } catch (Exception e) {
        }
        // Because the array is static, a second canvas reuses the existing flakes instead of
        // replacing them.
        for (int i = 0; i < 100; i++) {
            if (snowflakes[i] == null) {
                snowflakes[i] = new Snowflake(this);
            }
        }
    }

    /**
     * Loads heavy UI images in the background while the loading bar
     * is drawn on the main thread.
     */
    public final void run() {
        // The first failed load skips the remaining ones, leaving them null. Since snowImage2 is
        // last, the loading screen is then never left.
        try {
            introImage = Image.createImage("/intro.png");
            arrowUpImage = Image.createImage("/arrup.png");
            arrowDownImage = Image.createImage("/arrdown.png");
            screenImage = Image.createImage("/screen.png");
            buttonImage = Image.createImage("/menu_btn.png");
            buttonOverImage = Image.createImage("/menu_btn_over.png");
            snowImage1 = Image.createImage("/snow1.png");
            // This must stay the last assignment, because paint() waits on it to leave the loading
            // state.
            snowImage2 = Image.createImage("/snow2.png");
            System.out.println("images loaded");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /**
     * Renders the current menu state to the given graphics context.
     * @param g graphics context from the lcdui layer
     */
    public final void paint(Graphics g) {
        // Obtained per call, because the DirectGraphics wrapper belongs to this paint's Graphics.
        directGraphics = DirectUtils.getDirectGraphics(g);
        // Drives the blink timing: the arrow shows on every third frame and the stun sprite on
        // every second frame.
        frameCount++;
        if (state.equals("loading")) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // progress is 0 only on the first loading paint, because each paint adds 5, so only
            // one loader thread is started.
            if (progress == 0) {
                new Thread(this).start();
            }
            // Anchor 3 is HCENTER|VCENTER, so the logo is centred on the screen.
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 3);
            g.setColor(255, 255, 255);
            // A white track 105 pixels wide at x 76, with a blue fill whose width is the current
            // progress.
            g.fillRect(76, 300, 105, 4);
            g.setColor(0, 0, 255);
            g.fillRect(76, 300, progress, 4);
            // Capped at 105, the track width. Counting 0, 5, …, 105, the bar is full after 21
            // paints.
            progress = Math.min(progress + 5, 105);
            // Both conditions are needed: the bar must be full and the loader must have finished.
            // If images load slowly, the bar stays full until they arrive.
            if (progress >= 105 && snowImage2 != null) { // run() loads snowImage2 last
                state = "intro";
            }
        } else if (state.equals("intro")) {
            // Music is started on every intro paint when sound is on. Failures are printed and
            // ignored.
            if (this.midlet.gameCanvas.soundOn) {
                try {
                    this.midlet.music.start();
                } catch (Exception e) {
                    System.out.println("exception caught");
                }
            }
            // progress is reused here as a small counter that wraps back to 0 once it passes 10.
            progress++;
            g.drawImage(introImage, 0, 0, 20);
            try {
                // An exception from one flake skips the rest of the flakes for this frame, but
                // painting continues. The same pattern is used on every screen below.
                for (int i = 0; i < 100; i++) {
                    snowflakes[i].draw(g);
                }
            } catch (Exception e) {
            }
            if (progress > 10) {
                progress = 0;
            }
        } else if (state.equals("submenu")) {
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            // On a 240-pixel screen, each button is centred at x 80. Entry j sits at y 124 + 23j
            // with its text 4 pixels lower, so entry 2 is at y 170.
            for (int j = 0; j < submenuItems.length; j++) {
                if (j == selectedItem) {
                    g.drawImage(buttonOverImage, screenWidth / 2 - 40, 125 + j * 23 - 1, 17);
                    TextPainter.drawText(g, submenuItems[j], screenWidth / 2 - 40, 125 + j * 23 + 3, 20, 0, TextPainter.highlightColor);
                } else {
                    g.drawImage(buttonImage, screenWidth / 2 - 40, 125 + j * 23 - 1, 17);
                    TextPainter.drawText(g, submenuItems[j], screenWidth / 2 - 40, 125 + j * 23 + 3, 20, 0, TextPainter.textColor);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (state.equals("menu")) {
            // The intro image is released on the first menu paint, since the menu no longer needs
            // it.
            introImage = null;
            // Music is stopped on every menu paint when sound is on, pairing with the start in the
            // intro state.
            if (this.midlet.gameCanvas.soundOn) {
                try {
                    this.midlet.music.stop();
                } catch (Exception e) {
                    System.out.println("exception caught");
                }
            }
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            // With a save and no game over, the label is "Continue". With a save and game over, it
            // is "Play Again". Without a save, the previous label stays, and this code never sets
            // it back to "Start Game".
            if ((this.midlet.gameCanvas.hasSave == 1) && (this.midlet.gameCanvas.gameOver == 0)) {
                menuItems[0] = "Continue";
            } else if ((this.midlet.gameCanvas.hasSave == 1)
                    && (this.midlet.gameCanvas.gameOver == 1)) {
                menuItems[0] = "Play Again";
            }
            // Seven entries at 23-pixel spacing put the last button at y 262.
            for (int j = 0; j < menuItems.length; j++) {
                if (j == selectedItem) {
                    g.drawImage(buttonOverImage, screenWidth / 2 - 40, 125 + j * 23 - 1, 17);
                    TextPainter.drawText(g, menuItems[j], screenWidth / 2 - 40, 125 + j * 23 + 3, 20, 0, TextPainter.highlightColor);
                } else {
                    g.drawImage(buttonImage, screenWidth / 2 - 40, 125 + j * 23 - 1, 17);
                    TextPainter.drawText(g, menuItems[j], screenWidth / 2 - 40, 125 + j * 23 + 3, 20, 0, TextPainter.textColor);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("instruction")) {
            int textX = screenWidth / 2;
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int k = 0; k < 100; k++) {
                    snowflakes[k].draw(g);
                }
            } catch (Exception e) {
            }
            g.setColor(255, 255, 255);
            // A white panel from y 200 down, fixed at 240 pixels wide, behind the lower text lines
            // and the demo strip.
            g.fillRect(0, 200, 240, 200);
            g.setColor(0, 0, 0);
            UiDrawer.drawTitle(g, "Instruction", textX, 75, 20);
            for (int k = 0; k < instructionLines.length; k++) {
                TextPainter.drawText(g, instructionLines[k], textX, 95 + k * 15 + 10, 20, 0, TextPainter.textColor);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            // The arrow is drawn only on every third frame and only in phase 0, so it blinks.
            if (frameCount % 3 == 0) {
                if (demoPhase == 0) {
                    g.drawImage(this.midlet.gameCanvas.arrowImage, indicatorX, indicatorY, 20);
                }
            }
            // Phase 0 ends once sledX passes 200. From -24 at +3 per frame, that takes 75 frames
            // (sledX 201), when the figures are at 165, 140, 115 and 90.
            if ((demoPhase == 0) && (sledX > 200)) {
                demoPhase = 1;
            } else if (demoPhase == 0) {
                sledX += 3;
                for (int k = 0; k < 4; k++) {
                    itemX[k] += 3;
                }
            }
            // The reset starts the demo again from the left with the constructor's values once the
            // sled leaves past x -48.
            if ((demoPhase == 1) && (sledX < -48)) {
                demoPhase = 0;
                rowY = 275;
                animFrame = 0;
                sledX = -24;
                sledY = 275;
                indicatorX = 204;
                indicatorY = 285;
                for (int k = 0; k < 4; k++) {
                    itemX[k] = -(60 + k * 25);
                    itemCollected[k] = 0;
                    itemDone[k] = 0;
                }
                stunY = 275;
            } else if (demoPhase == 1) {
                // The sled closes 5 pixels per frame on an uncollected figure. For figure 0,
                // starting 36 pixels behind, 201 - 6k <= 166 - k first holds at k = 7, so it is
                // caught on the seventh phase-1 frame.
                sledX -= 6;
                for (int k = 0; k < 4; k++) {
                    if ((sledX <= itemX[k]) && (itemCollected[k] == 0)) {
                        itemCollected[k] = 1;
                        itemFrame[k] = 0;
                        itemStartX[k] = itemX[k];
                    } else if (itemCollected[k] == 0) {
                        // Uncollected figures drift left 1 pixel per frame. Caught figures stay
                        // where they were caught.
                        itemX[k] -= 1;
                    }
                }
            }
            // Phase 0 draws everything mirrored through DirectGraphics so the figures face right.
            // Each figure gets a snow image 22 pixels below it.
            if (demoPhase == 0) {
                g.drawImage(this.midlet.gameCanvas.snowImage, sledX, sledY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[0] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[1] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[2] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[3] + 3, rowY + 22, 20);
                // The walk cycle maps animFrame 0 or 1 to frame 0, 2 to frame 1, 3 to frame 2, and
                // 4 back to frame 1.
                if (animFrame <= 1) {
                    directGraphics.drawImage(this.midlet.gameCanvas.sledFrame0, sledX + 2, sledY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[0] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[1] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[2] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[3] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (animFrame <= 2) {
                    directGraphics.drawImage(this.midlet.gameCanvas.sledFrame1, sledX + 2, sledY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[0] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[1] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[2] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[3] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (animFrame <= 3) {
                    directGraphics.drawImage(this.midlet.gameCanvas.sledFrame2, sledX + 2, sledY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame2, itemX[0] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame2, itemX[1] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame2, itemX[2] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame2, itemX[3] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (animFrame <= 4) {
                    directGraphics.drawImage(this.midlet.gameCanvas.sledFrame1, sledX + 2, sledY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[0] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[1] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[2] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[3] + 2, rowY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                }
                // The counter wraps 4 to 1, so 0 occurs only on the first frame after a reset.
                if (animFrame == 4) {
                    animFrame = 1;
                } else {
                    animFrame += 1;
                }
            } else if (demoPhase == 1) {
                g.drawImage(this.midlet.gameCanvas.snowImage, sledX, sledY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[0] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[1] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[2] + 3, rowY + 22, 20);
                g.drawImage(this.midlet.gameCanvas.snowImage, itemX[3] + 3, rowY + 22, 20);
                if (animFrame <= 1) {
                    g.drawImage(this.midlet.gameCanvas.sledFrame0, sledX + 2, sledY + 2, 20);
                    for (int k = 0; k < 4; k++) {
                        if (itemCollected[k] == 0) {
                            g.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[k] + 2, rowY + 2, 20);
                        }
                    }
                } else if (animFrame <= 2) {
                    g.drawImage(this.midlet.gameCanvas.sledFrame1, sledX + 2, sledY + 2, 20);
                    for (int k = 0; k < 4; k++) {
                        if (itemCollected[k] == 0) {
                            g.drawImage(this.midlet.gameCanvas.elfFrame1, itemX[k] + 2, rowY + 2, 20);
                        }
                    }
                } else if (animFrame <= 3) {
                    g.drawImage(this.midlet.gameCanvas.sledFrame2, sledX + 2, sledY + 2, 20);
                    for (int k = 0; k < 4; k++) {
                        if (itemCollected[k] == 0) {
                            g.drawImage(this.midlet.gameCanvas.elfFrame2, itemX[k] + 2, rowY + 2, 20);
                        }
                    }
                } else if (animFrame <= 4) {
                    g.drawImage(this.midlet.gameCanvas.sledFrame1, sledX + 2, sledY + 2, 20);
                    for (int k = 0; k < 4; k++) {
                        if (itemCollected[k] == 0) {
                            g.drawImage(this.midlet.gameCanvas.elfFrame0, itemX[k] + 2, rowY + 2, 20);
                        }
                    }
                }
                // The shadow is drawn 5 pixels up and left of the sled, on top of the sled and
                // figures.
                g.drawImage(this.midlet.gameCanvas.shadowImage, sledX - 5, sledY - 5, 20);
                if (animFrame == 4) {
                    animFrame = 1;
                } else {
                    animFrame += 1;
                }
                // On a caught figure's steps 0 to 5, the stun sprite shows on even frames and
                // snowmanHit[0] on odd ones. Steps 6 to 8 show snowmanHit[0], 9 to 11
                // snowmanHit[1], and 12 to 14 snowmanHit[2]. At step 14, the figure moves to x
                // -500, off screen, where it keeps cycling until the reset.
                for (int k = 0; k < 4; k++) {
                    if (itemCollected[k] == 1) {
                        if ((itemFrame[k] <= 5) && (frameCount % 2 == 0)) {
                            g.drawImage(this.midlet.gameCanvas.elfStunned, itemX[k] + 2, rowY + 2, 20);
                        } else if (itemFrame[k] <= 8) {
                            g.drawImage(this.midlet.gameCanvas.snowmanHit[0], itemX[k] + 2, rowY + 2, 20);
                        } else if (itemFrame[k] <= 11) {
                            g.drawImage(this.midlet.gameCanvas.snowmanHit[1], itemX[k] + 2, rowY + 2, 20);
                        } else if (itemFrame[k] <= 14) {
                            g.drawImage(this.midlet.gameCanvas.snowmanHit[2], itemX[k] + 2, rowY + 2, 20);
                        }
                        if (itemFrame[k] == 14) {
                            itemFrame[k] = 0;
                            itemX[k] = -500;
                        } else {
                            itemFrame[k] += 1;
                        }
                    }
                }
            }
            // Star bursts draw at the catch point for each caught figure whose burst is not done.
            for (int k = 0; k < 4; k++) {
                if ((itemCollected[k] == 1) && (itemDone[k] == 0)) {
                    // Stars show while the shared stunCounter is below 5 and rise 2 pixels per
                    // frame. On the sixth frame, the counter resets and the figure is marked done.
                    if (stunCounter < 5) {
                        g.drawImage(this.midlet.gameCanvas.starImage[k + 1], itemStartX[k], stunY + 10, 20);
                        g.drawImage(this.midlet.gameCanvas.starImage[0], itemStartX[k] + 8, stunY + 10, 20);
                        g.drawImage(this.midlet.gameCanvas.starImage[0], itemStartX[k] + 17, stunY + 10, 20);
                    }
                    if (stunCounter >= 5) {
                        stunCounter = 0;
                        itemDone[k] = 1;
                        itemStartX[k] = 0;
                    } else {
                        stunCounter += 1;
                        stunY -= 2;
                    }
                }
            }
            // The bottom-right "Back" label matches the -7 key, which returns to the menu in
            // keyPressed.
            UiDrawer.drawTitle(g, "Back", screenWidth - 25, screenHeight - 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("topscore")) {
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 200, 240, 200);
            g.setColor(0, 0, 0);
            UiDrawer.drawTitle(g, "Top Score", screenWidth / 2 - 7, 90, 20);
            // Scores are reloaded from ScoreTable on every paint of this screen.
            ScoreTable.load(ScoreTable.scoreNames, ScoreTable.scores);
            // Draws all but the last entry, 25 pixels apart from y 140, with names at x 80 and
            // values at x 150.
            for (int j = 0; j < ScoreTable.scores.length - 1; j++) {
                TextPainter.drawText(g, "" + ScoreTable.scoreNames[j], 80, j * 25 + 140, 20, 0, TextPainter.textColor);
                TextPainter.drawText(g, "" + ScoreTable.scores[j], 150, j * 25 + 140, 20, 0, TextPainter.textColor);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 215, 75);
            UiDrawer.drawTitle(g, "Back", screenWidth - 25, screenHeight - 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("HOF")) {
            int textX = screenWidth / 2 + 10;
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 200, 240, 200);
            g.setColor(0, 0, 0);
            UiDrawer.drawTitle(g, "Global Score", textX - 10, 90, 20);
            for (int j = 0; j < scoreLines.length; j++) {
                TextPainter.drawText(g, scoreLines[j], textX, 110 + j * 15 + 10, 20, 0, TextPainter.textColor);
            }
            UiDrawer.drawTitle(g, "Back", screenWidth - 25, screenHeight - 13, 20);
            // The bottom-left "Continue" matches the -6 key, which opens GlobalScoreScreen from
            // this state.
            UiDrawer.drawTitle(g, "Continue", screenWidth - 195, screenHeight - 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("wannacompete")) {
            int textX = screenWidth / 2 + 10;
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 200, 240, 200);
            g.setColor(0, 0, 0);
            for (int j = 0; j < competeLines.length; j++) {
                TextPainter.drawText(g, competeLines[j], textX, 80 + j * 15 + 10, 20, 0, TextPainter.textColor);
            }
            // "No" sits over the -7 key, which returns to the menu. "Yes" sits over the -6 key,
            // which opens CompeteScreen.
            UiDrawer.drawTitle(g, "No", screenWidth - 25, screenHeight - 13, 20);
            UiDrawer.drawTitle(g, "Yes", screenWidth - 200, screenHeight - 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("about")) {
            int textX = screenWidth / 2 + 10;
            g.drawImage(screenImage, 0, 0, 20);
            try {
                for (int j = 0; j < 100; j++) {
                    snowflakes[j].draw(g);
                }
            } catch (Exception e) {
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 200, 240, 200);
            g.setColor(0, 0, 0);
            UiDrawer.drawTitle(g, "About SnowSoft", textX - 10, 90, 20);
            for (int j = 0; j < aboutLines.length; j++) {
                TextPainter.drawText(g, aboutLines[j], textX, 110 + j * 15 + 10, 20, 0, TextPainter.textColor);
            }
            UiDrawer.drawTitle(g, "Back", screenWidth - 25, screenHeight - 13, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Handles key press events for menu navigation.
     * @param keyCode the key code of the pressed key
     */
    public final void keyPressed(int keyCode) {
        // Each action is bound to a number key and a paired negative key code.
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1:
                if (state.equals("menu")) {
                    selectedItem -= 1;
                    // Moving up from the first entry wraps to the last: index 6 in the menu, 3 in
                    // the submenu. selectedItem is shared by both lists.
                    if (selectedItem < 0) {
                        selectedItem = menuItems.length - 1;
                    }
                } else if (state.equals("submenu")) {
                    selectedItem -= 1;
                    if (selectedItem < 0) {
                        selectedItem = submenuItems.length - 1;
                    }
                } else if (state.equals("instruction")) {
                }
                break;

            case Canvas.KEY_NUM8:
            case -2:
                if (state.equals("menu")) {
                    selectedItem += 1;
                    // Moving down past the last entry wraps to 0.
                    if (selectedItem > menuItems.length - 1) {
                        selectedItem = 0;
                    }
                } else if (state.equals("submenu")) {
                    selectedItem += 1;
                    if (selectedItem > submenuItems.length - 1) {
                        selectedItem = 0;
                    }
                } else if (state.equals("instruction")) {
                }
                break;

            // The left and right keys have no effect on any screen.
            case Canvas.KEY_NUM4:
            case -3:
                break;

            case Canvas.KEY_NUM6:
            case -4:
                break;

            case -5:
            case Canvas.KEY_NUM5:
                keyState = 0;
                // Leaving the intro keeps the current selectedItem, which starts at 0.
                if (state.equals("intro")) {
                    state = "menu";
                } else if (state.equals("menu")) {
                    if (selectedItem == 0) {
                        // Marks a save so the first menu entry is relabelled on later menu paints.
                        this.midlet.gameCanvas.hasSave = 1;
                        // A full restart at level 1 with score 0 happens only after game over.
                        // Otherwise the game canvas resumes with its existing state.
                        if (this.midlet.gameCanvas.gameOver == 1) {
                            this.midlet.gameCanvas.resetGame();
                            this.midlet.gameCanvas.gameState = 3;
                            this.midlet.gameCanvas.level = 1;
                            this.midlet.gameCanvas.score = 0;
                            this.midlet.gameCanvas.gameOver = 0;
                            this.midlet.gameCanvas.counter = 0;
                        }
                        this.midlet.gameCanvas.running = false;
                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                    } else if (selectedItem == 1) {  // instructions
                        // The same demo reset as in the constructor, so the instruction demo
                        // always starts from the left.
                        demoPhase = 0;
                        rowY = 275;
                        animFrame = 0;
                        sledX = -24;
                        sledY = 275;
                        indicatorX = 204;
                        indicatorY = 285;
                        for (int j = 0; j < 4; j++) {
                            itemX[j] = -(60 + j * 25);
                            itemCollected[j] = 0;
                            itemDone[j] = 0;
                        }
                        stunY = 275;
                        state = "instruction";
                    } else if (selectedItem == 2) {
                        state = "topscore";
                    } else if (selectedItem == 3) {
                        state = "HOF";
                    } else if (selectedItem == 4) {
                        state = "about";
                    } else if (selectedItem == 5) {
                        try {
                            // Builds the portal request from the MIDlet's serverUrl and
                            // sessionKey. Any failure from platformRequest is printed and the menu
                            // stays.
                            String url = "http://portal.example/phone/index.asp?"
                                    + "sub_id=" + this.midlet.serverUrl + "&"
                                    + "hash=" + this.midlet.sessionKey;
                            this.midlet.platformRequest(url);
                        } catch (Exception e) {
                            System.out.println("Exception Caught " + e);
                        }
                    } else if (selectedItem == 6) {
                        finishGame();
                    }
                } else if (state.equals("submenu")) {
                    // Entry 0 resumes without a reset. Entry 1 restarts at level 1 with score 0.
                    if (selectedItem == 0) {
                        this.midlet.gameCanvas.running = false;
                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                    } else if (selectedItem == 1) {
                        this.midlet.gameCanvas.level = 1;
                        this.midlet.gameCanvas.resetGame();
                        this.midlet.gameCanvas.gameState = 3;
                        this.midlet.gameCanvas.score = 0;
                        this.midlet.gameCanvas.gameOver = 0;
                        this.midlet.gameCanvas.counter = 0;
                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                    } else if (selectedItem == 2) {
                        this.state = "menu";
                        // The highlight goes back to the first menu entry.
                        selectedItem = 0;
                    } else if (selectedItem == 3) {
                        finishGame();
                    }
                }
                break;
            default:
                // Key -7 returns to the menu from any later state, including the menu and submenu,
                // without changing selectedItem.
                if ((keyCode == -7) && (state != "loading")
                        && (state != "intro")) {
                    state = "menu";
                } else if ((keyCode == -6)
                        && (state != "loading") && (state != "intro")) {
                    if (state.equals("HOF")) {
                        this.midlet.scoreScreen = new GlobalScoreScreen(this.midlet);
                        this.midlet.display.setCurrent(this.midlet.scoreScreen);
                    } else if (state.equals("wannacompete")) {
                        this.midlet.competeScreen = new CompeteScreen(this.midlet);
                        this.midlet.display.setCurrent(this.midlet.competeScreen);
                    }
                }
        }
    }

    /**
     * Handles key release events; does nothing.
     * @param keyCode the key code of the released key
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Saves the best level reached and hands control to the wrapper.
     */
    private void finishGame() {
        // Keeps the higher of the stored best level and the current game level. It saves on every
        // call, even when unchanged, and then calls WRAPPER.launch with the MIDlet.
        if (ScoreTable.bestLevel < this.midlet.gameCanvas.level) {
            ScoreTable.bestLevel = this.midlet.gameCanvas.level;
        }
        ScoreTable.save();
        WRAPPER.launch(midlet);
    }
}
