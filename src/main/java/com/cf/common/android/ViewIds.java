/*
 * Hard-coded view IDs for the CPI dialog's root, banner and buttons; each must match the build's
 * generated ID.
 */
package com.cf.common.android;

public final class ViewIds {

    public static final int cpiad_root          = 0x7F0B001D;
    public static final int cpiad_main_banner   = 0x7F0B001E;
    public static final int cpiad_install_btn   = 0x7F0B001F;
    public static final int cpiad_close_btn     = 0x7F0B0020;
    public static final int cpiad_cancell_btn   = 0x7F0B0021;
    
}
