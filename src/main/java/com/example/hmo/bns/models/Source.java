package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * A news source listed under a Topic; Serializable like the Topic that holds it.
 */
public class Source implements Serializable {
}
