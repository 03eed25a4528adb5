package com.torvizo.wkremote.ControlImpl.protocol2;

/**
 * Key table for the socket protocol. Each entry pairs an Android key code (androidKeyCode, named
 * in the trailing comments) with the value placed in key payloads (keyCode).
 */
public class KeyCode {

    public String label;
    public int keyCode;

    //normal key : false, system key : true
    public boolean systemKey;
    public int ordinal;

    public int androidKeyCode;
    /**
     * Every entry below passes 0.
     */
    public int flags;

    public static KeyCode UP = new KeyCode("UP", 0, 103, 19, 0, false); // KEYCODE_DPAD_UP
    public static KeyCode DOWN = new KeyCode("DOWN", 1, 108, 20, 0, false); // KEYCODE_DPAD_DOWN
    public static KeyCode LEFT = new KeyCode("LEFT", 2, 105, 21, 0, false); // KEYCODE_DPAD_LEFT
    public static KeyCode RIGHT = new KeyCode("RIGHT", 3, 106, 22, 0, false); // KEYCODE_DPAD_RIGHT
    public static KeyCode ENTER = new KeyCode("ENTER", 4, 28, 23, 0, true); // KEYCODE_DPAD_CENTER
    public static KeyCode ESC = new KeyCode("ESC", 5, 1, 4, 0, true); // KEYCODE_BACK
    public static KeyCode MENU = new KeyCode("MENU", 6, 139, 82, 0, true); // KEYCODE_MENU
    public static KeyCode HOME = new KeyCode("HOME", 7, 172, 3, 0, true); // KEYCODE_HOME
    public static KeyCode POWER = new KeyCode("POWER", 8, 116, 26, 0, true); // KEYCODE_POWER
    public static KeyCode VOLDOWN = new KeyCode("VOLDOWN", 9, 114, 25, 0, true); // KEYCODE_VOLUME_DOWN
    public static KeyCode VOLUP = new KeyCode("VOLUP", 10, 115, 24, 0, true); // KEYCODE_VOLUME_UP

    private KeyCode(String label, int ordinal, int keyCode, int androidKeyCode, int flags, boolean systemKey) {
        this.label = label;
        this.ordinal = ordinal;
        this.keyCode = keyCode;
        this.androidKeyCode = androidKeyCode;
        this.systemKey = systemKey;
        this.flags = flags;
    }

    /**
     * Takes an Android key code, matched against the androidKeyCode column, and returns that entry's
     * keyCode column. For example, 19 gives 103 for UP. Any key not listed gives 0, which
     * SocketClient.sendKey treats as unsupported.
     */
    public static int toRemoteCode(int keyCode) {
        KeyCode key;
        switch (keyCode) {
            case 3:
                key = HOME;
                break;
            case 4:
                key = ESC;
                break;
            case 82:
                key = MENU;
                break;
            case 19:
                key = UP;
                break;
            case 20:
                key = DOWN;
                break;
            case 21:
                key = LEFT;
                break;
            case 22:
                key = RIGHT;
                break;
            case 23:
                key = ENTER;
                break;
            case 24:
                key = VOLUP;
                break;
            case 25:
                key = VOLDOWN;
                break;
            case 26:
                key = POWER;
                break;
            // Both 23 and 66 resolve to ENTER, so each returns 28.
            case 66:
                key = ENTER;
                break;
            default:
                key = null;
                break;
        }
        return key == null ? 0 : key.keyCode;
    }
}
