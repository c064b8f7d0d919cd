/*
 * An empty interface with no callbacks, so implementers take on no methods.
 */
package com.jaldano.zxcnet.listener;

public interface OnFreshListener {
}
