package com.galmebex.feast.launcher;

/**
 * An item that the home screen places, such as PendingAddItemInfo.
 */
public class ItemInfo {
}
