/*
 * Single-method callback; implementers supply the work that destroy runs.
 */
package com.dallavan.blfy.listener;

public interface OnBlfyDestroyListener {

    void destroy();

}
