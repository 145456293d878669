/*
 * Base activity that asks for a set of runtime permissions and calls the subclass's
 * onPermissionsGranted with the request code. It makes that call only when every result in the
 * reply is a grant. requestAppPermissions checks each permission and, if Android suggests a
 * rationale for any missing one, first shows the string resource as a dialog. It then hands the
 * whole array to the system, whose reply returns through onRequestPermissionsResult.
 */
package com.belderel.backgroundverification.Util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial returns early, so the subclass gets no callback at all when the user
        // refuses.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        // ORed across the missing permissions, so one that needs a rationale is enough to show the
        // dialog for the whole set.
        boolean shouldShowRequestPermissionRationale = false;
        boolean granted = true;
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (granted) {
            // Nothing to ask for; onPermissionsGranted reports only a grant the user just gave.
            return;
        }
        if (shouldShowRequestPermissionRationale) {
            // The dialog has only a Grant button. Dismissing it with Back requests nothing, and no
            // callback follows.
            new AlertDialog.Builder(this)
                    .setMessage(stringId)
                    .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The full array is requested, including permissions already granted,
                            // and those come back as granted.
                            ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, requestedPermissions, requestCode);
                        }
                    })
                    .show();
        } else {
            // With no rationale to show, the system prompt appears at once.
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    /**
     * Receives the code passed to requestAppPermissions, so one subclass can tell several requests
     * apart.
     */
    public abstract void onPermissionsGranted(int requestCode);
}
