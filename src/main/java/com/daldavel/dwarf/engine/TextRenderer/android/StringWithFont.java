/*
 * Measures text in pixels with one font and finds how many characters fit a line width, breaking
 * by character or by word. The constructor fetches Font's shared Paint once and keeps it.
 * Font.getPaint changes that same Paint, so a later call for another font or size changes what
 * this object measures. Public methods take an inclusive range [offset, endIndex] of the stored
 * string, and a lineWidth of -1 means no limit. The private getStringLength binary-searches the
 * longest prefix that fits, then moves the cut back to a space in word mode.
 */
package com.daldavel.dwarf.engine.TextRenderer.android;

import android.graphics.Paint;

import com.daldavel.dwarf.core.android.Logger;

public class StringWithFont {

    public static final int OPTION_WRAPMODE_CHAR = 0; 
    public static final int OPTION_WRAPMODE_WORD = 1;
    /**
     * Upper bound for validation only; any mode outside 0 to 1 makes the private getStringLength
     * return 0.
     */
    public static final int OPTION_WRAPMODE_MAX = 2;
    
    private String _string;
    private Paint _paint;
    
    public StringWithFont(String string, String fontName, int fontSize){
        _string = string;
        _paint = Font.getPaint(fontName, fontSize);
    }
    
    /**
     * Adds 1 before truncating, so 12.3 gives 13 and 12.0 gives 13.
     */
    private static int getPixelWidth(String s, Paint paint) {
        return (int)(paint.measureText(s) + 1.0f);
    }

    /**
     * Line height from font metrics alone, plus 1 before truncating; it does not depend on any
     * text.
     */
    private static int getPixelHeight(Paint paint) {
        return (int)(paint.descent() - paint.ascent() + 1.0f);
    }
    
    /**
     * Returns the number of leading characters of s for one line, always at least 1 for a valid
     * mode, even when nothing fits.
     */
    private static int getStringLength(String s, Paint paint, int widthLimit,  int optionMask) {

        if(optionMask >= OPTION_WRAPMODE_MAX || optionMask < OPTION_WRAPMODE_CHAR){
            return 0;
        }
        
        int first = 0;
        // For an empty s, last is -1 and the loop never runs: char mode then returns 1 and word
        // mode returns 0.
        int last = s.length() - 1;
        int mid;
        int preMid = -1;
        while (first <= last) {
            // Binary search that relies on prefix widths never shrinking as characters are added;
            // preMid ends as the index of the last character that fits.
            mid = (first + last) >> 1;
            if (getPixelWidth(s.substring(0, mid+1), paint) <= widthLimit) {
                   first = mid + 1;
                   preMid = mid;
            } 
            else {
                   last = mid - 1;
            }
        }
        // Nothing fits, not even the first character.
        if(preMid == -1) {
            Logger.DWFLOG("error : StringWithFont.getStringLength(...) : doesn't contain a character within targetWidth. targetWidth : " + widthLimit);
            // Not even one character fits in the width.
            switch(optionMask){
            
                case OPTION_WRAPMODE_CHAR:
                    // Forces one character so a caller breaking lines still moves forward.
                    return 1;
                    
                case OPTION_WRAPMODE_WORD:
                    // Takes the first word plus its space, or the whole string when it has no
                    // space.
                    int firstSpacePosition = s.indexOf(' ');
                    if(firstSpacePosition == -1){
                        return s.length();
                    }
                    return firstSpacePosition + 1;
                    
                default:
                    // Code run does not come here.
                    break;
            }
        }
        else {
            switch(optionMask){
                case OPTION_WRAPMODE_WORD:
                    
                    // Break at a word boundary unless the cut already touches a space.
                    if(preMid != (s.length() - 1)){
                        
                        // The last fitting character and the one after it; if either is a space,
                        // the cut already falls on a word boundary.
                        String temp = s.substring(preMid, preMid + 2);
                        
                        if(temp.indexOf(' ') == -1){
                            int indexOfLastSpace;
                            // E.g. s = "hello world" with "hello wo" fitting: preMid is 7, temp is
                            // "or", and the last space is at 5, so the result is 6, which is
                            // "hello ".
                            indexOfLastSpace = s.substring(0, preMid + 1).lastIndexOf(' ');
                                
                            if(indexOfLastSpace < 0){
                                Logger.DWFLOG("error : StringWithFont.getStringLength(...) : doesn't contain a word within targetWidth. targetWidth : " + widthLimit);
                                // The first word alone is too wide, so the cut moves forward to
                                // the next space, or to the end of the string, and overflows the
                                // width.
                                preMid = s.indexOf(' ', preMid + 1);
                                    
                                if(preMid < 0){
                                    preMid = s.length() - 1;
                                }
                            }
                            else{
                                preMid = indexOfLastSpace;
                            }
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }

        // Turns the index of the last kept character into a count.
        return preMid + 1;
    }

    public int getFullStringLength(){
        return _string.length();
    }
    
    /**
     * With -1, returns the width of the widest line after splitting on newlines; otherwise it
     * returns the width of the prefix that fits, or 0 for an invalid mode.
     */
    public int getPixelWidth(int offset, int endIndex, int lineWidth, int optionMask) {
    
        if(lineWidth == -1){
            String[] arrayString = _string.substring(offset, endIndex + 1).split("\\n");
            int pixelSize = 0;
            for(int i = 0; i < arrayString.length; ++i){
                int temp = getPixelWidth(arrayString[i], _paint);
                if(temp > pixelSize){
                    pixelSize = temp;
                }
            }
            
            return pixelSize;
        }
        else{
            int validnumberOfCharacters = getStringLength(_string.substring(offset, endIndex + 1), _paint, lineWidth, optionMask);
            
            if(validnumberOfCharacters > 0){
                return getPixelWidth(_string.substring(offset, offset + validnumberOfCharacters), _paint);
            }
        }
        
        return 0;
    }
    
    public int [] getPixelSize(int offset, int endIndex, int lineWidth, int optionMask) {
        // [0] is width, and [1] is height.
        int [] pixelSize = new int[2];
        
        pixelSize[0] = getPixelWidth(offset, endIndex, lineWidth, optionMask);
        pixelSize[1] = getPixelHeight(_paint);
        
        return pixelSize;
    }
    
    /**
     * Character count for the range, or for the part of it that fits lineWidth.
     */
    public int getStringLength(int offset, int endIndex, int lineWidth, int optionMask) {
        if(lineWidth == -1){
            return _string.substring(offset, endIndex + 1).length();
        }
        return getStringLength(_string.substring(offset, endIndex + 1), _paint, lineWidth, optionMask);
    }
    
    /**
     * Both startIndex and the result are relative to offset, not to the start of the whole string.
     */
    public int indexOf(int offset, int endIndex, char c, int startIndex){
        return _string.substring(offset, endIndex + 1).indexOf(c, startIndex);
    }

    /**
     * Returns counts of leading and trailing ' ' characters only; an all-space range counts each
     * space on both sides, e.g. "   " gives {3, 3}.
     */
    public int[] trim(int offset, int endIndex){
        String s = _string.substring(offset, endIndex + 1);

        int left = 0;
        int right = 0;

        int length_of_string = s.length();

        for ( int i = 0; i < length_of_string; ++i ){
            if ( s.charAt(i) == ' ' ){
                ++left;
            }
            else{
                break;
            }
        }

        for ( int i = length_of_string - 1; i >= 0; --i ){
            if ( s.charAt(i) == ' ' ){
                ++right;
            }
            else{
                break;
            }
        }

        return new int[]{ left, right };
    }
}
