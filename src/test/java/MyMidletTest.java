/*
 * Tests MyMidlet end to end on MicroEmulator, headless: each test boots the midlet through the
 * emulator's launcher, injects raw key codes through the display access, and steps frames by
 * calling the game canvas's refresh directly, then checks the canvas fields and the tune players.
 * The helpers build on one another: press and hold step two frames after a key, paintUntil steps
 * until a condition holds, and openPuja, offer and option chain these into menu moves. With the
 * stub Sound, getState is 0 while a tune plays and 1 once stopped or never played.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Each test starts MyMidlet in MicroEmulator, headless, as the phone starts it, presses the phone's
 * keys and lets the game's own timer and refresh paint its frames.
 */
public class MyMidletTest {

    /**
     * Raw key codes as the keypad delivers them; the soft keys arrive as -6 and -7 because the
     * canvas covers the full screen.
     */
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    MyMidlet midlet;
    Display display;
    HanumanCanvas game;
    DisplayAccess keypad;

    @Before
    public void startPhone() throws Exception {
        // Boots MyMidlet with the system class loader, so the test shares the classes it inspects.
        Headless.main(new String[]{"--appclassloader", "system", "MyMidlet"});
        midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        game = midlet.gameScreen;
        // Keys go through the emulator's display access, reaching the game as a phone press would.
        keypad = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // The game canvas becomes current asynchronously, so every test first waits for it.
        showing(display, game);
    }

    /** Display.setCurrent is queued on the phone's event thread. */
    static void showing(Display screen, Displayable shown) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about five seconds, then fails if the screen never changed.
        for (int i = 0; i < 500 && screen.getCurrent() != shown; i++) {
            Thread.sleep(10);
        }
        assertTrue(screen.getCurrent() == shown);
    }

    /** Presses and releases each key on the phone's keypad, then paints past it. */
    void press(int... keys) {
        for (int key : keys) {
            keypad.keyPressed(key);
            keypad.keyReleased(key);
            // Two frames after each key let the game act on it before the next key arrives.
            paints(2);
        }
    }

    /** Presses a key that quits: the phone ends the midlet and paints no more. */
    void quitWith(int key) throws InterruptedException {
        // No release follows: the midlet is gone once the key takes effect.
        keypad.keyPressed(key);
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(10);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** Holds a key down for that many paints. */
    void hold(int key, int count) {
        keypad.keyPressed(key);
        paints(count);
        keypad.keyReleased(key);
        paints(2);
    }

    void paints(int count) {
        for (int i = 0; i < count; i++) {
            // Stepping refresh on the test thread advances frames at the test's pace rather than
            // the timer's.
            game.refresh();
        }
    }

    void paintUntil(BooleanSupplier done) {
        // Gives up after 3000 frames and fails through the assertion below.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            game.refresh();
        }
        assertTrue(done.getAsBoolean());
    }

    void openPuja() {
        press(DOWN, SELECT);
        // A slideFrame of 50 marks the opening slide as finished.
        paintUntil(() -> game.slideFrame == 50);
    }

    void offer(int item) {
        // Relies on the selection wrapping so DOWN reaches any of the six items.
        while (game.offeringSelection != item) {
            press(DOWN);
        }
        press(SELECT);
        // Waits until the offering's animation ends and keys are accepted again.
        paintUntil(() -> game.canPress);
        paints(1);
    }

    void option(int choice) {
        press(RIGHT_SOFT);
        while (game.subSelection != choice) {
            press(DOWN);
        }
        press(SELECT);
    }

    // ---- 1. Start
    @Test
    public void startShowsTheSplashWhileLoadingThenTheMainMenuWithItsTune() throws Exception {
        // Built directly rather than through the launcher, so the splash and loading are seen from
        // construction.
        MyMidlet phone = new MyMidlet();
        Display screen = Display.getDisplay(phone);
        Thread.sleep(300);
        SplashCanvas splash = (SplashCanvas) screen.getCurrent();
        assertEquals(phone, splash.midlet);
        // After 300 ms the splash belongs to this midlet, progress is 21 and the outline image is
        // loaded.
        assertEquals(21, phone.progress);
        assertTrue(phone.gameScreen.outlineImage != null);

        phone.startApp();
        assertNull(phone.timer);
        showing(screen, phone.gameScreen);
        phone.gameScreen.refresh();
        assertEquals(0, phone.gameScreen.screenState);
        assertEquals(0, phone.gameScreen.startSound.getState());
    }

    // ---- 2. Main menu
    @Test
    public void upAndDownMoveTheSelectorAndWrap() {
        press(UP);
        // UP from item 0 wraps to 3, so the menu has four items; DOWN from 3 wraps back to 0.
        assertEquals(3, game.selectedItem);
        press(DOWN);
        assertEquals(0, game.selectedItem);
        press(DOWN, DOWN);
        assertEquals(2, game.selectedItem);
        int blink = game.blinkToggle;
        paintUntil(() -> game.blinkToggle != blink);
    }

    // ---- 3. Chalisa story
    @Test
    public void chalisaScrollsCrossFadesWrapsAndGoesBack() {
        press(SELECT);
        assertEquals(2, game.screenState);
        paintUntil(() -> game.slideFrame == 50);
        assertTrue(game.scrollOffset < 64);
        // The text starts below 64 and scrolls upward past -100 while still on the first story.
        paintUntil(() -> game.scrollOffset < -100);
        assertEquals(0, game.storyIndex);
        paintUntil(() -> game.storyIndex == 4);
        // After story 4 the index returns to 0 and the text re-enters from below, at 55 or less.
        paintUntil(() -> game.scrollOffset > 0);
        assertEquals(0, game.storyIndex);
        assertTrue(game.scrollOffset <= 55);

        press(LEFT_SOFT);
        assertEquals(0, game.screenState);
        assertEquals(-1, game.storyIndex);
        assertEquals(0, game.startSound.getState());
        // Going back restarts the menu tune and stops the chalisa tune.
        assertNotEquals(0, game.chalisaSound.getState());
    }

    @Test
    public void chalisaKeysRewindToTheStartSpeedOnAndRestart() {
        press(SELECT);
        paintUntil(() -> game.scrollOffset < -200);
        int before = game.scrollOffset;
        hold(UP, 20);
        assertTrue(game.scrollOffset > before);
        // 400 frames of UP pin the offset to the window (40, 50], the story's start.
        hold(UP, 400);
        assertTrue(game.scrollOffset <= 50 && game.scrollOffset > 40);
        before = game.scrollOffset;
        hold(DOWN, 20);
        // Holding DOWN for 20 frames moves the text at least 40 pixels, at least two per frame.
        assertTrue(before - game.scrollOffset >= 40);

        paintUntil(() -> game.storyIndex == 0);
        // The right soft key restarts the story in place: the index resets and the slide replays.
        press(RIGHT_SOFT);
        assertEquals(2, game.screenState);
        assertEquals(-1, game.storyIndex);
        assertTrue(game.slideFrame < 50);
        assertTrue(game.scrollOffset >= 62);
    }

    // ---- 4. Puja screen
    @Test
    public void pujaCurtainOpensArtiRunsAndTheOutlineWraps() {
        openPuja();
        assertEquals(1, game.screenState);
        paintUntil(() -> game.hanuArtiY < 10);
        press(UP);
        // UP from 0 wraps to 5, so there are six offerings.
        assertEquals(5, game.offeringSelection);
        press(DOWN);
        assertEquals(0, game.offeringSelection);
    }

    // ---- 5. Puja offerings
    @Test
    public void eachOfferingRuns() {
        openPuja();
        offer(0);
        assertEquals(1, game.tikaFlag);
        offer(1);
        assertEquals(1, game.flowerFlag);
        offer(2);
        assertTrue(game.leftFlame == 1 && game.rightFlame == 1);
        offer(3);
        // Offering 3 sets scene 3 and starts its animation at frame 24.
        assertEquals(3, game.scene);
        assertEquals(24, game.frameIndex);
        offer(4);
        assertEquals(1, game.laddoFlag);
        paintUntil(() -> game.frameIndex == 46);
        offer(5);
        paintUntil(() -> game.artiLoops == 3 && game.artiState == 1);
    }

    @Test
    public void offeringsRunOnceButTheBellAndIgnoreSelectWhileOneRuns() {
        openPuja();
        // UP, UP reaches 4 and starts it; the second SELECT, on 5, is ignored while 4 runs, so
        // artiState stays 0.
        press(UP, UP, SELECT, DOWN, SELECT);
        assertEquals(4, game.scene);
        assertEquals(0, game.artiState);
        paintUntil(() -> game.canPress);
        for (int item = 0; item < 6; item++) {
            offer(item);
        }
        // A second round leaves scene at 5 for every item but 3, the bell, which plays again and
        // sets scene 3; it runs last so the earlier ones still see 5.
        for (int item : new int[]{0, 1, 2, 4, 5, 3}) {
            offer(item);
            assertEquals(item == 3 ? 3 : 5, game.scene);
        }
    }

    // ---- 6. Puja options
    @Test
    public void optionsBackReturnsToTheMenuWithThePujaReset() {
        openPuja();
        offer(1);
        press(RIGHT_SOFT);
        assertEquals(1, game.barMode);
        assertEquals(1, game.inSubmenu);
        press(LEFT_SOFT, DOWN);
        // The left soft key leaves the submenu, so DOWN moves the offering from 1 to 2.
        assertEquals(2, game.barMode);
        assertEquals(2, game.offeringSelection);
        press(LEFT_SOFT, UP);
        assertEquals(3, game.subSelection);
        press(DOWN, SELECT);
        assertEquals(0, game.screenState);
        // Going back clears the offering flags and the slide, so the puja reopens from the start.
        assertEquals(0, game.flowerFlag);
        assertEquals(0, game.slideFrame);
        assertEquals(0, game.startSound.getState());
        assertNotEquals(0, game.chalisaSound.getState());
    }

    @Test
    public void autoPlaysTheOfferingsInOrderWithTheKeysFrozen() {
        openPuja();
        press(RIGHT_SOFT, DOWN, DOWN);
        // SELECT is held, never released, while auto play runs.
        keypad.keyPressed(SELECT);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            paints(1);
            // Records each new scene while autoMode is 1, giving the order the offerings played
            // in.
            if (game.autoMode == 1 && (order.isEmpty() || order.get(order.size() - 1) != game.scene)) {
                order.add(game.scene);
            }
        }
        // After the run DOWN leaves the selection at 0, showing the keys stayed frozen.
        press(DOWN);
        assertEquals(0, game.offeringSelection);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), order);
        assertEquals(1, game.artiState);
    }

    @Test
    public void restartClearsThePujaInPlaceAndExitQuits() throws Exception {
        openPuja();
        offer(0);
        offer(2);
        // Option 3 resets the puja in place: the screen stays 1, the flags clear, scene becomes -1
        // and the slide replays.
        option(3);
        assertEquals(1, game.screenState);
        assertTrue(game.tikaFlag == 0 && game.matchDone == 0 && game.leftFlame == 0);
        assertEquals(-1, game.scene);
        paintUntil(() -> game.slideFrame == 50);
        offer(0);
        assertEquals(1, game.tikaFlag);

        press(RIGHT_SOFT, DOWN);
        quitWith(SELECT);
        // Quitting also drops the game's timer.
        assertNull(game.timer);
    }

    // ---- 7. Sound
    @Test
    public void soundTogglesTheTunesOffAndOn() {
        press(DOWN, DOWN, SELECT);
        // Toggling sound off sets soundOn to 0 and stops the menu tune.
        assertEquals(0, game.soundOn);
        assertNotEquals(0, game.startSound.getState());
        press(UP, UP, SELECT);
        paintUntil(() -> game.slideFrame == 50);
        // With sound off the chalisa tune stays stopped.
        assertNotEquals(0, game.chalisaSound.getState());
        press(LEFT_SOFT, DOWN, DOWN, SELECT);
        assertEquals(1, game.soundOn);
        assertEquals(0, game.startSound.getState());
    }

    // ---- 8. Exit
    @Test
    public void exitStopsTheTunesAndDestroysTheMidlet() throws Exception {
        press(UP);
        quitWith(SELECT);
        assertNotEquals(0, game.startSound.getState());
        assertNull(game.timer);
    }

    // ---- 9. Pause and resume
    @Test
    public void hidingPausesAndShowingResumes() throws Exception {
        // Making another screen current hides the canvas, as an incoming call would.
        Form call = new Form("call");
        display.setCurrent(call);
        showing(display, call);
        assertTrue(game.paused);
        assertNull(game.timer);
        assertNotEquals(0, game.startSound.getState());
        // Keys sent straight to the canvas while paused leave the menu selection at 0.
        game.keyPressed(DOWN);
        game.keyPressed(SELECT);
        assertEquals(0, game.selectedItem);

        display.setCurrent(game);
        showing(display, game);
        // Waits a moment after the switch before checking that a timer is running again.
        Thread.sleep(100);
        assertTrue(game.timer != null);
        assertEquals(0, game.startSound.getState());
    }

    @Test
    public void pausedOtherScreensStopTheirTuneAndTheRightSoftKeyQuits() throws Exception {
        press(SELECT);
        // One frame on the chalisa screen starts its tune.
        paints(1);
        assertEquals(0, game.chalisaSound.getState());
        Form call = new Form("call");
        display.setCurrent(call);
        showing(display, call);
        assertNotEquals(0, game.chalisaSound.getState());
        display.setCurrent(game);
        showing(display, game);
        paints(2);
        assertTrue(game.timer != null);

        display.setCurrent(call);
        showing(display, call);
        // While paused the left soft key leaves the chalisa screen as it is, yet the right soft
        // key still ends the midlet.
        game.keyPressed(LEFT_SOFT);
        assertEquals(2, game.screenState);
        game.keyPressed(RIGHT_SOFT);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
