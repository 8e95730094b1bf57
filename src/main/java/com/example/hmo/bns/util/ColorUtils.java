/*
 * Reads a color from a theme attribute and collects every pixel of a bitmap into a list; the two
 * methods share no state.
 */
package com.example.hmo.bns.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {
    public static int fetchAccentColor(Context context, int afColorId) {
        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { afColorId });
        // Falls back to 0 when the attribute holds no color.
        int color = a.getColor(0, 0);
        a.recycle();

        return color;
    }
    public static List<Integer> getAllColorInImages(Bitmap bitmap){
        List<Integer>colorList = new ArrayList<Integer>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int myPixel;

        // Column-major order: a 2 by 3 bitmap gives six ARGB ints, column 0 first; the whole list
        // is then printed.
        for(int x = 0; x < width ; x++){
            for(int y = 0; y < height  ; y++){
                myPixel = bitmap.getPixel(x, y);
                colorList.add(myPixel);
            }
        }
        System.out.println("color list size " + colorList.size());
        System.out.println("color list Name " +colorList);
        return colorList;
    }
}
