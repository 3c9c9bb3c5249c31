/*
 * Holds a custom permission name as a string constant.
 */
package com.quanetix.btcontrol.en;

public final class Manifest {

    public static final class permission {
        public static final String MUSIC_SERVER = "com.quanetix.btcontrol.en.MUSIC_SERVER";
    }
}
