/*
 * Holds drawable resource IDs as hard-coded int constants sharing the 0x7f02 prefix, so code can
 * name these images without the generated resource class. Because they are literals rather than
 * references, each must equal the ID the build actually assigns to that drawable. If it does not,
 * a lookup loads a different image or fails to find one. They are not in numeric order, so any new
 * entry must be checked against the build output.
 */
package com.cf.common.android;

/** 
 * リソースIDテンプレート
 */
public final class DrawableIds {

	public static final int ic_action_search = 0x7f020041;
	public static final int ic_launcher = 0x7f020042;
	public static final int chatee = 0x7f020038;
	public static final int clooshe = 0x7f020039;
	public static final int coletto = 0x7f02003a;
	public static final int cunpic = 0x7f02003b;
	public static final int decopic = 0x7f02003c;
	public static final int homee = 0x7f020040;
	public static final int icoron = 0x7f020044;
	public static final int kakeibo = 0x7f02004e;
	public static final int kasegunyan = 0x7f02004f;
	public static final int keitei = 0x7f020050;
	public static final int keypalet = 0x7f020051;
	public static final int kokoro = 0x7f020052;
	public static final int memora = 0x7f020053;
	public static final int mirror = 0x7f020054;
	public static final int nyancoin = 0x7f020056;
	public static final int petacal = 0x7f020057;
	public static final int petapic = 0x7f020058;
	public static final int piqup = 0x7f020059;
	public static final int pochireco = 0x7f02008e;
	public static final int selene = 0x7f020114;
	public static final int slider = 0x7f020127;
	public static final int widgely = 0x7f020135;
	public static final int ybrowser = 0x7f020136;
	public static final int ysmarttool = 0x7f020137;

}
