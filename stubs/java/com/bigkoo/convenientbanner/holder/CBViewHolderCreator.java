/*
 * Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (ConvenientBanner, not
 * served): makes a page holder.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
