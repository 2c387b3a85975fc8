/*
 * Stand-in for pub.devrel:easypermissions (see EasyPermissions): a dialog that sends the user to this
 * app's page in the system settings, for a result under DEFAULT_SETTINGS_REQ_CODE. As the library
 * does, it shows from an activity of its own (AppSettingsDialogHolderActivity), so it outlives a
 * caller that finishes right after show().
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        builder.host.startActivityForResult(new Intent(builder.host, AppSettingsDialogHolderActivity.class)
                .putExtra("title", builder.title).putExtra("rationale", builder.rationale)
                .putExtra("positive", builder.positive).putExtra("negative", builder.negative),
                DEFAULT_SETTINGS_REQ_CODE);
    }

    public static class Builder {
        private final Activity host;
        private String title;
        private String rationale;
        private String positive;
        private String negative;

        public Builder(Activity host) {
            this.host = host;
            positive = host.getString(android.R.string.ok);
            negative = host.getString(android.R.string.cancel);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positive = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negative = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
