// Stand-in for the EasyNavigationBar library (com.next.easynavigation): only the members this app calls.
package com.next.easynavigation.constant;

/** Animation of the icon of a newly selected tab. */
public enum Anim {
    ZoomIn
}
