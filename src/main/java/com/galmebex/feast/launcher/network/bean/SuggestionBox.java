/*
 * Gson builds the nesting from the reply's JSON. result.content is the list of entries, each with
 * its id, the parentId of the thread it answers, a type, and the text with its creation time kept
 * as the server's string.
 */
package com.galmebex.feast.launcher.network.bean;

import java.util.List;

/**
 * Feedback entries: the history of a device, or one thread with its replies.
 */
public class SuggestionBox extends BaseBean {

    private Suggestion result;

    public Suggestion getResult() {
        return result;
    }

    public static class Suggestion {
        private List<SugContent> content;

        public List<SugContent> getContent() {
            return content;
        }

        public static class SugContent {
            private int id;
            /**
             * parentId 0 marks an entry that starts a thread, as FeedbackActivity sends it.
             */
            private int parentId;
            private int type;
            private String content;
            private String createAt;

            public int getId() {
                return id;
            }

            public int getParentId() {
                return parentId;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getCreateAt() {
                return createAt;
            }
        }
    }
}
