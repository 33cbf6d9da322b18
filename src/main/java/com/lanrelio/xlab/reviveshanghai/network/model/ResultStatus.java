package com.lanrelio.xlab.reviveshanghai.network.model;

/**
 * The server's answer to an update such as a like.
 */
public class ResultStatus {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
