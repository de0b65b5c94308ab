/*
 * Wraps color lookup, parsing and blending so that failures fall back to a default value instead
 * of throwing. Also adds a gamma-corrected interpolation between two ARGB colors.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    /**
     * Returns 0, which is fully transparent black, when the lookup throws.
     */
    public static int getColor(Context ctx, int resId) {
        try {
            return ContextCompat.getColor(ctx, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int parseColor(String color) {
        int colorValue = Color.TRANSPARENT;

        try {
            if (TextUtils.isEmpty(color)) {
                return colorValue;
            }
            // Color.parseColor throws on unrecognised text; that exception is caught, so the
            // result stays Color.TRANSPARENT.
            colorValue = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorValue;
    }

    /**
     * A scale of 0 returns source and 1 returns target; if blending throws, source is returned
     * unchanged.
     */
    public static int blendColor(int source, int target, float scale) {

        int blendColor = source;
        try {
            // 混合颜色
            blendColor = ColorUtils.blendARGB(source, target, scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blendColor;
    }

    public static int blendColor(int source, int target) {

        int blendColor = source;
        try {
            // 混合颜色
            blendColor = blendColor(source, target, 0.3f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blendColor;
    }

    /**
     * Moves the color 30% toward black; for white, each RGB channel drops to about 178 while alpha
     * stays 255.
     */
    public static int blendBlack(int source) {

        return blendColor(source, Color.BLACK);
    }

    /**
     * Interpolates in linear light. RGB channels are decoded with exponent 2.2, mixed by fraction
     * and re-encoded with exponent 1/2.2, while alpha is mixed directly; the variable a holds the
     * red channel. Halfway from 0xFF000000 to 0xFFFFFFFF, each channel becomes 0.5^(1/2.2) × 255 ≈
     * 186, giving 0xFFBABABA instead of the 0xFF808080 of plain averaging.
     */
    public static int evaluate(float fraction, int startValue, int endValue) {
        float startA = (startValue >> 24 & 255) / 255.0F;
        double gammaCorrection = 2.2;
        float startR = (float)Math.pow((float)(startValue >> 16 & 255) / 255.0F, gammaCorrection);
        float startG = (float)Math.pow((float)(startValue >> 8 & 255) / 255.0F, gammaCorrection);
        float startB = (float)Math.pow((float)(startValue & 255) / 255.0F, gammaCorrection);
        float endA = (float)(endValue >> 24 & 255) / 255.0F;
        float endR = (float)Math.pow((float)(endValue >> 16 & 255) / 255.0F, gammaCorrection);
        float endG = (float)Math.pow((float)(endValue >> 8 & 255) / 255.0F, gammaCorrection);
        float endB = (float)Math.pow((float)(endValue & 255) / 255.0F, gammaCorrection);
        float a = startR + (endR - startR) * fraction;
        float g = startG + (endG - startG) * fraction;
        float b = startB + (endB - startB) * fraction;
        double gammaNorm = 0.45454545454545453D;
        a = (float)Math.pow((double)a, gammaNorm);
        a *= 255.0F;
        g = (float)Math.pow((double)g, gammaNorm);
        g *= 255.0F;
        b = (float)Math.pow((double)b, gammaNorm);
        b *= 255.0F;
        // Channels are not clamped, so fraction should stay between 0 and 1 to keep each value
        // within its 8 bits.
        int a2 = Math.round((startA + fraction * (endA - startA)) * 255.0F) << 24;
        int r2 = Math.round(a) << 16;
        int g2 = Math.round(g) << 8;
        int b2 = Math.round(b);
        return a2 | r2 | g2 | b2;
    }

}
