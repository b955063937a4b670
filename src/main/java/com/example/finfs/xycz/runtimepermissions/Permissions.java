/*
 * Three-state outcome of a permission lookup: granted, denied or not found.
 */
package com.example.finfs.xycz.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND,
}
