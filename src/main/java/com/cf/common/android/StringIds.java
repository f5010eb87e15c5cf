/*
 * Hard-coded string resource IDs passed to Context.getString; each literal must equal the ID the
 * build assigns.
 */
package com.cf.common.android;

/** 
 * 文字列テンプレート
 */
public final class StringIds {

	public static final int inquiry_template_message = 0x7f050044;
	public static final int mail_to_extra_info = 0x7f050049;
	public static final int reco_app_dialog_btn1_label = 0x7f050060;
	public static final int reco_app_dialog_btn2_label = 0x7f050061;
	public static final int reco_app_dialog_btn3_label = 0x7f050062;

}
