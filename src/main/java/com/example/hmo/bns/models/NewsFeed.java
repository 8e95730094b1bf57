package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * A feed entry listed on a User; Serializable like the User that holds it.
 */
public class NewsFeed implements Serializable {
}
