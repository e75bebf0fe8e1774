package com.dallavan.hcn.pub.util.indicator;

/**
 * Adapter contract for page indicators that draw one icon per page instead of plain dots.
 */
public interface IconPagerAdapter
{
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();

}
