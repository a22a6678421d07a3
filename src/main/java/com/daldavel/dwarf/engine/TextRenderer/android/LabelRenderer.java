/*
 * Draws one text string at a time into an 8-bit alpha bitmap and copies its pixels into a
 * ByteBuffer the caller supplies. createContext must run first to bind the buffer and build the
 * bitmap and canvas. Each makeStringImageBuffer call draws, copies, clears and rewinds, so the
 * bitmap is blank again for the next call. destroyContext recycles the bitmap, and a new
 * createContext is needed before drawing again. Text is drawn with Font's shared Paint.
 */
package com.daldavel.dwarf.engine.TextRenderer.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

public class LabelRenderer {
    
    /**
     * ALPHA_8 stores one byte per pixel, so this buffer needs at least width*height bytes for
     * copyPixelsToBuffer.
     */
    private ByteBuffer m_pvSrcData;
    private int m_imageBufferWidth, m_imageBufferHeight;
    
    private Bitmap m_Bitmap;
    private Canvas m_Canvas;
    
    public LabelRenderer () {
        m_pvSrcData = null;
        m_imageBufferWidth = 0;
        m_imageBufferHeight = 0;

        m_Bitmap = null;
        m_Canvas = null;
    }
    
    public void createContext(int width, int height, ByteBuffer pvBits) {
        m_pvSrcData = pvBits;
        m_imageBufferWidth = width;
        m_imageBufferHeight = height;

        m_Bitmap = Bitmap.createBitmap(m_imageBufferWidth, m_imageBufferHeight, Bitmap.Config.ALPHA_8);

        m_Canvas = new Canvas(m_Bitmap);

        m_Canvas.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        // Flips vertically about the centre, so the first row copied to the buffer holds the
        // bottom of the text.
        m_Canvas.scale(1f,-1f,m_imageBufferWidth/2,m_imageBufferHeight/2);
    }
    
    public void destroyContext() {
        m_Bitmap.recycle();
        m_Bitmap = null;
    }
    
    public int makeStringImageBuffer(String text, String fontName, int fontSize, int offset, int length, float alignTopRatio) {
        // Throws if offset+length runs past the end of text.
        String string = text.substring(offset, offset + length);
        Paint paint = Font.getPaint(fontName, fontSize);

        // A baseline of -ascent puts the glyph tops at y=0, and the ratio shifts them down, e.g.
        // ascent -20, size 24, ratio 0.1 gives a baseline of 22.4.
        m_Canvas.drawText(string, 0, (-paint.ascent()) + (alignTopRatio * fontSize), paint);
        m_Bitmap.copyPixelsToBuffer(m_pvSrcData);
        // Clears the bitmap after the copy so text from this call does not show in the next image.
        m_Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // copyPixelsToBuffer advances the buffer position, so this resets it to 0 for the reader
        // and the next copy.
        m_pvSrcData.rewind();
        
        // Truncates after adding 1, e.g. a width of 37.4 returns 38.
        return (int)(paint.measureText(string) + 1);
    }

}
