/*
 * Pairs a media Player with the resource path it came from, so a closed player can be rebuilt.
 */
package MILE;

import javax.microedition.media.Player;

public final class SoundClip {
    Player player;
    String resourceName;
}
