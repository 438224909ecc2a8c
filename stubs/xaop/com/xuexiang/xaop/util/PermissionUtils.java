// Stand-in for XAOP's PermissionUtils (com.xuexiang.xaop.util.PermissionUtils): the
// permission-denied listener (onDenied) and the request itself, made through the activity's
// ActivityResultRegistry (RequestMultiplePermissions), so no change to the activity is needed.
package com.xuexiang.xaop.util;

import android.Manifest;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionUtils {
    /** The storage permission group's name, as @Permission may give it. */
    public static final String GROUP_STORAGE = "android.permission-group.STORAGE";

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionUtils() {
    }

    public interface OnPermissionDeniedListener {
        void onDenied(List<String> permissionsDenied);
    }

    /**
     * The runtime permissions behind each name: a group is replaced by its permissions for this
     * SDK level, any other name is a permission already.
     */
    public static List<String> expand(String... names) {
        List<String> permissions = new ArrayList<>();
        for (String name : names) {
            // Only the storage group is expanded here. The library also expands camera, location,
            // contacts and its other groups, whose names pass through this method unchanged.
            if (GROUP_STORAGE.equals(name)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.addAll(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO));
                } else {
                    permissions.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
            } else if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return permissions;
    }

    /**
     * Runs granted at once when every permission is held; otherwise asks Android for the missing
     * ones and runs granted once all are given, or tells denied which were refused.
     */
    public static void request(ComponentActivity activity, List<String> permissions, final Runnable granted,
                               final OnPermissionDeniedListener denied) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted.run();
            return;
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "xaop_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> refused = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (!Boolean.TRUE.equals(entry.getValue())) {
                            refused.add(entry.getKey());
                        }
                    }
                    // an empty result means the request was cancelled
                    if (result.isEmpty()) {
                        refused.addAll(missing);
                    }
                    if (refused.isEmpty()) {
                        granted.run();
                    } else if (denied != null) {
                        denied.onDenied(refused);
                    }
                });
        holder[0] = launcher;
        launcher.launch(missing.toArray(new String[0]));
    }
}
