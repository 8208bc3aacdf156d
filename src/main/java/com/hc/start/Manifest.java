/*
 * Holds one custom permission name as a string constant, nested in a class named permission.
 */
package com.hc.start;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_BOOK_SERVICE = "hc.service.ACCESS_BOOK_SERVICE";
    }
}
