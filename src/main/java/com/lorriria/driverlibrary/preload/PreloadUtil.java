package com.lorriria.driverlibrary.preload;

/**
 * The folder of the game's preloaded resources (the engine's zip mode and downloaded game videos).
 */
public class PreloadUtil {
    public static String preloadPath;

    public static void setPreloadPath(String path) {
        preloadPath = path;
    }
}
