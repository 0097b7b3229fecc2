/*
 * Sizes a feed item's view from the image dimensions and content type. Image items get a height
 * bounded by the image's own height and scaled down to screen width when the image is wider than
 * the screen. Text items get a fixed height. All sizes are worked out in dp and converted to
 * pixels with the display density.
 */
package com.garvira.incitiestestapp.others;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class HeightWidth {

    public void setHeightWidth(String ImgWidth, String ImgHeight, String type, View v, String from){

        float density = v.getContext().getResources().getDisplayMetrics().density;

        try {
            switch (type){
                case "image":
                    double imgAspectRatio=(double) Integer.parseInt(ImgWidth)/ Integer.parseInt(ImgHeight);
                    WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    // Screen width in dp: with density 2 and a 720 px wide display this is 360.
                    int width = (int) (display.getWidth() / density);

                    // Example at density 2 with a 360 dp screen: a 300x150 image takes this branch
                    // and gets 200 dp (400 px), taller than the image itself.
                    if(Integer.parseInt(ImgHeight)<=200) {
                        int val = (int) (200 * density);
                        v.requestLayout();
                        v.getLayoutParams().height = val;
                    }else if(Integer.parseInt(ImgHeight)>200 && Integer.parseInt(ImgHeight)<=450){
                        if (Integer.parseInt(ImgWidth) > width) {
                            double heightCalculated=width/imgAspectRatio;
                            int val = (int) (heightCalculated * density);
                            v.requestLayout();
                            v.getLayoutParams().height = val;
                            v.getLayoutParams().width = (int) (width * density);
                        } else {
                            int val = (int) (Integer.parseInt(ImgHeight) * density);
                            v.requestLayout();
                            v.getLayoutParams().height = val;
                        }
                    }
                    else {
                        if(Integer.parseInt(ImgWidth) > width) {
                            double heightCalculated=width/imgAspectRatio;
                            int val = (int) (heightCalculated * density);
                            v.requestLayout();
                            v.getLayoutParams().height = val;
                            v.getLayoutParams().width = (int) (width * density);
                        }else {
                            int val = (int) (450 * density);
                            v.requestLayout();
                            v.getLayoutParams().height = val;
                        }
                    }
                    break;
                case "text":
                    int val = (int) (350 * density);
                    v.requestLayout();
                    v.getLayoutParams().height = val;
                    break;
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

}
