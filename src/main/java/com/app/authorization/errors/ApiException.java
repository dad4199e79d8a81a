/*
 * Checked exception carrying an integer code, with two nested subclasses that each fix the code
 * and add a payload: a reason and details pair, or a list of DeviceSession values with a detail
 * string. Callers read the code through getCode and the payload through the subclass getters.
 */
package com.app.authorization.errors;

import com.app.authorization.model.DeviceSession;

import java.util.List;

public class ApiException extends Exception {

    private int code;

    public ApiException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static class AccountException extends ApiException {
        private final String reason;
        private final String details;

        public AccountException(String reason, String details) {
            // Each AccountException reports code 8.
            super(8);
            this.reason = reason;
            this.details = details;
        }

        public String getReason() {
            return reason;
        }

        public String getDetails() {
            return details;
        }
    }

    public static class ValidationException extends ApiException {
        private final List<DeviceSession> errors;
        private final String detail;

        public ValidationException(List<DeviceSession> errors, String detail) {
            // Each ValidationException reports code 5.
            super(5);
            this.errors = errors;
            this.detail = detail;
        }

        public List<DeviceSession> getErrors() {
            return errors;
        }

        public String getDetail() {
            return detail;
        }
    }

}
