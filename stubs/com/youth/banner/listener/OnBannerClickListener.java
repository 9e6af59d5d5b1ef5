/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which no registry here serves: only the members this app calls,
 * written from its callers.
 */
package com.youth.banner.listener;

/** Told the index of the tapped image. */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
