package com.example.hmo.bns.models;

/**
 * A followable source account; it is a User with the same id, names, photo and follow state.
 */
public class UserSource extends User {
}
