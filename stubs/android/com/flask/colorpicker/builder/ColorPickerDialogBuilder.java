/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder of the colour-picker library
 * (com.github.QuadFlask:colorpicker), which no reachable registry serves. Instead of a colour
 * wheel, the dialog shows a grid of solid swatches: "density" hues at full strength, then white,
 * grey and black. A tap selects a swatch (drawn with a thick border); the positive button hands
 * the selected, fully opaque colour to its listener. The first swatch is selected at the start.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private AlertDialog.Builder builder;
    private int density = 12;
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;
    private GridLayout grid;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * In this stub the wheel type is ignored. In the library it chooses how the colour wheel is
     * drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * Here density is the number of hue swatches, so 12 gives 15 swatches once white, grey and
     * black are added. In the library, density sets how closely the wheel's colour dots are
     * packed.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);

        int[] colors = new int[density + 3];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        colors[density] = Color.WHITE;
        colors[density + 1] = Color.GRAY;
        colors[density + 2] = Color.BLACK;
        selectedColor = colors[0];

        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) (40 * dp);
            params.height = (int) (40 * dp);
            params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedColor = color;
                    paintSwatches();
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(color);
                    }
                }
            });
            grid.addView(swatch, params);
        }
        paintSwatches();
        builder.setView(grid);
        return builder.create();
    }

    private void paintSwatches() {
        float dp = grid.getResources().getDisplayMetrics().density;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            if (color == selectedColor) {
                drawable.setStroke((int) (4 * dp), color == Color.BLACK ? Color.LTGRAY : Color.BLACK);
            } else {
                drawable.setStroke((int) (1 * dp), Color.LTGRAY);
            }
            swatch.setBackground(drawable);
        }
    }
}
