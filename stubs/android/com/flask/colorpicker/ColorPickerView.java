/*
 * Stand-in for com.flask.colorpicker.ColorPickerView of the colour-picker library
 * (com.github.QuadFlask:colorpicker), which no reachable registry serves. Only the wheel type the
 * app names is kept; the stand-in dialog draws swatches whatever the type.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
