// Stand-in for BackgroundLibrary's DrawableCreator (library not available here): builds a GradientDrawable
// with a solid colour and corner radii.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private Integer solidColor;
        private float radius;
        private float[] radii;

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            this.radius = radius;
            this.radii = null;
            return this;
        }

        public Builder setCornersRadius(float bottomLeftRadius, float bottomRightRadius,
                                        float topLeftRadius, float topRightRadius) {
            // GradientDrawable order: top-left, top-right, bottom-right, bottom-left (x,y pairs)
            this.radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            return this;
        }

        public Drawable build() {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            if (solidColor != null) d.setColor(solidColor);
            if (radii != null) d.setCornerRadii(radii);
            else if (radius > 0) d.setCornerRadius(radius);
            return d;
        }
    }
}
