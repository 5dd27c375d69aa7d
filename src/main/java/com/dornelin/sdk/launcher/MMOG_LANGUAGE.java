/*
 * Languages accepted by MMOGSDK.setLanguage, each mapped there to a short code.
 */
package com.dornelin.sdk.launcher;

public enum MMOG_LANGUAGE {
    ENGLISH,
    CHINESE,
    BAHASA_MALAYU,
    THAI,
    BAHASA_INDO
}
