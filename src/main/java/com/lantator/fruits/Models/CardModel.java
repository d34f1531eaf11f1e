/*
 * Pairs a card's ImageView with two integer grid coordinates, which are set by the constructor but
 * stay public and mutable.
 */
package com.lantator.fruits.Models;

import android.widget.ImageView;

public class CardModel {
    public int x;
    public int y;
    public ImageView imageView;

    public CardModel(ImageView imageView, int x, int y) {
        this.x = x;
        this.y = y;
        this.imageView = imageView;
    }
}
