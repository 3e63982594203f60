/*
 * Shared string constants, each a setting name or one of its allowed values, plus a fixed app-type
 * choice; nothing here reads or stores them, so callers must match these exact strings.
 */
package com.example.gallerylockapplication;

public class SMContants {

    /**
     * Fixed at compile time to KGL, one of the six Apptype values.
     */
    public static final Apptype KAPP_TYPE = Apptype.KGL;

    public static final String KPREF_LOCK_STATUS = "Status";
    public static String LOCKEDAPPPREF = "LockedAppPref";
    public static String KPREF_ISSCREENLOCKED = "IsScreenLocked";
    public static String LOCKEDAPPPREFLENGTH = "LockedAppPrefLength";
    public static String KPREF_CHATLOCK_PACKAGES = "ChatLockPackages";


    public static String KPREF_OPTION1 = "Option1";
    public static String KPREF_OPTION2 = "Option2";

    /**
     * The two status values are the literal strings "on" and "of".
     */
    public static String KPREF_STATUS_ON = "on";
    public static String KPREF_STATUS_OFF = "of";

    /**
     * The three values below are the choices for this setting.
     */
    public static String KPREF_RELOCKPOLICY = "RelockPolicy";
    public static String KPREF_RP_ALWAYS = "Always";
    public static String KPREF_RP_TILLSCREENOFF = "TillScreenOff";
    public static String KPREF_RP_TILL_TIME = "TillTime";



    public static String KPREF_LockType = "LockType";
    public static String KPREF_LockType_Password = "Password";
    public static String KPREF_LockType_PATTEN = "Patter";


    /**
     * Of these six app kinds, only KGL is referenced in this class.
     */
    public enum Apptype {
        KGL, KFB, KWHATAPP, KCHATLOCK, KSOCIALLOCK, KAPPLOCK
    }


}
