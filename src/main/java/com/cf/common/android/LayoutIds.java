/*
 * Hard-coded layout resource ID for the CPI dialog; it must equal the build's generated value.
 */
package com.cf.common.android;

/** 
 * レイアウトリソースIDテンプレート
 */
public final class LayoutIds {

    public static final int cpi_dialog_01 = 0x7F030004;
    
}
