// Stand-in for the pudding network library's checked exception: a request that failed.
package com.pudding.net;

public class PuddingException extends Exception {

    public PuddingException(String message) {
        super(message);
    }

    public PuddingException(String message, Throwable cause) {
        super(message, cause);
    }
}
