package com.dortator.pandastory.view.other;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of the player's turning cover and the users' pictures.
 */
public class CircleImageView1 extends CircleImageView {

    public CircleImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
