/*
 * Maps font names to Android typefaces and hands out one shared Paint set to the chosen typeface
 * and size. The static initializer registers four built-in families under fixed keys. It then
 * scans the WrapperAdapter asset list and loads each .ttf entry whose flag is false, keyed by its
 * bare file name. getPaint looks in the system map first, then the asset map, and falls back to
 * the default typeface; isFontNameValid checks the same two maps. Every getPaint call changes and
 * returns the same static Paint, so it overrides the size and typeface set by the call before.
 */
package com.daldavel.dwarf.engine.TextRenderer.android;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.daldavel.dwarf.adapter.WrapperAdapter;
import com.daldavel.dwarf.core.android.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class Font {

    /**
     * The key is lowercased before this test, so ".TTF" also matches.
     */
    private static String TTF_SUFFIX = ".ttf";
    private static HashMap<String, SoftReference<Typeface> > m_systemFontMap = new HashMap<String, SoftReference<Typeface> >();
    /**
     * Keyed by file name with no folder or extension, so two assets with the same name in
     * different folders share one key and the one put last wins.
     */
    private static HashMap<String, Typeface> m_assetFontMap = new HashMap<String, Typeface>();
    private static Paint _paint = new Paint();

    static
    {
        
        // Opaque white, anti-aliased text is the base for every returned Paint.
        _paint.setARGB(0xff, 0xff, 0xff, 0xff);
        _paint.setAntiAlias(true);
        
        m_systemFontMap.put("default", new SoftReference<Typeface>(Typeface.DEFAULT));
        m_systemFontMap.put("sans",    new SoftReference<Typeface>(Typeface.SANS_SERIF));
        m_systemFontMap.put("serif",   new SoftReference<Typeface>(Typeface.SERIF));
        m_systemFontMap.put("monospace", new SoftReference<Typeface>(Typeface.MONOSPACE));
        
        AssetManager assetManager = WrapperAdapter.getActivity().getAssets();
        String keyName, fontName;
        for (Map.Entry<String, Boolean> entry : WrapperAdapter.getAssetList().entrySet()) {
            if(entry.getValue() == false){
                keyName = entry.getKey();
                if ( keyName.toLowerCase().endsWith(TTF_SUFFIX) ) {
                    // Strips the extension and then the folder, e.g. "fonts/Title.ttf" becomes
                    // "fonts/Title" and then "Title".
                    fontName = keyName.substring(0, keyName.length() - TTF_SUFFIX.length());
                    
                    // use only file name.
                    int lastIndexOfSlash = fontName.lastIndexOf('/');
                    if(lastIndexOfSlash != -1){
                        fontName = fontName.substring(lastIndexOfSlash + 1);
                    }
                    
                    m_assetFontMap.put(fontName, Typeface.createFromAsset(assetManager, WrapperAdapter.getAssetFullPathName(keyName)));
                }
            }
        }
    }

    /**
     * Size is set first; the typeface then comes from the system map, the asset map or the
     * default, and the same shared Paint is returned.
     */
    public static Paint getPaint(String fontName, int fontSize)
    {
        // set font size by fontSize.
        _paint.setTextSize(fontSize);

        // get typeface.
        SoftReference<Typeface> refTypeface = m_systemFontMap.get(fontName);
        if (refTypeface != null)
        {
            _paint.setTypeface(refTypeface.get());
        }
        else
        {
            // it's asset font.
            Typeface typeface = m_assetFontMap.get(fontName);
            if(typeface != null){
                _paint.setTypeface(typeface);
            }
            else{
                // Unknown font name: fall back to the default typeface.
                _paint.setTypeface(Typeface.DEFAULT);
                Logger.DWFLOG("error : Font.getPaint(...) : " + fontName + " is not found.");
            }
        }
            
        return _paint;
    }
    
    public static boolean isFontNameValid(String fontName)
    {
        // True only for names that getPaint resolves without falling back to the default.
        return (m_systemFontMap.containsKey(fontName) || m_assetFontMap.containsKey(fontName)) ? true : false;
    }
}
