package com.renrevo.ui.view.viewpagerindicator;

/**
 * Supplies a drawable resource for each page, for indicators that show icons instead of titles.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
