/*
 * Fluent holder of shadow settings: the setters return this so calls chain, and getShadowOffset
 * turns the settings into the room a drawable must leave around its shape.
 */
package com.obbelix.parent_lib.widgets;

/**
 * The shadow a ShadowDrawable draws: colour, offset, blur radius and the sides it shows on
 * (0x1 left, 0x10 top, 0x100 right, 0x1000 bottom).
 */
public class ShadowProperty {

    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    /**
     * A mask of the side flags combined with OR: 0x1 | 0x1000 means left and bottom.
     */
    private int shadowSide;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowSide() {
        return shadowSide;
    }

    /**
     * Room the shadow needs beside the shape: its blur plus its offset.
     */
    public int getShadowOffset() {
        // Worked: radius 4.5, dx 1 and dy -3 give ceil(4.5 + 3) = 8 pixels. Only the larger offset
        // counts, by magnitude, so one value covers every side.
        return (int) Math.ceil(shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy)));
    }
}
