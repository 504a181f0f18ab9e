// Stand-in for the NoHttp library (not served by any registry):
// the failure of a download whose folder or file could not be created or written.
package com.yanzhenjie.nohttp.error;

public class StorageReadWriteError extends Exception {

    public StorageReadWriteError(String message) {
        super(message);
    }

    public StorageReadWriteError(String message, Throwable cause) {
        super(message, cause);
    }
}
