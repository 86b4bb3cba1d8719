/*
 * Part of the XXPermissions stand-in (com.hjq.permissions), whose library is not served from any
 * registry this build can reach: a headless fragment that asks for the missing permissions on
 * behalf of its activity and reports the outcome to the OnPermission callback.
 */
package com.hjq.permissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE_RUNTIME = 1025;
    private static final int REQUEST_CODE_OVERLAY = 1026;

    private ArrayList<String> permissions;
    private OnPermission callback;
    private boolean started;
    private boolean runtimeRequested;

    static void beginRequest(FragmentActivity activity, ArrayList<String> permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName() + callback.hashCode())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (callback == null) {
            // Re-created by the system without its request: nothing to answer.
            detach();
            return;
        }
        // The overlay permission has no runtime dialog: its settings page is opened first.
        for (String permission : permissions) {
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(requireContext(), permission)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                return;
            }
        }
        requestRuntimePermissions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OVERLAY) {
            requestRuntimePermissions();
        }
    }

    private void requestRuntimePermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(requireContext(), permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report();
            return;
        }
        runtimeRequested = true;
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_RUNTIME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_RUNTIME) {
            report();
        }
    }

    /**
     * Denied ones are reported first, then the granted ones (all is false when some were denied).
     */
    private void report() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(requireContext(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (runtimeRequested && !XXPermissions.isSpecial(permission)
                        && !shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        OnPermission result = callback;
        callback = null;
        detach();
        if (denied.isEmpty()) {
            result.hasPermission(granted, true);
            return;
        }
        result.noPermission(denied, never);
        if (!granted.isEmpty()) {
            result.hasPermission(granted, false);
        }
    }

    private void detach() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
