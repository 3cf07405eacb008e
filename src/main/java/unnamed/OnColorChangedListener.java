/*
 * A single callback that carries a colour as one int.
 */
package unnamed;

/**
 * Told the colour that the user picked.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
