/*
 * Stand-in for pub.devrel:easypermissions (see EasyPermissions): the activity that AppSettingsDialog
 * shows its dialog from. The positive button opens this app's details in the system settings; the
 * result goes back to the caller, if it is still there, under DEFAULT_SETTINGS_REQ_CODE.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class AppSettingsDialogHolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent args = getIntent();
        new AlertDialog.Builder(this).setTitle(args.getStringExtra("title"))
                .setMessage(args.getStringExtra("rationale")).setCancelable(false)
                .setPositiveButton(args.getStringExtra("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)),
                                AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(args.getStringExtra("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
