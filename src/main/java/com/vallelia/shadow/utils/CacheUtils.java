/*
 * Small SharedPreferences helpers over three private files: "projection" for an int setting,
 * "mediaItem" for a media entry's name and artist, and "isShun" for a boolean that this class only
 * reads. Writes use commit(), so they reach storage before the method returns.
 */
package com.vallelia.shadow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.shadow.bean.MusicItem;

/**
 * sharedPreference工具类.
 */

public class CacheUtils {


    public static void putInt(Context ctx, String key, int value ) {
        SharedPreferences prefrences = ctx.getSharedPreferences("projection",ctx.MODE_PRIVATE);
        prefrences.edit().putInt(key,value).commit();
    }
    /**
     * Returns 3 when the key was never written.
     */
    public static int getInt(Context ctx, String key ) {
        SharedPreferences prefrences = ctx.getSharedPreferences("projection",ctx.MODE_PRIVATE);
       return prefrences.getInt(key,3);
    }

    /**
     * Stores two entries: the artist under key + "_artist" and the name under the bare key. For
     * example, key "last" gives the entries "last_artist" and "last". Each entry is committed
     * separately, so a failure between the two commits can leave the pair mismatched.
     */
    public static void putMediaItem(Context context, MusicItem item, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mediaItem", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key+"_artist",item.getArtist()).commit();
        sharedPreferences.edit().putString(key,item.getName()).commit();
    }

    /**
     * Reads back the pair that putMediaItem wrote. Either half falls back to the placeholder
     * string "未知" when it is missing.
     */
    public static MusicItem getMediaItem(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mediaItem", Context.MODE_PRIVATE);
        MusicItem item = new MusicItem();
        item.setArtist(sharedPreferences.getString(key+"_artist","未知"));
        item.setName(sharedPreferences.getString(key,"未知"));
        return item;
    }
    /**
     * Returns true when the key is absent.
     */
    public static Boolean getShunBoolean(Context ctx, String key) {
        SharedPreferences prefrences = ctx.getSharedPreferences("isShun",ctx.MODE_PRIVATE);
        return prefrences.getBoolean(key, true);
    }

}
