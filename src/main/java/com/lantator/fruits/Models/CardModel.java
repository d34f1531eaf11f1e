package com.lantator.fruits.Models;

import android.widget.ImageView;

public class CardModel {
    public int x;
    public int y;
    public ImageView ımageView;

    public CardModel(ImageView ımageView, int x, int y) {
        this.x = x;
        this.y = y;
        this.ımageView = ımageView;
    }
}
