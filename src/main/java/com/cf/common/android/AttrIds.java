package com.cf.common.android;

/** 
 * ダミー
 */
public final class AttrIds {

}
