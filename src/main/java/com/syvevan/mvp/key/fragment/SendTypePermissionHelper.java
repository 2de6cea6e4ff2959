/*
 * Runs the READ_CONTACTS permission flow for a SendTypeFragment and calls its enterSendByCard once
 * access is available. requestContacts either continues at once, hands the fragment's rationale a
 * deferred request, or asks the system directly. The fragment must forward its permission results
 * to onRequestPermissionsResult, which matches them on request code 14.
 */
package com.syvevan.mvp.key.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class SendTypePermissionHelper {
    private static final String[] contactsPermissions = new String[]{"android.permission.READ_CONTACTS"};

    /**
     * The request code 14 used here, in proceed and in onRequestPermissionsResult must stay equal,
     * or a grant is never recognised.
     */
    static void requestContacts(SendTypeFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context)target.getActivity(), contactsPermissions)) {
            target.enterSendByCard();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
            target.showRationale(new SendTypePermissionHelper.SendTypeContactsRequest(target));
        } else {
            target.requestPermissions(contactsPermissions, 14);
        }
    }

    static void onRequestPermissionsResult(SendTypeFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 14:
                // A denial shows the same toast whether or not a rationale could still be shown.
                // Any other request code is ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.enterSendByCard();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
                    target.showPermissionDeniedToast();
                } else {
                    target.showPermissionDeniedToast();
                }
            default:
        }
    }

    private static final class SendTypeContactsRequest implements permissions.dispatcher.PermissionRequest {
        /**
         * Weak so the pending request does not keep a destroyed fragment alive. proceed silently
         * does nothing once it is collected.
         */
        private final WeakReference<SendTypeFragment> weakTarget;

        private SendTypeContactsRequest(SendTypeFragment target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            SendTypeFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(SendTypePermissionHelper.contactsPermissions, 14);
            }

        }
    }
}
