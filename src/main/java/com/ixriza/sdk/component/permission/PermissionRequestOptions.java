/*
 * Holds a fixed set of runtime permissions plus the texts that a permission prompt and its denial
 * dialog show. Callers chain the Builder's setters, each of which returns the same Builder, and
 * then call build. build copies every builder field into a new options object through the private
 * constructor. Any text left unset stays null, and the permission list defaults to an empty array.
 */
package com.ixriza.sdk.component.permission;

/**
 * Permissions to request together with the texts of the request: the reason for asking, the
 * message shown once they are denied, and the button labels.
 */
public class PermissionRequestOptions {

    /**
     * The array given to setPermissions is stored as it is, not copied. A write to it, whether by
     * the caller or by a reader of getPermissions, shows through in every object built from it.
     */
    private final String[] permissions;
    private final String requestReason;
    private final String deniedMessage;
    private final String deniedCloseBtn;
    private final String deniedSettingBtn;
    // The v2 permission screen has no reason or retry step, so these labels are kept but not shown.
    private final String requestReasonBtn;
    private final String deniedRetryBtn;
    private final String requestCancelBtn;

    /**
     * Only the Builder can construct this. The fields are copied once, so setters called on the
     * builder after build do not change an object already built.
     */
    private PermissionRequestOptions(Builder builder) {
        this.permissions = builder.permissions;
        this.requestReason = builder.requestReason;
        this.deniedMessage = builder.deniedMessage;
        this.deniedCloseBtn = builder.deniedCloseBtn;
        this.deniedSettingBtn = builder.deniedSettingBtn;
        this.requestReasonBtn = builder.requestReasonBtn;
        this.deniedRetryBtn = builder.deniedRetryBtn;
        this.requestCancelBtn = builder.requestCancelBtn;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRequestReason() {
        return requestReason;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedCloseBtn() {
        return deniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return deniedSettingBtn;
    }

    public static class Builder {
        /**
         * Starts empty rather than null, so getPermissions returns a zero-length array when
         * setPermissions is never called.
         */
        private String[] permissions = new String[0];
        private String requestReason;
        private String deniedMessage;
        private String deniedCloseBtn;
        private String deniedSettingBtn;
        private String requestReasonBtn;
        private String deniedRetryBtn;
        private String requestCancelBtn;

        /**
         * As a varargs method, setPermissions("a", "b") gets a new two-element array, while
         * passing a String[] stores that very array, and passing no arguments stores an empty one.
         */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Why the permissions are needed.
         */
        public Builder setRequestReason(String requestReason) {
            this.requestReason = requestReason;
            return this;
        }

        /**
         * Shown once the permissions were denied, pointing to the settings.
         */
        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            this.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            this.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRequestReasonBtn(String requestReasonBtn) {
            this.requestReasonBtn = requestReasonBtn;
            return this;
        }

        public Builder setDeniedRetryBtn(String deniedRetryBtn) {
            this.deniedRetryBtn = deniedRetryBtn;
            return this;
        }

        public Builder setRequestCancelBtn(String requestCancelBtn) {
            this.requestCancelBtn = requestCancelBtn;
            return this;
        }

        /**
         * Each call makes a separate object, so one builder can yield several options that all
         * share the same permissions array.
         */
        public PermissionRequestOptions build() {
            return new PermissionRequestOptions(this);
        }
    }
}
