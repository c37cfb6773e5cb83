package com.talsarel.DoorsAndRooms2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
