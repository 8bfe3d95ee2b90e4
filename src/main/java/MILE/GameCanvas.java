/*
 * Runs the game's frame loop on a full-screen 240x320 canvas, draws sprites for the game, loads
 * and recolours PNG images, plays sampled sounds and MIDI music, and turns key events into
 * per-frame key arrays. run initialises the game and then, up to frameRate times a second, updates
 * the key arrays, services the sound queue and repaints. paint stores the Graphics and hands
 * control to game.tick, so the drawing helpers work on that stored Graphics while tick runs.
 * World-space helpers subtract the camera position kept by scrollTo and add the centring offset
 * set by centerScreen. Sprites carry their resource name so tintSprite can reload and recolour
 * them.
 */
package MILE;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

final class GameCanvas extends Canvas implements Runnable {
    /**
     * Volatile because stopThread clears it from another thread; both loops in run test it and
     * stop when it is null.
     */
    private volatile Thread thread = null;
    TennisGame game;
    /**
     * Any nonzero value ends both loops in run, after which run calls exitApp.
     */
    int exitFlag = 0;
    /**
     * Any nonzero value ends the inner loop, so run calls game.init again on the next outer pass.
     */
    int fullRedraw = 0;
    /**
     * Frames per second. With 18, the minimum gap is 1000 / 18 = 55 ms by integer division, and a
     * frame runs once more than 55 ms have passed.
     */
    int frameRate = 18;
    int frameCount;
    int musicEnabled = 1;
    /**
     * Free memory recorded by every sampleMemory call after the first.
     */
    static long memoryBaseline = 0L;
    /**
     * Captured in paint; the drawing helpers use it, and the line helpers do nothing until it is
     * set.
     */
    Graphics graphics;
    int offsetX = 0;
    int offsetY = 0;
    /**
     * World bounds set by setBounds; scrollTo keeps the camera inside them.
     */
    int maxX = 0;
    int minX = 0;
    int screenWidth = 0;
    int maxY = 0;
    int minY = 0;
    int screenHeight = 0;
    /**
     * World position of the screen's top-left corner; world coordinates are turned into screen
     * coordinates by subtracting it.
     */
    int cameraX = 0;
    int cameraY = 0;
    /**
     * Running estimate of image memory at 2 bytes per pixel. loadImage, loadSprite and tintSprite
     * add to it, and releaseSprite does not subtract.
     */
    int imageBytes = 0;
    /**
     * Index into game.sounds that updateSoundQueue starts on its next frame; -1 means nothing is
     * waiting.
     */
    int pendingSound;
    /**
     * While this is nonzero, updateSoundQueue counts frames in soundTimer instead of starting
     * sounds.
     */
    int soundTimerActive;
    int soundTimer;
    /**
     * When 0, playSound returns at once.
     */
    int soundOn;
    SoundClip music;
    /**
     * Resource path chosen by loadMusic and used the next time a music player is built.
     */
    String midiName;
    /**
     * The four key arrays have 31 slots each. keyPressed and keyReleased write only keyState, and
     * updateKeyState derives the other three from it: this frame's currentKeyState, the previous
     * frame's prevKeyState, and keys, which holds the keys that went down since that frame.
     */
    static int[] keyState;
    static int[] prevKeyState;
    static int[] currentKeyState;
    static int[] keys;

    public GameCanvas() {
        this.pendingSound = -1;
        this.soundTimerActive = 0;
        this.soundTimer = 0;
        this.soundOn = 1;
        this.game = new TennisGame();
    }

    public final void startThread() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stopThread() {
        this.thread = null;
    }

    /**
     * Clears the key array so that keys held while the canvas was hidden don't count as still
     * pressed.
     */
    public final void showNotify() {
        clearKeyState();
    }

    /**
     * Opens the pause menu on its first of four items and stops the music before the canvas is
     * hidden.
     */
    public final void hideNotify() {
        TennisGame.menuIndex = 0;
        TennisGame.menuItemCount = 4;
        TennisGame.paused = true;
        stopMusic();
        clearKeyState();
    }

    /**
     * The outer loop reattaches the game each time the inner loop ends through fullRedraw. Setting
     * exitFlag ends both loops and exits the application; stopThread ends them without exiting.
     */
    public final void run() {
        long lastFrame = 0L;
        long now = 0L;
        boolean frameDrawn = true;
        // Each outer pass forces full-screen mode and the fixed 240x320 size before the game is
        // initialised again.
        while (this.exitFlag == 0 && this.thread != null) {
            setFullScreenMode(true);
            sizeChanged(240, 320);

            game.init(this);
            this.fullRedraw = 0;
            
            while (this.fullRedraw == 0 && this.thread != null) {
                now = System.currentTimeMillis();
                if (now - lastFrame > 1000 / this.frameRate) {
                    lastFrame = now;
                    updateKeyState();
                    if (TennisGame.soundEnabled == 1 && this.musicEnabled == 1) {
                        updateSoundQueue();
                    }
                    // serviceRepaints blocks until paint, and with it game.tick, has finished, so
                    // each frame's game update completes before the next timing check.
                    repaint();
                    serviceRepaints();
                    Thread.yield();
                    this.frameCount++;
                    frameDrawn = true;
                } else if (frameDrawn == true) {
                    frameDrawn = false;
                }
            }
        }
        // Skipped when stopThread ended the loops, so only an exitFlag exit closes the
        // application.
        if (this.thread != null) {
            MILEENTRY.exitApp();
        }
    }

    protected final void paint(Graphics g) {
        this.graphics = g;
        this.game.tick(this);
    }

    /**
     * Forces a collection before reading free memory. The first call sets
     * TennisGame.initialFreeMemory, and later calls update memoryBaseline. The step argument is
     * not used.
     */
    final void sampleMemory(int step) {
        System.gc();
        if (TennisGame.initialFreeMemory == 0L) {
            TennisGame.initialFreeMemory = Runtime.getRuntime().freeMemory();
        } else {
            memoryBaseline = Runtime.getRuntime().freeMemory();
        }
    }

    final void centerScreen() {
        this.screenWidth = 240;
        this.screenHeight = 320;
        // The shift binds looser than the subtraction, so this is (240 - 240) >> 1 = 0. The screen
        // is the full canvas, and both offsets are 0.
        this.offsetX = 240 - this.screenWidth >> 1;
        this.offsetY = 320 - this.screenHeight >> 1;
    }

    final void setBounds(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Centres the camera on the target point, either at once (snap 1) or by moving halfway there
     * on each call. The result is clamped to the bounds, and showBracketTitle is updated.
     */
    final void scrollTo(int targetX, int targetY, int snap) {
        int oldCameraY = this.cameraY;
        TennisGame.showBracketTitle = 1;
        // Camera position that puts the target at the screen centre: for targetX 300, 300 - 120 =
        // 180.
        int desiredX = targetX - (this.screenWidth >> 1);
        if (snap == 1) {
            this.cameraX = desiredX;
        } else {
            // Moves halfway toward the goal each call. From 0 toward 180 the camera goes to 90,
            // then 135, then 157, reaching the goal in later calls.
            this.cameraX = this.cameraX + desiredX >> 1;
        }

        // The upper clamp is applied before the lower one, so when the bounds are narrower than
        // the screen the camera ends at minX.
        if (this.cameraX > this.maxX - this.screenWidth) {
            this.cameraX = this.maxX - this.screenWidth;
        }

        if (this.cameraX < this.minX) {
            this.cameraX = this.minX;
        }

        int desiredY = targetY - (this.screenHeight >> 1);
        if (snap == 1) {
            this.cameraY = desiredY;
        } else {
            this.cameraY = this.cameraY + desiredY >> 1;
        }

        if (this.cameraY > this.maxY - this.screenHeight) {
            this.cameraY = this.maxY - this.screenHeight;
        }

        if (this.cameraY < this.minY) {
            this.cameraY = this.minY;
        }

        // showBracketTitle stays 1 only while the vertical camera position is unchanged, so the
        // bracket's title is hidden while it scrolls. Any vertical move clears it.
        if (oldCameraY != this.cameraY) {
            TennisGame.showBracketTitle = 0;
        }

    }

    /**
     * Lazy loader: a sprite that already exists is returned unchanged, so a caller can pass its
     * current field. On failure it returns null and imageBytes is unchanged.
     */
    public final Bitmap loadImage(Bitmap sprite, String name) {
        if (sprite != null) {
            return sprite;
        } else {
            try {
                sprite = new Bitmap();
                sprite.image = Image.createImage(name + ".png");
            } catch (Exception e) {
                System.out.println("Failed to load image: " + name + ".png");
                e.printStackTrace();
                return null;
            }

            sprite.width = sprite.image.getWidth();
            sprite.height = sprite.image.getHeight();
            this.imageBytes += sprite.width * sprite.height * 2;
            return sprite;
        }
    }

    /**
     * Always builds a new blank, mutable image of the given size. The passed sprite is not reused,
     * and the image is not counted in imageBytes.
     */
    public final Bitmap createImage(Bitmap sprite, int width, int height) {
        try {
            sprite = new Bitmap();
            sprite.image = Image.createImage(width, height);
        } catch (Exception e) {
            System.out.println("Failed to create sprite " + width + "*" + height);
            e.printStackTrace();
            return null;
        }

        sprite.width = sprite.image.getWidth();
        sprite.height = sprite.image.getHeight();
        return sprite;
    }

    /**
     * Always returns null, so the caller can assign the result back to its field and drop the
     * reference there too.
     */
    public final Bitmap releaseSprite(Bitmap sprite) {
        if (sprite != null) {
            sprite.image = null;
            sprite = null;
            System.gc();
            return sprite;
        } else {
            return sprite;
        }
    }

    final void drawSprite(Bitmap sprite, int x, int y) {
        // World to screen: offset + world - camera. With camera 90 and offsets 0, world x 100 is
        // drawn at screen x 10.
        this.drawImage(sprite, this.offsetX + x - this.cameraX, this.offsetY + y - this.cameraY);
    }

    final void blitRegion(Bitmap sprite, int x, int y, int width, int height, int srcX, int srcY, int flags) {
        this.drawRegion(sprite, this.offsetX + x - this.cameraX, this.offsetY + y - this.cameraY, width, height, srcX, srcY, flags);
    }

    // flags bit 0 mirrors horizontally, bit 1 vertically (using the pre-flipped images)
    public final void drawRegion(Bitmap sprite, int x, int y, int width, int height, int srcX, int srcY, int flags) {
        if (sprite != null && srcX + width > sprite.width) {
            width -= 4;
        }

        if (null == sprite) {
            return;
        }

        if (sprite.image == null) {
        	return;
        }

        int srcOffX = srcX;
        int srcOffY = srcY;

        // When drawMode is 1 the position is scaled by 1.4 with integer truncation, so 10
        // becomes 14. The clip width and height are not scaled.
        if (this.game.drawMode == 1) {
            x = x * 14 / 10;
            y = y * 14 / 10;
        }

        if ((flags & 1) == 1) {
            // In the mirrored image the requested columns sit at the other end. For a 64-pixel
            // sprite with srcX 0 and width 16, the offset is 64 - 0 - 16 = 48.
            srcOffX = sprite.width - srcX - width;
        }

        if ((flags & 2) == 2) {
            srcOffY = sprite.height - srcY - height;
        }

        // Only the clip rectangle shows, so drawing the whole image shifted by the source offset
        // leaves just the requested region visible.
        this.graphics.setClip(x, y, width, height);
        if ((flags & 3) == 0) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT. If a needed pre-flipped image is null,
            // nothing is drawn.
            this.graphics.drawImage(sprite.image, x - srcOffX, y - srcOffY, 20);
        }

        if ((flags & 3) == 1 && sprite.mirroredImage != null) {
            this.graphics.drawImage(sprite.mirroredImage, x - srcOffX, y - srcOffY, 20);
        }

        if ((flags & 3) == 2 && sprite.flippedImage != null) {
            this.graphics.drawImage(sprite.flippedImage, x - srcOffX, y - srcOffY, 20);
        }

        if ((flags & 3) == 3 && sprite.rotatedImage != null) {
            this.graphics.drawImage(sprite.rotatedImage, x - srcOffX, y - srcOffY, 20);
        }

    }

    public final void drawImage(Bitmap sprite, int x, int y) {
    	if (null == sprite) {
        	return;
        }

        if (sprite.image == null) {
        	return;
        }

        if (this.game.drawMode == 1) {
            x = x * 14 / 10;
            y = y * 14 / 10;
        }

        // Clips to the sprite's own size at the possibly scaled position.
        this.graphics.setClip(x, y, sprite.width, sprite.height);
        this.graphics.drawImage(sprite.image, x, y, 20);
    }

    public final void fillRect(int x, int y, int w, int h, int colour) {
        // Both the clip and the fill use the caller's rectangle in screen space, without the
        // camera offset or drawMode scaling.
        this.graphics.setClip(x, y, w, h);
        this.graphics.clipRect(x, y, w, h);
        this.graphics.setColor(colour);
        this.graphics.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h, int colour) {
        // Resets the clip to the whole screen, so the outline is not limited by an earlier
        // sprite's clip. The coordinates are not scaled.
        this.graphics.setClip(0, 0, 240, 320);
        this.graphics.setColor(colour);
        this.graphics.drawRect(x, y, w, h);
    }

    /**
     * Screen-space line. It is scaled by 1.4 when drawMode is 1, and skipped when no Graphics has
     * been captured yet.
     */
    public final void drawLine(int x1, int y1, int x2, int y2, int colour) {
    	if (null == graphics) {
    		return;
    	}

        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(colour);
        if (game.drawMode == 1) {
            x1 = x1 * 14 / 10;
            y1 = y1 * 14 / 10;
            x2 = x2 * 14 / 10;
            y2 = y2 * 14 / 10;
        }

        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawWorldLine(int x1, int y1, int x2, int y2, int colour) {
    	if (null == graphics) {
    		return;
    	}

        // Uses world coordinates turned to screen space with the camera and offset. It has a wide
        // clip and no drawMode scaling.
        this.graphics.setClip(0, 0, 1000, 1000);
        this.graphics.setColor(colour);
        this.graphics.drawLine(this.offsetX + x1 - this.cameraX, this.offsetY + y1 - this.cameraY, this.offsetX + x2 - this.cameraX, this.offsetY + y2 - this.cameraY);
    }

    /**
     * Forces one synchronous paint, and so one game.tick, without updating keys or sounds or
     * counting a frame.
     */
    public final void repaintNow() {
        this.repaint();
        this.serviceRepaints();
        Thread.yield();
    }

    /**
     * Reads the PNG bytes into a 1300-byte buffer and keeps the name, so that tintSprite
     * can load the same resource again. The image is created from the bytes actually read.
     */
    public final Bitmap loadSprite(Bitmap sprite, String name) {
        int length = 0;
        System.out.println("CreateColourSprite..  " + name);
        byte[] buffer = new byte[1300];
        // An existing sprite is returned unchanged.
        if (sprite != null) {
            return sprite;
        } else {
            try {
                sprite = new Bitmap();
                InputStream in = this.getClass().getResourceAsStream(name + ".png");
                DataInputStream data = new DataInputStream(in);
                length = data.read(buffer);
                in.close();
                sprite.image = Image.createImage(buffer, 0, length);
                // Kept so tintSprite can reload this resource's raw bytes.
                sprite.resourceName = name;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            sprite.width = sprite.image.getWidth();
            sprite.height = sprite.image.getHeight();
            this.imageBytes += sprite.width * sprite.height * 2;
            System.out.println("Total Image space used: " + this.imageBytes + " bytes");
            return sprite;
        }
    }

    // Reloads the PNG and rewrites matching entries of its PLTE chunk with the chosen palettes
    public final Bitmap tintSprite(Bitmap sprite, int secondColour, int firstColour) {
        int length = 0;
        int paletteLength = 0;
        int paletteStart = 0;
        System.out.println("ChangeColourSprite..");
        byte[] buffer = new byte[1300];
        // A null sprite has no resource name to reload, so null is returned.
        if (sprite == null) {
            return sprite;
        } else {
            String name = sprite.resourceName;
            System.out.println(name);

            try {
                // The old sprite is released before reloading. If anything below fails, the caller
                // gets null and the old image is gone.
                sprite = this.releaseSprite(sprite);
                System.gc();
                sprite = new Bitmap();
                InputStream in = this.getClass().getResourceAsStream(name + ".png");
                DataInputStream data = new DataInputStream(in);
                length = data.read(buffer);
                in.close();
                // Used as the fallback offset when no PLTE tag is found.
                paletteStart = 41;

				int pos;
                // Scans every position, so the last PLTE tag found wins.
                for (pos = 0; pos < length; ++pos) {
                    if (buffer[pos] == 80 && buffer[pos + 1] == 76 && buffer[pos + 2] == 84 && buffer[pos + 3] == 69) {
                        // The 4-byte chunk length comes right before the tag. In a PNG whose PLTE
                        // directly follows the 8-byte signature and the 25-byte IHDR chunk, the
                        // tag is at 37, so this gives 33.
                        paletteStart = pos - 4;
                    }
                }

                // Big-endian 32-bit chunk length. Only the top byte is left unmasked, and the
                // lower three are masked to keep them unsigned.
                paletteLength = (buffer[paletteStart] << 24) + ((buffer[paletteStart + 1] & 0xFF) << 16)
                        + ((buffer[paletteStart + 2] & 0xFF) << 8) + (buffer[paletteStart + 3] & 0xFF);
                // Skips the length and the tag to reach the palette data. In the example above,
                // that is 33 + 8 = 41.
                paletteStart += 8;

                // Walks the palette one RGB triple at a time.
                for (pos = paletteStart; pos < paletteLength + paletteStart; pos += 3) {
                    boolean matched = false;

                    // Compares the triple with the three colours in keyColours1. A match is
                    // replaced by the same-position colour from row firstColour of
                    // replaceColours1.
                    for (int k = 0; k < 9; k += 3) {
                        if (buffer[pos] == this.game.keyColours1[k] && buffer[pos + 1] == this.game.keyColours1[k + 1] && buffer[pos + 2] == this.game.keyColours1[k + 2]) {
                            buffer[pos] = (byte) this.game.replaceColours1[firstColour][k];
                            buffer[pos + 1] = (byte) this.game.replaceColours1[firstColour][k + 1];
                            buffer[pos + 2] = (byte) this.game.replaceColours1[firstColour][k + 2];
                            matched = true;
                        }
                    }

                    // Triples that matched the first set are left alone. The rest are compared
                    // with the four colours in keyColours2 and recoloured from row secondColour of
                    // replaceColours2.
                    if (!matched) {
                        for (int i = 0; i < 12; i += 3) {
                            if (buffer[pos] == this.game.keyColours2[i] && buffer[pos + 1] == this.game.keyColours2[i + 1] && buffer[pos + 2] == this.game.keyColours2[i + 2]) {
                                buffer[pos] = (byte) this.game.replaceColours2[secondColour][i];
                                buffer[pos + 1] = (byte) this.game.replaceColours2[secondColour][i + 1];
                                buffer[pos + 2] = (byte) this.game.replaceColours2[secondColour][i + 2];
                            }
                        }
                    }
                }

                // The chunk's CRC-32 covers its tag and data, so it is recomputed over the edited
                // palette; the PNG decoder rejects a chunk whose CRC does not match.
                int crc = -1;
                // Starts 4 bytes before the data so the tag is included, as the PNG CRC requires.
                for (pos = paletteStart - 4; pos < paletteStart + paletteLength; ++pos) {
                    crc ^= buffer[pos] & 0xFF;
                    for (int bit = 0; bit < 8; ++bit) {
                        // Bitwise CRC-32 step with the reflected polynomial. -(crc & 1) is all
                        // ones when the low bit is set, so the polynomial is XORed in only then.
                        crc = crc >>> 1 ^ (0xEDB88320 & -(crc & 1));
                    }
                }

                for (pos = 0; pos < 4; ++pos) {
                    // Stores the final inverted CRC big-endian right after the data. The
                    // subtraction binds first, so pos 0 shifts by 24 (high byte) and pos 3 shifts
                    // by 0.
                    buffer[paletteStart + paletteLength + pos] = (byte) (~crc >>> 24 - 8 * pos);
                }

                // The image is rebuilt from the edited buffer at the same length.
                sprite.image = Image.createImage(buffer, 0, length);
                sprite.resourceName = name;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            sprite.width = sprite.image.getWidth();
            sprite.height = sprite.image.getHeight();
            this.imageBytes += sprite.width * sprite.height * 2;
            System.out.println("Total Image space used: " + this.imageBytes + " bytes");
            return sprite;
        }
    }

    /**
     * Fills sound slots 0 to 3, the range that playSound stops and restarts.
     */
    final void loadSounds() {
        this.game.sounds[3] = this.loadSound("/S/crowd.WAV");
        this.game.sounds[2] = this.loadSound("/S/out.WAV");
        this.game.sounds[1] = this.loadSound("/S/hit.WAV");
        this.game.sounds[0] = this.loadSound("/S/ground.WAV");
    }

    /**
     * The track number is ignored; the tune is the one last chosen through loadMusic.
     */
    final void playMusic(int track) {
        this.playMusic();
    }

    // Any name other than "loadit" only selects the tune; "loadit" creates its player
    final void loadMusic(String name) {
        // This compares references, so only the interned literal "loadit", as playMusic passes it,
        // reaches the loading branch.
        if (name != "loadit") {
            this.midiName = name + ".mid";
            return;
        }

        if (this.musicEnabled == 0) {
            return;
        }

        // Stops and closes any previous player before a new one replaces it. Errors while closing
        // are ignored.
        if (this.music != null && this.music.player != null) {
            try {
                this.music.player.stop();
                this.music.player.close();
            } catch (Exception e) {
            }

            this.music.player = null;
        }

        this.music = null;
        this.music = new SoundClip();

        try {
            InputStream in = this.getClass().getResourceAsStream(this.midiName);
            // On failure, music is left as a SoundClip with a null player, which playMusic checks
            // before starting.
            this.music.player = Manager.createPlayer(in, "audio/midi");
            this.music.player.prefetch();
            this.music.player.realize();
            this.music.player.setMediaTime(0L);
            in.close();
        } catch (Exception e) {
            System.out.println("PlayTune: " + e.getMessage());
        }

    }

    final void playMusic() {
        if (TennisGame.soundEnabled == 0) {
            System.out.println("sound off?!");
            return;
        }

        // Music is rebuilt from the resource on every call rather than resumed.
        this.stopMusic();
        this.loadMusic("loadit");
        if (this.music != null && this.music.player != null) {
            try {
                // A loop count of -1 repeats the tune until it is stopped.
                this.music.player.setLoopCount(-1);
                this.music.player.start();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Stops and closes the player, and clears the reference so that a later playMusic builds a
     * new one.
     */
    final void stopMusic() {
        if (this.music != null) {
            try {
                System.out.println("stop that funky music");
                this.music.player.stop();
                this.music.player.close();
                this.music = null;
            } catch (Exception e) {
            }

        }
    }

    /**
     * Picks the MIDI or WAV content type from the extension. On error the clip is still returned
     * with its resourceName set, so playSound can rebuild it later.
     */
    final SoundClip loadSound(String name) {
        SoundClip clip = new SoundClip();
        clip.resourceName = name;

        try {
            InputStream in = this.getClass().getResourceAsStream(name);
            if (name.endsWith(".mid")) {
                clip.player = Manager.createPlayer(in, "audio/midi");
            } else {
                clip.player = Manager.createPlayer(in, "audio/x-wav");
            }

            clip.player.realize();
            clip.player.prefetch();
            in.close();
            System.out.println("Sound " + name + " created");
        } catch (Exception e) {
            System.out.println("CreateSound Error: " + e.getMessage());
        }

        return clip;
    }

    final void playSound(int index) {
        int state;
        String stateName;
        System.out.println("1684");
        if (this.soundOn == 0) {
            return;
        }

        // Stops and closes every other slot from 0 to 3, so only one effect plays at a time.
        for (int i = 0; i <= 3; ++i) {
            if (i != index) {
                this.stopSound(i);
            }
        }

        System.out.println("PlaySound: " + index);
        if (this.game.sounds[index] != null && this.game.sounds[index].player != null) {
            state = this.game.sounds[index].player.getState();
            switch (state) {
                // Player.CLOSED. A player closed by stopSound is rebuilt from its resource name
                // before it is started.
                case 0:
                    stateName = "Closed";
                    this.game.sounds[index] = this.loadSound(this.game.sounds[index].resourceName);
                    break;
                case 100:
                    stateName = "Unrealised";
                    break;
                case 200:
                    stateName = "Realised";
                    break;
                case 300:
                    stateName = "Prefetched";
                    break;
                case 400:
                    stateName = "Started";
                    break;
                default:
                    stateName = "Gone badly wrong";
            }

            System.out.println("Sound: " + index + " state: " + stateName);
            if (this.game.sounds[index].player != null) {
                try {
                    this.game.sounds[index].player.start();
                    System.out.println("Sound started");
                } catch (Exception e) {
                }
            }
        }

        System.out.println("Sound: " + this.game.sounds[index].player);
    }

    final void stopSound(int index) {
        if (this.game.sounds[index] != null) {
            try {
                System.out.println("Stop Sound");
                this.game.sounds[index].player.stop();
                this.game.sounds[index].player.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Starts pendingSound once the timer is idle and then clears it. If starting throws, the
     * request stays pending and is tried again next frame.
     */
    final void updateSoundQueue() {
        if (this.soundTimerActive == 0) {
            if (this.pendingSound != -1) {
                try {
                    this.game.sounds[this.pendingSound].player.realize();
                    this.game.sounds[this.pendingSound].player.start();
                    System.out.println("Player sound: " + this.pendingSound);
                    this.pendingSound = -1;
                } catch (Exception e) {
                }
            }

            this.soundTimer = 0;
        } else {
            ++this.soundTimer;
            // After 21 active frames, about 1.2 s at 18 frames per second, the queue is cleared
            // and the sounds are stopped.
            if (this.soundTimer > 20) {
                this.soundTimerActive = 0;
                this.pendingSound = -1;

                try {
                    this.game.sounds[0].player.stop();
                    this.game.sounds[1].player.stop();
                    this.game.sounds[2].player.stop();
                    this.game.sounds[3].player.stop();
                    this.game.sounds[4].player.stop();
                    this.game.sounds[5].player.stop();
                    this.game.sounds[6].player.stop();
                    this.game.sounds[7].player.stop();
                    this.game.sounds[8].player.stop();
                } catch (Exception e) {
                }

            }
        }
    }

    // Slots 19-30 combine the direction keys with their keypad equivalents
    static final void updateKeyState() {
        int i;
        for (i = 0; i < 31; ++i) {
            // Copies are taken from currentKeyState before it is refreshed, so prevKeyState holds
            // last frame's values.
            prevKeyState[i] = currentKeyState[i];
        }

        // The combined slots are rebuilt from last frame's values in the same way as the current
        // ones below.
        prevKeyState[19] = currentKeyState[0] | currentKeyState[5];
        prevKeyState[20] = currentKeyState[1] | currentKeyState[11];
        prevKeyState[21] = currentKeyState[2] | currentKeyState[7];
        prevKeyState[22] = currentKeyState[3] | currentKeyState[9];
        prevKeyState[23] = currentKeyState[8] | currentKeyState[18];
        prevKeyState[18] = currentKeyState[18];
        prevKeyState[25] = currentKeyState[11];
        prevKeyState[26] = currentKeyState[14];
        prevKeyState[24] = currentKeyState[13];
        prevKeyState[27] = currentKeyState[4];
        prevKeyState[28] = currentKeyState[6];
        prevKeyState[29] = currentKeyState[10];
        prevKeyState[30] = currentKeyState[12];

        for (i = 0; i < 31; ++i) {
            currentKeyState[i] = keyState[i];
        }
        // Slot 19 is slot 0 or key 2, slot 20 is slot 1 or key 8, slot 21 is slot 2 or key 4, slot
        // 22 is slot 3 or key 6, and slot 23 is key 5 or slot 18.
        currentKeyState[19] = keyState[0] | keyState[5];
        currentKeyState[20] = keyState[1] | keyState[11];
        currentKeyState[21] = keyState[2] | keyState[7];
        currentKeyState[22] = keyState[3] | keyState[9];
        currentKeyState[23] = keyState[8] | keyState[18];
        currentKeyState[18] = keyState[18];
        currentKeyState[25] = keyState[11];
        currentKeyState[26] = keyState[14];
        currentKeyState[24] = keyState[13];
        currentKeyState[27] = keyState[4];
        currentKeyState[28] = keyState[6];
        currentKeyState[29] = keyState[10];
        currentKeyState[30] = keyState[12];

        for (i = 0; i < 31; ++i) {
            // Marks only new presses. A key held in both frames gives 0, and one that goes down
            // this frame gives 1 for exactly this frame.
            if (currentKeyState[i] != 0 && prevKeyState[i] == 0) {
                keys[i] = 1;
            } else {
                keys[i] = 0;
            }
        }

    }

    /**
     * Covers slots 0 to 18, every slot that keyPressed writes.
     */
    public static final void clearKeyState() {
        int i;
        for (i = 0; i < 24; ++i) {
            keyState[i] = 0;
        }
    }

    /**
     * Slots 0 to 3 take key codes -1 to -4, slot 18 takes -5, slot 16 takes -6, and slot 17 takes
     * -7 and -8. Slot 15 takes '#' (35), slot 14 takes '*' (42), slot 13 takes '0', and slots 4 to
     * 12 take '1' to '9'. Other codes are ignored.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -8:
            case -7:
                keyState[17] = 1;
                break;
            case -6:
                keyState[16] = 1;
                break;
            case -5:
                keyState[18] = 1;
                break;
            case -4:
                keyState[3] = 1;
                break;
            case -3:
                keyState[2] = 1;
                break;
            case -2:
                keyState[1] = 1;
                break;
            case -1:
                keyState[0] = 1;
                break;
            case 35:
                keyState[15] = 1;
                break;
            case 42:
                keyState[14] = 1;
                break;
            case 48:
                keyState[13] = 1;
                break;
            case 49:
                keyState[4] = 1;
                break;
            case 50:
                keyState[5] = 1;
                break;
            case 51:
                keyState[6] = 1;
                break;
            case 52:
                keyState[7] = 1;
                break;
            case 53:
                keyState[8] = 1;
                break;
            case 54:
                keyState[9] = 1;
                break;
            case 55:
                keyState[10] = 1;
                break;
            case 56:
                keyState[11] = 1;
                break;
            case 57:
                keyState[12] = 1;
        }

    }

    /**
     * Clears the same slots that keyPressed sets for each key code.
     */
    protected final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -8:
            case -7:
                keyState[17] = 0;
                break;
            case -6:
                keyState[16] = 0;
                break;
            case -5:
                keyState[18] = 0;
                break;
            case -4:
                keyState[3] = 0;
                break;
            case -3:
                keyState[2] = 0;
                break;
            case -2:
                keyState[1] = 0;
                break;
            case -1:
                keyState[0] = 0;
                break;
            case 35:
                keyState[15] = 0;
                break;
            case 42:
                keyState[14] = 0;
                break;
            case 48:
                keyState[13] = 0;
                break;
            case 49:
                keyState[4] = 0;
                break;
            case 50:
                keyState[5] = 0;
                break;
            case 51:
                keyState[6] = 0;
                break;
            case 52:
                keyState[7] = 0;
                break;
            case 53:
                keyState[8] = 0;
                break;
            case 54:
                keyState[9] = 0;
                break;
            case 55:
                keyState[10] = 0;
                break;
            case 56:
                keyState[11] = 0;
                break;
            case 57:
                keyState[12] = 0;
        }

    }

    static {
        new GameCanvas();
        // Sized to match the 31-slot loops in updateKeyState.
        keyState = new int[31];
        prevKeyState = new int[31];
        currentKeyState = new int[31];
        keys = new int[31];
    }
}
