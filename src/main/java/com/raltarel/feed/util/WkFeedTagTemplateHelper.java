/*
 * Holds a process-wide list of tag templates that is replaced as a whole and searched by id under
 * the class lock.
 */
package com.raltarel.feed.util;

import com.raltarel.feed.model.TagTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class WkFeedTagTemplateHelper {
    private static List<TagTemplateItem> tagTemplates = new ArrayList<>();

    public static void updateTagTemplates(List<TagTemplateItem> tagTemplates) {
        synchronized (WkFeedTagTemplateHelper.class) {
            // The caller's list is stored by reference, not copied.
            WkFeedTagTemplateHelper.tagTemplates = tagTemplates;
        }
    }

    public static TagTemplateItem getTagTemplate(int id) {
        synchronized (WkFeedTagTemplateHelper.class) {
            if (tagTemplates != null && tagTemplates.size() > 0) {
                for (TagTemplateItem tagTemplate : tagTemplates) {
                    if (tagTemplate.getId() == id) {
                        return tagTemplate;
                    }
                }
            }
            // A missing id or an empty list yields a fresh default item, never null.
            return new TagTemplateItem();
        }
    }
}
