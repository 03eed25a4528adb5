/*
 * Public static app id and slot id strings, one app id per prefix plus three slot ids under the tt
 * prefix; none are final, so any code may reassign them.
 */
package com.vallelia.shadow.constant;

public class Constants {
    public static String gdt_appid_key = "YOUR_GDT_APP_ID";


    public static String tt_appid_key = "YOUR_TT_APP_ID";
    public static String tt_photo = "YOUR_TT_PHOTO_SLOT_ID";
    public static String tt_video = "YOUR_TT_VIDEO_SLOT_ID";
    public static String tt_states = "YOUR_TT_STATES_SLOT_ID";

    public static String ks_appid_key = "YOUR_KS_APP_ID";

}
