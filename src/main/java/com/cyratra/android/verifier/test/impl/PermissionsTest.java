/*
 * Checks that each permission named in the request bundle is granted to this process, collecting
 * every missing one into one message rather than stopping at the first. execute builds that
 * message and buildResult only reads it, so buildResult needs an earlier execute on the same
 * instance.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import java.util.ArrayList;

import common.integration.IntegrationTypeNames;

public class PermissionsTest extends VerificationTest {
    /**
     * These fields live on the shared test instance, so each run starts them afresh.
     */
    private boolean allGranted;
    private StringBuilder missingPermissions;

    public PermissionsTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        // An empty list leaves allGranted true, so the test passes.
        ArrayList<String> permissions = bundle.getStringArrayList("permissionsVerification_key_permissions_list");
        boolean isPermissionGranted;
        allGranted = true;
        missingPermissions = new StringBuilder("PermissionsVerificationTest | " +
                "The following Taboola Permissions were not asked or permission was not granted: ");
        // For a list of INTERNET and CAMERA where only CAMERA is denied, the message ends with
        // "android.permission.CAMERA " and the test fails.
        for (String permission : permissions) {
            isPermissionGranted = context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionGranted) {
                allGranted = false;
                missingPermissions.append(permission + " ");
            }
        }
        if (allGranted) {
            callback.onSuccess();
        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        TestResult response = new TestResult();

        String testOutput = missingPermissions.toString();

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", testOutput);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(
                IntegrationTypeNames.getName(bundle.getInt("integration_verifier_key_integrationType")),
                "PermissionsVerification", testOutput);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
