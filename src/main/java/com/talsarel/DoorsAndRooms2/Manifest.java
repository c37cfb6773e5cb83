/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.talsarel.DoorsAndRooms2;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE="com.talsarel.DoorsAndRooms2.permission.C2D_MESSAGE";
    }
}
