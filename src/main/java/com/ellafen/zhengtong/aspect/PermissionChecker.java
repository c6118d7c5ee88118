package com.ellafen.zhengtong.aspect;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 权限检查切面: runs a method annotated with @Permission only once its permissions are granted.
 * The weaving is written out by hand in the callers, which pass their closure here.
 */
@Aspect
public class PermissionChecker {

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker aspectOf() {
        return INSTANCE;
    }

    /**
     * Proceeds at once when the permissions are not required; otherwise PermissionHelper proceeds
     * at once when they are granted, or asks for them and proceeds on grant. On denial the method
     * does not run and the user is told what is missing.
     */
    @Around("execution(@com.ellafen.zhengtong.annotation.Permission * *(..)) && @annotation(permission)")
    public Object checkPermission(final ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        if (!permission.isRequire()) {
            return joinPoint.proceed();
        }
        PermissionHelper.request(findActivity(joinPoint.getThis()), permission.value(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    joinPoint.proceed();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public void onDenied(List<String> denied) {
                ToastUtils.show(deniedMessage(denied));
            }
        });
        return null;
    }

    private static Activity findActivity(Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return (Activity) target;
    }

    /**
     * e.g. "需要相机和录音权限"
     */
    private static String deniedMessage(List<String> denied) {
        List<String> names = new ArrayList<>();
        for (String permission : denied) {
            String name = permissionName(permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        StringBuilder builder = new StringBuilder("需要");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append(i == names.size() - 1 ? "和" : "、");
            }
            builder.append(names.get(i));
        }
        return builder.append("权限").toString();
    }

    private static String permissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "录音";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            default:
                return permission;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
