// Replacement for the runtime permission helper library: the answer to one request.
package permission.runtime.helper.base;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
