/*
 * Stand-in for com.flask.colorpicker.OnColorSelectedListener of the colour-picker library
 * (com.github.QuadFlask:colorpicker), which no reachable registry serves.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
