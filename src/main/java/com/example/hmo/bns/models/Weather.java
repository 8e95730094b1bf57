package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * Weather attached to a City; Serializable so that a City with weather can be serialized.
 */
public class Weather implements Serializable {
}
