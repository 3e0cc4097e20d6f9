package com.bramerel.collage.musically.grid.tilt;

/**
 * What the tilt-shift effect draws. The sharp centre is kept as fractions of the image, so the
 * same settings apply to the preview and to the full-size bitmap.
 */
public class TiltSettings {

    /**
     * The index is the position of the mode's button in TiltFragment: none, radial, linear.
     */
    public enum TiltMode {
        NONE, RADIAL, LINEAR;

        public int getIndex() {
            return ordinal();
        }
    }

    public TiltMode mode = TiltMode.NONE;
    public float centerX = 0.5f;
    public float centerY = 0.5f;
}
