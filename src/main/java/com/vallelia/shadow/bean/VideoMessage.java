/*
 * Plain data holder with public count, message and result fields and no behavior.
 */
package com.vallelia.shadow.bean;

public class VideoMessage {
    public int count;
    public String message;
    public int result;
}
