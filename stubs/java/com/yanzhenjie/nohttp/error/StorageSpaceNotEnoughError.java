// Stand-in for the NoHttp library (not served by any registry):
// the failure of a download that does not fit in the free space of its folder.
package com.yanzhenjie.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {

    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }

    public StorageSpaceNotEnoughError(String message, Throwable cause) {
        super(message, cause);
    }
}
