/*
 * Holds a private fixed array of 23 six-character hexadecimal strings.
 */
package com.selrelor.app.wallpaper.utility;

public class Colors {
    private static final String[] colorArray = new String[]{"000000","0000FF","FF00FF","800000","808000","008080","800080","A52A2A","DC143C","FA8072","DAA520","8B4513","B8860B","FFD700","FFA500","DEB887","FAF0E6","EEE8AA","DCDCDC","696969","708090","E6E6FA","FAFAD2"};
}
