/*
 * Carries one line's address in path, exposed only through a getter.
 */
package com.jupiter.http.model;

/**
 * 频道的一条线路
 */
public class EncryptUrlModel {
    private String path;

    public String getPath() {
        return path;
    }
}
