package com.privinex.pochi.adapter;

/**
 * オブジェクトとして意味を持ちません.
 */
class EmptyMarker {

}
