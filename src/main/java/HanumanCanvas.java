/*
 * Runs a full-screen devotional game on Nokia's canvas with three screens: a main menu, a pooja
 * scene where six offerings are animated, and a scrolling chalisa text with a story slideshow. The
 * constructor preloads tones and images, raising midlet.progress as it goes, and then fills the
 * coordinate tables. paint dispatches on screenState and advances every animation counter while it
 * draws, so one paint is one frame and animation speed follows how often paint runs. keyPressed
 * only changes shared fields such as screenState, scene, offeringSelection and the held-key flags,
 * which the next paint reads. hideNotify and showNotify pause and resume the timer and the tunes.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// HanumanCanvas is the game canvas
public class HanumanCanvas extends FullCanvas {

    /**
     * Nokia's extended graphics object, fetched again from the current Graphics in each paint; it
     * is used only for horizontally flipped drawing of walls, selectors and the options marker.
     */
    DirectGraphics dg;
    Image ghantiImage, artiImage, agarbattiImage, agarStandImage, artiStandImage;
    Image[] laddoImages = new Image[2];
    /**
     * Loaded from flower1..flower4. All four fall during scene 1 and then lie on the desk at y 175
     * once flowerFlag is set; slot 2 also marks the flower alcove.
     */
    Image[] flowerImages = new Image[4];	//flowers
    Image[] spareImages = new Image[2];
    Image[] unusedImages = new Image[2];
    /**
     * Only slots 0, 1, 3, 5, 6 and 7 are loaded. Slots 5 to 7 are the three fire frames picked by
     * pujaFrame, and slot 3 is drawn at both desk corners.
     */
    Image[] pujaImages = new Image[8];	//pooja items
    /**
     * Slots 0-3 are the four menu labels and 5/6 the sound on and off marks. Slot 4 is filled from
     * the splash folder after the loop that skips it.
     */
    Image[] mainImages = new Image[7];	//main menu items
    Image[] ghantiImages = new Image[3];
    /**
     * Slot 0 is stamped at every pixel row to paint backgrounds. Slot 3 is repeated every 6 px to
     * draw horizontal borders and curtain edges.
     */
    Image[] splashImages = new Image[4];
    /**
     * Slots 0 and 1 alternate on even and odd frames for the match flame; all three cycle through
     * artiFrame for the lamp flame.
     */
    Image[] flameImages = new Image[3];
    Image[] auxImages = new Image[6];
    Image[] agarImages = new Image[4];
    /**
     * Slots 0 and 1 label the two soft keys. Slots 2 to 5 are the options-bar entries matched by
     * subSelection 0 to 3; slots 2 and 5 also label the chalisa screen's soft keys.
     */
    Image[] menuImages = new Image[6];	//menu items
    /**
     * One picture per story stage, drawn at y 64 below the text band. Each stage dissolves from
     * its own picture into the next, and stage 4 wraps to picture 0.
     */
    Image[] storyImages = new Image[5];	//story screens
    Image[] dialImages = new Image[2];
    Image outlineImage;
    Image chalisaImage;
    Image[] heroImages = new Image[2];	//main hero image
    Image selectionImage;
    Image tikaImage, hanuArtiImage;
    Image[] blinkImages = new Image[2];	//blinking selector
    Image matchstickImage, wallImage, deskImage;

    // ---- basic state
    int screenState = 0;          // 0 = main menu, 1 = pooja, 2 = chalisa story
    /**
     * Indexes the current scene's path table. Every key press that starts a scene resets it to 0,
     * and each draw method clamps it to its table's last index, so it stays within its table.
     */
    int frameIndex = 0;            // counts frames for sequences

    MyMidlet midlet;
    /**
     * 1 lets the tunes play and shows the sound-on mark. The sound menu item always switches it
     * together with soundEnabled.
     */
    int soundOn = 1;

    // ---- pooja scene flags
    int scene = -1;		// which action we are playing
    /**
     * Scene counter advanced by paint. Each scene's cap in paint decides when canPress returns
     * and, by keeping the paint test true, whether the finished animation keeps being redrawn.
     */
    int sceneFrame = 1;
    int sceneLimit = 180;
    int[] bellYs;
    int[] laddoYs;
    int[] matchXs;
    int[] matchPathX;
    int[] flowerY0;
    int[] flowerY1;
    int[] flowerY2;
    int[] flowerY3;
    /**
     * When 1, each scene's draw method starts the next scene as it finishes, in the order tika,
     * flowers, match, bell, laddo, lamp. It also locks offering navigation.
     */
    int autoMode = 0;
    /**
     * Cycles 0, 1, 2 to pick the lamp flame image; the still lamp in drawPujaScene and the waved
     * lamp in drawArtiStand both use it.
     */
    int artiFrame = 0;
    /**
     * Current point in artiXs/artiYs for the waved lamp: 0 to 60 during a circuit, parked at 61
     * afterwards.
     */
    int artiIndex = 0;
    /**
     * Number of completed waving circuits; after three, drawArtiStand parks the lamp.
     */
    int artiLoops = 0;
    int artiState = 0;		// 0 = unlit, 1 = lit on its stand, 2 = being waved
    int[] artiXs;
    int[] artiYs;

    /**
     * Runs 0 to 9 and picks one of three fire images: frames 0-3, 4-6 and 7-9.
     */
    int pujaFrame = 0;
    /**
     * Curtain-opening progress from 0 to 50, shared by the pooja and chalisa screens. The keys
     * that leave or restart a screen set it back to 0.
     */
    int slideFrame = 0;
    /**
     * topBarY is the lower edge of the upper curtain and bottomBarY the upper edge of the lower
     * one. Both start at 104, mid-screen, and move 2 px apart per frame, reaching 4 and 204 after
     * 50 frames.
     */
    int topBarY = 104;
    int bottomBarY = 104;
    /**
     * Alternates between 1 and 2 to choose one of the two selector images on each paint.
     */
    int blinkToggle = 1;
    int[] menuYs;
    int pivotY = 130;
    int pivotX = 160;
    /**
     * Six-step counters for the two incense flames: steps 0-2 show one image and steps 3-5 the
     * other.
     */
    int rightFlameFrame = 0;
    int leftFlameFrame = 0;

    // ---- menu flags
    int offeringSelection = 0;	//which offering is selected
    /**
     * Top of the options bar. drawMenuBar slides it up from 193 to 166, moving softKeyY with it
     * and growing softBarHeight by the same 2 px each step.
     */
    int softBarY = 193;
    int softBarHeight = 16;
    int softKeyY = 195;
    /**
     * 1 while the options bar is open; it routes the up, down and select keys to subSelection
     * instead of to the offerings.
     */
    int inSubmenu = 0;
    /**
     * Highlighted options-bar entry, 0 to 3. It is reset to 0 each time the bar is toggled.
     */
    int subSelection = -1;

    // ---- main menu buttons
    int selectedItem = 0;

    // ---- story scroll
    int scrollOffset = 50;
    /**
     * Frames since the current story stage began: frames 0-2 fade in, 3-5 fade out, and later
     * frames show the next picture plainly.
     */
    int storyFrame = 0;
    /**
     * -1 before the first stage starts, then 0 to 4, each stage chosen by how far the text has
     * scrolled.
     */
    int storyIndex = -1;

    // ---- transition (fade)
    int fillW = 1;
    /**
     * fillW and fillH size the red squares of the story dissolve; fillX and fillY serve only as
     * loop counters in fadeIn and fadeOut.
     */
    int fillH = 1;
    int fillX = 0;
    int fillY = 0;
    /**
     * Runs 0 to 6. The dial images show only on frames 0 to 2, so they blink.
     */
    int dialFrame = 0;

    // ---- flags
    int leftFlame = 0;
    /**
     * leftFlame and rightFlame turn 1 when the match passes x 126 or x 108. They keep the incense
     * flames burning until a reset clears them.
     */
    int rightFlame = 0;
    /**
     * Set while the canvas is hidden. While it is set, paint does not restart the timer and
     * keyPressed ignores everything but the quit key.
     */
    boolean paused;
    boolean loaded = false;
    boolean pendingFlag = false;
    boolean alertShown = false;
    boolean busy = false;
    boolean blocked = false;
    boolean visible = true;
    int soundEnabled = 1;
    int counter = 0;
    // ---- timer
    Timer timer;
    /**
     * Set when the laddo is offered by key, so the laddo can be offered only once until a reset.
     */
    int laddoFlag = 0;
    /**
     * False while a manually started scene runs. paint sets it back when the scene reaches its
     * cap, and it gates both starting an offering and opening the options bar.
     */
    boolean canPress = true;
    boolean flagA = false;
    boolean flagB = false;
    int ringFlag = 0;
    int tikaFlag = 0;
    /**
     * Set when the match finishes its path; it stops the match scene from being started again.
     */
    int matchDone = 0;
    /**
     * Set once the flowers have landed. drawPujaScene then draws them on the desk every frame, and
     * the flower offering cannot be started again.
     */
    int flowerFlag = 0;
    int spareFlag = 0;
    int spareIndex = 0;
    int tempState = 0;
    int tick = 0;
    /**
     * 1 draws the open, sliding options bar and 2 the closed soft-key strip; keyPressed flips it
     * together with inSubmenu.
     */
    int barMode = 1;
    /**
     * Top of the scrolling image on the pooja screen. It drifts up one pixel every two frames and
     * jumps back to 20 at -400.
     */
    int hanuArtiY = 20;

    //sounds
    Sound startSound;
    /**
     * Each tune keeps its stream and its raw bytes. The bytes are read once in the constructor and
     * wrapped in a Nokia tone Sound.
     */
    InputStream startStream;
    byte[] startData;
    Sound chalisaSound;
    InputStream chalisaStream;
    byte[] chalisaData;
    Sound storySound;
    InputStream storyStream;
    byte[] storyData;

    /**
     * Loads the three tunes and then the images and coordinate tables. midlet.progress is set to 1
     * just before loadImages, which raises it step by step.
     */
    public HanumanCanvas(MyMidlet midlet) {
        this.midlet = midlet;
//preload sound data
        try {
            // One try covers all three tunes, so an exception leaves that Sound and every later
            // one null. Every use of a Sound in this class sits inside a try that catches the
            // resulting exception.
            if (startSound == null) {
                startData = new byte[49];
                startStream = this.getClass().getResourceAsStream("/start.ott");
                startStream.read(startData, 0, startData.length);
                startStream.close();
                startSound = new Sound(startData, Sound.FORMAT_TONE);
            }
            if (chalisaSound == null) {
                chalisaData = new byte[64];
                chalisaStream = this.getClass().getResourceAsStream("/hanumaan chalisa.ott");
                chalisaStream.read(chalisaData, 0, chalisaData.length);
                chalisaStream.close();
                chalisaSound = new Sound(chalisaData, Sound.FORMAT_TONE);
            }
            if (storySound == null) {
                storyData = new byte[64];
                storyStream = this.getClass().getResourceAsStream("/hanumaan chalisa.ott");
                storyStream.read(storyData, 0, storyData.length);
                storyStream.close();
                storySound = new Sound(storyData, Sound.FORMAT_TONE);
            }
        } catch (Exception ex) {
        }
//progress 1
        midlet.progress = 1;
        // If every image loads, loadImages adds 20 to progress, ending it at 21; a failure stops
        // the count early.
        loadImages();
        initTables();
    }

    /* resets the animation state and fills the path tables */
    public void initTables() {
        if (soundOn == 1) {
        }
        // Also clears pause and both menu selections. The constructor calls it once, after the
        // images are loaded.
        paused = false;
        offeringSelection = 0;
        menuYs = new int[]{170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 170};
        selectedItem = 0;
        // 47 positions: up 5 px a step from 175 to 75, held at 75 for six more frames, then back
        // down to 175. drawLaddoFall stops at index 46.
        laddoYs = new int[]{175, 170, 165, 160, 155, 150, 145, 140, 135, 130, 125, 120, 115, 110, 105, 100, 95, 90, 85, 80,
                75, 75, 75, 75, 75, 75, 75, 80, 85, 90, 90, 95, 100, 105, 115, 120, 125, 130, 135, 140, 145, 150, 155,
                160, 165, 170, 175};
        // 25 positions: the bell rises from 148 to 123 in five steps and stays at 123 while
        // drawBellRing swings it on indices 8-17. It drops back to 148 at index 24.
        bellYs = new int[]{148, 143, 138, 133, 128, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123,
                123, 128, 133, 138, 143, 148};
        // 21 x positions for the match carried to the incense. It reaches 126 at indices 6-8
        // (lighting the left stick), goes on to 108 at indices 10-11 (lighting the right one), and
        // ends at 178.
        matchXs = new int[]{172, 164, 156, 148, 142, 134, 126, 126, 126, 118, 108, 108, 118, 126, 134, 142, 148, 156, 164,
                172, 178};
        // 14 x positions toward the lamp. The match holds at 134 on indices 5-7, which lights the
        // lamp, and ends at 178 on index 13.
        matchPathX = new int[]{172, 164, 156, 148, 142, 134, 134, 134, 142, 148, 156, 164, 172, 178};
        // Four fall paths of 17 y values each, moving 10 px a step and ending near 175, where the
        // landed flowers are drawn.
        flowerY0 = new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 175};
        flowerY1 = new int[]{15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175};
        flowerY2 = new int[]{25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175, 176};
        flowerY3 = new int[]{15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175};
        // artiXs and artiYs hold 62 matching points. Indices 0-60 trace one loop of the waved
        // lamp; index 61, (129, 162), is the stand's resting place, which drawPujaScene also uses.
        artiXs = new int[]{129, 128, 128, 128, 127, 125, 125, 122, 118, 112, 106, 100, 94, 88, 82, 76, 70, 64, 58, 52, 46,
                44, 42, 41, 41, 40, 40, 40, 41, 41, 42, 43, 45, 47, 49, 53, 56, 59, 59, 62, 65, 68, 72, 77, 80, 83, 88,
                93, 96, 100, 104, 109, 112, 115, 118, 121, 123, 124, 126, 128, 129, 129};
        artiYs = new int[]{162, 165, 168, 173, 175, 182, 186, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190,
                190, 190, 186, 182, 175, 173, 168, 165, 160, 157, 153, 150, 146, 142, 139, 135, 130, 126, 125, 125, 122,
                120, 118, 116, 115, 114, 114, 114, 115, 116, 118, 120, 122, 125, 128, 130, 135, 139, 142, 146, 150, 153,
                162};
    }

    //load all resources
    public void loadImages() {
        // All loads share one try, so the first missing image aborts the rest and leaves the later
        // fields null; the exception is only printed.
        try {
            int counter;
            //splashscreen img
            for (counter = 0; counter < 4; counter++) {
                splashImages[counter] = Image.createImage("/splash/" + counter + ".png");
            }
            // Each progress step marks one group of images; a few steps load nothing.
            midlet.progress++;

            //mainmenu images
            for (counter = 0; counter < 7; counter++) {
                // Skips slot 4 by bumping the counter, so this loop loads /main/0-3 and /main/5-6
                // into the matching slots.
                if (counter == 4) {
                    counter++;
                }
                mainImages[counter] = Image.createImage("/main/" + counter + ".png");
            }
            midlet.progress++;
            // Slot 4 is drawn as the heading at the top of the main menu.
            mainImages[4] = Image.createImage("/splash/4.png");
            pujaImages[0] = Image.createImage("/puja/puja0.png");
            pujaImages[1] = Image.createImage("/puja/puja1.png");
            pujaImages[3] = Image.createImage("/puja/puja3.png");
            pujaImages[5] = Image.createImage("/puja/puja5.png");
            pujaImages[6] = Image.createImage("/puja/puja6.png");
            pujaImages[7] = Image.createImage("/puja/puja7.png");
            midlet.progress++;
            hanuArtiImage = Image.createImage("/puja/hanu_arti.png");
            blinkImages[0] = Image.createImage("/main/blink1.png");
            blinkImages[1] = Image.createImage("/main/blink2.png");
            agarbattiImage = Image.createImage("/puja/agarbatti.png");
            ghantiImage = Image.createImage("/puja/ghanti.png");
            midlet.progress++;
            laddoImages[0] = Image.createImage("/puja/laddo.png");
            laddoImages[1] = Image.createImage("/puja/laddo_big.png");
            artiImage = Image.createImage("/puja/arti.png");
            for (counter = 0; counter < 3; counter++) {
                ghantiImages[counter] = Image.createImage("/puja/ghanti" + counter + ".png");
            }
            deskImage = Image.createImage("/puja/desk.png");
            midlet.progress++;
            for (counter = 0; counter < 3; counter++) {
                flameImages[counter] = Image.createImage("/puja/flame" + counter + ".png");
            }
            midlet.progress++;

            for (counter = 0; counter < 4; counter++) {
                flowerImages[counter] = Image.createImage("/puja/agar_flow/flower" + (counter + 1) + ".png");
            }
            midlet.progress++;

            for (counter = 0; counter < 4; counter++) {
                agarImages[counter] = Image.createImage("/puja/agar_flow/agar" + counter + ".png");
            }
            midlet.progress++;
            midlet.progress++;
            midlet.progress++;
            agarStandImage = Image.createImage("/puja/agarstand.png");
            artiStandImage = Image.createImage("/puja/artistand.png");
            matchstickImage = Image.createImage("/puja/matchstick.png");
            midlet.progress++;
            wallImage = Image.createImage("/puja/wall.png");

            tikaImage = Image.createImage("/puja/agar_flow/tika.png");

            midlet.progress++;
            heroImages[0] = Image.createImage("/main/hanuman-main.png");
            midlet.progress++;

            menuImages[0] = Image.createImage("/puja/MENU.png");
            menuImages[1] = Image.createImage("/puja/OPTIONS.png");
            menuImages[2] = Image.createImage("/puja/back.png");
            midlet.progress++;
            menuImages[3] = Image.createImage("/puja/exit.png");
            menuImages[4] = Image.createImage("/puja/auto.png");
            menuImages[5] = Image.createImage("/puja/restart.png");
            dialImages[0] = Image.createImage("/puja/d1.png");
            dialImages[1] = Image.createImage("/puja/d2.png");
            midlet.progress++;

            selectionImage = Image.createImage("/puja/selection.png");
            midlet.progress++;

            chalisaImage = Image.createImage("/chalisa/hanu_chalisa.png");
            storyImages[0] = Image.createImage("/chalisa/story1.png");
            storyImages[1] = Image.createImage("/chalisa/story2.png");
            storyImages[2] = Image.createImage("/chalisa/story3.png");
            storyImages[3] = Image.createImage("/chalisa/story4.png");
            storyImages[4] = Image.createImage("/chalisa/story5.png");
            midlet.progress++;

            midlet.progress++;
            midlet.progress++;
            outlineImage = Image.createImage("/main/outline.png");
            midlet.progress++;

        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Both callers, paint and showNotify, start a timer only when the field is null, so at most
     * one Timer runs. stopTimer cancels it and clears the field so it can be made again.
     */
    public void startTimer() {
        //animation timer ticking every 120 ms
        timer = new Timer();
        timer.schedule(new ScreenUpdateTask(this), 0, 120);
    }

    /**
     * Does nothing when no timer exists, so hideNotify can call it whether or not a timer was
     * started.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //main paint method
    public void paint(Graphics g) {
        // Restarts the timer lazily: after hideNotify stops it and showNotify clears paused, the
        // first paint on any screen brings it back.
        if (timer == null && !paused) {
            startTimer();
        }
        // dg must wrap the Graphics passed to this particular paint; drawMainMenu fetches it again
        // for itself.
        dg = DirectUtils.getDirectGraphics(g);
        if (screenState == 0) {
            if (soundOn == 1 && soundEnabled == 1 && !paused) {
                try {
                    // State 0 is the Nokia Sound playing state, so on any paint that finds the
                    // intro tune stopped, the tune is started again for a single play.
                    if (startSound.getState() != 0) {
                        startSound.play(1);
                    }
                } catch (Exception ex) {
                }
            }
            drawMainMenu(g);
            g.setColor(0, 0, 0);
        }

        if (screenState == 1) {

            // The scene is drawn first, then the running offering animation on top of it, then the
            // options bar when it is open.
            drawPujaScene(g);

            // Each scene block caps its counter at a value that keeps its own test true, so the
            // finished animation is redrawn at its last table position on every later paint until
            // scene changes. Reaching the cap gives input back through canPress. Here the counter
            // bounces between 40 and 39. canPress returns on the 40th paint, when the laddo has
            // just been drawn at index 39 (y 140), seven frames before it stops at index 46.
            if (sceneFrame <= 40 && scene == 4) {
                drawLaddoFall(g);
                sceneFrame++;
                if (sceneFrame == 40) {
                    sceneFrame = 39;
                    canPress = true;
                }
            }

            // The cap of 30 is past the bell's 25 frames, so input returns only after the bell has
            // settled, and the resting bell keeps being drawn.
            if (sceneFrame <= 40 && scene == 3) {
                drawBellRing(g);
                sceneFrame++;
                if (sceneFrame >= 30) {
                    sceneFrame = 30;
                    canPress = true;
                }
            }

            // Capped at 25 against the match's 20 steps: indices 0-19 are drawn once and index 20
            // repeatedly, and input returns on the 25th paint.
            if (sceneFrame <= 25 && scene == 2) {
                drawMatchstick(g);
                sceneFrame++;
                if (sceneFrame >= 25) {
                    sceneFrame = 25;
                    canPress = true;
                }
            }

            // Capped at 100, so canPress returns on the 100th paint. The waving starts on paint 13
            // and runs three circuits of 61 frames, so it continues past that point.
            if (sceneFrame <= 100 && scene == 5) {
                drawMatchstickLight(g);
                sceneFrame++;
                if (sceneFrame >= 100) {
                    sceneFrame = 100;
                    canPress = true;
                }
            }

            // drawTika also increments sceneFrame, so this scene moves two counts per paint
            // and shares its cap of 10 with that method.
            if (sceneFrame <= 10 && scene == 0) {
                drawTika(g);
                sceneFrame++;
                if (sceneFrame >= 10) {
                    sceneFrame = 10;
                    canPress = true;
                }
            }

            // Unlike the other scenes, the cap jumps to 21, which fails the <= 20 test.
            // drawFlowers therefore stops after 20 paints, and the drawing driven by flowerFlag in
            // drawPujaScene takes over.
            if (sceneFrame <= 20 && scene == 1) {
                drawFlowers(g);
                sceneFrame++;
                if (sceneFrame >= 20) {
                    sceneFrame = 21;
                    canPress = true;
                }
            }

            // scene 7 stands for the options bar. Setting it ends whatever offering animation was
            // running, leaving only what the flags keep on screen.
            if (scene == 7) {
                drawMenuBar(g);
            }

        }

        if (screenState == 2) {
            drawChalisaStory(g);
            // drawChalisaStory lowers scrollOffset every paint. Here the text wraps back to 55
            // once it is 1320 px up, 20 px after the story has returned to stage 0 at -1300.
            if (scrollOffset <= -1320) {
                scrollOffset = 55;
            }
        }
    }

    // ---------------- MAIN MENU ----------------
    public void drawMainMenu(Graphics g) {
        // Paints the red header, the tiled background and border, the heading, the hero and the
        // four labels, then the blinking selector pair on the selected row.
        int selectorY = 1;
        int i, rowY = 30, borderY = 30;
        int selectorX = 0;
        int spread = 0;
        int yPos = 0;
        try {
            dg = DirectUtils.getDirectGraphics(g);

            g.setColor(210, 0, 0);
            g.fillRect(0, 0, 178, 30);
            // Draws splashImages[0] once per pixel row from y 30 to 207, 178 draws in all, filling
            // the area below the header.
            for (i = 30; i < 208; i++) {
                g.drawImage(splashImages[0], 0, rowY, g.TOP | g.LEFT);
                rowY++;
            }
            int borderX = 2;
            // 30 copies placed 6 px apart from x 2 (the last at x 176) draw a border strip across
            // the screen at y 30.
            for (i = 0; i < 30; i++) {
                g.drawImage(splashImages[3], borderX, borderY, g.TOP | g.LEFT);
                borderX += 6;
            }

            g.drawImage(mainImages[4], 30, 5, g.TOP | g.LEFT);
            // selectorY picks the selector row: y 64, 88, 113 or 139 for items 0..3.
            if (selectedItem == -1) {
                selectedItem = 0;
            } else if (selectedItem == 0) {
                selectorY = 64;
                selectorX = 60;
                spread = 40;
            } else if (selectedItem == 1) {
                selectorY = 88;
                selectorX = 90;
                spread = 40;
            } else if (selectedItem == 2) {
                selectorY = 113;
                selectorX = 120;
                spread = 50;
            } else if (selectedItem == 3) {
                selectorY = 139;
                selectorX = 150;
                spread = 65;
            }

            g.drawImage(pujaImages[1], 0, 160, g.TOP | g.LEFT);
            g.drawImage(heroImages[0], 0, 38, 0);
            // selectorX is set per item to the selector's x (100, 97, 93 or 124); the mirrored copy
            // is always at x 165. Only one item matches selectedItem, so blinkToggle flips once per
            // paint and the selector blinks.
            for (int item = 0; item <= 3; item++) {
                if (item == selectedItem || selectedItem == -1) {
                    if (item == 0) {
                        selectorX = 100;
                    } else if (item == 1) {
                        selectorX = 97;
                    } else if (item == 2) {
                        selectorX = 93;
                    } else {
                        selectorX = 124;
                    }
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.setColor(0x660000);
                    g.drawImage(mainImages[2], 114, 63, 0);
                    g.drawImage(mainImages[0], 107, 87, 0);
                    g.drawImage(mainImages[1], 104, 112, 0);
                    g.drawImage(mainImages[3], 138, 138, 0);

                    if (blinkToggle == 1) {
                        g.drawImage(blinkImages[0], selectorX, selectorY, g.TOP | g.LEFT);

                        dg.drawImage(blinkImages[0], 165, selectorY, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        blinkToggle = 2;
                    } else {
                        g.drawImage(blinkImages[1], selectorX, selectorY, g.TOP | g.LEFT);
                        dg.drawImage(blinkImages[1], 165, selectorY, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        blinkToggle = 1;
                    }
                } else {
                    g.setColor(0x660000);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawImage(mainImages[2], 114, 63, 0);
                    g.drawImage(mainImages[0], 107, 87, 0);
                    g.drawImage(mainImages[1], 104, 112, 0);
                    g.drawImage(mainImages[3], 138, 138, 0);
                }
                // Shows slot 5 when sound is on and slot 6 when it is off, beside the sound item
                // on row y 112.
                if (soundOn == 1) {
                    g.drawImage(mainImages[5], 147, 112, 0);
                } else {
                    g.drawImage(mainImages[6], 147, 112, 0);
                }
            }
        } catch (Exception ex) {
            System.out.println("error here");
        }
    }

    // ---------------- MENU BAR ----------------
    public void drawMenuBar(Graphics g) {

        // In the open bar the soft-key labels sit at softKeyY and the four options 12 and 24 px
        // below them, so the options come into view as softBarY and softKeyY rise.
        if (barMode == 1) {
            g.setColor(210, 0, 0);
            g.fillRect(0, softBarY, 178, softBarHeight);
            g.drawImage(menuImages[0], 4, softKeyY, g.TOP | g.LEFT);
            g.drawImage(menuImages[1], 128, softKeyY, g.TOP | g.LEFT);

            g.drawImage(menuImages[2], 4, softKeyY + 12, g.TOP | g.LEFT);
            g.drawImage(menuImages[3], 4, softKeyY + 24, g.TOP | g.LEFT);
            g.drawImage(menuImages[4], 128, softKeyY + 12, g.TOP | g.LEFT);
            g.drawImage(menuImages[5], 128, softKeyY + 24, g.TOP | g.LEFT);

            // Moves 2 px per paint while above 166: 193 falls to 165 in 14 steps and then snaps to
            // 166. softBarHeight grows from 16 to 44 over those steps, so the bar reaches y 210.
            if (softBarY <= 166) {
                softBarY = 166;
            } else {
                softBarY = softBarY - 2;
                softKeyY = softKeyY - 2;
                softBarHeight = softBarHeight + 2;
            }

            // Markers 0 and 1 sit at x 40 beside the left entries, and 2 and 3 are flipped at x
            // 100 beside the right ones, on rows 180 and 193. Only entry 0's marker waits for the
            // bar to open fully.
            if (subSelection == 0 && softBarY <= 166) {
                g.drawImage(selectionImage, 40, 180, g.TOP | g.LEFT);
            }
            if (subSelection == 1) {
                g.drawImage(selectionImage, 40, 193, g.TOP | g.LEFT);
            }
            if (subSelection == 2) {
                dg.drawImage(selectionImage, 100, 180, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (subSelection == 3) {
                dg.drawImage(selectionImage, 100, 193, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }

        } else {
            // Closed bar: the same strip drawPujaScene draws, at fixed positions.
            g.setColor(210, 0, 0);
            g.fillRect(0, 193, 178, 16);
            g.drawImage(menuImages[0], 4, 195, g.TOP | g.LEFT);
            g.drawImage(menuImages[1], 128, 195, g.TOP | g.LEFT);
        }
    }

    // ---------------- PUJA SCENE ----------------
    public void drawPujaScene(Graphics g) {
        // Draws the whole pooja screen in this order: header, scrolling image, background, fire,
        // walls, selection outline, offerings, lit lamp and incense, landed items, soft keys and,
        // for the first 50 frames, the opening curtain. It also advances the fire, dial and
        // curtain counters.
        int borderX = 2, curtainX = 2;
        g.setColor(210, 0, 0);
        g.fillRect(0, 0, 176, 20);
        if (slideFrame >= 50) {
            g.drawImage(hanuArtiImage, 2, hanuArtiY, g.TOP | g.LEFT);
            // tick makes the image move once every two paints. y falls by 1 unless up is held, in
            // which case it rises toward 20 instead; holding down takes off one more.
            tick++;
            if (tick == 2) {
                if (upHeld) {
                    if (hanuArtiY < 20) {
                        hanuArtiY++;
                    }
                } else {
                    hanuArtiY--;
                }
                if (downHeld) {
                    hanuArtiY--;
                }
                tick = 0;
            }
            // After 420 px of travel from 20, the image starts again at 20.
            if (hanuArtiY <= -400) {
                hanuArtiY = 20;
            }
        }

        int y = 20;
        for (int k = 20; k < 208; k++) {
            g.drawImage(splashImages[0], 0, y, g.TOP | g.LEFT);
            y++;
        }

        // Replays the chalisa tune on any paint that finds it not playing, as the main menu does
        // with the intro tune.
        if (soundOn == 1) {
            try {
                if (chalisaSound.getState() != 0) {
                    chalisaSound.play(1);
                }
            } catch (Exception ex) {
            }
        }

        for (int j = 0; j < 30; j++) {
            g.drawImage(splashImages[3], borderX, 20, g.TOP | g.LEFT);
            borderX += 6;
        }
        // pooja fire animation
        if (pujaFrame < 4 && pujaFrame >= 0) {
            g.drawImage(pujaImages[5], 55, 26, g.TOP | g.LEFT);
        }
        if (pujaFrame < 7 && pujaFrame >= 4) {
            g.drawImage(pujaImages[6], 55, 26, g.TOP | g.LEFT);
        }
        if (pujaFrame < 10 && pujaFrame >= 7) {
            g.drawImage(pujaImages[7], 55, 26, g.TOP | g.LEFT);
        }
        g.drawImage(wallImage, 147, 33, g.TOP | g.LEFT);
        g.drawImage(wallImage, 147, 72, g.TOP | g.LEFT);
        g.drawImage(wallImage, 147, 112, g.TOP | g.LEFT);

        dg.drawImage(wallImage, 5, 33, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        dg.drawImage(wallImage, 5, 72, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        dg.drawImage(wallImage, 5, 112, g.TOP | g.LEFT, DirectGraphics.FLIP_HORIZONTAL);

        // offeringSelection 0-2 outlines the left alcoves (y 32, 71, 111) and 3-5 the right ones
        // at x 145. Each number matches the scene that selection starts in keyPressed; for
        // example, 3 outlines the bell at (145, 31) and starts scene 3.
        if (offeringSelection == 0 || offeringSelection == -1) {
            g.drawImage(outlineImage, 3, 32, g.TOP | g.LEFT);
        }
        if (offeringSelection == 1) {
            g.drawImage(outlineImage, 3, 71, g.TOP | g.LEFT);
        }
        if (offeringSelection == 2) {
            g.drawImage(outlineImage, 3, 111, g.TOP | g.LEFT);
        }
        if (offeringSelection == 3) {
            g.drawImage(outlineImage, 145, 31, g.TOP | g.LEFT);
        }
        if (offeringSelection == 4) {
            g.drawImage(outlineImage, 145, 70, g.TOP | g.LEFT);
        }
        if (offeringSelection == 5) {
            g.drawImage(outlineImage, 145, 110, g.TOP | g.LEFT);
        }

        g.drawImage(deskImage, 0, 164, g.TOP | g.LEFT);
        g.drawImage(pujaImages[0], 30, 34, g.TOP | g.LEFT);
        g.drawImage(pujaImages[3], 5, 170, g.TOP | g.LEFT);
        g.drawImage(pujaImages[3], 150, 170, g.TOP | g.LEFT);
        g.drawImage(tikaImage, 14, 45, g.TOP | g.LEFT);
        g.drawImage(flowerImages[2], 12, 82, g.TOP | g.LEFT);
        g.drawImage(ghantiImage, 153, 37, g.TOP | g.LEFT);
        g.drawImage(laddoImages[0], 149, 82, g.TOP | g.LEFT);
        g.drawImage(agarbattiImage, 10, 116, g.TOP | g.LEFT);
        g.drawImage(artiImage, 153, 122, g.TOP | g.LEFT);
        g.drawImage(agarStandImage, 105, 140, g.TOP | g.LEFT);

        if (dialFrame >= 0 && dialFrame <= 2) {
            g.drawImage(dialImages[0], 14, 170, g.TOP | g.LEFT);
            g.drawImage(dialImages[0], 159, 170, g.TOP | g.LEFT);
        }

        // While unlit, the resting lamp is drawn here, before the desk items; once lit (artiState
        // 1) it is drawn again after them. While it is waved (state 2), neither copy is drawn here
        // and drawArtiStand draws it instead.
        if (artiState == 0) {
            g.drawImage(artiStandImage, 129, 162, g.TOP | g.LEFT);
        }

        // The big laddo and the desk bell are left out while their own scenes run, since those
        // scenes draw the moving copies.
        if (scene != 4) {
            g.drawImage(laddoImages[1], 74, 175, g.TOP | g.LEFT);
        }
        if (scene != 3) {
            g.drawImage(ghantiImages[0], 45, 148, g.TOP | g.LEFT);
        }
        if (scene != 2) {
            g.drawImage(agarStandImage, 105, 140, g.TOP | g.LEFT);
        }

        // Lit lamp: on successive paints the flame cycles through images 2, 0 and 1.
        if (artiState == 1) {
            g.drawImage(artiStandImage, 129, 162, g.TOP | g.LEFT);
            if (artiFrame == 0) {
                g.drawImage(flameImages[2], 130, 160, g.TOP | g.LEFT);
            } else if (artiFrame == 1) {
                g.drawImage(flameImages[0], 130, 160, g.TOP | g.LEFT);
            } else if (artiFrame == 2) {
                g.drawImage(flameImages[1], 130, 160, g.TOP | g.LEFT);
            }
            artiFrame++;
            if (artiFrame == 3) {
                artiFrame = 0;
            }
        }

        // Once the match has lit them, the incense flames swap images every three paints.
        if (leftFlame == 1) {
            if (leftFlameFrame <= 2) {
                g.drawImage(agarImages[0], 120, 76, g.TOP | g.LEFT);
            } else if (leftFlameFrame <= 5) {
                g.drawImage(agarImages[1], 120, 76, g.TOP | g.LEFT);
            }
            leftFlameFrame++;
            if (leftFlameFrame == 6) {
                leftFlameFrame = 0;
            }
        }

        if (rightFlame == 1) {
            if (rightFlameFrame <= 2) {
                g.drawImage(agarImages[2], 104, 76, g.TOP | g.LEFT);
            } else if (rightFlameFrame <= 5) {
                g.drawImage(agarImages[3], 104, 76, g.TOP | g.LEFT);
            }
            rightFlameFrame++;
            if (rightFlameFrame == 6) {
                rightFlameFrame = 0;
            }
        }

        // After the tika is applied, tikaFlag keeps its final shape on screen.
        if (tikaFlag == 1) {
            g.fillRoundRect(85, 53, 4, 10, 15, 15);
        }

        if (flowerFlag == 1) {
            g.drawImage(flowerImages[0], 30, 175, g.TOP | g.LEFT);
            g.drawImage(flowerImages[1], 60, 175, g.TOP | g.LEFT);
            g.drawImage(flowerImages[2], 100, 175, g.TOP | g.LEFT);
            g.drawImage(flowerImages[3], 140, 175, g.TOP | g.LEFT);
        }

        // The plain soft-key strip is redrawn every frame; paint draws the options bar over it
        // afterwards when it is shown.
        g.setColor(210, 0, 0);
        g.fillRect(0, 193, 178, 16);
        g.drawImage(menuImages[0], 4, 195, g.TOP | g.LEFT);
        g.drawImage(menuImages[1], 128, 195, g.TOP | g.LEFT);

        pujaFrame++;
        if (pujaFrame == 10) {
            pujaFrame = 0;
        }

        dialFrame++;
        if (dialFrame >= 7) {
            dialFrame = 0;
        }

        // Opening curtain: two red panels meet at topBarY and bottomBarY and part by 2 px per
        // frame. The lower panel's border stops at frame 40, and the whole curtain stops being
        // drawn at frame 50.
        if (slideFrame < 50) {
            g.setColor(210, 0, 0);
            g.fillRect(0, 0, 176, topBarY);
            g.fillRect(0, bottomBarY, 176, 104);
            for (int h = 0; h < 30; h++) {
                g.drawImage(splashImages[3], curtainX, topBarY, g.TOP | g.LEFT);
                if (slideFrame < 40) {
                    g.drawImage(splashImages[3], curtainX, bottomBarY - 10, g.TOP | g.LEFT);
                }
                curtainX += 6;
            }
            topBarY = topBarY - 2;
            bottomBarY = bottomBarY + 2;
            slideFrame++;
        }
    }

    // ---------------- TIKA ----------------
    public void drawTika(Graphics g) {
        // The three tests overlap, so frames 0-2 draw all three rounded shapes, frames 3-5 draw
        // two, and frames 6-10 draw only the final 4x10 shape at (85, 53).
        if (sceneFrame < 3) {
            g.fillRoundRect(85, 55, 4, 8, 5, 5);
        }
        if (sceneFrame < 6) {
            g.fillRoundRect(85, 54, 4, 9, 10, 10);
        }
        if (sceneFrame <= 10) {
            g.fillRoundRect(85, 53, 4, 10, 15, 15);
        }

        // Together with paint's own increment, sceneFrame rises by two per paint. The call that
        // reaches 10 here sets tikaFlag, so drawPujaScene keeps the final shape, and in auto mode
        // it hands over to the flowers.
        sceneFrame++;
        if (sceneFrame >= 10) {
            sceneFrame = 10;
            tikaFlag = 1;
            if (autoMode == 1) {
                sceneFrame = 0;
                frameIndex = 0;
                scene = 1;
            }
        }
    }

    /**
     * Draws the four flowers at x 30, 60, 100 and 140, each from its own y table at frameIndex, so
     * they fall 10 px a frame at slightly staggered heights.
     */
    public void drawFlowers(Graphics g) {
        // drop the flowers along their stored paths
        g.drawImage(flowerImages[0], 30, flowerY0[frameIndex], g.TOP | g.LEFT);
        g.drawImage(flowerImages[1], 60, flowerY1[frameIndex], g.TOP | g.LEFT);
        g.drawImage(flowerImages[2], 100, flowerY2[frameIndex], g.TOP | g.LEFT);
        g.drawImage(flowerImages[3], 140, flowerY3[frameIndex], g.TOP | g.LEFT);

        // At index 16 (y 175, 175, 176, 175) the fall ends and flowerFlag is set. In auto mode the
        // match scene then begins, with the left incense flame counter restarted.
        frameIndex++;
        if (frameIndex >= 16) {
            frameIndex = 16;
            flowerFlag = 1;
            if (autoMode == 1) {
                sceneFrame = 0;
                frameIndex = 0;
                scene = 2;
                leftFlameFrame = 0;
            }
        }
    }

    /**
     * Draws the big laddo at x 74 at its table height. The table ends at 175, the same y where
     * drawPujaScene keeps the resting laddo.
     */
    public void drawLaddoFall(Graphics g) {
        g.drawImage(laddoImages[1], 74, laddoYs[frameIndex], g.TOP | g.LEFT);
        frameIndex++;
        // Index 46 is the last table entry; in auto mode the lamp scene (5) starts next.
        if (frameIndex >= 46) {
            frameIndex = 46;
            if (autoMode == 1) {
                sceneFrame = 0;
                frameIndex = 0;
                scene = 5;
            }
        }
    }

    public void drawBellRing(Graphics g) {
        // Indices 8-17 alternate two tilted images, even ones at x 40 and odd ones at x 45, to
        // swing the bell while the table holds it at y 123. Every other index shows the upright
        // bell.
        if (frameIndex == 8 || frameIndex == 10 || frameIndex == 12 || frameIndex == 14 || frameIndex == 16) {
            g.drawImage(ghantiImages[1], 40, bellYs[frameIndex], g.TOP | g.LEFT);
        } else if (frameIndex == 9 || frameIndex == 11 || frameIndex == 13 || frameIndex == 15 || frameIndex == 17) {
            g.drawImage(ghantiImages[2], 45, bellYs[frameIndex], g.TOP | g.LEFT);
        } else {
            g.drawImage(ghantiImages[0], 45, bellYs[frameIndex], g.TOP | g.LEFT);
        }

        // Stops at index 24, back at y 148; in auto mode the laddo scene (4) starts next.
        frameIndex++;
        if (frameIndex >= 24) {
            frameIndex = 24;
            if (autoMode == 1) {
                sceneFrame = 0;
                frameIndex = 0;
                scene = 4;
            }
        }
    }

    /**
     * Moves the match along matchXs at y 140 with its flame 6 px above, flickering between two
     * images on even and odd frames.
     */
    public void drawMatchstick(Graphics g) {
        g.drawImage(matchstickImage, matchXs[frameIndex], 140, g.TOP | g.LEFT);
        if (frameIndex % 2 == 0) {
            g.drawImage(flameImages[0], matchXs[frameIndex], 134, g.TOP | g.LEFT);
        } else {
            g.drawImage(flameImages[1], matchXs[frameIndex], 134, g.TOP | g.LEFT);
        }
        // Lighting is tied to table values, not indices: any frame at x 126 lights the left stick
        // and any at x 108 the right one. In the table, 126 first appears at index 6 and 108 at
        // index 10.
        if (matchXs[frameIndex] == 126) {
            leftFlame = 1;
        }
        if (matchXs[frameIndex] == 108) {
            rightFlame = 1;
        }
        frameIndex++;
        // At index 20 (x 178), matchDone blocks a repeat, and in auto mode the bell scene (3)
        // starts next.
        if (frameIndex >= 20) {
            frameIndex = 20;
            matchDone = 1;
            if (autoMode == 1) {
                sceneFrame = 0;
                frameIndex = 0;
                scene = 3;
            }
        }
    }

    /**
     * Works like drawMatchstick, but follows matchPathX at y 165 toward the lamp.
     */
    public void drawMatchstickLight(Graphics g) {
        g.drawImage(matchstickImage, matchPathX[frameIndex], 165, g.TOP | g.LEFT);
        if (frameIndex % 2 == 0) {
            g.drawImage(flameImages[0], matchPathX[frameIndex], 160, g.TOP | g.LEFT);
        } else {
            g.drawImage(flameImages[1], matchPathX[frameIndex], 160, g.TOP | g.LEFT);
        }
        // The lamp lights when the match is at x 134, first at index 5; artiState 1 then shows the
        // lit lamp on its stand.
        if (matchPathX[frameIndex] == 134) {
            artiState = 1;
        }
        frameIndex++;
        // From index 13 on, every call sets artiState 2 and draws one frame of the waving lamp, so
        // the waving advances once per paint for as long as scene 5 runs.
        if (frameIndex >= 13) {
            frameIndex = 13;
            artiState = 2;
            drawArtiStand(g);
        }
    }

    /**
     * Draws the lamp at point artiIndex with its flame 4 px right and 2 px up, cycling the flame
     * images as the still lamp does.
     */
    public void drawArtiStand(Graphics g) {
        g.drawImage(artiStandImage, artiXs[artiIndex], artiYs[artiIndex], g.TOP | g.LEFT);

        if (artiFrame == 0) {
            g.drawImage(flameImages[2], artiXs[artiIndex] + 4, artiYs[artiIndex] - 2, g.TOP | g.LEFT);
        } else if (artiFrame == 1) {
            g.drawImage(flameImages[0], artiXs[artiIndex] + 4, artiYs[artiIndex] - 2, g.TOP | g.LEFT);
        } else if (artiFrame == 2) {
            g.drawImage(flameImages[1], artiXs[artiIndex] + 4, artiYs[artiIndex] - 2, g.TOP | g.LEFT);
        }
        artiFrame++;
        if (artiFrame == 3) {
            artiFrame = 0;
        }

        // artiIndex wraps from 61 to 0 while artiLoops is 0, 1 or 2, so the lamp goes around three
        // times over indices 0-60. On the next call it is parked at 61, the resting point, and
        // artiState drops to 1.
        artiIndex++;
        if (artiLoops <= 2) {
            if (artiIndex >= 61) {
                artiIndex = 0;
                artiLoops++;
            }
        } else {
            artiIndex = 61;
            artiState = 1;
        }
    }

    /**
     * Draws the light background, the red header, the text image at scrollOffset, the current
     * story picture with its dissolve, borders at y 63 and 175, the soft-key strip and, for 50
     * frames, the opening curtain. It ends by moving scrollOffset for the next frame.
     */
    public void drawChalisaStory(Graphics g) {
        int borderX = 2, curtainX = 2, y = 175, y1 = 63;
        g.setColor(255, 225, 255);
        g.fillRect(0, 0, 178, 208);
        g.setColor(210, 0, 0);
        g.fillRect(0, 0, 178, 64);
        // The text image is centred on x 88.
        g.drawImage(chalisaImage, 88, scrollOffset, g.TOP | g.HCENTER);

        if (soundOn == 1) {
            try {
                if (chalisaSound.getState() != 0) {
                    chalisaSound.play(1);
                }
            } catch (Exception ex) {
            }
        }

        // Stage -1 shows the first picture without a dissolve until the text reaches -100 or -101,
        // which starts stage 0 with fillW and fillH at 0.
        if (storyIndex == -1) {
            g.drawImage(storyImages[0], 0, 64, g.TOP | g.LEFT);
            if (scrollOffset == -100 || scrollOffset == -101) {
                storyIndex = 0;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }
        } else if (storyIndex == 0) {
            // Every stage follows the same pattern: frames 0-2 grow red squares over its own
            // picture, frames 3-5 show the next picture under shrinking squares, and later frames
            // show that next picture alone.
            if (storyFrame >= 0 && storyFrame < 3) {
                g.drawImage(storyImages[0], 0, 64, g.TOP | g.LEFT);
                fadeIn(g);
            } else if (storyFrame >= 3 && storyFrame < 6) {
                g.drawImage(storyImages[1], 0, 64, g.TOP | g.LEFT);
                fadeOut(g);
            } else {
                g.drawImage(storyImages[1], 0, 64, g.TOP | g.LEFT);
            }

            storyFrame++;

            // A stage changes when the scroll reaches its value (-100, -350, -500, -750 or -1000)
            // or the one below it, which a held down key, moving it two at a time, cannot skip.
            if (scrollOffset == -350 || scrollOffset == -351) {
                storyIndex = 1;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }

        } else if (storyIndex == 1) {
            if (storyFrame >= 0 && storyFrame < 3) {
                g.drawImage(storyImages[1], 0, 64, g.TOP | g.LEFT);
                fadeIn(g);
            } else if (storyFrame >= 3 && storyFrame < 6) {
                g.drawImage(storyImages[2], 0, 64, g.TOP | g.LEFT);
                fadeOut(g);
            } else {
                g.drawImage(storyImages[2], 0, 64, g.TOP | g.LEFT);
            }
            storyFrame++;
            if (scrollOffset == -500 || scrollOffset == -501) {
                storyIndex = 2;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }

        } else if (storyIndex == 2) {
            if (storyFrame >= 0 && storyFrame < 3) {
                g.drawImage(storyImages[2], 0, 64, g.TOP | g.LEFT);
                fadeIn(g);
            } else if (storyFrame >= 3 && storyFrame < 6) {
                g.drawImage(storyImages[3], 0, 64, g.TOP | g.LEFT);
                fadeOut(g);
            } else {
                g.drawImage(storyImages[3], 0, 64, g.TOP | g.LEFT);
            }
            storyFrame++;
            if (scrollOffset == -750 || scrollOffset == -751) {
                storyIndex = 3;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }
        } else if (storyIndex == 3) {
            if (storyFrame >= 0 && storyFrame < 3) {
                g.drawImage(storyImages[3], 0, 64, g.TOP | g.LEFT);
                fadeIn(g);
            } else if (storyFrame >= 3 && storyFrame < 6) {
                g.drawImage(storyImages[4], 0, 64, g.TOP | g.LEFT);
                fadeOut(g);
            } else {
                g.drawImage(storyImages[4], 0, 64, g.TOP | g.LEFT);
            }
            storyFrame++;

            if (scrollOffset == -1000 || scrollOffset == -1001) {
                storyIndex = 4;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }
        } else if (storyIndex == 4) {
            if (storyFrame >= 0 && storyFrame < 3) {
                g.drawImage(storyImages[4], 0, 64, g.TOP | g.LEFT);
                fadeIn(g);
            } else if (storyFrame >= 3 && storyFrame < 6) {
                g.drawImage(storyImages[0], 0, 64, g.TOP | g.LEFT);
                fadeOut(g);
            } else {
                g.drawImage(storyImages[0], 0, 64, g.TOP | g.LEFT);
            }
            storyFrame++;
            // The last stage ends on a range rather than a pair: any offset at or below -1300
            // returns to stage 0, which dissolves from picture 0 to picture 1 again.
            if (scrollOffset <= -1300) {
                storyIndex = 0;
                storyFrame = 0;
                fillW = 0;
                fillH = 0;
            }
        }
        // 30 border copies, 6 px apart, along the top edge of the picture at y 63 and again at y
        // 175.
        for (int j = 0; j < 30; j++) {
            g.drawImage(splashImages[3], borderX, y1, g.TOP | g.LEFT);
            g.drawImage(splashImages[3], borderX, y, g.TOP | g.LEFT);
            borderX += 6;
        }

        g.setColor(210, 0, 0);
        g.fillRect(0, 183, 176, 26);

        g.drawImage(menuImages[2], 4, 192, g.TOP | g.LEFT);
        g.drawImage(menuImages[5], 126, 192, g.TOP | g.LEFT);

        // While the curtain opens, the text is held at 64, so scrolling starts only once
        // slideFrame reaches 50.
        if (slideFrame < 50) {
            g.setColor(210, 0, 0);
            g.fillRect(0, 0, 176, topBarY);
            g.fillRect(0, bottomBarY, 176, 104);
            for (int h = 0; h < 30; h++) {
                g.drawImage(splashImages[3], curtainX, topBarY, g.TOP | g.LEFT);
                if (slideFrame < 40) {
                    g.drawImage(splashImages[3], curtainX, bottomBarY - 10, g.TOP | g.LEFT);
                }
                curtainX += 6;
            }
            topBarY = topBarY - 2;
            bottomBarY = bottomBarY + 2;
            slideFrame++;
            scrollOffset = 64;   //hanuman chalisa text..
        }

        // On its own the text moves up 1 px per paint. Holding up moves it down instead, but not
        // past 50, and holding down adds one more pixel up per paint. Untouched, going from 64 to
        // -100 takes 164 paints; with down held it takes 82.
        if (upHeld) {
            if (scrollOffset < 50) {
                scrollOffset++;
            }
        } else {
            scrollOffset--;
        }

        if (downHeld) {
            scrollOffset--;
        }
    }

    /**
     * Covers the picture area (x 0-176, y 64-176) with a 4 px grid of red squares of size fillW by
     * fillH, then grows them by 1. A stage starts them at 0, so its three calls draw sizes 0, 1
     * and 2.
     */
    public void fadeIn(Graphics g) {
        // simple fade-in helper
        for (fillX = 0; fillX < 180; fillX += 4) {
            for (fillY = 64; fillY < 180; fillY += 4) {
                g.setColor(210, 0, 0);
                g.fillRect(fillX, fillY, fillW, fillH);
            }
        }
        fillW++;
        fillH++;
        if (fillW == 4) {
            fillW = 4;
            fillH = 4;
        }
    }

    /**
     * Uses the same grid as fadeIn but shrinks the squares after drawing; following three fadeIn
     * calls, it draws sizes 3, 2 and 1.
     */
    public void fadeOut(Graphics g) {
        // simple fade-out helper
        for (fillX = 0; fillX < 180; fillX += 4) {
            for (fillY = 64; fillY < 180; fillY += 4) {
                g.setColor(210, 0, 0);
                g.fillRect(fillX, fillY, fillW, fillH);
            }
        }
        fillW--;
        fillH--;
        if (fillW == 1) {
            fillW = 1;
            fillH = 1;
        }
    }

    /**
     * repaint queues a paint and serviceRepaints waits until it is done, so each call yields one
     * completed paint, which is one animation frame.
     */
    public void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Set by keyPressed for up (-1) and down (-2) and cleared by any release; drawPujaScene and
     * drawChalisaStory read them every frame to steer scrolling.
     */
    boolean downHeld, upHeld;

    /**
     * One if-else chain handles all screens. Each branch tests the key code, screenState and the
     * mode flags, and the first match wins, so branch order sets priority. -5 selects, -1 and -2
     * move up and down, and -6 and -7 are the two soft keys. After the chain, the held-key flags
     * are set for every key, paused or not.
     */
    public void keyPressed(int keyCode) {
//quit on the right soft key while paused
        if (paused) {
            // While paused, only this key does anything, since every later branch requires
            // !paused.
            if (keyCode == -7) {
                try {
                    startSound.stop();
                    chalisaSound.stop();
                    storySound.stop();
                } catch (Exception ex) {
                    System.out.println("MediaException ex==>" + ex);
                }
                midlet.quit();
            }
        }
        // Navigate down in main menu
        if (keyCode == -2 && screenState == 0 && !paused) {
            // Wraps from 3 to 0 going down and from 0 to 3 going up.
            selectedItem++;
            if (selectedItem == 4) {
                selectedItem = 0;
            }
            // Navigate up in main menu
        } else if (keyCode == -1 && screenState == 0 && !paused) {
            selectedItem--;
            if (selectedItem == -1) {
                selectedItem = 3;
            }
            // Select the first option in main menu
        } else if (keyCode == -5 && screenState == 0 && selectedItem == 0 && !paused) {
            try {
                if (soundOn == 1) {
                    startSound.stop();
                }
            } catch (Exception ex) {
            }
            // Item 0 opens the chalisa screen with its curtain reset; item 1, in the next branch,
            // opens the pooja screen.
            screenState = 2;
            slideFrame = 0;
            // Select the second option in main menu (Pooja)
        } else if (keyCode == -5 && screenState == 0 && selectedItem == 1 && !paused) {
            try {
                if (soundOn == 1) {
                    startSound.stop();
                }
            } catch (Exception ex) {
            }
            screenState = 1;
            offeringSelection = 0;
            // Toggle sound option
        } else if (keyCode == -5 && screenState == 0 && selectedItem == 2 && !paused) {

            // Item 2 flips both sound fields. Turning sound off stops the intro tune at once;
            // turning it on lets paint restart the tune on the next frame.
            if (soundOn == 1) {
                soundOn = 0;
                soundEnabled = 0;
                try {
                    startSound.stop();
                } catch (Exception ex) {
                    System.out.println("in sound stoping");
                }
            } else {
                soundOn = 1;
                soundEnabled = 1;
            }
            // Exit the game from main menu
        } else if (keyCode == -5 && screenState == 0 && selectedItem == 3 && !paused) {
            try {
                startSound.stop();
                chalisaSound.stop();
                storySound.stop();
            } catch (Exception ex) {
                System.out.println("MediaException ex==>" + ex);
            }
            midlet.quit();
        } else if ((keyCode == -6 || keyCode == -7) && screenState == 1 && canPress && !paused) {
            // A press opens the options bar, or closes it when it is open; the closed bar leaves
            // the keys to the offerings.
            if (inSubmenu == 1) {
                barMode = 2;
                inSubmenu = 0;
            } else {
                barMode = 1;
                inSubmenu = 1;
            }
            // scene 7 also stops any offering animation that is running. The bar restarts its
            // slide from 193, and the marker goes back to entry 0.
            scene = 7;
            subSelection = 0;
            softBarY = 193;
            softKeyY = 195;
        } else if (keyCode == -2 && screenState == 1 && inSubmenu == 1 && !paused) {
            // While the bar is open, up and down move the marker through the four entries with
            // wraparound.
            subSelection++;
            if (subSelection == 4) {
                subSelection = 0;
            }

        } else if (keyCode == -1 && screenState == 1 && inSubmenu == 1 && !paused) {
            subSelection--;
            if (subSelection == -1) {
                subSelection = 3;
            }

        } else if (keyCode == -5 && screenState == 1 && subSelection == 0 && inSubmenu == 1 && !paused) {
            // Back: clears the offering flags and the curtain so the next visit starts fresh,
            // returns to the main menu and loops the intro tune.
            screenState = 0;
            selectedItem = 0;
            frameIndex = 0;
            offeringSelection = 0;
            scene = -1;
            flowerFlag = 0;
            tikaFlag = 0;
            ringFlag = 0;
            artiState = 0;
            laddoFlag = 0;
            matchDone = 0;
            leftFlame = 0;
            rightFlame = 0;
            autoMode = 0;
            inSubmenu = 0;
            slideFrame = 0;
            topBarY = 104;
            bottomBarY = 104;
            hanuArtiY = 20;
            artiLoops = 0;
            barMode = 1;
            try {
                if (soundOn == 1) {
                    chalisaSound.stop();
                    startSound.play(0);
                }
            } catch (Exception ex) {
            }
        } else if (keyCode == -5 && screenState == 1 && subSelection == 1 && inSubmenu == 1 && !paused) {
            try {
                startSound.stop();
                chalisaSound.stop();
                storySound.stop();
            } catch (Exception ex) {
                System.out.println("MediaException ex==>" + ex);
            }
            midlet.quit();
            inSubmenu = 0;
        } else if (keyCode == -5 && screenState == 1 && subSelection == 2 && inSubmenu == 1 && !paused) {
            // Auto mode starts at scene 0 with autoMode set, so each scene hands over to the
            // next. canPress is left as it is.
            autoMode = 1;
            scene = 0;
            inSubmenu = 0;
            frameIndex = 0;
            sceneFrame = 0;
            leftFlame = 0;
            rightFlame = 0;
            // Resetting artiLoops and artiState lets the lamp be lit and waved again during this
            // auto run.
            artiLoops = 0;
            artiState = 0;
            barMode = 1;

        } else if (keyCode == -5 && screenState == 1 && subSelection == 3 && inSubmenu == 1 && !paused) {
            // Restart: the same resets as Back, but it stays on the pooja screen and gives input
            // back at once.
            offeringSelection = 0;
            scene = -1;
            flowerFlag = 0;
            tikaFlag = 0;
            ringFlag = 0;
            artiState = 0;
            laddoFlag = 0;
            matchDone = 0;
            leftFlame = 0;
            rightFlame = 0;
            autoMode = 0;
            inSubmenu = 0;
            slideFrame = 0;
            topBarY = 104;
            bottomBarY = 104;
            hanuArtiY = 20;
            canPress = true;
            artiLoops = 0;
            barMode = 1;
            //navigation buttons..
        } else if (keyCode == -2 && screenState == 1 && inSubmenu == 0 && !paused) {
            // Offerings cannot be browsed during auto mode; the selection wraps over the six
            // alcoves.
            if (autoMode != 1) {
                offeringSelection++;
                if (offeringSelection == 6) {
                    offeringSelection = 0;
                }
            }
        } else if (keyCode == -1 && screenState == 1 && inSubmenu == 0 && !paused) {
            if (autoMode != 1) {
                offeringSelection--;
                if (offeringSelection == -1) {
                    offeringSelection = 5;
                }
            }

        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 0 && tikaFlag == 0 && canPress && !paused) {
            // Select starts the outlined offering only if its flag shows it has not been done and
            // canPress allows it; each start clears both scene counters and locks input until the
            // scene's cap.
            scene = 0;
            sceneFrame = 0;
            frameIndex = 0;
            canPress = false;
        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 1 && flowerFlag == 0 && canPress && !paused) {
            scene = 1;
            sceneFrame = 0;
            frameIndex = 0;
            canPress = false;
        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 3 && ringFlag == 0 && canPress && !paused) {
            scene = 3;
            sceneFrame = 0;
            frameIndex = 0;
            canPress = false;
        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 4 && laddoFlag == 0 && canPress && !paused) {
            scene = 4;
            sceneFrame = 0;
            frameIndex = 0;
            canPress = false;
            // The laddo is the only offering whose done flag is set when it starts rather than
            // when its animation ends.
            laddoFlag = 1;
        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 2 && matchDone == 0 && canPress && !paused) {
            scene = 2;
            sceneFrame = 0;
            frameIndex = 0;
            canPress = false;
        } else if (keyCode == -5 && screenState == 1 && offeringSelection == 5 && artiState == 0 && canPress && !paused) {
            // The lamp can be started only while it is still unlit (artiState 0).
            scene = 5;
            sceneFrame = 0;
            frameIndex = 0;
            if (artiState == 2) {
                artiState = 1;
            }
            canPress = false;
            //to return to the menu
        } else if (keyCode == -6 && screenState == 2 && !paused) {
            // On the chalisa screen, -6 returns to the menu, resets the scroll, story stage and
            // curtain, and loops the intro tune.
            screenState = 0;
            selectedItem = 0;
            frameIndex = 0;
            sceneFrame = 0;
            scrollOffset = 64;
            storyIndex = -1;
            storyFrame = 0;
            slideFrame = 0;
            topBarY = 104;
            bottomBarY = 104;
            try {
                if (soundOn == 1) {
                    chalisaSound.stop();
                    startSound.play(0);
                }
            } catch (Exception ex) {
            }

        } else if (keyCode == -7 && screenState == 2 && !paused) {
            // On the chalisa screen, -7 restarts from the first stage and reopens the curtain.
            scrollOffset = 64;
            storyIndex = -1;
            storyFrame = 0;
            slideFrame = 0;
            topBarY = 104;
            bottomBarY = 104;
        }
        if (keyCode == -1) {
            upHeld = true;
        }
        if (keyCode == -2) {
            downHeld = true;
        }
    }

    /**
     * Any release clears both flags, so releasing some other key also ends a held up or down.
     */
    public void keyReleased(int keyCode) {
        downHeld = false;
        upHeld = false;

    }

    /**
     * Runs when the canvas leaves the screen: it marks the canvas paused, stops the tune that
     * belongs to the current screen and stops the timer, so the timer drives no frames while the
     * canvas is hidden.
     */
    protected void hideNotify() {
        if (screenState >= -1) {
            paused = true;
            if (screenState == 0) {
                try {
                    startSound.stop();
                } catch (Exception ex) {
                }
            } else if (screenState == 2) {
                try {
                    chalisaSound.stop();
                } catch (Exception ex) {
                }
            } else if (screenState == 1) {
                try {
                    chalisaSound.stop();
                } catch (Exception ex) {
                }
            }
            stopTimer();

        } else {
            stopTimer();
        }
    }

    /**
     * Clears paused. On the main menu it restarts the timer and loops the intro tune at once; on
     * the other screens the timer comes back through paint's null check on the next paint.
     */
    protected void showNotify() {
        paused = false;
        if (screenState == 0) {
            if (timer == null) {
                startTimer();
            }
            if (soundOn == 1) {
                if (screenState == 0) {
                    try {
                        if (soundOn == 1) {
                            startSound.play(0);
                        }
                    } catch (Exception ex) {
                    }
                } else if (screenState == 2) {
                    try {
                        if (soundOn == 1) {
                            storySound.play(0);
                        }
                    } catch (Exception ex) {
                    }
                } else if (screenState == 1) {
                    try {
                        if (soundOn == 1) {
                            chalisaSound.play(0);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
