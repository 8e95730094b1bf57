/*
 * Two operations that can be applied to a post: deleting it or updating it.
 */
package com.example.hmo.bns.models;

public enum PostAction {
    DELETE,
    UPDATE,
}
