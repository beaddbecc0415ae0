// Stand-in for Google App Indexing (no registry serves it): what the user does on a page.
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "CompletedActionStatus";

    public static class Builder {
        public Builder(String type) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        /**
         * The type, object and status given to this Builder are dropped, and build() returns an
         * empty Action, whereas App Indexing's builder keeps them.
         */
        public Action build() {
            return new Action();
        }
    }
}
