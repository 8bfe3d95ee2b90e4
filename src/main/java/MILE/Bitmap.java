package MILE;

import javax.microedition.lcdui.Image;

/**
 * Holds an image with its size, the mirrored, flipped and rotated copies that drawRegion's flags
 * choose when they are set, and the resource name that tintSprite reloads it from.
 */
public final class Bitmap
{
    /**
     * Size in pixels; the tinted P1Serve sprite in the tests is 216 by 56.
     */
    int width;
    int height;
    Image image;
    Image mirroredImage;
    Image flippedImage;
    Image rotatedImage;
    String resourceName;

}
