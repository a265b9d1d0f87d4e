// Replacement for the runtime permission helper library: asks for a permission and answers its callback.
package permission.runtime.helper.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

/**
 * Calling requestPermission(p).setCallback(c).request(code) runs onGranted at once if p is already
 * held. Otherwise c waits under code until onRequestPermissionsResult, which reads only the first
 * result, and a reused code replaces the callback still waiting.
 */
public class PermissionActivity extends AppCompatActivity {
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public PermissionRequest requestPermission(String permission) {
        return new PermissionRequest(permission);
    }

    public class PermissionRequest {
        private final String permission;
        private PermissionCallback callback;

        PermissionRequest(String permission) {
            this.permission = permission;
        }

        public PermissionRequest setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Answers at once when the permission is held; otherwise asks, and the answer comes under code. */
        public void request(int code) {
            if (ContextCompat.checkSelfPermission(PermissionActivity.this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                pending.put(code, callback);
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        PermissionCallback callback = pending.get(code);
        if (callback == null) {
            return;
        }
        pending.remove(code);
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
