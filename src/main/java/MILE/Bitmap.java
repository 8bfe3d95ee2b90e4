package MILE;

import javax.microedition.lcdui.Image;

/**
 * Holds the frame size, images and label for one scene.
 */
public final class Bitmap
{
    int width;
    int height;
    Image ballImage;
    Image racketImage;
    Image courtImage;
    Image playerImage;
    String label;

}
