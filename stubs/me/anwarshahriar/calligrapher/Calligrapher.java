// Stand-in for the Calligrapher font library, which no registry serves: it sets a font from the
// app's assets on the TextViews (so Buttons and EditTexts too) of an activity's content.
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Calligrapher {
    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    // With recursive, every TextView under the content view gets the font; else only its children.
    public void setFont(Activity activity, String assetPath, boolean recursive) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        ViewGroup content = activity.findViewById(android.R.id.content);
        setFont(content, typeface, recursive);
    }

    private void setFont(ViewGroup group, Typeface typeface, boolean recursive) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (recursive && child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface, true);
            }
        }
    }
}
