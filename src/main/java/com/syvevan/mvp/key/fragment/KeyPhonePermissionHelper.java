/*
 * Runs the READ_CONTACTS permission flow for a KeyPhoneFragment and calls its pickContact once
 * access is available. requestContacts does one of three things: it picks a contact at once, asks
 * the fragment to show its rationale with a deferred request, or asks the system directly. The
 * fragment must forward its permission results to onRequestPermissionsResult, which matches them
 * on request code 6.
 */
package com.syvevan.mvp.key.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class KeyPhonePermissionHelper {
    private static final String[] contactsPermissions = new String[]{"android.permission.READ_CONTACTS"};

    /**
     * The request code 6 used here, in proceed and in onRequestPermissionsResult must stay equal,
     * or a grant is never matched and pickContact never runs.
     */
    static void requestContacts(KeyPhoneFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context)target.getActivity(), contactsPermissions)) {
            target.pickContact();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
            target.showContactsRationale(new KeyPhonePermissionHelper.KeyPhoneContactsRequest(target));
        } else {
            target.requestPermissions(contactsPermissions, 6);
        }
    }

    static void onRequestPermissionsResult(KeyPhoneFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 6:
                // A denial leads to showContactsPermissionDenied whether or not a rationale could
                // still be shown. Any other request code is ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickContact();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
                    target.showContactsPermissionDenied();
                } else {
                    target.showContactsPermissionDenied();
                }
            default:
        }
    }

    private static final class KeyPhoneContactsRequest implements permissions.dispatcher.PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed fragment alive. In that
         * case proceed does nothing.
         */
        private final WeakReference<KeyPhoneFragment> weakTarget;

        private KeyPhoneContactsRequest(KeyPhoneFragment target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            KeyPhoneFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(KeyPhonePermissionHelper.contactsPermissions, 6);
            }

        }
    }
}
