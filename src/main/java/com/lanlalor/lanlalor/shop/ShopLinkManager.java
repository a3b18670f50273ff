/*
 * Process-wide singleton holding two flags for whether the app was entered from a shop link or a
 * post link; the fields are public, so they can be read or set directly.
 */
package com.lanlalor.lanlalor.shop;

public class ShopLinkManager {
    public boolean isFromShopLink = false;

    public boolean isFromPostLink = false;

    private static class ShopLinkManagerHolder {
        static final ShopLinkManager instance = new ShopLinkManager();
    }

    public static ShopLinkManager getInstance() {
        return ShopLinkManagerHolder.instance;
    }

    public void setShopLinkStatus(boolean status) {
        this.isFromShopLink = status;
    }

    public void setPostLinkStatus(boolean status) {
        this.isFromPostLink = status;
    }
}
