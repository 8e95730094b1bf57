/*
 * One constant per interest kind; renaming it changes the stored row id.
 */
package com.example.hmo.bns.models;

/**
 * Kinds of interest counted in table TrackRatios; the constant's name is the row's TEXT id.
 */
public enum Ratio {
    TOPICS
}
