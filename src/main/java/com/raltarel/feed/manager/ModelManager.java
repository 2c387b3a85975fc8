/*
 * Maps integer type codes to feed item classes and cell classes, then creates instances of them by
 * reflection. register fills both maps. createItem builds an item with a no-argument constructor
 * and feeds it the data string. createCell builds a view cell with a constructor that takes a
 * Context.
 */
package com.raltarel.feed.manager;

import android.content.Context;

import com.raltarel.core.BLLog;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.ui.cells.BaseCell;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Cell和Item管理
 */
public class ModelManager {

    private HashMap<Integer, Class<? extends ExtFeedItem>> itemClasses = new HashMap<Integer, Class<? extends ExtFeedItem>>();
    private HashMap<Integer, Class<? extends BaseCell>> cellClasses = new HashMap<Integer, Class<? extends BaseCell>>();

    /**
     * The first item class registered for an itemType is kept and later ones are ignored, while
     * the cell class for a cellType is replaced on every call.
     */
    public void register(int itemType, Class<? extends ExtFeedItem> itemClass, int cellType, Class<? extends BaseCell> cellClass) {
        if (!itemClasses.containsKey(itemType)) {
            itemClasses.put(itemType, itemClass);
        }
        cellClasses.put(cellType, cellClass);
    }

    /**
     * Returns null for an unregistered type or when reflection fails. The type is set before
     * decode so decoding can see it.
     */
    public ExtFeedItem createItem(int type, String data) {
        ExtFeedItem item = null;
        Class<? extends ExtFeedItem> clsItem = itemClasses.get(type);
        if (clsItem == null) return item;
        try {
            item = clsItem.newInstance();
            item.setType(type);
            item.decode(data);
            return item;
        } catch (InstantiationException e) {
            BLLog.e(e);
        } catch (IllegalAccessException e) {
            BLLog.e(e);
        } catch (IllegalArgumentException e) {
            BLLog.e(e);
        }
        return null;
    }

    /**
     * Needs a public constructor taking a Context; any reflective failure is logged and null is
     * returned.
     */
    public BaseCell createCell(int type, Context context) {
        BaseCell cell = null;
        Class<? extends BaseCell> clsCell = cellClasses.get(type);
        if (clsCell == null) return cell;
        try {
            Constructor<? extends BaseCell> con = clsCell.getConstructor(Context.class);
            cell = con.newInstance(context);
        } catch (NoSuchMethodException e) {
            BLLog.e(e);
        } catch (InstantiationException e) {
            BLLog.e(e);
        } catch (IllegalAccessException e) {
            BLLog.e(e);
        } catch (IllegalArgumentException e) {
            BLLog.e(e);
        } catch (InvocationTargetException e) {
            BLLog.e(e);
        }
        return cell;
    }

}
