/*
 * Loads the app's bundled fonts from assets and caches each Typeface by its asset path, so each
 * font file is read once per process. The fixed-style getters each pass one of the path constants
 * to the private path-based getFont, which checks the shared map before calling
 * Typeface.createFromAsset. The AttributeSet overload lets custom text widgets pick a style in
 * XML: it reads the TextWidget font enum and routes to the matching fixed-style getter.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zallenex.schoolsapp.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {
    public static final String DEFAULT_FONT = "fonts/Roboto_Regular.ttf";
    public static final String DEFAULT_BOLD_FONT = "fonts/Roboto_Bold.ttf";
    public static final String DEFAULT_ITALIC_FONT = "fonts/SourceSansPro_Italic.ttf";
    public static final String DEFAULT_LIGHT_FONT = "fonts/Roboto_Light.ttf";
    public static final String DEFAULT_THICK_FONT = "fonts/Roboto_Black.ttf";
    public static final String DEFAULT_MEDIUM_FONT = "fonts/Roboto-Medium.ttf";

    /**
     * These values must match the values of the font attribute's enum in attrs.xml; getFont reads
     * TextWidget_font and switches on it.
     */
    private static final int FONT_STYLE_REGULAR = 0x00;
    private static final int FONT_STYLE_LIGHT = 0x01;
    private static final int FONT_STYLE_BOLD = 0x02;
    private static final int FONT_STYLE_ITALIC = 0x03;
    private static final int FONT_STYLE_THICK = 0x04;
    private static final int FONT_STYLE_MEDIUM = 0x05;


    /**
     * Shared by all callers for the life of the process; keys are asset paths such as
     * DEFAULT_BOLD_FONT, and values are the Typeface built from that file.
     */
    private static Map<String, Typeface> typefaceMap = new HashMap<String, Typeface>();

    public static Typeface getRegularFont(Context context) {
        return getFont(context, DEFAULT_FONT);
    }

    public static Typeface getBoldFont(Context context) {
        return getFont(context, DEFAULT_BOLD_FONT);
    }

    public static Typeface getItalicFont(Context context) {
        return getFont(context, DEFAULT_ITALIC_FONT);
    }

    public static Typeface getLightFont(Context context) {
        return getFont(context, DEFAULT_LIGHT_FONT);
    }

    public static Typeface getThickFont(Context context) {
        return getFont(context, DEFAULT_THICK_FONT);
    }

    public static Typeface getMediumFont(Context context) {
        return getFont(context, DEFAULT_MEDIUM_FONT);
    }

    /**
     * Returns null when either the context or the attribute set is null, so callers must keep
     * their own font in that case.
     */
    public static Typeface getFont(Context context, AttributeSet attrs)
    {
        Typeface typeface=null;
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextWidget);
            // A missing attribute reads as 0, which selects the regular font; any value outside
            // the listed cases also lands on regular through the default branch.
            int i = a.getInt(R.styleable.TextWidget_font, 0);
            switch (i) {
                case FONT_STYLE_REGULAR:
                    typeface = getRegularFont(context);
                    break;

                case FONT_STYLE_LIGHT:
                    typeface = getLightFont(context);
                    break;

                case FONT_STYLE_BOLD:
                    typeface = getBoldFont(context);
                    break;

                case FONT_STYLE_ITALIC:
                    typeface = getItalicFont(context);
                    break;

                case FONT_STYLE_THICK:
                    typeface = getThickFont(context);
                    break;
                case FONT_STYLE_MEDIUM:
                    typeface = getMediumFont(context);
                    break;
                default:
                    typeface = getRegularFont(context);
            }
            // The TypedArray is recycled only after the switch, since the value read above needs
            // it alive.
            a.recycle();
        }
        return typeface;
    }

    /**
     * The first request for a path builds the Typeface from the context's assets and stores it.
     * Later requests for the same path return the stored instance and ignore the context. A path
     * that names no asset makes createFromAsset throw, so nothing is cached for it.
     */
    private static Typeface getFont(Context context, String path) {
        Typeface typeface = null;
        if (typefaceMap.containsKey(path)) {
            typeface = typefaceMap.get(path);
        }
        else {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaceMap.put(path, typeface);
        }
        return typeface;
    }
}
